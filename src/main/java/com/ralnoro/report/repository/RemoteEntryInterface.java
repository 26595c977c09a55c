/*
 * Declares the operations on a repository entry that RMI clients can invoke. These cover looking
 * up, creating and navigating entries, reading and writing content through remote stream
 * interfaces, and managing attributes, keywords, aging and application data. They also cover
 * copying, moving, renaming and deleting. The interface extends Remote, and every method declares
 * RemoteException, which RMI requires of each remote method so that network failures reach the
 * caller as a checked exception. Lookups and creations return further remote entry or directory
 * interfaces, so each step through the tree is itself a remote call.
 */
package com.ralnoro.report.repository;

import com.ralnoro.io.RemoteInputStreamInterface;
import com.ralnoro.io.RemoteOutputStreamInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Without an access modifier, only types in this package can refer to the interface by name.
 */
interface RemoteEntryInterface extends Remote {
  /**
   * The result is typed as plain Object, so callers must cast it, and RMI can only return it if
   * the value is Serializable or an exported remote object.
   */
  public Object getMetadataObject()
      throws RemoteException;

  public RemoteCacheSetInterface getCacheSetInterface()
      throws RemoteException, RepositoryException;

  /**
   * SecurityException is unchecked, so listing it here documents the failure rather than forcing
   * callers to catch it.
   */
  public boolean canRead()
      throws RemoteException, SecurityException;
 
  public boolean canWrite()
      throws RemoteException, SecurityException;

  public boolean isDirectory()
      throws RemoteException;

  /**
   * Unlike getEntry, this method declares no RepositoryNotFoundException, so the boolean result
   * carries presence or absence, while a badly formed name is signalled separately by
   * RepositoryIllegalNameException.
   */
  public boolean entryExists(String myName)
      throws RemoteException, RepositoryIllegalNameException, RepositoryException, SecurityException;

  public boolean isKeyword(String myKeyword)
      throws RemoteException, RepositoryException, SecurityException;

  public boolean isEmpty()
      throws RemoteException, RepositoryException;

  public RemoteEntryInterface getEntry(String myName)
      throws RemoteException, RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryException, SecurityException;

  /**
   * The long argument selects a generation of the named entry, whereas getGeneration below selects
   * one of this entry itself.
   */
  public RemoteEntryInterface getEntry(String myName, long myGeneration)
      throws RemoteException, RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryException, SecurityException;

  public RemoteEntryInterface getGeneration(long myGeneration)
      throws RemoteException, RepositoryNotFoundException, RepositoryException, SecurityException;

  /**
   * Returns the parent as a remote directory reference; getParent further down returns it as a
   * String.
   */
  public RemoteDirectoryInterface getParentEntry()
      throws RemoteException, RepositoryNotFoundException, RepositoryException, SecurityException;

  /**
   * The three createEntry overloads share the same exception list, including
   * RepositoryNotDirectoryException, RepositoryLockedException and
   * RepositoryDuplicateNameException.
   */
  public RemoteEntryInterface createEntry(String myName)
      throws RemoteException, RepositoryIllegalNameException, RepositoryNotDirectoryException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;

  public RemoteEntryInterface createEntry(String myName, AgingPolicy myAgingPolicy)
      throws RemoteException, RepositoryIllegalNameException, RepositoryNotDirectoryException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;

  /**
   * The argument is untyped, so whatever is passed must be Serializable or remote for RMI to send
   * it.
   */
  public RemoteEntryInterface createEntry(Object o)
      throws RemoteException, RepositoryIllegalNameException, RepositoryNotDirectoryException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;

  /**
   * UnsupportedOperationException is declared explicitly, so callers should expect some entries to
   * have no content size to report.
   */
  public long getSizeOfContent()
      throws RemoteException, UnsupportedOperationException, RepositoryException;

  /**
   * Content travels through the project's remote stream interfaces rather than java.io streams,
   * because plain streams cannot be passed across RMI.
   */
  public RemoteInputStreamInterface getInputStream()
      throws RemoteException, RepositoryIOException, SecurityException;

  public RemoteOutputStreamInterface getOutputStream()
      throws RemoteException, RepositoryIOException, SecurityException;

  /**
   * The boolean chooses between appending to and replacing the existing content; the no-argument
   * overload above takes no such choice.
   */
  public RemoteOutputStreamInterface getOutputStream(boolean myAppendData)
      throws RemoteException, RepositoryIOException, SecurityException;

  /**
   * A raw Map is returned, so keys and values arrive untyped and must each be serializable to
   * cross the wire.
   */
  public Map getAttributesAsMap()
      throws RemoteException, RepositoryException, SecurityException;

  public List getKeywords()
      throws RemoteException, RepositoryException, SecurityException;

  public Object getAttribute(String myName)
      throws RemoteException, RepositoryNotFoundException, RepositoryException, SecurityException;

  public java.lang.String getName()
      throws RemoteException;
 
  public String getParent()
      throws RemoteException, RepositoryNotFoundException, RepositoryException, SecurityException; 

  public PathUrl getLocationUrl()
      throws RemoteException, RepositoryException;

  public String getContentLocation()
      throws RemoteException, RepositoryException;
 
  /**
   * copyTo, copyWithoutCaches and moveTo all take a full PathUrl as the target, while renameTo
   * takes only a new name.
   */
  public void copyTo(PathUrl entryLocationUrl)
      throws RemoteException, RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException;

  public void copyWithoutCaches(PathUrl entryLocationUrl)
      throws RemoteException, RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException; 

  public void moveTo(PathUrl entryLocationUrl)
      throws RemoteException, RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException;

  public void renameTo(String myName)
      throws RemoteException, RepositoryIllegalNameException, RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException;

  public void refresh()
      throws RemoteException;

  /**
   * Three delete forms exist: the whole entry, only its content, or a single generation chosen by
   * the long argument.
   */
  public void delete()
      throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException;

  public void deleteContent()
      throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException;

  public void delete(long myGeneration)
      throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException;

  /**
   * Map values in setAttributes and the Object in setAttribute must be serializable for RMI.
   */
  public void setAttribute(String myName, Object myValue)
      throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException;

  public void setAttributes(Map myAttributes)
      throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException;

  /**
   * The addKeyword forms declare RepositoryDuplicateNameException, while the setKeyword forms
   * below do not.
   */
  public void addKeyword(String myKeyword)
      throws RemoteException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;

  public void addKeyword(String myKeyword,String myValue)
      throws RemoteException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;

  public void addKeywords(List myKeywords)
      throws RemoteException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;

  public void setKeyword(String myKeyword)
      throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException;

  public void setKeyword(String myKeyword,String myValue)
      throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException;

  public void setKeywords(List myKeywords)
      throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException; 

  public void removeKeyword(String myKeyword)
      throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException;

  public void removeAllKeywords()
      throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException;
 
  /**
   * The argument is a raw long whose unit is not fixed by this signature.
   */
  public void age(long myAge)
      throws RemoteException, RepositoryException, SecurityException;

  public AgingPolicy getAgingPolicy()
      throws RemoteException, RepositoryException, SecurityException;

  public void setAgingPolicy(AgingPolicy myAgingPolicy)
      throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException;

  public String getApplicationData(String key)
      throws RemoteException, RepositoryException;

  public void setApplicationData(String key, String value)
      throws RemoteException, RepositoryException;

  /**
   * This overload adds secured and canBePurged flags to the plain key and value pair of the setter
   * above.
   */
  public void setApplicationData(String key, String value, boolean secured, boolean canBePurged)
      throws RemoteException, RepositoryException;
  
}
