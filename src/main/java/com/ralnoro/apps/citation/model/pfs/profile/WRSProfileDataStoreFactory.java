package com.ralnoro.apps.citation.model.pfs.profile;

import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.UserContextInterface;

/**
 * Makes the store of the profile data: the one kept on the metadata server, or, when the property
 * wrs.profile.inMemoryDataStore is true, one kept in memory only.
 */
public class WRSProfileDataStoreFactory {
    /**
     * Read once, when the class is loaded; later changes to the property take effect only after a
     * restart.
     */
    private static final boolean IN_MEMORY = PropertyHelper.getPropertyAsBool("wrs.profile.inMemoryDataStore", false);

    private WRSProfileDataStoreFactory() {
    }

    public static WRSProfileDataStoreInterface getWRSProfileDataStore(UserContextInterface userContext, LoggerInterface logger)
        throws WRSProfileException {
        // The in-memory store keeps nothing beyond memory, so profile data is lost when the
        // process ends.
        if (IN_MEMORY) {
            return new WRSProfileDummyDataStore(userContext, logger);
        }
        return new WRSProfileMetadataDataStore(userContext, logger);
    }
}
