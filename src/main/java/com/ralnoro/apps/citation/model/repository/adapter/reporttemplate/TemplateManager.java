/*
 * Routes template requests to one of three stores by a code. S and P each get a
 * ReposTemplateManager over a repository folder taken from the session's PathHelper; it is made on
 * first use and then kept. G goes to the single SharedGeneralTemplateManager instance. A request
 * by key is routed by the code that TemplateInfo extracts from the key.
 */
package com.ralnoro.apps.citation.model.repository.adapter.reporttemplate;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A session's access to its report templates. It hands each request to the store it names:
 * the general templates shipped with the application, the shared templates folder or the
 * user's own templates folder of the repository. A template key starts with its store's code.
 */
public class TemplateManager implements TemplateManagerInterface {

    /**
     * These codes both select a store and begin its template keys; getManager compares with
     * equals, so any equal string selects the same store.
     */
    public static final String GENERAL_STR = "G";
    public static final String SHARED_STR = "S";
    public static final String PERSONAL_STR = "P";

    /** Store selectors; callers compare them by identity. */
    public static final Object GENERAL = GENERAL_STR;
    public static final Object SHARED = SHARED_STR;
    public static final Object PERSONAL = PERSONAL_STR;

    /**
     * Created from the folder of whichever session first asks, then reused for later calls even
     * when they pass another session.
     */
    private ReposTemplateManager _shared;
    private ReposTemplateManager _personal;

    /**
     * Synchronized so that concurrent first requests create only one manager per store; an unknown
     * selector, null included, yields null.
     */
    private synchronized TemplateManagerInterface getManager(SessionScopeManager session, Object which) {
        if (SHARED_STR.equals(which)) {
            if (_shared == null) {
                PathHelper paths = session.getPathHelper();
                _shared = new ReposTemplateManager(paths.getWRSSharedTemplatesDir(), SHARED_STR);
            }
            return _shared;
        } else if (PERSONAL_STR.equals(which)) {
            if (_personal == null) {
                PathHelper paths = session.getPathHelper();
                _personal = new ReposTemplateManager(paths.getUsersWRSTemplatesDir(), PERSONAL_STR);
            }
            return _personal;
        } else if (GENERAL_STR.equals(which)) {
            return SharedGeneralTemplateManager.instance();
        }
        return null;
    }

    /** The templates of the given store; of all three stores for any other value. */
    public List getTemplates(SessionScopeManager session, Object sharedOrPersonal) {
        TemplateManagerInterface mgr = getManager(session, sharedOrPersonal);
        if (mgr != null) {
            return mgr.getTemplates(session, sharedOrPersonal);
        }
        // An unrecognized selector asks each store in turn, general, then shared, then personal,
        // and joins their lists.
        List rval = new ArrayList();
        rval.addAll(getTemplates(session, GENERAL));
        rval.addAll(getTemplates(session, SHARED));
        rval.addAll(getTemplates(session, PERSONAL));
        return rval;
    }

    public TemplateInfo getTemplateByKey(SessionScopeManager session, String key) throws IllegalStateException {
        String code = TemplateInfo.keyToManagerCode(key);
        TemplateManagerInterface mgr = getManager(session, code);
        // Unlike getTemplates, an unknown code in a key is an error, not a search of every store.
        if (mgr == null) {
            throw new IllegalStateException("Unexpected template store (" + code + ") in key (" + key + ")");
        }
        return mgr.getTemplateByKey(session, key);
    }

    public void reset(SessionScopeManager session, Object sharedOrPersonal) {
        TemplateManagerInterface mgr = getManager(session, sharedOrPersonal);
        // An unknown selector resets nothing.
        if (mgr != null) {
            mgr.reset(session, sharedOrPersonal);
        }
    }

    public void saveAsTemplate(SessionScopeManager session, Object sharedOrPersonal, ReportDescription reportDesc,
            InputStream templateBytes) throws CitationRepositoryException {
        TemplateManagerInterface mgr = getManager(session, sharedOrPersonal);
        if (mgr == null) {
            throw new IllegalArgumentException("Unknown template store (" + sharedOrPersonal + ")");
        }
        mgr.saveAsTemplate(session, sharedOrPersonal, reportDesc, templateBytes);
    }
}
