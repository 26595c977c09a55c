package com.ralnoro.report.repository;

import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.impl.TransformationImpl;
import com.ralnoro.metadata.remote.impl.TransformationImpl_Stub;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.publicobject.ContentImportStatusInterface;
import com.ralnoro.storage.editableproperties.LocalizableProperties;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.editableproperties.UnexpectedLocalizationException;
import com.ralnoro.util.UsageVersion;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This Class is the interface for the Metadata Transformation.
 */
public class OMRReportEntry extends Metadata implements ReportEntryInterface, LocalizableProperties, ContentImportStatusInterface
{

    // Report type used when no repository entity is available
    private final static String OBJECT_TYPE = "Report";

    // The oldest version which supports use by this class.
    public static final UsageVersion OLDEST_VERSION = new UsageVersion(0,0);

    // The current version of this class.
    public static final UsageVersion CURRENT_VERSION = new UsageVersion(1,0);

    private EntryInterface myReportEntry;
    private SmartObjectHelper myHelper;


    /**
     * Creates a OMRReportEntry (service object)
     */
    public OMRReportEntry() throws RemoteException
    {
    	super();
    }

    /**
     * Creates a OMRReportEntry (service object) from a Transformation (repository object)
     * @param dataSet Transformation repository object
     * @throws RemoteException
     */
    public OMRReportEntry(Transformation dataSet) throws RemoteException
    {
        super(dataSet);
       
        //For New Instance allow any previous version access
        setCompatibility( getOldestVersion(), getCurrentVersion());
              
        // The transform role must equal this object's type or be a dot-separated prefix of it; for
        // example role "Report" accepts type "Report.Sub" but not "ReportX". GeneralEntryInterface
        // instances skip this check.
        String type = dataSet.getTransformRole();
		// compatibility with subtypes and class
		if( !type.equals(this.getType())
				&& !this.getType().startsWith(type+".")
				&& !(this instanceof GeneralEntryInterface))
		{
			throw new RuntimeException( RBUtil.getStringResource("OMRReportEntryunableToCreate.txt",dataSet.toString()));
		}
    }

    /**
     * Creates a OMRReportEntry (service object) from a TransformationImpl (repository object)
     * @param dataSet TransformationImpl repository object
     * @throws RemoteException
     */
    public OMRReportEntry(TransformationImpl dataSet) throws RemoteException
    {
        super(dataSet);
        
        //For New Instance allow any previous version access
        setCompatibility( getOldestVersion(), getCurrentVersion());
              
        String type = dataSet.getTransformRole();
		// compatibility with subtypes and class
		if( !type.equals(this.getType())
				&& !this.getType().startsWith(type+".")
				&& !(this instanceof GeneralEntryInterface))
		{
			throw new RuntimeException( RBUtil.getStringResource("OMRReportEntryunableToCreate.txt",this.getName()));
		}
    }

    /**
     * Creates a OMRReportEntry from a TransformationImpl_Stub (repository object)
     * @param dataSet TransformationImpl_Stub repository object
     * @throws RemoteException
     */
   public OMRReportEntry(TransformationImpl_Stub dataSet) throws RemoteException
    {
        super(dataSet);
        //For New Instance allow any previous version access
        setCompatibility( getOldestVersion(), getCurrentVersion());
              
        String type = dataSet.getTransformRole();
		// compatibility with subtypes and class
		if( !type.equals(this.getType())
				&& !this.getType().startsWith(type+".")
				&& !(this instanceof GeneralEntryInterface))
		{
			throw new RuntimeException( RBUtil.getStringResource("OMRReportEntryunableToCreate.txt",this.getName()));
		}
    }
    
	/**
	 * With no repository entity the type falls back to "Report".
	 */
	public String getType() throws RemoteException{
		PrimaryType desc = (PrimaryType) getRepositoryEntity();
		if( desc == null) return OBJECT_TYPE;
		return desc.getPublicType();
	}

    /**
     * Override this method if subtypes support a different oldest usage version
     * @return The oldest compatible version for this type
     */
    protected UsageVersion getOldestVersion() {
    	return OLDEST_VERSION;
    }
    /**
     * Override this method if subtypes support a different usage version
     * @return The the current usage version for this type
     */
    protected UsageVersion getCurrentVersion() {
    	return CURRENT_VERSION;
    }
    
    
    /**
     * Set the repository description for the service (repository) objects.
     * @param repos RepositoryInterface
     * @throws IllegalStateException
     * @throws RemoteException
     */
    public void setRepository(RepositoryInterface repos) throws IllegalStateException, RemoteException{
    	// The helper must be created before getRepositoryObject_p runs, because that method calls
    	// initRepository on it.
    	myHelper = new SmartObjectHelper(repos);
        super.setRepository(repos);
    }


    /**
     * Method for deleting an object from the Metadata Server
     * @throws ServiceException
     * @throws RemoteException
     */
    public void delete() throws ServiceException, RemoteException
    {
    	//Make sure we've built the appropriate entry object
    	EntryInterface reportRepositoryObject = getRepositoryObject();

    	// Locked and other repository failures are both wrapped in ServiceException with the
    	// original message.
    	try {
    		reportRepositoryObject.delete();
    	} catch( RepositoryLockedException ex ){
    	    throw new ServiceException(ex, ex.getMessage());
    	} catch( RepositoryException ex ){
    	    throw new ServiceException(ex, ex.getMessage());
    	}
    }

    /**
     * Getter method returns modify date from the Metadata Server
     * @return Date modify date of object
     */
    public Date getModifyDate() throws ServiceException, RemoteException
    {
        try
        {
            // clear the cached value so the date is fetched again
            super._omrModifyDate = null;
            return super.getModifyDate();
        } catch( Exception ex){
        	throw new ServiceException(ex,ex.getMessage());
        }
    }
    
    /**
     * Returns the modify date as computed by the parent class, without
     * clearing the cached value first.
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */    
    Date getModifyDateFromParent() throws ServiceException, RemoteException
    {
        return super.getModifyDate();
    }
    
    /**
     * Getter method returns create date from the Metadata Server
     * @return Date create date of object
     */    
    public Date getCreateDate() throws ServiceException, RemoteException
    {
    	// Any failure reading the create date is reported as ServiceException.
    	try{
        return super.getCreateDate();
    	} catch( Exception ex){
        	throw new ServiceException(ex,ex.getMessage());
    	}
    }
    
    /**
     * Returns the parent class's modify date, used in place of the create date.
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */    
    Date getCreateDateFromParent() throws ServiceException, RemoteException
    {
        return super.getModifyDate();
    }
    
    /**
     * This method returns a service object linked to the repository entry object.
     * @return Object
     * @throws RemoteException
     * @throws ServiceException
     */
	public Object newServiceObject() throws ServiceException, RemoteException {
		EntryInterface repEntry = getRepositoryObject();
		// remote callers get OMREntry objects wrapped in a RemoteEntry
		if(AdapterFactory.isCallerRemote() && repEntry instanceof OMREntry )
			return new RemoteEntry(repEntry);
		else
			return repEntry;
	}
    /**
     * Factory method to create a service entry object from the repository entry object.
     * @return Object -  EntryInterface implementation
     * @throws ServiceException
     * @throws RemoteException
     */
	public Object newServiceObject(EntryInstantiatorInterface entryInstantiator) throws ServiceException, RemoteException {
		EntryInterface repEntry = getRepositoryObject_p(entryInstantiator);
		// remote callers get OMREntry objects wrapped in a RemoteEntry
		if(AdapterFactory.isCallerRemote() && repEntry instanceof OMREntry )
			return new RemoteEntry(repEntry);
		else
			return repEntry;
	}
    /**
     * Factory method to create a repository entry object from the service entry object.
     * Note: this methods expects that the entry info (location and name and other information has 
     * been set on the service entry).
     * @return	Repository entry object
     * @throws IllegalStateException
     * @throws RemoteException
     */
    private EntryInterface getRepositoryObject() throws IllegalStateException, RemoteException, ServiceException {
    	return getRepositoryObject_p(null);
    }
    
    private EntryInterface getRepositoryObject_p(EntryInstantiatorInterface entryInstantiator) throws IllegalStateException, RemoteException, ServiceException {
    	
    	// The entry is built once and reused until refresh() clears it; every later call returns
    	// the same object whatever instantiator is passed.
    	if (this.myReportEntry == null) {
    		if (UtilReportReposService.credentialsAccessible(this)) {
    			// Local Case:
    			// Create a new Entry Interface
    			this.myHelper.initRepository( _repositoryFlag, _repositoryObject , this.getName());
    			OMRID omrid = this.myHelper.getOMRID();
    			try {
    				/**
    				 * Check the cache to see if this entry already exists.
    				 */
    				ReportManagementCache cache = omrid.getCache();
    				PathUrl pathurl = this.getPathUrl();
    				if (pathurl != null) {
    					String url = pathurl.toString();
    					// The cache is keyed by path URL text, so this lookup finds entries that
    					// were stored under a location equal to this object's path URL.
    					this.myReportEntry = (OMREntry) cache.get(url);
    				}
    				// On a cache miss the parent folder is needed first, because the content
    				// object and the directory cache entry are both derived from it.
    				if (this.myReportEntry == null) {

    					// We have to get the parent directory in order for content
    					// creation work correctly.
    					List l = getParents();
    					// An object with no parent folder cannot get an entry; a null name is
    					// shown as "(null)" in the message.
    					if (l.size() <= 0){
    						String objName = getName();
    						if (objName == null) objName = "(null)";
    						throw new IllegalStateException( RBUtil
                                    .getStringResource( "OMRReportEntrynoParent.txt", objName));

    					}
    					// Only the first parent is used when the object has several.
    					FolderInterface f = (FolderInterface) l.get(0);
    					pathurl = f.getPathUrl();
    					String myFullName = pathurl.toString();

    					OMRDirectory omrdir = (OMRDirectory) cache.get(myFullName);

    					// The directory is cached under its folder path so later entries in the
    					// same folder reuse one OMRDirectory.
    					if (omrdir == null) {
    						// The directory was not in the cache.
    						// Create it and put it into the cache.
    						omrdir = new OMRDirectory(f, omrid);
    						cache.put(myFullName, omrdir);
    					}

    					// Now get the content that corresponds to this folder.
    					ContentInterface c = null;

    					String contentLocation = omrid.resolveName(pathurl);
    					// Content is created only when the folder path resolves to a non-empty
    					// location; otherwise the entry is built with a null content object.
    					if (contentLocation != null && contentLocation.length() != 0) {
    						// Credentials are looked up by the folder's path URL.
    						OMRID.ContentInfo contentInfo = omrid.getContentInfo(pathurl);

    						String user = contentInfo.getUserId();
    						String pass =contentInfo.getPassword();

    						c = ContentFactory.create(omrid, contentLocation, user, pass);
    					}

    					/**
    					 * Determine what type of entry to instantiate
    					 */
    					if( entryInstantiator == null){
    						// look for an instantiator class supplied by the subclass
    						boolean instantiatorFound = false;
    						try {
    							// Only a getServiceObjectClass method declared directly on the
    							// runtime class is found, because getDeclaredMethod does not
    							// search superclasses.
    							Method m = this.getClass().getDeclaredMethod("getServiceObjectClass"); 
    							Class<? extends EntryInstantiatorInterface> electedClass = (Class<? extends EntryInstantiatorInterface>)m.invoke(this, new Class[0]);

    							// The chosen class must have a public constructor taking a single
    							// OMRID; if it does not, getConstructor throws and the code falls
    							// back to OMREntry.
    							Constructor<? extends EntryInstantiatorInterface> constructor = electedClass.getConstructor(new Class[] { OMRID.class });
    							if( constructor != null ){
    								entryInstantiator = constructor.newInstance(new Object[] {omrid});
    								if( entryInstantiator != null ){
    									myReportEntry = entryInstantiator.get( null, this, omrid, c);
    									instantiatorFound = true;
    								}
    							}
    						} catch( Exception ex){
    							// failing above is ok, falls back to OMREntry
    						}
    						// Any failure in the reflective lookup above leaves instantiatorFound
    						// false, so a plain OMREntry is created instead.
    						if( !instantiatorFound){
    							myReportEntry = new OMREntry( this, omrid, c );

    						}
    						((OMREntry)myReportEntry).getLocation();
    					}
    					else {
    						// use the given instantiator to create the entry
    						myReportEntry = entryInstantiator.get( null, this, omrid, c);
    						((OMRGeneralEntry)myReportEntry).getLocation();
    					}	
    					// The entry's location is used as the cache key
    					String name = ((OMREntry)myReportEntry).getLocation();

    					// Now put it into the cache.
    					cache.put(name, myReportEntry);

    				}

    			}
    			catch (ContentException ex) {
    				// Content, repository and service failures all reach the caller as
    				// IllegalStateException, with the original exception kept as the cause.
    				IllegalStateException isex = (IllegalStateException)(new IllegalStateException(ex.getMessage())).initCause(ex);
    				throw isex;

    			} catch( RepositoryException e){
    				IllegalStateException isex = (IllegalStateException)(new IllegalStateException(e.getMessage())).initCause(e);
    				throw isex;
    			} catch( ServiceException e){
    				IllegalStateException isex = (IllegalStateException)(new IllegalStateException(e.getMessage())).initCause(e);
    				throw isex;
    			}


    		}
    		else {
    			// A remote version is needed for this BAT client
    			myReportEntry = UtilReportReposService.getEntryServiceAdapter( this.getInformationService(), this);

    		}

    	}
    	return myReportEntry;

    }
    
    /**
     * This method sets the repository Object within the service object.  Effectively
     * this turns the service object into an adapter to the repository object. 
     * @param entry EntryInterface
     * @param id OMRID of the repository
     * @throws IllegalStateException
     * @throws RemoteException
     */
    void setEntryInterface(EntryInterface entry, OMRID id) throws IllegalStateException, RemoteException {
		// The repository is set on the parent only; myHelper is not created here, so this path
		// relies on myReportEntry being set instead of on the helper.
		super.setRepository( id.getOMIRepository());
        // The cast requires the given entry to be an OMREntry, otherwise ClassCastException is
        // thrown.
        this.myReportEntry = (OMREntry)entry; 
    }

    /**
     * This method is called to refresh the repository object.  The cached
     * repository entry is dropped and rebuilt on next use.
     * @throws ServiceException
     * @throws RemoteException
     */
    public void refresh() throws ServiceException, RemoteException
    {
     	// Clearing myReportEntry makes the next access rebuild it, or fetch it again from the
     	// cache.
     	super.refresh();
        this.myReportEntry = null;
     }
    

    
    /**
     * Returns localizable properties for the report. In practice this will
     * return the properties in the Name and Description fields, either or both
     * of which may be hard-coded into the report. Additionally, it will return
     * localizable properties of the report's objects such as labels for columns
     * and rows. In other words, getLocalizableProperties for all the objects of
     * a report can be considered to be the properties of the report itself.
     * 
     * @return PropertyList - a list of "localizable" properties of the Report,
     *         objects that can be localized. These properties are returned in a
     *         name-value list. For example the properties of an Stored Process
     *         Report might look as follows: Name = My Stored Process Report,
     *         Description = This is a test Stored Process, Columns.Revenue =
     *         Revenue, Columns.Plan = Plan, Rows.Item = Product, Rows.Subtotal =
     *         Total, DateTime = Monday, October 28, 2002.
     * 
     */
    public PropertyList getLocalizableProperties() {
        try {
            PropertyList properties = new PropertyList();

            // Get the Report's properties
            properties.addProperty("Name", getName());
            properties.addProperty("Description", getDescription());

            // Get the reports content localizable properties
            // Get the reportContent object from the reportEntry
            EntryInterface report = (EntryInterface) newServiceObject();
            // Get the contentHelper
            ContentHelper ch = new ContentHelper();
            // Get the inputStream from the Report and open it
            InputStream is = report.getInputStream();
            // Get a Map of strings from the ReportContent object
            Map map = ch.retrieveMapOfLocalizableItems(is);
            // Get the size of the map
            int entries = map.size();
            // Obtain the mapset
            java.util.Set mapSet = map.entrySet();
            // Obtain an iterator for the set
            Iterator iterator = mapSet.iterator();

            // Item counter
            int count = 1;

            // Iterate the items adding them the the PropertyList
            while (count < entries + 1) {
                Map.Entry entry = (Map.Entry) iterator
                        .next();

                Object key = entry.getKey();
                Object value = entry.getValue();
                properties.addProperty(key.toString(), value.toString());
                count++;
            }

            return properties;

        } catch (java.rmi.RemoteException ex) {
            throw new UnexpectedLocalizationException(ex);
        } catch (com.ralnoro.services.ServiceException ex) {
            throw new UnexpectedLocalizationException(ex);
        } catch (IOException ex) {
            throw new UnexpectedLocalizationException(ex);
        } catch (RepositoryIOException ex) {
            throw new UnexpectedLocalizationException(ex);
        }
    }

    /**
     * Sets the localizable properties of a report. The Property List contains a
     * name/value pair where the name corresponds to a unique token value locate
     * the object and the value is the localizable string.
     * 
     * @param updateProperties
     *            a name value list of "localizable" properties of the Report
     *            Entry.
     * 
     */
    public void setLocalizableProperties(PropertyMap updateProperties) {
        try {

            // Name and Description are applied only when present, so missing keys leave the
            // current values in place.
            if (updateProperties.containsProperty("Name")) {
                setName(updateProperties.getProperty("Name"));
            }

            if (updateProperties.containsProperty("Description")) {
                setDescription(updateProperties.getProperty("Description"));
            }
            if (updateProperties.containsProperty("Name")) {
                setName(updateProperties.getProperty("Name"));
            }

            if (updateProperties.containsProperty("Description")) {
                setDescription(updateProperties.getProperty("Description"));
            }
        } catch (java.rmi.RemoteException ex) {
            throw new UnexpectedLocalizationException(ex);
        } catch (Exception ex) {
            throw new UnexpectedLocalizationException(ex);
        }
    }
    
    /**
     * This flag is held only in memory on this object and is not read from or written to the
     * repository.
     */
    private boolean _contentAvailable;
    
	public void setContentAvailable(boolean isContentAvailable) throws ServiceException, RemoteException {
		_contentAvailable = isContentAvailable;
	}

	public boolean isContentAvailable() throws ServiceException, RemoteException {
		return _contentAvailable;
	}
	

    public void moveTo(FolderInterface f) throws ServiceException, RemoteException {
		try {
			java.lang.Object serviceObject = f.newServiceObject();

			EntryInterface newRepositoryFolder =null;
			DirectoryInterface newServicefolder =null;
			
			// Make sure the repository entry exists before asking it for its parent.
			if( myReportEntry == null){
				getRepositoryObject();
			}
			
			// For a remote destination a new OMRDirectory is built for the target folder, reusing
			// the OMRID of the entry's current parent directory.
			if( serviceObject instanceof RemoteDirectoryInterface ){
				// get the parent of this report and replace it with a directory for the destination folder
				newServicefolder = (DirectoryInterface)myReportEntry.getParentEntry();
				// This cast requires the current parent to be an OMRDirectory.
				OMRDirectory omrDirectory = (OMRDirectory) newServicefolder;
							
				OMRID omrid = omrDirectory.getOMRID();
	    		newServicefolder = new OMRDirectory(f, omrid);
	    		newRepositoryFolder = newServicefolder;
			}else{		
	    		newRepositoryFolder = (EntryInterface)serviceObject;
	    	}

			//Now Move it
			myReportEntry.moveTo(newRepositoryFolder);
			
		} catch (RepositoryIllegalNameException e) {
			throw new ServiceException(e);
		} catch (RepositoryNotFoundException e) {
			throw new ServiceException(e);
		} catch (RepositoryDuplicateNameException e) {
			throw new ServiceException(e);
		} catch (RepositoryLockedException e) {
			throw new ServiceException(e);
		} catch (RepositoryException e) {
			throw new ServiceException(e);
		} catch (SecurityException e) {
			throw new ServiceException(e);
		}
		
		
    }


}
