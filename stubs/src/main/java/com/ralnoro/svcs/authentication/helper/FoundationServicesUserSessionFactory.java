// Stand-in for the platform's svcs.authentication.helper: signs in the local (service) user and keeps its session.
package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionService;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserService;
import java.rmi.RemoteException;

public class FoundationServicesUserSessionFactory {
	private String _user, _password, _domain;
	private UserContextInterface _local;
	private SessionContextInterface _session;

	public FoundationServicesUserSessionFactory() { }
	public void setUserName(String u) { _user = u; }
	public void setPassword(String p) { _password = p; }
	public void setDomain(String d) { _domain = d; }

	/** The local user, signed in on first use with the user name and password set. */
	public synchronized UserContextInterface getLocalUser() {
		if (_local == null) {
			try { _local = new UserService().newUser(_user, _password, _domain); }
			catch (ServiceException e) { throw new IllegalStateException("the local user cannot sign in: " + e.getMessage(), e); }
		}
		return _local;
	}
	public synchronized SessionContextInterface getLocalSession() throws ServiceException, RemoteException {
		if (_session == null) {
			_session = new SessionService().newSessionContext(getLocalUser());
			if (_session == null) throw new IllegalStateException("no session");
			getLocalUser().setSessionContext(_session);
		}
		return _session;
	}
}
