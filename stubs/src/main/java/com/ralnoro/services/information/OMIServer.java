// Stand-in for the platform's services.information: the in-memory metadata server as one user sees it.
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.SmartObjects;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentity;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OMIServer implements MetadataServerInterface {
	private final UserContextInterface _user;

	public OMIServer(UserContextInterface user) { _user = user; }

	public String getName() { return "METASERVER"; }
	/** The server is in this process. */
	public String getHost() { return "localhost"; }
	public int getPort() { return 0; }
	public String getDomain() { return null; }
	public UserContextInterface getUserContext() { return _user; }
	public MdFactory getMdFactory() { return new MdFactoryImpl(); }

	public RepositoryInterface getFoundationRepository() {
		MdRecord r = MdModel.get().repository(MdModel.get().foundationRepos());
		return new OMIServerRepository(this, r != null ? r.id : "A0000001." + MdModel.get().foundationRepos(), r != null ? r.getName() : "Foundation");
	}
	public List getRepositories() {
		List l = new ArrayList();
		for (MdRecord r : MdModel.get().repositories()) l.add(new OMIServerRepository(this, r.id, r.getName()));
		return l;
	}
	public RepositoryInterface getRepository(String name) {
		MdRecord r = name == null ? null : MdModel.get().repository(name);
		return r == null ? null : new OMIServerRepository(this, r.id, r.getName());
	}
	public String getRepositoryName(String reposId) {
		MdRecord r = reposId == null ? null : MdModel.get().repository(reposId.substring(reposId.indexOf('.') + 1));
		return r == null ? null : r.getName();
	}
	/** The server's root folder (the tree marked "Root Folder"), else the first folder tree of the foundation repository. */
	public FolderInterface getRootFolder() throws ServiceException {
		OMIServerRepository foundation = (OMIServerRepository) getFoundationRepository();
		for (MdRecord r : MdModel.get().search(foundation.part(), "Tree", null)) if (SmartObjects.isServerRoot(r)) return (FolderInterface) SmartObjects.wrap(r, foundation);
		List roots = foundation.getRootFolders();
		if (roots.isEmpty()) throw new ServiceException("The metadata server holds no folder tree.");
		return (FolderInterface) roots.get(0);
	}
	/** The folder or item at the path, else null. */
	public MetadataInterface getObjectByPath(PathUrl path) throws ServiceException, java.rmi.RemoteException {
		for (Object o : getRepositories()) {
			MetadataInterface m = ((OMIServerRepository) o).getObjectByPath(path);
			if (m != null) return m;
		}
		return null;
	}
	public List search(FilterInterface filter) throws ServiceException, java.rmi.RemoteException {
		List l = new ArrayList();
		for (Object o : getRepositories()) l.addAll(((RepositoryInterface) o).search(filter));
		return l;
	}
	public List getRepositories(boolean refresh) { return getRepositories(); }
	public String getProtocol() { return "omi"; }
	/** The type descriptor of the public type, from the TypeDescriptor objects (attribute TypeName), else null. */
	public com.ralnoro.services.information.publicobject.TypeDescriptorInterface getTypeDescriptor(String type) { return getTypeDictionaryMap().get(type); }
	/** All TypeDescriptor objects by type name; their other attributes are their properties. */
	public Map<String, com.ralnoro.services.information.publicobject.TypeDescriptorInterface> getTypeDictionaryMap() {
		Map<String, com.ralnoro.services.information.publicobject.TypeDescriptorInterface> m = new LinkedHashMap<>();
		for (MdRecord r : MdModel.get().search(null, "TypeDescriptor", null)) m.put(r.attr("TypeName"), new com.ralnoro.services.information.publicobject.TypeDescriptor(r.attrs));
		return m;
	}
	public MetadataInterface fetch(String entityKey) throws ServiceException {
		MdRecord r = MdModel.get().find(new com.ralnoro.services.information.util.ISEntityKey(entityKey).getId());
		if (r == null) throw new ServiceException("No object has the entity key " + entityKey + ".");
		return SmartObjects.wrap(r, getFoundationRepository());
	}
	/**
	 * The user's folder of the kind: the folder tree named by the person's attribute MyFolder, HomeFolder or AppFolder;
	 * without one, the home folder is the folder holding My Folder and the application folder is its subfolder
	 * "Application Data" (made when first asked for); null when the user has no My Folder.
	 */
	public FolderInterface getUserFolder(UserContextInterface user, int type) throws ServiceException, java.rmi.RemoteException {
		MdRecord p = SmartObjects.recordOfOrNull(user.getPerson());
		String path = p == null ? null : p.attr(type == UserFolderType.HOMEFOLDER ? "HomeFolder" : type == UserFolderType.APPFOLDER ? "AppFolder" : "MyFolder");
		if (path != null) return (FolderInterface) getObjectByPath(new PathUrl(path));
		if (type == UserFolderType.MYFOLDER) return null;
		FolderInterface my = getUserFolder(user, UserFolderType.MYFOLDER);
		FolderInterface home = my == null ? null : my.getParent();
		if (home == null || type == UserFolderType.HOMEFOLDER) return home;
		FolderInterface app = home.getSubfolder(APP_FOLDER);
		return app != null ? app : home.makeSubfolder(APP_FOLDER);
	}

	private static final String APP_FOLDER = "Application Data";

	public com.ralnoro.services.information.metadata.IdentityInterface getPerson() throws ServiceException, java.rmi.RemoteException { return _user.getPerson(); }
	/** One-time passwords are not issued by this stand-in. */
	public com.ralnoro.services.user.UserIdentityInterface generatePassword(String userId) throws ServiceException { throw new ServiceException("one-time passwords are not available in this stand-in"); }
	/** Changes are applied at once: nothing is pending. */
	public void clearPendingChanges(boolean all) { }
	/** All data is in memory: nothing to refresh. */
	public void refreshAllData() { }
	public ServerInterface newChild(boolean share) { return new OMIServer(_user); }
	public void flush() { }
	public void destroy() { }

	/** The logins of the domain, as identities. */
	public List getLoginsForAuthDomain(String domain) {
		Map<String, String> c = new LinkedHashMap<>();
		c.put("AuthDomain", domain);
		List l = new ArrayList();
		for (MdRecord r : MdModel.get().search(null, "Login", c)) l.add(new UserIdentity(r.attr("UserID"), r.attr("Password"), r.attr("AuthDomain")));
		return l;
	}
}
