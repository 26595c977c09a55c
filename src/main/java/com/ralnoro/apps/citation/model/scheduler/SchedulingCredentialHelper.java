package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;

/**
 * Determines the shared LSF/PM scheduling credential, kept in its own
 * class so it can be tested on its own.
 */
class SchedulingCredentialHelper
{
    /**
     * Property that names the authentication domain searched for the shared login; read once when
     * the class loads.
     */
    private static final String LSF_CREDENTIAL_AUTH_DOMAIN_PROP = "wrs.scheduling.LSFCredentialDomain";
    private static final String LSF_CREDENTIAL_AUTH_DOMAIN = PropertyHelper.getProperty(
        LSF_CREDENTIAL_AUTH_DOMAIN_PROP, "LSFServicesAuthWRS");
    
    private static final String LSF_CREDENTIAL_GROUP_PROP = "wrs.scheduling.LSFCredentialGroup";
    /**
     * Group name used only in log text here; the lookup itself goes by the domain alone.
     */
    private static final String LSF_CREDENTIAL_GROUP = PropertyHelper.getProperty(
        LSF_CREDENTIAL_GROUP_PROP, "LSFServices");    
    
    private static final String OVERRIDE_PROP_NAME_LSF_UID = "wrs.scheduling.LSFSchedulingServerUID.override";
    private static final String OVERRIDE_PROP_NAME_LSF_PW = "wrs.scheduling.LSFSchedulingServerPw.override";
    
    /**
     * Package-visible rather than private, unlike its siblings, so other classes in this package
     * can refer to the legacy property name.
     */
    final static String LEGACY_PROP_NAME_LSF_UID = "wrs.scheduling.LSFSchedulingServerUID";
    private static final String LEGACY_PROP_NAME_LSF_PW = "wrs.scheduling.LSFSchedulingServerPw";    
    
    /**
     * When true, credentialToStr includes the password and the summary log message is raised to
     * level 30000.
     */
    private static final boolean DEBUG_LOG_LSF_USER_PW = PropertyHelper.getPropertyAsBool("wrs.scheduling.logLSFUserPassword", false);
    
    /**
     * Cached result for the life of this instance; stays null when no source yields a credential.
     */
    private SchedulingCredential _lsfSharedSchedulingCredential;
    
    private static SchedulingCredentialHelper _instance;
    
    /**
     * Obtain SchedulingCredentialHelper singleton instance for this JVM
     */
    static synchronized SchedulingCredentialHelper instance() {

        if (_instance == null) {
            _instance = new SchedulingCredentialHelper();
        }
        return _instance;
    }
    
    private SchedulingCredentialHelper() {
        
    }
    
    /**
     * Get shared scheduling credential that can be used across WRS users.  This will be done
     * by looking at 3 different locations(order and designated precedence are listed below), any one of
     * these is considered worthy of adaption on 
     * first-use, and thereafter cached for the remainder of the JVM lifetime: 
     * <br> - first check WRS Scheduler override properties for  '{@link #OVERRIDE_PROP_NAME_LSF_UID}' and 
     * '{@link #OVERRIDE_PROP_NAME_LSF_PW}'
     * <br> - Check metadata for login for LSFServices group
     * <br> - check property '{@link #LEGACY_PROP_NAME_LSF_UID}' and '{@link #LEGACY_PROP_NAME_LSF_PW}'
     * <br>To facilitate debugging, when {@link #DEBUG_LOG_LSF_USER_PW} is true, 
     * the password will be revealed in the 
     * log.
     * @throws WRSSchedulerException On unexpected error extracting login credentials
     */
    public SchedulingCredential getSharedSchedulingCredential()
        throws WRSSchedulerException {
        
        // A null result leaves this field null, so the next call repeats all three lookups rather
        // than reusing the failure.
        if (_lsfSharedSchedulingCredential == null) {
            SchedulingCredential rval;
            Log log;
            int logLevel;
            
            // The in-process scheduler gets fixed placeholder values and never reads properties or
            // metadata.
            if (LowLevelScheduleServices.useInProcessScheduler()) {
                rval = new SchedulingCredential("placeholderIPScheduleID", 
                    "placeholderIPSchedulePW");
                logLevel = Log.INFO;
                log = SessionScopeManager.getLogWOSession(this);
                log.log(logLevel, "IP Scheduling: shared credential is only a placeholder."); 
            } else {
                SchedulingCredential overrideCred;
                SchedulingCredential groupCred; 
                SchedulingCredential legacyCred;
                String source;
                
                // All three sources are read even when an earlier one wins, so the log can report
                // which credentials were overridden.
                overrideCred = determineSchedulingCredential_fromOverrideProperties();
                // Throws WRSSchedulerException on metadata failure, which aborts the whole call
                // even if the override properties were set.
                groupCred = determineSchedulingCredential_fromMetadataGroup(); 
                legacyCred = determineSchedulingCredential_fromLegacyProperties(); // check after metadata
                                
                // Precedence is override properties, then metadata group, then legacy properties.
                if (overrideCred != null) {
                    rval = overrideCred;
                    source = "override properties";
                } else if (groupCred != null) {
                    rval = groupCred;
                    source = "metadata group";                    
                } else if (legacyCred != null) {
                    rval = legacyCred;
                    source = "legacy properties";                    
                } else {
                    rval = null;
                    source = null;
                }
    
                StringBuilder msg = new StringBuilder();
                if (rval == null) {
                    logLevel = Log.WARN;
                    msg.append("Error: could not determine 'LSF/PM' user credential (typically 'lsfuser').")
                        .append("\n\tBest solution is to add a 'login' credential in the special authentication domain (")
                        .append(LSF_CREDENTIAL_AUTH_DOMAIN)
                        .append(")\n\tand specify this login as 'the login' for the group (")
                        .append(LSF_CREDENTIAL_GROUP)
                        .append("),\n\tand finally to add the 'trusted user' as a member of this group.")
                        .append("\n\tAlternatively, you can specify as WRS properties (")
                        .append(OVERRIDE_PROP_NAME_LSF_UID) 
                        .append(") and (")
                        .append(OVERRIDE_PROP_NAME_LSF_PW)
                        .append(")");
                } else {
                    logLevel = Log.INFO;
                    if (DEBUG_LOG_LSF_USER_PW) {
                        msg.append("[Note: password is shown here because of a debugging property " +
                            "is set (also elevating this message to WARN)]\n\t");
                        logLevel = Log.WARN;
                    }
                    msg.append("LSF/PM credential is (").append(credentialToStr(rval)).append(") ")
                        .append("and is specified from ").append(source).append(".");
                    // Each losing source that differs from the winner raises the message to level
                    // 30000; an equal one adds no notice.
                    if (groupCred != null && !rval.equals(groupCred)) {
                        logLevel = Log.WARN;
                        msg.append("\n\tNOTICE: This credential overrides credential from group (")
                           .append(LSF_CREDENTIAL_GROUP).append(") (")
                           .append(credentialToStr(groupCred)).append(")");
                    }
                    if (legacyCred != null && !rval.equals(legacyCred)){
                        logLevel = Log.WARN;
                        msg.append("\n\tNOTICE: This credential overrides legacy property (")
                           .append(LEGACY_PROP_NAME_LSF_UID).append(") (")
                           .append(credentialToStr(legacyCred)).append(")");
                    }                
                }
                log = SessionScopeManager.getLogWOSession(this);
                log.log(logLevel, msg);            
            }
            
            // save/cache regardless of whether or not obtainable
            _lsfSharedSchedulingCredential = rval;
        }
        return _lsfSharedSchedulingCredential;
    }

    /**
     * The password appears only when DEBUG_LOG_LSF_USER_PW is set; a null credential prints as
     * "null".
     */
    private String credentialToStr(SchedulingCredential credential) {
        
        if (credential == null) {
            return "null";
        }
        StringBuilder rval = new StringBuilder(50);
        rval.append("UserName: ").append(credential.getUserName());
        if (DEBUG_LOG_LSF_USER_PW) { 
          rval.append(", Password: ").append(credential.getPw());
        }
        return rval.toString();
    }

    /**
     * This is where we'll pull from WRS .props file when we are explicitly overriding 
     * account credential instead of using metadata for same.
     * @return null if could not determine
     */
    private SchedulingCredential determineSchedulingCredential_fromOverrideProperties() {
        
        SchedulingCredential rval = determineSchedulingCredential_fromProperties(
            OVERRIDE_PROP_NAME_LSF_UID, OVERRIDE_PROP_NAME_LSF_PW);
        return rval;
    }

    private SchedulingCredential determineSchedulingCredential_fromProperties(String nameProp, String pwProp) {

        SchedulingCredential rval = null;
        String name = PropertyHelper.getProperty(nameProp);
        String pw = PropertyHelper.getProperty(pwProp);
        // Both properties must be present; a name without a password, or the reverse, yields null.
        if (name != null && pw != null) {
            rval = new SchedulingCredential(name, pw);
        }
        return rval;
    }

    /**
     * Get shared scheduling credential from metadata via trusted user
     * @throws WRSSchedulerException on unexpected failure accessing login
     */
    private SchedulingCredential determineSchedulingCredential_fromMetadataGroup() 
        throws WRSSchedulerException {
        
        try {
            SchedulingCredential rval = null;
            String lsfCredentialAuthDomain = LSF_CREDENTIAL_AUTH_DOMAIN;
            
            // An empty domain property turns off the metadata lookup and returns null without
            // touching the trusted user.
            if (CommonUtils.isNotEmpty(lsfCredentialAuthDomain)) {
                UserContextInterface trustedUserContext = getTrustedUser().getUserContext();
                UserIdentityInterface lsfUserIdent = 
                    trustedUserContext.getIdentityByDomain(lsfCredentialAuthDomain);
                    
                // No identity in the domain is not an error; it returns null so the legacy
                // properties can apply.
                if (lsfUserIdent != null) {
                    rval = new SchedulingCredential(lsfUserIdent.getPrincipal().toString(),
                        lsfUserIdent.getCredential().toString());
                }
            }
            return rval;
        } catch (Exception e) {
            throw new WRSSchedulerException(e, 
                "Could not determine 'LSF/PM' scheduler login credential");
        }
    }

    /**
     * Looks for LSF/PM credentials from .props, but these will be overriden by credentials from 
     * metadata when they are present there.
     * @return null if could not determine
     */
    private SchedulingCredential determineSchedulingCredential_fromLegacyProperties() {
        
        SchedulingCredential rval = determineSchedulingCredential_fromProperties(
            LEGACY_PROP_NAME_LSF_UID, LEGACY_PROP_NAME_LSF_PW);
        return rval;
    }

    private SessionScopeManager getTrustedUser() throws WRSSchedulerException {
        try {
            return MultiSessionManager.instance().getSessionForMetadataWrite();
        } catch (CitationLogonException e) {
            throw new WRSSchedulerException(e, "failure to access trusted user");
        }
    }

    /**
     * Test hook: phase 1, 2 or 3 runs one source alone; any other value throws
     * IllegalArgumentException.
     */
    SchedulingCredential unitTestDeterminSchedulignCredential(int phase) throws WRSSchedulerException {
        
        switch(phase) {
            case 1: return determineSchedulingCredential_fromOverrideProperties();
            case 2: return determineSchedulingCredential_fromMetadataGroup();
            case 3: return determineSchedulingCredential_fromLegacyProperties();
            default: throw new IllegalArgumentException("phase expected 1-3, it was: " + phase);
        }
    }

    /**
     * Any RuntimeException from decodeSas is taken to mean the value is not encoded, and it is
     * returned unchanged.
     */
    static String decodeIfNecessary(String possiblyEncoded) {
        
        String plainPw;
        try {
            plainPw = CommonUtils.decodeSas(possiblyEncoded);
        } catch (RuntimeException e) {
            // not in encoded form, use as given
            plainPw = possiblyEncoded;
        }
        return plainPw;
    }
    
}
