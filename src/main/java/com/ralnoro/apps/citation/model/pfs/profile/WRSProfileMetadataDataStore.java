/*
 * Persists profile properties as global attributes of a profile named 'SAS', reached through the
 * user context. Construction runs the base constructor, rejects a null logger, and then builds the
 * inner accessor. That accessor at once calls getGlobalSASProfile to find or create the profile,
 * and keeps it for every later read, write and removal. Remote and configuration failures from the
 * profile calls are rethrown as WRSProfileException through newWRSProfileException.
 */
package com.ralnoro.apps.citation.model.pfs.profile;

import com.ralnoro.preferences.ConfigurationPropertiesException;
import com.ralnoro.preferences.SASProfile;
import com.ralnoro.preferences.SASProfileInterface;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.ProfileInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

/**
 * data store for profile, persisted on the metadata server.
 */
class WRSProfileMetadataDataStore extends BaseWRSProfileDataStore {

    private MetadataAccessReal _metadataAccess;

    WRSProfileMetadataDataStore(UserContextInterface userContext, LoggerInterface logger) 
        throws WRSProfileException { 

        super(userContext, logger);
        // Checked after super, so the base constructor has already run with the null logger; the
        // accessor built next passes this logger to getGlobalSASProfile, which calls warn on it
        // when the lookup fails.
        if ( logger == null ) {
            throw new IllegalArgumentException("logger null");
        }
        _metadataAccess = new MetadataAccessReal();

    }

    protected MetadataAccess getMetadataAccess() {
        return _metadataAccess;
    }

    private class MetadataAccessReal extends MetadataAccess {

        /**
         * Set once in the constructor and never replaced, so every call goes to the profile found
         * or created then.
         */
        SASProfileInterface _sasProfile; 

        private MetadataAccessReal() throws WRSProfileException {
            _sasProfile = getGlobalSASProfile(getLogger());    
        }

        protected String getMetadataProperty(String key) throws WRSProfileException {

            try {
                return _sasProfile.getAttributeValueAbovePersonLevel(key);
            }
            catch ( RemoteException ex ) {
                throw newWRSProfileException(ex, "getMetadataProperty");
            }
            catch ( ConfigurationPropertiesException ex ) {
                throw newWRSProfileException(ex, "getMetadataProperty");
            }
        }

        protected void putMetadataProperty(String key, String value) throws WRSProfileException { 

            try {
                // Reads first so that an attribute with a current value is updated, while one
                // without a value is created through the set call.
                boolean exists = ! isEmpty(_sasProfile.getAttributeValueAbovePersonLevel(key));
                if ( exists ) {
                    _sasProfile.updateAttributeValueGlobal(key, value);
                }
                else {
                    _sasProfile.setAttributeValueGlobal(key, value);
                }
            }
            catch ( RemoteException ex ) {
                throw newWRSProfileException(ex, "putMetadataProperty");
            }
            catch ( ConfigurationPropertiesException ex ) {
                throw newWRSProfileException(ex, "putMetadataProperty");
            }

        }

        protected boolean removeMetadataProperty(String key) throws WRSProfileException {

            // Read before the removal, because afterwards the prior value is gone. The result is
            // true only if a non-empty value existed, and a ConfigurationPropertiesException here
            // arrives already wrapped by getMetadataProperty.
            String priorValue = getMetadataProperty(key);
            boolean rval = priorValue != null && priorValue.length() > 0;

            try {

                // The removal is attempted even when no prior value exists, and only
                // RemoteException is wrapped here.
                _sasProfile.removeAttributeValueGlobal(key);
                return rval;
            }
            catch ( RemoteException ex ) {
                throw newWRSProfileException(ex, "removeMetadataProperty");
            }
        }

    }


    /**
     * Returns the global "SAS" profile of the user context, creating it if it is missing.
     * @link com.ralnoro.services.user.UserContext#getProfile
     */
    SASProfileInterface getGlobalSASProfile(LoggerInterface logger)
        throws WRSProfileException { 

        String sasProfileName = "SAS";
        ProfileInterface globalSASProfile = null;
        SASProfileInterface sasProfile = null;
        ProfileInterface rawSASGlobalProfile = null;

        //
        // 1. get global profile
        //
        UserContextInterface userContext = getUserContext();
        // A failure to get the user's profile gives WRSProfileException code 1, with the cause
        // attached.
        try {
            globalSASProfile = userContext.getProfile();
        }
        catch ( Exception ex ) { // unexpected, bad config:
            String msg = new StringBuffer()
                .append("Unexpected: could not locate profile (").append(sasProfileName).append(")")
                .toString();
            throw new WRSProfileException(1, ex, msg);
        }

        //
        // 2. Check for Application named "SAS"
        //
        try {
            // A lookup failure is only logged and leaves rawSASGlobalProfile null, which sends
            // control to step 3 as if the profile were absent.
            rawSASGlobalProfile = globalSASProfile.getProfile(sasProfileName);
        }
        catch ( Exception ex ) {
            // only logged; a more informative message is given below
            logger.warn(ex);
        }

        //
        // 3. Create Application named "SAS"
        //
        if ( rawSASGlobalProfile == null ) {
            // A creation failure gives code 1 like step 1, but without the cause, and the cause is
            // not logged either.
            try {
                rawSASGlobalProfile = new SASProfile(sasProfileName);
                globalSASProfile.createSubprofile(rawSASGlobalProfile);
                globalSASProfile.addProfile(sasProfileName, rawSASGlobalProfile, true);
            }
            catch ( Exception ex ) {
                String msg = new StringBuffer()
                    .append("could not create global profile (").append(sasProfileName).append(")")
                    .toString();
                throw new WRSProfileException(1, msg);
            }
        }

        //
        // 4. If all setup properly, we have a SASProfile, else throw Exception 
        //
        if ( rawSASGlobalProfile instanceof SASProfileInterface ) {
            sasProfile = (SASProfileInterface) rawSASGlobalProfile;
        }
        else {
            // Reached only with a non-null profile, since steps 2 and 3 either find one, create
            // one or throw; code 2 marks a profile of the wrong class rather than a missing one.
            String msg = new StringBuffer()
                .append("CONFIG ERROR: Profile (").append(sasProfileName)
                .append(") should be of class (")
                .append(SASProfile.class)
                .append(") but is (").append(rawSASGlobalProfile.getClass()).append("), \n\t ")
                .append("there is a procedure in SMC User Service to change this.")
                .append("  In the user service, \n\t ")
                .append("you must have a 'profile', the application name is 'SAS', ")
                .append("the class is '").append(SASProfile.class.getName()).append("',\n\t ")
                .append("the url should be copied from another profile")
                .toString();
            throw new WRSProfileException(2, msg);
        }
        return sasProfile;
    }



}
