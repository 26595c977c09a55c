/*
 * Wraps one metadata repository, plus optional session services, for report management. It creates
 * report, folder and generic metadata objects by calling createMetadata and then factoryProcess.
 * It finds folders, persons and service components with filtered searches. It reads and writes
 * properties, timestamps and other associations, reading the local transaction buffer first and
 * the server second. It resolves repository path URLs into content locations by finding a content
 * mapping Document and its credentials, and caches the result per root URL; checkinContentResource
 * later reads that cache to derive a base path. The static information service and secured user
 * are shared by every instance, and both must be set before pingDAVServer or the DAV credential
 * lookup in getContentInfo do any work.
 */
package com.ralnoro.report.repository;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreUtil;
import com.ralnoro.metadata.remote.Person;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.ResponsibleParty;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Timestamp;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.Folder;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.services.webdav.ConnectionInfo;
import com.ralnoro.services.webdav.DAVException;
import com.ralnoro.services.webdav.DAVResource;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;
import com.ralnoro.util.UsageVersion;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * One instance is bound to a single OMIRepositoryInterface. Its caches (service components,
 * provider list, content roots, directories) last as long as the instance, which the constructor
 * binds into the session when one is present.
 */
public class OMRID {

   /**
    * Class identifier that the SoftwareComponent searches filter on. findBIPService and
    * findRootBIPService compare against it again after the search, and RootFolderFilter embeds it
    * in its XMLSelect expression.
    */
   public static final String BIP_SERVICE_CID = "E5F27790-2149-11D6-8828-AA0004006D06";
   /**
    * Passed to the component lookups and inserted into the class-identifier mismatch message.
    */
   public static final String BIP_SERVICE_NAME = "BIP Service";
   
   /**
    * Name of the generic content mapping Document. getContentInfoDoc falls back to it after a
    * root-specific Document, and getContentInfo appends the root tree name to its URI because it
    * points at a parent location.
    */
   public static final String REPOSITORY_CONTENT_MAPPING = "Report Repository Content Mapping";

   public static final String BIP_TREE_TYPE = "BIP Folder";
   /**
    * Compared with Document.getURIType in getContentInfo. Only a DAV document may take credentials
    * from the root folder's own content info.
    */
   public static final String DAV_URI_TYPE = "DAV";
   public static final String SESSION_CONTEXT_KEY = RBUtil.getStringResource("OMRIDsessionContextKey.notrans"); //$NON-NLS-1$
   /**
    * Session attribute name under which the constructor keeps a Map from repository to the OMRID
    * serving it.
    */
   public static final String SESSION_CONTEXT_MAP_KEY = RBUtil.getStringResource("OMRIDsessionContextMapKey.notrans"); //$NON-NLS-1$
   /**
    * Static and shared by all instances. It is written only through the synchronized setter, and
    * pingDAVServer and getContentInfo read it to look folders up as the secured user.
    */
   private static InformationServiceInterface infoService;
   /**
    * Static context that pingDAVServer and getContentInfo use for path lookups.
    * securedUserAvailable is true only when both this field and infoService are set.
    */
   private static UserContextInterface securedUser;
   
   public static final String MD_STRING_TYPE = "String";
   /**
    * Date at zero milliseconds, the Java epoch.
    */
   public static final Date EPOCH_DATE = new Date(0);
   
   /**
    * Filled lazily by findBIPService from this repository. Once it is set, later calls return it
    * without searching again.
    */
   protected SoftwareComponent bipService;
	/**
	 * Filled lazily by findRootBIPService, which searches the foundation repository rather than
	 * this one.
	 */
	protected SoftwareComponent rootbipService;
	/**
	 * Built once by findOMRProviders. After that the method returns this list for any argument.
	 */
	protected ArrayList omrProviderList;
	
	/**
	 * Full identifier from OMIRepositoryInterface.getBase. Searches pass it through
	 * Filter.setOMRRepository to scope them to this repository.
	 */
	protected String omrRepositoryId;
	/**
	 * Part of the identifier after its first dot, or the whole identifier when it has no dot.
	 */
	protected String omrRepositorySuffix;
   private PFServices pfs;
	private OMIRepositoryInterface omiRepository;
	private boolean logEverything;
	/**
	 * Per-instance cache that getRootOMRDirectory uses, keyed by the root folder's path URL
	 * string.
	 */
	private ReportManagementCache myCache;
   /**
    * Maps a root path URL string, with path, name and type stripped, to its resolved ContentInfo.
    * getContentInfo fills it, clearContentRootCache empties it, and checkinContentResource scans
    * it.
    */
   private Map myContentRootCache;
	/**
	 * At most one content resource is held at a time. checkoutContentResource hands it out and
	 * clears the field, checkinContentResource replaces it, and close closes it if it is a
	 * DAVResource.
	 */
	private Object myContentResource;
	/**
	 * Static, so the message about missing content credentials is logged at most once for all
	 * instances until the class is reloaded.
	 */
	private static boolean contentUserFailedMessageFlag = false;
   /**
    * Counts constructions across all instances. It is used only in the constructor's debug
    * message.
    */
   private static int totalCallsToConstructor = 0;

   public static synchronized void setInformationService(InformationServiceInterface informationService) {
       infoService = informationService;
   }

   /**
    * Replaces the shared user context. Unlike the overload below, it does not destroy the previous
    * one.
    */
   public static synchronized void setSecuredUser(UserContextInterface userContext) {
       securedUser = userContext;
   }
   
   /**
    * Destroys any existing secured user before asking the user service for a new one with the
    * given id, password and domain.
    */
   public static synchronized void setSecuredUser(UserServiceInterface userService, 
                                                  String userId,
                                                  String password,
                                                  String domain) throws RemoteException, ServiceException {
       if (securedUser != null) {
           securedUser.destroy();
       }
       securedUser = userService.newUser(userId, password, domain);
   }

   /**
    * Both static fields must be present. Either one alone is not enough for pingDAVServer or the
    * DAV fallback in getContentInfo.
    */
   public static synchronized boolean securedUserAvailable() {
       return (securedUser != null) && (infoService != null);
   }

   /**
    * Returns true only when the secured user is available, the tree's root folder has content
    * info, and the connection answers with a 2xx status. It returns false when either of the first
    * two is missing or the status is anything else. A DAVException is rethrown as a
    * ServiceException.
    */
   public static boolean pingDAVServer(String dirPathUrl) 
           throws RemoteException, ServiceException {
        if (securedUserAvailable()) {
            // Reduce the URL to the root folder of its tree.
            
            PathUrl folderPathUrl = new PathUrl(dirPathUrl);
            // Clones the URL before editing it, so the caller's PathUrl stays unchanged. Setting
            // the name to "/" and clearing type and path leaves only the root of the tree, which
            // is then parsed again into a fresh PathUrl.
            PathUrl clonedPathUrl = (PathUrl) folderPathUrl.clone();
            clonedPathUrl.setName("/");
            clonedPathUrl.setType(null);
            clonedPathUrl.setPath(null);
            PathUrl rootPathUrl = new PathUrl(clonedPathUrl.toString());
            FolderInterface rootFolder = (FolderInterface) 
                infoService.getObjectByPath(securedUser, rootPathUrl);
            com.ralnoro.services.information.ContentInfo ci = rootFolder.getContentInfo();
            if (ci != null) {
                String url = ci.getRoot();
                String path = ci.getPath();
                String userid = ci.getUserId();
                String passwd = ci.getPassword();
                // A null content path adds nothing. For example, root "R" with path "/p" gives
                // "R/p", and root "R" with a null path gives "R".
                ConnectionInfo cxn = new ConnectionInfo(url + ((path != null) ? path : ""), userid, passwd);
        
                try {
                    // The resource is closed as soon as its status is read, so the ping holds no
                    // connection open.
                    DAVResource dr = new DAVResource(cxn, null); // connect
                    int status = dr.getStatusCode();
                    dr.close();
                    // Integer division keeps only the status class. For example, 207 becomes 2 and
                    // the method returns true, while 404 becomes 4 and it returns false.
                    status = status / 100;
                    if (status != 2) { // anything but 2xx is a problem
                        return false;
                    } else {
                     // all good
                        return true;
                    }
                } catch (DAVException ex) {
                    throw new ServiceException(ex, ex.getMessage());
                }
            }
        }
        return false;
    }

   /**
    * Set at most once, by the first checkinContentResource call that matches a cached content
    * root. getContentBasePath returns it and stays null until then.
    */
   private String myBasePath = null;
	private static final Logger log = Logger.getLogger(OMRID.class);
	
	/**
	 * setRepositoryId must run before anything that builds a Filter, because searches read
	 * omrRepositoryId. If getBase returns null, the substring step there throws a
	 * NullPointerException.
	 */
	public OMRID(OMIRepositoryInterface omiRepository, PFServices pfs)
		throws RemoteException {

      totalCallsToConstructor++;
        
      this.pfs = pfs;
      this.omiRepository = omiRepository;
      
      setRepositoryId(omiRepository.getBase());
    
      log.debug("OMRID:total calls to constructor = "+totalCallsToConstructor);

		// create cache for session duration
		myCache = new ReportManagementCache();
		
      // Content roots are cached per instance, so two OMRIDs on the same repository each resolve
      // their own content info.
      myContentRootCache = new HashMap();
      if (pfs != null) {
         SessionContextInterface sc = pfs.getSessionContext();
         if (sc != null) {
            // working with a real user session.  Bind a view to the session.
            Map omridMap = (Map)sc.getAttribute(SESSION_CONTEXT_MAP_KEY);
            // The map is created only once per session and then shared. A later OMRID for an equal
            // repository key replaces the earlier entry, so the session holds the most recent
            // instance for each repository.
            if (omridMap == null) {
               omridMap = new HashMap();
               sc.setAttribute(SESSION_CONTEXT_MAP_KEY, omridMap);
            }
            omridMap.put(getOMIRepository(), this);
            debug("Binding OMRID in SessionContext");
         }
      }
	}

	/**
	 * Checkout the internal content resource object. It should be checked back
	 * in for subsequent use, otherwise a resource may be leaked.
	 * 
	 * @return the checked-out content resource, or null if none is held
	 */
	public synchronized Object checkoutContentResource() {
		// Clearing the field hands ownership to the caller. A second checkout before a checkin
		// returns null, and close will not close a resource that is checked out.
		Object rval = myContentResource;
		myContentResource = null;
		return rval;
	}

	/**
	 * @param resource
	 * @return the content resource object that was held before this call
	 * @see checkoutContentResource
	 */
	public synchronized Object checkinContentResource(Object resource) {

		// Returns the resource that was stored before. The caller owns it, because it is not
		// closed here.
		Object rval = myContentResource;
		myContentResource = resource;

		// Make sure we have a base path to work with
		if (myBasePath == null && resource instanceof DAVResource) {
			// The base path is derived only from a DAVResource, only while none is known yet, and
			// only from content roots that getContentInfo has already cached. If the cache is
			// empty, a later checkin tries again.
			try {
				String url = ((DAVResource) resource).getURL().toExternalForm();

				for (Iterator iter = myContentRootCache.values().iterator(); iter
						.hasNext();) {
					// Takes the first cached root whose path is a prefix of the resource URL.
					// HashMap order is unspecified, so when several roots match, which one wins is
					// not fixed.
					ContentInfo ci = (ContentInfo) iter.next();

					if (url.startsWith(ci.getPath())) {
						url = ci.getPath();

						// Strip out anything that might appear before the base
						// path
						int schemeEnd = url.indexOf("://");
						int pathStart = url.indexOf("/", schemeEnd + 3);

						myBasePath = url.substring(pathStart);
						break;
					}
				}

			} catch (RemoteException e) {
				// Failures are printed and swallowed. The new resource is still stored and the
				// base path stays null.
				e.printStackTrace();
			} catch (DAVException e) {
				e.printStackTrace();
			}
		}
		return rval;
	}

	public PFServices getPFServices() {
		return pfs;
	}

	public String getRepositoryId() {
		return omrRepositoryId;
	}

	public ReportManagementCache getCache() {
		return myCache;
	}

	public OMIRepositoryInterface getOMIRepository() {
		return omiRepository;
	}

	public String getRepositorySuffix() {
		return omrRepositorySuffix;
	}

   // All OMRIDs derive their repository prefix, suffix, and full identifier
   // from the deep repository ID (that is, the value of
   // OMIRepositoryInterface.getBase()).
   // This method takes the complete identifier (such as Foundation.BASE) and
   // parses the various parts out of it. 
   private void setRepositoryId(String repositoryId) {
		// For example, "Foundation.BASE" keeps the whole string as the id and "BASE" as the
		// suffix. With no dot, indexOf returns -1, the +1 makes it 0, and the suffix is the whole
		// id.
		this.omrRepositoryId = repositoryId;

      // this separates the prefix and suffix.
		this.omrRepositorySuffix = repositoryId.substring(repositoryId
				.indexOf('.') + 1);
	}
	
    /**
     * Builds a raw Transformation with role "Report", a public type derived from the name, and the
     * current report usage version. factoryProcess then wraps it in the repository's smart object.
     * Any result that is not a ReportEntryInterface raises an IllegalStateException naming the
     * class that was returned.
     */
    public MetadataInterface createReportSmartObject(String name)
        throws RemoteException, ServiceException {        
        Transformation jomaObj = (Transformation) omiRepository.createMetadata(name,
            "Transformation");
        jomaObj.setTransformRole("Report");
        String _reportType = RepositoryUtils.publicType(name);
        jomaObj.setPublicType(_reportType);
        jomaObj.setUsageVersion(OMRReportEntry.CURRENT_VERSION.encode());

        MetadataInterface smartObj = 
            omiRepository.factoryProcess(jomaObj);
        
        if (!(smartObj instanceof ReportEntryInterface)) {
            throw new IllegalStateException(RBUtil.getStringResource(
                "OMRIDbadTypeCreatingReportSmartObject.fmt.txt", smartObj.getClass().getName())); //$NON-NLS-1$
        }

      return (smartObj);
   }
   
   /**
    * Same steps as the single-argument version, but the repository parameter shadows the field, so
    * the object is created in the repository passed in.
    */
   public MetadataInterface createReportSmartObject(String name, OMIRepositoryInterface omiRepository)
   	throws RemoteException, ServiceException {        
   	Transformation jomaObj = (Transformation) omiRepository.createMetadata(name,
   	    "Transformation");
   	jomaObj.setTransformRole("Report");
   	String _reportType = RepositoryUtils.publicType(name);
   	jomaObj.setPublicType(_reportType);
   	jomaObj.setUsageVersion(OMRReportEntry.CURRENT_VERSION.encode());
   	
   	MetadataInterface smartObj = 
   	    omiRepository.factoryProcess(jomaObj);
   	
   	if (!(smartObj instanceof ReportEntryInterface)) {
   	    throw new IllegalStateException(RBUtil.getStringResource(
   	        "OMRIDbadTypeCreatingReportSmartObject.fmt.txt", smartObj.getClass().getName())); //$NON-NLS-1$
   	}
   	
   	return (smartObj);
   	}
   
   /**
    * The usage version is fixed at 1.0 instead of the current report version. The transform role
    * equals the public type except for two wrapped types. For example, "Report.Image" keeps public
    * type "Report.Image" but gets role "Report", while "Report.Foo" gets role "Report.Foo".
    */
   public MetadataInterface createReportSmartObject(String name, String publicType,
                                                    OMIRepositoryInterface omiRepository)
       throws RemoteException, ServiceException {
       
       UsageVersion currentVersion = new UsageVersion(1,0);
       String transformRole = publicType;

       // some types must be wrapped
       if (publicType.equals("Report.Image") ||
           publicType.equals("Report.Component")) {
           transformRole = "Report";
       }
       
       return createSmartObject(name, omiRepository, publicType, transformRole, currentVersion.encode());
   }

   /**
    * General form behind the typed creators: the role, public type and encoded usage version are
    * all supplied by the caller. It enforces the same ReportEntryInterface check.
    */
   public MetadataInterface createSmartObject(String name,
                                              OMIRepositoryInterface omiRepository,
                                              String publicType,
                                              String transformRole,
                                              double inUsageVersion)
         throws RemoteException, ServiceException {        

		Transformation jomaObj = (Transformation) omiRepository.createMetadata(name,
				"Transformation");

		jomaObj.setTransformRole(transformRole);
		String _publicType = publicType;
      jomaObj.setPublicType(_publicType);
      jomaObj.setUsageVersion(inUsageVersion);

		MetadataInterface smartObj = omiRepository.factoryProcess(jomaObj);
		log.debug("SmartObj -> " + smartObj.getClass().getName());
		log.debug("PublicType -> " + _publicType);
				
		if (!(smartObj instanceof ReportEntryInterface)) {
			throw new IllegalStateException(RBUtil.getStringResource(
					"OMRIDbadTypeCreatingReportSmartObject.fmt.txt", smartObj.getClass().getName())); //$NON-NLS-1$
		}
      return (smartObj);
   }

   public FolderInterface createReportFolderSmartObject(String name)
   	throws RemoteException, ServiceException {
   	// Creates the folder in this instance's repository.
   	return createReportFolderSmartObject(name, omiRepository);
	}

   /**
    * Creates the folder through the static information service from Metadata, with a null first
    * argument, and not through infoService. Both content dates get the same instant, so a new
    * folder starts with equal create and modify dates.
    */
   public FolderInterface createReportFolderSmartObject(String name, OMIRepositoryInterface omiRepository)
	   throws RemoteException, ServiceException {
		InformationServiceInterface _is = 
			Metadata.getInformationService();
		FolderInterface smartObj = (FolderInterface) _is.newMetadata(null, name, omiRepository, "Folder");

		Date date = new Date();
		smartObj.setContentCreateDate(date);
		smartObj.setContentModifyDate(date);
		
		return (smartObj);
	}

   /**
    * Creates a raw object of the given metadata type and wraps it through factoryProcess. A
    * ServiceException is logged at debug level and rethrown as a RepositoryException, while a
    * RemoteException passes through unchanged.
    */
   public MetadataInterface createMetadataObject(String name,
                                                 String jomaObjectType)
         throws RepositoryException, RemoteException {
      MetadataInterface smartObj = null;
      try {
			Root jomaObj = omiRepository.createMetadata(name, jomaObjectType);
			smartObj = omiRepository.factoryProcess(jomaObj);
			if (log.isDebugEnabled()) {
				Object[] args = {
					"1", jomaObj.getId(), jomaObj.getName(), jomaObj.getCMetadataType() //$NON-NLS-1$
				};
				log.debug(RBUtil.getStringResource("OMRIDcreateObject.notrans", args)); //$NON-NLS-1$
			}
         return (smartObj);
      } catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
         throw new RepositoryException(e, e.getMessage());
      } 
   }
   
   /**
    * Same as the overload above, but it targets the given repository and also logs the wrapped
    * class name.
    */
   public MetadataInterface createMetadataObject(String name,
   		String jomaObjectType, OMIRepositoryInterface omiRepository)
   throws RepositoryException, RemoteException {
   	MetadataInterface smartObj = null;
   	try {
   		Root jomaObj = omiRepository.createMetadata(name, jomaObjectType);
   		smartObj = omiRepository.factoryProcess(jomaObj);
   		log.debug("smartObj (joma) -> " + smartObj.getClass().getName());
   		if (log.isDebugEnabled()) {
   			Object[] args = {
   					"1", jomaObj.getId(), jomaObj.getName(), jomaObj.getCMetadataType() //$NON-NLS-1$
   			};
   			log.debug(RBUtil.getStringResource("OMRIDcreateObject.notrans", args)); //$NON-NLS-1$
   		}
   		return (smartObj);
   	} catch (ServiceException e) {
   		log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
   		throw new RepositoryException(e, e.getMessage());
   	} 
   }

   /**
    * Copies only the source's name and metadata type. Other attributes are not carried over;
    * cloneMetadataObject does that.
    */
   public MetadataInterface createMetadataObject(MetadataInterface object)
         throws RepositoryException, RemoteException {
      CMetadata origJomaObj = (CMetadata)object.getRepositoryEntity();
      return(createMetadataObject(origJomaObj));
   }
   
   public MetadataInterface createMetadataObject(MetadataInterface object, OMIRepositoryInterface omiRepository)
   throws RepositoryException, RemoteException {
   	CMetadata origJomaObj = (CMetadata)object.getRepositoryEntity();
   	return(createMetadataObject(origJomaObj, omiRepository));
   }

   /**
    * Reduces the raw object to its name and type and creates a new object from them in this
    * instance's repository.
    */
   public MetadataInterface createMetadataObject(CMetadata jomaObj)
         throws RepositoryException, RemoteException {
      String name = jomaObj.getName();
      String type = jomaObj.getCMetadataType();
      return(createMetadataObject(name, type));
   }
   
   /**
    * Like the overload above, but creates the new object in the given repository.
    */
   public MetadataInterface createMetadataObject(CMetadata jomaObj, OMIRepositoryInterface omiRepository)
   throws RepositoryException, RemoteException {
   	String name = jomaObj.getName();
   	String type = jomaObj.getCMetadataType();
   	return(createMetadataObject(name, type, omiRepository));
   }

   /**
    * First creates an empty object with the source's name and type. It then copies the source
    * attributes with "Id" overwritten by the new object's fully qualified id, so the copy keeps
    * its own identity instead of taking the source's.
    */
   public MetadataInterface cloneMetadataObject(MetadataInterface srcObject)
         throws RepositoryException, RemoteException {
      MetadataInterface destObject = createMetadataObject(srcObject);
      CMetadata destC = (CMetadata)destObject.getRepositoryEntity();
      CMetadata srcC = (CMetadata)srcObject.getRepositoryEntity();

      Map attrs = srcC.getAttrs();
      attrs.put("Id", destC.getFQID()); 

      MdStoreUtil.setMetaObjectAttributes(srcC, destC, attrs, 1);
      return(destObject);
   }
   
   /**
    * Same as above, with the new object created in the given repository.
    */
   public MetadataInterface cloneMetadataObject(MetadataInterface srcObject, OMIRepositoryInterface omiRepository)
   throws RepositoryException, RemoteException {
   	MetadataInterface destObject = createMetadataObject(srcObject, omiRepository);
   	CMetadata destC = (CMetadata)destObject.getRepositoryEntity();
   	CMetadata srcC = (CMetadata)srcObject.getRepositoryEntity();
   	
   	Map attrs = srcC.getAttrs();
   	attrs.put("Id", destC.getFQID()); 
   	
   	MdStoreUtil.setMetaObjectAttributes(srcC, destC, attrs, 1);
   	return(destObject);
   }

   /**
    * Searches this repository for the Transformation whose Id equals the object's repository id.
    * The template asks the server to return its Trees, Properties, Timestamps, Notes and Keywords
    * associations along with it. A ServiceException becomes a RepositoryException with the
    * original as its cause.
    */
   public List findTransformationAndAssociations(MetadataInterface mdObj)
         throws RepositoryException, RemoteException {
      String template = "<Templates>"
         + "<Transformation>"
         + "<Trees/>"
         + "<Properties/>"
         + "<Timestamps/>"
         + "<Notes/>"
         + "<Keywords/>"
         + "</Transformation>"
         + "</Templates>";         
      try {
			Filter filter = new Filter("Id", 0, mdObj.getReposId()); //$NON-NLS-1$
			filter.setOMRRepository(omrRepositoryId);
			filter.setType("Transformation"); //$NON-NLS-1$
         filter.setOMRFlags(260);
         filter.setOMRTemplate(template);

         return (omiRepository.search(filter));
      } catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
         throw (RepositoryException) new RepositoryException(e.getMessage()).initCause(e);
      } 
   }

	/**
	 * Searches the default repository of the server's foundation repository rather than this one.
	 * It returns the raw entity of the first hit, or null when nothing matches. Any failure while
	 * reading the entity, and any ServiceException while reaching the foundation repository,
	 * becomes a RepositoryException.
	 */
	private SoftwareComponent findRootSoftwareComponent(String rrServicesName) throws RepositoryException,
                                                                                   RemoteException {
	       try
	       {
		Filter filter = new Filter("ClassIdentifier", 0, BIP_SERVICE_CID); //$NON-NLS-1$
		   filter.setOMRRepository(((OMIRepositoryInterface)omiRepository.getServer().getFoundationRepository()).getDefaultRepositoryId());
		filter.setType("SoftwareComponent"); //$NON-NLS-1$
		filter.setOMRFlags(16);
		List rootComponents = null;

      try {
			rootComponents = omiRepository.getServer().getFoundationRepository().search(filter);
        } catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
           throw new RepositoryException(e, e.getMessage());
        }
		
		Iterator rootIt = rootComponents.iterator();
		while (rootIt.hasNext()) {
			MetadataInterface folder = (MetadataInterface) rootIt.next();
			try {
				return (SoftwareComponent) folder.getRepositoryEntity();
			} catch (Exception e) {
				throw new RepositoryException(e, e.getMessage());
			} 
		}
		return null;
	       }
	       catch (ServiceException e)
	       {
	           throw new RepositoryException(e,"Error in findRootSoftwareComponent");
	       }
	}


	/**
	 * Like findRootSoftwareComponent, but the search is scoped to this instance's repository id.
	 */
	private SoftwareComponent findSoftwareComponent(String rrServicesName) throws RepositoryException,
                                                                                   RemoteException {
		Filter filter = new Filter("ClassIdentifier", 0, BIP_SERVICE_CID); //$NON-NLS-1$
		filter.setOMRRepository(omrRepositoryId);
		filter.setType("SoftwareComponent"); //$NON-NLS-1$
		filter.setOMRFlags(16);
		List rootComponents = null;

        try {
			rootComponents = omiRepository.search(filter);
        } catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
            throw new RepositoryException(e, e.getMessage());
        }
		
		Iterator rootIt = rootComponents.iterator();
		while (rootIt.hasNext()) {
			MetadataInterface folder = (MetadataInterface) rootIt.next();
			try {
				return (SoftwareComponent) folder.getRepositoryEntity();
			} catch (Exception e) {
				throw new RepositoryException(e, e.getMessage());
			} 
		}
		return null;
	}
    /**
     * Returns null for a null or empty name without searching. When several persons share the
     * name, the first search result is used.
     */
    public MetadataInterface findPerson(String name)
        throws RepositoryException, RemoteException {
        if (name == null || name.length() == 0) {
            return null;
        }
        
      Filter filter = new Filter("Name", 0, name); //$NON-NLS-1$
		filter.setOMRRepository(omrRepositoryId);
		filter.setType("Person"); //$NON-NLS-1$
		filter.setOMRFlags(8208);
        List people = null;   
        try {
           people = omiRepository.search(filter);
           // A login/user id is not necessarily unique.
           if (people.size() <= 0) {
               return null;
           }
           // For now will take first entry in list as the user.
           return ((MetadataInterface)people.get(0));
        } catch (ServiceException e) {
            throw new RepositoryException(e, e.getMessage());
        } 
    }

	
/**
 * Its XMLSelect string selects objects that have a SoftwareComponents association with an entry
 * carrying the class identifier.
 */
static class RootFolderFilter extends Filter
{
    final String queryString = "<XMLSelect search=\"*[SoftwareComponents/*[@ClassIdentifier = '" + BIP_SERVICE_CID + "']]\"/>";

    public String getXMLSelectString() { return queryString; }
}

	public List getRootFolders() throws RepositoryException,
            RemoteException {
        try {
			return omiRepository.getRootFolders();
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
            throw new RepositoryException(e, e.getMessage());
        }
    }

/**
 * Matches names exactly and case-sensitively, returning the first match in the order
 * getRootFolders gives. If nothing matches, it throws RepositoryNotFoundException instead of
 * returning null, and a null name throws NullPointerException on the first folder.
 */
public FolderInterface getRootFolder(String rootFolderName)
	throws RepositoryException, RemoteException {
	List rootFolders = getRootFolders();
	
	Iterator folderItor = rootFolders.iterator();
	while (folderItor.hasNext()) {
		FolderInterface folder = (FolderInterface) folderItor.next();
		if (rootFolderName.equals(folder.getName())) {
			return folder;
		}
	}

	throw new RepositoryNotFoundException(
		RBUtil.getStringResource(
			"OMRIDnoBIPTree.txt", rootFolderName, omiRepository.getISName())); //$NON-NLS-1$
}

/**
 * Builds at most one OMRDirectory per root folder path URL in this instance's cache, so repeated
 * calls return the same directory object.
 */
public OMRDirectory getRootOMRDirectory(String rootFolderName)
	throws RepositoryException, RemoteException {
	FolderInterface bipRoot = getRootFolder(rootFolderName);
	OMRDirectory rootDir = null;
      ReportManagementCache cache = getCache();

      try {
          String key = bipRoot.getPathUrl().toString();
          rootDir = (OMRDirectory) cache.get(key);
          if (rootDir == null) {
                rootDir = 
                    new OMRDirectory(bipRoot, this);
                cache.put(key, rootDir);
		}
		return rootDir;
       } catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
           throw new RepositoryException(e, e.getMessage());
       } 
}
	
    public String getUserName()
        throws SecurityException, RepositoryException, RemoteException
    {
      // Without session services there is no user, so the result is null rather than an exception.
      if (pfs == null) {
         return null;
      }
      else {
         try
         {
            return pfs.getUserName();
         }
         catch (SecurityException esc)
         {
            throw new SecurityException ();
         }
      }
    }
    
    /**
     * Returns the Person object defined for current logon user context. 
     */ 
    public Person getCurrentPersonObject() throws RemoteException {
        // Each missing link in user context, identity and Person raises a NullPointerException
        // with its own resource message. A null pfs also ends in a NullPointerException on this
        // first call.
        UserContextInterface uci = pfs.getUserContext();

        if (uci == null) {
           throw new NullPointerException(RBUtil.getStringResource("OMRIDnullUserContextInterface.txt")); //$NON-NLS-1$
        }
        IdentityInterface ii = uci.getPerson();
        if (ii == null) {
           throw new NullPointerException(RBUtil.getStringResource("OMRIDnullIdentityInterface.txt")); //$NON-NLS-1$
        }
        Person p = (Person) ii.getRepositoryEntity();        
        if (p == null) {
           throw new NullPointerException(RBUtil.getStringResource("OMRIDnullPerson.txt")); //$NON-NLS-1$
        }
        return p;
    }
    
    /**
     * Each logging helper formats its text through a resource key. The debug variants use the
     * ".notrans" key and the rest use ".txt".
     */
    public void debug(String textIn) {
		log.debug(RBUtil.getStringResource("OMRIDonearg.notrans", textIn)); //$NON-NLS-1$
	}
	
    public void debug(String textIn, Throwable exception) {
		log.debug(RBUtil.getStringResource("OMRIDonearg.notrans", textIn, exception)); //$NON-NLS-1$
    }

    public void warn(String textIn) {
		log.warn(RBUtil.getStringResource("OMRIDonearg.txt", textIn)); //$NON-NLS-1$
	}

    public void warn(String textIn, Throwable exception) {
		log.warn(RBUtil.getStringResource("OMRIDonearg.txt", textIn, exception)); //$NON-NLS-1$
    }

    public void error(String textIn) {
		log.error(RBUtil.getStringResource("OMRIDonearg.txt", textIn)); //$NON-NLS-1$
	}
	
    public void error(String textIn, Throwable exception) {
		log.error(RBUtil.getStringResource("OMRIDonearg.txt", textIn, exception)); //$NON-NLS-1$
    }
    
    public void info(String textIn) {
		log.info(RBUtil.getStringResource("OMRIDonearg.txt", textIn)); //$NON-NLS-1$
    }
    
    public void fatal(String textIn) {
		log.fatal(RBUtil.getStringResource("OMRIDonearg.txt", textIn)); //$NON-NLS-1$
    }
    
    public void fatal(String textIn, Throwable exception) {
		log.fatal(RBUtil.getStringResource("OMRIDonearg.txt", textIn, exception)); //$NON-NLS-1$
    }
 
	public SoftwareComponent findBIPService()
	throws RepositoryException, RemoteException {
	// Found once and then cached. The search already filters on the class identifier, but the
	// identifier of the returned component is compared again and a mismatch raises a
	// RepositoryException.
	if (bipService == null) {
		bipService = findSoftwareComponent(BIP_SERVICE_NAME);

		if (bipService == null) {
			String _msg = RBUtil.getStringResource(
				"OMRIDnoBIPService.txt", omiRepository.getISName()); //$NON-NLS-1$
			throw new RepositoryException(_msg);
		} else {
			// Make sure we found the correct service
			String bipServiceClassId = bipService.getClassIdentifier();

			if (BIP_SERVICE_CID.compareTo(bipServiceClassId) != 0) {
				String _msg = RBUtil.getStringResource(
					"OMRIDclassIdentifier.txt", //$NON-NLS-1$
					BIP_SERVICE_NAME,
					bipServiceClassId,
					BIP_SERVICE_CID);
				throw new RepositoryException(_msg);
			}
		}
	}

	return bipService;
}

public SoftwareComponent findRootBIPService()
throws RepositoryException, RemoteException {
// Same lazy lookup and identifier check as findBIPService, but against the foundation repository.
// getContentInfoDoc relies on it for its fallback documents.
if (rootbipService == null) {
	rootbipService = findRootSoftwareComponent(BIP_SERVICE_NAME);

	if (rootbipService == null) {
		String _msg = RBUtil.getStringResource(
			"OMRIDnoBIPService.txt", omiRepository.getISName()); //$NON-NLS-1$
		throw new RepositoryException(_msg);
	} else {
		// Make sure we found the correct service
		String bipServiceClassId = rootbipService.getClassIdentifier();

		if (BIP_SERVICE_CID.compareTo(bipServiceClassId) != 0) {
			String _msg = RBUtil.getStringResource(
				"OMRIDclassIdentifier.txt", //$NON-NLS-1$
				BIP_SERVICE_NAME,
				bipServiceClassId,
				BIP_SERVICE_CID);
			throw new RepositoryException(_msg);
		}
	}
}

return rootbipService;
}


	/**
	 * Holds one resolved content root: the URI, the user id and the password, fixed at
	 * construction. It is cached in myContentRootCache and scanned by checkinContentResource.
	 */
	final static class ContentInfo {
		private String myPath;

		private String myUserId;

		private String myPassword;

		public ContentInfo(String path, String userId, String password) {
			myPath = path;
			myUserId = userId;
			myPassword = password;
		}

		public String getPath() {
			return myPath;
		}

		public String getUserId() {
			return myUserId;
		}

		public String getPassword() {
			return myPassword;
		}
	}

   public ContentInfo getContentInfo(PathUrl sbipUrl) 
      throws IllegalStateException, RepositoryException {
       // The cache key is the URL cloned with path, name and type removed, so every URL in the
       // same root tree shares one ContentInfo.
       PathUrl sbipRoot = (PathUrl) sbipUrl.clone();
       sbipRoot.setPath(null);
       sbipRoot.setName(null);
       sbipRoot.setType(null);
       // Root tree name, used to choose the mapping Document by name.
       String sbipRootFolder = sbipRoot.getRootTree();
       String sbipRootUrlStr = sbipRoot.toString();

       ContentInfo contentInfo = (ContentInfo) myContentRootCache
				.get(sbipRootUrlStr);

		if (contentInfo == null) {
			try {
				// The lookup runs only on a cache miss. A thrown exception leaves nothing cached,
				// so the next call tries again.
				Document doc = getContentInfoDoc(sbipRootFolder, sbipRootUrlStr);
				String uri = doc.getURI();

				// The generic content mapping document points to the parent
				// location; append the root tree name to it.
               if (REPOSITORY_CONTENT_MAPPING.equals(doc.getName())) {
						// For example, URI "X/base" or "X/base/" with root tree "Sales" both
						// become "X/base/Sales". A blank URI would fail at charAt after trimming.
						uri = uri.trim();
						// Determine if we need to append a slash for path
						// update
						if (uri.charAt(uri.length() - 1) != '/') {
							uri = uri + '/';
						}
						uri = uri + sbipUrl.getRootTree();
					}

				// Check to see if there is an encrypted authentication string
				// stored
				// in a TextStore
            String userId;
            // Each branch below sets both credentials before the ContentInfo is built.
            String pw;
				// Credentials stored on the Document itself take precedence over any folder-level
				// content info.
				TextStore ts = getAuthenticationTextStore(doc);

               // If we have a textstore, try to use the credentials in the
               // textstore.
				if (ts != null) {
					// Decode the username and password out of it
					String storedTextEncoded = ts.getStoredText();
					String storedText = null;
					// Text starting with "{sas" is decoded by SasPasswordString. Any other text is
					// decrypted by the utility of the factory that owns the TextStore's object
					// store. Only the decode failure is caught here and turned into a
					// RepositoryException.
					boolean sasPasswordEncoding = storedTextEncoded.startsWith("{sas");
					try {
						if (sasPasswordEncoding) {
							storedText = SasPasswordString.decode(storedTextEncoded);
							}
						else {
							MdObjectStore store = (MdObjectStore) ts.getObjectStore();
							MdFactory factory = store.getFactory();
							storedText = factory.getUtil().decrypt(storedTextEncoded);
						}
					} catch (SasPasswordEncodingException e) {
						log.warn(e.toString());
               	throw new RepositoryException(e, e.getMessage());
					}
					// The user ID is the first line of the decrypted text,
					// followed be a newline and then the
					// password
					int delimiterPos = storedText.indexOf('\n');

					// Splits at the first newline only when it has text on both sides. "u\np"
					// gives user "u" and password "p", "u" with no newline gives user "u" and an
					// empty password, and a newline at index 0 also keeps the whole text as the
					// user.
					if (delimiterPos > 0 && delimiterPos < storedText.length() - 1) {
						userId = storedText.substring(0, delimiterPos);
						pw = storedText.substring(delimiterPos + 1);
					}
					else {
						userId = storedText;
						pw = "";
					}
				}
            else {
               // If we have not found a textstore for specified content info node,
               // then use credentials from ContentInfo associated with the repository tree.
               // This is applicable only for content in DAV folders.
               boolean davCredentialsFound = false;
               // Both credentials start empty, so they are defined even when neither source below
               // supplies them.
               userId = "";
               pw = "";

               // Folder credentials are consulted only for a DAV document and only when the static
               // secured user and information service are both set.
               if (DAV_URI_TYPE.equals(doc.getURIType()) &&
                   OMRID.securedUserAvailable()) {
                   if (log.isDebugEnabled()) {
                       log.debug("Secured User is available. Using Secured User to get content info");        
                   }
                   // The root URL gets a trailing "/" so that it names the root folder itself. A
                   // null folder throws an IllegalStateException, which the RemoteException and
                   // ServiceException handlers below do not catch.
                   FolderInterface folder =
                       (FolderInterface) infoService.getObjectByPath(securedUser, new PathUrl(sbipRootUrlStr + '/'));
                   if (folder == null) {
                       log.debug("Folder [" + sbipRootUrlStr + "/] submitted to getObjectByPath is null.  "
                           + "Check status of folder if deleted, or if (content agent) sastrust has permission to read folder.");
                       throw new IllegalStateException();
                   }
                   if (log.isDebugEnabled()) {
                       log.debug("ContentInfo Root Folder [" + sbipRootUrlStr
                           + "/] found: " + folder);
                   }
                   com.ralnoro.services.information.ContentInfo contentInfoFS = folder.getContentInfo(); 
                   if (contentInfoFS != null) {
                       userId = contentInfoFS.getUserId();
                       pw = contentInfoFS.getPassword();
                       davCredentialsFound = true;
                   }
               }
               // Empty credentials are still cached. Later calls reuse them until
               // clearContentRootCache runs.
               if (!davCredentialsFound)
               {
                   // No credentials available; fall back to empty ones.
                   userId = "";
                   pw = "";
                   // The static flag makes this message appear once across all instances, not once
                   // per root.
                   if (contentUserFailedMessageFlag == false) {
                       log.info(RBUtil.getStringResource("OMRIDretrieveContentUserFailed.txt", doc.getURI()));
                       contentUserFailedMessageFlag = true;
                   }
               }
            }
				contentInfo = new ContentInfo(uri, userId, pw);
				// Cached under the stripped root URL, so later URLs in the same tree skip the
				// document and credential lookups.
				myContentRootCache.put(sbipRootUrlStr, contentInfo);
			} catch (RemoteException e) {
				log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
				throw new RepositoryException(e, e.getMessage());
			} catch (ServiceException e) {
				log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
				throw new RepositoryException(e, e.getMessage());
			} 
		}

		return contentInfo;
	}

	/**
	 * Forces the next getContentInfo to resolve again. myBasePath keeps its value.
	 */
	public void clearContentRootCache() {
		myContentRootCache.clear();
	}

	/**
	 * Tries three places in order: a Document named after the root folder on the root folder's
	 * Tree, a Document with the same name on the foundation service component, and the generic
	 * mapping Document on that component. An IllegalStateException is thrown if none exists.
	 */
	private Document getContentInfoDoc(String rootFolderName,
				     String rootFolderUrlStr)
		throws IllegalArgumentException, RepositoryException {
		try {
			// An unknown root folder or one without an entity ends in an IllegalStateException
			// naming the URL.
			FolderInterface rootFolder =
					omiRepository.getRootFolder(rootFolderName);
            Tree rootFolderMdObj = null;
				// Try to find content mapping associations in the associated
			    // Document objects.
			if (rootFolder != null) {
				rootFolderMdObj = (Tree) rootFolder
                        .getRepositoryEntity();
            }

			if (rootFolderMdObj == null) {
				throw new IllegalStateException(RBUtil.getStringResource(
                    "OMRIDnoMatchForRoot.txt", rootFolderUrlStr)); //$NON-NLS-1$
			}

			List rootDocList = rootFolderMdObj.getDocuments();
            // A Document on the folder's own Tree wins over anything on the service component.
            Document contentInfoDoc = getContentInfoDocFromList(rootDocList, rootFolderName);
				if (contentInfoDoc != null) {
					return contentInfoDoc;
				}

			// Fall back to the documents of the root BIP service component
			SoftwareComponent sc = findRootBIPService();

			// findRootBIPService throws a RepositoryException rather than returning null when no
			// component is found, and that exception propagates from here.
			if (sc == null) {
				throw new IllegalStateException(RBUtil.getStringResource("OMRIDnoBIPServiceForRoot.txt", //$NON-NLS-1$
						rootFolderUrlStr));
			}

			// The same component list is searched twice: first for the root-specific name, then
			// for the generic mapping name.
			List scDocList = sc.getDocuments();
            contentInfoDoc = getContentInfoDocFromList(scDocList, rootFolderName);
            if (contentInfoDoc == null)
               // Otherwise use the generic content mapping document
               contentInfoDoc = 
                  getContentInfoDocFromList(scDocList, REPOSITORY_CONTENT_MAPPING);

            // At this point, if we still haven't found the mapping, we are toast.
				if (contentInfoDoc == null) {
					throw new IllegalStateException(RBUtil.getStringResource(
                    "OMRIDnoContentForRoot.txt", rootFolderName, rootFolderUrlStr)); //$NON-NLS-1$
				}
				return contentInfoDoc;
			} catch (RemoteException e) {
				log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
				throw new RepositoryException(e, e.getMessage());
			} catch (ServiceException e) {
				log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
				throw new RepositoryException(e, e.getMessage());
			} catch (MdException e) {
				log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
				throw new RepositoryException(e, e.getMessage());
			} 
		}

   /**
    * Returns the first Document in list order whose name equals docName exactly, or null when none
    * does. The loop stops at the first match.
    */
   private Document getContentInfoDocFromList(List list, String docName)
   	throws RemoteException {
   	Document contentInfoDoc = null;
   	Iterator docItor = list.iterator();
   	while (contentInfoDoc == null && docItor.hasNext()) {
   		Document doc = (Document) docItor.next();
   		if (doc.getName().equals(docName)) {
   			contentInfoDoc = doc;
   		}
   	}
   	return contentInfoDoc;
   }

	/**
	 * After the first call fills the list, later calls return the same list for any component,
	 * including null. A null component before that returns null and caches nothing.
	 */
	public ArrayList findOMRProviders(SoftwareComponent dc)
		throws RepositoryException, RemoteException {
		 	    
		// use cached list if avaliable
		if (omrProviderList != null) {
			return omrProviderList;
		}
		
		// Look up the document associations of the component, going to the
		// server if none are in the transaction buffer.
		
		if (dc == null)  return null;
		AssociationList documentList = null;
		try {
			// Asks the local buffer first and goes to the server only when the buffer gives null
			// or an empty list.
			documentList = dc.getDocuments(false);
			if (documentList == null || documentList.size() <= 0) {
				documentList = dc.getDocuments(true);
			}
		} catch (MdException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
			throw new RepositoryException(e, e.getMessage());
		} catch (RemoteException e) {
			throw new RepositoryException(e, e.getMessage());
		} 
		// Each Document becomes one provider built from its name and URI, kept in document order.
		omrProviderList = new ArrayList();
		if (documentList != null) {
			Iterator dItor  = documentList.iterator();
			while (dItor.hasNext()) {
				Document d = (Document) dItor.next();
				String providerName = d.getName();
				String providerLocation = d.getURI();
				BIPprovider provider =
					new BIPprovider(providerName, providerLocation);
				omrProviderList.add(provider);
      	}
         // More than one provider is only logged as a warning. All of them stay in the list.
         if (omrProviderList.size() > 1) {
            log.warn(RBUtil.getStringResource("OMRIDwarnMultURI.txt", dc.getName()));
         }
	  } 
	  return omrProviderList;
	}	
	
	
   /**
    * For example, content root "R/base" with path "a/b", name "rep" and type "Report" gives
    * "R/base/a/b/rep(Report)". The type is left off when it is "Folder" in any case, and a null
    * path or name adds nothing.
    */
   public String resolveName(PathUrl sbipPathUrl)
         throws RepositoryException, RemoteException {
      // Retrieve the content root.
      ContentInfo contentInfo = getContentInfo(sbipPathUrl);
      // Resolving can throw IllegalStateException or RepositoryException from getContentInfo, and
      // the resolved root is cached per tree there.
      String contentRootStr = contentInfo.getPath();

      // An empty or null root mapping is rejected before charAt could fail on it.
      if (contentRootStr == null || contentRootStr.length() < 1) {
            throw new RepositoryException(RBUtil.getStringResource("OMRIDnoValidContentMapping.txt")); //$NON-NLS-1$
      }

      // Append the trailing rawPath component to the content root
      StringBuffer contentLocation = new StringBuffer(contentRootStr);

         // In case the root of the repository path contains subfolders,
         // then these will show up as part of the rawPath. Just add the
         // rawPath and any trailing folders to the content mapping
      int lastCharPos = contentRootStr.length() - 1;
      char lastChar = contentRootStr.charAt(lastCharPos);
      // Adds a separator only when the root does not already end in "/" or "\", so "R/" and "R"
      // both lead to "R/…".
      if (lastChar != '/' && lastChar != '\\') {
		contentLocation.append('/');  
      }

      String rawPath = sbipPathUrl.getPath();
      if (rawPath != null) {
         // A trailing "/" is always appended after the path, even when the name that follows is
         // null.
         contentLocation.append(rawPath).append('/');
      }
      String rawName = sbipPathUrl.getName();

      if (rawName != null) {
			contentLocation.append(rawName);
         }
      String type = sbipPathUrl.getType();
      if (type != null && !type.equalsIgnoreCase("Folder")) { //$NON-NLS-1$
         contentLocation.append('(').append(type).append(')');
      }
      return contentLocation.toString();
   }
    
    
    
    
	
	/**
	 * Reads only the local buffer unless it returns null or an empty list, so an object with no
	 * buffered properties always costs a server round trip. MdException is logged and, like
	 * RemoteException, wrapped in a RepositoryException.
	 */
	public AssociationList getProperties(MetadataInterface mdi ) 
		throws RepositoryException, RemoteException {
		Root entity = (Root) mdi.getRepositoryEntity();
		AssociationList properties = null;
        try {
			// Use the transaction buffer first, then fall back to the server
			properties = entity.getProperties(false);
		if (properties == null || properties.size() <= 0) {
                properties = entity.getProperties(true);
      }
		return properties;
        } catch (MdException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
            throw new RepositoryException(e, e.getMessage());
        } catch (RemoteException e) {            
           throw new RepositoryException(e, e.getMessage());
        } 
	}  
	
	/**
	 * Tries the buffer only, then the server when the buffer result is null or empty. The server
	 * answer is returned even if it is also empty.
	 */
	public AssociationList getKeywords(MetadataInterface mdi)
		throws RepositoryException, RemoteException {
		AssociationList keywords = getKeywords(mdi, false);

		if (keywords == null || keywords.size() <= 0) {
			keywords = getKeywords(mdi, true);
		}
      return keywords;
	}

	/**
	 * Passes goToServer through unchanged, so false reads only the local buffer and true asks the
	 * server.
	 */
	public AssociationList getKeywords(MetadataInterface mdi, boolean goToServer)
		throws RepositoryException, RemoteException {
		Root entity = (Root) mdi.getRepositoryEntity();
        try {
			return entity.getKeywords(goToServer);
        } catch (MdException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
            throw new RepositoryException(e, e.getMessage());
        } catch (RemoteException e) {            
           throw new RepositoryException(e, e.getMessage());
        } 
	}

	/**
	 * Returns the first note whose name equals the Document's name, or null when none matches.
	 * Each note is cast to TextStore, so a note of any other type raises a ClassCastException.
	 */
	private TextStore getAuthenticationTextStore(Document doc)
		throws RepositoryException {
		try {
			String nameToMatch = doc.getName();
			List noteList = doc.getNotes();
			Iterator noteIter = noteList.iterator();
			while (noteIter.hasNext()) {
               // Look for a textstore named like the document
				TextStore textStore = (TextStore) noteIter.next();
				String tsName = textStore.getName();
				if (nameToMatch.equals(tsName)) {
					return textStore;
				}
			}
		} catch (MdException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
			throw new RepositoryException(e, e.getMessage());
		} catch (RemoteException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
			throw new RepositoryException(e, e.getMessage());
		} 
		return null;
	}

   /**
    * Unlike the other association readers, it does not test the buffered list for null before
    * asking its size.
    */
   public AssociationList getResponsibilitiesForPerson(Person person)
   	throws RepositoryException, RemoteException {
   	AssociationList responsibilities = null;
   	try {
   		responsibilities = person.getResponsibilities(false);

   		if (responsibilities.size() <= 0) {
   			responsibilities = person.getResponsibilities(true);
   		}
   		
   		return responsibilities;
      } catch (MdException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
   		throw new RepositoryException(e, e.getMessage());
   	} catch (RemoteException e) {            
   	   throw new RepositoryException(e, e.getMessage());
   	} 
   }

   /**
    * Goes to the server when the buffered list has one entry or none, not only when it is empty.
    */
   public AssociationList getReportsForResponsibleParty(ResponsibleParty rp)
	   	throws RepositoryException, RemoteException {
	   	AssociationList reports = null;
	   	try {
	   		reports = rp.getObjects(false);
	
	   		if (reports.size() <= 1) {
	   			reports = rp.getObjects(true);
	   		}
	   		
	   		return reports;
	      } catch (MdException e) {
				log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
	   		throw new RepositoryException(e, e.getMessage());
	   	} catch (RemoteException e) {            
	   	   throw new RepositoryException(e, e.getMessage());
	   	} 
	   }
   
	/**
	 * The entity must be a Root; the private overload then applies the buffer-then-server pattern.
	 */
	public AssociationList getResponsibleParties(MetadataInterface mdi)
		throws RepositoryException, RemoteException {
      Root root = (Root) mdi.getRepositoryEntity();
      return getResponsibleParties(root);      
   }
   
   private AssociationList getResponsibleParties(Root root)
		throws RepositoryException, RemoteException {
		AssociationList responsibleParties = null;

        try {
			responsibleParties = root.getResponsibleParties(false);

			if (responsibleParties == null || responsibleParties.size() <= 0) {
				responsibleParties = root.getResponsibleParties(true);
			}
		return responsibleParties;
        } catch (MdException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
            throw new RepositoryException(e, e.getMessage());
        } catch (RemoteException e) {            
           throw new RepositoryException(e, e.getMessage());
        }
	}

   /**
    * Buffer first, then the server when the buffered list is null or empty.
    */
   public AssociationList getPersons(ResponsibleParty responsibleParty)
	   	throws RepositoryException, RemoteException {
   		AssociationList persons = null;
	
   		try {
   		    persons = responsibleParty.getPersons(false);
	
   			if (persons == null || persons.size() <= 0) {
   				persons = responsibleParty.getPersons(true);
   			}
	
   		return persons;
   		} catch (MdException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
   			throw new RepositoryException(e, e.getMessage());
   		} catch (RemoteException e) {            
   		   throw new RepositoryException(e, e.getMessage());
   		}
   	}

   /**
    * Same buffer-then-server pattern for a person's logins, with both exception types wrapped.
    */
   public AssociationList getLogins(Person person)
   	throws RepositoryException, RemoteException {
   	try {
   		AssociationList logins = person.getLogins(false);
   			
   		if (logins == null || logins.size() <= 0) {
   			logins = person.getLogins(true);
   		}

   		return logins;
   	} catch (MdException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
   		throw new RepositoryException(e, e.getMessage());
   	} catch (RemoteException e) {
   		throw new RepositoryException(e, e.getMessage());
   	}
   }

	/**
	 * Lets the caller choose the source, unlike the single-argument form below, which tries the
	 * buffer first.
	 */
	public AssociationList getNotes(MetadataInterface mdi, boolean goToServer)
		throws RepositoryException, RemoteException {
		Root entity = (Root) mdi.getRepositoryEntity();
        try {
			return entity.getNotes(goToServer);
        } catch (MdException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
            throw new RepositoryException(e, e.getMessage());
        } catch (RemoteException e) {            
           throw new RepositoryException(e, e.getMessage());
        }
	}

	public AssociationList getNotes(MetadataInterface mdi)
	throws RepositoryException, RemoteException {
		AssociationList notes = getNotes(mdi, false);

		if (notes == null || notes.size() <= 0) {
			notes = getNotes(mdi, true);
		}
      return notes;
	}

	/**
	 * Every timestamp lookup, update and delete below starts from this list, so their cost follows
	 * this method's server fallback.
	 */
	public AssociationList getTimestamps(MetadataInterface mdi)
		throws RepositoryException, RemoteException {
		Root entity = (Root) mdi.getRepositoryEntity();
		AssociationList timeStamps = null;
        try {
			timeStamps = entity.getTimestamps(false);
			if (timeStamps == null || timeStamps.size() <= 0) {
				timeStamps = entity.getTimestamps(true);
			}
			return timeStamps;
        } catch (MdException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
            throw new RepositoryException(e, e.getMessage());
        } catch (RemoteException e) {            
           throw new RepositoryException(e, e.getMessage());
        }
	}

	/**
	 * Returns the matching Timestamp as a Date, casting its double value to whole milliseconds.
	 * Without one, it falls back to the object's own dates. A ServiceException raised by that
	 * fallback becomes a RepositoryException with the original as its cause.
	 */
	public Date getTimestampAsDate(MetadataInterface mdi, String timestampRole)
	throws RepositoryException, RemoteException {
		Timestamp ts = getTimestamp(mdi, timestampRole);
		// Without a matching timestamp, fall back to the object's own
		// creation or modification date.
		
		Date retVal = null;
		if (ts != null) {
			retVal = new Date((long)ts.getDateandTime());
		} else {
			try {
				// The role string must match "Creation Date" exactly. A Folder uses its own create
				// date, and an OMRReportEntry takes the date from its parent.
				if ("Creation Date".equals(timestampRole)) { //$NON-NLS-1$
					if (mdi instanceof Folder) {
						retVal = ((Folder)mdi).getCreateDate();
					} else if (mdi instanceof OMRReportEntry) {
						retVal = ((OMRReportEntry)mdi).getCreateDateFromParent();
					} else {
						retVal = mdi.getCreateDate();
					}
				} else {
					// For any other role, an OMRReportEntry uses its parent's modify date and
					// objects that are neither folders nor report entries use their own modify
					// date.
					if (mdi instanceof Folder) {
						retVal = ((Folder)mdi).getCreateDate();
					} else if (mdi instanceof OMRReportEntry) {
						retVal = ((OMRReportEntry)mdi).getModifyDateFromParent();
					} else {
						retVal = mdi.getModifyDate();
					}
				}
			} catch (ServiceException e) {
            throw (RepositoryException) new RepositoryException(e.getMessage()).initCause(e);
			}
		}		
		return retVal;
	}								
   
	/**
	 * Returns the first timestamp whose role equals the given role exactly, or null when none
	 * does. A null timestampRole throws NullPointerException once the list has an entry.
	 */
	public Timestamp getTimestamp(MetadataInterface mdi, String timestampRole)
		throws RepositoryException, RemoteException {
		AssociationList vTimestampObjects = getTimestamps(mdi);
		
		Iterator i = vTimestampObjects.iterator();
		while (i.hasNext()) {
			Timestamp timestamp = (Timestamp)i.next();
			String timestampName = timestamp.getTimestampRole();
			if (timestampRole.compareTo(timestampName) == 0) {
				return timestamp;
			}
		}	
		return null;
	}

	/**
	 * Updates an existing timestamp in place. Otherwise it creates a new Timestamp in this
	 * instance's repository, named by the role, and links it to the object. A null dateValue
	 * throws NullPointerException in either branch.
	 */
	public Timestamp setTimestamp(MetadataInterface mdi,
                            String timestampRole,
                            Date dateValue)
		throws RepositoryException, RemoteException {

		Timestamp timestamp = getTimestamp(mdi, timestampRole);
		if (timestamp != null) {
       	timestamp.setDateandTime(dateValue.getTime());
		}
		else {
			MetadataInterface mdiTime =
					createMetadataObject(timestampRole, "Timestamp"); //$NON-NLS-1$
			timestamp = (Timestamp)mdiTime.getRepositoryEntity();
			timestamp.setTimestampRole(timestampRole);
			timestamp.setDateandTime(dateValue.getTime());

			// Need to add this to the list getTimestamps returns
			AssociationList timestampList = getTimestamps(mdi);
			// Adding to the association list returned by getTimestamps is what links the new
			// timestamp to the object; creating it alone does not.
			timestampList.add(timestamp);
		}

		return timestamp;
	}

	/**
	 * Only translates the ServiceException from getParent into a RepositoryException.
	 */
	public FolderInterface getParentTree(FolderInterface folder)
		throws RepositoryException, RemoteException {
		FolderInterface parent = null;
		try {
			parent = folder.getParent();
			return parent;
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
			throw new RepositoryException(e, e.getMessage());
		} 
	}

	/**
	 * Chooses the storage by the value's class. Null deletes whatever the name refers to, a String
	 * becomes a Property default value, and a Date becomes a Timestamp. Any other class, for
	 * example an Integer, raises an IllegalArgumentException naming the class and the property.
	 */
	public void setUserDefinedProperty(MetadataInterface mdi,
				    String propName,
				    Object value)
		throws RepositoryException, RemoteException {
			if (value == null) {
				deleteUserDefinedProperty(mdi, propName);
			}
			else if (value instanceof String) {
				setProperty(mdi, propName, (String) value);
			}
			else if (value instanceof Date) {
				setTimestamp(mdi, propName, (Date) value);
			}
			else {
				throw new IllegalArgumentException(
					RBUtil.getStringResource(
						"OMRIDunsupportedType.txt", //$NON-NLS-1$
						value.getClass().toString(),
						propName));
			}
		}

	/**
	 * Checks timestamps before properties and deletes only one object. If a name is used by both a
	 * timestamp and a property, only the timestamp is removed.
	 */
	public void deleteUserDefinedProperty(MetadataInterface mdi, String propName)
						throws RepositoryException, RemoteException {
		// Check first if this is a timestamp object....
		boolean timestampFound = false;

		AssociationList vTimestampObjects = getTimestamps(mdi);
		String timestampRole = propName;

		Iterator i = vTimestampObjects.iterator();
		while (i.hasNext()) {
			Timestamp timestamp = (Timestamp)i.next();
			String timestampName = timestamp.getTimestampRole();
			if (timestampRole.compareTo(timestampName) == 0) {
				// deleteTimestamp searches the list again and deletes the first match. The loop
				// here only decides which kind to delete.
				deleteTimestamp(mdi, timestampRole);
				timestampFound = true;
				break;
			}
		}

		// A null or empty property list, or no name match, leaves everything unchanged.
		if (!timestampFound) {
			AssociationList properties = getProperties(mdi);
			Property p = null;
			if (properties != null) {
				Iterator propertyIterator = properties.iterator();
				while (propertyIterator.hasNext()) {
					p = (Property) propertyIterator.next();

					String s = p.getName();
					if (s != null && s.compareTo(propName) == 0 ) {
						break;
				}      
					p = null;
				}
	
				if (p == null) {
					// No such property in properties list.
					return;
				}
	
				deleteProperty(mdi, propName);
			}
		}
	}
					
	/**
	 * Properties go in first, mapped from name to default value. Then each timestamp except the
	 * three built-in date roles goes in as a Date. Because a later put replaces an earlier one, a
	 * timestamp wins over a property with the same name.
	 */
	protected void addUserDefinedAttributesToMap(Map map, MetadataInterface mdObj)
		throws RepositoryException {
		try {
			AssociationList strProps = getProperties(mdObj);	          
			Iterator itor = strProps.iterator();
			while (itor.hasNext()) {
				Property p = (Property)itor.next();
				String key = p.getName();
				Object value = p.getDefaultValue();
				map.put(key, value);
			}

			AssociationList tProps = getTimestamps(mdObj);
			Iterator itor1 = tProps.iterator();
			while (itor1.hasNext()) {
				Timestamp timestamp = (Timestamp)itor1.next();
				String key = timestamp.getTimestampRole();
				// These roles hold the object's own dates, so they are not reported as
				// user-defined attributes.
				if (key.equals("Creation Date") || key.equals("Modified Date") || key.equals("Reference Date")) continue;
				Date value = new Date((long)timestamp.getDateandTime());
				map.put(key, value);
			}
		} catch (RemoteException e) {            
			throw new RepositoryException(e, e.getMessage());
		} 
	}

	/**
	 * Null and wrong type are reported separately. The wrong-type message names the actual class,
	 * the attribute and the expected String class.
	 */
	protected void verifyStringType(String name, Object o) {
		if (o == null) {
			throw new IllegalArgumentException(
				RBUtil.getStringResource("OMRIDattributeNull.txt", //$NON-NLS-1$
								name));
		}
		if (o instanceof String) {
			return;
		}
		throw new IllegalArgumentException(
			RBUtil.getStringResource("OMRIDunsupportedType.txt", //$NON-NLS-1$
							o.getClass().toString(), 
							name,
							String.class.toString()));
	}

	/**
	 * Same two checks as verifyStringType, with Date as the expected class.
	 */
	protected void verifyDateType(String name, Object o) {
		if (o == null) {
			throw new IllegalArgumentException(
				RBUtil.getStringResource("OMRIDattributeNull.txt", //$NON-NLS-1$
								name));
		}
		if (o instanceof Date) {
			return;
		}
		throw new IllegalArgumentException(
			RBUtil.getStringResource("OMRIDunsupportedType.txt", //$NON-NLS-1$
							o.getClass().toString(),
							name,
							Date.class.toString()));
	}

	/**
	 * Same two checks, with List as the expected class. Any List implementation passes.
	 */
	protected void verifyListType(String name, Object o) {
		if (o == null) {
			throw new IllegalArgumentException(
				RBUtil.getStringResource("OMRIDattributeNull.txt", //$NON-NLS-1$
								name));
		}
		if (o instanceof List) {
			return;
		}
		throw new IllegalArgumentException(
			RBUtil.getStringResource("OMRIDunsupportedType.txt", //$NON-NLS-1$
							o.getClass().toString(),
							name,
							List.class.toString()));
	}
	
	/**
	 * Checks properties first. A property whose default value is null is treated as absent, so the
	 * timestamp of the same name is checked next, and the result is null if neither exists.
	 */
	public Object getUserDefinedProperty(MetadataInterface mdi, String propName)
				  throws RepositoryException,
                     RemoteException {
		// Check the string properties first, then the timestamps
      String strVal = getProperty(mdi, propName);
      if (strVal != null) {
         return strVal;
         }
      
      Timestamp dateVal = getTimestamp(mdi, propName);
      if (dateVal != null) {
         return (new Date((long)dateVal.getDateandTime()));
         }

		return null;
	}

   /**
    * Returns the default value of the first property whose name equals propName exactly. The
    * result is null both when no property matches and when the match has no value.
    */
   public String getProperty(MetadataInterface mdi, String propName)
         throws RepositoryException,
                RemoteException {
      log.debug(RBUtil.getStringResource("OMRIDgetProperty.notrans", mdi.getName(), propName)); //$NON-NLS-1$
      AssociationList properties = getProperties(mdi);
      Iterator propertyIterator = properties.iterator();
      Property p = null;
      while (propertyIterator.hasNext()) {
         p = (Property) propertyIterator.next();
         String s = p.getName();
         if (s != null && s.compareTo(propName) == 0) {
            break;
         }
         p = null;
      }

      return (p == null) ? null : p.getDefaultValue();
   }

	/**
	 * Does nothing when the property list is null. A missing property is created along with a new
	 * PropertyType named "String" with SQL type VARCHAR, so each new property gets its own type
	 * object. It is added to the list before its value is set.
	 */
	public void setProperty(MetadataInterface mdi,
                           String propName,
                           String propValue)
		throws RepositoryException, RemoteException {
      log.debug(RBUtil.getStringResource("OMRIDsetProperty.notrans", propName, propValue)); //$NON-NLS-1$
		AssociationList properties = getProperties(mdi);
		Property p = null;
		if (properties != null) {
			Iterator propertyIterator = properties.iterator();
			while (propertyIterator.hasNext()) {
				p = (Property) propertyIterator.next();
	            String s = p.getName();
	            if (s != null && s.compareTo(propName) == 0 ) {
	                break;
	            }      
	            p = null;
			}		

	        	if (p == null) {
	        		// no such property in properties list so create a new property and make it part of the properties list
	            MetadataInterface mdiProp =
					createMetadataObject("String", "PropertyType"); //$NON-NLS-1$ //$NON-NLS-2$
	            PropertyType propType = (PropertyType)mdiProp.getRepositoryEntity();
	            // The VARCHAR SQL type marks the new type as holding strings, matching the String
	            // values this method stores.
	            propType.setSQLType(Types.VARCHAR);
			
	            mdiProp = createMetadataObject(propName, "Property"); //$NON-NLS-1$
	            p = (Property)mdiProp.getRepositoryEntity();
	            p.setOwningType(propType);
	            properties.add(p);
			}
			p.setDefaultValue(propValue);
		}
	}
	
	/**
	 * A null property yields null without a lookup. Otherwise it tries the buffer first, then the
	 * server.
	 */
	public AssociationList getPropertyTypes(Property property)
	    	throws RepositoryException, RemoteException {
	
	    AssociationList owningTypes = null;
	    if (property != null) {
	    	try {
	    		owningTypes = property.getOwningTypes(false);
	            if (owningTypes == null || owningTypes.size() <= 0) {
	                owningTypes = property.getOwningTypes(true);
	            }
	    	} catch (MdException e) {
				log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
	    		throw new RepositoryException(e, e.getMessage());
	    	} catch (RemoteException e) {            
	    	   throw new RepositoryException(e, e.getMessage());
	    	}
	    }
	
	    return owningTypes;
	}
   
   /**
    * The entity must be a Transformation, or the cast fails with ClassCastException. Source codes
    * are read from the buffer first, then the server.
    */
   public AssociationList getSourceCodes(MetadataInterface mdi) throws RepositoryException, RemoteException {
      Transformation transformation = (Transformation)mdi.getRepositoryEntity();
      AssociationList a = null;
      try {
         a = transformation.getSourceCodes(false);
         if (a == null || a.size() <= 0) {
            a = transformation.getSourceCodes(true);
         }
         return a;
      } catch (MdException e) {
			log.debug(RBUtil.getStringResource("OMRIDError.notrans", e)); //$NON-NLS-1$
         throw new RepositoryException(e, e.getMessage());
      } catch (RemoteException e) {            
         throw new RepositoryException(e, e.getMessage());
      }
   }
    
    
	/**
	 * Only a held DAVResource is closed. Any other resource is just dropped, and one that is
	 * currently checked out is not reachable here. A RemoteException on close is printed, and the
	 * field is cleared either way.
	 */
	public void close() {
			if (myContentResource != null) {

			if (myContentResource instanceof DAVResource) {
				log.info(RBUtil.getStringResource("OMRIDcloseConnection.txt")); //$NON-NLS-1$

				DAVResource r = (DAVResource) myContentResource;
				try {
					r.close();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			// TODO: support other content types

			myContentResource = null;
		}
	}

	/**
	 * Null until checkinContentResource matches a DAV resource URL against a cached content root.
	 */
	protected String getContentBasePath() {
		return myBasePath;
	}
	
	/**
	 * Deletes the first property whose name matches. It does nothing when the list is null or no
	 * name matches.
	 */
	public void deleteProperty(MetadataInterface mdi, String propName)
		throws RepositoryException, RemoteException {

			AssociationList properties = getProperties(mdi);
			Property p = null;
			if (properties != null) {
				Iterator propertyIterator = properties.iterator();
				while (propertyIterator.hasNext()) {
					p = (Property) propertyIterator.next();
					String s = p.getName();
					if (s != null && s.compareTo(propName) == 0 ) {
						break;
					}      
					p = null;
				}

				if (p == null) {
					// no such property in properties list. return.
					return;
				}

				p.delete();
		}
	}

	/**
	 * Deletes only the first timestamp with the matching role and then stops. Later duplicates
	 * with the same role remain.
	 */
	public void deleteTimestamp(MetadataInterface mdi, String timestampRole)
		throws RepositoryException, RemoteException {
		AssociationList vTimestampObjects = getTimestamps(mdi);

		Iterator i = vTimestampObjects.iterator();
		while (i.hasNext()) {
			Timestamp timestamp = (Timestamp)i.next();
			String timestampName = timestamp.getTimestampRole();
			if (timestampRole.compareTo(timestampName) == 0) {
				timestamp.delete();
				break;
			}
		}
	}
}
