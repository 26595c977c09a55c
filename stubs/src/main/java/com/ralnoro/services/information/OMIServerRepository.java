// Stand-in for the platform's services.information: one repository of the in-memory metadata server.
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadata;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.SmartObjects;
import com.ralnoro.services.information.util.ISEntityKey;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class OMIServerRepository implements OMIRepositoryInterface {
	private final OMIServer _server;
	private final String _id, _name;
	private final List _listeners = new ArrayList();

	public OMIServerRepository(OMIServer server, String id, String name) { _server = server; _id = id; _name = name; }

	String part() { return _id.substring(_id.indexOf('.') + 1); }
	public String getName() { return _name; }
	/** The repository id, e.g. A0000001.A5000001. */
	public String getBase() { return _id; }
	public ServerInterface getServer() { return _server; }
	public UserContextInterface getUserContext() { return _server.getUserContext(); }

	public List search(FilterInterface filter) throws RemoteException {
		List l = new ArrayList();
		for (MdRecord r : MdModel.get().search(part(), null, null)) if (filter.matches(r)) l.add(SmartObjects.wrap(r, this));
		return l;
	}
	public List browseSearch(FilterInterface filter) throws RemoteException {
		List l = new ArrayList();
		for (MdRecord r : MdModel.get().search(part(), null, null)) if (filter.matches(r)) l.add(new BrowseMetadata(r));
		return l;
	}
	/** The sub-folders and items of the folder (by entity key) that meet the filter, as browse entries (without their own contents). */
	public List browseFolder(String folderKey, FilterInterface filter) throws RemoteException, ServiceException {
		MdRecord f = MdModel.get().find(new ISEntityKey(folderKey).getId());
		if (f == null) throw new ServiceException("No folder " + folderKey + ".");
		List l = new ArrayList();
		for (String a : new String[] { "SubTrees", "Members" })
			for (Object o : f.assoc(a)) { MdRecord r = MdModel.record(o); if (filter == null || filter.matches(r)) l.add(new BrowseMetadata(r, false)); }
		return l;
	}
	public List browseFolderRecursive(String folderKey, FilterInterface filter) throws RemoteException, ServiceException {
		List l = new ArrayList();
		for (Object o : browseFolder(folderKey, null)) {
			BrowseMetadata b = (BrowseMetadata) o;
			if (filter == null || filter.matches(b.record())) l.add(b);
			if (b.isAFolder()) for (Object c : browseFolderRecursive(b.getISEntityKey(), filter)) if (!l.contains(c)) l.add(c);
		}
		return l;
	}
	public String getISName() { return _name; }
	public String getDefaultRepositoryName() { return _name; }
	/** The repository object itself, as a smart object. */
	public MetadataInterface getIdentity() { return SmartObjects.wrap(MdModel.get().find(_id), this); }
	/** The browse entry of the object; for a folder its sub-folders and members are those that meet the filter. */
	public com.ralnoro.services.information.browse.BrowseMetadataInterface browseFetch(String key, FilterInterface filter) throws ServiceException {
		MdRecord r = MdModel.get().find(new ISEntityKey(key).getId());
		if (r == null) throw new ServiceException("No object has the entity key " + key + ".");
		return new BrowseMetadata(r, filter);
	}
	public MetadataInterface fetch(String entityKey, boolean refresh) throws ServiceException { return _server.fetch(entityKey); }
	public void deleteEntity(Object o) { MdModel.get().delete(SmartObjects.recordOf(o)); }
	public void deleteEntities(List l) { for (Object o : l) deleteEntity(o); }
	public List getRootFolders() {
		List l = new ArrayList();
		for (MdRecord r : MdModel.get().search(part(), "Tree", null)) if (r.assoc("ParentTree").isEmpty()) {
			if (!SmartObjects.isServerRoot(r)) l.add(SmartObjects.wrap(r, this));
			else for (Object o : r.assoc("SubTrees")) l.add(SmartObjects.wrap(MdModel.record(o), this));
		}
		return l;
	}
	public FolderInterface getRootFolder(String name) throws RemoteException {
		for (Object o : getRootFolders()) if (((FolderInterface) o).getName().equals(name)) return (FolderInterface) o;
		return null;
	}
	/** Walks the folders from the root tree of the path; null when a step is missing. */
	public MetadataInterface getObjectByPath(PathUrl path) throws ServiceException, RemoteException {
		FolderInterface f = path.getRootTree() == null ? _server.getRootFolder() : getRootFolder(path.getRootTree());
		if (f == null) return null;
		if (path.getPath() != null) for (String s : path.getPath().split("/")) { f = f.getSubfolder(s); if (f == null) return null; }
		String name = path.getName(), type = path.getType();
		if (name == null || name.equals("/")) return f;
		if (type == null || type.equals("Folder")) { FolderInterface s = f.getSubfolder(name); if (s != null || "Folder".equals(type)) return s; }
		return type == null ? f.getItem(name) : f.getItemByType(name, type);
	}
	/** A new object of the type, kept in this repository from now on. */
	public com.ralnoro.metadata.remote.Root createMetadata(String name, String type) {
		MdRecord r = MdModel.get().create(type, null, part());
		r.attrs.put("Name", name);
		return (com.ralnoro.metadata.remote.Root) MdModel.get().proxy(r);
	}
	/** The object is in the in-memory server since createMetadata; this gives its smart object. */
	public MetadataInterface factoryProcess(CMetadata object) { return SmartObjects.wrap(MdModel.record(object), this); }
	public String getDefaultRepositoryId() { return _id; }
	public void addListener(RepositoryListenerInterface l) { _listeners.add(l); }
	public void removeListener(RepositoryListenerInterface l) { _listeners.remove(l); }
	public boolean equals(Object o) { return o instanceof OMIServerRepository && ((OMIServerRepository) o)._id.equals(_id) && ((OMIServerRepository) o)._server == _server; }
	public int hashCode() { return _id.hashCode(); }
}
