package com.ralnoro.report.repository;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MapPool;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.discovery.Services;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryEvent;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.RepositoryListenerInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helper class encapsulating support for Smart Object Adapters. It registers as a
 * repository listener so that the cached OMRID entry is removed from the session
 * context when the repository is destroyed.
 */
class SmartObjectHelper implements RepositoryListenerInterface {
    /**
     * The OMR instance id
     */
    private OMRID myOMRID;
    /**
     * The repository this helper works with.
     */
    private OMIRepositoryInterface myOmiRepository;

    /**
     * Constructor
     *
     * @param repos base class repository interface object
     * @throws IllegalStateException if repository interface is not an
     *                               OMIRepositoryInterface
     */
    public SmartObjectHelper(
            RepositoryInterface repos
    ) throws IllegalStateException, RemoteException {
        // Only OMI repositories are supported, and the check happens at construction, so a wrong
        // repository type fails before any session work.
        if (!(repos instanceof OMIRepositoryInterface)) {
            throw new IllegalStateException(
                    RBUtil.getStringResource("OMRReportEntrynotOMIRepository.txt")
            );
        }
        myOmiRepository = (OMIRepositoryInterface) repos;
    }

    /**
     * Initializes the OMRID for the repository, sharing it through the session context.
     *
     * @param sessionContext the session to hang the OMRID
     * @param omiRepository  the repository object
     */
    public void initOMRID(
            SessionContextInterface sessionContext,
            OMIRepositoryInterface omiRepository
    ) throws RepositoryException, RemoteException {
        // Cache the OMRID per repository as a map value on the Session Context
        Map omridMap = (Map) sessionContext.getAttribute(OMRID.SESSION_CONTEXT_MAP_KEY);
        // The map is created lazily and stored on the session, so every helper in the session
        // shares one OMRID per repository.
        if (omridMap == null) {
            omridMap = new HashMap();
            sessionContext.setAttribute(OMRID.SESSION_CONTEXT_MAP_KEY, omridMap);
        }

        // A cached OMRID is reused; only the first helper for a repository builds one and
        // registers as a listener.
        if (omridMap.containsKey(omiRepository)) {
            myOMRID = (OMRID) omridMap.get(omiRepository);
        } else {
            PFServices pfs = new PFServices(sessionContext);
            myOMRID = new OMRID(omiRepository, pfs);
            // The entry is stored before the listener is added. If addListener fails, the error is
            // only printed, and the entry stays until the session goes away.
            omridMap.put(omiRepository, myOMRID);
            try {
                omiRepository.addListener(this);
            } catch (ServiceException e) {
                // not really expected
                e.printStackTrace();
            }
        }

    }

    /**
     * @return the OMRID associated with this repository connection
     */
    public OMRID getOMRID() {
        return myOMRID;
    }

    /**
     * Gets the user context of the repository.
     *
     * @return user context of the repository
     */
    public UserContextInterface getUserContext() throws RemoteException {
        return myOmiRepository.getUserContext();
    }

    /**
     * Announces the repository and inits the OMRID object for it, obtaining a local
     * session context where the user's session context is remote.
     */
    public void initRepository(
            int reposFlag
            , Object reposObj
            , String name
    ) throws IllegalStateException, RemoteException {
        try {
            // Flag 2 means reposObj must be a Root; the cast fails otherwise, and that failure is
            // rethrown below as an IllegalStateException.
            if (reposFlag == 2) {
                //
                // Work-around re-init of trees list on logon:
                // detect reset of omrFlag on logon and reset omr Trees list for
                // re-fetch by refresh
                //
                Root root = (Root) reposObj;
                Map map = root.getAssocs();
                AssociationList trees = (AssociationList) map.get("Trees");
                // When the Trees list has state bit 0x0020 set, the bit is cleared so a refresh
                // fetches the list again.
                if (trees != null && trees.size() > 0 && (trees.getState() & 0x0020) > 0) {
                    trees.resetState(0x0020);
                }
                // The association map is returned to the pool after use. It is skipped if an
                // exception is thrown first.
                MapPool.returnMap(map);
            }
            UserContextInterface userContext = myOmiRepository.getUserContext();
            if (userContext == null) {
                String msg = RBUtil.getStringResource("OMRReportEntrynoUserSession.txt", name);
                throw new IllegalStateException(msg);
            }
            SessionContextInterface sessionContext = userContext.getSessionContext();
            if (sessionContext == null) {
                String msg = RBUtil.getStringResource("OMRReportEntrynoSession.txt", name);
                throw new IllegalStateException(msg);
            }

            // A remote session context is swapped for a local one found by session id inside a
            // privileged action, which also sets up the OMRID. A local context is used directly.
            if (AdapterFactory.isRemote(sessionContext)) {
                String sessionId = sessionContext.getEntityKey();
                PfsAction action = new PfsAction(
                        sessionId, myOmiRepository);
                try {
                    sessionContext = (SessionContextInterface)
                            AccessController.doPrivileged(action);
                } catch (PrivilegedActionException pae) {
                    final Throwable th = pae.getCause();
                    th.printStackTrace();
                    // The cause is rethrown as an IllegalStateException, so callers see only the
                    // exception types this method declares.
                    throw (IllegalStateException) new IllegalStateException(
                            th.getMessage()).initCause(th);
                }
            } else {
                initOMRID(sessionContext, myOmiRepository);
            }

            // The swapped-in context is checked again: it must be present and local, or later
            // OMRID use would go through a stub.
            if (sessionContext == null) {
                throw new IllegalStateException(
                        RBUtil.getStringResource(
                                "SmartObjectHelper.SessionContextNull.txt"));
            }
            if (AdapterFactory.isRemote(sessionContext)) {
                throw new IllegalStateException(
                        RBUtil.getStringResource("SmartObjectHelper.SessionContextIsStub.txt"));
            }
        } catch (RemoteException e) {
            // RemoteException and IllegalStateException pass through unchanged; every other
            // checked exception is wrapped in an IllegalStateException with its cause kept.
            throw e;
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw (IllegalStateException) new IllegalStateException(
                    e.getMessage()).initCause(e);
        }
    }

    /**
     * Action that privledges our thread to fetch a smart object session
     */
    class PfsAction implements PrivilegedExceptionAction {
        private String mySessionId;
        private OMIRepositoryInterface myOmiRepository;

        /**
         * Constructor
         *
         * @param sessionId      the session id we are fetching
         * @param omiRepository  the repository which is connection and will store on
         */
        public PfsAction(
                String sessionId
                , OMIRepositoryInterface omiRepository) {
            mySessionId = sessionId;
            myOmiRepository = omiRepository;
        }

        @Override
        public Object run() throws Exception {
            // Tries the default session service first. Only if it does not know the session id are
            // all registered session services searched.
            SessionServiceInterface sessionService =
                    (SessionServiceInterface) DiscoveryService.
                            defaultInstance().findService(
                            new ServiceTemplate(new Class[]{
                                    SessionServiceInterface.class}, null));
            SessionContextInterface sessionContext =
                    sessionService.getSessionContext(mySessionId);

            if (sessionContext == null) {
                // last resort, search for a matching session service for
                // this session id
                Services serviceList = DiscoveryService.
                        defaultInstance().findServices(
                        new ServiceTemplate(new Class[]{
                                SessionServiceInterface.class}, null),
                        Integer.MAX_VALUE,
                        new Services());
                Iterator itor = serviceList.iterator();
                // Stops at the first service that returns a context for this id.
                while (itor.hasNext() && sessionContext == null) {
                    sessionService = (SessionServiceInterface) itor.next();
                    sessionContext =
                            sessionService.getSessionContext(mySessionId);

                }
            }
            if (sessionContext == null) {
                throw new IllegalStateException(RBUtil.getStringResource(
                        "SmartObjectHelper.unableToObtainSession.fmt.txt",
                        mySessionId));
            }

            // The OMRID is set up against the local context so it lands in that session's map.
            initOMRID(sessionContext, myOmiRepository);
            return sessionContext;
        }
    }


    /**
     * Called by server implement callback for the repository.
     *
     * @param event the event containing which type of callback
     */
    @Override
    public void repositoryCallback(
            RepositoryEvent event
    ) throws RemoteException {
        // Only event code 3 is handled; it clears the cached OMRID entry so a new one is built on
        // the next init. All other events are ignored.
        if (event.getEvent() == 3) {
            try {
                // remove the OMRID entry cached in the session context
                // for this repository
                RepositoryInterface ri = event.getRepository();
                if (ri != null) {
                    ServerInterface server = ri.getServer();
                    if (server != null) {
                        UserContextInterface user = server.getUserContext();
                        if (user != null) {
                            SessionContextInterface sessionContext =
                                    user.getSessionContext();
                            // A session that is already being destroyed is left alone.
                            if (sessionContext != null &&
                                    !sessionContext.isDestroyPending()) {
                                // Remove entry
                                Map omridMap = (Map) sessionContext.getAttribute(
                                        OMRID.SESSION_CONTEXT_MAP_KEY);
                                // The map is keyed by the repository object, so removal works only
                                // if the event returns the same instance that was stored.
                                if (omridMap != null && omridMap.containsKey(ri)) {
                                    omridMap.remove(ri);
                                }
                            }
                        }
                    }
                }
            } catch (ServiceException ex) {
                ex.printStackTrace();
            }
        }
    }
}
