/*
 * Hands each session one lazily created helper, stored in the session under a fixed key, through
 * which new metadata services of the query engine are obtained. The static destroy switch is
 * shared by the helpers of all sessions: once it is set, every later getNewIQService call throws
 * IllegalStateException instead of returning a service.
 */
package com.ralnoro.apps.citation.model.repository;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceFactory;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.apps.citation.util.Log;

/**
 * A session's access to the query engine's metadata services; one helper per session.
 */
public class IQHelper implements IQHelperInterface {

    private static final String KEY_ME = "citation_IQHelper";

    private static boolean _destroyed = false;

    private final SessionScopeManager _session;

    private IQHelper(SessionScopeManager session) {
        _session = session;
    }

    static IQHelperInterface getIQHelper(SessionScopeManager session) {
        // Locking the session makes the lookup and the store one step, so two concurrent requests
        // of the same session end up with the same helper.
        synchronized (session) {
            IQHelper rval = (IQHelper) session.getByKey(KEY_ME);
            if (rval == null) {
                rval = new IQHelper(session);
                session.setByKey(KEY_ME, rval);
            }
            return rval;
        }
    }

    public IntelligentQueryMetadataServiceInterface getNewIQService() throws com.ralnoro.iquery.metadata.MetadataException {
        if (_destroyed) {
            throw new IllegalStateException("the query services have been shut down");
        }
        _session.getLog(this).log(Log.DEBUG, "New query metadata service for ", _session);
        return IntelligentQueryMetadataServiceFactory.newService();
    }

    /** At application shutdown: no further services are handed out. */
    public static void destroy() {
        _destroyed = true;
    }
}
