// Stand-in for the platform's services.user: a user signed in to the in-memory metadata server.
package com.ralnoro.services.user;

import com.ralnoro.metadata.remote.MdLogins;
import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.services.information.InformationService;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.SmartObjects;
import com.ralnoro.services.session.SessionContextInterface;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserContext implements UserContextInterface, Serializable {
	private String _name;
	private final String _domain;
	private final transient OMIServer _server;
	private SessionContextInterface _session;
	private boolean _destroyed;
	private String _localAdminDomain;

	UserContext(String name, String domain) {
		_name = name;
		_domain = domain;
		_server = new OMIServer(this);
	}

	public static InformationServiceInterface getInformationService() { return InformationService.getInstance(); }

	public String getName() { return _name; }
	public String getDomain() { return _domain; }
	/** The user's logins in the metadata server, as identities. */
	public List getIdentities() {
		List l = new ArrayList();
		MdRecord person = MdLogins.identity(_name, null);
		if (person == null) return l;
		for (Object o : person.assoc("Logins")) {
			MdRecord r = MdModel.record(o);
			l.add(new UserIdentity(r.attr("UserID"), r.attr("Password"), r.attr("AuthDomain")));
		}
		return l;
	}
	public UserIdentityInterface getIdentityByDomain(String domain) {
		for (Object o : getIdentities()) if (domain != null && domain.equalsIgnoreCase(((UserIdentityInterface) o).getDomain())) return (UserIdentityInterface) o;
		return null;
	}
	public IdentityInterface getPerson() {
		return (IdentityInterface) SmartObjects.wrap(MdLogins.identity(_name, null), _server.getFoundationRepository());
	}
	public ServerInterface getAuthServer() { return _server; }
	public RepositoryInterface getAuthRepository() { return _server.getFoundationRepository(); }
	public RepositoryInterface getRepository(String name) { return _server.getRepository(name); }
	/** The server of that name (the metadata server is the only one), else null. */
	public ServerInterface getServer(String name) { return name == null || name.equalsIgnoreCase(_server.getName()) ? _server : null; }
	/** Switches this context to local administration for the domain: it then holds every permission on metadata objects. */
	public void enableLocalAdminMode(String domain) { _localAdminDomain = domain; }
	public boolean isLocalAdmin() { return _localAdminDomain != null; }
	public List getRepositories() { return _server.getRepositories(); }
	/** The roles of the user: the names of the groups (IdentityGroup with a RoleName or Name) the person is a member of. */
	public List getRoles() {
		List l = new ArrayList();
		MdRecord p = MdLogins.identity(_name, null);
		if (p != null) for (Object g : p.assoc("IdentityGroups")) l.add(MdModel.record(g).getName());
		return l;
	}
	public boolean isInRole(String role) { return getRoles().contains(role); }
	/** The actions of the software component (ApplicationAction objects with attribute SoftwareComponent) and whether one of the user's roles is granted each (attribute Roles, comma separated). */
	public List getApplicationAuthorizations(String softwareComponent) {
		List l = new ArrayList(), roles = getRoles();
		java.util.Map<String, String> c = new java.util.HashMap<>();
		c.put("SoftwareComponent", softwareComponent);
		for (MdRecord a : MdModel.get().search(null, "ApplicationAction", c)) {
			boolean granted = false;
			if (a.attr("Roles") != null) for (String r : a.attr("Roles").split(",")) granted |= roles.contains(r.trim());
			l.add(new com.ralnoro.services.security.ApplicationAuthorization(a.getName(), a.attr("ActionIdentifier"), granted));
		}
		return l;
	}
	public void setName(String name) { _name = name; }
	/** The user's name and domain, as bytes; UserService.fromByteArray reads them back. */
	public byte[] toByteArray() { return (_name + "\n" + (_domain == null ? "" : _domain)).getBytes(java.nio.charset.StandardCharsets.UTF_8); }
	public List getServers() { return Collections.singletonList(_server); }
	public Exception[] getExceptions() { return new Exception[0]; }
	private static final java.util.Map<String, ProfileInterface> profiles = new java.util.concurrent.ConcurrentHashMap<>();
	/** The user's profile (kept in memory for the life of the process). */
	public ProfileInterface getProfile() { return profiles.computeIfAbsent(_name, com.ralnoro.preferences.SASProfile::new); }
	public SessionContextInterface getSessionContext() { return _session; }
	public void setSessionContext(SessionContextInterface session) { _session = session; }
	public void destroy() { _destroyed = true; UserService.forget(this); }
	public boolean isDestroyed() { return _destroyed; }
	public String toString() { return "UserContext[" + _name + "]"; }
}
