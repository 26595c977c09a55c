package com.ralnoro.report.repository;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.util.Names;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A repository directory backed by a metadata folder, with an optional content directory that is
 * kept in step with it. Instances are shared through the repository cache, keyed by path URL
 * string.
 */
class OMRDirectory extends Directory {
	
	/**
	 * The operation result handler used when an operation is to stop at its first failure.
	 */
	OperationFailFastHandler FAIL_FAST_HANDLER = new OperationFailFastHandler();

protected OMRID repositoryId = null;
protected ContentInterface myContent = null;
private static final Logger log = Logger.getLogger(OMRDirectory.class);

public OMRDirectory(FolderInterface directoryObject, OMRID omrRepositoryId)
	throws RepositoryException, RemoteException {

	repositoryId = omrRepositoryId;
	setMetadataObject(directoryObject);
	// KNOWN_TYPE_SUFFIXES is static and shared by every directory. The default holds two suffixes,
	// so the first directory built replaces it with "(Folder)" plus one suffix for each public
	// type without a dot. If the server reports fewer than two such types, the result stays
	// shorter than three and the lookup runs again on every construction.
	if (KNOWN_TYPE_SUFFIXES.length < 3) {
		KNOWN_TYPE_SUFFIXES = getAllReportPublicTypes();
	}
}

/**
 * Resolves a metadata item to a cached or newly built entry, with no caller-supplied instantiator.
 */
private Entry getEntryInstance(MetadataInterface entryObject, OMRID omrRepositoryId, ContentInterface content)
	throws RepositoryException, RemoteException {
	return getEntryInstance(entryObject, omrRepositoryId, content, null);
}

/**
 * Resolves a metadata item to an entry, trying in order: the report type descriptor, the built-in
 * types, the caller's instantiator, and the metadata object's service object class. A type that
 * none of these handle throws RepositoryUnknownTypeException.
 */
private Entry getEntryInstance(MetadataInterface entryObject, OMRID omrRepositoryId, ContentInterface content, EntryInstantiatorInterface ei)
	throws RepositoryException, RemoteException {

	Entry e = null;
	ReportManagementCache cache = repositoryId.getCache();

	try {
		PathUrl pathUrl = entryObject.getPathUrl();
		if (pathUrl == null)
			throw new RepositoryException(RB.getStringResource("OMRDirectorypathUrlNull.txt"));
		String key = pathUrl.toString();
		// Entries are shared through the repository cache, keyed by path URL string, so a folder's
		// items are wrapped only once.
		e = (Entry) cache.get(key);
		if (e == null) {
			String type = entryObject.getType();

			// --- types with a report type descriptor are created by their entry creator
			ServerInterface server = omrRepositoryId.getOMIRepository().getServer();
			Collection<String> allTypeNamesWithReportTypeDescriptor = ReportTypeDescriptor.getAllPublicTypes(server);
			EntryInterface _entry = null;

			// Types that have a report type descriptor are tried first. Their entry creator may
			// return null, in which case the built-in type checks below apply.
			if (allTypeNamesWithReportTypeDescriptor.contains(type)) {
				ReportTypeDescriptor rtd = ReportTypeDescriptor.getInstance(server, type);				
				ReportEntryCreatorInterface entryCreator = rtd.getEntryCreator();
				_entry = entryCreator.createEntry(entryObject, omrRepositoryId, content);
			}
			
			if (_entry != null) {
				e = (Entry) _entry;
			}
			else if (type.equals("Report")) {
				e = new OMREntry(entryObject, omrRepositoryId, content);
			}
			else if (type.equals("Report.Image")) {
				e = new OMREntry(entryObject, omrRepositoryId, content);
			}
			else if (type.equals("Report.Component")) {
				e = new OMREntry(entryObject, omrRepositoryId, content);
			}
			else if (type.equals("InformationMap")) {
				// Information maps and stored processes are built without the content handle,
				// unlike reports.
				e = new OMRIQEntry(entryObject, omrRepositoryId, null);
			}
			else if (type.equals("InformationMap.OLAP")) {
				e = new OMRIQEntry(entryObject, omrRepositoryId, null);
			}
			else if (type.equals("InformationMap.Relational")) {
				e = new OMRIQEntry(entryObject, omrRepositoryId, null);
			}
			else if (type.equals("StoredProcess")) {
				e = new OMRSPEntry(entryObject, omrRepositoryId, null);
			}
			else if (type.equals("Report.StoredProcess")) {
				e = new OMREntry(entryObject, omrRepositoryId, null);
			}
			else if (type.equals("Transformation")) {
				// A Transformation becomes an entry only when its role is "Report". Any other role
				// leaves e null, and the type is reported unknown below.
				String role = ((Transformation) entryObject.getRepositoryEntity()).getTransformRole();
				if (role.equals("Report"))
					e = new OMREntry(entryObject, omrRepositoryId, content);
			} else if (ei != null && ei.isValidType(type)) {
				// --- delegate to the caller's instantiator
				e = ei.get(type, entryObject, omrRepositoryId, content);
			} else {
				boolean isKnownType=false;
				// --- ask the metadata object for a service object class that can instantiate the entry
				try {

					// getDeclaredMethod finds only a method declared on the runtime class itself,
					// not an inherited one. Any failure along this reflective path is caught below
					// and ends in RepositoryUnknownTypeException.
					Method _getServiceObjectClassMethod = entryObject.getClass().getDeclaredMethod("getServiceObjectClass");
					
					if (_getServiceObjectClassMethod != null) {
						
						Class _getServiceObjectClass = (Class) _getServiceObjectClassMethod.invoke(entryObject);
						// The service object class must have a public constructor that takes a
						// single OMRID.
						Constructor _getServiceObjectConstructor = _getServiceObjectClass.getConstructor(new Class[] { OMRID.class } );
						
						if (_getServiceObjectConstructor != null) { 
							
							// Create the service object
							EntryInstantiatorInterface eii = (EntryInstantiatorInterface) 
								_getServiceObjectConstructor.newInstance( new Object[] { omrRepositoryId} );
							
							if (eii != null) {
								
								e = eii.get(type, entryObject, omrRepositoryId, content);
								isKnownType=true;
							}
						}
					}
				} 
				catch (Exception ex) {
					log.debug(ex.getStackTrace());
					
				}
				if (!isKnownType) {				
					String msg = RBUtil.getStringResource("OMRDirectoryunknownType.txt", type);
					log.debug(msg);
					throw new RepositoryUnknownTypeException(msg);
				}	
			}

			// A null from any creator or instantiator is reported as an unknown type. Callers such
			// as listFiles rely on that exception to skip the item.
			if (e == null) {
				String msg = RBUtil.getStringResource("OMRDirectoryunknownType.txt", type);
				msg += " (" + entryObject.getName() + ")";
				log.debug(msg);
				throw new RepositoryUnknownTypeException(msg);
			}
			// Only successfully built entries are cached, stored under the entry's own location.
			cache.put(e.getLocation(), e);
		}
	} catch (ServiceException ex) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", ex));
		throw new RepositoryException(ex, ex.getMessage());
	}
	return e;
}

/**
 * Returns the Directory instance for an existing subdirectory of this directory.
 * 
 * @param directoryName
 *           the name of the directory in the repository to be located.
 * @return the Directory instance.
 * @exception RepositoryNotFoundException
 *               thrown if a particular name in directory can't be found.
 * @exception RepositoryException
 */
@Override
public DirectoryInterface getDirectory(String directoryName) throws RepositoryException, RepositoryNotFoundException {
	return getDirectory_p(directoryName, false);
}

/**
 * Returns Directory instance for an extant repository object descibed by an OMI directory object
 * 
 * @param fi
 *           OMI directory object.
 * @return the Directory instance.
 * @exception RepositoryNotFoundException
 *               thrown if the directory can't be found.
 * @exception RepositoryException
 */
public DirectoryInterface getDirectory(FolderInterface fi) throws RepositoryException, RepositoryNotFoundException {
	return getDirectory_p(fi, false);
}

/**
 * Creates a new directory as a subdirectory of the current directory.
 * 
 * @param directoryName
 *           the name of the directory.
 * @return the new directory if successful. Otherwise, an exception is thrown.
 * @exception RepositoryCreateException
 *               thrown if the directory cannot be created.
 * @exception RepositoryIllegalNameException
 *               thrown if the name of the directory is considered to be illegal.
 * @exception RepositoryLockedException
 *               thrown if the repository or directory is locked.
 * @exception RepositoryDuplicateNameException
 *               thrown if the directory already exists.
 * @exception RepositoryException
 * @exception SecurityException
 */
@Override
public DirectoryInterface createDirectory(String directoryName)
	throws RepositoryCreateException, RepositoryIllegalNameException, RepositoryLockedException,
	RepositoryDuplicateNameException, RepositoryException, SecurityException {

	OMRDirectory newDirectory = null;

	Entry.validateName(directoryName);

	// --- strip a "(Folder)" type suffix, if present
	directoryName = parseDirName(directoryName);

	boolean contentAlreadyExists = false;
	boolean metadataFolderAdded = false;
	String serverName = null;

	log.debug(RBUtil.getStringResource("OMRDirectorycreateDisplay.notrans", directoryName));
	try {
		newDirectory = (OMRDirectory) getDirectory(directoryName);
		if (newDirectory != null) {
			String msg = RBUtil.getStringResource("OMRDirectoryexists.txt", directoryName);
			log.debug(msg);
			throw new RepositoryDuplicateNameException(msg);
		}
	} catch (RepositoryNotFoundException e) {
		// A directory missing from metadata may still have content on disk. That content is
		// reused, and only the metadata is created.
		ContentInterface c = getContent(true);
		if (c != null) {
			try {
				if (c.exists(directoryName)) {
					contentAlreadyExists = true;
					log.warn(RBUtil.getStringResource("OMRDirectoryexistsContent.txt", directoryName));
					// continue to try and create it in metadata
				}
			} catch (ContentException ee) {
				throw new RepositoryException(ee, ee.getMessage());
			}
		}
	}

	FolderInterface folderEntry = (FolderInterface) getMetadataObject();
	FolderInterface childFolderEntry = null;
	ContentInterface content = null;

	try {
		// --- Create metadata for the new folder
		childFolderEntry = repositoryId.createReportFolderSmartObject(directoryName, (OMIRepositoryInterface) folderEntry.getRepository());
		// metadataFolderAdded marks that the new folder is attached to its parent in the session,
		// so a later failure knows to clear pending changes.
		folderEntry.addSubfolder(childFolderEntry);
		metadataFolderAdded = true;

		// --- construct new directory
		newDirectory = new OMRDirectory(childFolderEntry, repositoryId);

		// --- Create content, if necessary
		PathUrl childPathUrl = childFolderEntry.getPathUrl();
		String childPathStr = childPathUrl.toString();
		serverName = childPathUrl.getServer(); // for exception handling
		if (!contentAlreadyExists) {
			String childContentPath = repositoryId.resolveName(childPathUrl);
			// The new content directory is created through a handle on the child path, with the
			// credentials that belong to the parent's path.
			PathUrl pathUrl = folderEntry.getPathUrl(); // assumes parent content already exists

			OMRID.ContentInfo contentInfo = repositoryId.getContentInfo(pathUrl);
			String userId = contentInfo.getUserId();
			String pw = contentInfo.getPassword();
			content = ContentFactory.create(repositoryId, childContentPath, userId, pw);
			content.createDirectory("");
		}

		// The new directory is cached before its attributes are set.
		repositoryId.getCache().put(childPathStr, newDirectory);

	} catch (RemoteException e) {
		throw new RepositoryException(e, e.getMessage());
	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (ContentException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	}

	// --- finish creating the new directory

	Map attributeList = new HashMap();
	Date today = new Date();

	try {
		attributeList.put("Creation Date", today);
		attributeList.put("Modified Date", today);

		newDirectory.setAttributes(attributeList);
	} catch (RepositoryException e) {
		// If setting the dates fails, the pending metadata change is discarded and any content
		// created here is deleted, and then the original error is thrown.
		try {
			if (metadataFolderAdded) {
				metadataFolderAdded = true;
				if (metadataFolderAdded) {
					UserContextInterface uci = repositoryId.getOMIRepository().getUserContext();
					ServerInterface si = uci.getServer(serverName);
					si.clearPendingChanges(true);
				}
			}
			if (content != null) {
				content.delete("");
			}
		} catch (ContentException ex2) {
			log.warn(RBUtil.getStringResource("OMRDirectoryError.notrans", ex2));
		} catch (RemoteException ex2) {
			throw new RepositoryException(e, e.getMessage());
		} catch (ServiceException ex2) {
			log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
			throw new RepositoryException(e, e.getMessage());
		}
		throw e;
	}

	return (newDirectory);
}

/**
 * Determines if the directory is empty.
 * 
 * @return true if this directory has no folders or files. false otherwise.
 * @exception RepositoryException
 *               thrown if an unknown repository error occurs.
 */
@Override
public boolean isEmpty() throws RepositoryException {

	FolderInterface dir = (FolderInterface) getMetadataObject();

	try {
		List l = dir.getItems();
		if (l.size() > 0) {
			return false;
		}
		l = dir.getSubfolders();
		if (l.size() > 0) {
			return false;
		}
		return true;
	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	}
}

/**
 * Returns the names of the directories and files that are immediate children of this directory, each group sorted
 * in ascending order.
 * 
 * @return a String[] holding the names of the immediate children of this directory.
 * @exception RepositoryException
 *               is thrown when any unexpected repository condition occurs.
 * @exception SecurityException
 */
@Override
public String[] list() throws RepositoryException, SecurityException {
	List list = new ArrayList();
	list(list, null, SortOrder.ASCENDING);
	String[] l = new String[list.size()];
	for (int i = 0; i < list.size(); i++) {
		EntryInterface e = (EntryInterface) list.get(i);
		l[i] = e.getName();
	}
	return l;
}

/**
 * Adds the directories and entries that are immediate children of this directory to the supplied list, each group
 * sorted in ascending order.
 * 
 * @param directoryV
 *           the list to be filled with the contents of this directory.
 * @exception RepositoryException
 *               is thrown when any unexpected repository condition occurs.
 * @exception SecurityException
 */
@Override
public void list(List directoryV) throws RepositoryException, SecurityException {
	list(directoryV, null, SortOrder.ASCENDING);
}

/**
 * Returns the names of the directories and files that are immediate children of this directory and that pass the
 * filter, each group sorted in ascending order.
 * 
 * @param filter
 *           To limit the access to directories and entries
 * @return a String[] containing the names
 * @exception RepositoryException
 *               is thrown when any unexpected repository condition occurs.
 * @exception SecurityException
 */
@Override
public String[] list(RepositoryFilter filter) throws RepositoryException, SecurityException {
	Vector vec = new Vector();

	list(vec, filter, SortOrder.ASCENDING);

	String[] l = new String[vec.size()];
	for (int i = 0; i < vec.size(); i++) {
		EntryInterface e = (EntryInterface) vec.get(i);
		l[i] = e.getName();
	}
	return l;
}

// @see com.ralnoro.report.api.repository.DirectoryInterface
@Override
public void list(List dirList, RepositoryFilter filter, SortOrder order)
	throws RepositoryException, SecurityException {

	log.debug(RBUtil.getStringResource("OMRDirectorylistDisplay.notrans", getName()));

	// Subdirectories always come before entries in the combined list, and each group is sorted on
	// its own.
	List dirs = listDirs(filter, order);
	List files = listFiles(filter, order);
	dirList.addAll(dirs);
	dirList.addAll(files);
}

// @see com.ralnoro.report.api.repository.DirectoryInterface#listDirs(com.ralnoro.report.api.repository.RepositoryFilter, com.ralnoro.report.api.repository.SortOrder)
@Override
public List listDirs(RepositoryFilter filter, SortOrder order)
	throws RepositoryException,	SecurityException {
	FolderInterface dir = (FolderInterface) getMetadataObject();
	List dirList;
	ReportManagementCache cache;

	cache = repositoryId.getCache();
	try {
		List directories = dir.getSubfolders();
		dirList = new ArrayList(directories.size());
		Iterator directoryIterator = directories.iterator();
		while (directoryIterator.hasNext()) {
			FolderInterface dirMdObj = (FolderInterface) directoryIterator.next();
			String key = dirMdObj.getPathUrl().toString();
			OMRDirectory newdir = (OMRDirectory) cache.get(key);
			if (newdir == null) {
				newdir = new OMRDirectory(dirMdObj, repositoryId);
				cache.put(key, newdir);
			}
			if (filter == null || filter.accept(newdir)) {
				log.debug(RBUtil.getStringResource("OMRDirectoryListDirName.notrans", newdir.getName()));
				dirList.add(newdir);
			}
		}
	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	}

	sort(dirList, order);

	return dirList;
}

// @see com.ralnoro.report.api.repository.DirectoryInterface#listFiles(com.ralnoro.report.api.repository.RepositoryFilter, com.ralnoro.report.api.repository.SortOrder)
@Override
public List listFiles(RepositoryFilter filter, SortOrder order)
	throws RepositoryException,	SecurityException {
	FolderInterface dir = (FolderInterface) getMetadataObject();
	List fileList;

	try {
		List entries = dir.getItems();
		fileList = new ArrayList(entries.size());
		Iterator entryIterator = entries.iterator();
		while (entryIterator.hasNext()) {
			MetadataInterface entryMdObj = (MetadataInterface) entryIterator.next();
			try {
				// Each item gets the content handle with repair on, so listing can create this
				// directory's missing content.
				EntryInterface newEntry = getEntryInstance(entryMdObj, repositoryId, getContent(true));
				if (filter == null || filter.accept(newEntry)) {
					log.debug(RBUtil.getStringResource("OMRDirectoryListEntryName.notrans", newEntry.getName()));
					fileList.add(newEntry);
				}
			}
			// Items of an unknown type are skipped.
			catch (RepositoryUnknownTypeException e) {
			}
		}
	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	}

	sort(fileList, order);

	return fileList;
}

private void sort(List list, SortOrder order) {
	// A null order or NONE keeps the order the server returned. Sorting is by name with
	// String.compareTo, so it is case-sensitive: "Zeta" sorts before "alpha".
	if (order != null && order != SortOrder.NONE && !list.isEmpty()) {
		Collections.sort(list, order == SortOrder.ASCENDING ? SORT_ASCENDING : SORT_DESCENDING);
	}
}

private static final Comparator SORT_ASCENDING = new Comparator() {
	@Override
	public int compare(Object obj1, Object obj2) {
		String name1 = ((EntryInterface) obj1).getName();
		String name2 = ((EntryInterface) obj2).getName();
		return name1.compareTo(name2);
	}
};

private static final Comparator SORT_DESCENDING = new Comparator() {
	@Override
	public int compare(Object obj1, Object obj2) {
		String name1 = ((EntryInterface) obj1).getName();
		String name2 = ((EntryInterface) obj2).getName();
		return name2.compareTo(name1);
	}
};

/**
 * Retrieves an iterator of name-value pairs that describe this directory: description, creation date, modified
 * date, user defined attributes, name, location and type.
 * 
 * @return an iterator over the attribute map entries
 * @exception RepositoryException
 *               thrown if an error occurs when performing this operation
 * @exception SecurityException
 */
@Override
public Iterator getAttributes() throws RepositoryException, SecurityException {
	return getAttributesAsMap().entrySet().iterator();
}

/**
 * Retrieves a map of name-value pairs that describe this directory: description, creation date, modified date,
 * user defined attributes, name, location and type.
 * 
 * @return the attribute map
 * @exception RepositoryException
 *               thrown if an error occurs when performing this operation
 * @exception SecurityException
 */
public Map getAttributesAsMap() throws RepositoryException, SecurityException {
	Map attributeList = new HashMap();

	attributeList.put("description", getAttribute("description"));
	attributeList.put("Creation Date", getAttribute("Creation Date"));
	attributeList.put("Modified Date", getAttribute("Modified Date"));
	MetadataInterface mdObj = (MetadataInterface) getMetadataObject();
	// User-defined attributes are added before name, location and type. So a user property with
	// one of those names is overwritten by the built-in value.
	repositoryId.addUserDefinedAttributesToMap(attributeList, mdObj);

	// name, location, type
	attributeList.put("name", getAttribute("name"));
	attributeList.put("location", getLocation());
	attributeList.put("type", getAttribute("type"));

	return (attributeList);
}

/**
 * Retrieves one of the attributes of this directory.
 * 
 * @param attribName
 *           name of the attribute to be retrieved.
 * @return the value of the attribute.
 * @exception RepositoryNotFoundException
 *               thrown if the attribute does not exist.
 * @exception RepositoryException
 *               thrown if an error occurs when performing this operation
 * @exception SecurityException
 */
@Override
public Object getAttribute(String attribName) throws RepositoryNotFoundException, RepositoryException,
	SecurityException {

	FolderInterface omDirectoryObject = (FolderInterface) getMetadataObject();

	try {
		String name = omDirectoryObject.getName();
		if (attribName.equals("name")) {
			log.debug(RBUtil.getStringResource("OMRDirectorygetAttribute.notrans", name, attribName, name));
			return (name);
		}

		if (attribName.equals("location")) {
			String location = getLocation();
			log.debug(RBUtil.getStringResource("OMRDirectorygetAttribute.notrans", name, attribName, location));
			return (location);
		}

		if (attribName.equals("type")) {
			MetadataInterface mdObj = (MetadataInterface) getMetadataObject();
			String type = mdObj.getType();
			log.debug(RBUtil.getStringResource("OMRDirectorygetAttribute.notrans", name, attribName, type));
			return (type);
		}
		if (attribName.equals("description")) {
			String description = omDirectoryObject.getDescription();
			log.debug(RBUtil.getStringResource("OMRDirectorygetAttribute.notrans", name, attribName, description));
			return (description);
		}

		if (attribName.equals("Creation Date")) {
			MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();
			// The date is cast and printed for the log without a null check, so a folder without a
			// create date fails here with NullPointerException.
			Date d = (Date) omEntryObject.getCreateDate();
			log.debug(RBUtil.getStringResource("OMRDirectorygetAttribute.notrans", name, attribName, d.toString()));
			return d;
		}

		if (attribName.equals("Modified Date")) {
			MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();
			Date d = (Date) omEntryObject.getModifyDate();
			log.debug(RBUtil.getStringResource("OMRDirectorygetAttribute.notrans", name, attribName, d.toString()));
			return d;
		}

		// Names that are not built in are looked up as user-defined properties. A null value means
		// "not found", so a property cannot be read back as null.
		Object value = repositoryId.getUserDefinedProperty(omDirectoryObject, attribName);

		if (value == null) {
			String msg = RBUtil.getStringResource("OMRDirectoryattributeNotFound.txt", attribName);
			log.debug(msg);
			throw new RepositoryNotFoundException(msg);
		}
		return value;

	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	}
}

/**
 * Sets one or more attributes of this directory. The metadata is updated afterwards, even when setting an
 * attribute fails.
 * 
 * @param attributes
 *           a map of attribute names to values
 * @exception RepositoryLockedException
 *               thrown if a lock is held on this directory.
 * @exception RepositoryException
 *               thrown if an error occurs when performing this operation
 * @exception SecurityException
 */
@Override
public void setAttributes(Map attributes) throws RepositoryLockedException, RepositoryException, SecurityException {

	Set attributeSet = attributes.entrySet();
	try {
		Iterator itor = attributeSet.iterator();
		while (itor.hasNext()) {
			Map.Entry mapEntry = (Map.Entry) itor.next();
			setAttribute_p((String) mapEntry.getKey(), mapEntry.getValue());
		}
	} finally {
		// The metadata is written even when setting an attribute fails part way, so attributes
		// applied before the failure are kept.
		updateMetadataAll();
	}
}

/**
 * Sets the attribute of this directory.
 * 
 * @param attribName
 *           name of the attribute to be altered
 * @param value
 *           new value of the attribute
 * @exception RepositoryLockedException
 *               thrown if a lock is held on this directory.
 * @exception RepositoryException
 *               thrown if an error occurs when performing this operation
 * @exception SecurityException
 */
@Override
public void setAttribute(String attribName, Object value)
	throws RepositoryLockedException, RepositoryException, SecurityException{

	setAttribute_p(attribName, value);
	updateMetadataAll();
}

/**
 * This operation is not supported. It returns null.
 */
@Override
public AgingPolicy getAgingPolicy() throws SecurityException {
	return null;
}

/**
 * This operation is not supported. It has no effect.
 */
@Override
public void setAgingPolicy(AgingPolicy agingPolicy) throws SecurityException, RepositoryLockedException {
}

/**
 * This operation is not supported. It returns null.
 */
@Override
public Iterator getKeywords() throws RepositoryException, SecurityException {
	return (null);
}

/**
 * This operation is not supported. It returns false.
 */
@Override
public boolean isKeyword(String keywordValue) throws RepositoryException, SecurityException {
	return (false);
}

/**
 * This operation is not supported.
 */
@Override
public void setKeywords(List keywords) throws RepositoryLockedException, RepositoryException, SecurityException {
}

/**
 * This operation is not supported.
 */
@Override
public void setKeyword(String keywordName, String keywordDescription) throws SecurityException, RepositoryException,
	RepositoryLockedException {
}

/**
 * This operation is not supported.
 */
@Override
public void setKeyword(String keyword) throws RepositoryLockedException, RepositoryException, SecurityException {
}

/**
 * This operation is not supported.
 */
@Override
public void addKeywords(List keywords) throws RepositoryLockedException, RepositoryDuplicateNameException,
	RepositoryException, SecurityException {
}

/**
 * This operation is not supported.
 */
@Override
public void addKeyword(String keyword) throws RepositoryLockedException, RepositoryDuplicateNameException,
	RepositoryException, SecurityException {
}

/**
 * This operation is not supported.
 */
@Override
public void addKeyword(String keywordName, String keywordDescription) throws RepositoryLockedException,
	RepositoryDuplicateNameException, RepositoryException, SecurityException {
}

/**
 * This operation is not supported.
 */
@Override
public void removeKeyword(String keywordValue) throws RepositoryLockedException, RepositoryNotFoundException,
	RepositoryException, SecurityException {
}

/**
 * This operation is not supported.
 */
@Override
public void removeAllKeywords() throws RepositoryLockedException, RepositoryException, SecurityException {
}

/** Returns null */
@Override
public InputStream getInputStream() throws RepositoryIOException, SecurityException {
	return null;
}

/** Returns null */
@Override
public OutputStream getOutputStream() throws RepositoryIOException, SecurityException {
	return null;
}

/** Returns null */
@Override
public OutputStream getOutputStream(boolean deleteCaches) throws RepositoryIOException, SecurityException {
	return null;
}

/** Returns null */
@Override
public EntryInterface getGeneration(long generation)
	throws RepositoryNotFoundException, SecurityException {
	return null;
}

/**
 * This operation is not supported. It has no effect.
 */
@Override
public void age(long generationIncrement) throws SecurityException {
}

/**
 * Creates an Entry in this directory with the given name. A name of the form "name/publicType" creates the entry
 * through the report type descriptor of that public type; otherwise an OMREntry is created.
 * 
 * @param entryName
 *           the name of the entry to be created
 * @return if successful, an entry interface, otherwise an exception will be thrown.
 * @exception RepositoryIllegalNameException
 *               thrown if name is illegal
 * @exception RepositoryNotDirectoryException
 * @exception RepositoryLockedException
 *               thrown if a lock is held on this directory.
 * @exception RepositoryException
 */
@Override
public EntryInterface createEntry(String entryName)
	throws RepositoryIllegalNameException, RepositoryNotDirectoryException, RepositoryLockedException,
	RepositoryDuplicateNameException, RepositoryException, SecurityException {
	String publicType=null;
	// Only a name with exactly one "/" is split into name and public type. For example,
	// "Q1/Report" gives entry "Q1" of type "Report". A name with more slashes is left whole for
	// validateName to judge.
	String[] tokens=entryName.split("\\/");
	if(tokens.length==2){
		entryName=tokens[0];
		publicType=tokens[1];
	}
	String serverName = null;

 	// --- Construct and store a new Entry
	validateName(entryName);
	entryName = entryName.trim();

	FolderInterface omDirectoryObject = (FolderInterface) getMetadataObject();
	Entry entry = null;
	MetadataInterface entryObject = null;

	try {
		Interval interval=Interval.start("new OMREntry");
		if(publicType!=null){
			try{
				ServerInterface server = repositoryId.getOMIRepository().getServer();
				Collection<String> allTypeNamesWithReportTypeDescriptor = ReportTypeDescriptor.getAllPublicTypes(server);
				
				EntryInterface _entry = null;

				if (log.isDebugEnabled()) {
					String nameType=entryName+"/"+publicType;
					log.debug(RBUtil.getStringResource("OMRDirectorycreateEntry.notrans", nameType));
				}
				
				if (allTypeNamesWithReportTypeDescriptor.contains(publicType)) {
					ReportTypeDescriptor rtd = ReportTypeDescriptor.getInstance(server, publicType);
					ReportEntryCreatorInterface entryCreator = rtd.getEntryCreator();
					_entry = entryCreator.createEntry(entryName, publicType, repositoryId, getContent(true), (OMIRepositoryInterface) omDirectoryObject.getRepository());
				}
				
				if (_entry != null) {
					entry = (Entry) _entry;
				} 

			}
			catch(RepositoryException e){
				log.warn(e);
			}
			catch(Exception e){
				log.debug(e);
			}
		}
		else{
			entry = new OMREntry(entryName, repositoryId, getContent(true), (OMIRepositoryInterface)omDirectoryObject.getRepository());
			log.debug(RBUtil.getStringResource("OMRDirectorycreateEntry.notrans", entryName));
		}
		interval.stop();
	} catch (RemoteException e) {
		throw new RepositoryException(e, e.getMessage());
	}
	// if the typed entry could not be created, nothing is added to the metadata
	if(entry==null && publicType!=null){
		String msg = RBUtil.getStringResource("OMRDirectoryunknownType.txt", publicType);
		log.debug(msg);
		throw new RepositoryUnknownTypeException(msg);
	}
	entryObject = (MetadataInterface) entry.getMetadataObject();

	// --- Store the entry object, assumes parent content already exists

	try {
		Interval interval=Interval.start("omDirectoryObject.addItem");
	    omDirectoryObject.addItem(entryObject);
	    interval.stop();
        Interval pathUrlInterval = Interval.start("getPathUrl");
		String key = entryObject.getPathUrl().toString();
		serverName = entryObject.getPathUrl().getServer();
		repositoryId.getCache().put(key, entry);
		pathUrlInterval.stop();
	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		throw new RepositoryException(e, e.getMessage());
	}

	// --- Set some default metadata attributes, to mark the object as created at this directory
	Map attributeList = new HashMap();
	Date today = new Date();
	attributeList.put("Creation Date", today);
	attributeList.put("Modified Date", today);
	attributeList.put("Reference Date", today);
	attributeList.put("locale", Locale.getDefault().toString());
	try {
		Interval setAttributesInterval = Interval.start("entry.setAttributes");
		entry.setAttributes(attributeList);
		setAttributesInterval.stop();
		OMREntry oe = (OMREntry) entry;
		Map<String, Object> eventInfo = new HashMap<String, Object>();
		eventInfo.put("name", entry.getName());
		eventInfo.put("path", entry.getParent());
		String method = "create(" + entryName + ")";
		eventInfo.put("method", method);

		oe.generateEvent("SAS.Content.Created", eventInfo);
	} catch (RepositoryException e) {
		// --- Remove uncommitted update
		try {
			UserContextInterface uci = repositoryId.getOMIRepository().getUserContext();
			ServerInterface si = uci.getServer(serverName);
			si.clearPendingChanges(true);
		} catch (RemoteException ex2) {
			throw new RepositoryException(e, e.getMessage());
		} catch (ServiceException ex2) {
			log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
			throw new RepositoryException(e, e.getMessage());
		}
		throw e;
	}
	return entry;
}

/**
 * Creates an Entry in this directory with the given name, using the supplied instantiator to create it.
 * 
 * @param entryName
 *           the name of the entry to be created
 * @param ei
 *           used to make delegated entry instances.
 * @return if successful, an entry interface, otherwise an exception will be thrown.
 * @exception RepositoryIllegalNameException
 *               thrown if name is illegal
 * @exception RepositoryNotDirectoryException
 * @exception RepositoryLockedException
 *               thrown if a lock is held on this directory.
 * @exception RepositoryDuplicateNameException
 *               thrown if the entry already exists.
 * @exception RepositoryException
 */
@Override
public EntryInterface createEntry(String entryName, EntryInstantiatorInterface ei)
	throws RepositoryIllegalNameException, RepositoryNotDirectoryException, RepositoryLockedException,
	RepositoryDuplicateNameException, RepositoryException, SecurityException {

	String serverName = null;

 	// --- Construct and store a new Entry
	validateName(entryName);
	entryName = entryName.trim();
	
	FolderInterface omDirectoryObject = (FolderInterface) getMetadataObject();

	// Duplicates are checked through the caller's instantiator, so entry types that only it knows
	// are found too.
	if (entryExists(entryName, ei)) {
		String msg = RBUtil.getStringResource("OMRDirectoryexists.txt", entryName);
		log.debug(msg);
		throw new RepositoryDuplicateNameException(msg);
	}

	Entry entry = null;
	MetadataInterface entryObject = null;
	Interval interval = Interval.start("new OMRGeneralEntry");
	// The instantiator owns construction. The result must be an OMREntry, because it is cast to
	// one below when the event is raised.
	entry = ei.create(entryName, repositoryId, getContent(true));
	interval.stop();
	entryObject = (MetadataInterface) entry.getMetadataObject();

	// --- Store the entry object, assumes parent content already exists

	try {
		interval = Interval.start("omDirectoryObject.addItem");
	    omDirectoryObject.addItem(entryObject);
	    interval.stop();
        Interval pathUrlInterval = Interval.start("getPathUrl");
		String key = entryObject.getPathUrl().toString();
		serverName = entryObject.getPathUrl().getServer();
		repositoryId.getCache().put(key, entry);
		pathUrlInterval.stop();
	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		throw new RepositoryException(e, e.getMessage());
	}
	// --- Set some default metadata attributes, to mark the object as created at this directory
	Map attributeList = new HashMap();
	Date today = new Date();
	attributeList.put("Modified Date", today);
	attributeList.put("locale", Locale.getDefault().toString());
	try {
		Interval setAttributesInterval = Interval.start("entry.setAttributes");
		entry.setAttributes(attributeList);
		setAttributesInterval.stop();
		OMREntry oe = (OMREntry) entry;
		Map<String, Object> eventInfo = new HashMap<String, Object>();
		eventInfo.put("name", entry.getName());
		eventInfo.put("path", entry.getParent());
		String method = "create(" + entryName + ")";
		eventInfo.put("method", method);

		oe.generateEvent("SAS.Content.Created", eventInfo);
		log.debug(RBUtil.getStringResource("OMRDirectorycreateEntry.notrans", entry.getName()));
		return entry;
	} catch (RepositoryException e) {
		// --- Remove uncommitted update
		try {
			UserContextInterface uci = repositoryId.getOMIRepository().getUserContext();
			ServerInterface si = uci.getServer(serverName);
			si.clearPendingChanges(true);
		} catch (RemoteException ex2) {
			throw new RepositoryException(e, e.getMessage());
		} catch (ServiceException ex2) {
			log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
			throw new RepositoryException(e, e.getMessage());
		}
		throw e;
	}
}

/**
 * Creates an OMREntry in this directory with the given name and assigns it the supplied aging policy.
 * 
 * @param entryName
 *           the name of the entry to be created
 * @param agingPolicy
 *           the aging policy of the new entry.
 * @return if successful, an entry interface, otherwise an exception will be thrown.
 * @exception RepositoryIllegalNameException
 *               thrown if name is empty
 * @exception RepositoryNotDirectoryException
 * @exception RepositoryLockedException
 *               thrown if a lock is held on this directory.
 * @exception RepositoryDuplicateNameException
 *               thrown if the entry already exists.
 * @exception RepositoryException
 */
@Override
public EntryInterface createEntry(String entryName, AgingPolicy agingPolicy)
	throws RepositoryIllegalNameException, RepositoryNotDirectoryException, RepositoryLockedException,
	RepositoryDuplicateNameException, RepositoryException, SecurityException {

	String serverName = null;

	entryName = entryName.trim();
	FolderInterface omDirectoryObject = (FolderInterface) getMetadataObject();

	if (entryName == null || entryName.length() == 0)
		throw new RepositoryIllegalNameException(RBUtil.getStringResource("OMRDirectorynoName.txt"));

	if (entryExists(entryName))
		throw new RepositoryDuplicateNameException(RBUtil.getStringResource("OMRDirectoryexists.txt", entryName));

	Entry entry = null;
	MetadataInterface entryObject = null;

	try {
		entry = new OMREntry(entryName, repositoryId, getContent(true));
		entryObject = (MetadataInterface) entry.getMetadataObject();
		omDirectoryObject.addItem(entryObject);

		String key = entryObject.getPathUrl().toString();
		serverName = entryObject.getPathUrl().getServer();
		repositoryId.getCache().put(key, entry);
	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		throw new RepositoryException(e, e.getMessage());
	}

	// --- Set the aging policy
	entry.setAgingPolicy(agingPolicy);

	// --- Set some default metadata attributes, to mark the object as created at this directory
	Map attributeList = new HashMap();
	Date today = new Date();
	attributeList.put("Creation Date", today);
	attributeList.put("Modified Date", today);
	String userId = null;
	try {
		userId = repositoryId.getUserName();
	} catch (RemoteException e) {
		throw new RepositoryException(e, e.getMessage());
	}
	attributeList.put("locale", Locale.getDefault().toString());
	try {
		entry.setAttributes(attributeList);
	} catch (RepositoryException e) {
		// --- Remove uncommitted update
		try {
			UserContextInterface uci = repositoryId.getOMIRepository().getUserContext();
			ServerInterface si = uci.getServer(serverName);
			si.clearPendingChanges(true);
		} catch (RemoteException ex2) {
			throw new RepositoryException(e, e.getMessage());
		} catch (ServiceException ex2) {
			log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
			throw new RepositoryException(e, e.getMessage());
		}
		throw e;
	}
	log.debug(RBUtil.getStringResource("OMRDirectorycreateEntry.notrans", entry.getName()));
	return entry;
}

/**
 * Creates a new Entry in this directory. The newly created Entry will contain the supplied metadata object as its
 * underlying metadata. In this case, the Entry type will be determined by the supplied metadata.
 * 
 * @param entryMetadataObject
 *           the metadata object used for the new entry. Must be a MetadataInterface.
 * @return if successful, an entry interface, otherwise an exception will be thrown.
 * @exception RepositoryIllegalNameException
 *               thrown if name is illegal
 * @exception RepositoryLockedException
 *               thrown if a lock is held on this directory.
 * @exception RepositoryDuplicateNameException
 *               thrown if the entry already exists.
 * @exception RepositoryException
 */
@Override
public EntryInterface createEntry(Object entryMetadataObject)
	throws RepositoryIllegalNameException, RepositoryLockedException, RepositoryDuplicateNameException,
	RepositoryException, SecurityException {

	if (entryMetadataObject == null) {
		throw new IllegalArgumentException(RBUtil.getStringResource("OMRDirectoryMetadataObjNull.txt"));
	}

	if (!(entryMetadataObject instanceof MetadataInterface)) {
		throw new IllegalArgumentException(RBUtil.getStringResource("OMRDirectoryMetadataObjExpected.txt"));
	}

	FolderInterface omDirectoryObject = (FolderInterface) getMetadataObject();

	MetadataInterface entryObject = (MetadataInterface) entryMetadataObject;
	Entry entry = null;

	try {

		// --- Do the naming checks, it won't add to the directory if the object fails these checks
		String entryName = entryObject.getName().trim();

		if (entryName == null || entryName.length() == 0) {
			throw new RepositoryIllegalNameException(RBUtil.getStringResource("OMRDirectorynoName.txt"));
		}

		if (entryName.indexOf('/') != -1) {
			throw new RepositoryIllegalNameException(RBUtil.getStringResource("OMRDirectorynoSlash.txt", entryName));
		}

		String entryType = entryObject.getType();
		String entryNameAndType = null;

		if (entryType != null) {
			// Only the part before the last dot names the type family. For example, "Sales" of
			// type "InformationMap.OLAP" becomes "Sales(InformationMap)", and type "Report" gives
			// "Sales(Report)". Because the test is subType > 0, a type that starts with its only
			// dot keeps the whole type. When the type is null, entryNameAndType stays null and
			// that null is what entryExists receives.
			int subType = entryType.lastIndexOf(".");
			entryNameAndType = entryName + "(" + entryType + ")";
			if (subType > 0) {
				entryNameAndType = entryName + "(" + entryType.substring(0, subType) + ")";
			}
		}

		// The duplicate check uses the name plus the type family, so an item of another type with
		// the same name does not block the add.
		if (entryExists(entryNameAndType)) {
			throw new RepositoryDuplicateNameException(RBUtil.getStringResource("OMRDirectoryexists.txt", entryName));
		}

		omDirectoryObject.addItem(entryObject);
		// The added item is committed before the entry is wrapped. So unlike the other createEntry
		// variants, a later attribute failure cannot be rolled back through clearPendingChanges.
		updateMetadataAll();
		entry = getEntryInstance(entryObject, repositoryId, getContent(true));
	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	}
	// --- Update some default metadata attribute, to mark the object as created at this directory
	Map attributeList = new HashMap();
	Date today = new Date();
	attributeList.put("Creation Date", today);
	attributeList.put("Modified Date", today);
	attributeList.put("Reference Date", today);
	String userId = null;
	try {
		userId = repositoryId.getUserName();
	} catch (RemoteException e) {
		throw new RepositoryException(e, e.getMessage());
	}
	attributeList.put("locale", Locale.getDefault().toString());
	entry.setAttributes(attributeList);
	log.debug(RBUtil.getStringResource("OMRDirectorycreateEntry.notrans", entry.getName()));
	return entry;
}

/**
 * Retrieves an entry of this directory based on the supplied entryName.
 * 
 * @param entryName
 *           the name of the entry to be retrieved.
 * @return the entry, or null if it does not exist.
 * @exception RepositoryIllegalNameException
 *               is thrown if the supplied entry name is null or zero length.
 * @exception RepositoryException
 *               is thrown when any unexpected repository condition occurs.
 * @exception SecurityException
 */
private EntryInterface getEntry_p(String entryName)
	throws RepositoryIllegalNameException, RepositoryException, SecurityException {
	return getEntry_p(entryName, null);
}

/**
 * Retrieves an entry of this directory based on the supplied entryName. If no item of that name is found, a
 * directory of that name is looked up.
 * 
 * @param entryName
 *           the name of the entry to be retrieved.
 * @param ei
 *           used to make delegated entry instances.
 * @return the entry, or null if it does not exist.
 * @exception RepositoryIllegalNameException
 *               is thrown if the supplied entry name is null or zero length.
 * @exception RepositoryException
 *               is thrown when any unexpected repository condition occurs.
 * @exception SecurityException
 */
private EntryInterface getEntry_p(String entryName, EntryInstantiatorInterface ei)
	throws RepositoryIllegalNameException, RepositoryException, SecurityException {
	if (entryName == null || entryName.length() == 0)
		throw new RepositoryIllegalNameException(RBUtil.getStringResource("OMRDirectoryblankName.txt"));

	// --- Check for a known (type) suffix. If the suffix exists, strip it off.

	String typeSuffix = null;
	typeSuffix = getKnownTypeSuffix(entryName);
	entryName = stripKnownTypeSuffix(entryName);

	EntryInterface retVal = null;
	OMRDirectory parentDir = null;

	// --- If the name contains a path, the entry is searched in the directory of that path;
	//     otherwise it is searched in this directory.

	String parentDirName = "";
	String simpleEntryName = entryName;

	int lastPathSepNdx = entryName.lastIndexOf('/');
	if (lastPathSepNdx == -1) {
		parentDir = this;
	} else {
		// A trailing slash leaves parentDirName empty. For example, "a/b/" keeps parentDirName "",
		// so getDirectory_p returns null (favorNulls) and the lookup falls through to the
		// directory lookup of the whole name at the end.
		if (lastPathSepNdx < entryName.length() - 1) {
			parentDirName = entryName.substring(0, lastPathSepNdx);
			simpleEntryName = entryName.substring(lastPathSepNdx + 1);
		}

		// favorNulls is true, so a missing parent path gives null instead of
		// RepositoryNotFoundException, and the method then reports "not found" as a null result.
		parentDir = (OMRDirectory) getDirectory_p(parentDirName, true);
	}

	if (parentDir != null) {
		FolderInterface entryFolder = (FolderInterface) parentDir.getMetadataObject();
		try {
			MetadataInterface entryItem = entryFolder.getItemByType(simpleEntryName, typeSuffix);
			if (entryItem != null) {
				retVal = getEntryInstance(entryItem, repositoryId, parentDir.getContent(true), ei);
			}
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
			throw new RepositoryException(e, e.getMessage());
		} catch (RemoteException e) {
			throw new RepositoryException(e, e.getMessage());
		}
	}

	// If no item matched, a subdirectory of that name is tried. That is why getEntry and
	// entryExists also find folders.
	if (retVal == null) {
		retVal = getDirectory_p(entryName, true);
	}

	return retVal;
}

protected static String[] KNOWN_TYPE_SUFFIXES = {
	"(Report)",
	"(Folder)"
};

protected String[] getAllReportPublicTypes() throws RepositoryException {

	try {
		ServerInterface si = repositoryId.getOMIRepository().getServer();
		Collection<String> allReportPublicTypes = ReportTypeDescriptor.getAllPublicTypes(si);
		int countTypes = 0;
		for(String publicType : allReportPublicTypes) {
			
			if (!publicType.contains(".")) {
				countTypes ++;
			}
		}
		
		// Slot 0 is kept for "(Folder)", so the array holds one more than the undotted types. For
		// example, public types {"Report", "Report.Image", "StoredProcess"} give countTypes = 2
		// and the array ["(Folder)", "(Report)", "(StoredProcess)"]. Dotted subtypes never become
		// suffixes.
		String[] allTypes = new String[countTypes + 1];
		allTypes[0] = "(Folder)";
		int i = 1;
		for(String publicType : allReportPublicTypes) {
			
			if (!publicType.contains(".")) {
				allTypes[i ++] = "(" + publicType + ")";
			}
		}
		return allTypes;
	}
	catch (ServiceException e) {
		throw new RepositoryException(e, e.getMessage());
	} 
	catch (RemoteException e) {
		throw new RepositoryException(e, e.getMessage());
	}
}

private String stripKnownTypeSuffix(String name) {
	if (name.endsWith(")")) {
		for (int i = 0; i < KNOWN_TYPE_SUFFIXES.length; i++) {
			String suffix = KNOWN_TYPE_SUFFIXES[i];
			// The first suffix in array order that matches wins, and only that one is stripped.
			// getKnownTypeSuffix walks the same order, so the two methods always agree on which
			// suffix they found.
			if (name.endsWith(suffix)) {
				name = name.substring(0, name.length() - suffix.length());
				break;
			}
		}
	}
	return name;
}

private String stripFilePath(String filePath) {
	String _entryName = null;

	// This splits on the platform file separator, not on "/". So repository paths such as "a/b"
	// pass through whole on platforms whose separator is "\".
	int lastPathSepNdx = filePath.lastIndexOf(File.separatorChar);
	if (lastPathSepNdx == -1) {
		_entryName = filePath;
	}
	else {
		if (lastPathSepNdx < filePath.length()) {
			_entryName = filePath.substring(lastPathSepNdx + 1);
		}
	}
	return _entryName;	
}

protected String getKnownTypeSuffix(String name) {
	String typeSuffix = null;
	if (name.endsWith(")")) {
		for (int i = 0; i < KNOWN_TYPE_SUFFIXES.length; i++) {
			String suffix = KNOWN_TYPE_SUFFIXES[i];
			if (name.endsWith(suffix)) {
				typeSuffix = KNOWN_TYPE_SUFFIXES[i];
				// --- make non-"()" versions
				int lenTypeSuffix = typeSuffix.length();
				// This drops the surrounding parentheses, so "(Report)" becomes "Report", the form
				// getItemByType and hasDuplicate take. The method returns null when the name does
				// not end in a known suffix.
				typeSuffix = typeSuffix.substring(1, lenTypeSuffix - 1);
				break;
			}
		}
	}
	return typeSuffix;
}

private String getTypeSuffix(String name) {
	String typeSuffix = null;
	if (name.endsWith(")")) {
		int openParenNdx = name.lastIndexOf("(");
		if (openParenNdx > -1) {
			int len = name.length();
			typeSuffix = name.substring(openParenNdx + 1, len - 1);
		}
	}
	return typeSuffix;
}

// @see com.ralnoro.report.api.repository.DirectoryInterface:entryExists
@Override
public boolean entryExists(String entryName)
	throws RepositoryIllegalNameException, RepositoryException, SecurityException {

	// Names without a known type suffix are resolved through getEntry_p, which also finds folders.
	// Names with a suffix are checked with hasDuplicate against the parent folder.
	String typeSuffix = getKnownTypeSuffix(entryName);
	if (typeSuffix == null) {
		String _entryName = stripFilePath(entryName);
		EntryInterface entry = getEntry_p(_entryName, null);
		return entry != null;
	}

	try {
		OMRDirectory parentDir = null;
		FolderInterface entryFolder = null;
		// --- If the name contains a path, the entry is searched in the directory of that path;
		//     otherwise it is searched in this directory.

		String parentDirName = "";
		int lastPathSepNdx = entryName.lastIndexOf('/');
		if (lastPathSepNdx == -1) {
			parentDir = this;
		} else {
			if (lastPathSepNdx < entryName.length() - 1) {
				parentDirName = entryName.substring(0, lastPathSepNdx);
				entryName = entryName.substring(lastPathSepNdx + 1);
			}
			// A parent path that does not exist means the entry does not exist, not an error.
			parentDir = (OMRDirectory) getDirectory_p(parentDirName, true);
		}

		if (parentDir == null) {
			return false;
		} else {
			entryFolder = (FolderInterface) parentDir.getMetadataObject();
		}
		if (entryName == null || entryName.length() == 0)
			throw new RepositoryIllegalNameException(RBUtil.getStringResource("OMRDirectoryblankName.txt"));

		// The suffix is read again from the final path segment. For example, "A/B(Report)" is
		// checked as name "B" with type "Report" in folder "A".
		typeSuffix = getKnownTypeSuffix(entryName);
		entryName = stripKnownTypeSuffix(entryName);

		return entryFolder.hasDuplicate(entryName, typeSuffix);
	} catch (ServiceException e) {
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		throw new RepositoryException(e, e.getMessage());
	}

}

@Override
public boolean entryExists(String entryName, EntryInstantiatorInterface ei)
	throws RepositoryIllegalNameException, RepositoryException, SecurityException {
	String _entryName = stripFilePath(entryName);
	EntryInterface entry = getEntry_p(_entryName, ei);
	return entry != null;
}

/**
 * Retrieves an entry of this directory based on the supplied entryName.
 * 
 * @param entryName
 *           the name of the entry to be retrieved.
 * @return the entry interface instance.
 * @exception RepositoryNotFoundException
 *               is thrown if the entry does not exist.
 * @exception RepositoryException
 *               is thrown when any unexpected repository condition occurs.
 * @exception SecurityException
 */
@Override
public EntryInterface getEntry(String entryName)
	throws RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryException, SecurityException {

	EntryInterface entry = getEntry_p(entryName);
	if (entry == null)
		throw new RepositoryNotFoundException(RBUtil.getStringResource("OMRDirectorynotFound.txt", entryName));

	return entry;
}

@Override
public EntryInterface getEntry(String entryName, EntryInstantiatorInterface ei)
	throws RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryException, SecurityException {

	EntryInterface entry = getEntry_p(entryName, ei);
	if (entry == null)
		throw new RepositoryNotFoundException(RBUtil.getStringResource("OMRDirectorynotFound.txt", entryName));

	return entry;
}

// See com.ralnoro.report.api.repository.DirectoryInterface
@Override
public EntryInterface getEntry(String entryName, long generation)
	throws RepositoryIllegalNameException, SecurityException {
	return null;
}

/**
 * Changes the name of this directory.
 * 
 * @param newName
 *           the new name to be associated with this directory.
 * @exception RepositoryIllegalNameException
 *               thrown if the name is illegal or if the directory is the root directory.
 * @exception RepositoryDuplicateNameException
 *               thrown if the new name is a duplicate of another item in a repository.
 * @exception RepositoryLockedException
 *               thrown if a lock is held on this directory.
 * @exception RepositoryException
 */
@Override
public void renameTo(String newName)
	throws RepositoryIllegalNameException, RepositoryDuplicateNameException, RepositoryLockedException,
	RepositoryException, SecurityException {

	Entry.validateName(newName);

	try {
		if (!canWrite()) {
			throw new RepositoryCreateException(RBUtil.getStringResource("OMREntrynoWriteMetadata.txt"));
		}
	} catch (SecurityException e) {
		throw (RepositoryCreateException) new RepositoryCreateException(e.getMessage()).initCause(e);
	}

	if (checkDuplicateName(newName)) {
		throw new RepositoryDuplicateNameException(RBUtil.getStringResource("OMRDirectoryexists.txt", newName));
	}

	String oldName = getName();
	PathUrl oldLocationUrl = getLocationUrl();
	String oldLocation = getLocation();
	try {
		FolderInterface mdFolder = (FolderInterface) getMetadataObject();
		FolderInterface parentFolder = mdFolder.getParent();
		// A folder without a parent is the root, and the root cannot be renamed.
		if (parentFolder == null) {
			throw new RepositoryIllegalNameException(RBUtil.getStringResource("OMRDirectorynoRenameRoot.txt"));
		}

		ContentInterface content = getContent(true);

		Names.validateOMRObjectName(newName, true);
		// A case-only rename skips the duplicate check across the parent folders.
		// checkDuplicateName above uses exact case only, so "Sales" can be renamed to "SALES".
		if (!newName.equalsIgnoreCase(mdFolder.getName())) {

			// --- check every parent folder for an object of the same name and type
			String type = mdFolder.getType();
			List parentList = mdFolder.getParents();
			Iterator it = parentList.iterator();

			while (it.hasNext()) {
				FolderInterface folder = (FolderInterface) it.next();
				if (folder.hasDuplicate(newName, type))
					throw new ServiceException(RBUtil.getStringResource("OMRDirectorydupItem.fmt.txt", newName, type));
			}
		}

		CMetadata c = (CMetadata) mdFolder.getRepositoryEntity();
		c.setName(newName);

		// The name has changed, so the cached path URL is cleared before the new location is read.
		invalidatePathUrl();

		String location = getLocation();
		PathUrl locationUrl = getLocationUrl();

		boolean contentRenamed = false;
		ContentInterface parentContent = null;
		String newDirName = null;
		String oldDirName = null;
		if (content != null && content.exists("")) {
			String mappedLocation = repositoryId.resolveName(locationUrl);
			String mappedOldLocation = repositoryId.resolveName(oldLocationUrl);

			// The content directory is renamed only when the new and old names map to different
			// content paths.
			if (!mappedLocation.equals(mappedOldLocation)) {
				parentContent = content.getParent();
				newDirName = getChildPath(mappedLocation);
				oldDirName = getChildPath(mappedOldLocation);
				if (parentContent != null && newDirName != null && oldDirName != null) {
					parentContent.renameTo(oldDirName, newDirName);
					// The content handle is cleared so the next getContent call opens it at the
					// new path.
					myContent = null;
					contentRenamed = true;
				}
			}
		}

		// --- only revert when throwing the update metadata exception

		try {
			updateMetadataAll();
		} catch (RepositoryException e) {
			log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
			// If the metadata update fails, the content rename is undone and the old name
			// restored, so metadata and content stay in step. The failure is then thrown again.
			if (contentRenamed) {
				try {
					parentContent.renameTo(newDirName, oldDirName);
				} catch (ContentException ee) {
					throw new RepositoryException(ee, ee.getMessage());
				}
			}
			setName(oldName);
			invalidatePathUrl();
			throw e;
		}
		ReportManagementCache cache = repositoryId.getCache();
		// The cache is re-keyed only after the update succeeds, so a failed rename leaves the old
		// key in place; the entries below it leave the cache, their locations changed too.
		cache.remove(oldLocation);
		cache.removeBelow(oldLocation);
		cache.put(location, this);
	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		throw new RepositoryException(e, e.getMessage());
	} catch (ContentException e) {
		try {
			// After a content failure the old name is restored. A RemoteException while restoring
			// is ignored so the content error is what gets thrown.
			setName(oldName);
			invalidatePathUrl();			
		} catch (RemoteException ex) {
		}
		throw new RepositoryException(e, e.getMessage());
	}
	log.debug(RBUtil.getStringResource("OMRDirectoryrenameMsg.notrans", oldName, newName));
}

/**
 * Moves this directory to a different location in the repository. If successful, this directory will be moved into
 * destEntry. Calls, on this instance, subsequent to a successful move are not defined.
 * 
 * @param destEntry
 *           the directory to move this directory into.
 * @exception RepositoryIllegalNameException
 *               thrown if the source or destination location is empty.
 * @exception RepositoryNotFoundException
 *               thrown if destEntry is not a directory or this directory has no location.
 * @exception RepositoryDuplicateNameException
 * @exception RepositoryLockedException
 *               thrown if a lock is held on this entry.
 * @exception RepositoryException
 */
@Override
public void moveTo(EntryInterface destEntry)
	throws RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryDuplicateNameException,
	RepositoryLockedException, RepositoryException, SecurityException {

 	// The folder is refreshed first so the name and path URL used below reflect the server's
 	// current state.
 	refresh();
	
	if (!destEntry.isDirectory()) {
		String msg = RBUtil.getStringResource("OMREntrynotDir.txt", destEntry.getName());
		throw new RepositoryNotFoundException(msg);
	}
	FolderInterface destParentFolder = null;
	FolderInterface srcParentFolder = null;
	FolderInterface destEntryObject = (FolderInterface) destEntry.getMetadataObject();
	FolderInterface srcEntryObject = (FolderInterface) getMetadataObject();
	OMRDirectory destParentDirectory = null;
	OMRDirectory srcParentDirectory = null;
	PathUrl destPathUrl = null;
	PathUrl srcPathUrl = null;
	String destLocation = null;
	String destPathNameAndType = null;
	String srcLocation = null;
	String srcName = null;
	String srcPathNameAndType = null;

	try {
		srcName = srcEntryObject.getName();
		srcPathUrl = srcEntryObject.getPathUrl();
		if (srcPathUrl == null) {
			throw new RepositoryNotFoundException(RBUtil.getStringResource("OMREntryNullPathUrl.fmt.txt", srcName));
		}
		srcLocation = srcPathUrl.toString();
		srcPathNameAndType = getPathNameWithType(srcPathUrl);

		destPathUrl = buildPathUrl(destEntryObject, srcName, srcPathUrl.getType());
		destLocation = destPathUrl.toString();
		destLocation = destPathUrl.toString();
		destPathNameAndType = getPathNameWithType(destPathUrl);

	} catch (RemoteException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	}

	srcParentDirectory = (OMRDirectory) getParentEntry();
	srcParentFolder = (FolderInterface) srcParentDirectory.getMetadataObject();

	if (srcLocation == null || srcLocation.length() <= 0) {
		throw new RepositoryIllegalNameException(RBUtil.getStringResource("OMRDirectorysourceNull.txt"));
	}

	destParentDirectory = (OMRDirectory) destEntry;

	try {
		if (!destParentDirectory.canWrite()) {
			throw new RepositoryCreateException(RBUtil.getStringResource("OMRDirectorynoWriteMetadata.txt"));
		}
	} catch (SecurityException e) {
		RepositoryCreateException ex = new RepositoryCreateException(e.getMessage());
		ex.initCause(e);
		throw ex;
	}

	destParentFolder = (FolderInterface) destParentDirectory.getMetadataObject();

	if (destLocation == null || destLocation.length() <= 0) {
		throw new RepositoryIllegalNameException(RBUtil.getStringResource("OMRDirectorydestNull.txt"));
	}

	// The source and destination locations are compared, which rejects moving a directory into its
	// own current parent.
	if (srcLocation.equals(destLocation)) {
		throw new RepositoryException(RBUtil.getStringResource("OMRDirectorydestSourceSame.txt"));
	}

	// --- moving between repositories is not supported
	if (!RepositoryUtils.sameRepository(destParentFolder, srcParentFolder)) {
		throw new RepositoryBetweenRepositoriesException(RBUtil.getStringResource("OMRDirectorymoveTonotSupported.txt"));
	}

	try {
		ServerInterface childServer = null;
		UserContextInterface uci = repositoryId.getOMIRepository().getUserContext();
		ServerInterface si = uci.getAuthServer();
		// Metadata changes for the move are made through a separate child session. They become
		// visible only at flush, so a failure before flush leaves the shared session untouched.
		childServer = si.newChild(false);
		PathUrl targetPathUrl = destParentFolder.getPathUrl();
		FolderInterface targetParentFolder = (FolderInterface) childServer.getObjectByPath(targetPathUrl);
		FolderInterface sourceParentFolder =
			(FolderInterface) childServer.getObjectByPath(srcParentFolder.getPathUrl());
		// The handle to the subfolder is taken before it is removed from the source parent, so the
		// same object can be added under the target.
		FolderInterface tgt = sourceParentFolder.getSubfolder(srcName);
		sourceParentFolder.removeSubfolder(srcName);
		sourceParentFolder.update();

		ReportManagementCache cache = repositoryId.getCache();
		// The old location's cache entry is dropped at once. The new one is added only after flush
		// succeeds.
		cache.remove(srcPathUrl.toString());

		ContentInterface srcRoot = getRootContent(srcPathUrl);
		ContentInterface destRoot = destParentDirectory.getRootContent(destPathUrl);

		boolean contentMoved = false;
		String srcPathName = getPathName(srcPathUrl);
		String destPathName = getPathName(destPathUrl);
		try {
			srcRoot.moveTo(srcPathName, destRoot, destPathName);
			contentMoved = true;
		} catch (ContentNameNotFoundException e) {
			log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		}

		// The old content handle is kept so a failed flush can restore it. The new handle points
		// at this directory's new location under the destination.
		ContentInterface oldContent = myContent;
		myContent = getNewContentInterface(destPathUrl);

		targetParentFolder.addSubfolder(tgt);
		targetParentFolder.update();
		try {
			childServer.flush();
			cache.put(destPathUrl.toString(), this);
		} catch (Exception e) {
			log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
			// --- Undo attempt to move the content
			myContent = oldContent;
			// The content is moved back only if this call moved it. The metadata side is reverted
			// by not flushing the child session.
			if (contentMoved) {
				try {
					destRoot.moveTo(destPathName, srcRoot, srcPathName);
				} catch (ContentException ee) {
					throw new RepositoryException(ee, ee.getMessage());
				}
			}
			throw new RepositoryException(e, e.getMessage());
		} finally {
			try {
				// The child session is destroyed on both success and failure. A failure to destroy
				// is only logged.
				childServer.destroy();
			} catch (Exception e) {
				log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
			}
		}
		// The cached path URL is dropped after the move so the location is computed again from the
		// refreshed metadata.
		invalidatePathUrl();
		((MetadataInterface) getMetadataObject()).refresh();
	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (ContentException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	}
	log.debug(RBUtil.getStringResource("OMRDirectorymoveTo.notrans", srcPathNameAndType, destPathNameAndType));
}

/**
 * Copies the contents of this directory into destEntry: each entry is copied into destEntry, and each subdirectory
 * is copied into a directory of the same name in destEntry, which is created if it does not exist.
 * 
 * @param destEntry
 *           the directory to copy into.
 * @exception RepositoryIllegalNameException
 *               thrown if the source or destination location is empty.
 * @exception RepositoryNotFoundException
 * @exception RepositoryDuplicateNameException
 * @exception RepositoryLockedException
 * @exception RepositoryException
 *               thrown if destEntry is not a directory or is this directory's location.
 */
@Override
public void copyTo(EntryInterface destEntry)
	throws RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryDuplicateNameException,
	RepositoryLockedException, RepositoryException, SecurityException {

	refresh();
	
	MetadataInterface destEntryObject = (MetadataInterface) destEntry.getMetadataObject();
	MetadataInterface srcEntryObject = (MetadataInterface) getMetadataObject();
	OMRDirectory destParentDirectory = null;
	PathUrl destPathUrl = null;
	PathUrl srcPathUrl = null;
	String destLocation = null;
	String destName = null;
	String destPathNameAndType = null;
	String srcLocation = null;
	String srcName = null;
	String srcPathNameAndType = null;

	// --- Build up some info about the source dir, etc.

	try {
		srcPathUrl = srcEntryObject.getPathUrl();
		srcLocation = srcPathUrl.toString();
		srcName = srcEntryObject.getName();
		srcPathNameAndType = getPathNameWithType(srcPathUrl);

		boolean destIsADir = destEntry.isDirectory();
		if (!destIsADir) {
			throw new RepositoryException("Target entry must be a directory, for a directory copy");
		}

		destPathUrl = buildPathUrl(destEntryObject, srcName, srcPathUrl.getType());
		destLocation = destPathUrl.toString();
		destName = destPathUrl.getName();
		destPathNameAndType = getPathNameWithType(destPathUrl);

	} catch (RemoteException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	}
	if (srcLocation == null || srcLocation.length() <= 0) {
		throw new RepositoryIllegalNameException(RBUtil.getStringResource("OMRDirectorysourceNull.txt"));
	}

	destParentDirectory = (OMRDirectory) destEntry;
	if (destLocation == null || destLocation.length() <= 0) {
		throw new RepositoryIllegalNameException(RBUtil.getStringResource("OMRDirectorydestNull.txt"));
	}

	if (srcLocation.equals(destLocation)) {
		throw new RepositoryException(RBUtil.getStringResource("OMRDirectorydestSourceSame.txt"));
	}

	// --- Copy whatever is in the source dir; subdirectories are copied recursively.

	Iterator entries = listFiles(null, null).iterator();
	while(entries.hasNext()) {
		EntryInterface entry = (EntryInterface) entries.next();
		entry.copyTo(destEntry);		
	}

	Iterator dirs = listDirs(null, null).iterator();
	while(dirs.hasNext()) {
		DirectoryInterface dir = (DirectoryInterface) dirs.next();
		DirectoryInterface dest;
		try {
			// An existing destination directory of that name is reused. Otherwise the folder
			// metadata is cloned into the destination repository and attached.
			dest = ((DirectoryInterface)destEntry).getDirectory(dir.getName());
		}
		catch(RepositoryNotFoundException e) {
			FolderInterface destFolderObjectNew = null;
			try {
				// --- clone the folder metadata into the destination
				destFolderObjectNew = (FolderInterface)repositoryId.cloneMetadataObject((MetadataInterface)dir.getMetadataObject(), (OMIRepositoryInterface)destEntryObject.getRepository());
				((FolderInterface)destEntry.getMetadataObject()).addSubfolder(destFolderObjectNew);
				// The new directory uses the destination's OMRID, so it resolves content through
				// the destination repository.
				dest = new OMRDirectory(destFolderObjectNew, destParentDirectory.repositoryId);
			}
			catch(ServiceException e2) {
				log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e2));
				throw new RepositoryException(e2, e2.getMessage());
			}
			catch(RemoteException e2) {
				log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e2));
				throw new RepositoryException(e2, e2.getMessage());
			}
		}
		dir.copyTo(dest);
	}
}

@Override
public void copyWithoutCaches(EntryInterface destEntry)
	throws RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryDuplicateNameException,
	RepositoryLockedException, RepositoryException, SecurityException {

	throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
}

/**
 * Returns false if any item was refused by the filter or could not be deleted. Every such item is
 * reported to the handler.
 */
private boolean deleteItems_p(OperationResultHandler handler, RepositoryMetadataFilter filter, FolderInterface omEntryObject, ContentInterface content)
	throws ServiceException, RemoteException, RepositoryException {

	// --- Deletes the items of this folder; failures are reported to the handler and make the result false.

	boolean ableToDeleteAllItems = true;

	List children = omEntryObject.getItems();
	Iterator childIter = children.iterator();
	while(childIter.hasNext()) {
		MetadataInterface child = (MetadataInterface) childIter.next();
		// The filter is applied twice: first to the raw metadata object, and then to the entry
		// built from it. Either refusal counts as FILTER_DENY and marks the folder as not fully
		// deleted.
		if (filter != null && !filter.accept(child)) {
			ableToDeleteAllItems = false;
			PathUrl pathUrl = child.getPathUrl();
			handler.handle(new OperationResult(pathUrl.toString(), OperationResult.FILTER_DENY));
			continue;
		}
		
		try {
			EntryInterface entry = getEntryInstance(child, repositoryId, content);
			if (filter != null && !filter.accept(entry)) {
				ableToDeleteAllItems = false;	
				PathUrl pathUrl = entry.getLocationUrl();
				handler.handle(new OperationResult(pathUrl.toString(), OperationResult.FILTER_DENY));
				continue;
			}
			
			log.debug(RBUtil.getStringResource("OMRDirectorydeleteMsg.notrans", omEntryObject.getName(), child.getName()));
			try {
				entry.delete();
			} catch(Exception e) {
				ableToDeleteAllItems = false;
				PathUrl pathUrl = entry.getLocationUrl();
				handler.handle(new OperationResult(pathUrl.toString(), OperationResult.EXCEPTION, e));
			}
		}
		catch(RepositoryUnknownTypeException e) {			
			// --- items of an unknown type are deleted from the metadata directly
			try {
				child.delete();
			}
			catch(Exception e2) {
				ableToDeleteAllItems = false;
				PathUrl pathUrl = child.getPathUrl();
				handler.handle(new OperationResult(pathUrl.toString(), OperationResult.EXCEPTION, e2));
			}
		}
	}
	return ableToDeleteAllItems;
}

/**
 * Deletes children first, then this folder's metadata, then its content. Returns false instead of
 * throwing, with each failure reported to the handler.
 */
private boolean delete_p(OperationResultHandler handler, RepositoryMetadataFilter filter)
	throws RepositoryLockedException, RepositoryException, SecurityException {

	FolderInterface omEntryObject = (FolderInterface) getMetadataObject();
	// A directory whose metadata object is already null counts as deleted.
	if (omEntryObject == null)
		return (true);

	try {
		if (!canWrite()) {
			throw new RepositoryDeleteException(RBUtil.getStringResource("OMREntrynoWriteMetadata.txt"));
		}
	} catch (SecurityException e) {
		throw (RepositoryCreateException) new RepositoryCreateException(e.getMessage()).initCause(e);
	}

	String pathUrlStr = getLocation();

	try {
		ContentInterface content = getContent(false);

		boolean ableToDeleteAllItems = true;

		try {
			// --- Try to delete the items (files) within this directory
			ableToDeleteAllItems = deleteItems_p(handler, filter, omEntryObject, content);

			// --- Try to delete each of the subdirs in this dir
			ReportManagementCache cache = repositoryId.getCache();
			List childSubDirs = omEntryObject.getSubfolders();
			Iterator subDirIter = childSubDirs.iterator();
			while (subDirIter.hasNext()) {
				FolderInterface child = (FolderInterface) subDirIter.next();
				String key = child.getPathUrl().toString();
				OMRDirectory subdir = (OMRDirectory) cache.get(key);
				if (subdir == null) {
					subdir = new OMRDirectory(child, repositoryId);
				}

				log.debug(RBUtil.getStringResource("OMRDirectorydeleteMsg.notrans", omEntryObject.getName(), child.getName()));
				// Subdirectories are deleted recursively with the same handler and filter. The
				// recursion returns false instead of throwing, so a failed child does not stop its
				// siblings from being deleted.
				if (!subdir.delete_p(handler, filter)) {
					ableToDeleteAllItems = false;
				}
			}

			// This directory is deleted only when all of its items and subdirectories went away
			// and the filter accepts it. Otherwise NOT_EMPTY or FILTER_DENY is reported and false
			// is returned.
			if (!ableToDeleteAllItems) {
				handler.handle(new OperationResult(pathUrlStr,OperationResult.NOT_EMPTY));
				return false;
			} else if (filter != null && (!filter.accept(this) || !filter.accept((MetadataInterface)this.getMetadataObject()))) {
				handler.handle(new OperationResult(pathUrlStr, OperationResult.FILTER_DENY));
				return false;
			}
			
			// --- Delete this dir and its timestamps, properties, property types and keywords from metadata
			List objectsToDelete = new ArrayList();
			objectsToDelete.addAll(repositoryId.getTimestamps(omEntryObject));
			AssociationList propList = repositoryId.getProperties(omEntryObject);
			objectsToDelete.addAll(propList);
			Iterator propIter = propList.iterator();
			while(propIter.hasNext()) {
				Property property = (Property) propIter.next();
				objectsToDelete.addAll(repositoryId.getPropertyTypes(property));
			}
			objectsToDelete.addAll(repositoryId.getKeywords(omEntryObject, false));
			Object jomaObject = omEntryObject.getRepositoryEntity();
			objectsToDelete.add(jomaObject);
			
			try {
				RepositoryFactory.markForDeletion(omEntryObject.getRepositoryEntity());
			} catch(Exception e) {
				// a failure to mark the object is logged and the delete goes on
				log.warn(RBUtil.getStringResource("OMRDirectorymarkForDeletionFailed.txt", e));
			}

			OMIRepositoryInterface omiRepos = repositoryId.getOMIRepository();
			omiRepos.deleteEntities(objectsToDelete);
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
			throw new RepositoryException(e, e.getMessage());
		} catch (RemoteException e) {
			throw new RepositoryException(e, e.getMessage());
		}

		// The cache entry is removed only after the metadata delete succeeded.
		repositoryId.getCache().remove(pathUrlStr);

		// Content is deleted after the metadata. A content directory that is already missing is
		// not an error.
		if (content != null) {
			try {
				content.delete("");
			} catch (ContentNameNotFoundException e) {
				// content already gone
			} catch (ContentFileException e) {
				throw new RepositoryException(e, e.getMessage());
			} catch (ContentException e) {
				throw new RepositoryException(e, e.getMessage());
			}
		}
		// With the metadata object cleared, a later delete_p on this instance returns true at
		// once.
		setMetadataObject(null);
		return true;
	} catch (Exception e) {
		OperationResult result = new OperationResult(pathUrlStr, OperationResult.EXCEPTION, e);
		handler.handle(result);
		return false;
	}
}

/**
 * Deletes this directory and all its contents that pass the filter. All failures are collected and thrown together.
 * 
 * @exception RepositoryException
 *               thrown if anything cannot be deleted.
 */
@Override
public void delete(RepositoryMetadataFilter filter)
		throws RepositoryException {
	
	OperationBestEffortHandler handler = new OperationBestEffortHandler();
	// The best-effort handler collects every result, and any collected result is thrown as one
	// RepositoryDeleteException.
	delete_p(handler, filter);
	if (handler.hasResults()) {
		throw new RepositoryDeleteException(handler.getResults());
	}
}

@Override
public void delete()
	throws RepositoryLockedException, RepositoryException, SecurityException {
	// The return value is ignored here. Whether a failure reaches the caller depends on what the
	// fail-fast handler does with the result.
	delete_p(FAIL_FAST_HANDLER, null);
}

/**
 * This operation is not supported. It has no effect.
 */
@Override
public void delete(long generation) throws RepositoryLockedException, SecurityException {
}

/**
 * Retrieves the parent directory of this directory as a string.
 * 
 * @return the string form of the parent directory.
 * @exception RepositoryNotFoundException
 *               is thrown if this directory has no parent.
 * @exception RepositoryException
 *               is thrown when any unexpected repository condition occurs.
 * @exception SecurityException
 */
@Override
public String getParent() throws RepositoryNotFoundException, RepositoryException, SecurityException {
	EntryInterface parentEntry = getParentEntry();
	return parentEntry.toString();
}

/**
 * Retrieves the parent directory of this directory.
 * 
 * @return the parent directory.
 * @exception RepositoryNotFoundException
 *               is thrown if this directory has no parent.
 * @exception RepositoryException
 *               is thrown when any unexpected repository condition occurs.
 * @exception SecurityException
 */
@Override
public EntryInterface getParentEntry() throws RepositoryNotFoundException, RepositoryException, SecurityException {

	DirectoryInterface parentEntry = null;
	FolderInterface omDirectoryObject = (FolderInterface) getMetadataObject();
	FolderInterface parentFolder;

	try {
		// The parent is served from the cache when present and cached when built, so callers share
		// one instance per parent folder.
		parentFolder = omDirectoryObject.getParent();
		if (parentFolder == null)
			throw new RepositoryNotFoundException(RBUtil.getStringResource("OMRDirectorynoParent.txt", getName()));
		
		log.debug(RBUtil.getStringResource("OMRDirectoryparentMsg.notrans", getName(), parentFolder.getName()));
		ReportManagementCache cache = repositoryId.getCache();
		String key = parentFolder.getPathUrl().toString();
		parentEntry = (DirectoryInterface) cache.get(key);
		if (parentEntry == null) {
			parentEntry = new OMRDirectory(parentFolder, repositoryId);
			cache.put(key, parentEntry);
		}
	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		throw new RepositoryException(e, e.getMessage());
	}
	return (parentEntry);

}

/**
 * Check to see if this Entry is a directory.
 * 
 * @return true if isDirectory.
 */
@Override
public boolean isDirectory() {
	return true;
}

/**
 * This operation is not supported. It throws UnsupportedOperationException.
 */
@Override
public CacheSetInterface getCacheSetInterface() {
	throw new UnsupportedOperationException(RBUtil.getStringResource("OMRDirectorynotSupported.txt"));
}

/**
 * This operation is not supported. It throws UnsupportedOperationException.
 */
@Override
public void deleteContent() {
	throw new UnsupportedOperationException(RBUtil.getStringResource("OMRDirectorynotSupported.txt"));
}

/**
 * This operation is the equivalent of calling createDir on each path element of the path that does not yet exist.
 */
@Override
public DirectoryInterface ensurePath(PathUrl dirPathUrl) throws RepositoryException {

	validatePath(dirPathUrl);

	String reqLocStr = dirPathUrl.toString();
	return ensurePath_p(reqLocStr);
}

/**
 * Resolves or creates one path segment below this directory and recurses, until the requested
 * location is reached.
 */
private DirectoryInterface ensurePath_p(String reqLocStr) throws RepositoryException {

	String locStr = getLocation();
	// A request matches this directory whether or not it carries the type part of the location,
	// because the typed and untyped forms are both checked.
	if (reqLocStr.equals(locStr))
		return this;
  
	String locWithoutType = getAddressWithoutType();
	if (reqLocStr.equals(locWithoutType))
		return this;

	// The +1 skips the "/" that follows this directory's address. For example, an address "/A/B"
	// and a request "/A/B/C/D" give subPath "C/D", and then the first segment "C". The method
	// recurses one level per segment until the request equals a location.
	int locLen = locWithoutType.length() + 1;
	if (!reqLocStr.startsWith(locWithoutType)) {
		throw new RepositoryException(RBUtil.getStringResource("OMRDirectorycannotEnsure.txt", reqLocStr, locStr));
	}

	String subPath = reqLocStr.substring(locLen);
	if (subPath.length() == 0)
		return this;

	int firstSlash = subPath.indexOf('/');
	if (firstSlash > 0) {
		subPath = subPath.substring(0, firstSlash);
	}
	
	OMRDirectory subdir = null;
	try {
		subdir = (OMRDirectory) getDirectory(subPath);
	} catch (RepositoryNotFoundException e) {
		// A missing segment is created with createDirectory, so ensurePath builds every absent
		// level from the top down.
		subdir = (OMRDirectory) createDirectory(subPath);
	}
	return subdir.ensurePath_p(reqLocStr);
}

/**
 * Creates the content directory, and any missing parent content, when it does not exist yet.
 */
protected void ensureContent(ContentInterface content) throws ContentException, RepositoryException {
	if (content.exists("")) {
		return;
	}
	// Parent content is made to exist before this directory's own content is created. A folder
	// directly under the root creates only its own.
	if (!isRootFolder()) {
		OMRDirectory parentDir = (OMRDirectory) getParentEntry();

		if (parentDir == null) {
			throw new RuntimeException("parentDir == null");
		}
		// make sure the parent content exists first
		parentDir.getContent(true);
	}
	content.createDirectory("");
}

/**
 * Returns true when the parent is the server's root folder, comparing repository ids. A folder
 * with no parent throws instead of returning.
 */
private boolean isRootFolder() throws RepositoryException {
	boolean retVal = false;
	FolderInterface _parent;
	try {
		FolderInterface mdObj = (FolderInterface) getMetadataObject();
		ServerInterface server = mdObj.getRepository().getServer();
		FolderInterface theRoot = server.getRootFolder();	
		String rootId = theRoot.getReposId();
		_parent = mdObj.getParent();
		if (_parent == null) {
			throw new RepositoryException(RBUtil.getStringResource("OMRDirectoryIsRootFolderFoundOrphan.txt"));
		} else {			
			// A folder whose parent is the root counts as a "root folder" here, not the root
			// itself.
			if (_parent.getReposId().equals(rootId)) {
				retVal = true;
			}			
		}
	} catch (ServiceException e) {
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		throw new RepositoryException(e, e.getMessage());
	}
	return retVal;
}
/**
 * Returns the location of the contents of this directory.
 * 
 * @return the resolved content location, or null if this directory has no location.
 * @exception RepositoryException
 *               thrown if the location cannot be resolved.
 */
@Override
public String getContentLocation() throws RepositoryException {
	try {
		PathUrl sbipLocation = getLocationUrl();
		log.debug(RBUtil.getStringResource("OMRDirectorysrrpDisplay.notrans", sbipLocation));
		String contentLocation = null;

		if (sbipLocation != null) {
			contentLocation = repositoryId.resolveName(sbipLocation);
		}
	

		return contentLocation;
	} catch (RemoteException e) {
		throw new RepositoryException(e, e.getMessage());
	}

}

/**
 * The content handle is made once and reused until something clears myContent (rename, move). A
 * blank resolved location gives null, which callers treat as "no content".
 */
protected ContentInterface getContent(boolean repairIfNeeded) throws RepositoryException {
	if (myContent != null) {
		return myContent;
	}
	try {
		String contentLocation = getContentLocation();
		log.debug(RBUtil.getStringResource("OMRDirectorycontentDisplay.notrans", contentLocation));
		if (contentLocation == null || contentLocation.length() == 0) {
			return (null);
		} else {
			MetadataInterface mdObj = (MetadataInterface) getMetadataObject();
			PathUrl pathUrl = mdObj.getPathUrl();
			OMRID.ContentInfo contentInfo = repositoryId.getContentInfo(pathUrl);
			String userId = contentInfo.getUserId();
			String pw = contentInfo.getPassword();

			myContent = ContentFactory.create(repositoryId, contentLocation, userId, pw);
			// With repair on, a missing content directory is created, and its parents are created
			// first.
			if (repairIfNeeded) {
				ensureContent(myContent);
			}
		}
	} catch (ContentException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	}
	return myContent;
}

/* returns true if the name is used by another folder or item in the parent folder.
 * 
 * @param name - the name of the object to be checked for duplication.
 * @return true if the name is a duplicate of another item in the parent folder.
 */
private boolean checkDuplicateName(String name) throws RepositoryException {

	FolderInterface parentFolder = null;
	FolderInterface omDirectoryObject = (FolderInterface) getMetadataObject();

	try {

		parentFolder = omDirectoryObject.getParent();
		if (parentFolder == null)
			return false ;

		List subtrees = parentFolder.getSubfolders();
		Iterator subtreeIterator = subtrees.iterator();
		while (subtreeIterator.hasNext()) {
			FolderInterface tree = (FolderInterface) subtreeIterator.next();
			// Names are compared case-sensitively against both the subfolders and the items of the
			// parent. The root, having no parent, never has a duplicate.
			if (name.equals(tree.getName()))
				return true;
		}

		// --- Now test the items of the parent folder for identical names

		List members = parentFolder.getItems();
		Iterator memberIterator = members.iterator();
		while (memberIterator.hasNext()) {
			MetadataInterface member = (MetadataInterface) memberIterator.next();
			if (name.equals(member.getName()))
				return true;
		}

	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		throw new RepositoryException(e, e.getMessage());
	}
	return false;
}

private String getChildPath(String path) {
	if (path.length() == 0) {
		return null;
	}
	// Backslashes are made forward slashes, and one trailing slash is ignored. For example,
	// "C:\data\rpt\" gives "rpt". A path with no slash is returned whole, and an empty path gives
	// null.
	path = path.replace('\\', '/');
	int lastCharPos = path.length() - 1;
	int lastSlash = path.lastIndexOf('/');
	if (lastSlash == lastCharPos) {
		path = path.substring(0, lastCharPos);
		lastSlash = path.lastIndexOf('/');
	}
	if (lastSlash < 0) {
		return path;
	}
	return path.substring(lastSlash + 1);
}

private void setAttribute_p(String attribName, Object value) throws RepositoryLockedException, RepositoryException, SecurityException {
	FolderInterface omDirectoryObject = (FolderInterface) getMetadataObject();

	try {
		if (attribName.equals("name")) {
			repositoryId.verifyStringType(attribName, value);
			String newName = (String) value;
			log.debug(RBUtil.getStringResource("OMRDirectoryattMsg.notrans", getName(), attribName, newName));
			// renameTo writes the metadata itself, so a rename is not left waiting for the
			// caller's update.
			renameTo(newName);
		}

		else if (attribName.equals("location"))
			throw new IllegalArgumentException(RBUtil.getStringResource("OMRDirectoryreadonlyAttribute.txt", attribName));
		else if (attribName.equals("type"))
			throw new IllegalArgumentException(RBUtil.getStringResource("OMRDirectoryreadonlyAttribute.txt", attribName));

		else if (attribName.equals("description")) {
			repositoryId.verifyStringType(attribName, value);
			String newDescription = (String) value;
			log.debug(RBUtil.getStringResource("OMRDirectoryattMsg.notrans", getName(), attribName, newDescription));
			omDirectoryObject.setDescription(newDescription);
		}
		
		else if (attribName.equals("Creation Date") || attribName.equals("Modified Date")) {
			// the dates are not stored; ignored
		}
		
		else
			repositoryId.setUserDefinedProperty(omDirectoryObject, attribName, value);
	} catch (RemoteException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	}

}

private void updateMetadataAll() throws RepositoryException {
	MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();
	try {
		omEntryObject.update();
	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	}
}

private String parseDirName(String dirName) throws IllegalArgumentException {
	if (dirName == null) {
		throw new IllegalArgumentException(RBUtil.getStringResource("EntryNameNull.txt"));
	}

	if (dirName.trim().length() == 0) {
		throw new IllegalArgumentException(RBUtil.getStringResource("EntryNameZeroLength.txt"));
	}

	int len = dirName.length();
	int closeParenNdx = dirName.lastIndexOf(")");
	// Only a "(Folder)" suffix is removed. For example, "Sales(Folder)" becomes "Sales", while
	// "Sales(Report)" and "a(b)c" stay unchanged.
	if (closeParenNdx == len-1) {
		int openParenNdx = dirName.lastIndexOf("(");
		if (openParenNdx > -1) {
			log.debug(RBUtil.getStringResource("OMRDirectoryparenInDirName.txt"));
			String type = dirName.substring(openParenNdx + 1, len - 1);
			if (type.equals("Folder")) {
				dirName = dirName.substring(0, openParenNdx);
			}
		}
	}
	return dirName;
}

/**
 * Walks a "/"-separated path downward from this directory. A blank name or a missing segment gives
 * null when favorNulls is set, and otherwise an exception.
 */
private DirectoryInterface getDirectory_p(String directoryName, boolean favorNulls)
	throws RepositoryException, RepositoryNotFoundException {

	if (directoryName == null || directoryName.length() == 0) {
		if (favorNulls) {
			return (null);
		} else {
			throw new IllegalArgumentException(RBUtil.getStringResource("OMRDirectoryblankName.txt"));
		}
	}

	String dirName = parseDirName(directoryName);
	OMRDirectory curDir = this;

	while (dirName != null && dirName.length() > 0) {
		String subDir = "";
		int idx = dirName.indexOf('/');

		// Only one leading slash is removed per pass. For example, "a/b" first yields subDir "a"
		// with dirName "/b", and the next pass strips the slash to reach "b". A double slash
		// leaves an empty subDir, which validateName then judges.
		if (idx == 0) {
			dirName = dirName.substring(1);
			idx = dirName.indexOf('/');
		}

		if (idx >= 0) {
			subDir = dirName.substring(0, idx);
			dirName = dirName.substring(idx);
		} else {
			subDir = dirName;
			dirName = "";
		}

		Entry.validateName(subDir);
		FolderInterface curDirFolder = (FolderInterface) curDir.getMetadataObject();
		FolderInterface mdFolder = null;
		try {
			List subFolders = curDirFolder.getSubfolders();
			Iterator itor = subFolders.iterator();
			while (mdFolder == null && itor.hasNext()) {
				FolderInterface subF = (FolderInterface) itor.next();
				// Folder names match case-insensitively, and the first subfolder that matches is
				// used.
				if (subDir.equalsIgnoreCase(subF.getName())) {
					mdFolder = subF;
				}
			}
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
			throw new RepositoryException(e, e.getMessage());
		} catch (RemoteException e) {
			throw new RepositoryException(e, e.getMessage());
		}

		if (mdFolder == null) {
			if (favorNulls) {
				return null;
			}
			log.debug(RBUtil.getStringResource("OMRDirectorynotFound.txt", directoryName));
			throw new RepositoryNotFoundException(RBUtil.getStringResource("OMRDirectorynotFound.txt", directoryName));
		}

		try {
			ReportManagementCache cache = repositoryId.getCache();
			String key = (mdFolder.getPathUrl()).toString();

			// Directories are cached by path URL string, so repeated walks return the same
			// OMRDirectory instance for a folder.
			curDir = (OMRDirectory) cache.get(key);
			if (curDir == null) {
				curDir = new OMRDirectory(mdFolder, repositoryId);
				cache.put(key, curDir);
			}
		} catch (RemoteException e) {
			throw new RepositoryException(e, e.getMessage());
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
			throw new RepositoryException(e, e.getMessage());
		}

	}


	return curDir;
}

private DirectoryInterface getDirectory_p(FolderInterface fi, boolean favorNulls)
	throws RepositoryException, RepositoryNotFoundException {

	String key = "";
	OMRDirectory curDir = this;

	// A null folder yields null when favorNulls is set. Otherwise it yields "not found" with an
	// empty name, since the key is not yet known.
	if (fi == null) {
		if (favorNulls) {
			return (null);
		}
		throw new RepositoryNotFoundException(RBUtil.getStringResource("OMRDirectorynotFound.txt", key));
	}

	try {
		key = (fi.getPathUrl()).toString();
	} catch (RemoteException e) {
		throw new RepositoryException(e, e.getMessage());
	} catch (ServiceException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	}

	try {
		ReportManagementCache cache = repositoryId.getCache();
		curDir = (OMRDirectory) cache.get(key);
		if (curDir == null) {
			curDir = new OMRDirectory(fi, repositoryId);
			cache.put(key, curDir);
		}
	} catch (RemoteException e) {
		throw new RepositoryException(e, e.getMessage());
	}

	return curDir;
}

// @see Directory
/**
 * This operation is not supported. It throws UnsupportedOperationException.
 */
@Override
public long getSizeOfContent() throws UnsupportedOperationException {
	throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
}

protected void closeContentConnections() {
	// A directory that never opened its content has nothing to close.
	if (myContent == null)
		return;
	myContent.close();
}

@Override
public String getApplicationData(String applicationDataName) {
	throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
}

@Override
public void setApplicationData(String applicationDataName, String value) {
	throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
}

@Override
public void setApplicationData(String applicationDataName, String value, boolean transientData, boolean updateTimestamps) {
	throw new UnsupportedOperationException(RB.getStringResource("OMRDirectorynotSupported.txt"));
}

@Override
public void refresh() {
	FolderInterface mdObj = (FolderInterface) getMetadataObject();
	if (mdObj != null) {
		try {
			// A failed refresh is logged and ignored, so callers continue with the metadata as it
			// was.
			mdObj.refresh();
		}
		catch(Exception e) {
			log.warn(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		}
	}
}

@Override
public boolean equals(Object obj) {
	try {
		if (obj == null) {
			return false;
		}
   		if (!(obj instanceof OMRDirectory))
			return false;
	    OMRDirectory other = (OMRDirectory) obj;
		// Two directories are equal when their locations are equal. If a location cannot be read,
		// equals returns false.
		String otherLoc = other.getLocation();

		String loc = getLocation();
        return loc.equals(otherLoc);
	} catch (RepositoryException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		return false;
	}
}

private PathUrl buildPathUrl(MetadataInterface mdObj, String name, String type) throws RemoteException, ServiceException {
	// The URL is cloned so the destination folder's own path URL is not modified. The folder's
	// name is moved into the path. For example, a folder with path "/A" and name "B", given name
	// "X", yields path "/A/B" with name "X" and the given type. A folder whose path is null yields
	// the path "B".
	PathUrl newPathUrl = (PathUrl) mdObj.getPathUrl().clone();
	String newPath = newPathUrl.getName();
	String oldPath = newPathUrl.getPath();
	if (oldPath != null) {
		StringBuffer buf = new StringBuffer();
		buf.append(oldPath).append("/").append(newPath);
		newPath = buf.toString();
	}
	newPathUrl.setPath(newPath);
	newPathUrl.setName(name);
	newPathUrl.setType(type);
	return newPathUrl;
}

private ContentInterface getRootContent(PathUrl pathUrl) throws RepositoryException, ContentException, RemoteException {

	// The clone is stripped of name, path and type, so the URL resolves to the repository root and
	// the original URL is left as it was.
	pathUrl = (PathUrl) pathUrl.clone();
	pathUrl.setName(null);
	pathUrl.setPath(null);
	pathUrl.setType(null);
	String rootPath = repositoryId.resolveName(pathUrl);
	OMRID.ContentInfo contentInfo = repositoryId.getContentInfo(pathUrl);
	String userId = contentInfo.getUserId();
	String pw = contentInfo.getPassword();
	return ContentFactory.create(repositoryId, rootPath, userId, pw);
}

private ContentInterface getNewContentInterface(PathUrl pathUrl) throws RepositoryException {
	try {
		String contentLocation = repositoryId.resolveName(pathUrl);
		if (contentLocation == null || contentLocation.length() == 0) {
			return null;
		} else {
			OMRID.ContentInfo contentInfo = repositoryId.getContentInfo(pathUrl);
			String userId = contentInfo.getUserId();
			String pw = contentInfo.getPassword();
			return ContentFactory.create(repositoryId, contentLocation, userId, pw);
		}
	} catch (ContentException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	} catch (RemoteException e) {
		log.debug(RBUtil.getStringResource("OMRDirectoryError.notrans", e));
		throw new RepositoryException(e, e.getMessage());
	}
}

// path and name of the url, joined by "/"
@Override
protected String getPathName(PathUrl pathUrl) throws RepositoryException {

	String name = pathUrl.getName();
	String path = pathUrl.getPath();
	if (path == null) {
		// For example, path "/A/B" and name "C" give "/A/B/C". A null path gives just the name.
		return name;
	} else {
		return path + "/" + name;
	}
}

public OMRID getOMRID() {
	return repositoryId;
}


}
