/*
 * Tracks, per user session, the page elements that must finish rendering before a page counts as
 * complete, and ends the page's rendering when they have. Callers register elements, then report
 * each one as running and done; the last element to finish either ends rendering at once or, in
 * late-registration mode, schedules a deferred close on a shared pool of daemon threads. A session
 * tracker can also be closed when its leftover elements are judged abandoned, by the client, or by
 * ejection. All mutable state is guarded by a per-session lock from the session scope manager. The
 * nested operation tracker tells the query connector manager when rendering begins and ends.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.webreport.RendererException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class MultiRequestPageTracker
{
    /**
     * Log level for duplicate-registration and surprise-registration messages, read from
     * configuration with 20000 as the default.
     */
    private static final int _INFO_LOG_LEVEL =
        PropertyManager.getPropertyAsInt(
            "wrs.mrpt.warning.log.level",
            20000);

    /**
     * Configured in seconds and converted to milliseconds here, so the default of 30 gives 30000
     * ms of quiet time before leftover elements may be treated as abandoned.
     */
    private static final long ABANDONMENT_AGE_LIMIT_IN_MS =
        1000L * PropertyManager.getPropertyAsInt(
            "wrs.model.report.pageDrawingAbandonmentAgeLimitSeconds",
            30);

    private static final boolean VERBOSE_SURPRISE_REGRISTRATIONS =
        PropertyHelper.getPropertyAsBool(
            "wrs.mrpt.verboseSurpriseRegistrations",
            false);

    /**
     * When set, every setDone clears all outstanding registrations, so the page always counts as
     * done after the first element finishes.
     */
    private static boolean DEBUG_ALWAYS_FORCE_DONE =
        PropertyHelper.getPropertyAsBool(
            "wrs.mrpt.debugAlwaysForceDone",
            false);

    /**
     * One shared instance for all trackers, so every deferred close in the JVM runs on the same
     * executor.
     */
    private static final CloserAssistant _closerAssistant =
        new CloserAssistant();

    /**
     * The session's lock object, shared with the static entry points, so instance methods and
     * session-level lookups are mutually exclusive.
     */
    private Object _lock;
    /**
     * Outstanding elements keyed by ViewElementRequest.getKey(); the page is done when this map is
     * empty.
     */
    private Map _uncompletedRenderingOperations;
    private List _completedRenderingOperations;
    /**
     * Stays null until a page ends with elements still outstanding; after that, it gathers them
     * across pages.
     */
    private List _abandonedRenderingOperations;
    private SessionScopeManager _ssm;
    private PageRenderingOperationTracker _pageRenderingOperationTracker;
    private Log _log;
    /**
     * One of PRE_REGISTER_MODE or LATE_REGISTER_MODE; it decides whether the last setDone ends the
     * page at once or through a deferred close.
     */
    private int _registrationMode = PRE_REGISTER_MODE;
    /**
     * The deferred close that is pending, if any; a scheduled closer acts only while it is still
     * this field's value, so clearing or replacing the field cancels it.
     */
    private LateRegistrationDeferredCloser _lateRegistrationDeferredCloser;
    /**
     * Raised by setRunning and lowered by setDone. It can go below zero when setDone arrives
     * without a matching setRunning, so the checks compare with > 0 and <= 0.
     */
    private int _numRunning;
    /**
     * Time in milliseconds at which the running count last dropped to zero or below while elements
     * were still outstanding. It is 0 until then, so the abandonment age test passes immediately.
     */
    private long _quietTimeBegins;

    public static MultiRequestPageTracker
        findMultiRequestPageTracker(SessionScopeManager ssm)
    {
        // Lookup and creation happen under the session lock, so concurrent requests in one session
        // get the same tracker.
        synchronized(getSSMLock(ssm))
        {
            MultiRequestPageTracker tracker =
                getInstanceFromSession(ssm);

            if(null == tracker)
            {
                tracker = makeInstance(ssm);
                ssm.setMultiRequestPageTracker(tracker);

            }

            return tracker;
        }
    }

    private static MultiRequestPageTracker makeInstance(
        SessionScopeManager ssm)
    {
        // The query connector client may be null here; setQueryConnectorClient can supply one
        // later.
        return new MultiRequestPageTracker(
            ssm,
            findQueryConnectorClient(ssm));
    }

    private static QueryConnectorClientInterface findQueryConnectorClient(
        SessionScopeManager ssm)
    {
        // Walks session to open-report manager to current report to web report; any missing link
        // leaves the result null.
        QueryConnectorClientInterface rval = null;
        OpenReportManager openReportManager =
            OpenReportManager.getOpenReportManager(ssm);

        if(null != openReportManager)
        {
            OpenReport currentOpenReport =
                openReportManager.getCurrentOpenReport();

            if(null != currentOpenReport)
            {
                WebReportInterface wri =
                    currentOpenReport.getWebReport();

                if(null != wri)
                {
                    try
                    {
                        rval = wri.getQueryConnectorClient();
                    }
                    catch(RendererException e)
                    {
                        // A renderer failure is logged as a warning and the client stays null, so
                        // tracker creation does not fail.
                        ssm.getLog(MultiRequestPageTracker.class).log(
                            Log.WARN,
                            e);
                    }
                }
            }
        }

        return rval;
    }

    static MultiRequestPageTracker createTemporaryInstance(
        SessionScopeManager ssm,
        QueryConnectorClientInterface qcci)
    {
        // The instance is not stored in the session, so static lookups such as eject and
        // closePageIfAbandoned never see it.
        return new MultiRequestPageTracker(ssm, qcci);
    }

    private MultiRequestPageTracker(
        SessionScopeManager ssm,
        QueryConnectorClientInterface qcci)
    {
        _lock = getSSMLock(ssm);
        _uncompletedRenderingOperations = new HashMap();
        _completedRenderingOperations = new ArrayList();
        _abandonedRenderingOperations = null;
        _pageRenderingOperationTracker =
            new PageRenderingOperationTracker(
                ssm,
                qcci);

        _ssm = ssm;
        _log = null;
    }

    void setQueryConnectorClient(
        QueryConnectorClientInterface qcci)
    {
        // Delegates to the operation tracker, which accepts a client only when it has none yet.
        synchronized(_lock)
        {
            _pageRenderingOperationTracker.setQueryConnectorClient(qcci);
        }
    }

    public static void closePageIfAbandoned(SessionScopeManager ssm)
    {
        synchronized(getSSMLock(ssm))
        {
            MultiRequestPageTracker tracker =
                getInstanceFromSession(ssm);

            if(null != tracker)
            {
                // closeIfAbandoned takes no lock of its own and relies on the session lock held
                // here; the nested synchronized blocks it reaches are reentrant on the same
                // object.
                tracker.closeIfAbandoned();
            }
        }
    }

    private static MultiRequestPageTracker getInstanceFromSession(
        SessionScopeManager ssm)
    {
        return (MultiRequestPageTracker)ssm.getMultiRequestPageTracker();
    }

    public static void eject(SessionScopeManager ssm)
    {
        synchronized(getSSMLock(ssm))
        {
            MultiRequestPageTracker tracker =
                getInstanceFromSession(ssm);

            if(null != tracker)
            {
                // Ends the page before detaching the tracker, so outstanding elements are moved to
                // the abandoned list and the query connector manager is told that rendering ended.
                tracker.getLog().log(
                    Log.INFO,
                    "eject()");
                tracker.pageRenderingComplete();
                ssm.setMultiRequestPageTracker(null);
            }
        }
    }

    // Per-session lock provided by the session scope manager.
    private static Object getSSMLock(SessionScopeManager ssm)
    {
        return ssm.getLocks().
            getMultiRequestTrackerLock();
    }


    public String toString()
    {
        StringBuffer buffer = new StringBuffer(200);


        // The whole dump happens under the lock, so the three collections are printed from one
        // consistent state.
        synchronized(_lock)
        {
            buffer.
                append(getClass().getName())
                .append(" ")
                .append(_pageRenderingOperationTracker)
                .append("\n");

            buffer.append("Uncompleted requests: ");

            // isDone takes the same lock again, which Java monitors allow because they are
            // reentrant.
            if(isDone())
            {
                buffer.append("none\n");
            }
            else
            {
                for(
                    Iterator iter = getUncompletedOperations().iterator();
                    iter.hasNext();
                    )
                {
                    buffer.append(iter.next());
                }
            }

            buffer.append("Completed requests: ");

            if(_completedRenderingOperations.isEmpty())
            {
                buffer.append("none\n");
            }
            else
            {
                for(
                    Iterator iter = _completedRenderingOperations.iterator();
                    iter.hasNext();
                    )
                {
                    buffer.append(iter.next());
                }
            }

            // The abandoned section appears only after some page has ended with elements still
            // outstanding.
            if(null != _abandonedRenderingOperations)
            {
                buffer.append("Abandoned requests: ");

                for(
                    Iterator iter = _abandonedRenderingOperations.iterator();
                    iter.hasNext();
                    )
                {
                    buffer.append(iter.next());
                }
            }
        }

        return buffer.toString();
    }


    public void registerRenderableObject(
        String adapterID,
        String viewElementID,
        String type)
    {
        synchronized(_lock)
        {
            // If an element with the same key is already registered, the new request replaces it.
            createRegisteredRenderingOperation(
                adapterID,
                viewElementID,
                type);
        }
    }

    public void setRunning(String adapterID)
    {
        synchronized(_lock)
        {
            // Clearing the pending closer cancels any deferred close, because a new element
            // started running after the page looked complete.
            _lateRegistrationDeferredCloser = null;

            getLog().log(Log.DEBUG, "--> setRunning(" ,adapterID, ")");
            // Only the first call after rendering ends has an effect; startRendering returns early
            // while rendering is already marked as active.
            noteRenderingHasBegun();

            // An adapter that was never registered is registered here with placeholder element ID
            // and type, so it still counts toward completion.
            ViewElementRequest request =
                findOrCreateRegisteredRenderingOperation(adapterID);

            request.setRunning();
            _numRunning++;
        }
    }

    public void setDone(String adapterID)
    {
        synchronized(_lock)
        {
            // If the element is not found under adapterID, a new outstanding entry is created and
            // then immediately marked done, so an unknown adapter does not block completion.
            ViewElementRequest request =
                findOrCreateRegisteredRenderingOperation(adapterID);

            request.setDone();
            _numRunning--;
            // The element moves from outstanding to completed before the isDone check below, which
            // is what lets the last element end the page.
            _uncompletedRenderingOperations.remove(request.getKey());
            _completedRenderingOperations.add(request);

            getLog().log(Log.DEBUG, "<-- setDone(" ,adapterID, ")");

            if(DEBUG_ALWAYS_FORCE_DONE)
            {
                debugForceDone();
            }

            if(isDone())
            {
                getLog().log(
                    Log.INFO,
                    "[isDone()] setDone(",
                    adapterID,
                    ")");

                // In late mode more elements may still register, so completion waits
                // PARTIAL_PAGE_CLOSE_DELAY_SEC; a setRunning during that wait clears the closer,
                // and then the closer does nothing.
                if(PRE_REGISTER_MODE != _registrationMode)
                {
                    _lateRegistrationDeferredCloser =
                        new LateRegistrationDeferredCloser();
                    _lateRegistrationDeferredCloser.start();
                    // note we won't pageRenderingComplete()
                    // until the deferred closer runs.
                }
                else
                {
                    pageRenderingComplete();
                }
            }
            else if(_numRunning <= 0)
            {
                // Records the start of a quiet period: nothing is running, yet elements are still
                // outstanding. Example: at 10000 ms, with the 30000 ms limit, the abandonment
                // check can pass from 40000 ms on.
                _quietTimeBegins = now();
            }
        }
    }

    private long now()
    {
        return System.currentTimeMillis();
    }

    private void debugForceDone()
    {
        // Clears only the outstanding map; the cleared entries are logged but are not added to the
        // completed or abandoned lists.
        if(!_uncompletedRenderingOperations.isEmpty())
        {
            getLog().log(
                Log.ERROR,
                new StringBuffer().
                    append("** DEBUG:\n").
                    append("**\tFORCING isEmpty by unregistering (").
                    append(_uncompletedRenderingOperations.size()).
                    append(") registrations.  They were").
                    append("\n** [\n").
                    append(_uncompletedRenderingOperations).
                    append("]**\n").toString());

            _uncompletedRenderingOperations.clear();
        }
    }

    public boolean isDone()
    {
        synchronized(_lock)
        {
            return _uncompletedRenderingOperations.isEmpty();
        }
    }

    public boolean hasRunningRenderingOperations()
    {
        synchronized(_lock)
        {
            // Returns false before startRendering or after endRendering, whatever flags the
            // outstanding requests carry.
            if(!_pageRenderingOperationTracker.hasStartedRendering())
            {
                return false;
            }

            for(
                Iterator iter = getUncompletedOperations().iterator();
                iter.hasNext();
                )
            {
                ViewElementRequest request = (ViewElementRequest)iter.next();

                if(request.isRunning())
                {
                    return true;
                }
            }

            return false;
        }
    }


    /*
     * @return true iff we are sure that the page completed all it's *work*,
     * but it is possible that the one the remaining elements never actually
     * called back to be registered as done.
     */
    public boolean hasOnlyAbandonedRenderingOperations()
    {
        // Four tests, cheapest first: something still running, nothing outstanding, quiet period
        // shorter than ABANDONMENT_AGE_LIMIT_IN_MS, or any outstanding element not flagged as
        // abandoned; each of them means no.
        synchronized(_lock)
        {
            if(_numRunning > 0)
            {
                return false;
            }

            if(allOperationsComplete())
            {
                return false;
            }

            // Example: quiet time began at 5000 ms and the limit is 30000 ms, so until now passes
            // 35000 ms this returns false.
            if(_quietTimeBegins + ABANDONMENT_AGE_LIMIT_IN_MS > now())
            {
                return false;
            }

            Collection uncompletedOperations = getUncompletedOperations();

            for(
                Iterator iter = uncompletedOperations.iterator();
                iter.hasNext();
                )
            {
                ViewElementRequest request = (ViewElementRequest)iter.next();

                if(!request.isAbandoned())
                {
                    return false;
                }
            }

            return true;
        }
    }

    private void closeIfAbandoned()
    {
        // Callers must hold the session lock; closePageIfAbandoned does.
        if(hasOnlyAbandonedRenderingOperations())
        {
            getLog().log(
                Log.INFO,
                "ASSUMING Abandoned");

            pageRenderingComplete();
        }
    }
 

    private void pageRenderingComplete()
    {
        // Clearing the closer first means a deferred close already scheduled finds itself replaced
        // and does nothing.
        _lateRegistrationDeferredCloser = null;

        getLog().log(
            Log.INFO,
            "pageRenderingComplete()");

        _pageRenderingOperationTracker.endRendering();
        // Outstanding elements become abandoned, so the map is empty afterward and isDone reports
        // true for the next page.
        drainUncompletedRenderingOperations();
    }


    private void noteRenderingHasBegun()
    {
        _pageRenderingOperationTracker.startRendering();
    }


    private void drainUncompletedRenderingOperations()
    {
        if(!_uncompletedRenderingOperations.isEmpty())
        {
            if(null == _abandonedRenderingOperations)
            {
                _abandonedRenderingOperations =
                    new ArrayList(_uncompletedRenderingOperations.size());
            }

            // Copies from the live values view of the map before the map is cleared; in the
            // reverse order nothing would be copied.
            _abandonedRenderingOperations.addAll(
                getUncompletedOperations());

            _uncompletedRenderingOperations.clear();
        }
    }

    private Collection getUncompletedOperations()
    {
        // A live view backed by the map, not a copy, so callers must use it under the lock and not
        // hold it across changes.
        return _uncompletedRenderingOperations.values();
    }

    /**
     * Same test as isDone but without taking the lock, for use inside code that already holds it.
     */
    private boolean allOperationsComplete()
    {
        return _uncompletedRenderingOperations.isEmpty();
    }

    private ViewElementRequest createRegisteredRenderingOperation(
        String adapterID,
        String viewElementID,
        String type)
    {
        ViewElementRequest request =
            new ViewElementRequest(
                adapterID,
                viewElementID,
                type);

        getLog().log(Log.INFO, "created request: ", request);

        // Map.put returns any request it displaced under the same key; the old one is dropped from
        // tracking and only logged.
        ViewElementRequest oldRequest =
            (ViewElementRequest)_uncompletedRenderingOperations.put(
                request.getKey(),
                request);

        if(null != oldRequest)
        {
            getLog().log(_INFO_LOG_LEVEL,
                "duplicate element already registered:", oldRequest);
        }

        return request;
    }

    private ViewElementRequest findOrCreateRegisteredRenderingOperation(
        String adapterID)
    {
        // The lookup key is adapterID, so an element is found only when its getKey() returns that
        // ID; otherwise a second entry is created.
        ViewElementRequest request =
            (ViewElementRequest)_uncompletedRenderingOperations.get(
                adapterID);

        if(null == request)
        {
            if(VERBOSE_SURPRISE_REGRISTRATIONS)
            {
                getLog().log(
                    Log.ERROR,
                    "**\n**\n**\n** WARNING **\n**\n** SURPRISE REGISTRATION HERE\n**\n**");
            }
            getLog().log(
                _INFO_LOG_LEVEL,
                "got request to set UNREGISTERED ViewElementRequest ",
                adapterID,
                " to running or done");

            request =
                createRegisteredRenderingOperation(
                    adapterID,
                    "unknown element id",
                    "unknown type");
        }

        return request;
    }

    /**
     * The log is fetched from the session on first use and then cached.
     */
    private Log getLog()
    {
        if(null == _log)
        {
            _log = _ssm.getLog(this);
        }

        return _log;
    }

    public void clientFinished()
    {
        // The client declares the page finished; rendering ends at once, whatever is outstanding,
        // and any pending deferred close is cancelled.
        synchronized(_lock)
        {
            getLog().log(Log.INFO, "clientFinished()");
            pageRenderingComplete();
        }
    }

    private static class CloserAssistant
        implements ThreadFactory
    {
        /**
         * Core thread count of the shared executor, 2 by default.
         */
        private static final int CLOSER_POOL_SIZE =
            PropertyHelper.getPropertyAsInt(
                "wrs.mrpt.poolSize",
                2);

        private static final int PARTIAL_PAGE_CLOSE_DELAY_SEC =
            PropertyHelper.getPropertyAsInt(
                "wrs.mrpt.partialPageCloseDelaySec",
                30);

        private static int _nextThreadNum;
        private static ScheduledThreadPoolExecutor _scheduledExecutor;

        /**
         * Synchronized so that concurrent thread creation gets distinct numbers. Daemon threads do
         * not keep the JVM alive while closes are pending.
         */
        public synchronized Thread newThread(Runnable r)
        {
            String name = "mrpt closer #" + _nextThreadNum++;
            Thread rval = new Thread(r, name);
            rval.setDaemon(true);

            return rval;
        }
        
        /**
         * The executor is created on first use with this object as its thread factory, so closer
         * threads carry the "mrpt closer #" names.
         */
        synchronized ScheduledThreadPoolExecutor getScheduledExecutor()
        {
            if(null == _scheduledExecutor)
            {
                _scheduledExecutor = new ScheduledThreadPoolExecutor(
                    CLOSER_POOL_SIZE,
                    this);
            }

            return _scheduledExecutor;
        }

    }


    public void setRegistrationMode(int mode)
    {
        // Accepts only values from 1 to 2, i.e. the two mode constants; anything else is rejected
        // before the lock is taken.
        if(mode < PRE_REGISTER_MODE
        || mode > LATE_REGISTER_MODE)
        {
            throw new IllegalArgumentException(
                "CODE BUG: Improper argument(" + mode + ")");
        }

        synchronized(_lock)
        {
            _registrationMode = mode;

            if(LATE_REGISTER_MODE == mode)
            {
                getLog().log(
                    Log.INFO,
                    "Noting LATE register mode");
            }
        }
    }

    public static final int PRE_REGISTER_MODE = 1;
    public static final int LATE_REGISTER_MODE = 2;

    private class LateRegistrationDeferredCloser
        implements Runnable
    {
        /**
         * Runs from setDone while the session lock is held; the scheduled task itself waits for
         * that lock when it fires.
         */
        private void start()
        {
            getLog().log(
                Log.INFO,
                "Deferred close scheduled");

            ScheduledThreadPoolExecutor executor =
                _closerAssistant.getScheduledExecutor();

            executor.schedule(
                this,
                CloserAssistant.PARTIAL_PAGE_CLOSE_DELAY_SEC,
                TimeUnit.SECONDS);

        }

        public void run()
        {
            ensurePageRenderingComplete();
        }

        private void ensurePageRenderingComplete()
        {
            synchronized(_lock)
            {
                // An identity check: only the closer that is still current completes the page, so
                // one that was cleared by setRunning or replaced by a later setDone becomes a
                // no-op.
                if(this == _lateRegistrationDeferredCloser)
                {
                    getLog().log(
                        Log.INFO,
                        "Deferred PageRenderingComplete() in process.");

                    pageRenderingComplete();
                }
                else
                {
                    getLog().log(
                        Log.DEBUG,
                        "Deferred PageRenderingComplete() NOTHING TO DO.");
                }
            }
        }
    }

    private static class PageRenderingOperationTracker
    {
        /**
         * True from startRendering until endRendering, and keeps renderBegins from being sent
         * twice for one page.
         */
        private boolean _isRendering = false;
        private QueryConnectorClientInterface _queryConnectorClient;
        /**
         * Shared by every tracker in the JVM, so transaction IDs count pages across all sessions.
         */
        private static int _transactionIDCount = 0;
        private String _transactionID;
        private SessionScopeManager _sessionScopeManager;

        PageRenderingOperationTracker(
            SessionScopeManager sessionScopeManager,
            QueryConnectorClientInterface queryConnectorClient)
        {
            _queryConnectorClient = queryConnectorClient;
            _sessionScopeManager = sessionScopeManager;
        }

        void setQueryConnectorClient(
            QueryConnectorClientInterface qcci)
        {
            // Only the first non-null client is accepted; later calls never replace it.
            if(null == _queryConnectorClient && null != qcci)
            {
                _queryConnectorClient = qcci;
            }
        }

        boolean hasStartedRendering()
        {
            return _isRendering;
        }

        /**
         * Returns true only on the transition into rendering. Example: the first setRunning of a
         * page returns true with ID "pageRendering1" if the shared counter was 0; later calls
         * return false until endRendering.
         */
        boolean startRendering()
        {
            if(_isRendering)
            {
                return false;
            }

            _isRendering = true;
            // With no client the begin notice is skipped and only a warning is logged, but the
            // page is still marked as rendering.
            if(null == _queryConnectorClient)
            {
                getLog().log(
                    Log.WARN,
                    "null QueryConnectorClient!");
            }
            else
            {
                getQueryConnectorManager().renderBegins(_queryConnectorClient);
            }

            dumpRom("startRendering");
            _transactionID = "pageRendering" + ++_transactionIDCount;

            return true;
        }

        private void dumpRom(String taskIdentifier)
        {
            // Each missing link in the session-to-renderer chain quietly skips the debug dump.
            if(null == _sessionScopeManager)
            {
                return;
            }

            OpenReportManager manager = _sessionScopeManager.getOpenReportManager();

            if(null == manager)
            {
                return;
            }

            OpenReport report = manager.getCurrentOpenReport();
            if(null == report)
            {

                return;
            }

            WebReportInterface renderer =
                report.getWebReport();

            if(null == renderer)
            {
                return;
            }

            renderer.debugDumpROM(taskIdentifier);
        }

        public String toString()
        {
            // Null until the first startRendering, so toString of the outer tracker prints "null"
            // before any rendering.
            return _transactionID;
        }

        void endRendering()
        {
            // Cleared first so a later setRunning can start a new page even if the steps below
            // throw.
            _isRendering = false;
             if(null == _queryConnectorClient)
            {
                getLog().log(
                    Log.WARN,
                    "null QueryConnectorClient!");
            }
            else
            {
                getQueryConnectorManager().renderEnds(_queryConnectorClient);
            }

            // Problems recorded for the renderer are handled only after the query connector
            // manager has been told that rendering ended.
            dumpRom("endRendering");

            // Pending renderer problems are processed once page rendering has ended.
            RendererState rendererStateForCleanup = (RendererState)_sessionScopeManager.getRendererStateForCleanup();
            if (rendererStateForCleanup != null)
            {
                rendererStateForCleanup.processProblems();
            }
        }

        private QueryConnectorManager getQueryConnectorManager()
        {
            return _sessionScopeManager.getQueryConnectorManager();
        }

        private Log getLog()
        {
            // Looked up on each call rather than cached, unlike the outer tracker's log.
            return _sessionScopeManager.getLog(this);
        }
    }
}
