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
		// a domain that is no authentication domain names a deployed repository definition (repository.host): its server's logins count
		if (domain != null && com.ralnoro.metadata.remote.MdModel.get().search(null, "AuthenticationDomain", java.util.Collections.singletonMap("Name", domain)).isEmpty()) domain = null;
		if (!MdLogins.check(name, password, domain))
			throw new CredentialLoginServiceException("The user name or password is not valid" + (name == null ? "." : " for " + name + "."));
		UserContext u = new UserContext(name, domain);
		synchronized (users) { users.put(name, u); }
		return u;
	}
	public UserContextInterface newUser(String name, String password) throws CredentialLoginServiceException { return newUser(name, password, null); }
	public UserContextInterface newUser(String name, String password, String domain, Object options, String application) throws CredentialLoginServiceException { return newUser(name, password, domain); }
	/** The signed-in user the bytes (from UserContext.toByteArray) name; refused when that user is not signed in. */
	public UserContextInterface fromByteArray(byte[] bytes) throws com.ralnoro.services.ServiceException {
		String name = new String(bytes, java.nio.charset.StandardCharsets.UTF_8).split("\n", -1)[0];
		UserContextInterface u = getUser(name);
		if (u == null) throw new com.ralnoro.services.ServiceException("User " + name + " is not signed in.");
		return u;
	}
	/** The number of signed-in users and their names. */
	public String getSummaryData(boolean detailed) { synchronized (users) { return users.size() + " users" + (detailed ? " " + users.keySet() : ""); } }
	/** The signed-in user of that name, else null. */
	public UserContextInterface getUser(String name) { synchronized (users) { return users.get(name); } }
	static void forget(UserContext u) { synchronized (users) { users.values().remove(u); } }
	public void setGroupLoginEnabled(boolean enabled) { _groupLogin = enabled; }
	public short getServiceState() { return ServiceState.STATE_ACTIVE; }
}
