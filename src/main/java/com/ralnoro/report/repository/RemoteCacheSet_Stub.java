/*
 * Client-side proxy for a remote cache set. Each method packs its arguments into an Object array
 * and forwards the call through the RemoteRef held by the RemoteStub superclass. The target is
 * named by a reflected Method, resolved once in the static block, plus a fixed long method hash.
 * Primitive arguments are boxed before sending, and boxed results are unwrapped on return. Runtime
 * exceptions, RemoteException and, where declared, RepositoryException are rethrown unchanged; any
 * other checked exception is wrapped in UnexpectedException, so callers only see what the
 * interface declares.
 */
package com.ralnoro.report.repository;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Date;
import java.util.List;

public final class RemoteCacheSet_Stub extends RemoteStub implements RemoteCacheSetInterface, Remote
{
    /**
     * RemoteStub is serializable so that stubs can be passed between JVMs, and this value fixes
     * the stream version of the class on both ends.
     */
    private static final long serialVersionUID = 2;

    /**
     * One Method per remote operation. They are static, so the lookups run once per class load and
     * every stub instance shares them, and they are only written in the static initializer below.
     */
    private static Method archivePDFsMethod;
    private static Method createStringMethod;
    private static Method createStringBooleanMethod;
    private static Method deleteAllMethod;
    private static Method deleteTransientMethod;
    private static Method existsMethod;
    private static Method getMethod;
    private static Method getEntryInterfaceMethod;
    private static Method getMaxNumberOfVersionsMethod;
    private static Method listMethod;
    private static Method listCacheItemsMethod;
    private static Method setMaxNumberOfVersionsMethod;

    // Resolve the remote interface methods once, for use in the remote invocations below.
    static {
    try {
        archivePDFsMethod = RemoteCacheSetInterface.class.getMethod("archivePDFs", new Class[] {String.class, Date.class});
        createStringMethod = RemoteCacheSetInterface.class.getMethod("create", new Class[] {String.class});
        // Boolean.TYPE, and Integer.TYPE further down, select the overloads that take primitive
        // boolean and int; the wrapper classes would not match those signatures and the lookup
        // would fail.
        createStringBooleanMethod = RemoteCacheSetInterface.class.getMethod("create", new Class[] {String.class,  Boolean.TYPE });
        deleteAllMethod = RemoteCacheSetInterface.class.getMethod("deleteAll", new Class[] {});
        deleteTransientMethod = RemoteCacheSetInterface.class.getMethod("deleteTransient", new Class[] {});
        existsMethod = RemoteCacheSetInterface.class.getMethod("exists", new Class[] {String.class});
        getMethod = RemoteCacheSetInterface.class.getMethod("get", new Class[] {String.class});
        getEntryInterfaceMethod = RemoteCacheSetInterface.class.getMethod("getEntryInterface", new Class[] {});
        getMaxNumberOfVersionsMethod = RemoteCacheSetInterface.class.getMethod("getMaxNumberOfVersions", new Class[] {});
        listMethod = RemoteCacheSetInterface.class.getMethod("list", new Class[] {CacheFilter.class});
        listCacheItemsMethod = RemoteCacheSetInterface.class.getMethod("listCacheItems", new Class[] {CacheFilter.class});
        setMaxNumberOfVersionsMethod = RemoteCacheSetInterface.class.getMethod("setMaxNumberOfVersions", new Class[] {  Integer.TYPE });
    } catch (NoSuchMethodException e) {
        // A missing method makes class initialization fail with an error, so the stub class cannot
        // be used at all instead of failing later on the first call.
        throw new NoSuchMethodError("stub class initialization failed");
    }
    }

    /**
     * The remote reference to the server object is kept by the superclass and read as the
     * inherited ref field in every method below.
     */
    public RemoteCacheSet_Stub(RemoteRef ref)
    {
        super(ref);
    }

    public int archivePDFs(String arg1, Date arg2)
            throws RemoteException
    {
        try {
            // The long is the method hash passed to RemoteRef.invoke to identify the operation on
            // the remote side. The Integer that comes back is unwrapped to the primitive int the
            // interface returns.
            Object result = ref.invoke(this, archivePDFsMethod, new Object[] { arg1, arg2 }, -6329149982620801790L);
            return ((Integer) result).intValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

	public RemoteCacheInterface create(String arg1)
			throws RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RepositoryLockedException, RemoteException {
        try {
            Object result = ref.invoke(this, createStringMethod, new Object[] { arg1 }, 976412247059131021L);
            return ((RemoteCacheInterface) result);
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

	public RemoteCacheInterface create(String arg1, boolean arg2)
			throws RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RepositoryLockedException, RemoteException {
        try {
            // The boolean is boxed because arguments travel in an Object array.
            // createStringBooleanMethod and its own hash keep this call apart from the
            // one-argument create overload.
            Object result = ref.invoke(this, createStringBooleanMethod, new Object[] { arg1, new Boolean(arg2) }, -322486786736484726L);
            return ((RemoteCacheInterface) result);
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

	public void deleteAll() throws RepositoryException, RemoteException {
        try {
			// Operations without parameters pass null rather than an empty argument array.
			ref.invoke(this, deleteAllMethod, null, 1047866983005709604L);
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

	public void deleteTransient() throws RepositoryException, RemoteException {
        try {
			ref.invoke(this, deleteTransientMethod, null, 2383817842611809774L);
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
			RemoteException, RemoteException {
        try {
            // The cast assumes the remote side returns a Boolean. A value of any other type fails
            // with ClassCastException, which leaves through the RuntimeException clause.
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

	public RemoteCacheInterface get(String arg1)
			throws RepositoryException, RepositoryNotFoundException, RemoteException {
        try {
            Object result = ref.invoke(this, getMethod, new Object[] { arg1 }, -5781693501974259901L);
            return ((RemoteCacheInterface) result);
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

	public RemoteEntryInterface getEntryInterface() throws RemoteException {
        try {
            // getEntryInterface declares only RemoteException, so there is no RepositoryException
            // clause, and any other checked exception is wrapped.
            Object result = ref.invoke(this, getEntryInterfaceMethod, null, 1714637090161655683L);
            return ((RemoteEntryInterface) result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
	}

	public int getMaxNumberOfVersions() throws RemoteException {
        try {
            Object result = ref.invoke(this, getMaxNumberOfVersionsMethod, null, 536212997686344504L);
            return ((Integer) result).intValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
	}

	public List list(CacheFilter arg1)
			throws RepositoryException, RemoteException {
        try {
            // The List is untyped: its elements are whatever the remote side put in it. list and
            // listCacheItems differ only in the Method and hash they send.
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

	public List listCacheItems(CacheFilter arg1)
			throws RepositoryException, RemoteException {
        try {
            Object result = ref.invoke(this, listCacheItemsMethod, new Object[] { arg1 }, -137868402127857657L);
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

	public void setMaxNumberOfVersions(int arg1) throws RepositoryException,
			SecurityException, RemoteException {
        try {
			// The int is boxed into an Integer for the argument array. SecurityException in the
			// throws clause is unchecked, so it leaves through the RuntimeException clause like
			// any other runtime failure.
			ref.invoke(this, setMaxNumberOfVersionsMethod, new Object[] { new Integer(arg1) }, -3299700157779528631L);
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
