// Stand-in for the platform's services.user: the in-process user service: checks names and passwords against the in-memory metadata server.
package com.ralnoro.services.user;

import com.ralnoro.metadata.remote.MdLogins;
import com.ralnoro.services.ServiceState;
import com.ralnoro.services.security.CredentialLoginServiceException;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserService implements UserServiceInterface {
	private static final Map<String, UserContext> users = new LinkedHashMap<>();
	private boolean _groupLogin;

	/** Signs the user in; a wrong name or password is refused with CredentialLoginServiceException. */
	public UserContextInterface newUser(String name, String password, String domain) throws CredentialLoginServiceException {
		if (!MdLogins.check(name, password, domain))
			throw new CredentialLoginServiceException("The user name or password is not valid" + (name == null ? "." : " for " + name + "."));
		UserContext u = new UserContext(name, domain);
		synchronized (users) { users.put(name, u); }
		return u;
	}
	public UserContextInterface newUser(String name, String password) throws CredentialLoginServiceException { return newUser(name, password, null); }
	/** The signed-in user of that name, else null. */
	public UserContextInterface getUser(String name) { synchronized (users) { return users.get(name); } }
	static void forget(UserContext u) { synchronized (users) { users.values().remove(u); } }
	public void setGroupLoginEnabled(boolean enabled) { _groupLogin = enabled; }
	public short getServiceState() { return ServiceState.STATE_ACTIVE; }
}
