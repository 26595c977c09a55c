// Stand-in for the platform's services.information.metadata: a folder (tree) of the in-memory metadata server.
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ContentInfo;
import com.ralnoro.services.webdav.DAVException;
import com.ralnoro.services.webdav.DAVResource;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Folder extends Metadata implements FolderInterface {
	public Folder() throws RemoteException { }
	public Folder(Class smartClass) throws RemoteException { }
	public Folder(Object tree) throws RemoteException { super(tree); }
	public Folder(Object tree, Class smartClass) throws RemoteException { super(tree); }

	protected MdRecord record() {
		if (_entity == null) setRepositoryEntity(MdModel.get().create("Tree", null, null));
		return super.record();
	}

	/** The parent of a folder is its parent tree. */
	public List getParents() throws ServiceException, RemoteException { return SmartObjects.wrapAll(record().assoc("ParentTree"), getRepository()); }
	public List getSubfolders() throws ServiceException, RemoteException { return SmartObjects.wrapAll(record().assoc("SubTrees"), getRepository()); }
	public FolderInterface getSubfolder(String name) throws ServiceException, RemoteException {
		for (Object f : getSubfolders()) if (name.equals(((FolderInterface) f).getName())) return (FolderInterface) f;
		return null;
	}
	public boolean hasDuplicateSubfolder(String name) throws ServiceException, RemoteException { return getSubfolder(name) != null; }
	public FolderInterface makeSubfolder(String name) throws ServiceException, RemoteException { return makeSubfolder(name, "Folder"); }
	public FolderInterface makeSubfolder(String name, String type) throws ServiceException, RemoteException {
		if (hasDuplicateSubfolder(name)) throw new ServiceException("A folder named " + name + " already exists in " + getName() + ".");
		MdRecord t = MdModel.get().create("Tree", null, record().reposPart());
		t.attrs.put("Name", name);
		t.attrs.put("PublicType", type);
		MdModel.get().link(record(), "SubTrees", t);
		return (FolderInterface) SmartObjects.wrap(t, getRepository());
	}
	public void addSubfolder(FolderInterface folder) throws ServiceException, RemoteException { MdModel.get().link(record(), "SubTrees", SmartObjects.recordOf(folder)); }
	public void removeSubfolder(String name) throws ServiceException, RemoteException {
		FolderInterface f = getSubfolder(name);
		if (f != null) MdModel.get().unlink(record(), "SubTrees", SmartObjects.recordOf(f));
	}
	public void deleteSubfolder(String name) throws ServiceException, RemoteException {
		FolderInterface f = getSubfolder(name);
		if (f == null) throw new ServiceException("No folder named " + name + " in " + getName() + ".");
		f.delete();
	}

	public List getItems() throws ServiceException, RemoteException { return SmartObjects.wrapAll(record().assoc("Members"), getRepository()); }
	public List getItemsByType(String type) throws ServiceException, RemoteException {
		List l = new ArrayList();
		for (Object o : getItems()) if (type.equals(((MetadataInterface) o).getType())) l.add(o);
		return l;
	}
	public List getItemsByClass(Class itemClass) throws ServiceException, RemoteException {
		List l = new ArrayList();
		for (Object o : getItems()) if (itemClass.isInstance(o)) l.add(o);
		return l;
	}
	public List getItemSublist(int start, int end) throws RemoteException, ServiceException { List l = getItems(); return new ArrayList(l.subList(Math.min(start, l.size()), Math.min(end, l.size()))); }
	public List getItemSublist(int start, int end, String type) throws RemoteException, ServiceException { List l = getItemsByType(type); return new ArrayList(l.subList(Math.min(start, l.size()), Math.min(end, l.size()))); }
	public int getTotalNumberOfItems() throws RemoteException, ServiceException { return record().assoc("Members").size(); }
	public boolean isEmpty() throws ServiceException, RemoteException { return record().assoc("Members").isEmpty() && record().assoc("SubTrees").isEmpty(); }
	public MetadataInterface getItem(String name) throws ServiceException, RemoteException {
		for (Object o : getItems()) if (name.equals(((MetadataInterface) o).getName())) return (MetadataInterface) o;
		return contentFile(name);
	}

	/**
	 * A file of the folder's content that no member names (a report's cached output, a file put there), as the repository
	 * finds it: a component (role and public type Report.Component) whose content is the file itself, so its path carries no type
	 * (attribute ContentFile). The folder's content is the URI of the repository's content mapping document followed by
	 * the folder's path (as the WebDAV stand-in keeps it); null when there is no such file. One object per file.
	 */
	private MetadataInterface contentFile(String name) throws RemoteException {
		List<MdRecord> docs = MdModel.get().search(null, "Document", java.util.Collections.singletonMap("Name", "Report Repository Content Mapping"));
		if (docs.isEmpty() || name.indexOf('/') >= 0) return null;
		String url = docs.get(0).attr("URI") + getPath() + "/" + name;
		try {
			DAVResource file = new DAVResource(url, null, null);
			if (file.getStatusCode() != 200 || file.isCollection()) return null;
		} catch (DAVException e) {
			return null;
		}
		synchronized (CONTENT_FILES) {
			MdRecord r = CONTENT_FILES.get(url);
			if (r == null) {
				r = MdModel.get().create("Transformation", null, record().reposPart());
				r.attrs.put("Name", name);
				r.attrs.put("TransformRole", "Report.Component");
				r.attrs.put("PublicType", "Report.Component");
				r.attrs.put("ContentFile", "true");
				r.assoc("Trees").add(MdModel.get().proxy(record())); // in the folder, not one of its members
				CONTENT_FILES.put(url, r);
			}
			return SmartObjects.wrap(r, getRepository());
		}
	}
	private static final java.util.Map<String, MdRecord> CONTENT_FILES = new java.util.HashMap<>();
	/** The item of the name and type; a type also names the public subtypes of its items (Report: a Report.Image, as a file's (Report) suffix). */
	public MetadataInterface getItemByType(String name, String type) throws ServiceException, RemoteException {
		if (type == null) return getItem(name); // no type: an item of any type
		for (Object o : getItems()) {
			MetadataInterface item = (MetadataInterface) o;
			if (name.equals(item.getName()) && (type.equals(item.getType()) || item.getType().startsWith(type + "."))) return item;
		}
		return null;
	}
	public MetadataInterface getPublicTypeItem(String name, String type) throws ServiceException, RemoteException { return getItemByType(name, type); }
	public MetadataInterface getItemByClass(String name, Class itemClass) throws ServiceException, RemoteException {
		for (Object o : getItemsByClass(itemClass)) if (name.equals(((MetadataInterface) o).getName())) return (MetadataInterface) o;
		return null;
	}
	public boolean hasDuplicate(String name, String type) throws ServiceException, RemoteException { return getItemByType(name, type) != null; }
	public boolean isItemNameUnique(MetadataInterface item) throws ServiceException, RemoteException { return !hasDuplicate(item.getName(), item.getType()); }
	public void addItem(MetadataInterface item) throws ServiceException, RemoteException { MdModel.get().link(record(), "Members", SmartObjects.recordOf(item)); }
	public MetadataInterface addNewItem(String name, String type) throws ServiceException, RemoteException {
		MdRecord r = MdModel.get().create("Transformation", null, record().reposPart());
		r.attrs.put("Name", name);
		r.attrs.put("TransformRole", type);
		r.attrs.put("PublicType", type);
		MdModel.get().link(record(), "Members", r);
		return SmartObjects.wrap(r, getRepository());
	}
	public void removeItem(MetadataInterface item) throws ServiceException, RemoteException { MdModel.get().unlink(record(), "Members", SmartObjects.recordOf(item)); }
	public void deleteItem(MetadataInterface item) throws ServiceException, RemoteException { removeItem(item); item.delete(); }
	public boolean moveMembersOnOverflow() throws ServiceException, RemoteException { return false; }

	public String getFolderType() throws ServiceException, RemoteException { return record().attr("PublicType"); }
	public void setFolderType(String folderType) throws ServiceException, RemoteException { record().attrs.put("PublicType", folderType); }
	public String getPath() throws RemoteException { return SmartObjects.path(this, "/"); }
	public Date getContentCreateDate() throws ServiceException, RemoteException { return date("ContentCreated"); }
	public void setContentCreateDate(Date date) throws ServiceException, RemoteException { record().attrs.put("ContentCreated", String.valueOf(date.getTime())); }
	public Date getContentModifyDate() throws ServiceException, RemoteException { return date("ContentUpdated"); }
	public void setContentModifyDate(Date date) throws ServiceException, RemoteException { record().attrs.put("ContentUpdated", String.valueOf(date.getTime())); }
	private Date date(String a) { String s = record().attr(a); return s == null ? null : new Date(Long.parseLong(s)); }

	/** From the attributes ContentRoot, ContentPath, ContentUserId and ContentPassword of the folder or the nearest folder above it; null when none has a ContentRoot. */
	public ContentInfo getContentInfo() throws ServiceException, RemoteException {
		for (MdRecord t = record(); t != null; ) {
			if (t.attr("ContentRoot") != null)
				return new ContentInfo(t.attr("ContentRoot"), t.attr("ContentPath"), t.attr("ContentUserId"), t.attr("ContentPassword"));
			List<Object> up = t.assoc("ParentTree");
			t = up.isEmpty() ? null : MdModel.record(up.get(0));
		}
		return null;
	}
}
