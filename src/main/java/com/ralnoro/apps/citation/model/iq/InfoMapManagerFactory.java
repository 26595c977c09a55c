package com.ralnoro.apps.citation.model.iq;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives each user session its information map manager; the manager is created on first use and
 * kept as long as the session is.
 */
public final class InfoMapManagerFactory
{
    private static final Map _managers = new WeakHashMap();

    private InfoMapManagerFactory()
    {
    }

    public static InfoMapManagerInterface getInfoMapManager(SessionScopeManager ssm)
    {
        // WeakHashMap is not synchronized; the lock also makes get-then-put one step, so a session
        // never gets two managers.
        synchronized (_managers) {
            InfoMapManagerInterface mgr = (InfoMapManagerInterface) _managers.get(ssm);
            if (mgr == null) {
                mgr = new InfoMapManager(ssm);
                _managers.put(ssm, mgr);
            }
            return mgr;
        }
    }
}
