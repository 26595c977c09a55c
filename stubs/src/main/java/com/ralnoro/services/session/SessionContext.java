// Stand-in for the platform's services.session: an in-process session holding its attributes.
package com.ralnoro.services.session;

import com.ralnoro.services.logging.Log4jLogger;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

public class SessionContext implements SessionContextInterface {
	private static int next;
	private final String _key;
	private final UserContextInterface _user;
	private final Map<String, Object> _attributes = new LinkedHashMap<>();
	private final Map<String, Thread> _locks = new LinkedHashMap<>();
	private boolean _destroyPending, _destroyed, _timeoutDisabled;

	SessionContext(UserContextInterface user) {
		synchronized (SessionContext.class) { _key = "SessionContext" + (++next); }
		_user = user;
	}

	public String getEntityKey() { return _key; }
	public UserContextInterface getUserContext() { return _user; }
	public synchronized Object getAttribute(String name) { return _attributes.get(name); }
	public synchronized void setAttribute(String name, Object value) {
		if (_destroyed) throw new IllegalStateException("session " + _key + " is destroyed");
		_attributes.put(name, value);
	}
	public synchronized void removeAttribute(String name) { _attributes.remove(name); }
	public LoggerInterface getLogger() {
		LoggerInterface l = new Log4jLogger(_key);
		l.setSessionContext(this);
		return l;
	}
	/** A lock of the name for the calling thread; refused while another thread holds it. */
	public synchronized Object lock(String name) {
		Thread t = _locks.get(name);
		if (t != null && t != Thread.currentThread()) throw new IllegalStateException("The session lock " + name + " is held by another thread.");
		_locks.put(name, Thread.currentThread());
		return name;
	}
	public synchronized void unlock(Object lock) { _locks.remove(lock); }
	/** Sessions here have no timeout; the flag is kept. */
	public void setTimeoutDisabled(boolean disabled) { _timeoutDisabled = disabled; }
	public synchronized boolean isDestroyPending() { return _destroyPending || _destroyed; }
	/** Ends the session and tells the listeners stored in it (state change 2). */
	public void destroy() throws LockingException, RemoteException {
		Map<String, Object> copy;
		synchronized (this) {
			if (_destroyed) return;
			if (!_locks.isEmpty() && !_locks.containsValue(Thread.currentThread())) throw new LockingException("Session " + _key + " is locked by another thread.");
			_destroyPending = true;
			copy = new LinkedHashMap<>(_attributes);
		}
		for (Map.Entry<String, Object> e : copy.entrySet())
			if (e.getValue() instanceof RemoteSessionContextStateChangedListener)
				((RemoteSessionContextStateChangedListener) e.getValue()).contextStateChanged(new SessionContextStateChangedEvent(this, e.getKey(), 2));
		synchronized (this) { _attributes.clear(); _destroyed = true; }
		SessionService.forget(this);
	}
}
