package com.ralnoro.apps.citation.view.beans.fileoperation;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * A form that carries out one operation on repository files.
 */
public interface FileOperationFormInterface {

    public void setSessionScopeManager(SessionScopeManager sessionScopeManager);

    /**
     * The repository to act on comes with each call rather than being held by the form.
     */
    public FileOperationResult doFileOperation(CitationRepositoryInterface repository);
}
