package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.config.BuildDataFactory;
import com.ralnoro.apps.citation.model.repository.Factory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.SBIPImageLoader;
import com.ralnoro.apps.citation.model.user.AsyncTaskManager;
import com.ralnoro.apps.citation.model.user.MailCarrier;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CancellableRunnable;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.apps.citation.util.thread.Throttle;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.render.batch.AbstractGenerationDirective;
import com.ralnoro.report.render.batch.GenerationDirectiveInterface;
import com.ralnoro.report.render.batch.GenerationException;
import com.ralnoro.report.render.batch.GenerationFactory;
import com.ralnoro.report.render.batch.GenerationInterface;
import com.ralnoro.report.output.management.batch.core.BatchDriver;
import com.ralnoro.report.render.RenderContextFactory;
import com.ralnoro.report.render.ReportCancelledException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * BatchReportCreation encapsulates the logic needed to create a report.
 * 
*/
public final class BatchReportCreation {
    /**
     * Seconds passed as the third argument of the per-session batch throttle built in
     * getBatchThrottle; read once at class load from a property, defaulting to 300.
     */
    static final int _BATCH_THROTTLE_TIME_SEC =
                         PropertyHelper.getPropertyAsInt("wrs.model.report.pregeneratedThrottleSec",
                                                         300);
    /**
     * Default mode for execute(): when the property is absent, generation runs asynchronously.
     * isRenderingSynchronously also derives its answer from this value.
     */
    static final boolean _GENERATE_ASYNC = 
        PropertyHelper.getPropertyAsBool("wrs.model.report.pregeneratedCreationAsync",
                                         /*default=*/true);
    /**
     * Localization key for the warning that assertFailure logs with the exception.
     */
    private static final String _EXCEPTION_GENERATING_BATCH_REPORT =
                 "wrs.model.report.exception.generating.batch.report.txt";
    private final SessionScopeManager __sessionScopeManager;
    private final Log __log;
    private final L10N __l10n;
    private final CancellableRunnable __worker;
    private final StatusManager __statusManager;
    

    // ctor: set up the directive, the status tracking and the worker
    public BatchReportCreation(SessionScopeManager sessionScopeManager,
          CitationFileInterface file){
        // The log and localizer must be assigned before the StatusManager is built, because its
        // constructor receives them through getLog() and getL10N().
        __sessionScopeManager = sessionScopeManager;
        __log = sessionScopeManager.getLog(this);
        __l10n = sessionScopeManager.getL10N();

        //setup the manager for determinging success/failure
        Directive directive = new Directive();
        // The directive's requested operations (HTML and PDF) become the keys the status manager
        // tracks, so overall success depends on both being reported as succeeded.
        __statusManager = 
            new StatusManager(getLog(), getL10N(), directive.getEnabledOperations());

        //creator and managr of the working thread for report generation
        __worker = new BatchGenerator(file, directive);
    }

    // log the exception and record it as a failure.
    final void assertFailure(Exception exception){
        // Logs a localized warning with the exception, then records the exception in the failure
        // list, which later triggers the failure mail in run's finally block.
        getLog().log(Log.WARN, getL10N().getString(_EXCEPTION_GENERATING_BATCH_REPORT), exception);
        // Recording the exception does not change any per-instruction status; an instruction that
        // never reported stays null and also counts as failed.
        getStatusManager().setException(exception); 
    }
    
    public final void execute(){
        execute(_GENERATE_ASYNC);
    }
    
    /**
     * Returns null in asynchronous mode because the outcome is unknown when the task is handed
     * off. In synchronous mode it runs the worker on the caller's thread and returns the overall
     * status: true only if every tracked instruction reported success.
     */
    public final Boolean execute(boolean asyncExecution){ 
        Boolean rval;
        if (asyncExecution){
            // The worker is queued with the session so generation continues after this call
            // returns.
            AsyncTaskManager.instance().executeAsynchronously(getSessionScopeManager(),
                                                              getWorker());
            rval = null;
        } else {
            getWorker().run();
            rval = getStatusManager().getStatus();
        }
        return rval;
    }
         
    // accessor: trace facility
    final Log getLog(){
    	return  __log;
    }
    
    // accessor: session information
    final SessionScopeManager getSessionScopeManager(){
        return __sessionScopeManager;
    }

    final StatusManager getStatusManager(){
        return __statusManager;
    }
    
    //accessor
    private final L10N getL10N(){
        return __l10n;
    }
    

    //accessor:
    private final CancellableRunnable getWorker(){
        return __worker;
    }
    
    final private class BatchGenerator implements CancellableRunnable 
                                                , QueryConnectorClientInterface {
        /**
         * The query connector is opened here, when the creation object is built, rather than when
         * run starts; the same connector is later passed into the render context.
         */
        BatchGenerator(CitationFileInterface file, GenerationDirectiveInterface directive){
           __file = file;       
           __directive = directive;
           __queryConnector = QueryCachePolicy.openBatchQueryConnector(); 
           // The cancellation agent is handed to the generator in generateBatchReport, so cancel()
           // can reach a generation already in progress.
           __cancellationAgent = new CancellationAgent(getSessionScopeManager());
        }
        
        // method: CancellableRunnable
        public void cancel(){
            // Only signals the agent; the running generation must notice the request.
            getCancellationAgent().initiateCancellation();
        }

        // method Runnable
        public synchronized void run(){
            
            // Marks the start time against which the first event and the total batch time are
            // measured in getEvents.
            getStatusManager().initializeTimeTracking();
            
            // The tracker is created with this generator as its client, which supplies the query
            // connector and category.
            MultiRequestPageTracker mrpt = makeMultiRequestPageTracker();
            //allocate a spot in the mrpt captain's chair.
            String mytrackingID = getClass().getName();

            // Only the four checked exceptions below are recorded; in every case the finally block
            // still clears tracking and decides whether to mail.
            try {
                // The class name serves as tracking id and both names, so setRunning and setDone
                // below refer to the same entry.
                mrpt.registerRenderableObject(mytrackingID,mytrackingID,mytrackingID);
                mrpt.setRunning(mytrackingID);  //this little piggy's ready to go
                // The driver is given the file's repository lock before generation starts.
                GenerationInterface generator = GenerationFactory.getGenerator();
                ((BatchDriver) generator).setLock(getFile().getRepositoryLock());

                Map imageLoaders = new HashMap();
                // Images are resolved relative to the citation URL, with HTTP URLs suppressed; the
                // map is keyed by the loader's supported protocol so the render context can pick
                // it by protocol.
                SBIPImageLoader imageLoader = 
                    SBIPImageLoader.createRelativeImageLoader(getSessionScopeManager(),
                                                              getFile().getCitationUrl());
                imageLoader.suppressHttpUrl();
                imageLoaders.put(SBIPImageLoader.getSupportedProtocol(), imageLoader);

                // Registers the file as being batch generated; the matching remove in the finally
                // block runs whether or not generation succeeded.
                ActiveBatchMonitor.getInstance().add(getFile().getCitationUrl());
                //the real work happens here:
                generateBatchReport(generator, imageLoaders);
            
            } catch (GenerationException ge){
                // Each catch routes through assertFailure so the exception is both logged and
                // added to the failures mailed below.
                assertFailure(ge);
            } catch (MetadataException me){
            	assertFailure(me);
            } catch (ReportCancelledException rce){
                assertFailure(rce);
            } catch (CitationRepositoryException ioe){
                assertFailure(ioe);
            }
             finally {
                //release the tracking, then mail a report of any failures
                mrpt.setDone(mytrackingID);
                ActiveBatchMonitor.getInstance().remove(getFile().getCitationUrl());
                // The log entry uses this object's toString, which includes the overall status and
                // the timed event list.
                getLog().log(Log.INFO,"Batch Generation complete: ", this);
                
                // A mail is sent if any instruction is not TRUE or any failure was recorded.
                // Example: HTML reported success but PDF never reported, so PDF is still null,
                // getStatus is false and the mail goes out.
                if (!getStatusManager().getStatus() ||
                    !getStatusManager().getFailures().isEmpty()) {
                
                    String regenerate = getL10N().getString("save.reportRefreshOptions.manualRefresh.radio.txt");
                    // The product name comes from the component-name property when it is set and
                    // configured, otherwise from the build data provider.
                    String an_unknown_product =  PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured("wrs.softwareComponentName",
                                                                                                           BuildDataFactory.getBuildDataProvider().getProductName());
                    // The subject combines the product name with the localized manual-refresh
                    // label.
                    String subject = getL10N().processFormat("wrs.model.report.generate.failure.subject.fmt.txt",
                                                                   an_unknown_product,
                                                                   regenerate );                 
                    String messsage = getL10N().processFormat("wrs.model.report.generate.failure.body.body.fmt.txt",
                                                                    getFile().getUrl());
                    // The failure objects, exceptions or failed-step names, are appended to the
                    // body naming the file's URL.
                    messsage = CommonUtils.dumpWClassTypes(messsage, getStatusManager().getFailures());
                    MailCarrier mc = new MailCarrier(getSessionScopeManager());
                    mc.sendMessage(subject, messsage);
                }
            }
        }
        
        // create up a MultiRequestPageTracker
        private MultiRequestPageTracker makeMultiRequestPageTracker(){
            return 
            MultiRequestPageTracker.createTemporaryInstance(getSessionScopeManager(),
                                                            this);
        }

        //runs the generator while registered with the usage tracker and the batch throttle
        private void generateBatchReport(GenerationInterface generator, Map imageLoaders)
                throws GenerationException
                     , ReportCancelledException
                     , MetadataException
                     , CitationRepositoryException {
            try {
                // Usage and throttle registration precede generation; the finally block
                // deregisters both even when generation throws or is cancelled.
                getSessionScopeManager().getIQUsageTracker().registerUsage();
                getBatchThrottle().register();
                // The render context bundles the session context, a fresh IQ service, this
                // generator's query connector and the image loaders; the directive passed last
                // receives the per-step success and failure callbacks.
                generator.generate(RenderContextFactory.getContext(getSessionScopeManager().getSessionContext(),
                                                                   Factory.getIQHelper(getSessionScopeManager()).getNewIQService(),
                                                                   getQueryConnector(),
                                                                   imageLoaders),
                                                                   getFile().getImpl(),
                                                                   getCancellationAgent(),
                                                                   getDirective());
            } finally {
                getSessionScopeManager().getIQUsageTracker().deregisterUsage();
                getBatchThrottle().deregister();
            }
        }

        // accessor,  implemented from QueryConnectorClientInterface
        public final int getCategory(){
            return 2;
        }
    
        // CancellationAgent accessor, used to cancel the generation in progress
        public final CancellationAgent getCancellationAgent(){
            return __cancellationAgent;  
        }
    
        // interface QueryConnectorClientInterface:
        public final QueryConnector getQueryConnector(){
            return __queryConnector;
        }
    
        /**
         * Tells the tracker the connector may be closed once rendering finishes.
         */
        public boolean canBeClosedWhenRenderingComplete(){
            return  true;
        }
        
        /**
         * @return true if the generation runs synchronously
         */
        public final boolean isRenderingSynchronously(){
            // Derived from the configured default mode, not from the argument given to
            // execute(boolean).
            return !_GENERATE_ASYNC;
        }

        public String toString(){
            // Produces the file URL, SUCCESS or FAIL, then one line per recorded event with its
            // elapsed milliseconds.
            StringBuffer sb =  new StringBuffer(100);
            sb.append("file(");
            sb.append(getFile().getCitationUrl());
            sb.append("), status(");
            sb.append(getStatusManager());
            sb.append(")\n");
            sb.append(getStatusManager().getEvents());
            return sb.toString();
        }
        
        /**
         * Looks up the session's shared batch throttle, creating it on first use.
         */
        private Throttle getBatchThrottle(){
            //one throttle per session, created on first use
            SessionScopeManager sm = getSessionScopeManager();
            // Locking on the session manager keeps two generators in the same session from each
            // creating and storing their own throttle.
            synchronized (sm){
                Throttle rval = sm.getBatchCreationThrottle(); 
                if (null == rval){
                    // Created with a maximum of one and the configured throttle time in seconds.
                    rval = new Throttle(/*max=*/1,"batch create throttle", _BATCH_THROTTLE_TIME_SEC);     
                    sm.setBatchCreationThrottle(rval);
                }
                return rval;
            }     
        }
        
        //instance data
        private final CitationFileInterface __file;
        private final GenerationDirectiveInterface __directive;
        private final QueryConnector __queryConnector;
        private final CancellationAgent __cancellationAgent;

        private final GenerationDirectiveInterface getDirective(){
            return __directive;
        }
        private final CitationFileInterface getFile(){
            return __file;
        }
    } /*final private class BatchGenerator implements CancellableRunnable, QueryConnectorClientInterface*/

    //directive requesting HTML and PDF output; reports each step's outcome to the status manager
    final private class Directive extends AbstractGenerationDirective {
        
        private Map _instructionKeys;
        
        /**
         * Requests both HTML and PDF output; these two keys are what getEnabledOperations returns
         * to seed the status manager.
         */
        Directive(){
            setRequestedOperation(GenerationDirectiveInterface.KEY_INSTRUCTION_HTML, 
                                GenerationDirectiveInterface.VALUE_INSTRUCTION_HTML_ON);
            setRequestedOperation(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF,
                                GenerationDirectiveInterface.VALUE_INSTRUCTION_PDF_ON);
            
            //set a maping of the instructions to the i12n'd appropriate status strings, indexed by boolean state
            _instructionKeys = new HashMap();
            // Each array holds the failed message key at index 0 and the succeeded key at index 1,
            // matching booleanToIndex.
            _instructionKeys.put(GenerationDirectiveInterface.KEY_INSTRUCTION_HTML,
                                 new String[]{ /*index booleanToIndex(false) ==*/ "wrs.model.report.generate.html.failed.txt",
                                               /*index booleanToIndex(true)  ==*/ "wrs.model.report.generate.html.succeeded.txt"});
            _instructionKeys.put(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF,
                                 new String[]{ /*index booleanToIndex(false) ==*/ "wrs.model.report.generate.pdf.failed.txt",
                                               /*index booleanToIndex(true)  ==*/ "wrs.model.report.generate.pdf.succeeded.txt"});
        }

        private int booleanToIndex(boolean booleanState){
            return booleanState ? 1 : 0;
        }
        
        /**
         * Returns the keys of the requested operations, here HTML and PDF.
         */
        Set getEnabledOperations(){
            return getRequestedOperations().keySet();
        }
        
        /**
         * Records the step as FALSE, which also adds its localized name to the failure list.
         */
        public void fail(Key instruction){
            updatePartialStatus(instruction, Boolean.FALSE);
        }
        
        /**
         * Records the step as TRUE; overall success needs every tracked step to reach this.
         */
        public void success(Key instruction){
            updatePartialStatus(instruction,  Boolean.TRUE);
        }
        
        /**
         * Known instructions pick their message by status from the array, for example PDF with
         * true gives index 1 and the pdf succeeded key. Unknown instructions fall back to a format
         * key filled with the instruction itself. Text comes from the thread's localizer, not the
         * one held by the outer object.
         */
        private String getI18NStatusText(Key instruction, boolean status){
            L10N l10n = L10N.getThreadL10N();
            Object valpair = _instructionKeys.get(instruction); 
            if (null == valpair){
                String i12nKey = status ? "wrs.model.report.generate.unknown.event.succeeded.fmt.txt"
                                        : "wrs.model.report.generate.unknown.event.failed.fmt.txt";
                return l10n.processFormat(i12nKey, instruction);
            } else {
                return l10n.getString(((String[])valpair)[booleanToIndex(status)]);
            } 
        }

        /**
         * The Boolean is unboxed for the text lookup; callers pass only TRUE or FALSE.
         */
        private void updatePartialStatus(Key instruction, Boolean status){
            getStatusManager().setPartialStatus(instruction,
                                                getI18NStatusText(instruction, status), 
                                                status);
        }
        
    } /*final private class Directive extends AbstractGenerationDirective*/
     
    // nested class: tracks per-instruction status, failures and timed events
    static private final class StatusManager {

        //ctor
        StatusManager(Log log, L10N l10n, Set operations){
            _my_log = log;
            _my_l10n = l10n;
            _statusMap = new HashMap();
            _eventList = new ArrayList();
            //default, all fail.
            for (Iterator iter = operations.iterator(); iter.hasNext();){
                // Each operation starts as null; getStatus treats anything other than TRUE as
                // failed, so a step that never reports counts as a failure.
                _statusMap.put(iter.next(), null);
            }
        }

        //method
        private void assertFailure(Object failureObject){
            // Entries are either exceptions from assertFailure or the localized names of failed
            // steps.
            _failures.add(failureObject);
        }
        
        //accessor
        List getFailures(){
            // Callers get a read-only view, so failures can be added only through this manager.
            return Collections.unmodifiableList(_failures);
        }
        
        //method
        String getEvents(){
            // Each event shows the time since the previous event, the first one since start,
            // followed by a line with the total batch time. Example: start 1000, events at 1200
            // and 1500, now 1900 gives 200ms, 300ms and a total of 900ms.
            StringBuffer sb = new StringBuffer(100);
            long lastTime = _startTime; //initialize;
            for (Iterator iter = _eventList.iterator(); iter.hasNext();){
                Event event = (Event) iter.next();
                sb.append(event.output(lastTime));
                lastTime = event.getTime();
            }
            sb.append(new Event("Batch generation").output(_startTime));
            return sb.toString();
        }

        // accessor
        private boolean getStatus(){
            // Locks the same map that setPartialStatus updates; an empty map yields true.
            synchronized (_statusMap){
                for (Iterator iter = _statusMap.values().iterator(); iter.hasNext();){
                    if (!Boolean.TRUE.equals(iter.next())){
                        return false;
                    }
                }
            }
            return true;   
        }

        void initializeTimeTracking(){
            _startTime = System.currentTimeMillis();
        }
            
        void setException(Throwable exception){
            assertFailure(exception);
        }

        /**
         * Every report is logged as a timed event, but only instructions seeded at construction
         * change the status; others produce a warning. A repeated report overwrites the earlier
         * status, yet an earlier failure stays in the failure list, so the mail is still sent.
         */
        void setPartialStatus(Object instruction, String name, Boolean status){
            addEvent(new Event(name));
            synchronized (_statusMap){
                if (_statusMap.containsKey(instruction)){
                    _statusMap.put(instruction, status);
                    if (Boolean.FALSE.equals(status)){
                        assertFailure(name);
                    }
                } else {
                    getLog().log(Log.WARN,
                                 getL10N().processFormat(_UNRECOGNIZED_INSTRUCTION,
                                                         instruction));
                }
            }
        }
        
        //not technically i18n'd:
        public String toString(){
            // Reflects the current per-instruction status only, not the failure list.
            return getStatus() ? "SUCCESS" : "FAIL";
        }
        
        // Service method
        private void addEvent(Event event){
            _eventList.add(event);
        }
    
        //implement I18N
        private final L10N getL10N(){
            return  _my_l10n;
        }

        // access to trace facility    
        private final Log getLog(){
            return _my_log;
        }

        /**
        * Event is a Nested Helper Class
        * 
        * 
        */
        static private class Event {
                        
            /**
             * The timestamp is taken at construction, so events must be created when the step
             * finishes.
             */
            Event(String instructionName){
                _name = instructionName;
                _time = System.currentTimeMillis();
            }
            
            //accessor
            final long getTime(){
                return  _time;        
            }

            /**
             * Formats as event(name time(Nms)) followed by a newline, where N is the time since
             * lastTime; the buffer is sized to the exact output length.
             */
            final String output(long lastTime){
                final String STATUS_BREAK_LINE =  "event(";
                final String EVENT_TIME = 
                    " time(";
                final String BREAK =  "ms))\n";    
                long elapsed = _time - lastTime;
                String how_long = String.valueOf(elapsed);

                StringBuffer sb = 
                    new StringBuffer(STATUS_BREAK_LINE.length()
                                    + _name.length()
                                    + EVENT_TIME.length()
                                    + how_long.length()
                                    + BREAK.length());
                    
                sb.append(STATUS_BREAK_LINE);
                sb.append(_name);
                sb.append(EVENT_TIME);
                sb.append(how_long);
                sb.append(BREAK);
                
                return sb.toString();
            }
            
            private String _name;
            private long _time;
        }  //static private class Event

        //i18n key 
        private static final String _UNRECOGNIZED_INSTRUCTION = 
                    "wrs.model.report.unrecognized.instruction.fmt.txt";


        //instance data
        private List _eventList;
        /**
         * Initialized at declaration, unlike the other collections, so failures can be recorded
         * from the moment the manager is constructed.
         */
        private List _failures = new ArrayList();
        private long _startTime;
        /**
         * Maps each requested instruction to null, TRUE or FALSE.
         */
        private final Map _statusMap;
        private final Log _my_log;
        private final L10N _my_l10n;
    } /*static private final class StatusManager*/

    
}/*final public class BatchReportCreation */
