/*
 * Supplies the base data store with a MetadataAccess that keeps properties in a HashMap owned by
 * this instance, so nothing outlives the object and no remote profile is touched.
 */
package com.ralnoro.apps.citation.model.pfs.profile;

import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Data store that keeps the profile properties in memory only.
 */
class WRSProfileDummyDataStore extends BaseWRSProfileDataStore {

    private MetadataAccessDummy _metadataAccess = new MetadataAccessDummy();

    WRSProfileDummyDataStore(UserContextInterface userContext, LoggerInterface logger) {

        super(userContext, logger);

    }

    protected MetadataAccess getMetadataAccess() {
        return _metadataAccess;
    }

    private class MetadataAccessDummy extends MetadataAccess { 

        private Map _metadataProfileStrs = new HashMap();

        protected String getMetadataProperty(String key) {
            return (String) _metadataProfileStrs.get(key);
        }

        protected void putMetadataProperty(String key, String value) {
           _metadataProfileStrs.put(key, value);
        }

        /**
         * Returns true only when a non-null value was stored for the key, so unknown keys give
         * false; reads of unknown keys return null.
         */
        protected boolean removeMetadataProperty(String key) {
            return _metadataProfileStrs.remove(key) != null;
        }

    };


}
