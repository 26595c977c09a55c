/*
 * Lets code written against the local DirectoryInterface use a directory held behind an RMI stub,
 * by forwarding each supported call to that stub and wrapping what comes back. Directories and
 * entries returned by the stub are wrapped in new RemoteDirectoryAdapter or RemoteEntryAdapter
 * objects, so a caller walking the tree through getDirectory, listDirs, ensurePath or
 * getParentEntry gets adapters rather than stubs. The only state is the one stub, so nothing is
 * cached and every query is a fresh remote call. Failures of forwarded calls come out as
 * RepositoryException, or as IllegalStateException where a method declares no repository
 * exception, with the original kept as the cause.
 */
package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.PathUrl;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapts a RemoteDirectoryInterface, an RMI remote object, to the local DirectoryInterface. Every
 * delegating call turns any failure, including RemoteException, into an unchecked or repository
 * exception so callers never see RMI types. Operations with no remote counterpart throw
 * UnsupportedOperationException.
 */
public class RemoteDirectoryAdapter implements DirectoryInterface
{
   /**
    * The remote stub every call delegates to. Set once in the constructor and never reassigned.
    */
   private RemoteDirectoryInterface myRemoteDir;

   /**
    * No null check is made here, so a null remoteDir only fails later, on the first delegated
    * call, as a wrapped exception.
    */
   public RemoteDirectoryAdapter(RemoteDirectoryInterface remoteDir)
   {
      // Each adapter holds only the stub it was given; adapters made for child, parent or listed
      // directories get the stub from the remote reply, not this one.
      myRemoteDir = remoteDir;
   }

   public DirectoryInterface getDirectory(String name)
   throws RepositoryNotFoundException, RepositoryException, SecurityException
   {
      // If the remote side returns null, the result is still a non-null adapter around a null
      // stub, and its later delegating calls fail with a NullPointerException wrapped by their
      // catch blocks.
      DirectoryInterface localDir = null;

      try
      {
         // The returned remote directory is wrapped in a fresh adapter, so two calls for the same
         // name give two distinct adapter objects.
         RemoteDirectoryInterface rmtDir = myRemoteDir.getDirectory(name);
         localDir = new RemoteDirectoryAdapter(rmtDir);
      }
      catch (Exception e)
      {
         // Every exception, including the more specific repository subclasses declared in the
         // throws clause, comes out as a plain RepositoryException. The original stays reachable
         // through getCause(), and the cast is needed because initCause returns Throwable.
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }

      // Reached only when the try block finished, so localDir has been assigned here.
      return localDir;
   }

   public DirectoryInterface createDirectory(String name)
   throws RepositoryCreateException, RepositoryIllegalNameException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException
   {
      // Unlike getDirectory, this method lets repository exceptions through with their own type,
      // so a caller can catch RepositoryDuplicateNameException or RepositoryLockedException
      // directly.
      DirectoryInterface localDir = null;

      try
      {
         // Repository failures, duplicate name or lock included, arrive as themselves; any other
         // failure as RepositoryException with the original as its cause.
         RemoteDirectoryInterface rmtDir = myRemoteDir.createDirectory(name);
         localDir = new RemoteDirectoryAdapter(rmtDir);
      }
      catch (RepositoryException e)
      {
         // This clause must stay above the general catch: RepositoryException is itself an
         // Exception, so without it the clause below would rewrap the failure and the specific
         // subclass type would be lost.
         throw e;
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }

      return localDir;
   }

   public void delete(RepositoryMetadataFilter filter)
   throws RepositoryDeleteException, RepositoryException
   {
      try
      {
         // A RepositoryDeleteException from the remote side is not passed through; like any other
         // failure it becomes a plain RepositoryException, with the original reachable through
         // getCause().
         myRemoteDir.delete(filter);
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   public String[] list()
      throws RepositoryException, SecurityException
   {
      try
      {
         // The remote array of names is returned as received; nothing is wrapped, since plain
         // strings need no adapter.
         return myRemoteDir.list();
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   /**
    * Delegates to the three-argument form with no filter and no sort order.
    */
   public void list(List directoryV)
      throws RepositoryException, SecurityException
   {
      ((DirectoryInterface) this).list(directoryV, null, null);
   }


   public String[] list(RepositoryFilter filter)
      throws RepositoryException, SecurityException
   {
      try
      {
         // Same as list() but with the filter passed to the remote side; the filtering is not done
         // locally.
         return myRemoteDir.list(filter);
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   /**
    * Directories are appended before files. Each group keeps its own order from the remote side;
    * the two groups are not merged into one sort. directoryV is changed in place and keeps any
    * elements it already held.
    */
   public void list(List directoryV, RepositoryFilter filter, SortOrder order)
      throws RepositoryException, SecurityException
   {
      // Both lists are fetched before anything is added, so if either remote call fails,
      // directoryV is left untouched.
      List dirs = listDirs(filter, order);
      // These are two separate remote round trips; if this second call fails, the directory list
      // already fetched is discarded with it.
      List files = listFiles(filter, order);
      // Example: if directoryV holds [a], listDirs gives [d1, d2] and listFiles gives [f1],
      // directoryV ends as [a, d1, d2, f1].
      directoryV.addAll(dirs);
      directoryV.addAll(files);
   }

   public List listDirs(RepositoryFilter filter, SortOrder order)
      throws RepositoryException, SecurityException
   {
     // Any failure inside, including a ClassCastException from the loop, leaves the caller with a
     // RepositoryException and no partly filled list.
     try {
       // Every element of the returned list must be a RemoteDirectoryInterface. Any other type
       // throws ClassCastException in the loop, which the catch below also wraps.
       List rmtDirs = myRemoteDir.listDirs(filter, order);
       // Presized to the remote list, since exactly one adapter is added per element.
       List adaptedDirs = new ArrayList(rmtDirs.size());
       // The raw Iterator needs the explicit cast below, since these untyped lists carry Object
       // elements.
       Iterator dirItor = rmtDirs.iterator();
       RemoteDirectoryInterface rmtDir;

       while (dirItor.hasNext())
       {
          rmtDir = (RemoteDirectoryInterface) dirItor.next();
          // Each element gets a new adapter, so the returned list holds adapters in the same order
          // and count as the remote list.
          adaptedDirs.add(new RemoteDirectoryAdapter(rmtDir));
       }

       // The caller receives this new local list, not the list returned by the remote call.
       return adaptedDirs;
     }
     catch (Exception e)
     {
        throw (RepositoryException) new RepositoryException(e.getMessage())
           .initCause(e);
     }
   }

   public List listFiles(RepositoryFilter filter, SortOrder order)
   throws RepositoryException, SecurityException
   {
      try
      {
         // Every element must be a RemoteEntryInterface. Each one is wrapped in a
         // RemoteEntryAdapter, not a directory adapter.
         List rmtFiles = myRemoteDir.listFiles(filter, order);
         // Presized for the same reason as in listDirs: exactly one adapter is added per remote
         // element.
         List adaptedFiles = new ArrayList(rmtFiles.size());
         Iterator fileItor = rmtFiles.iterator();
         RemoteEntryInterface rmtFile;

         while (fileItor.hasNext())
         {
            rmtFile = (RemoteEntryInterface) fileItor.next();
            // Files become entry adapters, so callers of list(List, ...) can tell the two groups
            // apart by type as well as by position.
            adaptedFiles.add(new RemoteEntryAdapter(rmtFile));
         }

         return adaptedFiles;
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   public DirectoryInterface ensurePath(PathUrl dirPathUrl)
      throws RepositoryException
   {
      try
      {
         // Whatever directory the remote side resolves or creates for the path is wrapped as a
         // directory adapter; no path checking happens locally.
         RemoteDirectoryInterface rmtDir = myRemoteDir.ensurePath(dirPathUrl);
         return new RemoteDirectoryAdapter(rmtDir);
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   public PathUrl getLocationUrl()
      throws RepositoryException
   {
      try
      {
         // The PathUrl is returned as received from the remote call.
         return myRemoteDir.getLocationUrl();
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   public AgingPolicy getAgingPolicy()
      throws RepositoryException, SecurityException
   {
      // Aging policies, keywords, generations, streams, caches and application data have no remote
      // counterpart. Calls to them fail at once and never reach the server.
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public void setAgingPolicy(AgingPolicy agingPolicy)
      throws RepositoryLockedException, RepositoryException, SecurityException
   {
      // Every unsupported operation in this class uses the same resource key, so the exception
      // message does not name the operation that was refused.
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public Iterator getKeywords()
      throws RepositoryException, SecurityException
   {
     throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public boolean isKeyword(String keyword)
      throws RepositoryException, SecurityException
   {
     throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public void setKeywords(List keywords)
      throws RepositoryLockedException, RepositoryException, SecurityException
   {
     throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public void setKeyword(String keyword, String keywordDescription)
      throws RepositoryLockedException, RepositoryException, SecurityException
   {
     throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public void setKeyword(String keyword)
      throws RepositoryLockedException, RepositoryException, SecurityException
   {
     throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public void addKeywords(List keywords)
      throws RepositoryLockedException, RepositoryDuplicateNameException,
      RepositoryException, SecurityException
   {
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public void addKeyword(String keyword)
      throws RepositoryLockedException, RepositoryDuplicateNameException,
      RepositoryException, SecurityException
   {
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public void addKeyword(String keyword, String desc)
      throws RepositoryLockedException, RepositoryDuplicateNameException,
      RepositoryException, SecurityException
   {
     throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public void removeKeyword(String keyword)
      throws RepositoryLockedException, RepositoryException, SecurityException
   {
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public void removeAllKeywords()
      throws RepositoryLockedException, RepositoryException, SecurityException
   {
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public EntryInterface getGeneration(long generationNumber)
      throws RepositoryNotFoundException, RepositoryException, SecurityException
   {
      // The declared RepositoryNotFoundException never comes from here; any call fails with
      // UnsupportedOperationException first.
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public void age(long dateNumIncrement)
      throws RepositoryException, SecurityException
   {
      // Aging is not forwarded, so the increment has no effect on the remote directory.
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public EntryInterface createEntry(String entryName)
      throws RepositoryIllegalNameException, RepositoryNotDirectoryException,
      RepositoryLockedException, RepositoryDuplicateNameException,
      RepositoryException, SecurityException
   {

      EntryInterface localEntry = null;

      try
      {
         // Only this name-only form of createEntry reaches the remote side; the forms taking an
         // aging policy or a metadata object throw at once.
         RemoteEntryInterface rmtEntry = myRemoteDir.createEntry(entryName);
         localEntry = new RemoteEntryAdapter(rmtEntry);
      }
      catch (RepositoryException e)
      {
         // Same pass-through as in createDirectory, so illegal-name, duplicate-name and lock
         // failures keep their types.
         throw e;
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }

      return localEntry;
   }

   public EntryInterface createEntry(String entryUri, AgingPolicy agePolicy)
      throws RepositoryIllegalNameException, RepositoryNotDirectoryException,
      RepositoryLockedException, RepositoryDuplicateNameException,
      RepositoryException, SecurityException
   {
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public EntryInterface createEntry(Object metadataObject)
      throws RepositoryIllegalNameException, RepositoryNotDirectoryException,
      RepositoryLockedException, RepositoryDuplicateNameException,
      RepositoryException, SecurityException
   {
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public boolean entryExists(String uri)
      throws RepositoryIllegalNameException, RepositoryException, SecurityException
   {
      try
      {
         // The answer comes from the remote side for each call; no local record of entries is
         // consulted.
         return myRemoteDir.entryExists(uri);
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   public EntryInterface getEntry(String uri)
      throws RepositoryIllegalNameException, RepositoryNotFoundException,
      RepositoryException, SecurityException
   {
      EntryInterface localEntry = null;

      try
      {
         // Unlike createEntry, every failure here, RepositoryNotFoundException included, is caught
         // by the single clause below and rethrown as a plain RepositoryException, so the specific
         // type is only found through getCause().
         RemoteEntryInterface rmtEntry = myRemoteDir.getEntry(uri);
         localEntry = new RemoteEntryAdapter(rmtEntry);
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }

      return localEntry;
   }

   public EntryInterface getEntry(String entryUri, long generationNumber)
      throws RepositoryIllegalNameException, RepositoryNotFoundException,
      RepositoryException, SecurityException
   {
      // Generation-specific lookups have no remote form, unlike getEntry(String) above.
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public void renameTo(String newContentName)
      throws RepositoryIllegalNameException, RepositoryDuplicateNameException,
      RepositoryLockedException, RepositoryException, SecurityException
   {
      try
      {
         // Nothing local has to be updated after a rename, since the adapter holds no name of its
         // own; getName asks the remote side again.
         myRemoteDir.renameTo(newContentName);
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   public void moveTo(EntryInterface destEntry)
      throws RepositoryIllegalNameException, RepositoryNotFoundException,
      RepositoryDuplicateNameException, RepositoryLockedException,
      RepositoryException, SecurityException
   {
      // Moving, copying and per-generation deletion are not forwarded, so these calls throw before
      // touching the destination entry.
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public void copyTo(EntryInterface destEntry)
      throws RepositoryIllegalNameException, RepositoryNotFoundException,
      RepositoryDuplicateNameException, RepositoryLockedException,
      RepositoryException, SecurityException
   {
     throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public void copyWithoutCaches(EntryInterface destEntry)
      throws RepositoryIllegalNameException, RepositoryNotFoundException,
      RepositoryDuplicateNameException, RepositoryLockedException,
      RepositoryException, SecurityException
   {
     throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public void delete(long generationNumber)
      throws RepositoryLockedException, RepositoryException,
      SecurityException
   {
    throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public String getParent()
      throws RepositoryNotFoundException, RepositoryException, SecurityException
   {
      try
      {
         // Returns the parent as a string from the remote side; getParentEntry is the form that
         // returns a wrapped directory.
         return myRemoteDir.getParent();
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   public boolean canRead()
      throws SecurityException
   {
      try
      {
         // The permission answer is fetched from the remote side on each call rather than stored
         // in the adapter.
         return myRemoteDir.canRead();
      }
      catch (Exception e)
      {
         // canRead declares no repository exception, so failures here are rethrown as unchecked
         // IllegalStateException with the cause kept.
         throw (IllegalStateException) new IllegalStateException(e.getMessage())
            .initCause(e);
      }
   }

   public boolean canWrite()
      throws SecurityException
   {
      try
      {
         // As with canRead, a failed remote call surfaces as an unchecked IllegalStateException,
         // not as false.
         return myRemoteDir.canWrite();
      }
      catch (Exception e)
      {
         throw (IllegalStateException) new IllegalStateException(e.getMessage())
            .initCause(e);
      }
   }

   public boolean isDirectory()
   {
      try
      {
         // Asks the remote side instead of returning true, so the answer is whatever the stub
         // reports for this object.
         return myRemoteDir.isDirectory();
      }
      catch (Exception e)
      {
         throw (IllegalStateException) new IllegalStateException(e.getMessage())
            .initCause(e);
      }
   }

   public CacheSetInterface getCacheSetInterface()
      throws RepositoryException
   {
      // Cache sets and output streams have no remote form, so no stream is ever opened here.
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public OutputStream getOutputStream(boolean overwriteCaches)
      throws SecurityException, RepositoryIOException
   {
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public String getContentLocation()
      throws RepositoryException
   {
      try
      {
         // The content location string is returned exactly as the remote side gives it.
         return myRemoteDir.getContentLocation();
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   public void delete()
      throws RepositoryLockedException, RepositoryException, SecurityException
   {
      try
      {
         // Deletes the whole remote directory; the adapter stays usable as an object, but later
         // calls fail if the remote side no longer serves the stub.
         myRemoteDir.delete();
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   public void deleteContent()
      throws RepositoryLockedException, RepositoryException, SecurityException
   {
     // Content-only deletion is not forwarded, unlike the delete() call above.
     throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public Iterator getAttributes()
      throws RepositoryException, SecurityException
   {
      try
      {
         // If the remote side returns a null map, entrySet() throws NullPointerException, which
         // the catch below turns into a RepositoryException.
         Map attribs = myRemoteDir.getAttributes();
         // Returns an iterator over Map.Entry objects of the map returned by the remote call, not
         // over attribute names.
         return attribs.entrySet().iterator();
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   public EntryInterface getParentEntry()
      throws RepositoryNotFoundException, RepositoryException, SecurityException
   {
      try
      {
         // A null parent from the remote side still yields a non-null adapter around a null stub.
         RemoteDirectoryInterface rmtDir = myRemoteDir.getParentEntry();
         // The parent is always wrapped as a directory adapter.
         return new RemoteDirectoryAdapter(rmtDir);
      }
      catch (RepositoryException e)
      {
         // Passed through with its own type, as in createDirectory and createEntry.
         throw e;
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   public void setAttribute(String attributeName, Object attributeValue)
      throws RepositoryLockedException, RepositoryException, SecurityException
   {
      try
      {
         // The value travels to the remote side as given, so it must be something RMI can send.
         myRemoteDir.setAttribute(attributeName, attributeValue);
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   public void setAttributes(Map attributes)
   throws RepositoryLockedException, RepositoryException, SecurityException
   {
      try
      {
         // The whole map is sent in one remote call; no per-key calls are made from here.
         myRemoteDir.setAttributes(attributes);
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   public Object getMetadataObject()
   {
      try
      {
         // Declares no checked exception, hence the IllegalStateException wrapping below rather
         // than RepositoryException.
         return myRemoteDir.getMetadataObject();
      }
      catch (Exception e)
      {
         throw (IllegalStateException) new IllegalStateException(e.getMessage())
            .initCause(e);
      }
   }

   public String getName()
   {
      try
      {
         // The name is read from the remote side on each call, so it reflects a renameTo made
         // through any adapter.
         return myRemoteDir.getName();
      }
      catch (Exception e)
      {
         throw (IllegalStateException) new IllegalStateException(e.getMessage())
            .initCause(e);
      }
   }

   public InputStream getInputStream()
      throws RepositoryIOException, SecurityException
   {
      // Directories expose no content streams through this adapter, for reading or writing.
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public OutputStream getOutputStream()
      throws SecurityException, RepositoryIOException
   {
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }
   public Object getAttribute(String attributeName)
         throws RepositoryNotFoundException, RepositoryException, SecurityException
   {
      try
      {
         // Fetches one attribute by name; getAttributes above returns all of them as map entries
         // instead.
         return myRemoteDir.getAttribute(attributeName);
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   public int read(InputStream inputStream, byte[] buffer)
      throws RepositoryIOException
   {
      // read, write and close are stream helpers that this adapter does not offer, so the buffers
      // passed in are never touched.
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public int write(OutputStream outputStream, byte[] buffer, int length)
      throws RepositoryIOException
   {
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public void close(OutputStream outputStream)
      throws RepositoryIOException
   {
      throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   public boolean isEmpty()
      throws RepositoryException
   {
      try
      {
         // Emptiness is decided by the remote side, not by listing entries locally.
         return myRemoteDir.isEmpty();
      }
      catch (Exception e)
      {
         throw (RepositoryException) new RepositoryException(e.getMessage())
            .initCause(e);
      }
   }

   public long getSizeOfContent()
      throws UnsupportedOperationException, RepositoryException
   {
     // The UnsupportedOperationException in the throws clause is the one thrown here, with the
     // shared message key.
     throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
   }

   /**
    * Package-private access to the wrapped stub for other classes in this package.
    */
   RemoteDirectoryInterface getRemoteDirectory()
   {
      // Returns the same stub reference that was given to the constructor, which may be null.
      return myRemoteDir;
   }


   /*
    * Not implemented for remote directories; always returns null.
    */
   public EntryInterface createEntry(String entryName, EntryInstantiatorInterface ei)
   throws RepositoryIllegalNameException, RepositoryNotDirectoryException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException
   {
      // Returns null whatever the arguments; the instantiator is ignored.
      return null;
   }


   /*
    * Not implemented for remote directories; always returns null.
    */
   public EntryInterface getEntry(String entryName, EntryInstantiatorInterface ei)
   throws RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryException, SecurityException
   {
      // The instantiator is ignored here too, and nothing is asked of the remote side.
      return null;
   }


   public boolean entryExists(String entryName, EntryInstantiatorInterface ei)
   throws RepositoryIllegalNameException, RepositoryException, SecurityException
   {
      // Delegates to entryExists(String), which asks the remote side for entryName; the
      // instantiator is ignored.
      return entryExists(entryName);
   }

	public String getApplicationData(String applicationDataName) {
		// Application data has no remote form, so both getters and setters throw at once.
		throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
	}

	public void setApplicationData(String applicationDataName, String value) {
		throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));

	}

	public void setApplicationData(String applicationDataName, String value, boolean transientData,
			boolean updateTimestamps) throws RepositoryException {
		// The transient and timestamp flags are not read, since the call throws before using any
		// argument.
		throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));

	}

	public void refresh() {
      try
      {
         // Has no throws clause, so a remote failure surfaces as IllegalStateException with the
         // cause kept, like getName and isDirectory.
         myRemoteDir.refresh();
      }
      catch (Exception e)
      {
         throw (IllegalStateException) new IllegalStateException(e.getMessage())
            .initCause(e);
      }
	}
}
