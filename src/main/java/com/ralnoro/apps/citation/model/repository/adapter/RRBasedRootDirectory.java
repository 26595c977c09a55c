/*
 * Presents the report repository root as a read-only directory. Creating, deleting, setting
 * security or description all throw NO_PERMISSION_ROOT_DIR with a localized message; canWrite and
 * canModifyFolderContents return false, and the file lists are empty. Reads go through the Server
 * found for the session: it gives the root URL, the top-level folder URLs that AdapterFactory
 * turns into child directories, and the root folder used for subfolder lookup, entity key and
 * description. The session and root URL are set once in the constructor and most other members
 * depend on them.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryMetadataFilter;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.util.LinkedList;
import java.util.List;

/**
 * Read-only view of the report repository root as a {@link CitationDirectoryInterface},
 * so that properties such as the name have reasonable values in the citation repository.
 *
 */
class RRBasedRootDirectory implements CitationDirectoryInterface {

    /**
     * Owning repository; it supplies the lock object and the real report repository for the root
     * URL.
     */
    private RRBasedCitationRepository _repos;
    private SessionScopeManager _session;
    private CitationUrl _rootUrl;

    /**
     * Sets the minimum data on which we operate.
     *
     * @param session the client session object
     * @param repos the parent
     * @throws CitationRepositoryException
     */
    RRBasedRootDirectory(SessionScopeManager session, RRBasedCitationRepository repos) throws CitationRepositoryException {
        _session = session;
        _repos = repos;
        // The root URL is read once here and convertTo92 is applied with the session;
        // getCitationUrl, getUrl, getName and getImpl all use this one object.
        _rootUrl = getServer().getRootFolderUrl();
        _rootUrl.convertTo92(session);
    }

    private Server getServer()
    {
        // Resolved from the session on every call; no Server is kept in a field.
        return Server.getServer(getSession());
    }

    public CitationDirectoryInterface createDirectory(String name)
    throws CitationRepositoryException {
        throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_ROOT_DIR, getNoPermission());
    }

    public CitationFileInterface createFile(String name)
    throws CitationRepositoryException {
        throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_ROOT_DIR, getNoPermission());
    }

    public CitationFileInterface createFile(String name, boolean overwrite)
    throws CitationRepositoryException {
        throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_ROOT_DIR, getNoPermission());
    }

    public void delete(RepositoryMetadataFilter filter)
    throws CitationRepositoryException {
        throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_ROOT_DIR, getNoPermission());
    }

    /**
     * Only top-level folder names are matched, ignoring case, since the root holds no files. For
     * example, "Reports" matches a folder URL whose file name is "reports". With no top-level
     * folders the result is false; a null fileName throws NullPointerException at the first URL.
     */
    public boolean entryExistsIngoreCase(String fileName) throws CitationRepositoryException {
        CitationUrl[] urls = getServer().getTopLevelFolderUrls();
        boolean rval = false;
        for (int i = 0; i < urls.length; i++) {
            if (fileName.equalsIgnoreCase(urls[i].getFileName())) {
                rval = true;
                break;
            }
        }
        return rval;
    }

    public CitationDirectoryInterface[] getDirectories()
    throws CitationRepositoryException {
        // Each top-level URL is turned into a directory on its own; a failing one is logged at
        // INFO and skipped, so three URLs with the second failing give two directories, in the
        // original order.
        List dirs = new LinkedList();
        SessionScopeManager session = getSession();
        try {
            CitationUrl[] urls = Server.getServer(session).getTopLevelFolderUrls();
            for (int i = 0; i < urls.length; i++) {
                try {
                    CitationDirectoryInterface dir = AdapterFactory.getDirectory(urls[i], session);
                    dirs.add(dir);
                } catch (Exception e) {
                    getLog().log(Log.INFO, "Ignoring: ", e);
                }
            }
        } catch (CitationRepositoryException e) {
            throw e;
        } catch (Exception e) {
        	// Only the text "getDirectories" is passed here; the cause is not chained.
        	throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
        		"getDirectories");
        }

        // The presized array makes toArray return a typed CitationDirectoryInterface[]; an empty
        // list gives a zero-length array.
        CitationDirectoryInterface[] rval = new CitationDirectoryInterface[dirs.size()];
        rval = (CitationDirectoryInterface[]) dirs.toArray(rval);

        return rval;
    }

    public CitationDirectoryInterface getDirectory(String name)
        throws CitationRepositoryException {
        try {
            // The name is looked up as a direct subfolder of the root folder; a null result
            // becomes NOT_FOUND with the name as message.
            FolderInterface rootFolder = getRootFolder();
            FolderInterface target = rootFolder.getSubfolder(name);
            if (target == null) {
                throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, name);
            }
            // The folder's path URL gets the same convertTo92 step as the root URL in the
            // constructor before AdapterFactory resolves it.
            CitationUrl targetUrl = new CitationUrl(target.getPathUrl());
            targetUrl.convertTo92(getSession());
            return AdapterFactory.getDirectory(targetUrl, getSession());
        } catch (CitationRepositoryException e) {
            throw e;
        } catch (Exception e) {
        	throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
        		name);
        }
    }

    public CitationEntryInterface getEntry(String name)
    throws CitationRepositoryException {
        // Below the root only directories exist, so an entry lookup is a directory lookup and any
        // other name ends in NOT_FOUND.
        return getDirectory(name);
    }

    public CitationFileInterface getFile(String name)
    throws CitationRepositoryException {
        // Files never exist at the root, so every name is reported as not found.
        throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, name);
    }

    public CitationFileInterface[] getFiles()
    throws CitationRepositoryException {
        return new CitationFileInterface[0];
    }

    public CitationFileInterface[] getFiles(Object type, boolean returnUnknownTypesToo)
    throws CitationRepositoryException {
        return new CitationFileInterface[0];
    }

    public boolean canWrite()
    throws CitationRepositoryException {
        return false;
    }

    public boolean canModifyFolderContents() throws CitationRepositoryException {
        return false;
    }

    public void delete() throws CitationRepositoryException {
        throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_ROOT_DIR, getNoPermission());
    }

    public CitationRepositoryInterface getCitationRepository() {
        return _repos;
    }

    public CitationUrl getCitationUrl() {
        return _rootUrl;
    }

    public EntryInterface getImpl()
    throws CitationRepositoryException {
        try {
            // Asks the real report repository chosen for the root URL for the directory at the
            // root's path URL; any failure, runtime ones included, is wrapped as OPERATION_FAILED.
            return _repos.getRealReportRepository(_rootUrl).getDirectory(_rootUrl.toPathUrl());
        } catch (Exception e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "");
        }
    }

    public FolderInterface getInfoServiceFolder()
    throws CitationRepositoryException {
        try {
            return getServer().getRootFolder();
        } catch (CitationRepositoryException e) {
            throw e;
        } catch (Exception e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "");
        }
    }

    public String getMetadataEntityKey()
        throws CitationRepositoryException {
        // Called outside the try, so a CitationRepositoryException from the Server passes through
        // unwrapped; only errors from getEntityKey become OPERATION_FAILED, without the cause.
        FolderInterface rootFolder = getRootFolder();
        try {
			return rootFolder.getEntityKey();
		} catch (Exception e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
                "rootFolder");
		}
    }

    public String getName() {
        String rval;
        try {
        	// Any exception falls back to "unknown", so getName never throws.
        	rval = _rootUrl.getFileName();
        } catch (Exception e) {
        	rval = "unknown";
        }
        return rval;
    }

    public CitationDirectoryInterface getParent() throws CitationRepositoryException {
        // The root has no parent; callers walking upward get ENTRY_WRONG_TYPE here.
        throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE, "");
    }

    public Object getRepositoryLock() {
        // Locking uses the owning repository's lock object rather than one held by this class.
        return _repos.getLock();
    }

    public String getUrl() {
        return getCitationUrl().toUrlStr();
    }

    public String getUrlWOType() {
        return getCitationUrl().toUrlStrWOPathUrlType();
    }

    public boolean isDirectory()
        throws CitationRepositoryException {
        return true;
    }

    public boolean isFile()
        throws CitationRepositoryException {
        return false;
    }

    public void setSecurity(int securityCode)
        throws CitationRepositoryException {
        throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_ROOT_DIR, getNoPermission());
    }

    public Repository getReportRepository()
        throws CitationRepositoryException {
        // Unlike the other refusals here this throws the unchecked IllegalStateException, not
        // CitationRepositoryException.
        throw new IllegalStateException("Root has no report repository");
    }

    public OMIRepositoryInterface getInfoServiceRepository()
        throws CitationRepositoryException {
        return getServer().getFoundationRepository();
    }

    public String getGUID()
        throws CitationRepositoryException {
        // The message uses Object's default toString, since this class does not override it.
        throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE, "No GUID for " + this);
    }

    private SessionScopeManager getSession() {
        return _session;
    }

    private Log getLog() {
       // The session hands out a log for this object.
       return _session.getLog(this);
    }

    private String getNoPermission() {
    	return getSession().getL10N().getString("wrs.model.repository.adapter.noWritePermissionRootFolder.txt");
    }

	private FolderInterface getRootFolder() throws CitationRepositoryException {
		return getServer().getRootFolder();
	}

    public String getDescription() {
    	String rval;
		try {
			// Any failure reading the root folder gives an empty description; the result then goes
			// through CommonUtils.nonNull.
			rval = getRootFolder().getDescription();
		} catch (Exception e) {
			rval = "";
		}
		return CommonUtils.nonNull(rval);
    }

    public void setDescription(String description)
        throws CitationRepositoryException {
        throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_ROOT_DIR, getNoPermission());
    }

    public Tree getTree() throws CitationRepositoryException {
        // Reported with the same root refusal code as the write operations, but with a fixed,
        // non-localized message.
        throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_ROOT_DIR, "getTree() unsupported for root");
    }

}
