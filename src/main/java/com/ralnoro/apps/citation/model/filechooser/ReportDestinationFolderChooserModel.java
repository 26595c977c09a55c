package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;

/**
 * The browse model of the chooser of a destination folder: a report chooser's model (its use case limits it to folders).
 */
public class ReportDestinationFolderChooserModel extends ReportChooserModel {
	/**
	 * Nothing here limits the entries to folders; it behaves exactly as ReportChooserModel.
	 */
	public ReportDestinationFolderChooserModel(CitationRepositoryInterface repository)
			throws CitationRepositoryException {
		super(repository);
	}
}
