package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.progress.ProgressUpdateInterface;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A RequestScopeManager instance is kept as an attribute of its request;
 * without a request, a singleton instance is used.
 */
public final class RequestScopeManager extends ScopeManager {

	private static final String CLASS_DESCRIPTION = "RequestScopeManager";

	private static final String KEY_ME = "citation_RequestScopeManager";

	/**
	 * Shared by every instance without synchronization, so request numbers are for tracing and are
	 * not guaranteed unique under concurrent requests.
	 */
	private static int _nextRequestNum = 1;

	private int _requestNum;

	private long _createTimeStamp = System.currentTimeMillis();

	private SessionScopeManager _sessionMgr = null;

	// The progress update interface of the transaction begun by
	// beginTransaction(), held until endTransaction().
	private ProgressUpdateInterface _progressUpdate = null;

	private String _progressInquiryKey = null;

	private Boolean _isLoggedOn = null;

	private static RequestScopeManager _singleton = null;

	private HttpServletRequest _request = null;

	// request may be null (singleton).
	private RequestScopeManager(HttpServletRequest request) {
		_request = request;
		_requestNum = _nextRequestNum++;
	}

	public static RequestScopeManager getRequestScopeManager(
			HttpServletRequest request) {
		RequestScopeManager rval = null;

		if (request != null) {
			// Storing the instance on the request makes every caller within one request share the
			// same manager and its transaction state.
			rval = (RequestScopeManager) request.getAttribute(KEY_ME);
			if (rval == null) {
				rval = new RequestScopeManager(request);
				request.setAttribute(KEY_ME, rval);
			}
		} else {
			// The null-request singleton is created lazily without locking, so concurrent first
			// calls may each build one.
			if (_singleton == null) {
				_singleton = new RequestScopeManager(null);
			}
			rval = _singleton;
		}

		return rval;
	}

	public HttpSession getSession() {
		return ScopeManager.toSession(_request);
	}

	public SessionScopeManager getSessionScopeManager() {
		if (_sessionMgr == null) {
			_sessionMgr = SessionScopeManager.getSessionScopeManager(_request);
		}
		return _sessionMgr;
	}

	private boolean isLoggedOn() {
		if (_isLoggedOn == null) {
			// The logon state is computed once and cached for the life of this request, so a logon
			// during the request is not seen here.
			_isLoggedOn = (SessionScopeManager.isLoggedOn(_request)) ? Boolean.TRUE
					: Boolean.FALSE;
		}
		return _isLoggedOn.booleanValue();
	}

	public synchronized void beginTransaction(String progressInquiryKey) {
		SessionScopeManager session = getSessionScopeManager();
		Log log = session.getLog(this);

		// Only the first beginTransaction is tracked; nested calls are logged and ignored, and the
		// key of the first call is kept for endTransaction.
		if (_progressUpdate == null) {
			_progressUpdate = session.getProgressUpdateInterface();
			_progressUpdate.beginTransaction(progressInquiryKey);
			_progressInquiryKey = progressInquiryKey;
		} else {
			log
					.log(Log.INFO,
							"IGNORING beginTransaction() request, already tracking transaction (",
							_progressInquiryKey, ")");
		}
	}

	// Returns the session's log when a user is logged on, otherwise a log
	// that works without a session.
	private Log getLog() {
		Log log;
		if (isLoggedOn()) {
			log = getSessionScopeManager().getLog(this);
		} else {
			log = SessionScopeManager.getLogWOSession(this);
		}
		return log;
	}

	public synchronized void endTransaction() {
		Log log = getLog();
		log.log(Log.DEBUG, "<---endTransaction(", _progressInquiryKey, ")");

		try {
			if (_progressUpdate != null) {
				_progressUpdate.endTransaction(_progressInquiryKey);
				// The key is kept after the end so later log lines still name the finished
				// transaction; a new begin replaces it.
				_progressUpdate = null;
			} else {
				log.log(Log.INFO, "IGNORING endTransaction() request");
			}
		} catch (RuntimeException e) {
			// A failing progress update is logged and swallowed so ending a request never throws,
			// though _progressUpdate then stays set.
			log.log(Log.INFO, "IGNORING exception @ endTransaction(): ", e);
		}
	}

	public static void removeRequestScopeManager(HttpServletRequest request) {
		if (request == null) {
			// Dropping the singleton makes the next null-request lookup create a fresh instance
			// with a new number.
			_singleton = null;
		} else {
			request.removeAttribute(KEY_ME);
		}
	}

	// --------------- overrides from ScopeManager ----------------------

	protected int numMyClassCreated() {
		return _nextRequestNum;
	}

	/**
	 * Returns the class name
	 */
	protected String myClassDescription() {
		return (CLASS_DESCRIPTION);
	}

	/**
	 * Returns my object number for display in a trace
	 */
	protected String myScopeDescription() {
		return isSingleton() ? "Singleton" : _request.toString();
	}

	protected boolean isSingleton() {
		return (_request == null);
	}

	// ------------------------ local methods ---------------------

	/**
	 * Returns the servlet path of this request, or "null" if there is no request.
	 */
	String getServletPath() {
		return (_request == null) ? "null" : _request.getServletPath();
	}

	/**
	 * Returns a descriptive string, representing this request scope in general, and enough information about this instance to uniquely
	 * identify it in a trace.
	 */
	public String toString() {
		StringBuilder rval = new StringBuilder(100);
		rval.append(myClassDescription()).append("(# ").append(_requestNum).append(")");
		rval.append(", path(").append(getServletPath()).append(") ");
		rval.append(System.currentTimeMillis() - _createTimeStamp);
		rval.append(" msec ");
		return rval.toString();
	}

	public HttpServletRequest getHttpServletRequest() {
		return _request;
	}
}
