/*
 * Wraps the metadata server of the logged-on user for one session, and getServer keeps a single
 * instance in the session's scope. Each query reaches the server through
 * getPlatformServerInterface, which throws when there is no user or no server. Every query passes
 * any exception to failure, which hands back a CitationRepositoryException unchanged and wraps
 * anything else as OPERATION_FAILED. The root folder url is the only state kept: it is computed
 * once and handed out as a new object each time. Folder paths become CitationUrls and are
 * converted with the session before they are returned.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInfo;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.security.ApplicationAuthorization;
import com.ralnoro.services.user.UserContextInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A session's metadata server: the server the user signed on to, its repositories, its folder
 * tree and what the user may do with the application. One instance is kept per session.
 */
public class Server {

    /** The name of the application's software component (its folder below the product folder). */
    public static final String WRS_SOFTWARE_COMPONENT = PropertyHelper.getProperty("wrs.softwareComponentName", "4.4");

    /**
     * Session key under which that session's one Server is stored.
     */
    private static final String KEY_ME = "citation_Server";

    /**
     * The session whose user context supplies the server on every call; the server object itself
     * is not held here.
     */
    private final SessionScopeManager _session;
    /**
     * Set lazily by getRootFolderUrl and never cleared, so it keeps the first root url computed
     * for this instance.
     */
    private CitationUrl _rootFolderUrl;

    private Server(SessionScopeManager session) {
        _session = session;
    }

    /** The server of the session, made the first time it is asked for. */
    public static Server getServer(SessionScopeManager session) {
        // Locking the session makes the lookup and the store one step, so two threads of a session
        // cannot each create and store their own Server.
        synchronized (session) {
            Server rval = (Server) session.getByKey(KEY_ME);
            if (rval == null) {
                rval = new Server(session);
                session.setByKey(KEY_ME, rval);
            }
            return rval;
        }
    }

    /**
     * Throws NOT_LOGGED_ON instead of passing a null user on to platform calls.
     */
    private UserContextInterface getUserContext() throws CitationRepositoryException {
        UserContextInterface user = _session.getUserContext();
        if (user == null) {
            throw new CitationRepositoryException(CitationRepositoryException.NOT_LOGGED_ON, "no user is logged on");
        }
        return user;
    }

    /**
     * Keeps the code of a CitationRepositoryException raised inside a try block, such as
     * NOT_FOUND, instead of rewrapping it; what becomes the message for any other exception.
     */
    private static CitationRepositoryException failure(Exception e, String what) {
        return e instanceof CitationRepositoryException ? (CitationRepositoryException) e
            : new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, what);
    }

    /** The metadata server the user signed on to; a RemoteException when there is none. */
    public ServerInterface getPlatformServerInterface() throws java.rmi.RemoteException {
        // The exception message says which is missing: the logged-on user or that user's
        // authenticating server.
        UserContextInterface user = _session.getUserContext();
        ServerInterface rval = (user == null) ? null : user.getAuthServer();
        if (rval == null) {
            throw new java.rmi.RemoteException(user == null ? "no user is logged on" : "no metadata server");
        }
        return rval;
    }

    public String getServerName() throws CitationRepositoryException {
        try {
            return getPlatformServerInterface().getName();
        } catch (Exception e) {
            throw failure(e, "getServerName");
        }
    }

    public OMIRepositoryInterface getFoundationRepository() throws CitationRepositoryException {
        try {
            // If the foundation repository is not an OMIRepositoryInterface, the cast fails and
            // failure reports it as OPERATION_FAILED.
            return (OMIRepositoryInterface) getPlatformServerInterface().getFoundationRepository();
        } catch (Exception e) {
            throw failure(e, "getFoundationRepository");
        }
    }

    public String getFoundationRepositoryName() throws CitationRepositoryException {
        try {
            return getFoundationRepository().getName();
        } catch (Exception e) {
            throw failure(e, "getFoundationRepositoryName");
        }
    }

    public OMIRepositoryInterface getInfoServiceRepository(String name) throws CitationRepositoryException {
        try {
            RepositoryInterface rval = getPlatformServerInterface().getRepository(name);
            // The NOT_FOUND thrown here is caught just below, but failure rethrows it with its
            // code intact.
            if (rval == null) {
                throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, name);
            }
            return (OMIRepositoryInterface) rval;
        } catch (Exception e) {
            throw failure(e, name);
        }
    }

    /** Every repository of the server. */
    public OMIRepositoryInterface[] getAllInfoServiceRepositories() throws CitationRepositoryException {
        try {
            // toArray with a typed array gives an OMIRepositoryInterface[] directly; an element of
            // another type raises ArrayStoreException, reported as OPERATION_FAILED.
            List repositories = getPlatformServerInterface().getRepositories();
            return (OMIRepositoryInterface[]) repositories.toArray(new OMIRepositoryInterface[repositories.size()]);
        } catch (Exception e) {
            throw failure(e, "getAllInfoServiceRepositories");
        }
    }

    /** The application's software component (named WRS_SOFTWARE_COMPONENT); fails when the server has none. */
    public SoftwareComponentInterface getSoftwareComponent() throws CitationRepositoryException {
        try {
            Filter filter = new Filter("Name", 0, WRS_SOFTWARE_COMPONENT);
            // Limits the name search to objects of the SoftwareComponent type.
            filter.setType("SoftwareComponent");
            List found = getPlatformServerInterface().search(filter);
            if (found.isEmpty()) {
                throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, WRS_SOFTWARE_COMPONENT);
            }
            // When several components match, the first in the server's order is used.
            return (SoftwareComponentInterface) found.get(0);
        } catch (Exception e) {
            throw failure(e, "getSoftwareComponent");
        }
    }

    /** A description of each repository of the server. */
    public RepositoryInfo[] getRepositoryInfo() throws CitationRepositoryException {
        try {
            List repositories = getPlatformServerInterface().getRepositories();
            List rval = new ArrayList(repositories.size());
            for (Iterator it = repositories.iterator(); it.hasNext();) {
                rval.add(new RepositoryInfo((RepositoryInterface) it.next()));
            }
            return (RepositoryInfo[]) rval.toArray(new RepositoryInfo[rval.size()]);
        } catch (Exception e) {
            throw failure(e, "getRepositoryInfo");
        }
    }

    public FolderInterface getRootFolder() throws CitationRepositoryException {
        try {
            return getPlatformServerInterface().getRootFolder();
        } catch (Exception e) {
            throw failure(e, "getRootFolder");
        }
    }

    /**
     * Synchronized so the url is computed once per instance; if computing it fails, the field
     * stays null and the next call tries again.
     */
    public synchronized CitationUrl getRootFolderUrl() throws CitationRepositoryException {
        if (_rootFolderUrl == null) {
            try {
                CitationUrl url = new CitationUrl(getRootFolder().getPathUrl());
                // The same conversion that getTopLevelFolderUrls applies, done before the url is
                // cached.
                url.convertTo92(_session);
                _rootFolderUrl = url;
            } catch (Exception e) {
                throw failure(e, "getRootFolderUrl");
            }
        }
        // Callers receive a new CitationUrl built from the cached one, never the cached object.
        return new CitationUrl(_rootFolderUrl);
    }

    /** The urls of the folders directly below the root folder. */
    public CitationUrl[] getTopLevelFolderUrls() throws CitationRepositoryException {
        try {
            // One url per direct subfolder, in the order getSubfolders returns them; a root with
            // no subfolders gives an empty array.
            List folders = getRootFolder().getSubfolders();
            CitationUrl[] rval = new CitationUrl[folders.size()];
            for (int i = 0; i < rval.length; i++) {
                rval[i] = new CitationUrl(((FolderInterface) folders.get(i)).getPathUrl());
                rval[i].convertTo92(_session);
            }
            return rval;
        } catch (Exception e) {
            throw failure(e, "getTopLevelFolderUrls");
        }
    }

    /** One of the user's own folders (a UserFolderType), or null when the user has none of that kind. */
    public FolderInterface getMyFolder(int userFolderType) throws CitationRepositoryException {
        try {
            // The server is fetched before the user context is read, so when no user is logged on
            // it is the RemoteException that failure wraps as OPERATION_FAILED, not NOT_LOGGED_ON.
            return getPlatformServerInterface().getUserFolder(getUserContext(), userFolderType);
        } catch (Exception e) {
            throw failure(e, "getMyFolder");
        }
    }

    /** The application's actions for the user; only the granted ones when asked. */
    public WRSApplicationAuthorization[] getApplicationActions(boolean grantedOnly) throws CitationRepositoryException {
        try {
            // Here a missing user surfaces as NOT_LOGGED_ON from getUserContext and passes through
            // failure unchanged.
            List actions = getUserContext().getApplicationAuthorizations(WRS_SOFTWARE_COMPONENT);
            List rval = new ArrayList();
            for (Iterator it = actions.iterator(); it.hasNext();) {
                ApplicationAuthorization a = (ApplicationAuthorization) it.next();
                // With grantedOnly false every action is kept, including denied ones; with true
                // only those whose isGranted holds.
                if (!grantedOnly || a.isGranted()) {
                    rval.add(new WRSApplicationAuthorization(a));
                }
            }
            return (WRSApplicationAuthorization[]) rval.toArray(new WRSApplicationAuthorization[rval.size()]);
        } catch (Exception e) {
            throw failure(e, "getApplicationActions");
        }
    }
}
