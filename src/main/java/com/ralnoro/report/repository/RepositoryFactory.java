/*
 * Builds a per-session entry point to report repositories: each constructor wraps the session in
 * PFServices, creates an OMRRepositoryService over it and connects it, so every later lookup can
 * use OMRService. Report repository lookups go to the OMR service while the user's credentials are
 * accessible. Otherwise getReportRepository clears credentialAccessible and stores a factory
 * service in reposFacService, and getReportRepositories, clearCache and getCacheStatus then use
 * that service instead. A static scheduling delete helper, loaded by reflection when the class
 * loads and replaceable through a setter, receives markForDeletion calls from every instance.
 */
package com.ralnoro.report.repository;

import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.scheduler.model.SchedulingDeleteHelperInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.reportrepository.client.RepositoryFactoryServiceInterface;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RepositoryFactory {
    /**
     * The only name getRepositoryService recognizes, compared case-sensitively with equals.
     */
    public static final String OMRSERVICE = "OMR";

    /**
     * Set once when the class loads; it is null if the helper class can't be loaded or
     * instantiated, and markForDeletion then does nothing.
     */
    private static SchedulingDeleteHelperInterface theSchedulingDeleteHelper =
        getSchedulingDeleteHelperInstance();

    /**
     * The field is static, so this replaces the helper for every instance; passing null turns
     * markForDeletion into a no-op.
     */
    public static void setSchedulingDeleteHelper(
        SchedulingDeleteHelperInterface schedulingDeleteHelper) {
        theSchedulingDeleteHelper = schedulingDeleteHelper;
    }

    /**
     * Forwards to the current helper and silently skips the call when no helper is set.
     */
    static void markForDeletion(Object jomaObject) throws SchedulerException,
        RemoteException {
        if (theSchedulingDeleteHelper != null) {
            theSchedulingDeleteHelper.markForDeletion(jomaObject);
        }
    }

    /**
     * Always false unless changed in code, so the constructors' trace output and stack traces are
     * normally never printed.
     */
    private boolean DEBUG = false;

    private PFServices pfs = null;
    private OMRRepositoryService OMRService = null;
    private RepositoryFactoryServiceInterface reposFacService = null;
    /**
     * Starts true and becomes false once getReportRepository finds the user's credentials
     * inaccessible; nothing here sets it back to true, and clearCache, getCacheStatus and
     * getReportRepositories branch on it.
     */
    private boolean credentialAccessible = true;

    /**
     * A RepositoryException, including a RepositoryIOException subclass raised by connect, is
     * rethrown unchanged; a RemoteException is wrapped, so callers only see the declared exception
     * types.
     */
    public RepositoryFactory(String PFSSessionId) throws RepositoryIOException,
        RepositoryException {
        if (DEBUG) {
            System.out.println("RepositoryFactory(1)("+PFSSessionId+")");
        }
        try {
            pfs = new PFServices(PFSSessionId);
            OMRService = new OMRRepositoryService(pfs);
            OMRService.connect(null);
        }
        catch (RepositoryException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            pfs = null;
            throw e;
        }
        catch (RemoteException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            pfs = null;
            throw new RepositoryException(e, e.getMessage());
        }
    }

    /**
     * Same steps and error handling as the session-id constructor, but PFServices is built from an
     * existing session context.
     */
    public RepositoryFactory(SessionContextInterface
        PFSSession) throws RepositoryIOException, RepositoryException {
        if (DEBUG) {
            System.out.println("RepositoryFactory(2)("+PFSSession+")");
        }
        try {
            pfs = new PFServices(PFSSession);
            OMRService = new OMRRepositoryService(pfs);
            OMRService.connect(null);
        }
        catch (RepositoryException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            pfs = null;
            throw e;
        }
        catch (RemoteException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            pfs = null;
            throw new RepositoryException(e, e.getMessage());
        }
    }

    /**
     * Delegates to the OMR service whatever the value of credentialAccessible.
     */
    public List getRepositories() throws RepositoryException {
        return OMRService.getRepositories();
    }

    public Repository getRepository(String repositoryName)
        throws RepositoryException {
        return OMRService.getRepository(repositoryName);
    }


    /**
     * In adapter mode this asks reposFacService for repository names, casts each to String and
     * wraps it in an adapter for the session's user, in the order the service returns them. Any
     * single adapter failure aborts the whole list with a RepositoryException.
     */
    public List getReportRepositories() throws RepositoryException {
        if (credentialAccessible) {
            return OMRService.getReportRepositories();
        }
        try {
            SessionContextInterface sc = pfs.getSessionContext();
            List repositories = new ArrayList();
            List reposNames = reposFacService.getReportRepositories();
            Iterator iter = reposNames.iterator();
            while (iter.hasNext()) {  //add an adapter for each repository name
                String reposName = (String)iter.next();
                Repository repos = null;
                try {
                    repos = UtilReportReposService.getRepositoryAdapter(
                        null, sc.getUserContext(), reposName);
                }
                catch (RemoteException e) {
                    throw new RepositoryException(e, e.getMessage());
                }
                catch (ServiceException e) {
                    throw new RepositoryException(e, e.getMessage());
                }
                catch (IllegalStateException e) {
                    throw new RepositoryException(e, e.getMessage());
                }
                repositories.add(repos);
            }
            return repositories;
        }
        catch (RepositoryExceptionHolder e) {
            throw new RepositoryException(e, e.getMessage());
        }
    }

    /**
     * The user's credentials are checked on every call. If they are not accessible, the instance
     * switches to adapter mode, and getRepositoryAdapter stores reposFacService as a side effect.
     */
    public Repository getReportRepository(String repositoryName)
        throws RepositoryException {
        SessionContextInterface sc = pfs.getSessionContext();
        try {
            UserContextInterface uc = sc.getUserContext();
            if (UtilReportReposService.credentialsAccessible(uc)) {
                return OMRService.getReportRepository(
                    repositoryName);
            }
            else {
                // The flag is cleared before the adapter is fetched, so it stays false even if
                // getRepositoryAdapter throws.
                credentialAccessible = false;
                return getRepositoryAdapter(uc, repositoryName);
            }
        }
        catch (ServiceException e) {
            throw new RepositoryException(e, e.getMessage());
        }
        catch (RemoteException e) {
            throw new RepositoryException(e, e.getMessage());
        }
    }

    /**
     * Same credential check and mode switch as the name-based lookup, but the repository is found
     * from a PathUrl.
     */
    public Repository getReportRepository(PathUrl pathUrl)
        throws RepositoryException {
        SessionContextInterface sc = pfs.getSessionContext();
        try {
            UserContextInterface uc = sc.getUserContext();
            if (UtilReportReposService.credentialsAccessible(uc)) {
                return OMRService.getReportRepository(
                    pathUrl);
            }
            else {
                credentialAccessible = false;
                // This can return null when pathUrl is null or has an empty server.
                return getRepositoryAdapter(uc, pathUrl);
            }
        }
        catch (ServiceException e) {
            throw new RepositoryException(e, e.getMessage());
        }
        catch (RemoteException e) {
            throw new RepositoryException(e, e.getMessage());
        }
    }

    /**
     * Returns null for any name other than OMRSERVICE; a null serviceName throws
     * NullPointerException.
     */
    public RepositoryService getRepositoryService(String serviceName) {
        if (serviceName.equals(OMRSERVICE)) {
            return OMRService;
        }
        else {
            return null;
        }
    }


    /**
     * In adapter mode only the factory service cache is cleared. Otherwise, for each OMRID in the
     * session's map, its cache is cleared, its software trees and each tree's documents are
     * fetched with true (the documents are discarded), and its content root cache is cleared last.
     * Any exception, checked or not, is rethrown as UncheckedException.
     */
    public void clearCache() {
        try {
            SessionContextInterface sc = pfs.getSessionContext();
            // The mode is checked before sc is used, so adapter mode does not depend on a session
            // context.
            if(!credentialAccessible) {
                reposFacService.clearCache();
            }
            else if (sc != null) {
                Map omridMap= (Map)sc.getAttribute(
                    OMRID.SESSION_CONTEXT_MAP_KEY);
                if (omridMap != null) {
                    Iterator omrids = omridMap.values().iterator();
                    while (omrids.hasNext()) {
                        OMRID omrid = (OMRID)omrids.next();
                        omrid.getCache().clearCache();
                        com.ralnoro.metadata.remote.SoftwareComponent bipService =
                            omrid.findBIPService();
                        List rootTrees =
                            bipService.getSoftwareTrees(true);
                        Iterator rtItor = rootTrees.iterator();
                        while (rtItor.hasNext()) {
                            Object obj = rtItor.next();
                            // Entries that are not Tree instances are skipped.
                            if (obj instanceof com.ralnoro.metadata.remote.Tree) {
                                ((com.ralnoro.metadata.remote.Tree)obj).
                                    getDocuments(true);
                            }
                        }
                        omrid.clearContentRootCache();
                    }
                }
            }
        } catch (Exception e) {
            throw new com.ralnoro.util.UncheckedException(e, e.getMessage());
        }
    }

    /**
     * In adapter mode this returns the factory service's status. Otherwise it concatenates each
     * OMRID cache's toString with no separator, in the map's iteration order, so caches printing
     * "A" and "B" give "AB". It returns the empty string when there is no session context or map.
     */
    public String getCacheStatus() {
        String result = "";
        try {
            SessionContextInterface sc = pfs.getSessionContext();
            if(!credentialAccessible) {
                return reposFacService.getCacheStatus();
            }
            else if (sc != null) {
                Map omridMap = (Map)sc.getAttribute(
                    OMRID.SESSION_CONTEXT_MAP_KEY);
                if (omridMap != null) {
                    Iterator omrids = omridMap.values().iterator();
                    while (omrids.hasNext()) {
                        OMRID omrid = (OMRID)omrids.next();
                        result = result + omrid.getCache().toString();
                    }
                }
            }
            return result;
        }
        catch (Exception e) {
            throw new com.ralnoro.util.UncheckedException(e, e.getMessage());
        }
    }

    /**
     * The repository name is resolved by looking up the server object through a clone of the URL
     * whose path, type and name are cleared; the setters act on the clone, not on the argument. A
     * null pathUrl or empty server returns null and leaves reposFacService unchanged.
     */
    public Repository getRepositoryAdapter(UserContextInterface userContext,
        PathUrl pathUrl) throws RemoteException,
        ServiceException {
        if(pathUrl != null && pathUrl.getServer().length() != 0) {
            ServerInterface server = userContext.getServer(pathUrl.getServer());
            PathUrl pathUrlClone = (PathUrl)pathUrl.clone();
            pathUrlClone.setPath(null);
            pathUrlClone.setType(null);
            pathUrlClone.setName(null);
            MetadataInterface md = server.getObjectByPath(pathUrlClone);
            String reposName = md.getRepositoryName();
            // This stores the factory service that the adapter-mode branches of the listing and
            // cache methods use later.
            reposFacService = UtilReportReposService.
                getRepositoryFactoryService(null, userContext);
            return UtilReportReposService.getRepositoryAdapter(null,
                userContext, reposName);
        }
        else {
            return null;
        }
    }

    /**
     * Same as the PathUrl variant but uses the given name directly, so reposFacService is always
     * replaced here.
     */
    public Repository getRepositoryAdapter(UserContextInterface userContext,
        String repositoryName) throws RemoteException, ServiceException {
        reposFacService = UtilReportReposService.getRepositoryFactoryService(
            null, userContext);
        return UtilReportReposService.getRepositoryAdapter(null,
            userContext, repositoryName);

    }


    /**
     * The helper is loaded by class name, so this class has no compile-time link to it. Any
     * Exception (class not found, instantiation failure, wrong type on the cast) is printed to
     * stderr and yields null.
     */
    public static SchedulingDeleteHelperInterface
        getSchedulingDeleteHelperInstance() {
        try {
            Class helperClass = Class.forName(
                "com.ralnoro.scheduler.api.oma.SchedulingDeleteHelper");
            Object instance = helperClass.newInstance();
            return (SchedulingDeleteHelperInterface)instance;
        } catch (Exception e) {
            System.err.println("ERROR getting scheduling delete helper " +
                "instance.");
            e.printStackTrace();
            return null;
        }
    }

}
