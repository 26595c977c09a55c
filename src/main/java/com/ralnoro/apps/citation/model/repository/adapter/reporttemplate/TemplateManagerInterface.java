package com.ralnoro.apps.citation.model.repository.adapter.reporttemplate;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.io.InputStream;
import java.util.List;

/**
 * A store of report templates: general, shared or personal.
 */
public interface TemplateManagerInterface {

    /** @return the TemplateInfo list of the given store (TemplateManager.SHARED, PERSONAL or GENERAL) */
    List getTemplates(SessionScopeManager session, Object sharedOrPersonal);

    /**
     * TemplateManager throws IllegalStateException when the key's store code is none of G, S or P.
     */
    TemplateInfo getTemplateByKey(SessionScopeManager session, String key) throws IllegalStateException;

    /**
     * Takes the same selector values as getTemplates.
     */
    void reset(SessionScopeManager session, Object sharedOrPersonal);

    void saveAsTemplate(SessionScopeManager session, Object sharedOrPersonal, ReportDescription reportDesc,
            InputStream templateBytes) throws CitationRepositoryException;
}
