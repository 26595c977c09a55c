/*
 * Client-side proxy for a single remote cache, following the same pattern as RemoteCacheSet_Stub.
 * Each call goes through the inherited RemoteRef with a Method resolved once at class load and a
 * fixed method hash, and the result is cast to the declared return type. Runtime exceptions,
 * RemoteException and declared RepositoryException propagate unchanged, and other checked
 * exceptions are wrapped in UnexpectedException. The stub keeps no per-instance state besides ref,
 * so createTransactionStart and createTransactionEnd are independent remote calls with nothing
 * held between them on this side.
 */
package com.ralnoro.report.repository;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;

public final class RemoteCache_Stub extends RemoteStub implements RemoteCacheInterface, Remote
{
    /**
     * Fixes the serialized form of the stub, which is sent to the clients that hold it.
     */
    private static final long serialVersionUID = 2;

    /**
     * Shared by all instances and assigned only in the static initializer; lookups happen once per
     * class load.
     */
    private static Method createMethod;
    private static Method createTransactionEndMethod;
    private static Method createTransactionStartMethod;
    private static Method deleteMethod;
    private static Method existsMethod;
    private static Method getMethod;
    private static Method getNameMethod;
    private static Method getParentEntryMethod;
    private static Method listMethod;

    // Resolve the remote interface methods once, for use in the remote invocations below.
    static {
    try {
        createMethod = RemoteCacheInterface.class.getMethod("create", new Class[] {String.class});
        createTransactionEndMethod = RemoteCacheInterface.class.getMethod("createTransactionEnd", new Class[] {});
        createTransactionStartMethod = RemoteCacheInterface.class.getMethod("createTransactionStart", new Class[] {});
        deleteMethod = RemoteCacheInterface.class.getMethod("delete", new Class[] {});
        existsMethod = RemoteCacheInterface.class.getMethod("exists", new Class[] {String.class});
        getMethod = RemoteCacheInterface.class.getMethod("get", new Class[] {String.class});
        getNameMethod = RemoteCacheInterface.class.getMethod("getName", new Class[] {});
        getParentEntryMethod = RemoteCacheInterface.class.getMethod("getParentEntry", new Class[] {});
        listMethod = RemoteCacheInterface.class.getMethod("list", new Class[] {CacheFilter.class});
    } catch (NoSuchMethodException e) {
        // Any missing method fails class initialization, so the stub never exists in a
        // half-resolved state.
        throw new NoSuchMethodError("stub class initialization failed");
    }
    }

    /**
     * The given reference becomes the inherited ref field that every remote call below goes
     * through.
     */
    public RemoteCache_Stub(RemoteRef ref)
    {
        super(ref);
    }

	public RemoteCacheItemInterface create(String arg1)
			throws RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RemoteException {
        try {
            // This hash differs from create(String) in RemoteCacheSet_Stub even though the name
            // and parameter match. An RMI method hash covers the full method descriptor, and the
            // return types differ.
            Object result = ref.invoke(this, createMethod, new Object[] { arg1 }, -5039983986913098534L);
            return ((RemoteCacheItemInterface) result);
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

	public void createTransactionEnd() throws RepositoryException,
			IllegalStateException, RemoteException {
        try {
			// IllegalStateException is unchecked, so a state error raised on the server arrives
			// here through the RuntimeException clause.
			ref.invoke(this, createTransactionEndMethod, null, 6949240260738008918L);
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

	public void createTransactionStart() throws IllegalStateException,
			RemoteException {
        try {
			// This operation declares no RepositoryException, so any checked exception other than
			// RemoteException is wrapped in UnexpectedException.
			ref.invoke(this, createTransactionStartMethod, null, -5371125657199314221L);
	    } catch (RuntimeException e) {
	        throw e;
	    } catch (RemoteException e) {
	        throw e;
	    } catch (Exception e) {
	        throw new UnexpectedException("undeclared checked exception", e);
	    }
	}

	public void delete() throws RepositoryException, RemoteException {
        try {
			// delete has no parameters and passes null for the arguments; it acts on the cache
			// that ref points to.
			ref.invoke(this, deleteMethod, null, 5524676105212060426L);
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

	public boolean exists(String arg1) throws RepositoryException,
			RemoteException {
        try {
            // The same hash as exists in RemoteCacheSet_Stub, because both methods share name,
            // String parameter and boolean return.
            Object result = ref.invoke(this, existsMethod, new Object[] { arg1 }, -6879686744876122901L);
            return ((Boolean) result).booleanValue();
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

	public RemoteCacheItemInterface get(String arg1) throws RepositoryException,
			RemoteException {
        try {
            // The hash differs from get in RemoteCacheSet_Stub, which returns RemoteCacheInterface
            // instead of RemoteCacheItemInterface.
            Object result = ref.invoke(this, getMethod, new Object[] { arg1 }, -198705129633350553L);
            return ((RemoteCacheItemInterface) result);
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

	public String getName() throws RepositoryException, RemoteException {
        try {
            Object result = ref.invoke(this, getNameMethod, null, 6317137956467216454L);
            // A null name from the remote side passes the cast unchanged and is returned to the
            // caller as null.
            return ((String) result);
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

	public RemoteEntryInterface getParentEntry() throws RepositoryException,
			RemoteException {
        try {
            // The parent is typed as RemoteEntryInterface, the same type that
            // RemoteCacheSet_Stub.getEntryInterface returns.
            Object result = ref.invoke(this, getParentEntryMethod, null, 4590361680159578200L);
            return ((RemoteEntryInterface) result);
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

	public List list(CacheFilter arg1)
			throws RepositoryException, RemoteException {
        try {
            // The same hash as list in RemoteCacheSet_Stub, since the two methods have identical
            // name, parameter and return type.
            Object result = ref.invoke(this, listMethod, new Object[] { arg1 }, 2683224154669065079L);
            return ((List) result);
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

}
