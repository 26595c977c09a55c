package com.ralnoro.report.repository.adapter;

import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * Wraps common metadata functions. 
 * This uses the path url as an object identifier. 
 * The metadata object can be null, and once it is obtained from the server, 
 * the stored version will be returned.
 * 
 */

public class BaseMetadataAdapter {

    /**
     * Instance of Logger.
     */
    private final static Logger logger = Logger.getLogger(BaseMetadataAdapter.class); 
    
    /**
     * Metadata object URI. 
     */
    protected String pathUrl = null;
    
    /**
     * ServerInterface.
     */
    protected ServerInterface server = null;

    /**
     * Cached metadata object, looked up from the server when not set.
     */
    private MetadataInterface smartObj = null; 

    /**
     * @param pathUrl url of the metadata object
     * @param server metadata server
     * @param smartObj smart object
     */
    public BaseMetadataAdapter(String pathUrl, ServerInterface server, MetadataInterface smartObj) {
        this.pathUrl = pathUrl;
        this.server = server;
        this.smartObj = smartObj;
    }


    /**
     * Get metadata object. 
     * @return metadata object
     */
    public Object getMetadataObject() {
        try {
            if (smartObj == null && server != null) {
                // Only the part before the first '|' names the object; anything after it is
                // ignored for the lookup. A null pathUrl throws NullPointerException here, which
                // is not caught below.
                String tokens[] = pathUrl.split("\\|");
                PathUrl pUrl = new PathUrl(tokens[0]);
                // The lookup is pinned to this server's repository, whatever repository the path
                // itself names.
                pUrl.setRepository(server.getName());
                // The result is cached, so later calls return the same object until
                // resetMetadataObject clears it. A lookup that yields null leaves the cache empty
                // and is retried on the next call.
                smartObj = (MetadataInterface) server.getObjectByPath(pUrl); 
            }  
        } catch (ServiceException e) {
            logger.error(e);
            throw new RuntimeException(e);
        } catch (RemoteException e) {
            logger.error(e);
            throw new RuntimeException(e);
        }
        // Returns null when no server was given and no object was supplied.
        return smartObj;
    }

    /**
     * Reset the metadata object so that 'getMetadataObject()' will attempt
     * to reobtain the object from the metadata server.
     */
    protected void resetMetadataObject() {
        smartObj = null; 
    }    

    
    /**
     * Hashes on pathUrl alone, in step with equals. Two adapters with the same pathUrl but
     * different servers or cached objects count as equal.
     */
    public int hashCode() {
        if (this.pathUrl != null) {
            return pathUrl.hashCode(); 
        } else {
            // With no pathUrl, the identity hash is used. equals still treats two null-path
            // adapters of one class as equal, so they may land in different hash buckets.
            return super.hashCode();
        }
    }
    
    public boolean equals(Object o) {
        if (this == o) {
            return true; 
        }
        // An exact class match is required, so a subclass is never equal to its base, and equality
        // stays symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false; 
        }
        return (stringEquals(pathUrl, ((BaseMetadataAdapter) o).pathUrl));    
    }
    
    /**
     * Null-safe string comparison: two nulls are equal, and null never equals a non-null value.
     */
    protected boolean stringEquals(String str1, String str2) {
        if (str1 != null) {
            return str1.equals(str2);
        } else {
            return (str2 == null);
        }
    }

    
    /**
     * Fire create events for EntryInterface's MdFactory.
     * @param ei
     */
    protected static void fireCreatedEvents(EntryInterface ei) {
        fireEvents(ei, true, true);
    }

    /**
     * Fire modified events for EntryInterface's MdFactory.
     * @param ei
     */
    protected static void fireModifiedEvents(EntryInterface ei) {
        fireEvents(ei, false, true);
    }

    /**
     * Fire events for EntryInterface's MdFactory.
     * @param ei
     * @param created
     * @param modified
     */
    private static void fireEvents(EntryInterface ei, boolean created, boolean modified) {
        // The entry's metadata object must be a MetadataInterface whose repository entity is a
        // Transformation; otherwise a ClassCastException escapes.
        try {
            MetadataInterface mi = (MetadataInterface)ei.getMetadataObject();
            if (mi != null) {
                Transformation trans = (Transformation) mi.getRepositoryEntity();
                // The event carries exactly one object, keyed by id and mapped to its metadata
                // type.
                Map objectMap = new HashMap(1);
                objectMap.put(trans.getId(), trans.getCMetadataType());
                MdFactory mdFactory = trans.getObjectStore().getFactory();
                MdFactoryEvent event = new MdFactoryEvent(mdFactory, objectMap);
                // Created and modified are independent flags. fireCreatedEvents sets both, so
                // listeners receive a created event followed by a modified event.
                if (created) {
                    mdFactory.fireMdObjectsCreated(event);
                }
                if (modified) {
                    mdFactory.fireMdObjectsModified(event);
                }
            } else {
                // A null metadata object is not an error. Nothing is fired, and the entry is
                // logged only when info logging is on.
                if (logger.isInfoEnabled()) { 
                    try {
                        logger.info("getMetadataObject returned null for: " + ei.getLocationUrl().toString());
                    } catch (RepositoryException re) {
                        // no logging for this.  
                    }
                }
            }
        } catch (RemoteException re) {
            logger.error(re);
            throw new RuntimeException(re);
        }
    }
    
}
