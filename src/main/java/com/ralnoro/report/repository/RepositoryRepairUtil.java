package com.ralnoro.report.repository;

import com.ralnoro.metadata.remote.Timestamp;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.Date;

/**
 * Utility to repair or augment repository objects.
 */
public class RepositoryRepairUtil {

    /**
     * Set up once in the constructor; every timestamp read and write goes through it.
     */
    private OMRID _omrid;

    /**
     * Convert timestamp to a date value.
     * @param timestamp
     * @return
     * @throws RemoteException
     */
    public static Date toDate(Timestamp timestamp) throws RemoteException {
        // Treats the timestamp value as milliseconds since the epoch.
        return new Date((long)timestamp.getDateandTime());
     }

    /**
     * Constructor.
     * @param sessionContext
     * @param mdi
     * @throws RemoteException
     * @throws RepositoryException
     */
    public RepositoryRepairUtil(SessionContextInterface sessionContext, 
            MetadataInterface mdi) throws RemoteException, RepositoryException {
        // Expects mdi to belong to an OMIRepositoryInterface repository; any other kind throws
        // ClassCastException.
        OMIRepositoryInterface omiRepos = 
            (OMIRepositoryInterface)mdi.getRepository();
        SmartObjectHelper soh = new  SmartObjectHelper(omiRepos);
        soh.initOMRID(sessionContext, omiRepos);
        _omrid = soh.getOMRID(); 
    }

    /**
     * Set timestamp for metadata object. 
     * @param mdi MetadataInterface object
     * @param timestampRole Name of role to use for timestamp 
     * @param dateValue Date value to set in timestamp
     * @return Timestamp object corresponding to given timestampRole 
     * @throws RepositoryException
     * @throws RemoteException
     */
    public Timestamp setTimestamp(MetadataInterface mdi, String timestampRole,
            Date dateValue) throws RepositoryException, RemoteException {
        return _omrid.setTimestamp(mdi, timestampRole, dateValue);
    }

    /**
     * Get timestamp for object 
     * @param mdi MetadataInterface object
     * @param timestampRole Name of role to use for timestamp 
     * @return Timestamp associated with mdi for given timestampRole
     * @throws RepositoryException
     * @throws RemoteException
     */
    public Timestamp getTimestamp(MetadataInterface mdi, String timestampRole) 
            throws RepositoryException, RemoteException {
        return _omrid.getTimestamp(mdi, timestampRole);
    }

    /**
     * Make sure metadata object has timestamps set correctly.  Fixes object
     * if inconsistent.
     * <ul>
     * <li>set to object's metadata creation/last mod date if no created date
     * <li>Fix last modified date that is before the creation date 
     * </ul>
     * @param mdi Metadata object
     * @throws RepositoryException
     * @throws RemoteException
     * @throws ServiceException
     */
    public void addTimestamps(MetadataInterface mdi) throws RepositoryException, 
            RemoteException, ServiceException {
       //get creation date of new dataStream
       //do we already have a timestamp in the repository?
       Timestamp createdTS = getTimestamp(mdi, "Creation Date");
       // An existing timestamp is kept; only a missing one is filled in from the object's own
       // metadata date.
       if (createdTS == null) {
            Date mdCreatedDate = mdi.getCreateDate();
            createdTS = setTimestamp(mdi, "Creation Date", mdCreatedDate);
       }
       //get last modified date of new dataStream
       //do we already have a timestamp in the repository?
       Timestamp lastModTS = getTimestamp(mdi, "Modified Date");
       if (lastModTS == null) {
            Date mdLastModDate = mdi.getModifyDate();
            lastModTS = setTimestamp(mdi, "Modified Date", mdLastModDate);
       }
       
       //make sure that the modified date is not before the created date
       Date createDate = toDate(createdTS);
       Date lastModDate = toDate(lastModTS);
       // For example, created 10:00 and modified 09:00 makes the modified date 10:00. The object
       // is updated even when nothing changed.
       if (lastModDate.before(createDate)) {
            setTimestamp(mdi, "Modified Date", createDate);
       }
       mdi.update(); 
    }

    /**
     * Removes created and last modified timestamps.
     * @param mdi Metadata object
     * @throws RepositoryException
     * @throws RemoteException
     * @throws ServiceException
     */
    public void removeTimestamps(MetadataInterface mdi) 
            throws RepositoryException, RemoteException, ServiceException {
        // Both roles are removed before the single update; a missing timestamp is skipped.
        removeTimestamp(mdi, "Creation Date");
        removeTimestamp(mdi, "Modified Date");
        mdi.update();
    }

    /**
     * Obtain and delete timestamp from object with given role name.
     * @param mdi Metadata object
     * @param role Name of role corresponding to timestamp to delete from object
     * @throws RepositoryException
     * @throws RemoteException
     */
    private void removeTimestamp(MetadataInterface mdi, String role) 
        throws RepositoryException, RemoteException {
        Timestamp ts = _omrid.getTimestamp(mdi, role);
        if(ts != null){
            ts.delete();
        }
    }
}
