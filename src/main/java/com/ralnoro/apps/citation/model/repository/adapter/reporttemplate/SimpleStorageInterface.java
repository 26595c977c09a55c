package com.ralnoro.apps.citation.model.repository.adapter.reporttemplate;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.io.InputStream;

/**
 * The file storage that holds the files of templates.
 */
public interface SimpleStorageInterface {

    /** The code of this storage, the first part of its templates' keys. */
    String getStorageCode();

    boolean isSane(SessionScopeManager session);

    /**
     * A file is named by its template and a file name together.
     */
    boolean exists(SessionScopeManager session, TemplateInfo templateInfo, String fileName);

    InputStream getInputStream(SessionScopeManager session, TemplateInfo templateInfo, String fileName)
            throws CitationRepositoryException;

    String getHttpRelativeUrl(SessionScopeManager session, TemplateInfo templateInfo, String fileName);

    /**
     * Takes no file name: it acts on the template as a whole.
     */
    void delete(SessionScopeManager session, TemplateInfo templateInfo) throws CitationRepositoryException;
}
