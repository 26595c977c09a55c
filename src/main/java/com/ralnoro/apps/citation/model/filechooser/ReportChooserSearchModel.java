/*
 * Searches a repository for the report chooser; it adds nothing to FileChooserSearchModel beyond
 * passing the repository on.
 */
package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;

/**
 * The search model of the report chooser.
 */
public class ReportChooserSearchModel extends FileChooserSearchModel {
	public ReportChooserSearchModel(CitationRepositoryInterface repository)
			throws CitationRepositoryException {
		super(repository);
	}
}
