package com.ralnoro.report.repository;

import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.metadata.remote.impl.TreeImpl;
import com.ralnoro.metadata.remote.impl.TreeImpl_Stub;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.Folder;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.util.Names;
import com.ralnoro.util.UsageVersion;

import java.rmi.RemoteException;
import java.util.Date;

/**
 * Provides a ReportDirectoryInterface implementation.
 * <P>
 * This class is backed by an OMR scheme for "Folder" type.   
 * 
 * @see com.ralnoro.metadata.remote.impl.TreeImpl
 * @see com.ralnoro.metadata.remote.Tree
 * @see com.ralnoro.services.information.metadata.Folder
 * @see com.ralnoro.report.repository.ReportDirectoryInterface
 * <P>
 */
public class OMRReportDirectory extends Folder implements ReportDirectoryInterface {

	/**
	 * Constants for the folder public type and the usage-version range.
	 */
	private static final String TREE_TYPE = "BIP Folder";
	
	private static final String FOLDER = "Folder";
	public static final UsageVersion OLDEST_VERSION = new UsageVersion(0,0);
	public static final UsageVersion CURRENT_VERSION = new UsageVersion(1,0);

	/**
	 * The report directory backing this folder; resolved lazily.
	 */
	private DirectoryInterface myReportDir;

	/**
	 * Created in setRepository, so it is null until that method runs; getOMRID returns null in
	 * that case.
	 */
	private SmartObjectHelper myHelper;

	/**
	 * Public no arg constructor.
	 */
	public OMRReportDirectory() 
	  throws RemoteException {
	}

    /**
     * Class can only be instantiated from a Tree from a repository.
     * The public type of the tree is used to validate that it is a Folder.
     * 
     * @param o a Tree containing SBIP information
     * <P>
     * @throws RemoteException if a remote exception is thrown
     * 	
     */
    public OMRReportDirectory(Tree o) throws RemoteException
    {
      super(o);
      String publicType = o.getPublicType();
      // Trees whose public type is not "Folder" are rejected after the superclass constructor has
      // already run; a null public type throws NullPointerException instead.
      if (!publicType.equals(FOLDER)) {
        throw new RuntimeException(RBUtil.getStringResource(	"OMRReportEntryunableToCreate.txt", getName()));
      }

    }
    
    
    /**
     * Class can only be instantiated from a TreeImpl from a repository.
     * The public type of the tree is used to validate that it is a Folder.
     * 
     * @param o a Tree containing SBIP information
     * <P>
     * @throws RemoteException if a remote exception is thrown
     * 	
     */
    public OMRReportDirectory(TreeImpl o) throws RemoteException
    {
      super(o);
      String publicType = o.getPublicType();
      if (!publicType.equals(FOLDER)) {
        throw new RuntimeException(RBUtil.getStringResource(	"OMRReportEntryunableToCreate.txt", getName()));
      }
    }
    
    
    /**
     * Class can only be instantiated from a TreeImpl_Stub from a repository.
     * The public type of the tree is used to validate that it is a Folder.
     * 
     * @param o a Tree containing SBIP information
     * <P>
     * @throws RemoteException if a remote exception is thrown
     * 	
     */
    public OMRReportDirectory(TreeImpl_Stub o) throws RemoteException
    {
      super(o);
      String publicType = o.getPublicType();
      if (!publicType.equals(FOLDER)) {
        throw new RuntimeException(RBUtil.getStringResource(	"OMRReportEntryunableToCreate.txt", getName()));
      }
 
    }


    /* (non-Javadoc)
     * @see com.ralnoro.services.information.metadata.PropertyTokenSetBase#setRepository(com.ralnoro.services.information.RepositoryInterface)
     */
    public void setRepository(RepositoryInterface repos) throws IllegalStateException, RemoteException {
    	// The helper is built before the superclass call, so it exists if that call calls back
    	// into this class.
    	myHelper = new SmartObjectHelper(repos);
    	super.setRepository(repos);
    }
	/**
	 * Deletes the object from the repository.
	 */
	public void delete() throws ServiceException, RemoteException {

	  DirectoryInterface dir = getRepositoryObject();   	
  	try {
  	dir.delete();
  } catch (RepositoryLockedException x) {
  	throw new ServiceException(x, x.getMessage());
  } catch (RepositoryException x) {
  	throw new ServiceException(x, x.getMessage());
  }
  
	}
	
	  /**
	   * Gets the modification date for this entry
	   * 
	   * @return the modification date
	   * <P>
	   * @throws ServiceException the complete exception tree is wrapped
	   * @throws RemoteException if a communications problem occurs.
	   */
	  public Date getModifyDate() throws ServiceException, RemoteException
	  {
	        EntryInterface entry = getRepositoryObject();
	        if (entry == null) {
	          throw new ServiceException(com.ralnoro.services.information.metadata.RB.getStringResource("OMRReportEntrynotInitialized.txt"));
	        }
	      try {
	          // The date comes from the backing repository entry's attribute, not from the Folder
	          // superclass.
	          Date d = (Date) entry.getAttribute( "Modified Date");
	          return d;
	      }
	      catch (Exception x)
	      {
	        throw new ServiceException( x, x.getMessage());
	      }
	      
	  }

	  /**
	   * Gives package access to the Folder superclass date, bypassing the repository entry.
	   */
	  Date getModifyDateFromParent() throws ServiceException, RemoteException	  {
	    return super.getModifyDate();
	  }

	  /**
	   * Gets the create date for this entry
	   * <P>
	   * @return the create date
	   * <P>
	   * @throws ServiceException the complete exception tree is wrapped
	   * @throws RemoteException if a communications problem occurs.
	   */
	  public Date getCreateDate() throws ServiceException, RemoteException
	  {
	        EntryInterface entry = getRepositoryObject();
	        if (entry == null) {
	          throw new ServiceException(com.ralnoro.services.information.metadata.RB.getStringResource("OMRReportEntrynotInitialized.txt"));
	        }
	      try {
	          return (Date) entry.getAttribute( "Creation Date");
	      }
	      catch (Exception x)
	      {
	        throw new ServiceException( x, x.getMessage());
	      }
	  }

	  Date getCreateDateFromParent() throws ServiceException, RemoteException	  {
	    return super.getCreateDate();
	  }
	  
	  /**
	   * Creates a new service object.
	   * <P>
	   * @return the service object.
	   * <P>
	   * @throws RemoteException if a remote error occurs.
	   * @throws ServiceException if the report entry can't be created.
	   */
	  public Object newServiceObject() throws ServiceException, RemoteException {
	    // Wrap the directory for remote callers
            DirectoryInterface dir = getRepositoryObject();
	    // Only OMRDirectory instances are wrapped for remote callers; other directories are
	    // returned as they are.
	    if (AdapterFactory.isCallerRemote() && dir instanceof OMRDirectory) {
	      return new RemoteDirectory(dir);
	    } else {
	      return dir;
	    }
	  }
	  
	  void setEntryInterface(EntryInterface entry, OMRID repositoryId) throws IllegalStateException, RemoteException {
	    // Installs a known entry directly so that getRepositoryObject does not resolve it lazily.
	    // The cast throws ClassCastException if the entry is not an OMRDirectory.
	    setRepository(repositoryId.getOMIRepository());
	    myReportDir = (OMRDirectory)entry;
	  }
	  
          private DirectoryInterface getRepositoryObject() throws IllegalStateException, RemoteException, ServiceException {
            // Resolved once and reused until refresh() clears it.
            if (myReportDir == null) {
              if (UtilReportReposService.credentialsAccessible(this))
                {
                  //Get the folder from the cache if it exists
                  myHelper.initRepository(_repositoryFlag, _repositoryObject, getName());
                  OMRID omrid = myHelper.getOMRID();
                  try {
                          //Look up the directory by the path url of the tree,
                          //creating and caching it if it isn't cached yet
                      PathUrl pathUrl = getPathUrl();
                      String pathUrlStr = pathUrl.toString();
                      ReportManagementCache cache = omrid.getCache();
                      // The path URL string is the cache key, so folders at the same path share
                      // one OMRDirectory.
                      OMRDirectory dir = (OMRDirectory) cache.get(pathUrlStr);
                      if (dir == null) {
                          dir = new OMRDirectory( this, omrid);
                          cache.put(pathUrlStr, dir);
                      }
                      myReportDir= dir;
                  } 
                  catch (RepositoryException x) {
                      // Checked exceptions are rethrown as IllegalStateException, which is allowed
                      // by the signature, keeping the original as cause.
                      throw (IllegalStateException) new IllegalStateException( x.getMessage()).initCause( x);
                  }
                  catch (ServiceException x) {
                      throw (IllegalStateException) new IllegalStateException( x.getMessage()).initCause( x);
                  }
                }
                else {
                  myReportDir = UtilReportReposService.getDirServiceAdapter(getInformationService(), this);
                }
              
              
            }
            return myReportDir;
          }

        public void refresh() throws ServiceException, RemoteException {
          super.refresh();
          // Clearing the cached directory makes the next access resolve it again against the
          // refreshed tree.
          myReportDir = null;
        }

        /* (non-Javadoc)
         * @see com.ralnoro.report.repository.ReportDirectoryInterface#setName(java.lang.String)
         */
        public void setName(String name) throws RemoteException {
            // The name is validated and checked against sibling folders before the tree is
            // changed, so a rejected name leaves the tree untouched.
            if (!Names.validateOMRObjectName(name, true)){
                throw new IllegalArgumentException(com.ralnoro.services.information.metadata.RB.getStringResource("OMRReportDirectory.invalidName.ex.txt", name));
            }
            try {
              FolderInterface parent = getParent();
                if (parent != null){
                    if (parent.hasDuplicateSubfolder(name)){
                        throw new IllegalArgumentException(com.ralnoro.services.information.metadata.RB.getStringResource("OMRReportDirectory.conflictingName.ex.txt", name));
                    }
                }           
                // The tree is renamed and the cached report directories keyed by the old path URL,
                // this folder's and those below it, are dropped from the shared cache.
                Tree theTree = (Tree)_repositoryObject;
                String oldPathUrlStr = getPathUrl().toString();
                theTree.setName(name);
                if (getOMRID() != null) {
                    getOMRID().getCache().remove(oldPathUrlStr);
                    getOMRID().getCache().removeBelow(oldPathUrlStr);
                }
            } catch (ServiceException ex) {
                throw new RuntimeException(ex.getMessage(), ex);
            } 
        }


  public OMRID getOMRID() {
    return myHelper == null ? null : myHelper.getOMRID();
  }


}
