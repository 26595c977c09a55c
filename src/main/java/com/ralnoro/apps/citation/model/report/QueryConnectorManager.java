package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.execution2.ExecutionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * QueryConnectorManager tracks open connections to rendered repository
 * reports and closes them when appropriate.
 * 
 * In addition, the Connector manager enforces this rule:<br>
 * - a synchronous rendering request cancels any other running synchronous
 *    request of the same category within the session<br>
 */
public final class QueryConnectorManager {

    /** the log key for terminating running report on logout */
    private static final String _LOGOUT_TERMINATING_RUNNING_REPORT = "wrs.model.report.logout.terminating.running.report.fmt.txt";  //$NON-NLS-1$

    /** Report closure options */
    private static final int _REPORT_CLOSURE_OPTIONS = 15;
    
    /** user logoff options */
    private static final int _USER_LOGOFF_OPTIONS = 61711;
    
    /** options used when rendering completes */
    private static final int _RENDERING_COMPLETION_OPTIONS = 4097;
    
    /** The session scoped manager */
    private SessionScopeManager _session;
    /** List of active clients */
    private List /** QueryConnectorClientInterface */ _activeClients;
    /** Map of QueryConnectorKey to a List of connectors. */
    private Map /** QueryConnectorKey -&gt; List */ _unclosedConnectors;
    
    /**
     * Construct new manager
     * @param session the session scoped manager
     */
    public QueryConnectorManager(SessionScopeManager session) {        
        _session = session;
        _activeClients = Collections.synchronizedList(new ArrayList(2));
        // The map is created lazily on the first check-in during rendering; until then
        // getUnclosedConnectors(false) returns null, and every reader must handle that.
        _unclosedConnectors = null;
    }
    
    /**
     * This method will be called when a client, which had a connector checked
     * may no longer be in active use by the client.<br>  It will clean up
     * the client and track the connector, closing it when appropriate, which
     * might be deferred until a report is fully closed (OH)
     * @param client the client
     * @hibernate.exclude
     */
    public final void checkInNewQueryConnectorClient(QueryConnectorClientInterface client) {
        getLog().log(Log.INFO, "Checking in a QueryConnector"); //$NON-NLS-1$
        QueryConnectorKey key = getRendererKey();
        // Only a check-in while the current report is rendering is deferred, so that the report's
        // connectors are closed together when rendering ends. With no current report or renderer,
        // or once rendering has finished, an internal client is cleaned up at once.
        if (null != key && key.isRendering()
                && client instanceof InternalQueryConnectorClient) {
            List connectors = 
                (List) getUnclosedConnectors(true).get(key.getKey());
            if (null == connectors) {
                connectors = new ArrayList(1);
                getUnclosedConnectors(true).put(key.getKey(), connectors);
            }
            getLog().log(Log.INFO, "Added to list to be closed for ", key.getKey()); //$NON-NLS-1$
            // Clients listed here are closed later by cleanupPendingClients, which removes the
            // whole list for the same renderer key.
            connectors.add(client);
        } else if (client instanceof 
                                 InternalQueryConnectorClient) {
                ((InternalQueryConnectorClient) 
                        client).cleanup();
            }
    }
    
    /**
     * This method will manufacture a new Query Connector client that is 
     * initialized to track the assigned QueryConnector.
     * @return the client
     * @hibernate.exclude
     */
    public final QueryConnectorClientInterface checkOutNewQueryConnectorClient() {
        getLog().log(Log.INFO, "Checking out a QueryConnector"); //$NON-NLS-1$
        return new InternalQueryConnectorClient();
    }
    
    /**
     * This method will shutdown connector usage for this session,
     * due to a user or application logout.
     * @hibernate.exclude
     */
    public final void logoff() {
        getLog().log(Log.INFO, "logoff"); //$NON-NLS-1$
        // The cancellation loop runs under the lock on _activeClients, so a client cannot start or
        // end rendering while clients are being cancelled.
        try {
            // cancel anything still running
            synchronized (_activeClients) {
                Iterator iter = _activeClients.iterator();
                while (iter.hasNext()) {
                    Object client = iter.next();
                    cancelClient(client);
                }
            }
        } catch (Throwable failure) {
            // The failure path repeats the normal close and map clearing, so session resources are
            // released even when a cancellation throws, and then the original failure is rethrown.
            try {
                // A fresh QueryConnector carries the logoff options to closeResources for the
                // whole session context rather than for any single tracked connector.
                doCloseResources(_USER_LOGOFF_OPTIONS, new QueryConnector());
            } catch (DataRetrievalException e) {
                getLog().log(Log.WARN, e);
            } catch (ExecutionException e) {
                getLog().log(Log.WARN, e);
            } finally {
                // Deferred clients are dropped without cleanup, because the logoff close above
                // already covers the session's resources.
                Map map = getUnclosedConnectors(false);
                if (null != map) {
                    map.clear();
                }
            }
            throw failure;
        }
        try {
            doCloseResources(_USER_LOGOFF_OPTIONS, new QueryConnector());
        } catch (DataRetrievalException e) {
            getLog().log(Log.WARN, e);
        } catch (ExecutionException e) {
            getLog().log(Log.WARN, e);
        } finally {
            // Clearing in finally means deferred lists never outlive logoff, even if the close
            // throws.
            Map map = getUnclosedConnectors(false);
            if (null != map) {
                map.clear();
            }        
        }
    }

    /**
     * Cancels a synchronously running report client.
     * @param client the client whose report request should be demolished
     */
    private void cancelClient(Object client) {
        QueryConnectorClientInterface victim = (QueryConnectorClientInterface) client;
        getLog().log(Log.WARN, 
                     L10N.getL10N(_session).processFormat(_LOGOUT_TERMINATING_RUNNING_REPORT, victim));
        cancel(victim);
    }
    
    /**
     * Notification from the a rendering client, including the Enterprise Guide client
     * @param client The client
     * @throws IllegalArgumentException if extraneous calling on internal version for
     *           a different client.
     */    
    final void renderBegins(QueryConnectorClientInterface client)
        throws IllegalArgumentException {
        doRenderBegins(client, false);
    }

    /**
     * Notification from the a rendering client, including the Enterprise Guide client
     * @param client The client
     * @throws IllegalArgumentException if extraneous calling on internal version for
     *           a different client.
     */    
    final void renderEnds(QueryConnectorClientInterface client)
      throws IllegalArgumentException {
        doRenderEnds(client, false);
        // Ending a render also releases any connectors that were deferred for the current report
        // while it was rendering.
        cleanupPendingClients();
    }

    /**
     * Notification from the a rendering client, including the Enterprise Guide client
     * @param client The client.  Note that the client may be in an invalid 
     *        state.
     * @hibernate.exclude
     */
    final void reportClosed(QueryConnectorClientInterface client) {
        getLog().log(Log.INFO, "reportClosed(", client, ")"); //$NON-NLS-1$ //$NON-NLS-2$
        // The client is removed before the close, so it can no longer be cancelled by a later
        // colliding render.
        _activeClients.remove(client);
        if (client.canBeClosedWhenRenderingComplete()) {
            try {
                closeResources(client, 
                                _REPORT_CLOSURE_OPTIONS);
            } catch (DataRetrievalException ignore) {
            } catch (ExecutionException e) {
            }
        }
        cleanupPendingClients();
    }

    /**
     * Initiates synchronous cancellation
     * @param victim the victim.  If not synch canc, this is a noop.
     */
    private static void cancel(QueryConnectorClientInterface victim) {
        CancellationAgent agent = 
            victim.getCancellationAgent();
        // A client without a cancellation agent, such as the internal client, is left running.
        if (null != agent) {
            agent.initiateCancellation();
        }
    }
    
    /**
     * Closes any pending clients.
     */
    private void cleanupPendingClients() {
        Map connectorMap = getUnclosedConnectors(false);
        if (null == connectorMap) {
            return;
        }
        QueryConnectorKey key = getRendererKey();
        if (null != key) {
            // remove, not get, so each deferred list is processed only once even if this runs
            // again.
            List connectors = (List) connectorMap.remove(key.getKey());
            if (null != connectors) {
                if (getLog().willLog(Log.INFO)) {
                    getLog().log(Log.INFO, 
                                 new StringBuffer().append("Cleaning up ").append(connectors.size()).toString(), //$NON-NLS-1$
                                 " connectors for ", //$NON-NLS-1$
                                 key.getKey());
                }
                Iterator iter = connectors.iterator();
                while (iter.hasNext()) {
                    Object client = iter.next();
                    // Every entry here was added by checkIn while rendering, and the cast in
                    // cleanupPendingClient assumes it is an internal client.
                    cleanupPendingClient(client);
                }    
            }
        }
    }

    /**
     * Cleans up the client
     * @param client the internal client to clean up
     */
    private static void cleanupPendingClient(Object client) {
        ((InternalQueryConnectorClient) client).cleanup();
    }

    /**
     * Closes the query connector with the specified options
     * @param client the client that tracks the query connector
     * @param renderEndsCodes the code
     * @throws DataRetrievalException on retrieval failures
     * @throws ExecutionException on execution errors
     */
    private void closeResources(QueryConnectorClientInterface client, 
                                int renderEndsCodes)
        throws DataRetrievalException, 
               ExecutionException {
        QueryConnector connector = client.getQueryConnector();
        doCloseResources(renderEndsCodes, connector);
    }

    /**
     * delegate to close connector resources with the specified options
     * @param renderEndsCodes the options
     * @param connector the connector to close
     * @throws DataRetrievalException to close connector
     * @throws ExecutionException to close connector
     */
    private void doCloseResources(int renderEndsCodes, 
                                  QueryConnector connector)
        throws DataRetrievalException, 
               ExecutionException {
        if (getLog().willLog(Log.INFO)) {
            getLog().log(Log.INFO, 
                         "QueryConnector.closeResurces(0x", //$NON-NLS-1$
                         Integer.toHexString(renderEndsCodes), ")"); //$NON-NLS-1$
        }
        connector.closeResources(_session.getSessionContext(), 
                                 renderEndsCodes);
    }

    /**
     * This implementation takes info state from argument and passes based
     * on desired behavior
     * @param client client
     * @param local true if local delegation
     * @throws IllegalArgumentException on illegal arg
     */
    private void doRenderBegins(QueryConnectorClientInterface client, boolean local)
        throws IllegalArgumentException {
        getLog().log(Log.INFO, "renderBegins(", client, ")"); //$NON-NLS-1$ //$NON-NLS-2$

        // Public entry points reject the internal client type, so only the internal client itself
        // can drive its own begin and end notices.
        throwIfExtraneousOperation(client, local);
        
            // A client with no connector is treated as batch work and is neither tracked nor able
            // to collide with other clients.
            if (null == client.getQueryConnector()) {
                getLog().log(Log.INFO, 
                      "renderBegin w/o connector...must be batch.  Not tracking this one."); //$NON-NLS-1$
                return;
            }
        
        boolean needCollisionAnalysis = client.isRenderingSynchronously();
        int category = client.getCategory();
        synchronized (_activeClients) {
            // Any other synchronous client of the same category is cancelled before the new one is
            // added. The new client is not in the list yet, so it never cancels itself.
            if (needCollisionAnalysis) {
                // find colliding synchronous requests and cancel
                Iterator iter = _activeClients.iterator();
                while (iter.hasNext()) {
                    Object nextClient = iter.next();
                    cancelCollidingClient(category, nextClient);
                }
            }
 
            // add to active list
            _activeClients.add(client);
        }
    }

    /**
     * Compares categories of nextClient and cancels if same 
     * @param category the category
     * @param nextClient the client whose category is to be tested
     */
    private static void cancelCollidingClient(int category, Object nextClient) {
        QueryConnectorClientInterface victim = 
            (QueryConnectorClientInterface) nextClient;
        if (victim.isRenderingSynchronously()
            && victim.getCategory() == category) {
            // we found one that was synch, cancel
            cancel(victim);
        }
    }

    /**
     * Helper to service both public and private function
     * @param client The client to end.  Note: may be in corrupt state.
     * @param local true if coming from internal, false if coming from a 
     *         public client
     * @hibernate.exclude
     */
    private void doRenderEnds(QueryConnectorClientInterface client, 
                              boolean local) {
        getLog().log(Log.INFO, "renderEnds(", client, ")"); //$NON-NLS-1$ //$NON-NLS-2$

        throwIfExtraneousOperation(client, local);

        if (null == client.getQueryConnector()) {
            getLog().log(Log.INFO, 
                           "renderEnd w/o connector...must be batch.  Not tracking this one.");     //$NON-NLS-1$
            return;
        }   
        
        int renderEndsCodes = _RENDERING_COMPLETION_OPTIONS; 
        synchronized (_activeClients) {
            _activeClients.remove(client);
            // With other clients still active, the 0xf000 bits are masked off. For example, 4097
            // is 0x1001, and masking gives 0x0001, which is 1.
            if (!_activeClients.isEmpty()) {
                // other clients are still active, so drop the high completion bits
                renderEndsCodes &= ~
                      0xf000;
            }
        }

        if (client.canBeClosedWhenRenderingComplete()) {
            // The codes differ from the full completion options only when other clients were still
            // active.
            if (renderEndsCodes != _RENDERING_COMPLETION_OPTIONS) {
                getLog().log(Log.INFO, 
                "QueryConnectorClose NOTICED ASYNC OPERATIONS... DEFERRING CONNECTION CLOSE"); //$NON-NLS-1$
            }
            try {
                closeResources(client, 
                               renderEndsCodes);
            } catch (DataRetrievalException e) {
                getLog().log(Log.INFO, "closing query connector", e);  //$NON-NLS-1$
            } catch (ExecutionException e) {
                getLog().log(Log.INFO, "closing query connector", e);  //$NON-NLS-1$
            }
        }
    }

    /**
     * Get log answer
     * @return log
     */
    private Log getLog() {
        return _session.getLog(this);
    }
    
    /**
     * Inspects current report models and gives back a key
     * @return the key
     */
    private QueryConnectorKey getRendererKey() {
        OpenReport report = 
            OpenReportManager.getCurrentOpenReport(_session);
        if (null == report) {
            return null;
        }
        RenderingInterface renderer = report.getWebReport();
        if (null == renderer) {
            return null;
        }
        return new QueryConnectorKey(renderer.getUniqueKey(), 
                                     report.isRendering());
    }
    
    /**
     * Tracks groups of query connectors for reports, allowing them to be 
     * closed only once.
     * @param createIfNull If true, will create and install if null.  else false
     * @return the map or null
     * @hibernate.exclude
     */
    private Map getUnclosedConnectors(boolean createIfNull) {
        if(null == _unclosedConnectors && createIfNull) {                                          
            setUnclosedConnectors(new HashMap(3));
        }
        return _unclosedConnectors;
    }
    
    private void setUnclosedConnectors(Map unclosedConnectors) {
        _unclosedConnectors = Collections.synchronizedMap(unclosedConnectors);
    }
    
    /**
     * Protect internal system
     * @param client The client to check
     * @param local flag
     * @throws IllegalArgumentException on error
     */
    private static void throwIfExtraneousOperation(QueryConnectorClientInterface client, 
                                                   boolean local) 
                                           throws IllegalArgumentException {
        // The local flag is true only on the internal client's own calls.
        if (!local && 
                client instanceof InternalQueryConnectorClient) {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Represents a client request to close a QueryConnector for the
     * specified key.
     */
    private static class QueryConnectorKey {
        /** object key */
        private Object _key;
        /** true if use is a renderer */
        private boolean _isRendering;
        
        private QueryConnectorKey(Object key, boolean isRendering) {
            _key = key;
            _isRendering = isRendering;
        }
        
        /**
         * Gets the key
         * @return the key
         */
        final Object getKey() {
            return _key;
        }
        /**
         * Flag indicating if this is a key pertaining to renderers
         * @return true or false
         */
        final boolean isRendering() {
            return _isRendering;
        }
    }
      
    /**
     * A manufactured client implementation
     */
    private class InternalQueryConnectorClient 
                        implements QueryConnectorClientInterface {
        /**
         * assigned data
         */
        private QueryConnector _queryConnector;

        /**
         * constructor
         */
        InternalQueryConnectorClient() {
            // The constructor registers the client as active right away, so each checked-out
            // client counts against collision checks until cleanup.
            _queryConnector = QueryCachePolicy.ALWAYS.createQueryConnector();
            doRenderBegins(this, true);
        }
        
        /**
         * Cleanup any state information (simulates a GC)
         */
        final void cleanup() {
            doRenderEnds(this, true);
            // The connector is cleared after doRenderEnds so that a second cleanup returns early
            // through the batch (no connector) path instead of closing twice.
            _queryConnector = null;
        }
        
        /**
         * {@inheritDoc}
         */
        public final CancellationAgent getCancellationAgent() {
            // it will be quick... so no cancel
            return null;
        }

        /**
         * {@inheritDoc}
         */
        public boolean canBeClosedWhenRenderingComplete() {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public final int getCategory() {
            // quick operation
            return 3;
        }

        /**
         * {@inheritDoc}
         */
        public final QueryConnector getQueryConnector() {
            return _queryConnector;
        }
        
        /**
         * {@inheritDoc}
         */
        public final boolean isRenderingSynchronously() {
            return true;
        }
    }
    
}
