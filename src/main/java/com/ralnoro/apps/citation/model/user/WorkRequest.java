package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.webapp.remote.session.RemoteContextManager;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * find out if there's any other work to do (coming from a portal?) and
 * presenting back links at the appropriate times.
 * <br>
 * The parameters use 'magic' keys to relay information from one app to
 * another.
 * <br>
 * With client-based (inter-app) credentials, the request data is reached
 * through the credential and/or its session context interface.
 * <br>
 * This class pulls the values out of the credentials, etc.
 */

public class WorkRequest {

  // key to dig into the session to get the remote session request data
  private static final String KEY_CURRENT_SESSION_REQUEST =
      "saspfs_sessionrequest";  //$NON-NLS-1$
  /** Another key into remote session - this holds "remote" id
   */
  public static final String KEY_SESSIONID = "saspfs_sessionid"; //$NON-NLS-1$

  // additional key
  private static final String KEY_DOMAIN_USED = "saspfs_request_auth_domain";  //$NON-NLS-1$

  // keys for the map items coming in from the various portal apps
  private static final String KEY_BACK_LABELS =
          "saspfs_request_backlabel_list";  //$NON-NLS-1$
  private static final String KEY_BACK_URLS =
          "saspfs_request_backurl_list";    //$NON-NLS-1$
  private static final String KEY_BACK_DESCRIPTIONS =
          "saspfs_request_backdescription_list";  //$NON-NLS-1$
  private static final String KEY_REPORT_TO_RENDER =
          "saspfs_request_path_url";//$NON-NLS-1$

  static final String KEY_MAP_OF_REPORT_PROMPTS =
          "saspfs_request_report_prompts";//$NON-NLS-1$

  public static final boolean VERBOSE_LOG_WORK_REQUESTS =
          PropertyHelper.getPropertyAsBool(
                  "wrs.workrequest.verboseLog", false); //$NON-NLS-1$


   /* fields */

  private SessionScopeManager _sessionManager;
  private Log _log;

   // 'fields' for the logon data

  /**
    * is this an 'add-on' application invoked from something else?
   */
  private boolean _multiApplication;

  /**
    * labels describing the back links.
   */
  private String[] _backLabels;
  /**
    * The actual original application's url to return to.
   */
  private String[] _backURLs;
  /**
    * Descriptions of the back urls, for hover text
    * or whatever the UI wants to do with.
   */
  private String[] _backDescriptions;
  /**
    * The report the original application wants to have opened.
   */
  private String _reportToRenderPathUrlStr;

  /**
   * The (original) request path that was requested before an inter-app
   * 'portal transfer' might have occured.  The original request can be
   * 'deferred', waiting for the transfer values to be available.
   */
   private String _deferredRequestPath;


   /**
    * Parameters for the original request (stored in _deferredRequestPath).
    * Retrieve these and 'forward' on when the original request
    * -_deferredRequestPath- is executed.
    */
   private Map _deferredRequestParameters;


   /**
    * Whether this work has been recognized; see acknowledge() and reset().
    */
   private boolean _isAcknowledged = false;

   /**
     * The prompts the requested report is given.
    */
   private Map _mapOfReportPrompts;

   /**
    * map of information sent into the logon as 'sessionRequest' 'magic'
    * attribute.  Cached after the first successful retrieval.
    */
   private Map _portalRequestData;


  /**
   * Inject simulated remote request behaviors into this session.
   * The simulated values are generated from properties by
   * getFakeWorkRequestData().
   */
  public static boolean FAKE_REQUEST_ENABLED = PropertyHelper.getPropertyAsBool(
              "wrs.workrequest.fake.enabled", false);

  /**
   * Should this simulated request suppress the 'return links' normally
   * found in a request-stored map?  Remove their contents when set to true.
   */
  private static final boolean FAKE_REMOVE_RETURN_LABELS =
          PropertyHelper.getPropertyAsBool(
                  "wrs.workrequest.fake.suppressAllReturnLabels", false);

  /** just to help simplify things that return string collections */
  private static final String[] EMPTY_STRING_ARRAY = new String[0];

  /* ctf */

  /** normal ctf */
  public WorkRequest(SessionScopeManager sessionManager, CitationLogonCredential credential) {
    // Same as passing no prior work: all state comes from the credential.
    this(sessionManager, credential, null);
  }




  /** for when portal transfer logic needs to reconstruct a request */
  public WorkRequest(SessionScopeManager sessionManager, CitationLogonCredential credential, WorkRequest priorWork) {
    _sessionManager = sessionManager;
    _log = sessionManager.getLog(this);
    init(credential);
    // Prior work supplies only the deferred path, its parameters and the acknowledged flag. Report
    // path, back links and prompts come solely from the new credential.
    if(priorWork != null) {
       // combine the 'prior' and 'new' work into one
       _deferredRequestPath = priorWork._deferredRequestPath;
       if(priorWork._deferredRequestParameters != null &&
          !priorWork._deferredRequestParameters.isEmpty()) {
          // The parameters are copied, so later changes to either object's map do not affect the
          // other. An empty map stays null here.
          _deferredRequestParameters = new HashMap(priorWork._deferredRequestParameters);
       }
       _isAcknowledged = priorWork._isAcknowledged;
    }
    // The request is logged only when there is a report or deferred path to act on.
    if (isWorkToDo() && _log.willLog(infoOrWarnLogLevel())) {
      _log.log(infoOrWarnLogLevel(), this);
    }
  }


  /**
   * Has this request been acknowledged in some fashion?
   * Since things can occur multiple times in the pathway, this provides
   * a way to 'selectively ignore' some things.
   */
  public boolean isAcknowledged() {
    return _isAcknowledged;
  }


  /**
    * call when this incoming logon work is acknowledged in some fashion.
   */
  public void acknowledge() {
    _isAcknowledged = true;
  }

   /**
    * forget any inbound urls or requests -- this is 'gone' from the pathway.
    * This lets the 'next pass' through code 'trap' for any work that happened
    * down the pathway.
    */
   public void reset() {
      // Uses the setters, so reset always writes a log line through setDeferredRequestPath. Back
      // links and the multi-application flag are kept.
      setReportToRenderPathUrlStr(null);
      // The cast picks the String overload over the HttpServletRequest one.
      setDeferredRequestPath((String)null);
      setDeferredRequestParameters(null);
     _isAcknowledged = false;
   }



  /**
   * returns true if this incoming request carries a non-empty remote
   * session id parameter.
   */
  public static boolean requestContainsRemoteSessionId(HttpServletRequest request) {
    boolean rval = false;
    try {
      String sessionKey;

      sessionKey = request.getParameter(KEY_SESSIONID);

      if (CommonUtils.isNotEmpty(sessionKey)) {
        rval = true;
      }
    }
    catch (RuntimeException e) {
      // do nothing.
      // If we can't examine the inbound state for parms, we can't use it.
    }
    return rval;
  }

 /**
   * Get the key needed to get at the same-app session's information from
   * whoever sent this into our application.
   *
   */
  public static String getRemoteRequestId(HttpServletRequest request) {
    String requestKey;
    if (request != null) {
      requestKey = request.getParameter(KEY_CURRENT_SESSION_REQUEST);
    }
    else {
      requestKey = null;
    }
    return requestKey;
  }



 /**
   * return the auth domain value stored in the remote request data.
   */
  public static String getDomainPortalUserUsed(
      SessionContextInterface remoteContext, String sessionRequestKey) {
    String rval = null;
    try {
      Map portalRequest = getPortalRequestDataFromRemoteSession(
               remoteContext, sessionRequestKey, false/* leave it in the remote session */);
      if (portalRequest != null) {
        rval = (String) portalRequest.get(KEY_DOMAIN_USED);
      }
    }
    catch (RuntimeException e) {
      // do nothing; a null return indicates the value should be ignored.
    }
    return rval;
  }


  /**
    * grab the info directly out of a remote session.
    * <p>
    * Optionally removes the 'magic' key afterwards so it is only
    * processed once.
   */
  private static Map getPortalRequestDataFromRemoteSession( 
      SessionContextInterface remoteSession, String sessionRequestKey,
      boolean removeFromRemoteSession) {
    Map rval = null;
    // With an empty key, the remote session is not touched at all and null is returned.
    if (CommonUtils.isNotEmpty(sessionRequestKey)) {
      try {
        rval = (Map) remoteSession.getAttribute(sessionRequestKey);
        if(removeFromRemoteSession) {
           remoteSession.removeAttribute(sessionRequestKey);
        }
      }
      catch (Exception e) {
        // the parameter may not be available; just log the event and move on.
        SessionScopeManager.getLogWOSession(WorkRequest.class).log(
              Log.INFO,
              "PortalXfer problem, ignoring: ", //$NON-NLS-1$
              e);
          
      }
    }
    return rval;
  }


  /** When a request is doing a portal transfer, it will have a remotely
    * stored 'transaction' node holding things useful
    * for carrying along report requests, etc. between applications.
    * <p>
    * The results are cached in the members after the first retrieval.
    */
  public boolean hasRemoteRequestData() {
    boolean rval;
    try {
      // Passing nulls limits the lookup to this http session and the cache, so this check never
      // contacts or changes a remote session.
      rval = getPortalRequestData(null,null) != null; // 'leave remote session' ref == null
    }
    catch (RuntimeException notNormallyExpected) {
      // oops, something really bad happened.  Absolutely nothing to
      // be found here.
      rval = false;
    }
    return rval;
  }


  /**
    * get at the remote session request information.
    * <p>
    * Looks in this http session first (removing it from there), then in the
    * remote session if one and a key are given.
    */
   private final synchronized Map getPortalRequestData(
         SessionContextInterface remoteSession,
       String sessionRequestKey) {
     // Cache check: once any map has been found, neither session is consulted again. A null result
     // is not cached, so later calls keep trying.
     if(_portalRequestData == null) {
       // first - see if it's in MY session...
       try {
         HttpSession httpSession = _sessionManager.getHttpSession();
         _portalRequestData = (Map) httpSession.getAttribute(
                         KEY_CURRENT_SESSION_REQUEST);
         // The attribute is removed once it is read, so the data is handed over only once per
         // session. Later calls see null here and rely on the _portalRequestData cache instead.
         httpSession.removeAttribute(KEY_CURRENT_SESSION_REQUEST);
       }
       catch (RuntimeException e) {
         // FAILED to find in the session, or maybe it never existed.
         // either way, nothing to do here.
       }
       // The remote session is tried only when this session had nothing and the caller supplied
       // both a context and a key. Passing (null, null) searches only this http session.
       if (_portalRequestData == null && remoteSession != null &&
           sessionRequestKey != null) {
         _portalRequestData =
           getPortalRequestDataFromRemoteSession(remoteSession,
               sessionRequestKey,
               true // 'magic' information... value removed from remote session
               );
       }
     }
     return _portalRequestData;
  }



  /** set up values from the credential and any inter-application
   * request data.
   */
  private void init(CitationLogonCredential credential) {

     String sessionKey = null;
     if (credential != null) {
       sessionKey = credential.getBipSessionId();
     }

     // FIRST reset to Faceless logon values...

     setDefaults();

     // The inter-application lookup runs only with a session id or the fake flag. Otherwise the
     // object keeps the defaults and isMultiApplication() is false.
     if (CommonUtils.isNotEmpty(sessionKey) || FAKE_REQUEST_ENABLED) {
         // Did I get invoked from a parent/portal application?

       if( VERBOSE_LOG_WORK_REQUESTS ) {
         _log.log(Log.WARN, "** NOTE ** special debug flag requests 'verbose' logging of this class.  Promoting some 'info' messages to 'warn'"); //$NON-NLS-1$
       }

       try {

         // ---- get merged session/request data ----

         Map requestData = getPortalRequestData(null, null);
           // get directly out of 'my' session...
         if(requestData == null) {
           SessionContextInterface remoteSession = null;

           if(credential != null) {
             remoteSession= credential.getRemoteSessionContext();
           }
           // With no remote context in the credential, this application's own session context
           // stands in for it. The fake data injected below lands there.
           if (remoteSession == null) {
             // no remote session INSIDE the logon credential.
             // Use 'my/this' session to be the remote session.
             remoteSession = _sessionManager.getSessionContext();
           }


           // The remote lookup needs the request id from the credential, so with a null credential
           // only this http session is searched.
           if(credential != null) {
             String remoteRequestId = credential.getBipSessionRequestId();
             if (FAKE_REQUEST_ENABLED) {
               if(CommonUtils.isEmpty(remoteRequestId)) {
                 // Placeholder key, so fake injection works even when the credential carries no
                 // request id.
                 remoteRequestId = "FakeRequestData"; //$NON-NLS-1$
               }
               injectFakeRequestDataIntoSession(remoteSession, remoteRequestId);
             }
             requestData = getPortalRequestData(remoteSession, remoteRequestId);
           }
         }

         // ---- log resulting session/request data ----

         if (_log.willLog(Log.INFO)) {
           _log.log(Log.INFO,
                    "Received inter-application WORK REQUEST:", //$NON-NLS-1$
                 "\n\trequest key (", sessionKey, ")", //$NON-NLS-1$ //$NON-NLS-2$
                 CommonUtils.dumpWClassTypes("Resulting Map", requestData)); //$NON-NLS-1$
         }



         // ---- dissect requestData Map into member fields ----

         if (requestData != null && !requestData.isEmpty()) {
           // The back-link arrays are read in their own try block. A missing or mistyped list then
           // costs only the return links, and the report path and prompts below are still read.
           try {
             _backLabels = toStringArray((List)
                                         requestData.get(KEY_BACK_LABELS));
             _backURLs = toStringArray((List)
                                       requestData.get(KEY_BACK_URLS));
             _backDescriptions = toStringArray((List)
                                         requestData.get(KEY_BACK_DESCRIPTIONS));
             // Must follow all three conversions, because it compares the lengths of the finished
             // arrays.
             repairUnbalancedBackReferences();
           }
           catch(RuntimeException e) {
             // log it and move on.
             _log.log(Log.WARN, "Inter-app transfer (portal?) return URLs are missing! Continuing...", e); //$NON-NLS-1$
           }
           extractPathUrlFromRequest(requestData);
           setReportPrompts((Map)requestData.get(KEY_MAP_OF_REPORT_PROMPTS));

           // Set only when a non-empty map was found. An empty map is treated like no map at all.
           _multiApplication = true;
         }
         else {
           // no data coming along from application-to-application.
           _log.log(Log.INFO, "NO SPECIFIC REQUEST, going to welcome page"); //$NON-NLS-1$
           // An empty or missing map resets to defaults again, discarding anything a partial read
           // may have set.
           setDefaults();
         }

       }
       catch (Exception e) {
         // Defaults are restored before logging, so a partly filled object never survives an
         // exception.
         setDefaults();
         _log.log(Log.WARN, L10N.getL10N(_sessionManager).processFormat(
             "wrs.util.interApplicationReqFailed.fmt.txt", //$NON-NLS-1$
             e));
       }
     }
   }

  /** if the request sends unequal size arrays, pad labels and descriptions
    *  to the number of urls.
    */
  private void repairUnbalancedBackReferences() {
    int min=Integer.MAX_VALUE;
    int max=0;
    String[][] backInfo = {_backURLs, _backLabels, _backDescriptions};
    for(int i=0; i<backInfo.length; ++i) {
      String [] aBackInfo = backInfo[i];
      int len = (aBackInfo == null)? 0:aBackInfo.length;
      if(len < min) { min = len; }
      if(len > max) { max = len; }
    }
    // Runs only when the three arrays differ in length. The target length is always the number of
    // urls, so labels and descriptions are padded to match it and never cut down. With 3 urls, 1
    // label and no descriptions, both become length 3 and the gaps are filled with "".
    if(min != max) {
      // a little attempt to bring all these up to size...
      max = (_backURLs == null)? 0:_backURLs.length;
      _backLabels      = padToLen(_backLabels,      max);
      _backDescriptions= padToLen(_backDescriptions,max);
    }
  }

  private String[] padToLen(String[] source, int len) {
    // An array already as long as len, or longer, is returned unchanged. This means a surplus of
    // labels or descriptions over urls survives the repair.
    if(source != null && source.length >= len) {
      return source;
    }
    String[] rval = new String[len];
    // Padding slots hold "" rather than null, so callers can render a padded label or description
    // without a null check.
    Arrays.fill(rval, ""); //$NON-NLS-1$
    if(source != null) {
      System.arraycopy(source, 0, rval, 0, source.length);
    }
    return rval;
  }



  /** Inject simulated request information into .remoteSession.
    */
  private void injectFakeRequestDataIntoSession(SessionContextInterface remoteContext,
      String sessionRequestKey) {

    boolean willLog =  _log.willLog(infoOrWarnLogLevel());
    Map fakeData = getFakeWorkRequestData();
    try {
      // merge into existing data if there is any, otherwise use the fake data.

      Map targetData = (Map) remoteContext.getAttribute(sessionRequestKey);

      if(targetData == null) {
        targetData = fakeData;
        if (willLog) {
          _log.log(infoOrWarnLogLevel(),
                  CommonUtils.dumpWClassTypes( //$NON-NLS-1$
                          "just injected fake data into session [", fakeData));
        }
      }
      else {
        // Merge rule: existing entries win, and fake values only fill keys that are absent.
        Iterator fakes = fakeData.entrySet().iterator();
        while(fakes.hasNext()) {
          Map.Entry entry = (Map.Entry) fakes.next();
          if(! targetData.containsKey(entry.getKey())){
            targetData.put(entry.getKey(), entry.getValue());
          }
        }
        if (willLog) {
          _log.log(infoOrWarnLogLevel(),
                  CommonUtils.dumpWClassTypes(
                  "just ADDED fake data into session [", targetData)); //$NON-NLS-1$
        }
      }

      // Runs after the merge, so even real return links already in the session are removed.
      if(FAKE_REMOVE_RETURN_LABELS) {
        _log.log(Log.WARN, "Debug flag request REMOVAL OF ANY RETURN LINKS."); //$NON-NLS-1$
        targetData.remove(KEY_BACK_LABELS);
        targetData.remove(KEY_BACK_URLS);
        targetData.remove(KEY_BACK_DESCRIPTIONS);

      }

      // The map is written back even if it was changed in place, so a remote context that stores
      // copies also sees the update.
      remoteContext.setAttribute(sessionRequestKey, targetData);
    }
    catch (RemoteException e) {
      _log.log(Log.WARN, "Fake Data Injection failed", e); //$NON-NLS-1$
    }
    catch (RuntimeException e) {
      _log.log(Log.WARN, "Fake Data Injection failed", e); //$NON-NLS-1$
    }

  }

  /** generate a map of 'fake' request data...
    * <p>
    * The definition of fake values is read in from PropertyHelper items.
   */
  private Map getFakeWorkRequestData() {

     Map rval = new HashMap();
     List backLabels = new ArrayList(3);
     fakeAddIfNonNullProp(backLabels, "wrs.workrequest.fake.backLabel_1");  //$NON-NLS-1$
     fakeAddIfNonNullProp(backLabels, "wrs.workrequest.fake.backLabel_2");  //$NON-NLS-1$
     fakeAddIfNonNullProp(backLabels, "wrs.workrequest.fake.backLabel_3");  //$NON-NLS-1$
     rval.put(KEY_BACK_LABELS, backLabels);

     List backURLs = new ArrayList(3);
     fakeAddIfNonNullProp(backURLs, "wrs.workrequest.fake.backURL_1"); //$NON-NLS-1$
     fakeAddIfNonNullProp(backURLs, "wrs.workrequest.fake.backURL_2"); //$NON-NLS-1$
     fakeAddIfNonNullProp(backURLs, "wrs.workrequest.fake.backURL_3"); //$NON-NLS-1$
     rval.put(KEY_BACK_URLS, backURLs);

     List backDescs = new ArrayList(3);
     fakeAddIfNonNullProp(backDescs,"wrs.workrequest.fake.backDesc_1"); //$NON-NLS-1$
     fakeAddIfNonNullProp(backDescs,"wrs.workrequest.fake.backDesc_2"); //$NON-NLS-1$
     fakeAddIfNonNullProp(backDescs,"wrs.workrequest.fake.backDesc_3"); //$NON-NLS-1$
     rval.put(KEY_BACK_DESCRIPTIONS,backDescs);

     fakeAddIfNonNullProp(rval, KEY_REPORT_TO_RENDER,
                         "wrs.workrequest.fake.reportToRender");  //$NON-NLS-1$

     fakeAddReportPromptsIfNonNullProp(rval, KEY_MAP_OF_REPORT_PROMPTS);
     return rval;

  }



   /**
     * fake up report prompts, only if "wrs.workrequest.fake.genReportPrompts"
     * is set.
     * If property "wrs.workrequest.fake.prompt_1.key" exists, then load
     * things from pairs "wrs.workrequest.fake.prompt_#.key" and
     * "wrs.workrequest.fake.prompt_#.value", where the value is a date in
     * milliseconds.  Stop adding the very first time a 'key' goes missing.
     * Otherwise add a few arbitrary prompts.
    */
   private void fakeAddReportPromptsIfNonNullProp(Map outerMap, String key) {
     boolean shouldAdd
       = PropertyHelper.getPropertyAsBool(
           "wrs.workrequest.fake.genReportPrompts", false); //$NON-NLS-1$
     if(!shouldAdd) {
       return; // no prompt data generated
     }

     Map/*<String_key -> Object_value []>*/ prompts = new HashMap();
     // The existence of prompt_1.key alone chooses between property-driven and built-in prompts.
     String key1 = PropertyHelper.getProperty("wrs.workrequest.fake.prompt_1.key"); //$NON-NLS-1$
     if(key1 == null) {
       fakeAddArbitraryPrompts(prompts);
     }
     else {
       fakeAddWRSPropertiesBasedPrompts(prompts);
     }
     outerMap.put(key, prompts);
   }
   private void fakeAddWRSPropertiesBasedPrompts(Map/*<String_key->values[]>*/ prompts) {
     int index = 1;
     while(true) {
       String keyProp =   "wrs.workrequest.fake.prompt_" + index + ".key"; //$NON-NLS-1$ //$NON-NLS-2$
       String valueProp = "wrs.workrequest.fake.prompt_" + index + ".value"; //$NON-NLS-1$ //$NON-NLS-2$
       String key = PropertyHelper.getProperty(keyProp);
       // The first index with an empty key ends the list, so a gap stops numbering. For example,
       // prompt_1 and prompt_3 without prompt_2 yields only prompt_1.
       if(CommonUtils.isEmpty(key)) {
         break;  // first missing key ends the list
       }
       String value = PropertyHelper.getProperty(valueProp);
       try {
         // The value is epoch milliseconds. A missing or non-numeric value is logged and only that
         // prompt is skipped, and the loop goes on to the next index.
         long msecDate = Long.parseLong(value);
         java.sql.Date sqlDate = new java.sql.Date(msecDate);
         java.sql.Date[] dateArray = new java.sql.Date[1];
         dateArray[0] = sqlDate;
         prompts.put(key, dateArray);
       }
       catch(RuntimeException e) {
         _log.log(Log.ERROR, "DEBUG PROMPT ERROR",e); //$NON-NLS-1$
       }
       ++index;
     }
   }
  private void fakeAddArbitraryPrompts(Map/*<String_key->values[]>*/ prompts) {
      String key1 = "fake.prompt.key.1"; //$NON-NLS-1$
      prompts.put(key1, new Boolean[] {Boolean.TRUE});
      String key2 = "fake.prompt.key.2"; //$NON-NLS-1$
      long now = System.currentTimeMillis();
      // 86400000 ms is 24 h, so the prompt is a two-element range from yesterday to now.
      long yesterday = now - 86400000L;
      prompts.put(key2, new java.sql.Date[] {
        new java.sql.Date(yesterday),
        new java.sql.Date(now)
      });
   }



  /** Add properties to 'results' only if there is a value and
    * it's nonblank
    */
  private void fakeAddIfNonNullProp(Map results, String mapKey,
          String debugPropKey) {
    String value = PropertyHelper.getProperty(debugPropKey);
    if (CommonUtils.isNotEmpty(value)) {
      results.put(mapKey, value);
    }
  }
  private void fakeAddIfNonNullProp(List values, String debugPropKey) {
    String value = PropertyHelper.getProperty(debugPropKey);
    if (CommonUtils.isNotEmpty(value)) {
      values.add(value);
    }
  }
  /** log at warn or info level (based on verbosity setting) */
  private int infoOrWarnLogLevel() {
    // Verbose mode raises these messages from level 20000 to 30000, as the notice in init states.
    return VERBOSE_LOG_WORK_REQUESTS? Log.WARN : Log.INFO;
  }

   /** converts a list to a String array; a null list gives an empty array.
   */
  private static String[] toStringArray(List l) {
    if (l == null) {
      return EMPTY_STRING_ARRAY;
    }
    // Elements must be Strings, or toArray throws ArrayStoreException. In init, this is caught by
    // the back-link try block.
    return (String[]) l.toArray(new String[l.size()]);
  }


  /**
    * Yank the report request URL from a request map.
    */
  private void extractPathUrlFromRequest(Map requestData) {
    try {
      _reportToRenderPathUrlStr =
              (String) requestData.get(KEY_REPORT_TO_RENDER);
      if (CommonUtils.isNotEmpty(_reportToRenderPathUrlStr)) {
        _log.log(Log.INFO,
                "'portal transfer' requesting report [", _reportToRenderPathUrlStr, "]"); //$NON-NLS-1$ //$NON-NLS-2$
                }
      else {
        _log.log(Log.INFO, "'portal transfer' w/o a report to work on.  This is OK, but noteworthy.  (I checked the map for key (", //$NON-NLS-1$
                  KEY_REPORT_TO_RENDER, ")"); //$NON-NLS-1$
        // An absent path is normalized to "", so isWorkToDo treats it the same as no report.
        _reportToRenderPathUrlStr = ""; //$NON-NLS-1$
      }
    }
    catch (Exception e) {
      _log.log(Log.ERROR,L10N.getL10N(_sessionManager).processFormat(
              "wrs.util.failToInterpretTransferRequest.fmt.txt", //$NON-NLS-1$
            e));
    }
  }


  /** set default values - mainly for when something fails on a call to process
    * a work request
  */
  private void setDefaults() {
    _backLabels = null;
    _backURLs = null;
    _backDescriptions = null;
    _multiApplication = false;
    _reportToRenderPathUrlStr = ""; //$NON-NLS-1$
    _deferredRequestPath = ""; //$NON-NLS-1$
  }



  // ------- for runtime debugging

  /** format metadata items for debugging purposes, do it robustly,
    *  and return something that represents it...
    */
  public static String dumpMetadata(MetadataInterface m) {
    StringBuffer rval = new StringBuffer(300);
    try {
      // Each getter may throw, and a throw stops the dump at that point. The buffer keeps what was
      // already written, followed by the stack trace.
      rval.append("METADATA for [").append(m); //$NON-NLS-1$
      rval.append("]\n\tGetAccessControls(").append(m.getAccessControls()); //$NON-NLS-1$
      rval.append("), getCreateDate(").append(m.getCreateDate()); //$NON-NLS-1$
      rval.append("), getDescription(").append(m.getDescription()); //$NON-NLS-1$
      rval.append("), getEntityKey(").append(m.getEntityKey()); //$NON-NLS-1$
      rval.append("), getIdentities(").append(m.getIdentities()); //$NON-NLS-1$
      rval.append("), getName(").append(m.getName()); //$NON-NLS-1$
      rval.append("), getParents(").append(m.getParents()); //$NON-NLS-1$
      rval.append("), getPathUrl(").append(m.getPathUrl()); //$NON-NLS-1$
      rval.append("), getType(").append(m.getType()); //$NON-NLS-1$
    }
    catch (Exception e) {
      rval.append("EXCEPTION generating metadata info:\n"); //$NON-NLS-1$
      CitationException.generateStackTrace(e, rval);
    }
    return rval.toString();
  }



  // -------- fields, getters, setters, etc.

  public boolean isMultiApplication() {
    return _multiApplication;
  }

  /** Return true if there is some sort of request to process.
   */
  public boolean isWorkToDo() {
    // Work exists when either a report path or a deferred path is non-empty. Back links alone do
    // not count.
    return CommonUtils.isNotEmpty(getReportToRenderPathUrlStr()) ||
        CommonUtils.isNotEmpty(getDeferredRequestPath());
  }



  public String[] getBackLabels() {
    // The getters lazily replace null with an empty array and store it, so callers never see null.
    // The array is returned itself, not a copy.
    if(_backLabels == null) {
      _backLabels = new String[0]; // insure no nulls pop in
    }
    return _backLabels;
  }
  public String[] getBackUrls() {
    if(_backURLs == null) {
      _backURLs= new String[0]; // insure no nulls pop in
    }
    return _backURLs;
  }
  public String[] getBackDescriptions() {
    if(_backDescriptions == null) {
      _backDescriptions = new String[0]; // insure no nulls pop in
    }
    return _backDescriptions;
  }

  public String getReportToRenderPathUrlStr() {
    return nonNull(_reportToRenderPathUrlStr);
  }
  /** Set the report we're working on.  Can set to null.
    */
  public void setReportToRenderPathUrlStr(String reportUrlOrNull) {
    _reportToRenderPathUrlStr = reportUrlOrNull;
  }
  public String getDeferredRequestPath() {
    return nonNull(_deferredRequestPath);
  }
  public Map getDeferredRequestParameters() {
    return _deferredRequestParameters;
  }
  /** Set the parameters of the deferred request.
    */
  public void setDeferredRequestParameters(Map requestParameters) {
    _deferredRequestParameters = requestParameters;
  }
  /** Set the path of the deferred request; can be null. */
  public void setDeferredRequestPath(String deferredPathOrNull) {
    // Every set is logged, including the null set made by reset().
    _log.log(Log.INFO, "Setting deferredURL to (", deferredPathOrNull, ")"); //$NON-NLS-1$ //$NON-NLS-2$
      _deferredRequestPath = deferredPathOrNull;
  }

  /**
   * set the 'deferred' path using the servlet path of the request
   * (empty if there is no request).
   */
  public void setDeferredRequestPath(HttpServletRequest request) {
      StringBuilder fullURL = new StringBuilder();
      if(request != null) {
        // Only the servlet path is kept. Query string and path info are dropped, and the
        // parameters are stored separately.
        fullURL.append(request.getServletPath());
      }
      setDeferredRequestPath(fullURL.toString());
  }

  /**
    * programmatic shorthand - this sets up and returns the path generally
    * needed for deferred logic.
    * <p>
    * This stores the request path and parameters in the session's work
    * request iff OpenReportTransactionAssembler says it is an open-report
    * request.  Otherwise returns null.
    */
  public static String possiblySetDeferredRequestPath(HttpServletRequest request) {
    String rval = null;
    try {
      // Only open-report-for-viewing requests are preserved, and every other request returns null
      // without touching the session.
      boolean shouldPreserve =
              OpenReportTransactionAssembler.isOpenReportForViewingRequest(request);
      if(shouldPreserve) {
        WorkRequest work = SessionScopeManager.getSessionScopeManager(request).getWorkRequest();
        work.setDeferredRequestPath(request);
        // The path is stored before the parameters. Any runtime exception is logged and null is
        // returned.
        Map deferredParms = request.getParameterMap();
        // The parameter map is copied so it outlives the request that owns it.
        if(deferredParms != null) {
          deferredParms = new HashMap(deferredParms);
        }
        work.setDeferredRequestParameters(deferredParms);
        rval = work.getDeferredRequestPath();
      }
    }
    catch(RuntimeException e) {
      // panic.
      SessionScopeManager.getLogWOSession(WorkRequest.class).log(Log.WARN, "Unexpected", e); //$NON-NLS-1$
    }
    return rval;
  }


  /** Whether the requested portal-transfer report came with prompt values.
    */
  public boolean containsReportPrompts() {
    Map prompts = getReportPrompts();
    return (prompts != null) && !prompts.isEmpty();
  }

  public Map getReportPrompts() {
    return _mapOfReportPrompts;
  }

  public void setReportPrompts(Map prompts) {
    _mapOfReportPrompts = prompts;
  }

  /** Build the url of the requested report, or null if there is none
    * or it fails.
    */
  public CitationUrl prepForViewReport() {
    CitationUrl rval = null;
    if (CommonUtils.isNotEmpty(getReportToRenderPathUrlStr())) {
      try {
        String reportStr = getReportToRenderPathUrlStr();
        _log.log(infoOrWarnLogLevel(), "LOGON W/ Report Request - preparing to ",
                  "render [", reportStr, "]"); //$NON-NLS-1$ //$NON-NLS-2$
        // Any exception from parsing is logged, and null is returned as if no report were
        // requested.
        rval = new CitationUrl(reportStr);
      }
      catch (Exception e) {
        _log.log(Log.ERROR, L10N.getL10N(_sessionManager).processFormat("wrs.util.failToLogonTransferToView.fmt.txt", //$NON-NLS-1$
              e));
        }

    }
    return rval;
   }




  /** collapses 'null to ""' style */
  private String nonNull(String s) {
    return (s == null)? "":s; //$NON-NLS-1$
  }



  /** summarize */
  public String toString() {
    StringBuffer rval = new StringBuffer(300);
    try {
      if (!isMultiApplication()) {
        rval.append("stand-alone work request (not multi-app)").append( //$NON-NLS-1$
            ", deferredRequestPath (").append(_deferredRequestPath); //$NON-NLS-1$
      }
      else {
        rval.append("INTER-APPLICATION work request:\n\t") //$NON-NLS-1$
            .append("Return labels (") //$NON-NLS-1$
            .append(Arrays.asList(getBackLabels()))
            .append(")\n\tReturn urls (") //$NON-NLS-1$
            .append(Arrays.asList(getBackUrls()))
            .append(")\n\tReturn descs (") //$NON-NLS-1$
            .append(Arrays.asList(getBackDescriptions()))
            .append(")\n\tReport requested (") //$NON-NLS-1$
            .append(_reportToRenderPathUrlStr)
            .append(")\n\tdeferred URL (") //$NON-NLS-1$
            .append(getDeferredRequestPath())
            .append(")."); //$NON-NLS-1$
         if(containsReportPrompts()) {
           // The prompt section is added only in multi-application mode and only when a non-empty
           // prompt map exists.
           rval.append(")\n\tReport Prompts: ("); //$NON-NLS-1$
           addReportPrompts(rval);
         }
      }
    }
    catch (RuntimeException e) {
      rval.append(e);
    }
    // The closing text is appended even after an exception, so the output always ends the same
    // way.
    rval.append(")."); //$NON-NLS-1$
    return rval.toString();
  }

  private void addReportPrompts(StringBuffer rval) {
    Map prompts = getReportPrompts();
    Iterator iter = prompts.entrySet().iterator();
    while(iter.hasNext()) {
      try {
        Map.Entry entry = (Map.Entry) iter.next();
        String key = (String) entry.getKey();
        Object value = entry.getValue();

        // A null value throws a NullPointerException here. It is caught per entry, so the other
        // prompts still print.
        Class valueClass = value.getClass();
        rval.append("[").append(key).append('=').append("(").append(valueClass).append(") "); //$NON-NLS-1$ //$NON-NLS-2$
        if(valueClass.isArray()) {
          // A primitive array fails this cast and falls to the per-entry catch.
          Object[] values = (Object[]) value;
          for(int i=0; i<values.length; ++i) {
            rval.append(values[i]).append(", "); //$NON-NLS-1$
          }
          // Drops the trailing ", ". With an empty array, this removes two characters already
          // written to the buffer.
          rval.setLength(rval.length()-2);// strip last comma
        }
        else {
          rval.append("(WARNING - array class was expected) ").append(value); //$NON-NLS-1$
        }
        rval.append(']');
      }
      catch(RuntimeException e) {
        rval.append("**UNEXPECTED EXCEPTION: ").append(e); //$NON-NLS-1$
      }
    }
  }



  /** copy the portal request map from the request into the http session */
  public static void tempHack_preserveTransferRequestMap(HttpServletRequest request) {
    try {
        Map requestedOperation =
                (Map) request.getAttribute(
                KEY_CURRENT_SESSION_REQUEST);
        HttpSession httpSession = request.getSession();
        if(requestedOperation != null) {
          // Only a non-null map is copied, so an existing session value is never cleared. It is
          // later read once, and removed, by getPortalRequestData.
          httpSession.setAttribute(KEY_CURRENT_SESSION_REQUEST,
                  requestedOperation);
        }
    }
    catch(RuntimeException e) {
      // OK if this is 'not found'
    }

  }

  /**
   * Rewrites each back url through RemoteContextManager.setupBackUrl for
   * this request.  Failures are logged and the url is left as it was.
   */
  public void fixupAnyPortalReturnLinks(HttpServletRequest request) {
    // A null or empty url array leaves the back links as they are.
    if(CommonUtils.isEmpty(_backURLs)) {
      return;
    }
    for(int i=0; i<_backURLs.length; ++i) {
      try {
        String updatedURL = RemoteContextManager.setupBackUrl(request, _backURLs[i]);
        // Each url is replaced in place in the array. A url that fails keeps its old value, and
        // the loop goes on to the next.
        _backURLs[i] = updatedURL;
      }
      catch(Exception e) {
        SessionScopeManager.getLogWOSession(this).log(Log.WARN, "Unexpected ", e); //$NON-NLS-1$
      }
    }
  }

}
