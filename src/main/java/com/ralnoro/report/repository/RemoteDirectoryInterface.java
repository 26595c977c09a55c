/*
 * Declares the operations a client can call on a repository directory through Java RMI. Navigation
 * and creation methods return further RemoteDirectoryInterface or RemoteEntryInterface references,
 * so a caller walks the tree by chaining calls from one remote object to the next. Every method
 * declares RemoteException, as RMI requires of a Remote interface. Alongside it,
 * repository-specific checked exceptions let callers tell missing, locked, duplicate and illegally
 * named targets apart.
 */
package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Has no access modifier, so only types in this package can name it, and extending Remote marks
 * its methods as callable through RMI.
 */
interface RemoteDirectoryInterface extends Remote
{
   /**
    * Returns another remote interface, so each later call on the result is a further remote call
    * that can also fail with RemoteException.
    */
   public RemoteDirectoryInterface getDirectory(String directoryUrl)
      throws RemoteException, RepositoryNotFoundException, RepositoryException, SecurityException;

   /**
    * Unlike getDirectory, creation can also fail on a lock, a name clash or an illegal name, each
    * reported as its own exception type.
    */
   public RemoteDirectoryInterface createDirectory(String directoryUrl)
      throws RemoteException, RepositoryCreateException, RepositoryIllegalNameException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;

   /**
    * Selects what to delete through a metadata filter, and its throws clause lists neither a lock
    * nor a security exception, unlike the no-argument delete further down.
    */
   public void delete(RepositoryMetadataFilter filter)
      throws RemoteException, RepositoryDeleteException, RepositoryException ;

   public String[] list()
      throws RemoteException, RepositoryException, SecurityException;

   public String[] list(RepositoryFilter filter)
      throws RemoteException, RepositoryException, SecurityException;

   /**
    * Both listing methods return a raw List, so this signature fixes no element type and callers
    * must cast each element.
    */
   public List listDirs(RepositoryFilter filter, SortOrder order)
      throws RemoteException, RepositoryException, SecurityException;

   public List listFiles(RepositoryFilter filter, SortOrder order)
      throws RemoteException, RepositoryException, SecurityException;

   /**
    * Takes a PathUrl rather than a plain string and returns the directory found at that path.
    */
   public RemoteDirectoryInterface ensurePath(PathUrl dirPathUrl)
      throws RemoteException, RepositoryException;

   public PathUrl getLocationUrl()
      throws RemoteException, RepositoryException;

   public RemoteEntryInterface createEntry(String entryUrl)
      throws RemoteException, RepositoryIllegalNameException, RepositoryNotDirectoryException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;

   public RemoteEntryInterface createEntry(String entryUrl, AgingPolicy agePolicy)
      throws RemoteException, RepositoryIllegalNameException, RepositoryNotDirectoryException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;

   /**
    * The three createEntry overloads take a URL, a URL with an AgingPolicy, or an untyped metadata
    * object, and all declare the same exceptions.
    */
   public RemoteEntryInterface createEntry(Object entryMetadataObject)
      throws RemoteException, RepositoryIllegalNameException, RepositoryNotDirectoryException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;

   public boolean entryExists(String entryName)
      throws RemoteException, RepositoryIllegalNameException, RepositoryException, SecurityException;

   public RemoteEntryInterface getEntry(String entryName)
      throws RemoteException, RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryException, SecurityException;

   public void renameTo(String newContentName)
      throws RemoteException, RepositoryIllegalNameException, RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException;

   /**
    * moveTo and copyTo take their destination as another RemoteDirectoryInterface rather than as a
    * path string.
    */
   public void moveTo(RemoteDirectoryInterface destRemoteDir)
      throws RemoteException, RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException;

   public void copyTo(RemoteDirectoryInterface destRemoteDir)
      throws RemoteException, RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException;

   /**
    * Returns the parent as a String, while getParentEntry returns it as a remote directory that
    * can be navigated further.
    */
   public String getParent()
      throws RemoteException, RepositoryNotFoundException, RepositoryException, SecurityException;

   public boolean canRead()
      throws RemoteException, SecurityException;

   public boolean canWrite()
      throws RemoteException, SecurityException;

   public boolean isDirectory()
      throws RemoteException;

   public String getContentLocation()
      throws RemoteException, RepositoryException;

   public void delete()
      throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException;

   /**
    * Returns a raw Map with no declared key or value types, and setAttribute, setAttributes and
    * getAttribute address the same attributes by name.
    */
   public Map getAttributes()
      throws RemoteException, RepositoryException, SecurityException;

   public RemoteDirectoryInterface getParentEntry()
      throws RemoteException, RepositoryNotFoundException, RepositoryException, SecurityException;

   public void setAttribute(String attributeName, Object value)
      throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException;

   public void setAttributes(Map attributes)
   throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException;

   /**
    * Declares only RemoteException, so unlike most accessors here it reports no repository
    * failure.
    */
   public Object getMetadataObject()
      throws RemoteException;

   public String getName()
      throws RemoteException;

   public Object getAttribute(String attributeName)
         throws RemoteException, RepositoryNotFoundException, RepositoryException, SecurityException;

   public boolean isEmpty()
         throws RemoteException, RepositoryException;

   /**
    * Takes no arguments, returns nothing and declares only RemoteException.
    */
   public void refresh()
      throws RemoteException;

}
