package com.ralnoro.apps.citation.model.pfs.profile;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.preferences.ConfigurationPropertiesException;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**

 * This class is a base class for accessing the WRS profile data. It is abstract because derived
 * classes provide the actual means of retrieving and updating the metadata (see
 * {@link #getMetadataAccess()}), while the key management and profile handling is done at this level.
 * 
 */
abstract class BaseWRSProfileDataStore implements WRSProfileDataStoreInterface {
    private static final String PROP_BASE = "wrs.wrsProfileData.";

    /**
     * This is the property that indicates whether the debug bootstrap support should be used.
     * 
     * = -Dwrs.wrsProfileData.bootstrapActive=false
     */
    protected static final boolean BOOTSTRAP_ACTIVE = PropertyHelper.getPropertyAsBool(PROP_BASE
            + "bootstrapActive", false);

    /** = -Dwrs.wrsProfileData.deleteAll=true */
    protected static final boolean DELETE_ALL = PropertyHelper.getPropertyAsBool(PROP_BASE
            + "deleteAll", false);

    /**
     * To get a dump of the profile information into the log
     * 
     * = -Dwrs.wrsProfileData.listAll=true
     */
    protected static final boolean LIST_ALL = PropertyHelper.getPropertyAsBool(PROP_BASE
            + "listAll", false);

    /** = -Dwrs.wrsProfileData.deleteKey=WRS.SharedProfileData.Profile_0 */
    protected static final String DELETE_KEY = PropertyHelper.getProperty(PROP_BASE + "deleteKey",
            null);

    /** = -Dwrs.wrsProfileData.add.active=true */
    protected static final boolean ADD_ACTIVE = PropertyHelper.getPropertyAsBool(PROP_BASE
            + "add.active", false);

    /**
     * = -Dwrs.wrsProfileData.add.description="described"
     */
    protected static final String ADD_DESCRIPTION = PropertyHelper.getProperty(PROP_BASE
            + "add.description", null);

    /** = -Dwrs.wrsProfileData.add.maps="mapped" */
    protected static final String ADD_MAPS = PropertyHelper.getProperty(PROP_BASE + "add.maps", null);

    /**
     * = -Dwrs.wrsProfileData.add.webServices="via services"
     */
    protected static final String ADD_WEB_SERVICES = PropertyHelper.getProperty(PROP_BASE
            + "add.webServices", null);

    /**
     * = -Dwrs.wrsProfileData.add.midtierName="MidTier"
     */
    protected static final String ADD_MIDTIER_NAME = PropertyHelper.getProperty(PROP_BASE
            + "add.midtierName", null);

    /**
     * Shared empty result, so callers never get null back from getWRSKeys().
     */
    protected static final String[] EMPTY_STRINGS = new String[0];

    private UserContextInterface _userContext;
    private LoggerInterface _logger;

    /**
     * Pass parameter values that are used by this abstract base class.
     * 
     * @param userContext
     *            the context to use in discovering metadata
     * 
     * @param logger
     *            for messages for derived classes.
     * 
     */
    BaseWRSProfileDataStore(UserContextInterface userContext, LoggerInterface logger) {
        _userContext = userContext;
        _logger = logger;
    }

    protected UserContextInterface getUserContext() {
        return _userContext;
    }

    
    protected LoggerInterface getLogger() {
        return _logger;
    }

    protected abstract MetadataAccess getMetadataAccess();

    // ------------------------------------------------------------------------

    /**
     * Makes the "physical" calls to read and write information in metadata.
     */
    protected abstract class MetadataAccess {
        protected abstract String getMetadataProperty(String key) throws WRSProfileException;

        protected abstract void putMetadataProperty(String key, String value)
                throws WRSProfileException;

        protected abstract boolean removeMetadataProperty(String key) throws WRSProfileException;
    }

    /**
     * Performs the debug actions selected by the <code>wrs.wrsProfileData.*</code> properties
     * (delete all, delete one key, add, list all) and logs a report as a warning. Does nothing
     * unless the <code>bootstrapActive</code> property is <em>true</em>.
     * 
     * <p>
     * These actions change the stored profiles directly. USE WITH CAUTION!
     * 
     */
    public void debugCheckFromBootstrap() {

        if (!BOOTSTRAP_ACTIVE) {
            return;
        }

        StringBuffer msg = new StringBuffer(200);
        msg.append("\n\n*** SPECIAL DEBUG USE OF WRS PROFILE METADATA....BEGINS\n");

        if (DELETE_ALL) {
            try {
                msg.append("\n** DELETE ALL REQUESTED **\n");

                ProfileData[] profiles = getAllWRSProfiles();
                msg.append("...preparing to delete the following (").append(profiles.length)
                        .append(") profile(s):");
                addToBuf(profiles, msg);

                removeAllWRSProfiles();
                msg.append("\n...Succeeded\n");

            } catch (Exception e) {
                msg.append("\n\n** UNEXPECTED EXCEPTION ** ").append(e);
            }
        }

        if (CommonUtils.isNotEmpty(DELETE_KEY)) {
            try {
                msg.append("\n** DELETE KEY REQUESTED (").append(DELETE_KEY).append(") **\n");

                boolean removed = removeWRSProfile(DELETE_KEY);

                msg.append("   Delete ").append(removed ? "SUCCEEDED"
                        : "FAILED (perhaps the key did not exist)");

            } catch (Exception e) {
                msg.append("\n\n** UNEXPECTED EXCEPTION ** ").append(e);
            }
        }

        if (ADD_ACTIVE) {
            try {
                msg.append("\n** ADD REQUESTED **\n");
                ProfileData newProfile = new ProfileData();

                newProfile.setDescription( CommonUtils.nonNull(ADD_DESCRIPTION) );
                newProfile.setInfoMapPath( CommonUtils.nonNull(ADD_MAPS)  );
                newProfile.setWebServicesHttpUrl(CommonUtils.nonNull(ADD_WEB_SERVICES));
                newProfile.setWrsMidtierServerName(CommonUtils.nonNull(ADD_MIDTIER_NAME));
                String newKey = addWRSProfile(newProfile);

                msg.append("\n\tjust added key (").append(newKey).append("),\n\tprofile data (")
                        .append(newProfile).append(").");
            } catch (Exception e) {
                msg.append("\n\n** UNEXPECTED EXCEPTION ** ").append(e);
            }
        }

        if (LIST_ALL) {
            try {
                msg.append("\n** LIST ALL REQUESTED **");

                ProfileData[] profiles = getAllWRSProfiles();

                msg.append("...these (").append(profiles.length).append(")  profiles NOW EXIST:");

                addToBuf(profiles, msg);
            } catch (Exception e) {
                msg.append("\n\n** UNEXPECTED EXCEPTION ** ").append(e);
            }
        }

        msg.append("\n\n*** SPECIAL DEBUG USE OF WRS PROFILE METADATA....ENDS\n");

        getLogger().warn(msg.toString());
    }

    private void addToBuf(ProfileData[] profiles, StringBuffer buf) {
        if (CommonUtils.isEmpty(profiles)) {
            buf.append("\n\t--empty--");
        } else {
            for (int i = 0; i < profiles.length; i++) {
                buf.append("\n   ").append(i + 1).append(". ").append(profiles[i]);
            }
        }
    }

    /**
     * Get the current set of profile keys, read fresh from metadata on every call. The keys are
     * stored as one ';'-separated property.
     * 
     * @return the keys, or an empty array if the keys property is missing or empty
     */
    public String[] getWRSKeys() throws WRSProfileException {
        // always re-load it
        String allKeys = getMetadataAccess().getMetadataProperty("WRS.SharedProfileData.Keys");
        if (isEmpty(allKeys)) {
            return EMPTY_STRINGS;
        }

        // Splits on ';'. Trailing empty strings are dropped by String.split, but an empty entry
        // between two delimiters is kept as "".
        String[] rval = allKeys.split(String.valueOf(';'));
        return rval;
    }

    protected boolean isEmpty(String s) {
        return ((s == null) || (s.length() == 0));
    }

    /**
     * Adds the key to the stored keys list, if not already present.
     * 
     * @param key
     * @throws WRSProfileException
     */
    protected void ensureWRSKeysContains(String key) throws WRSProfileException {
        String[] keys = getWRSKeys(); // always refresh
        // Used only for the contains() lookup; the list is backed by the keys array and is never
        // changed.
        List sourceKeyList = Arrays.asList(keys); // fancy wrapper...not a COPY
        if (!sourceKeyList.contains(key)) {
            // cannot "add" to keys; just rebuild them, making a new value.
            StringBuffer newKeys = new StringBuffer(200);
            boolean needDelim = false;

            for (int i = 0; i < keys.length; i++) {
                if (needDelim) {
                    newKeys.append(';');
                } else {
                    needDelim = true;
                }
                newKeys.append(keys[i]);
            }
            // Adds the separator before the new key only if there were earlier keys, so no leading
            // ';' is written. For example, "A;B" plus C becomes "A;B;C", and an empty list plus C
            // becomes just "C".
            if (needDelim) {
                newKeys.append(';');
            }
            newKeys.append(key);

            // This is a read, then rebuild, then write with no locking, so two writers at the same
            // moment can overwrite each other's key lists.
            getMetadataAccess().putMetadataProperty("WRS.SharedProfileData.Keys", newKeys.toString());
        }
    }

    protected void removeFromWRSKeys(String key) throws WRSProfileException {
        String[] keys = getWRSKeys(); // nice forced refresh!
        boolean removed = false;

        // rebuild the keys list without the given key

        StringBuffer newKeys = new StringBuffer(200);
        boolean needDelim = false;
        for (int i = 0; i < keys.length; i++) {
            // Removes every copy of the key, not just the first one.
            if (key.equals(keys[i])) {
                removed = true; // not included in the new keys list
            } else {
                if (needDelim) {
                    newKeys.append(';');
                } else {
                    needDelim = true;
                }
                newKeys.append(keys[i]);
            }
        }
        // Writes only if something changed; removing a key that is not there leaves the metadata
        // untouched.
        if (removed) {
            getMetadataAccess().putMetadataProperty("WRS.SharedProfileData.Keys", newKeys.toString());
        }
    }

    /**
     * Reads the profile stored under the given key. The key list is not consulted.
     * 
     * @return the profile, or null if nothing is stored under the key
     */
    public ProfileData getWRSProfile(String profileKey) throws WRSProfileException {
        // always reading fresh...safe that way.

        String profileStr = getMetadataAccess().getMetadataProperty(profileKey);
        ProfileData rval = null; // null = client ought to be ready!
        if (!isEmpty(profileStr)) {
            // An empty stored string is treated the same as a missing one and gives null.
            rval = new ProfileData(profileKey, profileStr);
        }
        return rval;
    }

    public ProfileData[] getAllWRSProfiles() throws WRSProfileException {

        // always based on keys, which ought to be valid
        String[] keys = getWRSKeys();
        ProfileData[] rval = new ProfileData[keys.length];

        for (int i = 0; i < keys.length; i++) {
            // An entry can be null if a listed key has no stored profile, so callers must check
            // each element.
            rval[i] = getWRSProfile(keys[i]);
        }
        return rval;
    }

    /**
     * Stores the profile under a new key. The new key is also set on the given profile data.
     * 
     */
    public String addWRSProfile(ProfileData profileData) throws WRSProfileException {
        // The key is chosen before anything is written; the profile is stored first and listed
        // second, so a failure in between leaves an unlisted property behind.
        String newKey = calcNewKey();

        profileData.setKey(newKey);

        getMetadataAccess().putMetadataProperty(newKey, profileData.encodeToString());
        ensureWRSKeysContains(newKey);

        return newKey;
    }

    /**
     * Scans for the first candidate key that is not yet in the keys list.
     * 
     */
    protected String calcNewKey() throws WRSProfileException {

        String[] keys = getWRSKeys();
        Set keysSet = new HashSet(Arrays.asList(keys));

        // Checking keys.length+5 candidates is enough to find a free one, because at most
        // keys.length of them can already be taken.
        final int max = keys.length + 5;
        for (int i = 0; i < max; i++) {
            String candidate = new StringBuffer().append("WRS.SharedProfileData.Profile_").append(i)
                    .toString();
            if (!keysSet.contains(candidate)) {
                return candidate;
            }
        }
        // not reached: there are more candidates than keys
        return null;
    }

    public void updateWRSProfile(ProfileData profileData) throws WRSProfileException {
        String key = profileData.getKey();
        if ((key == null) || (key.length() == 0)) {
            throw new IllegalStateException(
                    "CODE BUG: update call requires 'profileData' to have a key");
        }

        // Makes sure the key is listed even if it was added outside addWRSProfile.
        ensureWRSKeysContains(key);
        getMetadataAccess().putMetadataProperty(key, profileData.encodeToString()); // update with
                                                                                    // changed data
    }

    public boolean removeWRSProfile(String key) throws WRSProfileException {
        // The key is removed from the list even when no property existed, so stale list entries
        // are cleared too.
        boolean rval = getMetadataAccess().removeMetadataProperty(key);
        removeFromWRSKeys(key);
        return rval;
    }

    public boolean removeAllWRSProfiles() throws WRSProfileException {
        String[] keys = getWRSKeys(); // refresh _every_ time...skip cache
        boolean rval = false;

        for (int i = 0; i < keys.length; i++) {
            // true if any removal succeeded
            String key = keys[i];
            boolean removed = removeWRSProfile(key);
            // Continues after a failed removal; the result is true if any single removal
            // succeeded.
            rval |= removed;
        }
        return rval;
    }

    public String ensureProfileExists(ProfileData profileData) throws WRSProfileException {

        ProfileData[] allData = getAllWRSProfiles();
        String rval = null;

        for (int i = 0; i < allData.length; i++) {
            ProfileData data = allData[i];
            // Matching ignores keys, so an equal profile stored under any key counts as existing
            // and nothing new is added. allData may contain null entries, so equalsIgnoreKey must
            // handle a null argument.
            if (profileData.equalsIgnoreKey(data)) {
                rval = data.getKey(); // it exists!
                // and in case the caller cares...it inserts an existing key
                profileData.setKey(rval);
                return rval;
            }
        }

        rval = addWRSProfile(profileData);

        return rval;
    }

    // ==========================
    // SUPPORT
    // ============================

    /**
     * Wraps a configuration exception as a "no metadata property" WRSProfileException.
     * 
     * @param e ConfigurationPropertiesException from getMetadataProperty
     */
    protected WRSProfileException newWRSProfileException(ConfigurationPropertiesException e,
            String operation) {
        WRSProfileException rval = new WRSProfileException(
                3, e, operation);
        return rval;
    }

    /**
     * Wraps a remote exception as a WRSProfileException. If its cause is a
     * ConfigurationPropertiesException, the code is "no metadata property", otherwise a general one.
     */
    protected WRSProfileException newWRSProfileException(RemoteException e, String operation) {
        WRSProfileException rval;

        // Only the direct cause is checked; a ConfigurationPropertiesException nested deeper gets
        // the general code 1.
        Throwable rootException = e.getCause();
        if (rootException instanceof ConfigurationPropertiesException) {
            rval = new WRSProfileException(3, e, operation);
        } else {
            rval = new WRSProfileException(1, e, operation);
        }
        return rval;
    }

}
