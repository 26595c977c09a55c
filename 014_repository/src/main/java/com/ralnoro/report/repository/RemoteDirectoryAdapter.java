/*
 * Presents a remote directory through the local DirectoryInterface by forwarding supported calls
 * to the wrapped RemoteDirectoryInterface and wrapping the results: directories in new
 * RemoteDirectoryAdapter instances and entries in RemoteEntryAdapter. Names, booleans, paths and
 * attribute values come back as received, except that the attribute map is turned into an iterator
 * over its entries. Keywords, aging, generations, cache sets, content streams, copy and move, and
 * application data are not offered; those methods throw UnsupportedOperationException with a
 * message fetched through RB.getStringResource. Methods declaring RepositoryException wrap any
 * failure in one (a few let RepositoryException through unchanged), and methods without checked
 * exceptions throw IllegalStateException.
 */
package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.PathUrl;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RemoteDirectoryAdapter implements DirectoryInterface {
  
  /**
   * Sole state, set once in the constructor without a null check. Every forwarding method and
   * getRemoteDirectory read it.
   */
  private RemoteDirectoryInterface myRemoteDir;
  
  /**
   * Wrap a RemoteDirectoryInterface with the standard DirectoryInterface
   * @param remoteDir the remote directory to expose through the standard interface
   */
  public RemoteDirectoryAdapter(RemoteDirectoryInterface remoteDir) {
    myRemoteDir = remoteDir;
  }
  
  public DirectoryInterface getDirectory(String name)
      throws RepositoryNotFoundException, RepositoryException, SecurityException {
    
    try {
      RemoteDirectoryInterface rmtDir = myRemoteDir.getDirectory(name);
      return new RemoteDirectoryAdapter(rmtDir);
    }
    catch (Exception e) {
      // There is no RepositoryException branch here. A RepositoryNotFoundException or any other
      // failure from the remote call ends up inside a new plain RepositoryException, reachable
      // only through getCause().
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }

  public DirectoryInterface createDirectory(String name)
      throws RepositoryCreateException, RepositoryIllegalNameException,
      RepositoryLockedException, RepositoryDuplicateNameException,
      RepositoryException, SecurityException {
    
    try {
      RemoteDirectoryInterface rmtDir = myRemoteDir.createDirectory(name);
      return new RemoteDirectoryAdapter(rmtDir);
    }
    catch (RepositoryException e) {
      // RepositoryException and its subclasses pass through unchanged, so a specific subclass
      // thrown remotely keeps its own type for callers. Only other exceptions are wrapped below.
      throw e;
    }
    catch (Exception e) {
      // initCause returns Throwable, so the cast is needed to throw the result as a
      // RepositoryException. The new exception copies only the message of the original, which may
      // be null.
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public void delete(RepositoryMetadataFilter filter)
      throws RepositoryDeleteException, RepositoryException {
    
    try {
      // The filter object is handed over unchanged; nothing is filtered or checked on this side.
      myRemoteDir.delete(filter);
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }

  public String[] list()
      throws RepositoryException, SecurityException {
    
    try {
      // This method returns the remote array itself and makes no copy of it.
      return myRemoteDir.list();
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }

  public void list(List directoryV)
      throws RepositoryException, SecurityException {
    // Null filter and null sort order are passed on to listDirs and listFiles and from there to
    // the remote directory.
    list(directoryV, null, null);
  }

  public String[] list(RepositoryFilter filter)
      throws RepositoryException, SecurityException {
    
    try {
      return myRemoteDir.list(filter);
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }

  public void list(List directoryV, RepositoryFilter filter, SortOrder order)
      throws RepositoryException, SecurityException {
    
    // Both remote lists are fetched before directoryV is touched, so a failure in either call
    // throws before anything is added and leaves the caller's list as it was. This method has no
    // try block, so a null directoryV raises NullPointerException directly rather than a
    // RepositoryException.
    List dirs = listDirs(filter, order);
    List files = listFiles(filter, order);
    // Directories come first, then files, after whatever directoryV already held. For example, 2
    // directories and 3 files add 5 elements, with the 2 directory adapters first.
    directoryV.addAll(dirs);
    directoryV.addAll(files);
  }
  
  public List listDirs(RepositoryFilter filter, SortOrder order)
      throws RepositoryException, SecurityException {
    
    try {
      List rmtDirs = myRemoteDir.listDirs(filter, order);
      // Presized to the remote count. Each element is cast to RemoteDirectoryInterface and wrapped
      // in order, and an empty remote list gives an empty result. An element of another type
      // throws ClassCastException, which the catch turns into a RepositoryException.
      List adaptedDirs = new ArrayList(rmtDirs.size());
      Iterator dirItor = rmtDirs.iterator();
      while (dirItor.hasNext()) {
        RemoteDirectoryInterface rmtDir = (RemoteDirectoryInterface)dirItor.next();
        adaptedDirs.add(new RemoteDirectoryAdapter(rmtDir));
      }
      return adaptedDirs;
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public List listFiles(RepositoryFilter filter, SortOrder order)
      throws RepositoryException, SecurityException {
    
    try {
      List rmtFiles = myRemoteDir.listFiles(filter, order);
      // Same loop as listDirs, but elements must be RemoteEntryInterface and become
      // RemoteEntryAdapter instances.
      List adaptedFiles = new ArrayList(rmtFiles.size());
      Iterator fileItor = rmtFiles.iterator();
      while (fileItor.hasNext()) {
        RemoteEntryInterface rmtFile = (RemoteEntryInterface)fileItor.next();
        adaptedFiles.add(new RemoteEntryAdapter(rmtFile));
      }
      return adaptedFiles;
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public DirectoryInterface ensurePath(PathUrl dirPathUrl)
      throws RepositoryException {
    
    try {
      // A new adapter is made on every call, so two calls for the same path return distinct
      // adapter objects over whatever the remote side returned.
      RemoteDirectoryInterface rmtDir = myRemoteDir.ensurePath(dirPathUrl);
      return new RemoteDirectoryAdapter(rmtDir);
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public PathUrl getLocationUrl()
      throws RepositoryException {
    
    try {
      return myRemoteDir.getLocationUrl();
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public AgingPolicy getAgingPolicy() throws RepositoryException,
      SecurityException {
    // Like every throwing stub in this class, this raises the unchecked
    // UnsupportedOperationException rather than one of the declared repository exceptions. Callers
    // that catch only RepositoryException will not see it.
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public void setAgingPolicy(AgingPolicy agingPolicy)
      throws RepositoryLockedException, RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  /**
   * Every keyword method from here to removeAllKeywords throws the same
   * UnsupportedOperationException; their arguments are never read, so null and duplicate keywords
   * make no difference.
   */
  public Iterator getKeywords() throws RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public boolean isKeyword(String keyword) throws RepositoryException,
      SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public void setKeywords(List keywords) throws RepositoryLockedException,
      RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public void setKeyword(String keyword, String keywordDescription)
      throws RepositoryLockedException, RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public void setKeyword(String keyword) throws RepositoryLockedException,
      RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public void addKeywords(List keywords)
      throws RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public void addKeyword(String keyword)
      throws RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public void addKeyword(String keyword, String keywordDescription)
    throws RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public void removeKeyword(String keyword)
      throws RepositoryLockedException, RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public void removeAllKeywords()
      throws RepositoryLockedException, RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  /**
   * Generation lookup and aging are unsupported, and the generation numbers are never read.
   */
  public EntryInterface getGeneration(long generation)
      throws RepositoryNotFoundException, RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public void age(long generationIncrement) throws RepositoryException,
      SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public EntryInterface createEntry(String entryName)
      throws RepositoryIllegalNameException, RepositoryNotDirectoryException,
      RepositoryLockedException, RepositoryDuplicateNameException,
      RepositoryException, SecurityException {

    try {
      // Only this name-only form of createEntry is forwarded. The aging-policy and metadata-object
      // forms below throw UnsupportedOperationException.
      RemoteEntryInterface rmtEntry = myRemoteDir.createEntry(entryName);
      return new RemoteEntryAdapter(rmtEntry);
    }
    catch (RepositoryException e) {
      throw e;
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public EntryInterface createEntry(String entryName, AgingPolicy agePolicy) throws RepositoryIllegalNameException, RepositoryNotDirectoryException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public EntryInterface createEntry(Object entryMetadataObject) throws RepositoryIllegalNameException, RepositoryNotDirectoryException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public boolean entryExists(String entryName)
      throws RepositoryIllegalNameException, RepositoryException,
      SecurityException {

    try {
      // Plain boolean pass-through. Any failure, a RepositoryException subclass included, is
      // wrapped in a new plain RepositoryException.
      return myRemoteDir.entryExists(entryName);
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public EntryInterface getEntry(String entryName)
      throws RepositoryIllegalNameException, RepositoryNotFoundException,
      RepositoryException, SecurityException {
    try {
      // Always wrapped as RemoteEntryAdapter, never as a directory adapter. The overload that
      // takes a generation number is unsupported.
      RemoteEntryInterface rmtEntry = myRemoteDir.getEntry(entryName);
      return new RemoteEntryAdapter(rmtEntry);
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public EntryInterface getEntry(String entryName, long generation)
      throws RepositoryIllegalNameException, RepositoryNotFoundException,
      RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public void renameTo(String newContentName)
      throws RepositoryIllegalNameException, RepositoryDuplicateNameException,
      RepositoryLockedException, RepositoryException, SecurityException {

    try {
      // myRemoteDir is not replaced, so this adapter keeps referring to the same remote object
      // after the rename.
      myRemoteDir.renameTo(newContentName);
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public void moveTo(EntryInterface entry)
      throws RepositoryIllegalNameException, RepositoryNotFoundException,
      RepositoryDuplicateNameException, RepositoryLockedException,
      RepositoryException, SecurityException {
    // Moving, copying with or without caches, and per-generation delete are all unsupported here.
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public void copyTo(EntryInterface entry) throws RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public void copyWithoutCaches(EntryInterface destEntry) throws RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public void delete(long generation) throws RepositoryLockedException, RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public String getParent()
      throws RepositoryNotFoundException, RepositoryException, SecurityException {
    
    try {
      // Returns the parent as the string the remote side gives. getParentEntry below returns a
      // wrapped object instead.
      return myRemoteDir.getParent();
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public boolean canRead() throws SecurityException {
    try {
      // canRead, canWrite and isDirectory declare no repository exception, so any failure becomes
      // an IllegalStateException that carries the original as cause.
      return myRemoteDir.canRead();
    }
    catch (Exception e) {
      throw (IllegalStateException)new IllegalStateException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public boolean canWrite() throws SecurityException {
    try {
      return myRemoteDir.canWrite();
    }
    catch (Exception e) {
      throw (IllegalStateException)new IllegalStateException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public boolean isDirectory() {
    try {
      return myRemoteDir.isDirectory();
    }
    catch (Exception e) {
      throw (IllegalStateException)new IllegalStateException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public CacheSetInterface getCacheSetInterface() throws RepositoryException {
    // Cache sets and output streams are not available through a directory adapter.
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public OutputStream getOutputStream(boolean deleteCaches) throws SecurityException, RepositoryIOException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public String getContentLocation()
      throws RepositoryException {
    
    try {
      return myRemoteDir.getContentLocation();
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public void delete()
      throws RepositoryLockedException, RepositoryException, SecurityException {
    
    try {
      // Deletion goes to the remote directory; deleteContent below is unsupported.
      myRemoteDir.delete();
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public void deleteContent()
      throws RepositoryLockedException, RepositoryException, SecurityException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }

  public Iterator getAttributes() throws
      RepositoryException, SecurityException {
    try {
      Map attribs = myRemoteDir.getAttributes();
      // Iterates Map.Entry pairs of the remote map, not attribute names. A null map makes
      // entrySet() throw NullPointerException, which the catch wraps. Iteration happens later,
      // outside this try, so failures during it are not translated.
      return attribs.entrySet().iterator();
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }

  public EntryInterface getParentEntry() throws RepositoryNotFoundException,
      RepositoryException, SecurityException {
    try {
      // The parent arrives as a RemoteDirectoryInterface and so is wrapped in a directory adapter.
      // As in createDirectory, a RepositoryException passes through unchanged.
      RemoteDirectoryInterface rmtDir = myRemoteDir.getParentEntry();
      return new RemoteDirectoryAdapter(rmtDir);
    }
    catch (RepositoryException e) {
      throw e;
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                                .initCause(e);
    }
  }

  public void setAttribute(String attributeName, Object attributeValue) throws
      RepositoryLockedException, RepositoryException, SecurityException {
    try {
      // No check of the name or value is made here before forwarding.
      myRemoteDir.setAttribute(attributeName, attributeValue);
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                                .initCause(e);
    }
  }

  public void setAttributes(Map attributes) throws RepositoryLockedException, RepositoryException, SecurityException {
    try {
      // The map is passed through as given, with no copy or check on this side.
      myRemoteDir.setAttributes(attributes);
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                                .initCause(e);
    }
  }

  public Object getMetadataObject() {
    try {
      // Returned as received from the remote directory; a failure becomes an
      // IllegalStateException.
      return myRemoteDir.getMetadataObject();
    }
    catch (Exception e) {
      throw (IllegalStateException)new IllegalStateException(e.getMessage())
                                                .initCause(e);
    }
  }

  public String getName() {
    try {
      return myRemoteDir.getName();
    }
    catch (Exception e) {
      throw (IllegalStateException)new IllegalStateException(e.getMessage())
                                                .initCause(e);
    }
  }
  
  public InputStream getInputStream() throws RepositoryIOException, SecurityException {
    // Streams, together with the read, write and close helpers below, are unsupported, so no
    // content can be moved through this adapter.
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }

  public OutputStream getOutputStream() throws SecurityException, RepositoryIOException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }
  
  public Object getAttribute(String attribName) throws RepositoryNotFoundException, RepositoryException, SecurityException {
    try {
      return myRemoteDir.getAttribute(attribName);
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                                .initCause(e);
    }
  }
  
  public int read(InputStream stream, byte[] data)
      throws RepositoryIOException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }

  public int write(OutputStream stream, byte[] data, int len)
      throws RepositoryIOException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));

  }

  public void close(OutputStream stream) throws RepositoryIOException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));

  }

  public boolean isEmpty() throws RepositoryException {
    try {
      // isEmpty is forwarded, while getSizeOfContent below is unsupported.
      return myRemoteDir.isEmpty();
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                                .initCause(e);
    }
  }
  
  public long getSizeOfContent() throws UnsupportedOperationException, RepositoryException {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }

  
  /**
   * Package-private access to the wrapped remote directory, with no exception translation, for
   * code in this package that needs the remote object behind an adapter.
   */
  RemoteDirectoryInterface getRemoteDirectory() {
    return myRemoteDir;
  }


  public String getApplicationData(String applicationDataName)
  {
    // All three application-data methods are unsupported. The four-argument form declares
    // RepositoryException but still throws UnsupportedOperationException.
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }

  public void setApplicationData(String applicationDataName, String value)
  {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }

  public void setApplicationData(String applicationDataName, String value, boolean transientData, boolean updateTimestamps)
      throws RepositoryException
  {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
  }

  public void refresh() {
    try {
      // refresh declares no checked exceptions, so a remote failure surfaces as
      // IllegalStateException.
      myRemoteDir.refresh();
    }
    catch (Exception e) {
      throw (IllegalStateException)new IllegalStateException(e.getMessage())
                                                .initCause(e);
    }
  }



  public EntryInterface createEntry(String entryName, EntryInstantiatorInterface ei)
      throws RepositoryIllegalNameException, RepositoryNotDirectoryException,
      RepositoryLockedException, RepositoryDuplicateNameException,
      RepositoryException, SecurityException 
  {
    return null;
  }



  public EntryInterface getEntry(String entryName, EntryInstantiatorInterface ei)
      throws RepositoryIllegalNameException, RepositoryNotFoundException,
      RepositoryException, SecurityException 
  {
    return null;
  }



  // The instantiator is not used; the check is forwarded to the remote directory.
  public boolean entryExists(String entryName, EntryInstantiatorInterface ei)
      throws RepositoryIllegalNameException, RepositoryException,
      SecurityException
  {
    // Going through entryExists(String) gives this overload the same RepositoryException wrapping.
    return entryExists(entryName);
  }



}
