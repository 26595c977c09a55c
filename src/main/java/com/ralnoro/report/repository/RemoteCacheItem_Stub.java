/*
 * Client-side RMI proxy that forwards every RemoteCacheItemInterface call to the remote object
 * behind the RemoteRef given at construction. Each method passes ref.invoke a cached reflective
 * Method, a null argument array (no method takes parameters) and a fixed long hash, then casts or
 * unboxes the returned Object. Exceptions are sorted the same way in every method: unchecked
 * exceptions, RemoteException and the declared repository exception pass through unchanged, and
 * any other checked exception is wrapped in UnexpectedException. The static initializer resolves
 * the twelve Method objects when the class loads, before any call can use them.
 */
package com.ralnoro.report.repository;

import com.ralnoro.io.RemoteInputStreamInterface;
import com.ralnoro.io.RemoteOutputStreamInterface;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

// stub for RemoteCacheItem
public final class RemoteCacheItem_Stub extends RemoteStub implements RemoteCacheItemInterface, Remote {
   /**
    * The RemoteRef is stored in the inherited ref field, which every method below uses for its
    * remote call.
    */
   public RemoteCacheItem_Stub(RemoteRef remoteref) {
      super(remoteref);
   }

   /**
    * @see com.ralnoro.report.repository.RemoteCacheItemInterface#delete()
    */
   public void delete() throws RepositoryException, RepositoryLockedException, SecurityException, RemoteException {
      try {
         // No arguments are sent, so the parameter array is null and the void result of invoke is
         // ignored.
         ref.invoke(this, deleteMethod, null, deleteHash);
      } catch (RuntimeException e) {
         // RuntimeException is caught first so unchecked failures reach the caller unchanged
         // rather than falling into the generic Exception clause below.
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (RepositoryException e) {
         // RepositoryException instances, including any subclass thrown remotely, are rethrown as
         // they are, so callers can catch the declared types.
         throw e;
      } catch (Exception e) {
         // Any checked exception not matched above is not declared by this method, so it is
         // wrapped in UnexpectedException, which is a RemoteException and fits the throws clause.
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * @see com.ralnoro.report.repository.RemoteCacheItemInterface#deleteContent()
    */
   public void deleteContent() throws RepositoryException, RepositoryLockedException, SecurityException, RemoteException {
      try {
         ref.invoke(this, deleteContentMethod, null, deleteContentHash);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (RepositoryException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * @see com.ralnoro.report.repository.RemoteCacheItemInterface#getContentLocation()
    */
   public String getContentLocation() throws RepositoryException, RemoteException {
      try {
         Object object = ref.invoke(this, getContentLocationMethod, null, getContentLocationHash);
         // invoke returns Object, so the result is cast back to the interface's return type.
         return (String) object;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (RepositoryException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * @see com.ralnoro.report.repository.RemoteCacheItemInterface#getInputStream()
    */
   public RemoteInputStreamInterface getInputStream() throws RepositoryIOException, SecurityException, RemoteException {
      try {
         // The result is a remote input stream handle, returned through the cast rather than as a
         // local stream.
         Object object = ref.invoke(this, getInputStreamMethod, null, getInputStreamHash);
         return (RemoteInputStreamInterface) object;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (RepositoryIOException e) {
         // Only RepositoryIOException is passed through here; any other checked exception,
         // including other repository exceptions, ends up wrapped in UnexpectedException.
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * @see com.ralnoro.report.repository.RemoteCacheItemInterface#getName()
    */
   public String getName() throws RemoteException {
      try {
         Object object = ref.invoke(this, getNameMethod, null, getNameHash);
         return (String) object;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         // getName declares no repository exception, so there is no repository catch clause, and
         // every checked exception other than RemoteException is wrapped.
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * @see com.ralnoro.report.repository.RemoteCacheItemInterface#getOutputStream()
    */
   public RemoteOutputStreamInterface getOutputStream() throws RepositoryIOException, SecurityException, RemoteException {
      try {
         Object object = ref.invoke(this, getOutputStreamMethod, null, getOutputStreamHash);
         return (RemoteOutputStreamInterface) object;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (RepositoryIOException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * @see com.ralnoro.report.repository.RemoteCacheItemInterface#getParentCache()
    */
   public RemoteCacheInterface getParentCache() throws RepositoryException, RemoteException {
      try {
         Object object = ref.invoke(this, getParentCacheMethod, null, getParentCacheHash);
         return (RemoteCacheInterface) object;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (RepositoryException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * @see com.ralnoro.report.repository.RemoteCacheItemInterface#getParentEntry()
    */
   public RemoteEntryInterface getParentEntry() throws RepositoryException, RepositoryNotFoundException, SecurityException, RemoteException {
      try {
         Object object = ref.invoke(this, getParentEntryMethod, null, getParentEntryHash);
         return (RemoteEntryInterface) object;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (RepositoryException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * @see com.ralnoro.report.repository.RemoteCacheItemInterface#getSizeOfContent()
    */
   public long getSizeOfContent() throws RepositoryException, UnsupportedOperationException, RemoteException {
      try {
         Object object = ref.invoke(this, getSizeOfContentMethod, null, getSizeOfContentHash);
         // Primitive results come back boxed from invoke; the Long is unboxed to return a long.
         return ((Long) object).longValue();
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (RepositoryException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * @see com.ralnoro.report.repository.RemoteCacheItemInterface#isEmpty()
    */
   public boolean isEmpty() throws RepositoryException, RemoteException {
      try {
         Object object = ref.invoke(this, isEmptyMethod, null, isEmptyHash);
         // Likewise, the boolean result arrives as a Boolean and is unwrapped.
         return ((Boolean) object).booleanValue();
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (RepositoryException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * @see com.ralnoro.report.repository.RemoteCacheItemInterface#lock()
    */
   public void lock() throws RepositoryException, UnsupportedOperationException, RemoteException {
      try {
         // lock and unlock are separate remote calls, so each one makes its own round trip.
         ref.invoke(this, lockMethod, null, lockHash);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (RepositoryException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * @see com.ralnoro.report.repository.RemoteCacheItemInterface#unlock()
    */
   public void unlock() throws RepositoryException, UnsupportedOperationException, RemoteException {
      try {
         ref.invoke(this, unlockMethod, null, unlockHash);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (RepositoryException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   // ========================================================
   // private

   private static final long serialVersionUID = 2;

   /**
    * Filled once by the static initializer and then only read, so every stub instance shares the
    * same Method objects.
    */
   static private Method deleteMethod;
   static private Method deleteContentMethod;
   static private Method getContentLocationMethod;
   static private Method getInputStreamMethod;
   static private Method getNameMethod;
   static private Method getOutputStreamMethod;
   static private Method getParentCacheMethod;
   static private Method getParentEntryMethod;
   static private Method getSizeOfContentMethod;
   static private Method isEmptyMethod;
   static private Method lockMethod;
   static private Method unlockMethod;
   
   /**
    * Each hash is passed as the operation number to RemoteRef.invoke and must match what the
    * server side dispatches on for that method, so it must stay in step with the interface
    * signature.
    */
   static private final long getOutputStreamHash = 8824105578690828311L;
   static private final long unlockHash = -1729999539893543100L;
   static private final long getParentCacheHash = -2531244994754207524L;
   static private final long isEmptyHash = 9136275027625107786L;
   static private final long lockHash = 2311613389296443094L;
   static private final long deleteHash = 5524676105212060426L;
   static private final long deleteContentHash = -3019750523252707226L;
   static private final long getContentLocationHash = -3337347604278507682L;
   static private final long getInputStreamHash = 79399457037755673L;
   static private final long getNameHash = 6317137956467216454L;
   static private final long getSizeOfContentHash = 2011039046490789579L;
   static private final long getParentEntryHash = 4590361680159578200L;

   static{
      // The Method objects are looked up by name with no parameter types, which matches the
      // no-argument methods of the interface.
      try {
         deleteMethod = RemoteCacheItemInterface.class.getMethod("delete");
         deleteContentMethod = RemoteCacheItemInterface.class.getMethod("deleteContent");
         getContentLocationMethod = RemoteCacheItemInterface.class.getMethod("getContentLocation");
         getInputStreamMethod = RemoteCacheItemInterface.class.getMethod("getInputStream");
         getNameMethod = RemoteCacheItemInterface.class.getMethod("getName");
         getOutputStreamMethod = RemoteCacheItemInterface.class.getMethod("getOutputStream");
         getParentCacheMethod = RemoteCacheItemInterface.class.getMethod("getParentCache");
         getParentEntryMethod = RemoteCacheItemInterface.class.getMethod("getParentEntry");
         getSizeOfContentMethod = RemoteCacheItemInterface.class.getMethod("getSizeOfContent");
         isEmptyMethod = RemoteCacheItemInterface.class.getMethod("isEmpty");
         lockMethod = RemoteCacheItemInterface.class.getMethod("lock");
         unlockMethod = RemoteCacheItemInterface.class.getMethod("unlock");
      } catch (NoSuchMethodException e) {
         // If any method is missing from the interface, class initialization fails with an Error,
         // so the stub cannot be loaded at all instead of failing later on a call.
         throw new NoSuchMethodError("stub class initialization failed");
      }
   }

}
