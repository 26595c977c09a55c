package com.ralnoro.report.repository;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.impl.ClassifierMapImpl;
import com.ralnoro.metadata.remote.impl.ClassifierMapImpl_Stub;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * For internal use. May be modified or removed at any time without additional
 * notice.
 * <p>
 * The <code>Project</code> implementation for
 * "report repository services".
 * {@link com.ralnoro.metadata.remote.Root Root}
 * points to a
 * {@link com.ralnoro.metadata.remote.ClassifierMap ClassifierMap}
 * object.
 * <p>
 * Unlike the rest of the {@link Metadata} classes, this one has a companion
 * OMR type called a
 * {@link com.ralnoro.metadata.remote.ClassifierMap ClassiferMap}
 * and a byte content for this class.
 * <p>
 * This implementation supports reading, creating, deleting and writing
 * repository projects.
 * @noextend This class is not intended to be subclassed by clients.
 */
public class Project extends Metadata implements ProjectInterface
{
    /**
     * The two entry streams are created lazily and reused until closed; deleteContent refuses to
     * run while either one is open.
     */
    private static final Logger log = Logger.getLogger( Project.class.getName() );
    // The two streams below are used for maintaining state between getXXXStream() calls.
    private RepositoryInputStream myEntryInputStream;
    private RepositoryOutputStream myEntryOutputStream;

    // myContent avoids overhead of reconstructing the ContentInterface.
    private ContentInterface myContent;
    private SmartObjectHelper myHelper;

    // myCachedPathUrl avoids overhead of repeating calls to getPathUrl.
    private PathUrl myCachedPathUrl;
    private String myCachedPathUrlStr;

    /**
     * Creates a new instance of <code>Project</code>.
     *
     * @throws RemoteException
     */
    public Project() throws RemoteException
    {
        super( Project.class );
    }

    /**
     * @see #Project  Project
     * @param classifierMap The specified ClassifierMap instance.
     * @throws RemoteException
     */
    public Project( ClassifierMap classifierMap ) throws RemoteException
    {
        super( classifierMap, Project.class );
    }

    /**
     * @see #Project  Project
     * @param classifierMapImpl A ClassifierMapImpl instance.
     * @throws RemoteException
     */
    public Project( ClassifierMapImpl classifierMapImpl ) throws RemoteException
    {
        super( classifierMapImpl, Project.class );
    }

    /**
    * @see #Project  Project
    * @param classifierMapImplStub A ClassifierMapImpl_Stub instance.
    * @throws RemoteException
    */
    public Project( ClassifierMapImpl_Stub classifierMapImplStub ) throws RemoteException
    {
        super( classifierMapImplStub, Project.class );
    }

     /**
     * Sets the repository corresponding to this object instance.
     *
     * @param repos The specified repository instance.
     * @throws IllegalStateException
     * @throws RemoteException
     */
    @Override
    public void setRepository(RepositoryInterface repos)
            throws IllegalStateException, RemoteException
    {
        // The helper has to exist before any call to getContent, which uses it to reach the
        // repository.
        myHelper = new SmartObjectHelper(repos);
        super.setRepository(repos);
    }

    /**
     * Gets an <code>InputStream</code> for reading from this
     * Project.  You must close each
     * <code>InputStream</code> object as soon as you are finished
     * reading from it.
     *
     * @throws ServiceException
     * @throws RemoteException
     * @throws SecurityException
     * @return An <code>InputStream</code> for reading from this
     * <code>Project</code>.
     */
    @Override
    public InputStream getInputStream()
            throws RemoteException, ServiceException, SecurityException
    {
        InputStream iStream = getIStream();

        // Check for a closed stream
        if (iStream == null) {

            // The cached stream was closed; its reference is dropped so that the second getIStream
            // call builds a new one.
            if (myEntryInputStream != null) {
                try {
                    myEntryInputStream.close();
                } catch (Exception ex) {
                    // Ignore exception and set stream to null
                }

                myEntryInputStream = null;
            }
            // Get Istream which should not return null and not be closed
            iStream = getIStream();
        }
        return iStream;
    }

    /**
     * This returns the cached stream unless it is missing or closed; getContent is called more
     * than once, but it caches its result after the first call.
     */
    private InputStream getIStream()
        throws ServiceException, SecurityException, RemoteException
    {
        String name = getName();

        if(getContent()==null) {
            throw new ServiceException(RBUtil.getStringResource("ProjectUnableToOpen.fmt.txt", name));
        }
        // Once a stream is open, repeated calls return that same stream instead of reopening the
        // content.
        if (myEntryInputStream == null || myEntryInputStream.isClosed()) {
            try {
                myEntryInputStream = new RepositoryInputStream(getContent().get(name));
            } catch (ContentFileException e) {
                throw new ServiceException(e, e.getMessage());
            } catch (ContentNameNotFoundException e) {
                throw new ServiceException(e, e.getMessage());
            } catch (ContentException e) {
                throw new ServiceException(e, e.getMessage());
            }
        }

        if (myEntryInputStream == null) {
            throw new ServiceException(RBUtil.getStringResource("ProjectUnableToOpen.fmt.txt",name));

        }
        return myEntryInputStream;
    }

    /**
     * Gets an <code>OutputStream</code> for writing to this Project.
     *
     * @throws ServiceException
     * @throws RemoteException
     * @throws SecurityException
     *
     * @return An <code>OutputStream</code> for writing output
     * resources from this object.
     */
    @Override
    public OutputStream getOutputStream()
            throws RemoteException, ServiceException, SecurityException
    {
        // When there is no content, this returns the previous stream, which may be null or closed,
        // without throwing.
        if ((getContent() != null) && (myEntryOutputStream == null || myEntryOutputStream.isClosed())) {

            String name = getName();
            try {
                PathUrl pathUrl = getPathUrl();
                // A path URL is required in order to write the entry.
                if (pathUrl == null) {
                    throw new ServiceException(RBUtil.getStringResource("ProjectNullPathUrl.fmt.txt", name));
                }
                myEntryOutputStream = new RepositoryOutputStream(getContent().write(name));
            }catch(ContentFileException ex){
                throw new ServiceException(ex, ex.getMessage());
            }catch(ContentException ex){
                throw new ServiceException(ex, ex.getMessage());
            }
        }
        return myEntryOutputStream;
    }

    /**
     * For internal use. May be modified or removed at any time without additional
     * notice.
     *
     * @throws ServiceException
     * @throws RemoteException
     *
     * @return An Object.
     */
    public Object newServiceObject() throws ServiceException, RemoteException
    {
        return this;
    }

    /**
     * Gets the content of this project, creating it on first use.
     *
     * @throws IllegalStateException
     * @throws RemoteException
     * @throws ServiceException
     *
     * @return A ContentInterface instance.
     */
    private ContentInterface getContent()
            throws IllegalStateException, RemoteException, ServiceException
    {
        // The content is built once and reused; if the location resolves to null or empty, this
        // stays null and is tried again on the next call.
        if (myContent == null) {
            // With accessible credentials, the content is placed under the first parent folder;
            // without them, an adapter from the information service is used instead.
            if (UtilReportReposService.credentialsAccessible(this)) {

                myHelper.initRepository(_repositoryFlag, _repositoryObject, getName());
                OMRID omrid = myHelper.getOMRID();

                try {
                    List parentDirList = getParents();
                    if (parentDirList.size() <= 0) {
                        String name = getName();
                        if (name == null) name = "(null)";
                        throw new IllegalStateException(RBUtil.getStringResource("ProjectNoParent.fmt.txt", name));
                    }

                    // Only the first parent is used to locate the content; a project with no
                    // parent throws the IllegalStateException above.
                    FolderInterface parentFolder = (FolderInterface) parentDirList.get(0);
                    PathUrl parentPathUrl = parentFolder.getPathUrl();
                    String contentLocation = omrid.resolveName(parentPathUrl);
                    // Content is only created for a non-empty location.
                    if ((contentLocation != null) && (contentLocation.length() != 0))  {
                        myContent = ContentFactory.create(omrid, getPathUrl(), contentLocation);
                    }
                } catch (ContentException e) {
                    throw (IllegalStateException)new IllegalStateException( e.getMessage() ).initCause( e );
                } catch (RepositoryException e) {
                    throw (IllegalStateException) new IllegalStateException(e.getMessage()).initCause(e);
                } catch (ServiceException e) {
                    throw (IllegalStateException) new IllegalStateException(e.getMessage()).initCause(e);
                }
            } else {
                // Without accessible credentials, use the content service adapter.
                myContent = UtilReportReposService.getProjectContentServiceAdapter(getInformationService(), this);
            }
        }
        return myContent;
    }

    /**
     * Deletes the project from the repository.
     * Before deleting the content, this method checks that the resource
     * is not already open for reading or writing.
     *
     * @throws ServiceException
     * @throws RemoteException
     */
    @Override
    public void delete() throws ServiceException, RemoteException
    {
        // The name is read before the metadata is deleted, because the path URL cannot be resolved
        // afterwards.
        try {
            // Get the content name before it's deleted.
            //
            String cmapContentName = getLocationUrl().getName();
            // The content is resolved while the parent folder still exists, so that deleteContent
            // can still reach it once the metadata is gone.
            getContent();
            super.delete();  // deletes the metadata for this Project
            deleteContent(cmapContentName); //delete the content after metadata delete.
        }


        catch ( RepositoryLockedException ex )
        {
            // The RemoteException thrown here carries no cause or message, so the original
            // repository error is lost.
            throw new RemoteException();
        }
        catch ( RepositoryException ex )
        {
            throw new RemoteException();
        }
    }

    /**
     * Delete only the content from the repository.  This method
     * checks that the project item is not already open for reading or writing.
     *
     * @throws RepositoryLockedException
	 * @throws RepositoryException
     */
    public void deleteContent() throws RepositoryLockedException, RepositoryException {
        try {
            // Get the content name before it's deleted.
            //
            String cmapContentName = getLocationUrl().getName();
            deleteContent(cmapContentName);
        } catch (ServiceException e) {
            throw new RepositoryException(e, e.getMessage());
        } catch (RemoteException e) {
            throw new RepositoryException(e, e.getMessage());
        }
    }

    /**
     * @see #deleteContent  deleteContent()
     * @param cmapName The specified ClassifierMap name identifier.
     * @throws RepositoryLockedException
     * @throws RepositoryException
     * @throws ServiceException
     * @throws RemoteException
     */
    private void deleteContent(String cmapName)
            throws RepositoryLockedException, RepositoryException, ServiceException, RemoteException
    {
        // Deleting is refused while a stream from this instance is still open for reading or
        // writing.
        if ((this.myEntryInputStream != null) && this.myEntryInputStream.isOpen()) {
            throw new RepositoryLockedException(RB.getStringResource("ProjectOpenForReading.txt"));
        }
        if ((this.myEntryOutputStream != null) && this.myEntryOutputStream.isOpen()) {
            throw new RepositoryLockedException(RB.getStringResource("ProjectOpenForWriting.txt"));
        }

        if(getContent()!=null) {
            if (cmapName != null) {
                try {
                    getContent().delete(cmapName);
                }
                catch(ContentNameNotFoundException ee) {
                    // Missing content is not an error.
                }
                catch(ContentFileException ee) {
                    throw new RepositoryException(ee, ee.getMessage());
                }
                catch(ContentException ee) {
                    throw new RepositoryException(ee, ee.getMessage());
                }
            }
        }
    }

    /**
     * This must be called after each name change, because both cached forms of the path URL
     * include the name.
     */
    void invalidatePathUrl()
    {
        myCachedPathUrl = null;
        myCachedPathUrlStr = null;
    }
    /**
     * The URL is cached on first success; a null URL is never cached, and it is reported as not
     * found.
     */
    public PathUrl getLocationUrl() throws RepositoryException {
           if (myCachedPathUrl == null) {
               try {
                   myCachedPathUrl = getPathUrl();
                   if (myCachedPathUrl == null) {
                       String name = getName();
                       if (name == null) name = "(null)";
                       throw new RepositoryNotFoundException(RBUtil.getStringResource("ProjectNullPathUrl.fmt.txt", name));
                   }
               } catch (ServiceException e) {
                   throw new RepositoryException(e, e.getMessage());
               } catch (RemoteException e) {
                     throw new RepositoryException(e, e.getMessage());
               }
           }
           return myCachedPathUrl;
       }

       protected String getLocation() throws RepositoryException {
           if (myCachedPathUrlStr == null) {
               myCachedPathUrlStr = getLocationUrl().toString();
           }
           return myCachedPathUrlStr;

       }

    /**
     * Changes the name of the resource identified by this
     * <code>Project</code> object to be named as specified.
     * An exception is thrown if the new name is not valid.
     *
     * @see Entry#validateName(java.lang.String)  validateName(java.lang.String)
     *
     * @param newName The specified new name identifier
     * @throws RepositoryIllegalNameException due to violation of one or more rules.
     * @throws RepositoryDuplicateNameException
     * @throws RepositoryLockedException
     * @throws RepositoryException
     * @throws SecurityException
     */
       public void rename( String newName )
               throws RepositoryIllegalNameException, RepositoryDuplicateNameException, RepositoryLockedException,
               RepositoryException, SecurityException
       {
           // Check the format of the new name.
           Entry.validateName(newName);

           // Check whether some other object already uses the given name.
           if (checkDuplicateName(newName)) {
               throw new RepositoryDuplicateNameException(RBUtil.getStringResource("ProjectExists.fmt.txt", newName));
           }
           // Just check that the user has WriteMemberMetadata.
           // Throw a standard exception indicating insufficient write permission.
            try {
                if (!canWrite()) {
                    throw new RepositoryCreateException(RB.getStringResource("ProjectNoWriteMetadata.txt"));
                }
            } catch (SecurityException e) {
                throw (RepositoryCreateException) new RepositoryCreateException(e.getMessage()).initCause(e);
            }
            // The order is: set the name, rename the content, then save the metadata. If the save
            // fails, the content rename and the name are both undone, so the two stay in step.
            try {
                String oldName = getName();
               // SetName to change the name to the newName argument.
               setName(newName);
               invalidatePathUrl();

               // Rename the content as well.
               boolean contentRenamed = false;

               // An empty old name or an unchanged name skips the content rename; a null old name
               // would throw here.
               if ((getContent() != null) && (oldName.length() > 0) && !oldName.equals(newName)) {
                   // Only rename content that exists.
                    try {
                        if (getContent().exists(oldName)) {
                            getContent().renameTo(oldName, newName);
                            contentRenamed = true;
                        }
                    } catch (ContentException ee) {
                        throw new RepositoryException(ee, ee.getMessage());
                    }
               }
               try {
                   // Update the repository metadata if we got this far.
                   updateMetadataAll();
               } catch (RepositoryException e) {
                   // Undo the content rename so that content and metadata stay consistent.
                        if (contentRenamed) {
                            try {
                                getContent().renameTo(newName, oldName);
                            } catch (ContentException ee) {
                                // If this undo fails, its exception replaces the original save
                                // failure and the name is left set to the new value.
                                throw new RepositoryException(ee, ee.getMessage());
                            }
                        }
                   setName(oldName); // set it back for consistency with content
                   invalidatePathUrl();
                   throw e;
               }
           } catch (RemoteException e) {
               throw new RepositoryException(e, e.getMessage());
           } catch (ServiceException e) {
               throw new RepositoryException(e, e.getMessage());
           }
   }

       /**
        * Check if there is already a subfolder or item associated with the
        * parent folder with the given name.
        *
        * @param name The string name (not a full path) for the resource to check
     * @return true if the name is already in use.
     * @throws RepositoryException
        */

       private boolean checkDuplicateName(String name) throws RepositoryException {

           try {
               // This looks through both the subfolders and the items of the parent; comparison is
               // exact and case sensitive.
               FolderInterface parentFolder = getParentFolder();
               List subtrees = parentFolder.getSubfolders();

               Iterator subtreeIterator = subtrees.iterator();
               while (subtreeIterator.hasNext()) {
                   MetadataInterface tree = (MetadataInterface) subtreeIterator.next();
                   if (name.equals(tree.getName())) {
                       // Stop at the first instance of a duplicate name.
                       //
                       return true;
                   }
               }

        // Check for use of the name as a member item.
        //
               List members = parentFolder.getItems();

               Iterator memberIterator = members.iterator();
               while (memberIterator.hasNext()) {
                   MetadataInterface member = (MetadataInterface) memberIterator.next();
                   if (name.equals(member.getName())) {
                       return true;
                   }
               }
           } catch (ServiceException e) {
               throw new RepositoryException(e, e.getMessage());
           } catch (java.rmi.RemoteException e) {
               throw new RepositoryException(e, e.getMessage());
           }
           return false;
       }
    /**
     * Gets the metadata folder that contains the resource specified by this
     * <code>Project</code>.
     *
     * @throws RepositoryNotFoundException
     * @throws RepositoryException
     * @throws SecurityException
     *
     * @return A {@link FolderInterface} object to which
     * this <code>Project</code> belongs.
     */
    public FolderInterface getParentFolder()
        throws RepositoryNotFoundException, RepositoryException, SecurityException
    {
        FolderInterface parentFolder = null;
        try {
            List parentDirList = getParents();
            // A missing parent is reported as IllegalStateException, not as the declared
            // RepositoryNotFoundException.
            if (parentDirList.size() <= 0) {
            String name = getName();
            if (name == null) {
                name = "(null)";
            }
                throw new IllegalStateException(RBUtil.getStringResource("ProjectNoParent.fmt.txt", name));
            }
            parentFolder = (FolderInterface)parentDirList.get(0);
        } catch (ServiceException e) {
            throw new RepositoryException(e, e.getMessage());
        } catch (java.rmi.RemoteException e) {
            throw new RepositoryException(e, e.getMessage());
        }
        return parentFolder;
    }

    /**
     * Returns true if the user has write permissions on the metadata for this
     * project.
     *
     * @throws SecurityException
     *
     * @return A boolean is true if the user has write permissions on the
     * metadata for this project.
     */
    public boolean canWrite() throws SecurityException
    {
        boolean retVal =  false;

        try {

            // Only the WriteMemberMetadata permission is checked; service and remote failures are
            // rethrown as SecurityException.
            retVal = isAuthorized( "WriteMemberMetadata" );

        } catch ( ServiceException e ) {

            throw (SecurityException) new SecurityException(e.getMessage()).initCause(e);

        } catch ( java.rmi.RemoteException e ) {

            throw (SecurityException) new SecurityException(e.getMessage()).initCause(e);
        }
        return retVal;
    }

    // ==========================================================================
// private helper methods
// ==========================================================================

    /**
     * Updates the metadata of this project in the repository.
     *
     * @throws RepositoryException
     */
    private void updateMetadataAll() throws RepositoryException
    {
        try {
            update();
        } catch (ServiceException e) {
            throw new RepositoryException(e, e.getMessage());
        } catch (RemoteException e) {
            throw new RepositoryException(e, e.getMessage());
        }
    }
  @Override
    public List getDependencies() throws ServiceException, RemoteException
    {
        List objs = new ArrayList();
        try
        {
            // The dependencies are the transformation sources of the underlying ClassifierMap,
            // each converted through the repository factory.
            ClassifierMap map = (ClassifierMap)_repositoryObject;
            AssociationList assoc = map.getTransformationSources();
            for (Iterator it = assoc.iterator(); it.hasNext(); )
            {
                Root source = (Root)it.next();
                MetadataInterface mi = _repository.factoryProcess(source);
                objs.add(mi);
            }
            return objs;
        }
        catch (MdException mdex)
        {
            throw new ServiceException(mdex, mdex.getMessage());
        }
    }

    /**
     * Moves this project and its content to the given folder.
     */
    @Override
    public void moveTo(FolderInterface folder) throws ServiceException, RemoteException
    {
        // A null folder is silently ignored; a folder whose service object is not an OMRDirectory
        // moves nothing.
        if (null == folder )
            return;
        // This makes sure myContent is set, but getContent can leave it null, in which case the
        // content move below throws and is wrapped as a ServiceException.
        if ( null == myContent )
            getContent() ;
        Object serviceObject = folder.newServiceObject();
        if ( serviceObject instanceof OMRDirectory) {
            OMRDirectory directory = (OMRDirectory) serviceObject;
            try {
                // The metadata moves before the content; if the content move fails, the metadata
                // has already moved.
                super.moveTo(folder);
                // Get the content item for the destination folder.
                ContentInterface destination = directory.getContent(true);
                myContent.moveTo(getName(), destination, getName()) ;
            } catch (Exception e) {
                throw new ServiceException(e);
            }
        }
    }
}
