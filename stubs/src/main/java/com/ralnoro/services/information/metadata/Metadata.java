// Stand-in for the platform's services.information.metadata: the smart object base over the in-memory metadata server.
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.prompt.BaseOMRPromptInterface;
import com.ralnoro.services.information.metadata.propertybag.PropertyBagInterface;
import com.ralnoro.services.information.publicobject.ProcessorInterface;
import com.ralnoro.services.information.publicobject.PublicObjectContainerInterface;
import com.ralnoro.services.information.publicobject.Responsibility;
import com.ralnoro.services.information.publicobject.SecurityProcessorInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.services.security.PermissionInterface;
import com.ralnoro.util.UsageVersion;
import java.io.Serializable;
import java.net.URI;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A smart object over one object of the in-memory metadata server (its repository entity). Names, descriptions,
 * dates, keywords, associations and paths are answered from the object; a permission is refused when the object or a
 * folder above it lists it in its attribute DeniedPermissions (a user context in local administration mode holds every
 * permission). Permissions added to an object are held on it (attribute Permissions). Versioning and prompts are not
 * available here.
 */
public class Metadata implements MetadataInterface, Serializable {
	protected Object _entity;
	/** The metadata server object (the same as _entity) and its kind: 2, an object of the metadata server. */
	protected Object _repositoryObject;
	protected int _repositoryFlag = 2;
	protected Date _omrModifyDate;
	protected transient RepositoryInterface _repository;
	/** Extension attributes are kept as attributes of the object, with this prefix; keywords in the attribute Keywords. */
	private static final String ATTR = "Attribute.";
	private boolean _deleted, _destroyed;
	private UsageVersion _oldest, _current;

	public Metadata() throws RemoteException { }
	public Metadata(Class smartClass) throws RemoteException { }
	/** Over the object given: a metadata.remote object, a record, or an impl object. */
	public Metadata(Object repositoryEntity) throws RemoteException { setRepositoryEntity(repositoryEntity); }
	public Metadata(Object repositoryEntity, Class smartClass) throws RemoteException { this(repositoryEntity); }

	protected void setRepositoryEntity(Object o) {
		if (o instanceof MdRecord) o = MdModel.get().proxy((MdRecord) o);
		else if (o instanceof com.ralnoro.metadata.remote.impl.TransformationImpl) o = ((com.ralnoro.metadata.remote.impl.TransformationImpl) o).getObject();
		else if (o instanceof com.ralnoro.metadata.remote.impl.TreeImpl) o = ((com.ralnoro.metadata.remote.impl.TreeImpl) o).getObject();
		else if (o instanceof com.ralnoro.metadata.remote.impl.ClassifierMapImpl) o = ((com.ralnoro.metadata.remote.impl.ClassifierMapImpl) o).getObject();
		_entity = o;
		_repositoryObject = o;
	}
	/** The record of the object; a smart object made without one gets a new object of its type on first use. */
	protected MdRecord record() {
		if (_entity == null) setRepositoryEntity(MdModel.get().create(getClass().getSimpleName(), null, null));
		return MdModel.record(_entity);
	}

	public static com.ralnoro.services.information.InformationServiceInterface getInformationService() { return com.ralnoro.services.information.InformationService.getInstance(); }

	protected void setCompatibility(UsageVersion oldest, UsageVersion current) { _oldest = oldest; _current = current; }
	protected UsageVersion getOldestVersion() { return _oldest; }
	protected UsageVersion getCurrentVersion() { return _current; }

	private void touch(boolean created) {
		String now = String.valueOf(System.currentTimeMillis());
		if (created && record().attr("MetadataCreated") == null) record().attrs.put("MetadataCreated", now);
		record().attrs.put("MetadataUpdated", now);
		_omrModifyDate = null;
	}
	/** The public type: TransformRole, else PublicType, else the metadata type (a tree's is Folder, as makeSubfolder gives it). */
	String typeOf() { String t = record().attr("TransformRole"); if (t == null) t = record().attr("PublicType"); return t != null ? t : record().type.equals("Tree") ? "Folder" : record().type; }
	private Date date(String attr) {
		String s = record().attr(attr);
		if (s == null) return null;
		try { return new Date(Long.parseLong(s)); } catch (NumberFormatException e) { return null; }
	}
	private List wrap(String assoc) { return SmartObjects.wrapAll(record().assoc(assoc), _repository); }
	private void link(String assoc, Object smart) { MdModel.get().link(record(), assoc, SmartObjects.recordOf(smart)); }
	private void unlink(String assoc, Object smart) { MdModel.get().unlink(record(), assoc, SmartObjects.recordOf(smart)); }
	private static UnsupportedOperationException unavailable(String what) { return new UnsupportedOperationException(what + " is not available in this stand-in"); }

	public boolean equals(Object o) { return o instanceof Metadata && ((Metadata) o).record() == record(); }
	public int hashCode() { return record().hashCode(); }
	public String toString() { return record().toString(); }

	public void addProcessorInterface(String name, ProcessorInterface processor) throws ServiceException, RemoteException { throw unavailable("addProcessorInterface"); }
	public PublicObjectContainerInterface getContainer() throws ServiceException, RemoteException { throw unavailable("getContainer"); }

	public String getIdentifier() throws ServiceException, RemoteException {
		return record().id;
	}

	public String getName() throws RemoteException {
		return record().getName();
	}

	public URI getObjectURI() throws ServiceException, RemoteException { throw unavailable("getObjectURI"); }

	public PathUrl getPathUrl() throws ServiceException, IllegalStateException, RemoteException {
		return SmartObjects.pathOf(this);
	}

	/** The security processor (asked for by its interface's name) answers from this object's permissions; no other processor is kept. */
	public ProcessorInterface getProcessorInterface(String name) throws ServiceException, RemoteException {
		if (!SecurityProcessorInterface.class.getName().equals(name)) throw new UnsupportedOperationException("the processor " + name + " is not available in this stand-in");
		return new SecurityProcessor();
	}
	private final class SecurityProcessor implements ProcessorInterface, SecurityProcessorInterface, Serializable {
		public boolean isAuthorized(String permission) throws ServiceException, RemoteException { return Metadata.this.isAuthorized(permission); }
		public void addPermissions(List identities, List permissions) throws ServiceException, RemoteException { Metadata.this.addPermissions(identities, permissions); }
		public void removePermissions(List identities, List permissions) throws ServiceException, RemoteException { Metadata.this.removePermissions(identities, permissions); }
	}

	public TypeDescriptorInterface getTypeDescriptor() throws ServiceException, RemoteException {
		return new com.ralnoro.services.information.OMIServer(null).getTypeDescriptor(typeOf());
	}

	public void add() throws ServiceException, RemoteException {
		touch(true);
	}

	public void addAccessControl(AccessControlEntryInterface entry) throws ServiceException, RemoteException { throw unavailable("addAccessControl"); }

	public void addAttribute(String name, String value) throws ServiceException, RemoteException {
		record().attrs.put(ATTR + name, value);
	}

	public void addAttributes(Map attributes) throws ServiceException, RemoteException {
		for (Object e : attributes.entrySet()) record().attrs.put(ATTR + ((Map.Entry) e).getKey(), String.valueOf(((Map.Entry) e).getValue()));
	}

	public void addDocument(DocumentInterface document) throws ServiceException, RemoteException {
		link("Documents", document);
	}

	public void addExtension(String name, String value, String type) throws ServiceException, RemoteException { throw unavailable("addExtension"); }
	public void addGroup(GroupInterface group) throws ServiceException, RemoteException { throw unavailable("addGroup"); }
	public void addImplementor(SoftwareComponentInterface component) throws ServiceException, RemoteException { throw unavailable("addImplementor"); }

	public void addKeyword(String keyword) throws ServiceException, RemoteException {
		List k = getKeywords();
		if (!k.contains(keyword)) { k.add(keyword); setKeywords(k); }
	}

	public TextStoreInterface addNoteTextStore(String name, String description, String role, String text) throws ServiceException, RemoteException { throw unavailable("addNoteTextStore"); }
	public void addNoteTextStore(TextStoreInterface textStore) throws ServiceException, RemoteException { throw unavailable("addNoteTextStore"); }

	public void addObjectProperty(PropertyInterface property) throws ServiceException, RemoteException {
		link("Properties", property);
	}

	public void addObjectProperty(String name, String propertyName, String value, String type) throws ServiceException, RemoteException { throw unavailable("addObjectProperty"); }

	/** Permissions are held on the object: entries "identity, grant or deny, permission" in its attribute Permissions, separated by ";". */
	public void addPermissions(List identities, List permissions) throws ServiceException, RemoteException {
		java.util.Set<String> held = heldPermissions();
		held.addAll(permissionEntries(identities, permissions));
		record().attrs.put("Permissions", String.join(";", held));
	}

	private java.util.Set<String> heldPermissions() {
		String held = record().attr("Permissions");
		return new java.util.LinkedHashSet<String>(held == null || held.isEmpty() ? List.of() : List.of(held.split(";")));
	}

	private static List<String> permissionEntries(List identities, List permissions) throws ServiceException, RemoteException {
		List<String> l = new ArrayList<String>();
		for (Object i : identities) for (Object p : permissions) {
			PermissionInterface pi = (PermissionInterface) p;
			l.add(((MetadataInterface) i).getName() + ", " + pi.getType() + ", " + pi.getName());
		}
		return l;
	}

	public void addPrompt(BaseOMRPromptInterface prompt) throws ServiceException, RemoteException { throw unavailable("addPrompt"); }

	public void addPropertySet(PropertySetInterface propertySet) throws ServiceException, RemoteException {
		link("PropertySets", propertySet);
	}

	public void addRemark(RemarksInterface remark) throws ServiceException, RemoteException { throw unavailable("addRemark"); }

	public void addResponsibleParty(Responsibility responsibility) throws ServiceException, RemoteException {
		link("ResponsibleParties", responsibility);
	}

	public void addTransactionListener(MetadataInterface listener) throws RemoteException { throw unavailable("addTransactionListener"); }
	public void addUsedByPrototype(MetadataInterface prototype) throws ServiceException, RemoteException { throw unavailable("addUsedByPrototype"); }
	public void checkin() throws ServiceException, RemoteException { throw unavailable("checkin"); }
	public void checkout() throws ServiceException, RemoteException { throw unavailable("checkout"); }

	public void commit() throws ServiceException, RemoteException {
		touch(false);
	}

	public MetadataInterface copyTo(FolderInterface folder, String name) throws ServiceException, RemoteException {
		MdRecord copy = MdModel.get().create(record().type, null, record().reposPart());
		copy.attrs.putAll(record().attrs);
		copy.attrs.put("Name", name);
		for (java.util.Map.Entry<String, com.ralnoro.metadata.remote.AssociationList> a : record().assocs.entrySet())
			if (!a.getKey().equals("Trees") && !a.getKey().equals("ParentTree")) for (Object o : a.getValue()) MdModel.get().link(copy, a.getKey(), MdModel.record(o));
		MdModel.get().link(SmartObjects.recordOf(folder), copy.type.equals("Tree") ? "SubTrees" : "Members", copy);
		return SmartObjects.wrap(copy, _repository);
	}

	public int countAssociatedObjects(String association) throws ServiceException, RemoteException {
		return record().assoc(association).size();
	}

	public void delete() throws ServiceException, RemoteException {
		MdModel.get().delete(record()); _deleted = true;
	}

	public void deleteAttribute(String name) throws ServiceException, RemoteException {
		record().attrs.remove(ATTR + name);
	}

	public void deleteAttributes(List names) throws ServiceException, RemoteException {
		for (Object n : names) record().attrs.remove(ATTR + n);
	}

	public void destroy() throws RemoteException {
		_destroyed = true;
	}

	public List getAccessControls() throws ServiceException, RemoteException {
		return wrap("AccessControls");
	}

	public String getAttribute(String name) throws ServiceException, RemoteException {
		return record().attr(ATTR + name);
	}

	public Map getAttributes() throws ServiceException, RemoteException {
		Map m = new LinkedHashMap();
		for (Map.Entry<String, String> e : record().attrs.entrySet()) if (e.getKey().startsWith(ATTR)) m.put(e.getKey().substring(ATTR.length()), e.getValue());
		return m;
	}

	public AuthorizationUtilInterface getAuthorizationUtil() throws ServiceException, RemoteException { throw unavailable("getAuthorizationUtil"); }

	public Date getCreateDate() throws ServiceException, RemoteException {
		return date("MetadataCreated");
	}

	public String getCreatedBy() throws ServiceException, RemoteException {
		return record().attr("CreatedBy");
	}

	public String getDescription() throws RemoteException {
		return record().attr("Desc");
	}

	public List getDocuments() throws ServiceException, RemoteException {
		return wrap("Documents");
	}

	public String getEntityKey() throws ServiceException, IllegalStateException, RemoteException {
		return "omi://" + record().type + "/" + record().id;
	}

	public String getEntityURL() throws ServiceException, RemoteException {
		return getPathUrl().toString();
	}

	public List getExtensions() throws ServiceException, RemoteException {
		return wrap("Extensions");
	}

	public String getGUID() throws RemoteException {
		return record().attr("GUID");
	}

	public List getGroups() throws ServiceException, RemoteException {
		return wrap("Groups");
	}

	public List getIdentities() throws ServiceException, RemoteException {
		return wrap("Persons");
	}

	public List getImplementors() throws ServiceException, RemoteException { throw unavailable("getImplementors"); }

	public List getKeywords() throws RemoteException {
		List l = new ArrayList();
		String s = record().attr("Keywords");
		if (s != null) for (String k : s.split(",")) if (k.trim().length() > 0) l.add(k.trim());
		return l;
	}

	public String getLockedBy() throws ServiceException, RemoteException { throw unavailable("getLockedBy"); }

	public String getModifiedBy() throws ServiceException, RemoteException {
		return record().attr("ModifiedBy");
	}

	public Date getModifyDate() throws ServiceException, RemoteException {
		return _omrModifyDate != null ? _omrModifyDate : date("MetadataUpdated");
	}

	public TextStoreInterface getNoteTextStore(String name, String role) throws ServiceException, RemoteException { throw unavailable("getNoteTextStore"); }

	public List getNoteTextStores() throws ServiceException, RemoteException {
		return wrap("Notes");
	}

	public List getNoteTextStoresByRole(String role) throws ServiceException, RemoteException { throw unavailable("getNoteTextStoresByRole"); }

	public List getObjectProperties() throws ServiceException, RemoteException {
		return wrap("Properties");
	}

	public FolderInterface getParent() throws ServiceException, RemoteException {
		List p = getParents(); return p.isEmpty() ? null : (FolderInterface) p.get(0);
	}

	public String getParentPath(String separator) throws ServiceException, RemoteException {
		FolderInterface p = getParent(); return p == null ? null : p.getPath(separator);
	}

	public List getParents() throws ServiceException, RemoteException {
		return wrap("Trees");
	}

	public String getPath(String separator) throws ServiceException, RemoteException {
		return SmartObjects.path(this, separator);
	}

	public List getPaths(String separator) throws ServiceException, RemoteException {
		List l = new ArrayList(); l.add(getPath(separator)); return l;
	}

	public PermissionInterface getPermission(IdentityInterface identity, PermissionInterface permission) throws ServiceException, RemoteException { throw unavailable("getPermission"); }
	public List getPermissions(IdentityInterface identity) throws ServiceException, RemoteException { throw unavailable("getPermissions"); }
	public List getPermissions(IdentityInterface identity, String[] permissionNames) throws ServiceException, RemoteException { throw unavailable("getPermissions"); }
	public List getPreviousVersionNames() throws ServiceException, RemoteException { throw unavailable("getPreviousVersionNames"); }
	public PropertyGroupInterface getPrimaryPropertyGroup() throws ServiceException, RemoteException { throw unavailable("getPrimaryPropertyGroup"); }
	public BaseOMRPromptInterface getPrompt() throws ServiceException, RemoteException { throw unavailable("getPrompt"); }
	public List getPrompts() throws ServiceException, RemoteException { throw unavailable("getPrompts"); }
	public PropertyBagInterface getPropertyBag() throws ServiceException, RemoteException { throw unavailable("getPropertyBag"); }

	public List getPropertySets() throws ServiceException, RemoteException {
		return wrap("PropertySets");
	}

	public List getRemarksList() throws ServiceException, RemoteException { throw unavailable("getRemarksList"); }

	public String getReposId() throws RemoteException {
		return record().id;
	}

	public String getReposKey() throws ServiceException, RemoteException {
		return "A0000001." + record().reposPart();
	}

	public RepositoryInterface getRepository() throws RemoteException {
		return _repository;
	}

	public Object getRepositoryEntity() throws RemoteException {
		return _entity;
	}

	public String getRepositoryName() throws RemoteException {
		MdRecord r = MdModel.get().repository(record().reposPart()); return r == null ? null : r.getName();
	}

	public List getResponsibleParties() throws ServiceException, RemoteException {
		return wrap("ResponsibleParties");
	}

	public int getState() throws RemoteException {
		return _deleted ? 2 : 0;
	}

	public int getTrackingId() throws RemoteException {
		return System.identityHashCode(this);
	}

	public String getType() throws RemoteException {
		return typeOf();
	}

	public UsageVersion getUsageVersion() throws RemoteException {
		String v = record().attr("UsageVersion"); return v == null ? null : UsageVersion.decode(v);
	}

	public List getUsedByPrototypes() throws ServiceException, RemoteException { throw unavailable("getUsedByPrototypes"); }
	public MetadataInterface getUsingPrototype() throws ServiceException, RemoteException { throw unavailable("getUsingPrototype"); }
	public MetadataInterface getVersion(String versionName) throws ServiceException, RemoteException { throw unavailable("getVersion"); }

	public boolean isAuthorized(String permission) throws ServiceException, RemoteException {
		// a user context in local administration mode holds every permission
		if (_repository != null && _repository.getUserContext() instanceof com.ralnoro.services.user.UserContext
				&& ((com.ralnoro.services.user.UserContext) _repository.getUserContext()).isLocalAdmin()) return true;
		String denied = record().attr("DeniedPermissions");
		if (denied != null) for (String d : denied.split(",")) if (d.trim().equalsIgnoreCase(permission)) return false;
		FolderInterface parent = getParent();
		return parent == null || parent.isAuthorized(permission);
	}

	public boolean isCompatible() throws RemoteException {
		return true;
	}

	public boolean isDeleted() throws RemoteException {
		return _deleted || record().isDeleted();
	}

	public boolean isDestroyed() throws RemoteException {
		return _destroyed;
	}

	public boolean isObjectAlive() throws ServiceException, RemoteException {
		return !isDeleted();
	}

	public boolean isReadCompatible() throws RemoteException {
		return true;
	}

	public String mapNameToFilesystem(int mode, String name, String replacement) throws RemoteException, IllegalArgumentException { throw unavailable("mapNameToFilesystem"); }
	public String mapUrlToFilesystem(int mode, String url, String replacement) throws ServiceException, RemoteException, IllegalArgumentException { throw unavailable("mapUrlToFilesystem"); }

	public void moveTo(FolderInterface folder) throws ServiceException, RemoteException {
		for (Object p : getParents()) MdModel.get().unlink(record(), "Trees", MdModel.record(((MetadataInterface) p).getRepositoryEntity()));
		MdModel.get().link(record(), "Trees", MdModel.record(folder.getRepositoryEntity()));
	}

	public Object newServiceObject() throws ServiceException, RemoteException { throw unavailable("newServiceObject"); }

	public void refresh() throws ServiceException, RemoteException {
		
	}

	public void removeAccessControl(AccessControlEntryInterface entry) throws ServiceException, RemoteException { throw unavailable("removeAccessControl"); }

	public void removeDocument(DocumentInterface document) throws ServiceException, RemoteException {
		unlink("Documents", document);
	}

	public void removeExtension(String name) throws ServiceException, RemoteException { throw unavailable("removeExtension"); }
	public void removeGroup(GroupInterface group) throws ServiceException, RemoteException { throw unavailable("removeGroup"); }
	public void removeImplementor(SoftwareComponentInterface component) throws ServiceException, RemoteException { throw unavailable("removeImplementor"); }

	public void removeKeyword(String keyword) throws RemoteException {
		List k = getKeywords();
		if (k.remove(keyword)) try { setKeywords(k); } catch (ServiceException e) { throw new IllegalStateException(e); }
	}

	public void removeNoteTextStore(TextStoreInterface textStore) throws ServiceException, RemoteException { throw unavailable("removeNoteTextStore"); }

	public void removeObjectProperty(PropertyInterface property) throws ServiceException, RemoteException {
		unlink("Properties", property);
	}

	public void removePermissions(List identities, List permissions) throws ServiceException, RemoteException {
		java.util.Set<String> held = heldPermissions();
		held.removeAll(permissionEntries(identities, permissions));
		record().attrs.put("Permissions", String.join(";", held));
	}

	public void removePrompt(BaseOMRPromptInterface prompt) throws ServiceException, RemoteException { throw unavailable("removePrompt"); }

	public void removePropertySet(PropertySetInterface propertySet) throws ServiceException, RemoteException {
		unlink("PropertySets", propertySet);
	}

	public void removeResponsibleParty(Responsibility responsibility) throws ServiceException, RemoteException {
		unlink("ResponsibleParties", responsibility);
	}

	public void removeResponsiblePartyByIdentity(Responsibility responsibility) throws ServiceException, RemoteException { throw unavailable("removeResponsiblePartyByIdentity"); }
	public void removeUsedByPrototype(MetadataInterface prototype) throws ServiceException, RemoteException { throw unavailable("removeUsedByPrototype"); }
	public void rollback() throws ServiceException, RemoteException { throw unavailable("rollback"); }

	public void setAttribute(String name, String value) throws ServiceException, RemoteException {
		record().attrs.put(ATTR + name, value);
	}

	public void setAttributes(Map attributes) throws ServiceException, RemoteException {
		record().attrs.keySet().removeIf(k -> k.startsWith(ATTR)); for (Object e : attributes.entrySet()) record().attrs.put(ATTR + ((Map.Entry) e).getKey(), String.valueOf(((Map.Entry) e).getValue()));
	}

	public void setDeleted() throws RemoteException {
		_deleted = true;
	}

	public void setDescription(String description) throws RemoteException {
		record().attrs.put("Desc", description);
	}

	public void setDocuments(List documents) throws ServiceException, RemoteException { throw unavailable("setDocuments"); }
	public void setExtensions(List extensions) throws ServiceException, RemoteException { throw unavailable("setExtensions"); }

	public void setGUID(String guid) throws RemoteException, IllegalStateException {
		record().attrs.put("GUID", guid);
	}

	public void setGroups(List groups) throws ServiceException, RemoteException { throw unavailable("setGroups"); }

	public void setKeywords(List keywords) throws ServiceException, RemoteException {
		if (keywords == null || keywords.isEmpty()) record().attrs.remove("Keywords");
		else { StringBuilder b = new StringBuilder(); for (Object k : keywords) b.append(b.length() > 0 ? "," : "").append(k); record().attrs.put("Keywords", b.toString()); }
	}

	public void setName(String name) throws RemoteException {
		record().attrs.put("Name", name);
	}

	public void setNoteTextStores(List textStores) throws ServiceException, RemoteException { throw unavailable("setNoteTextStores"); }
	public void setObjectProperties(List properties) throws ServiceException, RemoteException { throw unavailable("setObjectProperties"); }
	public void setPermission(IdentityInterface identity, PermissionInterface permission) throws ServiceException, RemoteException { throw unavailable("setPermission"); }
	public void setPrimaryPropertyGroup(PropertyGroupInterface propertyGroup) throws ServiceException, RemoteException { throw unavailable("setPrimaryPropertyGroup"); }
	public void setPrompt(BaseOMRPromptInterface prompt) throws ServiceException, RemoteException { throw unavailable("setPrompt"); }
	public void setPrompts(List prompts) throws ServiceException, RemoteException { throw unavailable("setPrompts"); }
	public void setRemarksList(List remarks) throws ServiceException, RemoteException { throw unavailable("setRemarksList"); }

	public void setRepository(RepositoryInterface repository) throws IllegalStateException, RemoteException {
		_repository = repository;
	}

	public void setUsingPrototype(MetadataInterface prototype) throws ServiceException, RemoteException { throw unavailable("setUsingPrototype"); }
	public MetadataInterface startTransaction() throws ServiceException, RemoteException { throw unavailable("startTransaction"); }

	public byte[] toByteArray() throws RemoteException {
		return record().toString().getBytes();
	}

	public void transactionEvent(MetadataInterface source) throws RemoteException { throw unavailable("transactionEvent"); }
	public void uncheckout() throws ServiceException, RemoteException { throw unavailable("uncheckout"); }

	public void update() throws ServiceException, RemoteException {
		touch(false);
	}

	public void updateFromBag(PropertyBagInterface propertyBag) throws ServiceException, RemoteException { throw unavailable("updateFromBag"); }
	public void version() throws ServiceException, RemoteException { throw unavailable("version"); }
}
