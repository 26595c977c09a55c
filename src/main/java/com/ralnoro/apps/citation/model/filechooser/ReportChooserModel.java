package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;

/**
 * The browse model of the report chooser: folders, reports and stored processes of a repository
 * (the file types are set by the form that uses it).
 */
public class ReportChooserModel extends FileChooserModel {
	/**
	 * Adds nothing to FileChooserModel; it gives the report chooser a type of its own, and the
	 * constructor only passes the repository on.
	 */
	public ReportChooserModel(CitationRepositoryInterface repository)
			throws CitationRepositoryException {
		super(repository);
	}
}
