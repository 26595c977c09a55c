package com.ralnoro.report.repository;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * RMI server-side wrapper around a single OMRDirectory; every call is forwarded to that delegate,
 * and any directory or entry returned is wrapped again as a RemoteDirectory or RemoteEntry so
 * callers only ever hold remote stubs.
 */
class RemoteDirectory extends UnicastRemoteObject implements RemoteDirectoryInterface {

    private OMRDirectory myLocalDirectory;


    /**
     * Accepts only an OMRDirectory because copyTo and moveTo read its repositoryId field; any
     * other DirectoryInterface, including null, is rejected with IllegalArgumentException before
     * the object is usable.
     */
    public RemoteDirectory(DirectoryInterface localDirectory) throws RemoteException, IllegalArgumentException {
        // Exports this object through UnicastRemoteObject, which is what can throw RemoteException
        // here.
        super();
        if (localDirectory instanceof OMRDirectory) {
            this.myLocalDirectory = (OMRDirectory) localDirectory;
        } else {
            throw new IllegalArgumentException("Object cannot be cast to an OMRDirectory: " + localDirectory);
        }
    }

    /**
     * Returns whether this repository object can be read.
     * 
     * @return <code>true</code> if the repository object can be read.
     */
    public boolean canRead() throws RemoteException, SecurityException {
        return myLocalDirectory.canRead();
    }

    /**
     * Determines if this repository object can be modified.
     * 
     * @return <code>true</code> if the repository object can be modified.
     */
    public boolean canWrite() throws RemoteException, SecurityException {
        return myLocalDirectory.canWrite(); // pass to delegate
    }

    /**
     * Returns whether this repository object is a directory.
     * 
     * @return <code>true</code> if this repository object is a directory
     */
    public boolean isDirectory() throws RemoteException {
        return myLocalDirectory.isDirectory(); // pass to delegate
    }

    /**
     * Returns whether this repository object is empty.
     * 
     * @return <code>true</code> if this repository object is empty.
     */
    public boolean isEmpty() throws RemoteException, RepositoryException {
        return myLocalDirectory.isEmpty(); // pass to delegate
    }

    /**
     * Creates a directory with the specified name in the current
     * directory.
     * 
     * @param dirName
     *            the name of the directory to create.
     * @return an object representing the created directory.
     */
    public RemoteDirectoryInterface createDirectory(String dirName) throws RemoteException,
    RepositoryIllegalNameException, RepositoryNotDirectoryException, RepositoryLockedException,
    RepositoryDuplicateNameException, RepositoryException, SecurityException {
        DirectoryInterface dir = myLocalDirectory.createDirectory(dirName);
        return new RemoteDirectory(dir);

    }

    public Map getAttributes() throws RemoteException, RepositoryException, SecurityException {
        return myLocalDirectory.getAttributesAsMap();
    }

    public Object getAttribute(String attribName) throws RemoteException, RepositoryNotFoundException, RepositoryException, SecurityException {
        return myLocalDirectory.getAttribute(attribName);
    }

    /**
     * Retrieves the current directory metadata object.
     * 
     * @return the current directory metadata object.
     */
    public Object getMetadataObject() throws RemoteException {
        return myLocalDirectory.getMetadataObject(); // pass to delegate
    }

    public PathUrl getLocationUrl() throws RemoteException, RepositoryException {
        return myLocalDirectory.getLocationUrl(); // pass to delegate
    }

    /**
     * Gets this directory location.
     * 
     * @return the directory location.
     */
    public String getContentLocation() throws RemoteException, RepositoryException {
        return myLocalDirectory.getContentLocation(); // pass to delegate
    }

    /**
     * Returns the name of the repository object denoted by this object.
     * 
     * @return the name of the repository object denoted by this object.
     */
    public String getName() throws RemoteException {
        return myLocalDirectory.getName(); // pass to delegate
    }

    /**
     * Returns the current directory's parent directory name as a String.
     * 
     * @return the current directory's parent directory name as a String.
     */
    public String getParent() throws RemoteException, RepositoryNotFoundException, RepositoryException, SecurityException {
        return myLocalDirectory.getParent(); // pass to delegate
    }

    /**
     * Copies the current repository object to be a child object of the specified
     * repository object.
     * 
     * @param directory
     *            the directory where the copy is to be placed.
     */
    public void copyTo(RemoteDirectoryInterface directory) throws RemoteException, RepositoryIllegalNameException, RepositoryNotFoundException,
            RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException {
        // resolve the remote target to a local directory through its path
        PathUrl pTgt = directory.getLocationUrl();
        // The target arrives as a remote reference, so it is resolved back to a local directory
        // through its PathUrl within this directory's own repository; a target held in another
        // repository will not be found by this lookup.
        OMRID omiR = myLocalDirectory.repositoryId;
        OMIRepositoryInterface ori = omiR.getOMIRepository();
        FolderInterface fiTgt = null;
        try {
            // Throws ClassCastException if the path names an object that is not a folder; that
            // falls into the catch below.
            fiTgt = (FolderInterface) ori.getObjectByPath(pTgt);
            // The root tree named by the target path selects which root directory is searched for
            // the folder.
            DirectoryInterface di = omiR.getRootOMRDirectory(pTgt.getRootTree()).getDirectory(fiTgt);
            myLocalDirectory.copyTo(di);
        } catch (RepositoryException e) {
            throw e;
        } catch (Exception e) {
            RepositoryException re = new RepositoryException();
            re.initCause(e);
            throw re;
		}
    }

    /**
     * Deletes the current repository object.
     */
    public void delete() throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException {
        myLocalDirectory.delete(); // pass to delegate
    }

    /**
     * Moves the current repository object to be a child object of the specified
     * repository object.
     * 
     * @param directory
     *            the directory into which the object is moved.
     */
    public void moveTo(RemoteDirectoryInterface directory) throws RemoteException, RepositoryIllegalNameException, RepositoryNotFoundException,
            RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException {
        MetadataInterface mi = null;
        FolderInterface fiTgt = null;
        PathUrl pTgt = directory.getLocationUrl();
        // Same path-based resolution as copyTo, but errors are mapped differently:
        // ServiceException becomes RemoteException with its cause kept,
        // RepositoryNotFoundException is rewrapped, and any other declared repository exception
        // propagates unchanged.
        OMRID omiR = myLocalDirectory.repositoryId;
        OMIRepositoryInterface ori = omiR.getOMIRepository();
        try {
            // A target that is not a folder throws ClassCastException, which is not caught here
            // and reaches the caller as an unchecked exception.
            fiTgt = (FolderInterface) ori.getObjectByPath(pTgt);
            DirectoryInterface di = omiR.getRootOMRDirectory(pTgt.getRootTree()).getDirectory(fiTgt);
            myLocalDirectory.moveTo(di);
        } catch (ServiceException e) {
            throw new RemoteException(e.getMessage(),e);
        } catch (RepositoryNotFoundException e) {
            throw new RepositoryNotFoundException(e, e.getMessage());
        }
    }

    /**
     * Renames the current repository object to have the specified name.
     * 
     * @param newContentName
     *            the new name to be applied to the repository object.
     */
    public void renameTo(String newContentName) throws RemoteException, RepositoryIllegalNameException,
            RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException {
        myLocalDirectory.renameTo(newContentName); // pass to delegate
    }

    /**
     * Sets the 'named' attribute to the specified value.
     * 
     * @param attributeName
     *            the name of the repository attribute to set.
     * @param attributeValue
     *            the value of the specified repository attribute to set.
     */
    public void setAttribute(String attributeName, Object attributeValue) throws RemoteException, RepositoryLockedException, RepositoryException,
            SecurityException {
        myLocalDirectory.setAttribute(attributeName, attributeValue); // pass to delegate
    }

    /**
     * Sets the attributes defined by the keys in the specified
     * <code>attributes</code> to the corresponding map values.
     * 
     * @param attributes
     *            A <code>Map</code> whose key/value pairs represent the
     *            repository attributes and their corresponding values.
     */
    public void setAttributes(Map attributes) throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException {
        myLocalDirectory.setAttributes(attributes); // pass to delegate
    }

    // --- DirectoryInterface RMI Impl's ---

    /**
     * Deletes all entries in the current directory that satisfy the filter.
     * 
     * @param filter
     *            selects the entries to delete.
     */
    public void delete(RepositoryMetadataFilter filter) throws RemoteException, RepositoryDeleteException, RepositoryException {
        myLocalDirectory.delete(filter); // pass to delegate
    }

    /**
     * Returns the names of the entries in the current directory.
     * 
     * @return a list of strings which are name of entries in the directory.
     */
    public String[] list() throws RemoteException, RepositoryException, SecurityException {
        return myLocalDirectory.list(); // pass to delegate
    }

    /**
     * Returns the names of the entries in the current directory that are
     * accepted by the filter.
     * 
     * @param filter
     *            selects the entries to list.
     * @return a list of strings which are name of entries in the directory.
     */
    public String[] list(RepositoryFilter filter) throws RemoteException, RepositoryException, SecurityException {
        return myLocalDirectory.list(filter); // pass to delegate
    }

    /**
     * Returns the sub-directories of the current directory, each wrapped as a
     * remote directory.
     * 
     * @param filter
     * @param order
     * @return a list of remote directories for the sub-directories in the
     *         directory.
     */
    public List listDirs(RepositoryFilter filter, SortOrder order) throws RemoteException, RepositoryException, SecurityException {
        // Each local sub-directory is wrapped one to one, so the result keeps the delegate's order
        // and size; an empty list gives an empty list.
        List localDirs = myLocalDirectory.listDirs(filter, order); // pass to the delegate
        List rmtDirs = new ArrayList(localDirs.size());
        Iterator dirItor = localDirs.iterator();
        while (dirItor.hasNext()) {
            // The cast assumes the delegate returns only DirectoryInterface elements, and the
            // RemoteDirectory constructor further requires each to be an OMRDirectory.
            DirectoryInterface localDir = (DirectoryInterface) dirItor.next();
            rmtDirs.add(new RemoteDirectory(localDir));
        }
        return rmtDirs;
    }

    /**
     * Returns the entries in the current directory, each wrapped as a remote
     * entry.
     * 
     * @param filter
     * @param order
     * @return a list of remote entries for the files in the directory.
     */
    public List listFiles(RepositoryFilter filter, SortOrder order) throws RemoteException, RepositoryException, SecurityException {
        // Wrapped one to one like listDirs, keeping order and size.
        List localFiles = myLocalDirectory.listFiles(filter, order); // pass to delegate
        List rmtFiles = new ArrayList(localFiles.size());
        Iterator fileItor = localFiles.iterator();
        while (fileItor.hasNext()) {
            EntryInterface localFile = (EntryInterface) fileItor.next();
            rmtFiles.add(new RemoteEntry(localFile));
        }
        return rmtFiles;
    }

    /**
     * Makes sure that a 'full' path exists under the current directory.
     * 
     * @param dirPathUrl
     *            full path of the directory.
     * @return a <code>RemoteDirectoryInterface</code> for the directory at the
     *         given path.
     */
    public RemoteDirectoryInterface ensurePath(PathUrl dirPathUrl) throws RemoteException, RepositoryException {
        // The delegate may create missing directories along the path; the returned directory is
        // exported as a new remote object on each call.
        DirectoryInterface dir = myLocalDirectory.ensurePath(dirPathUrl);
        return new RemoteDirectory(dir);
    }

    /**
     * Three createEntry overloads differ only in what is passed to the delegate; all wrap the new
     * local entry in a fresh RemoteEntry.
     */
    public RemoteEntryInterface createEntry(final String entryName) throws RemoteException, RepositoryIllegalNameException, RepositoryNotDirectoryException,
            RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException {
        EntryInterface newEntry = myLocalDirectory.createEntry(entryName);
        return new RemoteEntry(newEntry);
    }

    public RemoteEntryInterface createEntry(final String entryName, final AgingPolicy agePolicy) throws RemoteException, RepositoryIllegalNameException,
            RepositoryNotDirectoryException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException {
        EntryInterface entry = myLocalDirectory.createEntry(entryName, agePolicy);
        return new RemoteEntry(entry);
    }

    public RemoteEntryInterface createEntry(final Object entryMetadataObject) throws RemoteException, RepositoryIllegalNameException, RepositoryNotDirectoryException,
            RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException {
        EntryInterface entry = myLocalDirectory.createEntry(entryMetadataObject);
        return new RemoteEntry(entry);
    }

    public boolean entryExists(String entryName) throws RemoteException, RepositoryIllegalNameException, RepositoryException, SecurityException {
        return myLocalDirectory.entryExists(entryName);
    }

    public RemoteEntryInterface getEntry(final String entryName) throws RemoteException, RepositoryIllegalNameException, RepositoryNotFoundException,
            RepositoryException, SecurityException {
        EntryInterface entry = myLocalDirectory.getEntry(entryName);
        return new RemoteEntry(entry);
    }

    /**
     * Takes a local EntryInterface, not a remote one, so it is only usable from code in the same
     * process as the delegate.
     */
    public void moveTo(EntryInterface entry) throws RemoteException, RepositoryIllegalNameException, RepositoryNotFoundException,
    RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException {
        myLocalDirectory.moveTo(entry);
    }

    public void copyTo(RemoteEntryInterface entry) throws RemoteException, RepositoryIllegalNameException, RepositoryNotFoundException,
    RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException {
        // Always throws UnsupportedOperationException, which is unchecked and reaches remote
        // callers through RMI rather than as a declared repository exception.
        throw new UnsupportedOperationException(); // not supported for remote entries
    }

    /**
     * Package-private access to the wrapped delegate for code in the same package; not part of the
     * remote interface.
     */
    DirectoryInterface getLocalDir() {
        return myLocalDirectory;
    }

    public RemoteDirectoryInterface getParentEntry() throws RemoteException, RepositoryNotFoundException, RepositoryException,
            SecurityException {
        // Assumes the parent is an OMRDirectory; otherwise a ClassCastException is thrown before
        // the constructor's own check would run.
        OMRDirectory parentDir = (OMRDirectory) myLocalDirectory.getParentEntry();
        return new RemoteDirectory(parentDir);
    }

	public RemoteDirectoryInterface getDirectory(String name) throws RemoteException, RepositoryNotFoundException, RepositoryException, SecurityException {
	    // Each call exports a new RemoteDirectory even for the same name, so callers should not
	    // rely on identity of the returned stubs.
	    DirectoryInterface dir = myLocalDirectory.getDirectory(name);
	    return new RemoteDirectory(dir);
	}

	public void refresh() throws RemoteException {
		myLocalDirectory.refresh();
	}
}
