package com.ralnoro.report.repository;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * CacheStorageFlat provides a flat implementation of a cache.
 * 
 * Each cache item is represented by 0-1 content files.  The names of the
 * cache items are kept in an index file with the extension .ndx.
 */
class CacheStorageFlat extends CacheStorage {
  // file extension for the index file
  private static final String FILE_EXTENSION = ".ndx";
  // list of cache item names
  private Set myCacheItemNames;

  /**
   * Creates a new instance of CacheStorageFlat.
   * 
   * @param  entry             An object representation of the OMRCache.
   * @param  cacheName         The name of the file without an extension, 
   *                           e.g. image, cache, etc.
   * @throws RepositoryException  Repository error.
   */
  public CacheStorageFlat(OMREntry entry, String cacheName) throws RepositoryException {
    super(entry, cacheName);
    // The index is read once here, so later membership checks work from this in-memory set rather
    // than the index file.
    myCacheItemNames = readIndexFile();
  }

  /**
   * This method creates set containing the names of all the items 
   * that are in the cache.
   * 
   * @return   A set of items names in the cache.
   * @throws RepositoryException  Repository error.
   */
  private Set readIndexFile() throws RepositoryException {
    BufferedReader reader = null;
    ContentInterface content;
    String contentName;
    // A TreeSet keeps names sorted and drops duplicate lines, so a repeated name in the index file
    // yields one item and the rewritten index comes out in sorted order.
    Set itemNames = new TreeSet();
    
    content = getContent(true);
    contentName = getContentName(FILE_EXTENSION);
    try {
      reader = new BufferedReader(new InputStreamReader(content.get(contentName), "UTF-8"));
      // Each line of the index file is one item name; a name containing a line break would be
      // split into two names when read back.
      for(String cacheItemName = reader.readLine(); cacheItemName != null; cacheItemName = reader.readLine())
        itemNames.add(cacheItemName);
    }
    catch (ContentNameNotFoundException e) {
      // if the content does not exist, then it must have been deleted because there
      // were no entries
    }
    catch (ContentFileException e) {
      // Content and I/O failures are rethrown as RepositoryException with the cause attached,
      // while a missing index is treated as an empty cache.
      throw new RepositoryException(e, e.getMessage());
    }
    catch (ContentException e) {
      throw new RepositoryException(e, e.getMessage());
    }
    catch (IOException e) {
      throw new RepositoryException(e, e.getMessage());
    }
    finally {
      try {
        if (reader != null)
          reader.close();
      } catch (IOException e) {
        // not much we can do, oh well...
      }
    }
    // Returns an empty set when the index file is absent, which is the state writeIndexFile leaves
    // behind for a cache with no items.
    return itemNames;
  }
  
  /**
   * This method will write out the names of the items contained in the cache
   * to the index file (i.e. '.ndx' file).
   * 
   * @throws RepositoryException  Repository error.
   */
  private void writeIndexFile() throws RepositoryException {
    ContentInterface content;
    String contentName;

    content = getContent(true);
    contentName = getContentName(FILE_EXTENSION);
    BufferedWriter writer = null;
    try {
      // If there are no entries to write, then there is no need to have a content file
      // that exists but is blank.  The file does not need to exist
      if (myCacheItemNames.isEmpty()) {
        if (content.exists(contentName)) {
          content.delete(contentName);
        }
      }
      else {
        // The whole index is rewritten from the in-memory set each time, so the file always
        // mirrors myCacheItemNames at the moment of the call.
        OutputStream oStream = content.write(contentName);
        writer = new BufferedWriter(new OutputStreamWriter(oStream, "UTF-8"));
        for (Iterator itor = myCacheItemNames.iterator(); itor.hasNext();) {
          String line = (String)itor.next();
          writer.write(line);
          writer.newLine();
        }
      }
    }
    catch (ContentException e) {
      throw new RepositoryException(e, e.getMessage());
    }
    catch (IOException e) {
      throw new RepositoryException(e, e.getMessage());
    }
    finally {
      try {
        if (writer != null)
          writer.close();
      } catch (IOException e) {
        // not much we can do, oh well...
      }
    }
  }

  /**
   * This method returns the Set of items names in this cache.
   * 
   * @return   Set of item names.
   */
  public Set getItemNames() {
    // The live set is returned, so changes made by the caller alter the cache's names without the
    // index file being rewritten.
    return myCacheItemNames;
  }

  /**
   * This method checks for the existence of a cache item in this cache.
   * 
   * @return True if the cache item exists, else false.
   * @throws IllegalArgumentException The cache item name is null.
   */
  public boolean exists(String cacheItemName) {
    // A null name is rejected here instead of being passed to contains.
    if (cacheItemName != null)
      return myCacheItemNames.contains(cacheItemName);
    else
      throw new IllegalArgumentException();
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
  public OutputStream getOutputStream(String cacheItemName) throws RepositoryIOException, RepositoryLockedException,  IllegalStateException {
    String fullName;
    ContentInterface content;

    // Only one item output stream may be open at a time, so this must run before
    // myItemOutputStream is replaced.
    super.verifyOutputStreamClosed();
    try {
      content = getContent(true);
      // Writing content does not add the name to the index; create must be called for the item to
      // be listed.
      fullName = getContentNameForItem(cacheItemName); 
      myItemOutputStream = new RepositoryOutputStream(content.write(fullName));
    }
    catch (RepositoryNotFoundException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }
    catch (RepositoryException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }
    catch (ContentException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }
    
    return myItemOutputStream;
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
  public InputStream getInputStream(String cacheItemName) throws RepositoryIOException, RepositoryLockedException, IllegalStateException {
    String fullName;
    ContentInterface content;
    
    // Only one item input stream may be open at a time, so this check must precede replacing
    // myItemInputStream.
    super.verifyInputStreamClosed();
    try {
      content = getContent(true);
      fullName = getContentNameForItem(cacheItemName); 
      myItemInputStream = new RepositoryInputStream(content.get(fullName));
    }
    catch (ContentException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }
    catch (RepositoryException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }

    return myItemInputStream;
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
    // Throws NullPointerException if no input or output stream has been opened yet, since both
    // fields are dereferenced here.
    buf.append(myItemInputStream.isClosed());
    buf.append("OutputStream closed? ");
    buf.append(myItemOutputStream.isClosed());
    buf.append("Cache Item names: ");
    buf.append(myCacheItemNames);
    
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
    // Duplicate names are rejected before anything is added, so the set and the index file are
    // left unchanged on failure.
    if (myCacheItemNames.contains(cacheItemName))
      throw new RepositoryDuplicateNameException(RBUtil.getStringResource("OMRCacheduplicate.fmt.txt", cacheItemName));
    else {
      myCacheItemNames.add(cacheItemName);
      // Inside a transaction the index write is put off until transactionEnd, which writes it
      // once.
      if (!isInTransaction())
        writeIndexFile();
    }
  }

  /**
   * This method deletes all items stored in the cache.  If any cache item
   * is locked, then an exception is thrown.
   * 
   * @throws RepositoryException Repository error.
   * @throws RepositoryLockedException A cache item is locked.
   */
  public void deleteAll() throws RepositoryException {
    String cacheItemName;
    
    // All streams must be closed first, since content deletion would otherwise race an open
    // stream.
    super.verifyStreamsClosed();
    // Use deleteContent() to remove the content so that a locked content
    // file raises an exception instead of being deleted silently.
    for (Iterator itor = myCacheItemNames.iterator(); itor.hasNext();) {
      cacheItemName = (String)itor.next();
      // deleteContent throws RepositoryLockedException for a locked file, which stops the loop
      // before clear, so the names of the items not yet reached stay in the cache.
      deleteContent(cacheItemName);
    }
    myCacheItemNames.clear();
    // Written even inside a transaction, unlike create and delete.
    writeIndexFile();
  }

  /**
   * This method deletes an item from the cache.  If the item does not
   * exist, then no error is thrown.
   * 
   * If the content is locked, a RepositoryLockedException is thrown.
   * 
   * @param cacheItemName The name of the item.
   * 
   * @throws RepositoryException Repository error.
   * @throws RepositoryLockedException The content file is locked.
   */
  public void delete(String cacheItemName) throws RepositoryException {
    
    super.verifyStreamsClosed();
    if (myCacheItemNames.contains(cacheItemName)) {
      // The name is removed and the index written before the content is deleted; if that content
      // is locked, deleteContent puts the name back and rewrites the index.
      myCacheItemNames.remove(cacheItemName);
      if (!isInTransaction())
        writeIndexFile();
      deleteContent(cacheItemName);
    }
  }

  /**
   * This method computes the contentname for a cache item, given its
   * name.
   * 
   * @param cacheItemName The name of the cache item.
   * 
   * @return    The (relative) content name for the given item.
   * @throws RepositoryException Repository error.
   */
  private String getContentNameForItem(String cacheItemName) throws RepositoryException {
    String itemCName;
    // Item content names add a comma and the item name to the cache's name, e.g. item "chart1"
    // gives the cache's content name with ",chart1" appended.
    itemCName = super.getContentName("," + cacheItemName);

    return itemCName;
  }
  
  /**
   * This method computes the content name for a cache item, given
   * its name.
   * 
   * @param prefix A path location.
   * @param cacheItemName Name of cache item.
   *  
   * @return The full contentname for the cache item.
   * 
   * @throws RepositoryException Repository error.
   */
  private String getContentNameForItem(String prefix, String cacheItemName) throws RepositoryException {
    return super.getContentName(prefix, "," + cacheItemName);
  }
  
  /**
   * This method writes the index file at the end of a transaction.
   * 
   * @throws IllegalStateException  The transaction had not been started.
   * @throws RepositoryException    Repository error.
   */
  public void transactionEnd() throws IllegalStateException, RepositoryException {
    super.transactionEnd();
    // The parent ends the transaction first, so isInTransaction is false again and later changes
    // write the index directly.
    writeIndexFile();
  }

  /**
   * This method deletes a content file from the cache.  If the content is
   * locked, a RepositoryLockedException is thrown.
   * 
   * If the cache item does not exist, then no error is thrown.
   * 
   * @param cacheItemName The name of the item.
   * 
   * @throws RepositoryException Repository error.
   */
  public void deleteContent(String cacheItemName) throws RepositoryException {
    ContentInterface content;
    String contentName;
    
    super.verifyStreamsClosed();
    // Content is obtained with false here, while every other lookup in this class passes true.
    content = super.getContent(false);
    contentName = getContentNameForItem(cacheItemName);
    try {
      // A missing content file is not an error, so deleting an item that never had content
      // succeeds.
      content.delete(contentName);
    }
    catch (ContentNameNotFoundException e) {
      // no problemo
    }
    catch (ContentFileException e) {
      throw new RepositoryException(e, e.getMessage());
    }
    catch (ContentLockedException e) {
      // A locked file could not be deleted, so its name is put back into the index; this keeps
      // delete from dropping an item whose content still exists.
      if (!myCacheItemNames.contains(cacheItemName)) {
        myCacheItemNames.add(cacheItemName);
        if (!isInTransaction())
          writeIndexFile();
      }
      throw new RepositoryLockedException(e, e.getMessage());
    }
    catch (ContentException e) {
      throw new RepositoryException(e, e.getMessage());
    }
  }

  /**
   * Returns the number of bytes of physical storage this cache item occupies.
   * 
   * This method returns the size of the content file belonging to the
   * cache item.
   * 
   * @return       The (appoximate) size of this cache item in bytes.
   * 
   * @throws RepositoryException Repository error.
   */
  public long getSizeInBytes(String cacheItemName) throws RepositoryException {
    ContentInterface content;
    String contentName;

    content = getContent(true);
    contentName = getContentNameForItem(cacheItemName);
    try {
      // Every failure, including a missing content file, is rethrown as RepositoryException.
      return content.getSizeInBytes(contentName);
    }
    catch (Exception e) {
      throw new RepositoryException(e, e.getMessage());
    }
  }
 
  /**
   * This method computes the full content 'name' for a cache item, given
   * its item name.
   * 
   * @param cacheItemName Name of item.
   *  
   * @return Item full path location.
   * 
   * @throws RepositoryException Repository error.
   */
  public String getContentLocation(String cacheItemName) throws RepositoryException {
    String result;
    OMREntry entry;
    String prefix;
    
    entry = getEntry();
    prefix = entry.getContentLocation();
    // Built from the entry's content location, not the name the cache was opened with.
    result = getContentNameForItem(prefix, cacheItemName);
    
    return result;
  }

  /**
   * This method allows the caller to copy its file(s) to a new location.  The file may be located in a different
   * directory but within the same repository.  Only use this method if the new repository is the same as the
   * repository within which this object was created.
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
  public void copy(ContentInterface srcRoot, String srcPathNameAndType, ContentInterface destRoot, String destPathNameAndType) throws RepositoryException {
    String ndxSrcName;
    String ndxDestName;
    String contentSrcName;
    String contentDestName;
    String itemName;
    
    super.verifyStreamsClosed();
    super.verifyNotInTransaction();

    try {
      ndxSrcName = getContentName(srcPathNameAndType, ".ndx");
      ndxDestName = getContentName(destPathNameAndType, ".ndx");
      // The index is copied first; if it does not exist, the outer catch ends the copy with no
      // item content copied.
      srcRoot.copyTo(ndxSrcName, destRoot, ndxDestName);
      
      // Copy the content for each of the items
      for (Iterator itor = myCacheItemNames.iterator(); itor.hasNext();) {
        itemName = (String)itor.next();
        // The same ",name" suffix rule as getContentNameForItem(String) is applied to the source
        // and destination paths.
        contentSrcName = getContentNameForItem(srcPathNameAndType, itemName);
        contentDestName = getContentNameForItem(destPathNameAndType, itemName);
        try {
          // A missing item file is skipped so one removed item does not stop the others from being
          // copied.
          srcRoot.copyTo(contentSrcName, destRoot, contentDestName);
        }
        catch (ContentNameNotFoundException e) {
          // It was removed  We can still copy the others.
        }
      }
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
    String ndxSrcName;
    String ndxDestName;
    String contentSrcName;
    String contentDestName;
    String itemName;

    super.verifyStreamsClosed();
    super.verifyNotInTransaction();
    try {
      ndxSrcName = getContentName(srcPathNameAndType, ".ndx");
      ndxDestName = getContentName(destPathNameAndType, ".ndx");
      srcRoot.moveTo(ndxSrcName, destRoot, ndxDestName);      
      // The index is read back from this object's own content name after the move, and the loop
      // moves only the names it holds.
      myCacheItemNames = readIndexFile();
      
      // Move the content for each of the items
      for (Iterator itor = myCacheItemNames.iterator(); itor.hasNext();) {
        itemName = (String)itor.next();
        contentSrcName = getContentNameForItem(srcPathNameAndType, itemName);
        contentDestName = getContentNameForItem(destPathNameAndType, itemName);
        try {
          // A missing item file is skipped so the remaining items are still moved.
          srcRoot.moveTo(contentSrcName, destRoot, contentDestName);
        }
        catch (ContentNameNotFoundException e) {
          // It was removed  We can still move the others.
        }
      }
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
    String ndxOldName;
    String ndxNewName;
    String contentOldName;
    String contentNewName;
    String itemName;
    ContentInterface content;

    super.verifyStreamsClosed();
    super.verifyNotInTransaction();
    try {
      content = getContent(true);
      ndxOldName = getContentName(oldNameAndType, ".ndx");
      ndxNewName = getContentName(newNameAndType, ".ndx");
      content.renameTo(ndxOldName, ndxNewName);
      // The item set is reloaded after the index rename and drives the renaming of each item's
      // content file.
      myCacheItemNames = readIndexFile();
      
      // rename the content for each of the items
      for (Iterator itor = myCacheItemNames.iterator(); itor.hasNext();) {
        itemName = (String)itor.next();
        contentOldName = getContentNameForItem(oldNameAndType, itemName);
        contentNewName = getContentNameForItem(newNameAndType, itemName);
        try {
          // A missing item file is skipped so the remaining items are still renamed.
          content.renameTo(contentOldName, contentNewName);
        }
        catch (ContentNameNotFoundException e) {
          // It was removed  We can still rename the others.
        }
      }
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
   * @return Iterator of Map.Entry objects representing all of the attributes.
   * @throws RepositoryException
   */
  public Iterator getAttributes(String cacheItemName) throws RepositoryException, SecurityException {
    String fullName;
    ContentInterface content;
    Iterator result;
    
    try {
      content = getContent(true);
      fullName = getContentNameForItem(cacheItemName); 
      result = content.getAttributes(fullName).entrySet().iterator();
    }    
    catch (ContentException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }
    catch (RepositoryException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }
    return result;
  }

  /**
   * This method sets the attributes for an item in the cache.
   * WARNING: Any previous attributes are removed.  Pass in ALL attributes.
   * @param cacheItemName The name of the cacheItem.
   * @param attributes Map containing the attributes that will be set.
   * @throws RepositoryException
   */
  public void setAttributes(String cacheItemName, Map attributes) throws RepositoryException {
    String fullName;
    ContentInterface content;
    
    try {
      content = getContent(true);
      fullName = getContentNameForItem(cacheItemName); 
      content.setAttributes(fullName, attributes);
    }    
    catch (ContentException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }
    catch (RepositoryException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }
  }

  /**
   * This method retrieves the value of a given attribute for an item in the cache.
   * @param cacheItemName The name of the cacheItem.
   * @param attribName The name of the attribute.
   * @return The value of the attribute.
   * @throws RepositoryException
   */
  public Object getAttribute(String cacheItemName, String attribName) throws RepositoryException {
    String fullName;
    ContentInterface content;
    Object result;

    try {
      content = getContent(true);
      fullName = getContentNameForItem(cacheItemName); 
      result = content.getAttribute(fullName, attribName);
    }
    catch (ContentException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }
    catch (RepositoryException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }
    return result;
  }

  /**
   * This method sets an attribute value for an item in the cache.
   * @param cacheItemName The name of the cacheItem.
   * @param attribName Thename of the attribute.
   * @param value The value of the attribute.
   * @throws RepositoryException
   */
  public void setAttribute(String cacheItemName, String attribName, Object value) throws RepositoryException {
    String fullName;
    ContentInterface content;
    
    try {
      content = getContent(true);
      fullName = getContentNameForItem(cacheItemName); 
      // The value is cast to String, so a non-String value throws ClassCastException rather than a
      // repository exception.
      content.setAttribute(fullName, attribName, (String)value);
    }
    catch (ContentLockedException e) {
      throw new RepositoryLockedException(e, e.getMessage());
    }
    catch (ContentException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }
    catch (RepositoryException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }
  }

  /**
   * This method is used to lock an item in the cache.
   * @param cacheItemName
   * @throws RepositoryException
   */
  public void lock(String cacheItemName) throws RepositoryException {
    String fullName;
    ContentInterface content;
    
    try {
      content = getContent(true);
      fullName = getContentNameForItem(cacheItemName); 
      content.lock(fullName);
    }
    catch (ContentLockedException e) {
      // A locked item is reported as RepositoryLockedException, other content failures as
      // RepositoryIOException.
      throw new RepositoryLockedException(e, e.getMessage());
    }
    catch (ContentException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }
    catch (RepositoryException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }
  }

  /**
   * This method is used to unlock an item in the cache.
   * @param cacheItemName
   * @throws RepositoryException
   */
  public void unlock(String cacheItemName) throws RepositoryException {
    String fullName;
    ContentInterface content;
    
    try {
      content = getContent(true);
      fullName = getContentNameForItem(cacheItemName); 
      content.unlock(fullName);
    }
    catch (ContentLockedException e) {
      throw new RepositoryLockedException(e, e.getMessage());
    }
    catch (ContentException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }
    catch (RepositoryException e) {
      throw new RepositoryIOException(e, e.getMessage());
    }
  }
}
