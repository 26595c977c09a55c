/*
 * Finds the scheduling and batch server components for one user session, driven by scheduling
 * properties read once into static fields. Each instance fills its repository id and metadata
 * object store lazily through init on first need, and both values feed every MetaUtilities lookup.
 * The selection code derived from the properties decides which scheduler servers are listed.
 * determineIfSchedulingIsInSMC only reports and logs whether any exist, while
 * getSchedulerComponent and getBatchServerComponent pick one through resolveServerComponent and
 * keep it in the instance. Static flags let only the first resolution of each kind list the
 * candidate names.
 */
package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.scheduler.api.oma.MetaUtilities;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The access point to services from the scheduling add-in.
 */
public class LowLevelScheduleServices {
    /**
     * When true, the diagnostics in determineIfSchedulingIsInSMC are logged at WARNING instead of
     * INFO.
     */
    public static final boolean VERBOSE_SCHEDULE_STARTUP 
        = PropertyHelper.getPropertyAsBool("wrs.scheduling.verboseScheduleStartup", false);
    
    /**
     * Consulted only when scheduling is enabled and the in-process scheduler is not used; true
     * requests selection code 100 instead of 101.
     */
    private final static boolean ALLOW_ANY_SCHEDULE_SERVER
        = PropertyHelper.getPropertyAsBool ("wrs.scheduling.allowAnyScheduleServer",
                      /*default*/ false );
    /**
     * When false, useInProcessScheduler yields false, determineIfSchedulingIsInSMC returns false,
     * and getScheduleServerSelectionCode throws.
     */
    private static final boolean SCHEDULING_ENABLED = 
        PropertyHelper.getPropertyAsBool("wrs.scheduling.enabled", false);
    
    private static final String SERVER_TYPE_IN_PROCESS = "inprocess";
    private static final String SERVER_TYPE_PLATFORM   = "platform";
    /**
     * Compared case-insensitively with "inprocess" only; any other value, including "platform",
     * takes the non-in-process path.
     */
    private static final String SCHEDULING_SERVER_TYPE
        = PropertyHelper.getProperty ("wrs.scheduling.serverType", SERVER_TYPE_IN_PROCESS);  

    /**
     * True if the property wrs.scheduling.serverType is "inprocess".
     * The value is computed once, so a change of the property
     * needs a server restart.
     */
    private static Boolean USE_IN_PROCESS_SCHEDULER;
    
    private static final String BATCH_SERVER_COMPONENT_NAME_PROP = "wrs.scheduling.batchServerComponentName";
    /**
     * When this holds no non-empty name, resolveServerComponent simply returns the first listed
     * component.
     */
    private static final String EXPECTED_BATCH_SERVER_COMPONENT_NAME
    = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(BATCH_SERVER_COMPONENT_NAME_PROP);
    private static final String SCHEDULER_SERVER_COMPONENT_NAME_PROP = "wrs.scheduling.schedulingServerComponentName";
    private static final String EXPECTED_SCHEDULER_SERVER_COMPONENT_NAME 
        = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(SCHEDULER_SERVER_COMPONENT_NAME_PROP);

    private static boolean NEED_TO_LOG_BATCH_SERVER_COMPONENT = true;
    private static boolean NEED_TO_LOG_SCHEDULE_SERVER_COMPONENT = true;
    
    private SessionScopeManager _session;
    /**
     * Built by init as "A0000001." followed by the first eight characters of a repository object
     * id.
     */
    private String _reposId;
    /**
     * Stays null when the repository has no root folders, and then every getJomaStore call runs
     * init again.
     */
    private MdObjectStore _jomaStore;
    
    /**
     * Kept after the first successful resolution; a failed lookup leaves it null, so the next call
     * retries.
     */
    private ServerComponent _schedulerComponent;
    private ServerComponent _batchServerComponent;

    public static final boolean VERBOSE = true;
    public static final boolean NOT_VERBOSE = false;

    public static boolean isSchedulingEnabled(){
        return SCHEDULING_ENABLED;
    }
    
    public static boolean useInProcessScheduler(){
 
        // Computed on the first call only; with scheduling disabled the answer is false whatever
        // the server type says.
        if (USE_IN_PROCESS_SCHEDULER == null) {
            if(isSchedulingEnabled()){
                USE_IN_PROCESS_SCHEDULER = SCHEDULING_SERVER_TYPE.equalsIgnoreCase (SERVER_TYPE_IN_PROCESS)
                ? Boolean.TRUE
                : Boolean.FALSE;
            }
            else{
                //scheduling is disabled
                USE_IN_PROCESS_SCHEDULER = Boolean.FALSE;
            }
        }
        return USE_IN_PROCESS_SCHEDULER;
    }

    
    /**
     * Constructor
     * Keeps the specified session for later lookups.
     */
    public LowLevelScheduleServices(SessionScopeManager session){
        _session = session;
    }
    
    /**
     * @return the object store, initializing it on first use.
     * @throws Exception
     */
    public MdObjectStore getJomaStore() throws Exception {
        
        // A null store makes each call rerun init, which also refreshes _reposId.
        if (_jomaStore == null)
            init();
        
        return _jomaStore;
    }

    /**
     * @param repos - the OMIRepositoryInterface for which to get the store
     * @return The object store for this repository, or null if it has no root folders.
     * @throws CitationRepositoryException
     * @throws RemoteException
     * @throws ServiceException
     */
    public static MdObjectStore getJomaStore(OMIRepositoryInterface repos) 
    throws CitationRepositoryException, RemoteException, ServiceException{
        MdObjectStore jomaStore;
        // Only the first root folder is used; its entity must be a Root whose store is an
        // MdObjectStore, or the casts throw ClassCastException.
        List rootFolders = repos.getRootFolders();
        if(rootFolders.isEmpty()){
            jomaStore = null;
        }else{
            FolderInterface aRootFolder = (FolderInterface)rootFolders.get(0);
            Root jomaObj = (Root)aRootFolder.getRepositoryEntity();
            jomaStore = (MdObjectStore)jomaObj.getObjectStore();
        }
        return jomaStore;
    }
    
    /**
     * @return The id of the repository managed in this session.
     * @throws Exception
     */
    public String getReposId() throws Exception {
        // init fills both fields, so whichever getter runs first also fills the other.
        if(_reposId == null)
            init();
        return _reposId;
    }
    
    private String serverSelectionCodeToStr(int code){
        
        final String rval;
        
        // Used only to label the selection code in the diagnostic message.
        switch (code){
        case 100:
            rval = "Any scheduler (use with caution)";
            break;
            
        case 105:
            rval = "SAS In-Process Services";
            break;
            
        case 101:
            rval = "Platform Process Manager";
            break;

        default:
            rval = "UNKNOWN SCHEDULER CODE -- this is a bug";
            break;
            
        }
        
        return rval;
    }
    
    /**
     * Returns the scheduler selection code for the configured scheduler type.
     */
    private int getScheduleServerSelectionCode() throws WRSSchedulerException{
    	
    	int rval;
    	
    	// Example: enabled with type "inprocess" gives 105; enabled with type "platform" and
    	// allowAnyScheduleServer true gives 100; the same with it false gives 101.
    	if(isSchedulingEnabled()){
    	    if (useInProcessScheduler()) {
    	    	rval = 105;
    	    } else if (ALLOW_ANY_SCHEDULE_SERVER) {
    	    	rval = 100;    	
    	    } else {
    	    	rval = 101;
    	    }
    	    
    	}else{
            throw new WRSSchedulerException("Scheduling is disabled in this environment; see property wrs.scheduling.enabled");
    	}
        return rval;
    }

    /**
     * Returns true if there are one or more ScheduleServer components in SMC
     * that could run a report.
     * 
     * There can be one or more SchedulingServer companion components under 
     * the SA "In Process Services" BatchServer (as an "In-Process Definition").
     * 
     * There can be one or more SchedulingServer companion components under
     * the SA "Platform Process Manager" BatchServer (as an "External
     * Definition").
     */
    public boolean determineIfSchedulingIsInSMC(){
        
        boolean rval = false;
                
        //log levels
        int logLevel = VERBOSE_SCHEDULE_STARTUP ? Log.WARNING : Log.INFO;
        
        // Every failure below, including a failing init or a disabled-scheduling exception, is
        // caught and logged and leaves the result false.
        Log log = _session.getLog(this);
        
        if(!isSchedulingEnabled()){
            log.log(logLevel, "scheduling is disabled (property: wrs.scheduling.enabled)");
            return false; //scheduling not in SMC
        }
        
        try{
            int code = getScheduleServerSelectionCode();
            
            List schedulerServers
            = MetaUtilities.getSchedulerServers(code, getJomaStore(), 
                getReposId());
            // A null list is treated as empty, so the diagnostics still report zero servers.
            if(schedulerServers == null){
                //should not happen- we're expecting an empty list in this case
                schedulerServers = new ArrayList(0);
            }
            rval = ! CommonUtils.isEmpty(schedulerServers); 
            
            // Only the in-process code warns about several definitions, and it raises logLevel to
            // WARNING, so the diagnostics below are also logged at that level.
            if(rval && code == 105 && schedulerServers.size() > 1){
                //more than one in-process definition: warn
                logLevel = Log.WARNING;
                String msg = _session.getL10N().processFormat("wrs.schedulemanager.multipleInProcessDefWarning.fmt.txt",
                    Integer.toString(schedulerServers.size()), 
                    SCHEDULER_SERVER_COMPONENT_NAME_PROP, 
                    BATCH_SERVER_COMPONENT_NAME_PROP );
                log.log(logLevel, msg);
                
            }
            
            // Each server is appended as "id / name, ", and the trailing separator is cut; for
            // example, two servers give "A / one, B / two".
            if(log.willLog(logLevel)){
                StringBuilder detail = new StringBuilder();
                try{    
                    for(Iterator iterator = schedulerServers.iterator(); iterator.hasNext(); ) {
                        ServerComponent server = (ServerComponent)iterator.next(); 
                        String id = server.getFQID();
                        String name = server.getName();
                        detail.append(id).append(" / ").append(name).append(", ");
                    }
                    if(schedulerServers.size() > 0){
                        detail.setLength(detail.length() - 2);
                    }
                    String msg = _session.getL10N().processFormat(
                            "wrs.schedulemanager.scheduleServerDiagnostics.fmt.txt",
                            Integer.toString(schedulerServers.size()),
                            serverSelectionCodeToStr(code),
                            detail);
                    log.log(logLevel, msg);
                }
                catch(Exception e){
                    // A failure while reading a server logs what was gathered so far but does not
                    // change the result.
                    log.log(logLevel, "DEBUG LOGGING: failure looking for schedule servers. "
                            + "data found before exception [ ", detail, "]", e );
                }
            }
        }
        catch(Exception e){
            log.log(logLevel, e);
        }     
        return rval;
    }
    
    /**
     * Returns the catalog scheduling server component to be used
     * for the current user.
     */
    public ServerComponent getSchedulerComponent() throws Exception {
        
        if( _schedulerComponent == null){
            
            // The lookup uses the same selection code as determineIfSchedulingIsInSMC, so it
            // throws when scheduling is disabled.
            List schedulerServers 
            = MetaUtilities.getSchedulerServers(getScheduleServerSelectionCode(), getJomaStore(), 
                    getReposId());
            
            if (CommonUtils.isEmpty(schedulerServers)) {
                String msg = _session.getL10N().getString( "wrs.schedulemanager.configErrorScheduleServerNotInSMC.txt");
                throw new WRSSchedulerException(msg);
            }
            // Picks the configured name if one is set, else the first entry; the static flag lets
            // only the first resolution list the candidates.
            _schedulerComponent = resolveServerComponent(schedulerServers, "getSchedulerComponent()", 
                    EXPECTED_SCHEDULER_SERVER_COMPONENT_NAME, NEED_TO_LOG_SCHEDULE_SERVER_COMPONENT);
            if(NEED_TO_LOG_SCHEDULE_SERVER_COMPONENT){
                NEED_TO_LOG_SCHEDULE_SERVER_COMPONENT = false;
            }
        }
        return _schedulerComponent;
    }
    
    public String getSchedulerComponentName() throws Exception {
        ServerComponent schedulerComponent = getSchedulerComponent();
        // Any failure from getSchedulerComponent, such as a configuration error, reaches the
        // caller unchanged.
        return schedulerComponent.getName();
    }
    
    private final static boolean DEBUG_FORCE_SCHEDULING_EXCEPTION
    = PropertyHelper.getPropertyAsBool ("wrs.debug.forceSchedulingException",
            /*default*/ false );

    /**
     * Returns the catalog batch server component to be used for the
     * specified session.
     */
    /*package local*/ ServerComponent getBatchServerComponent() throws Exception{
        
        // With the debug property set, every call fails before any lookup or caching.
        if(DEBUG_FORCE_SCHEDULING_EXCEPTION){
            throw new WRSSchedulerException("DEBUG: FORCING EXCEPTION TO DEBUG" +
            		" the 'I looked at an error and was logged out' PROBLEM");
        }
        
        if(_batchServerComponent == null){
            List batchServers
            = MetaUtilities.getBatchServers( 
                    2, 
                    11, 
                    getJomaStore(), getReposId());
            
            // An empty result raises the same localized configuration message as the scheduler
            // lookup.
            if (CommonUtils.isEmpty(batchServers)) {
                String msg = _session.getL10N().getString( "wrs.schedulemanager.configErrorScheduleServerNotInSMC.txt");
                throw new WRSSchedulerException(msg);
            }
            _batchServerComponent = resolveServerComponent(batchServers, "getBatchServerComponent()", 
                    EXPECTED_BATCH_SERVER_COMPONENT_NAME, NEED_TO_LOG_BATCH_SERVER_COMPONENT);
            if(NEED_TO_LOG_BATCH_SERVER_COMPONENT){
                NEED_TO_LOG_BATCH_SERVER_COMPONENT = false;
            }
        }
         return _batchServerComponent;
    }
    
    /**
     * utility for two similar in-process functions.  This routine logs the
     * table of possible servers.
     */
    private ServerComponent resolveServerComponent(List serverComponents, String operationDescription, 
    		String expectedServerComponentName, boolean needToLog){
        
        ServerComponent rval = null;
        // Holds the names gathered for the warning and info messages; a component whose getName
        // throws is skipped and left out.
        List locatedNames = new ArrayList(serverComponents.size());
        
        // The list is logged only when the caller asks for it and INFO logging is enabled.
        needToLog = needToLog && _session.getLog(this).willLog(Log.INFO);
        boolean knowExpectedName = CommonUtils.isNotEmpty( expectedServerComponentName );
        
        Iterator serverComponentsIter = serverComponents.iterator();
        while(serverComponentsIter.hasNext()){
            try{
                //server components that fail to be read are skipped
                ServerComponent serverComponent = (ServerComponent)serverComponentsIter.next();
                String thisServerCompName = serverComponent.getName();
                locatedNames.add( thisServerCompName );
                // On a match with logging wanted, the loop keeps going to gather every name, so
                // among duplicates the last match wins; without logging it stops at the first.
                if(knowExpectedName && expectedServerComponentName.equals(thisServerCompName)){
                    rval = serverComponent;
                    if(needToLog){
                        continue;
                    }
                    break;
                }
            }
            catch(Exception e){
                continue;
            }
        }
        
        // A configured name that is missing is always warned about, then the first component is
        // used; for example, expecting "B" among "A" and "C" logs a warning and returns "A".
        if(knowExpectedName && rval == null ){
            String msg = _session.getL10N().processFormat( "wrs.schedulemanager.unexpectedSchedulingServerName.fmt.txt", 
                    operationDescription, expectedServerComponentName, locatedNames );
            //since we were supposed to find a value, this is a higher priority that looking at the other names
            _session.getLog(this).log(Log.WARNING, msg);
        }
        
        if(rval == null){
            // Falls back to index 0 even if reading that component's name failed during the loop.
            rval = (ServerComponent)serverComponents.get(0);
        }
        
        if(needToLog){
            // If reading the chosen component's name fails, only the info message is skipped.
            try{
                String msg = _session.getL10N().processFormat( "wrs.schedulemanager.displayListOfSchedulingServerNames.fmt.txt", 
                        operationDescription, rval.getName(), locatedNames );
                _session.getLog(this).log(Log.INFO, msg);
            }
            catch(RemoteException e){
                //ignored
            }
        }
        return rval;
    }

    private static final boolean USE_NEW_INIT_APPROACH
    = PropertyHelper.getPropertyAsBool ("wrs.scheduling.initNewApproach",
            /*default*/ true );

    //runs lazily when the store or repository id is first needed
    private void init() throws Exception{
        // The property defaults to true, so the home-folder approach runs unless it is turned off.
        if(USE_NEW_INIT_APPROACH){
            initNewApproach();
        }
        else{
            initOrigApproach();
        }
    }
    
    private void initNewApproach() throws Exception {
        //gets the repos id out of the home folder; falls back to the
        //original approach on failure
        try{
            // Both the foundation repository and the user's home folder come from the session's
            // Server.
            OMIRepositoryInterface infoServiceRepos = Server.getServer(_session).getFoundationRepository();
            
            FolderInterface homeFolder = Server.getServer(_session)
                                                    .getMyFolder(UserFolderType.MYFOLDER);
            // The id needs at least eight characters; a shorter one throws here and sends control
            // to the fallback.
            String   idInRepos   = homeFolder.getReposId();
            final String reposPortion = idInRepos.substring(0, 8);
            // Example: an id of "ABCD1234.XYZ" gives "A0000001.ABCD1234".
            _reposId = new StringBuffer().append("A0000001.").append(reposPortion).toString();
            
            // If this throws after _reposId is set, the fallback overwrites both fields.
            _jomaStore = getJomaStore(infoServiceRepos);
        }
        catch(Exception e){
            Log log = _session.getLog(this);
            log.log(Log.INFO, 
                    "Unexpected failure, attempting backup algorithm", e);
            try{
                initOrigApproach();
                log.log(Log.INFO, "backup approach worked, continuing");
            }
            catch(Exception e2){
                log.log(Log.WARNING, "Scheduling initialization failed, 2 exceptions occurred: ",
                        e, e2);
                // When the fallback also fails, both exceptions are logged and the first is
                // rethrown to the caller.
                throw e;
            }
        }
    }
    
    private void initOrigApproach() throws Exception{
        // Gets the same two values from the bursting directory instead: its metadata supplies the
        // id and its info service repository supplies the store.
        PathHelper pHelper = _session.getPathHelper();

        CitationUrl burstUrl = pHelper.getWRSBurstingDir();
        CitationDirectoryInterface burstDir 
        = AdapterFactory.getDirectory(burstUrl, _session);
        MetadataInterface burstDirMetadata 
        = (MetadataInterface)burstDir.getImpl().getMetadataObject();
        OMIRepositoryInterface infoServiceRepos
        = burstDir.getInfoServiceRepository();
        
        String   idInRepos   = burstDirMetadata.getReposId();
        // The same eight-character precondition applies as in initNewApproach.
        final String reposPortion = idInRepos.substring(0, 8);
        _reposId = new StringBuffer().append("A0000001.").append(reposPortion).toString();
        
        _jomaStore = getJomaStore(infoServiceRepos);
    }
}
