package com.ralnoro.report.repository;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * CacheStorageZip provides a ZIP file implementation of a cache.
 * 
 * Each cache item is represented by a ZipEntry within a .zip file of the
 * same name as the cache.
 * 
 */

class CacheStorageZip extends CacheStorage {
  // file extension for a content file
  private static final String FILE_EXTENSION = ".zip";
  
  /**
   * Max content size allowed (50 meg).
   */
  private static final long MAX_CONTENT_SIZE = 50 * 1024 * 1024L;
  
  // Map of cache item name, content
  private Map myItems;

  /**
   * Creates a new instance of CacheStorageZip.
   * 
   * @param  entry             An object representation of the OMRCache. 
   * @param  cacheName         The name of the file without an extension, 
   *                           e.g. image, cache, etc.
   * 
   * @throws RepositoryException Repository error.
   */
  public CacheStorageZip(OMREntry entry, String cacheName) throws RepositoryException {
    super(entry, cacheName);
    // The whole zip is read into memory here; every read, write and delete then works on myItems
    // and rewrites the file.
    myItems = readZipFile();
  }

  /**
   * This method creates a SortedMap from reading the zip file.
   * 
   * @return   A map of items names in the cache.
   * 
   * @throws RepositoryException Repository error.
   */
  private Map readZipFile() throws RepositoryException {
    ContentInterface content;
    String contentName;
    // A TreeMap keeps entries sorted by name, and a repeated entry name in the zip keeps only the
    // last one read.
    Map items = new TreeMap();
    
    content = getContent(true);
    contentName = getContentName(FILE_EXTENSION);
    try {
      ZipInputStream zis = new ZipInputStream(
          new BufferedInputStream(content.get(contentName)));
      for(ZipEntry zipEntry = zis.getNextEntry(); zipEntry != null; zipEntry = zis.getNextEntry()) {
        String key = zipEntry.getName();
        // Reads the current entry's data into memory.
        byte[] itemContent = readItemContentFromZipStream(zis);
        items.put(key, itemContent);
        zis.closeEntry();
      }
      zis.close();
    }
    catch (ContentNameNotFoundException e) {
      // if the content does not exist, then it must have been deleted because there
      // were no entries
    }
    catch (ContentFileException e) {
      throw new RepositoryException(e, e.getMessage());
    }
    catch (ContentException e) {
      throw new RepositoryException(e, e.getMessage());
    }
    catch (IOException e) {
      throw new RepositoryException(e, e.getMessage());
    }
    // An absent zip file yields an empty map, matching writeZipFile deleting the file when no
    // items remain.
    return items;
  }
  
  /**
   * This method will extract the content from the ZipInputStream.  Each ZipStream contains
   * a number of ZipEntries, each representin a cache item.
   * 
   * @param zis  The ZipInputStream containing the cache items.
   * @return The content for the current cache entry.
   * @throws IOException  I/O error.
   */
  private byte[] readItemContentFromZipStream(ZipInputStream zis) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int bytesRead = zis.read(buffer);
    // Stops at the end of the current entry, where read returns -1.
    while (bytesRead > 0) {
      baos.write(buffer, 0, bytesRead);
      bytesRead = zis.read(buffer);
    }
    return baos.toByteArray();
  }
  
  /**
   * This method will write out the items contained in the cache
   * to the zip file.
   * 
   * @throws RepositoryException Repository error.
   */
  private void writeZipFile() throws RepositoryException {
    ContentInterface content;
    String contentName;

    content = getContent(true);
    contentName = getContentName(FILE_EXTENSION);
    try {
      // If there are no entries to write, then there is no need to have a content file
      // that exists but is blank.  The file does not need to exist
      if (myItems.isEmpty()) {
        if (content.exists(contentName)) {
          content.delete(contentName);
        }
      }
      else {
        OutputStream oStream = content.write(contentName);
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(oStream));
        for (Iterator itor = myItems.entrySet().iterator(); itor.hasNext();) {
          Map.Entry mapEntry = (Map.Entry)itor.next();
          String key = (String)mapEntry.getKey();
          byte[] itemContent = (byte[])mapEntry.getValue();
          ZipEntry zipEntry = new ZipEntry(key);
          zos.putNextEntry(zipEntry);
          // An item created with no content is written as an empty entry and read back as a
          // zero-length array, not null.
          if (itemContent != null) {
            zos.write(itemContent);
          }
          zos.closeEntry();
        }
        zos.close();
      }
    }
    catch (ContentException e) {
      throw new RepositoryException(e, e.getMessage());
    }
    catch (IOException e) {
      throw new RepositoryException(e, e.getMessage());
    }
  }

  /**
   * This method returns an InputStream to the specified item in the cache.
   * 
   * @param cacheItemName The name of the item.
   *
   * @throws RepositoryIOException  Repository I/O error.
   * @throws IllegalStateException InputStream for this item and version has
   *                               not been closed.
   */
  public InputStream getInputStream(String cacheItemName) 
                          throws RepositoryIOException, RepositoryLockedException, IllegalStateException {
    verifyInputStreamClosed();
    // A missing name and an item created with no content both map to null, so both raise the
    // not-found error until the zip is reloaded.
    byte[] itemContent = (byte[])myItems.get(cacheItemName);
    if (itemContent == null) {
      throw new RepositoryIOException(RBUtil.getStringResource("CacheStorageZipItemNotFound.fmt.txt", cacheItemName));
    }
    myItemInputStream = new RepositoryInputStream(new ByteArrayInputStream(itemContent));
    
    return myItemInputStream;
  }
  
  /**
   * This method returns an OutputStream to the specified item in the cache.
   * 
   * @param cacheItemName The name of the item.
   *
   * @throws RepositoryIOException  Repository I/O error.
   * @throws IllegalStateException OutputStream for this item and version has
   *                               not been closed.
   */
  public OutputStream getOutputStream(String cacheItemName) throws RepositoryIOException, RepositoryLockedException, IllegalStateException {
    verifyOutputStreamClosed();
    // Content is buffered in memory and only stored in myItems when the stream closes, through the
    // listener below.
    RepositoryOutputStream ros = new RepositoryOutputStream(cacheItemName, new ByteArrayOutputStream());
    ros.setClosingListener(new RepositoryStreamListener() {
      public void streamClosing(String name, Object stream) throws RepositoryException {
        ByteArrayOutputStream baos = (ByteArrayOutputStream)stream;
        byte[] itemContent = baos.toByteArray();
        myItems.put(name, itemContent);
        // Inside a transaction the zip is rewritten only at transactionEnd, so closed streams are
        // kept in memory until then.
        if (!isInTransaction())
          writeZipFile();
      }
    });
    myItemOutputStream = ros;
    
    return myItemOutputStream;
  }

  public void transactionEnd() throws IllegalStateException, RepositoryException {
    super.transactionEnd();
    // The parent ends the transaction first, then the buffered items are written in one pass.
    writeZipFile();
  }

  public void transactionStart() {
    super.transactionStart();
  }

  /**
   * This method returns a String representation of the state of this object.
   * 
   * @return This object's state.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    
    buf.append(super.toString());
    buf.append("InputStream closed? ");
    buf.append(myItemInputStream.isClosed());
    buf.append("OutputStream closed? ");
    buf.append(myItemOutputStream.isClosed());
    buf.append("Cache Item names: ");
    buf.append(myItems.keySet());
    
    return buf.toString();
  }

  /**
   * This method creates an item in the cache with no content.  If an item
   * with the same name already exists, then an exception is thrown.
   * 
   * @param cacheItemName The name of the item.
   * 
   * @throws RepositoryException Repository error.
   * @throws RepositoryDuplicateNameException Attempt to create a cache item with
   *                                          a name that already exists in the
   *                                          cache.
   */
  public void create(String cacheItemName) throws RepositoryException, RepositoryDuplicateNameException {
    if (myItems.containsKey(cacheItemName))
      throw new RepositoryDuplicateNameException(RBUtil.getStringResource("OMRCacheduplicate.fmt.txt", cacheItemName));
    else {
      // A null value marks an item that exists but has no content yet.
      myItems.put(cacheItemName, null);
      if (!isInTransaction())
        writeZipFile();
    }
  }

  /**
   * This method deletes an item from the cache.  If the item does not
   * exist, then no error is thrown.
   * 
   * @param cacheItemName The name of the item.
   * 
   * @throws RepositoryException Repository error.
   */
  public void delete(String cacheItemName) throws RepositoryException {
    
    super.verifyStreamsClosed();
    if (myItems.containsKey(cacheItemName)) {
      myItems.remove(cacheItemName);
      // Unlike create and the stream listener, delete rewrites the zip even inside a transaction.
      writeZipFile();
    }
  }

  /**
   * This method deletes all items stored in the cache.
   * 
   * @throws RepositoryException Repository error.
   */
  public void deleteAll() throws RepositoryException {
    
    super.verifyStreamsClosed();
    myItems.clear();
    writeZipFile();
  }

  /**
   * This method returns the Set of items names in this cache.
   * 
   * @return   Set of item names.
   */
  public Set getItemNames() {
    // The map's live key view is returned, so removing a name through it also removes that item's
    // content.
    return myItems.keySet();
  }

  /**
   * This method removes the content of a cache item, keeping the item
   * itself in the cache.
   * 
   * If the cache item does not exist, then no error is thrown.
   * 
   * @param cacheItemName The name of the item.
   * 
   * @throws RepositoryException Repository error.
   */
  public void deleteContent(String cacheItemName) throws RepositoryException {
    
    super.verifyStreamsClosed();
    if (myItems.containsKey(cacheItemName)) {
      // The item is kept but its content is set to null, so exists still reports true.
      myItems.put(cacheItemName, null);
      writeZipFile();
    }
  }

  /**
   * Returns the number of bytes this cache item occupies.
   * 
   * This method returns the length of the item's content held in memory.
   * 
   * @return       The size of this cache item in bytes, or 0 if it has no content.
   * 
   * @throws RepositoryException Repository error.
   */
  public long getSizeInBytes(String cacheItemName) throws RepositoryException {
    byte[] itemContent = (byte[])myItems.get(cacheItemName);
    if (itemContent == null) {
      // Items with no content report 0 bytes; the size is of uncompressed in-memory data.
      return 0L;
    }
    else
      return itemContent.length;
  }

  /**
   * This method computes the full content 'name' for a cache item, given
   * its item name.
   * 
   * @param cacheItemName Name of item.
   *  
   * @return Item full path location..
   * @throws RepositoryException Repository error.
   */
  public String getContentLocation(String cacheItemName) throws RepositoryException {
    OMREntry entry;
    String prefix;
    String contentName;
    
    entry = getEntry();
    prefix = entry.getContentLocation();
    contentName = getContentName(FILE_EXTENSION);
    // Every item of a zip cache shares this one location, the zip file itself.
    contentName = getContentName(prefix, contentName);
    
    return contentName;
  }

  /**
   * This method checks for the existence of a cache item in this cache.
   * 
   * @return Returns true if the cache item exists, else false.
   */
  public boolean exists(String cacheItemName) {
    return myItems.containsKey(cacheItemName);
  }
  
	/**
	 * This method allows the caller to copy its file(s) to a new location.  The file may be located in a different
	 * directory but within the same repository.  Only use this method if the new repository is the same as the
	 * repository within which this object was created.
	 * 
	 *     
	 * @param contentRoot The ContentInterface root to be used to retrieve the file to be copied.
	 * 
	 * @param srcPathNameAndType The path, name and type of the file to copy from.  i.e. /myDir/myFileName.ext
	 * 
	 * @param destPathNameAndType The path, name and type to copy the file to.  i.e. /myNewDir/myNewFileName.ext
	 * 
	 * @throws RepositoryException Repository error.
	 */
	public void copy(ContentInterface contentRoot, String srcPathNameAndType, String destPathNameAndType) throws RepositoryException {
	  copy(contentRoot, srcPathNameAndType, contentRoot, destPathNameAndType);
	}
	
	/**
	 * This method allows the caller to copy the files for this object to a new location and new repository.
	 * 
	 *     
	 * @param srcRoot The ContentInterface root to be used to retrieve the file to be copied.
	 * 
	 * @param srcPathNameAndType The path, name and type of the file to copy from.  i.e. /myDir/myFileName.ext
	 * 
	 * @param destRoot The ContentInterface root to copy the file to.
	 * 
	 * @param destPathNameAndType The path, name and type to copy the file to.  i.e. /myNewDir/myNewFileName.ext
	 * 
	 * @throws RepositoryException Repository error.
	 */
	public void copy(ContentInterface srcRoot, String srcPathNameAndType, ContentInterface destRoot, String destPathNameAndType) throws RepositoryException{
	  String zipSrcName;
	  String zipDestName;
	  
	  super.verifyStreamsClosed();
	  super.verifyNotInTransaction();
	  try {
	    zipSrcName = getContentName(srcPathNameAndType, FILE_EXTENSION);
      zipDestName = getContentName(destPathNameAndType, FILE_EXTENSION);
      // Only the zip file is copied, since it holds all items.
      srcRoot.copyTo(zipSrcName, destRoot, zipDestName);
    }
    catch(ContentNameNotFoundException e) {
      // doesn't exist, do nothing
    }
    catch(Exception e) {
      throw new RepositoryException(e, e.getMessage());
    }
	}
	
  /**
   * This method allows the caller to move its file(s) to a new location.  The file may be
   * located in a different directory but within the same repository.  Only use this
   * method if the new repository is the same as the
   * repository within which this object was created.
   * 
   * @param contentRoot The ContentInterface root to be used to retrieve the file to be moved.
   * 
   * @param srcPathNameAndType The path, name and type of the file to move from.  i.e. /myDir/myFileName.ext
   * 
   * @param destPathNameAndType The path, name and type to move the file to.  i.e. /myNewDir/myNewFileName.ext
   * 
   * @throws RepositoryException Repository error.
   */
  public void move(ContentInterface contentRoot, String srcPathNameAndType, String destPathNameAndType) throws RepositoryException {
    move(contentRoot, srcPathNameAndType, contentRoot, destPathNameAndType);
  }
  
  /**
   * This method allows the caller to move the file(s) for this object to a new location and new repository.
   * 
   *     
   * @param srcRoot The ContentInterface root to be used to retrieve the file to be moved.
   * 
   * @param srcPathNameAndType The path, name and type of the file to move from.  i.e. /myDir/myFileName.ext
   * 
   * @param destRoot The ContentInterface root to move the file to.
   * 
   * @param destPathNameAndType The path, name and type to move the file to.  i.e. /myNewDir/myNewFileName.ext
   * 
   * @throws RepositoryException Repository error.
   */
  public void move(ContentInterface srcRoot, String srcPathNameAndType, ContentInterface destRoot, String destPathNameAndType) throws RepositoryException {
    String zipSrcName;
    String zipDestName;
    
    super.verifyStreamsClosed();
    super.verifyNotInTransaction();
    try {
      zipSrcName = getContentName(srcPathNameAndType, FILE_EXTENSION);
      zipDestName = getContentName(destPathNameAndType, FILE_EXTENSION);
      srcRoot.moveTo(zipSrcName, destRoot, zipDestName);
      // The items are reloaded from this object's own content name after the move.
      myItems = readZipFile();
    }
    catch(ContentNameNotFoundException e) {
      // doesn't exist, do nothing
    }
    catch(Exception e) {
      throw new RepositoryException(e, e.getMessage());
    }
  }
  
  /**
   * This method will rename the files for this cache.
   * 
   * @param oldNameAndType The old path, name and type of the file(s).  i.e. /myDir/myFileName.ext
   *                        prefix with a repository if it is different to the one contained by this object.
   * 
   * @param newNameAndType The new path, name and type of the file(s).  i.e. /myDir/myNewFileName.ext
   * 
   * @throws RepositoryException Repository error.
   */
  
  public void rename(String oldNameAndType, String newNameAndType) throws RepositoryException {
    String zipOldName;
    String zipNewName;
    ContentInterface content;
    
    super.verifyStreamsClosed();
    super.verifyNotInTransaction();
    try {
      content = getContent(true);
      zipOldName = getContentName(oldNameAndType, FILE_EXTENSION);
      zipNewName = getContentName(newNameAndType, FILE_EXTENSION);
      content.renameTo(zipOldName, zipNewName);
      // The items are reloaded from this object's own content name after the rename.
      myItems = readZipFile();
    }
    catch(ContentNameNotFoundException e) {
      // doesn't exist, do nothing
    }
    catch(Exception e) {
      throw new RepositoryException(e, e.getMessage());
    }
  }
  
  /**
   * This method retrieves all the attributes associated with an item in the cache.
   * @param cacheItemName The name of the cacheItem.
   * @return Always null; zip cache items carry no attributes.
   * @throws RepositoryException
   */
  public Iterator getAttributes(String cacheItemName) throws RepositoryException, SecurityException {
    // Entries in the zip file have no attributes.
    return null;
  }
  
  /**
   * This method sets the attributes for an item in the cache.
   * Zip cache items carry no attributes, so nothing is stored.
   * @param cacheItemName The name of the cacheItem.
   * @param attributes Map containing the attributes that will be set.
   * @throws RepositoryException
   */
  public void setAttributes(String cacheItemName, Map attributes) throws RepositoryException {
    // Entries in the zip file have no attributes.
  }
  
  /**
   * This method retrieves the value of a given attribute for an item in the cache.
   * @param cacheItemName The name of the cacheItem.
   * @param attribName The name of the attribute.
   * @return Always null; zip cache items carry no attributes.
   * @throws RepositoryException
   */
  public Object getAttribute(String cacheItemName, String attribName) throws RepositoryException {
    // Entries in the zip file have no attributes.
    return null;
  }
  
  /**
   * This method sets an attribute value for an item in the cache.
   * Zip cache items carry no attributes, so nothing is stored.
   * @param cacheItemName The name of the cacheItem.
   * @param attribName Thename of the attribute.
   * @param attribValue The value of the attribute.
   * @throws RepositoryException
   */
  public void setAttribute(String cacheItemName, String attribName, Object attribValue) throws RepositoryException {
    // Entries in the zip file have no attributes.
  }
  
  /**
   * This method is used to lock an item in the cache.  Zip cache items
   * are not locked individually, so this does nothing.
   * @param cacheItemName
   * @throws RepositoryException
   */
  public void lock(String cacheItemName) throws RepositoryException {
  }
  
  /**
   * This method is used to unlock an item in the cache.  Zip cache items
   * are not locked individually, so this does nothing.
   * @param cacheItemName
   * @throws RepositoryException
   */
  public void unlock(String cacheItemName) throws RepositoryException {
  }
}
