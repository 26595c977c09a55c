package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.adapter.image.ImageCacheMgr;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.ApplicationScopeManager;
import com.ralnoro.apps.citation.model.user.LogoffListenerInterface;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.UrlChangeCode;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import com.ralnoro.apps.citation.util.Log;

/**
 * abstract base class that re-exposes the Model Level interface. All concrete Repository Impls should
 * be derived from this class.
 */
abstract class BaseRepository extends Base implements CitationRepositoryInterface{

    /**
     * the repository type (extension) that type="com.ralnoro.Report" objects in the
     * metadata layer will have
     */
    static final String REPOS_REPORT_METATYPE_SUFFIX_NO_PARENS = "Report";

    /**
     * the repository type (extension) that type="com.ralnoro.Report" objects in the
     * metadata layer will have
     */
    static final String REPOS_REPORT_METATYPE_SUFFIX = "(" + REPOS_REPORT_METATYPE_SUFFIX_NO_PARENS + ")";

    /**
     * the repository type (extension) that type="com.ralnoro.Folder" objects in the metadata
     * layer will have
     */
    static final String REPOS_FOLDER_METATYPE_SUFFIX = "(Folder)";

    private SessionScopeManager _sessionManager;

    private boolean _needToCheckForRequiredDirs = true;

    private Set _listeners;

    private ReportDescriptionCache _reportDescriptionCache;

    /**
     * refreshes cached repository paths that were changed by other sessions
     */
    private MultiSessionUrlChangeWatcher _multiSessionUrlChangeWatcher;

    private EntryCache _entryCache;

    private String _userNameInRepos;

    private ReposLogoffListener _reposLogoffListener;

    private HomeFolderHelper __homeFolderHelper;

    /**
     * Constructor.
     * @param	name	the friendly name of the repository
     * @param	sessionManager	the session this repository is associated with
     */
    BaseRepository(String name, SessionScopeManager sessionManager) throws CitationRepositoryException {
        super(null);

        // A null session fails fast with reason code 5, before any cache or listener is built that
        // would need it.
        if (sessionManager == null) throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, "Session required to access the repository");

        _sessionManager = sessionManager;

        // The repository is its own repos; this must precede the caches below, which are handed
        // this instance.
        setRepos(this);

        setName(name);

        _entryCache = new EntryCache(this);

        _reportDescriptionCache = new ReportDescriptionCache(this);

        _multiSessionUrlChangeWatcher = new MultiSessionUrlChangeWatcher();

        // Constructing the listener registers it with the session for shutdown, so the
        // repository's caches are cleared whenever the session asks to reclaim memory.
        _reposLogoffListener = new ReposLogoffListener(sessionManager, this);

        if (_reposLogoffListener == null) {
            _reposLogoffListener = null;
        }
        // Built eagerly so the home, my and application folder urls are resolved once, while the
        // session is known to be present.
        getHomeFolderHelper();
    }
    
    /**
     * @return  SessionScopeManager  the session this repository is associated with
     */
    public SessionScopeManager getSessionManager() {
        return _sessionManager;
    }

    /**
     * returns the directory at the given path, creating it if it does not exist.
     *
     * @param   pathFromRoot    either an SBIP url or a path relative to the root
     * @return	CitationDirectory	a WrsDirectory that wraps the one requested
     */
    public CitationDirectoryInterface createDirectoryFromRoot(String pathFromRoot) throws CitationRepositoryException {
        synchronized (getLock()) {
            CitationDirectoryInterface rval = null;
            CitationUrl url;

            // A string starting with "SBIP:" is taken as a full url; anything else is treated as a
            // path relative to the root.
            if (pathFromRoot.startsWith("SBIP:")) {
                url = new CitationUrl(pathFromRoot);
            } else {
                url = pathToCitationUrl(pathFromRoot);
            }

            // Passing true makes the directory and any missing ancestors come into being rather
            // than failing.
            rval = getDirectory(url, true);
            return rval;
        }
    }

    /**
     * see createDirectoryFromRoot
     */
    public CitationDirectoryInterface getDirectory(String url, boolean ensureExists) throws CitationRepositoryException {
        return getDirectory(pathToCitationUrl(url), ensureExists);
    }
    
    public CitationFileInterface createFile(ReportDescription reportDescription)
            throws CitationRepositoryException {

        synchronized (getLock()) {
            CitationFileInterface rval = null;
            CitationUrl url = new CitationUrl(reportDescription, getSessionManager());
            CitationUrl parentUrl = url.getParent();
            // The parent must already exist; false means a missing parent throws instead of being
            // created.
            CitationDirectoryInterface parent = getDirectory(parentUrl, false);
            // The overwrite flag is passed through so the directory decides whether an existing
            // file of that name may be replaced.
            rval = parent.createFile(reportDescription.getRealFileName(), reportDescription.isOverwriteAllowed());
            // Metadata is written after creation, so a failure here can leave a file without its
            // description.
            rval.updateMetadata(reportDescription);
            return rval;
        }
    }

    /**
     * this method can be used to do a set of checks BEFORE any heavyWeight information
     * process is gathered (eg. sql data). This is a method that is defensive.
     */ 
    public void createFileWouldSucceed(ReportDescription reportDescription)
            throws CitationRepositoryException {

        synchronized (getLock()) {
            // find the parent folder
            CitationUrl url = new CitationUrl(reportDescription, getSessionManager());
            CitationUrl parentUrl = url.getParent();
            CitationDirectoryInterface parent = null;
            parent = getDirectory(parentUrl, false);

            // can we write over the file of the same name?
            CitationFileInterface child = null;
            try {
                // Reason code 3 from the lookup means "not found" and is the expected path for a
                // brand-new file; every other code propagates.
                child = parent.getFile(reportDescription.getRealFileName());
            } catch (CitationRepositoryException e) {
                if (CitationRepositoryException.NOT_FOUND == e.getReasonCode()) {
                    // no such file yet, so the folder must allow new contents
                    if (parent.canModifyFolderContents()) {
                        return;
                    } else {
                        String msg = getL10N().getString("wrs.model.repository.adapter.permissionDeniedFolder.txt");
                        throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_DIR, msg);
                    }
                } else {
                    throw e;
                }
            }

            // The write check comes before the overwrite check, so a read-only file reports
            // permission denied (10) even when overwrite was not requested (4).
            if (!child.canWrite()) {
                String msg = getL10N().getString("wrs.model.repository.adapter.permissionDenied.txt");
                throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, msg);
            }

            if (!reportDescription.isOverwriteAllowed()) {
                throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS, "Overwrite not requested");
            }
            return;
        }
    }

    /**
     * Throws reason code 2 if the folder already exists and passes silently on "not found" (3); a
     * null destination skips the check.
     */
    static void checkFolderExistence(CitationDirectoryInterface destDir, String folderName) throws CitationRepositoryException { 
        if (null == destDir) return;

        try {
            destDir.getDirectory(folderName);

            // This throw is caught just below, but its code is 2, not 3, so it is rethrown to the
            // caller.
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, "Folder of the same name already exists");
        } catch (CitationRepositoryException e) {
            if (e.getReasonCode() != CitationRepositoryException.NOT_FOUND) {
                throw e;
            }
        }
    }


    /**
     * returns the file described by the given report description.
     *
     * @param   reportDescription	a WrsReportDescription that contains the info to
     *                                  uniquely describe the file to fetch
     * @return	CitationFileInterface	a WrsFile that wraps the one requested
     */
    public CitationFileInterface getFile(ReportDescription reportDescription)
            throws CitationRepositoryException {

        synchronized (getLock()) {
            CitationFileInterface rval = null;
            CitationUrl url = new CitationUrl(reportDescription, getSessionManager());
            CitationUrl parentUrl = url.getParent();
            CitationDirectoryInterface parent = getDirectory(parentUrl, false);
            CitationFileInterface child = null;

            child = parent.getFile(reportDescription.getRealFileName());

            rval = child;
            return rval;
        }
    }

    /**
     * ensures that the appropriate object can be found
     */
    public CitationFileInterface getFile(String url) throws CitationRepositoryException {
        return getFile(pathToCitationUrl(url));
    }

    /**
     * Lazily creates the application-wide cache; two threads racing here may each create one, and
     * the last set wins.
     */
    static BannerImageUrlCache getBannerImageUrlCache() {
        ApplicationScopeManager mgr = ApplicationScopeManager.getApplicationScopeManager();
        BannerImageUrlCache rval = (BannerImageUrlCache) mgr.getBannerImageUrlCache();

        if (rval == null) {
            rval = new BannerImageUrlCache();
            mgr.setBannerImageUrlCache(rval);
        }
        return rval;
    }

    static ImageCacheMgr getImageCacheMgr() {
        return ImageCacheMgr.instance();
    }

    public CitationUrl[] getBannerImageUrls() throws CitationRepositoryException {
        synchronized (getLock()) {
            // The cache is keyed by repository name and calls back into this repository to fill
            // itself.
            return getBannerImageUrlCache().get(getName(), this);
        }
    }

    private PathHelper getPathHelper() {
        return getSessionManager().getPathHelper();
    }

    CitationUrl[] getBannerImageUrlsForCache() throws CitationRepositoryException {
        // Returns every file under the banner image folder, at any depth, as a flat array of urls;
        // an empty folder yields a zero-length array.
        CitationUrl bannerImagesUrl = getPathHelper().getWRSBannerImageDir();
        // sly way to fetch all descendent files as a flat array instead of a tree
        BrowseMetadataTreeNode bannerTree = BrowseMetadataHelper.getFilesAsTree(bannerImagesUrl, getSessionManager(),
                null, true);
        NameAndInfo[] files = BrowseMetadataHelper.flattenTree(bannerTree, false);
        int len = files.length;
        CitationUrl[] rval = new CitationUrl[len];

        for (int i = 0; i < len; i++) {
            rval[i] = files[i].getUrl();
        }
        return rval;
    }

    /**
     * this code, if enabled, makes sure that certain required repository directories
     * exist in well-know locations, and puts specific permissions on them.
     * Only the admin session does the work; other sessions make sure the admin's
     * repository exists.
     */
    public void ensureRequiredDirsExist()
            throws CitationRepositoryException {

        // The flag is never cleared here, so the check reruns each call; repeat work is avoided by
        // the JVM-wide set of validated dirs instead.
        if (_needToCheckForRequiredDirs
                && getSessionManager().getCapabilities().isReposStructureCheckAllowed()) {

            SessionScopeManager me = getSessionManager();
            // A non-null result means the caller is not the admin; only the admin session creates
            // and secures the directories.
            SessionScopeManager admin = SecurityHelper.getAdminIfNotMe(me);

            if (null != admin) {
                // pre-create the admin's repository, which does the checks
                AdapterFactory.getRepository(admin);
            } else if (null == admin) {

                synchronized (getLock()) {
                    PathHelper pathHelper = me.getPathHelper();
                    // make the product folder if missing.
                    CitationUrl productUrl = pathHelper.getWRSProductDir();

                    // must exist immediately if we're to save anything into it.
                    ensureAndRememberDirExists(productUrl, 1, 5, me, true);

                    CitationUrl bannerImageUrl = pathHelper.getWRSBannerImageDir();

                    ensureAndRememberDirExists(bannerImageUrl, 1, 5, me, true);

                    CitationUrl sharedTemplatesUrl = pathHelper.getWRSSharedTemplatesDir();
                    ensureAndRememberDirExists(sharedTemplatesUrl, 1, 2, me, true);

                    CitationUrl conditionalHighlightingUrl = pathHelper.getWRSExceptionHighlightingImages();

                    ensureAndRememberDirExists(conditionalHighlightingUrl, 1, 5, me, true);

                    CitationUrl schedulingUrl = pathHelper.getWRSSchedulingDir();
                    ensureAndRememberDirExists(schedulingUrl, 1, 3, me, true);

                    CitationUrl burstingUrl = pathHelper.getWRSBurstingDir();
                    ensureAndRememberDirExists(burstingUrl, 1, 3, me, true);
                }

            }
        }
    }

    /**
     * Shared by every session in the JVM and keyed by url string, so each required dir is checked
     * at most once per JVM after it is found or created.
     */
    private static Set _validatedRequiredDirs = Collections.synchronizedSet(new HashSet(101));

    /**
     * be careful! Recursion is used here!
     */
    private boolean ensureAndRememberDirExists(CitationUrl url, int parentDirSecurityCode, int dirSecurityCode, SessionScopeManager user, boolean createIfMissing)
            throws CitationRepositoryException {

        // already did this check for this folder, within this JVM
        if (_validatedRequiredDirs.contains(url.toString())) {
            // A url already in the set skips both the lookup and any migration security fix.
            return true;
        }

        getLog().log(Log.INFO, "checking for required dir: ", url);
        RRBasedCitationEntry myDir = null;
        boolean foundIt = false;

        try {
            // Any failure, including a wrong entry type in the cast, counts as "missing" in the
            // catch below.
            myDir = (RRBasedCitationDirectory) getDirectory(url, false);
            foundIt = true;

            // apply security to migrated items that are flagged by keyword
            handleSpecialMigrationSecurityNeeds(myDir, dirSecurityCode, user);
        } catch (Exception e) {
            String msg = createIfMissing ? "Required dir missing, will create: " : "Required dir missing, will NOT create (probably create later): ";
            getLog().log(Log.INFO, msg, url);
            foundIt = false;
        }

        // need to make it?
        if (!foundIt && createIfMissing) {

            CitationUrl parentUrl = url.getParent();

            // recurse to handle missing parents first, use strongest security requirements
            ensureAndRememberDirExists(parentUrl, parentDirSecurityCode, parentDirSecurityCode, user, createIfMissing);
            CitationDirectoryInterface parentDir = getDirectory(parentUrl, false);

            // now that the parent is guaranteeed to be present, create the child
            myDir = (RRBasedCitationEntry) parentDir.createDirectory(url.getFileName());
            // Security is applied only to newly created dirs; dirs found earlier get it only if
            // flagged by the migration keyword.
            secureEntry(myDir, dirSecurityCode, user);

            foundIt = true;
        }

        if (foundIt) {
            // remember that we did this check
            _validatedRequiredDirs.add(url.toString());
        }
        return foundIt;
    }

    private void handleSpecialMigrationSecurityNeeds(RRBasedCitationEntry entry, int dirSecurityCode, SessionScopeManager user)
            throws CitationRepositoryException {

        boolean needSecurity = false;
        List keywords = null;
        MetadataInterface metadataObject = entry.getMetadataObject();

        try {
            keywords = metadataObject.getKeywords();
            // Only entries carrying the "wrs.permissions.needed" keyword are re-secured; a failure
            // reading keywords is logged and treated as not needed.
            needSecurity = (null != keywords && !keywords.isEmpty() && keywords.contains("wrs.permissions.needed"));
        } catch (Exception e) {
            // log and go on
            getLog().log(Log.ERROR, e);
        }

        if (needSecurity) {
            if (entry.canWrite()) {
                secureEntry(entry, dirSecurityCode, user);

                // signal that we fixed the item - so we don't keep doing it on EVERY startup
                keywords.remove("wrs.permissions.needed");
                try {
                    metadataObject.setKeywords(keywords);
                    metadataObject.update();
                } catch (Exception e) {
                    getLog().log(Log.WARN, e);
                }
            } else {
                // Without write access the entry is left as it is and only a warning is logged.
                String msg = getL10N().processFormat("wrs.model.repository.adapter.adminMissingWritePermission.fmt.txt", entry);
                getLog().log(Log.WARN, msg);
            }
        }
    }

    /**
     * specifically made to help migration of 'public' WRS sub-objects to be more secure.
     * e.g. conditional highlighting artifacts
     */
    private void secureEntry(RRBasedCitationEntry entry, int securityCode, SessionScopeManager user) throws CitationRepositoryException {

        entry.getSecurityHelper().applySecurityDirective(securityCode, user);
    }

    /**
     * Security directive codes passed to applySecurityDirective.
     */
    static final int NO_SECURITY_CHANGES = 1;

    static final int OPEN_PUBLIC = 2;

    static final int OPEN_SASUSERS = 3;

    static final int PUBLIC_NO_WRITE = 4;

    static final int PUBLIC_READ_NO_WRITE = 5;

    static final int SECURE_TO_USER = 6;

    static final int REMOVE_PUBLIC_RESTRICTIONS = 7;

    /**
     * appends the report or folder type suffix if it is missing
     */
    static String fixupUrlStr(String urlStr, boolean isFile) {
        // this methods does not care about the protocol
        if (isFile) {
            // Idempotent: the suffix is appended only when absent, so calling twice yields the
            // same string.
            if (!urlStr.endsWith(REPOS_REPORT_METATYPE_SUFFIX)) {
                urlStr = CommonUtils.join(urlStr, REPOS_REPORT_METATYPE_SUFFIX);
            }
        } else {
            if (!urlStr.endsWith(REPOS_FOLDER_METATYPE_SUFFIX)) {
                urlStr = CommonUtils.join(urlStr, REPOS_FOLDER_METATYPE_SUFFIX);
            }
        }
        return urlStr;
    }

    /**
     * builds a PathUrl with the report or folder type suffix
     */
    static PathUrl fixupUrl(CitationUrl url, boolean isFile) {
        String urlStr = url.toUrlStr();
        urlStr = fixupUrlStr(urlStr, isFile);
        return new PathUrl(urlStr);
    }

    /**
     * Add a RepositoryChangeInterface listener to the set of listeners
     * of the repository.
     */
    public void addListener(RepositoryChangeInterface listener) {
        getListeners().add(listener);
    }

    /**
     * Remove a RepositoryChangeInterface listener from the set of listeners
     * of the repository.
     *
     * Returns true if the listener was removed.
     */
    public boolean removeListener(RepositoryChangeInterface listener) {
        return getListeners().remove(listener);
    }

    protected Set getListeners() {
        if (_listeners == null) {
            // Synchronized so add and remove may race with the copy taken in updateCaches.
            _listeners = Collections.synchronizedSet(new HashSet());
        }
        return _listeners;
    }

    /**
     * publicly callable hook to allow anyone to trigger cache updates.
     *
     * @param changeCode - what kind of change just happened?
     */
    public void updateCaches(CitationUrl url, boolean isFile, int changeCode) {
        RepositoryChangeData change = new RepositoryChangeData(url, isFile, changeCode, getSessionNum());
        updateCaches(change);
    }

    private void proxyCorrectEvent(RepositoryChangeInterface client, RepositoryChangeData change) {
        // Change code 6 marks a time-passing event, routed to noticeTimeEvent instead of
        // updateCache.
        if (change.getChangeCode() == 6) {
            // time passing events go to their own callback
            client.noticeTimeEvent(change);
        } else {
            client.updateCache(change);
        }
    }

    /**
     * passes the change to the internal watchers and to all registered listeners
     */
    public void updateCaches(RepositoryChangeData change) {
        getLog().log(Log.INFO, "Updating caches: ", change);

        // Internal watchers are notified before registered listeners.
        try {
            proxyCorrectEvent(_multiSessionUrlChangeWatcher, change);
            proxyCorrectEvent(BrowseMetadataHelper.getFolderUrlToKeyCache(), change);
            proxyCorrectEvent(UrlEntityKeyCache.instance(), change);

            proxyCorrectEvent(getSessionManager().getReportHistory(), change);

            if (!getListeners().isEmpty()) {

                Iterator iter;

                // iterate over a copy so listeners can change the set
                synchronized (getListeners()) {
                    // Copied under the set's own lock, since iterating a synchronized set requires
                    // holding it.
                    iter = (new ArrayList(getListeners())).iterator();
                }

                while (iter.hasNext()) {
                    try {
                        RepositoryChangeInterface client = (RepositoryChangeInterface) iter.next();

                        proxyCorrectEvent(client, change);
                    } catch (Exception e) {
                        getLog().log(Log.WARN,
                                getSessionManager().getL10N().processFormat("wrs.model.repository.adapter.excIgnoringUnexpected.fmt.txt", e));
                    }
                }
            }
            proxyCorrectEvent(MultiSessionManager.instance(), change);
        } catch (Exception e) {
            getLog().log(Log.WARN,
                    getSessionManager().getL10N().processFormat("wrs.model.repository.adapter.excClearingCache.fmt.txt", e));
        }
    }

    /**
     * publicly callable hook to allow users to explicitly suggest refreshes at
     * appropriate times.
     * 
     * @param url	if Non-null, is an SBIP url that provides context for where the
     * 			refresh is for
     */
    public void userInitiatedRefresh(String url) {
        try {
            synchronized (getLock()) {
                // Pending changes are dropped first so the refresh cannot resend stale edits.
                removeUnexpectedPendingJOMAChanges();

                getEntryCache().clear();
                getReportDescriptionCache().clear();

                SessionScopeManager ssm = getSessionManager();
                Server.getServer(ssm).getPlatformServerInterface().refreshAllData();
                MultiReposMgr.getMultiReposMgr(ssm).clearLowLevelReposCache();
            }
        } catch (Exception e) {
            getLog().log(Log.INFO, "Ignorning unexpected exception ", e);
        }
    }

    void removeUnexpectedPendingJOMAChanges() throws ServiceException, RemoteException, IllegalStateException {
        synchronized (getLock()) {
            // clear pending changes without rolling back
            boolean rollback = false;
            Server.getServer(getSessionManager()).getPlatformServerInterface().clearPendingChanges(rollback);
        }
    }

    /*
     * Refreshes the report repository's cached paths when another session
     * deletes, updates or moves them.
     */
    private class MultiSessionUrlChangeWatcher implements RepositoryChangeInterface {

        public void updateCache(RepositoryChangeData change) {

            // Changes from this session are ignored; only other sessions' changes can leave this
            // session's cached paths stale.
            if (change.isFromAnotherSession()) {

                try {
                    CitationUrl url = change.getUrl();

                    switch (change.getChangeCode()) {
                        // Codes 1 and 5 refresh the path as deleted; 2 and 3 as renamed; other
                        // codes do nothing.
                        case 1:
                        case 5:
                            synchronized (getLock()) {
                                getRealReportRepository(url).refreshPathUrl(fixupUrl(url, change.isFile()), UrlChangeCode.DELETE);
                                // The break sits inside the synchronized block but still leaves
                                // the switch, releasing the lock as it exits.
                                break;
                            }
                        case 2:
                        case 3:
                            synchronized (getLock()) {
                                getRealReportRepository(url).refreshPathUrl(fixupUrl(url, change.isFile()), UrlChangeCode.RENAME);
                                break;
                            }
                    }
                } catch (Exception e) {
                    getLog().log(Log.WARN,
                            getSessionManager().getL10N().processFormat("wrs.model.repository.adapter.excIgnoringUnexpected.fmt.txt", e));
                }
            }
        }

        public void noticeTimeEvent(RepositoryChangeData event) {
            // we don't care
        }
    }

    public ReportDescriptionCache getReportDescriptionCache() {
        return _reportDescriptionCache;
    }

    EntryCache getEntryCache() {
        return _entryCache;
    }

    /**
     * the user's effective name in the repository, or an empty string for the
     * public user or when it cannot be determined
     */
    String getUserNameInRepos() {
        // Computed once and cached; the empty string stands for the public user or a failed
        // lookup, so later calls never retry.
        if (_userNameInRepos == null) {
            try {
                if (!getSessionManager().isPublicUser()) {
                    _userNameInRepos = getSessionManager().getLogonCredential().getEffectiveName();
                }
            } catch (Exception e) {
                getLog().log(Log.INFO, "Exception trying to determine the user's id in the repository, ignorning and assuming PUBLIC USER", e);
            }
            if (_userNameInRepos == null) {
                _userNameInRepos = "";
            }
        }
        return _userNameInRepos;
    }

    /**
     * clears the entry and report description caches
     */
    void reclaimMemory(int urgencyCodeIgnored) {
        if (_entryCache != null) {
            _entryCache.clear();
        }
        if (_reportDescriptionCache != null) {
            _reportDescriptionCache.clear();
        }
        // param is ignored for now 
        if (urgencyCodeIgnored == -5000) {
            urgencyCodeIgnored += 1;
        }
    }

    HomeFolderHelper getHomeFolderHelper() {
        if (__homeFolderHelper == null) {
            __homeFolderHelper = new HomeFolderHelper();
        }
        return __homeFolderHelper;
    }

    /**
     * maps out the urls of the user's home folder, my folder and application folder
     */
    class HomeFolderHelper {

        private CitationUrl _myFolderRootUrl;

        // these MUST be explicitly handled by getFolder

        private CitationUrl _myFolderUrl;

        private CitationUrl _myAppFolderUrl;

        private HomeFolderHelper() {
            try {
                FolderInterface myFolder = Server.getServer(_sessionManager).getMyFolder(UserFolderType.MYFOLDER);

                // With no my-folder, all three urls stay null and isHomeFolderArea always returns
                // false.
                if (myFolder != null) {
                    _myFolderUrl = new CitationUrl(myFolder.getPathUrl());

                    _myFolderRootUrl = _myFolderUrl.getParent();

                    FolderInterface myAppFolder = Server.getServer(_sessionManager).getMyFolder(UserFolderType.APPFOLDER);

                    // If the application folder is null this throws, leaving it null while the
                    // my-folder urls are already set.
                    _myAppFolderUrl = new CitationUrl(myAppFolder.getPathUrl());
                }
            } catch (Exception e) {
                // problems here leave the urls in an 'unknown' state
            }
        }

        boolean isHomeFolderArea(CitationUrl url) {
            boolean rval = false;

            if (_myFolderRootUrl != null && url != null) {
                if (url.isDescendentOf(_myFolderRootUrl)) {
                    rval = true;
                }
            }
            return rval;
        }

        DirectoryInterface getMyFolderReposDirectory(Repository realReportRepository, CitationUrl url) throws CitationRepositoryException {
            FolderInterface folder = getFolder(url);

            try {
                return realReportRepository.getDirectory(folder, url.toPathUrl());
            } catch (Exception e) {
                throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, url.toString());
            }
        }

        /**
         * this is a quick filter that returns the directory if the url requested
         * is exactly the user's my folder or application folder.
         * <p>
         * It's a quick filter, so may return null - doesn't always signal that
         * the url isn't in the home folder area!
         */ 
        DirectoryInterface getIfPreciseHomeFolderDir(Repository realReportRepository, CitationUrl url) throws CitationRepositoryException {
            DirectoryInterface rval = null;

            if (url.equals(_myFolderUrl) || url.equals(_myAppFolderUrl)) {
                rval = getMyFolderReposDirectory(realReportRepository, url);
            }
            return rval;
        }

        private FolderInterface getFolder(CitationUrl url) throws com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException {
            try {
                CitationUrl currentUrl;
                FolderInterface currentFolder;

                // try *these* first
                if (url.isDescendentOf(_myFolderUrl)) {
                    currentFolder = Server.getServer(_sessionManager).getMyFolder(UserFolderType.MYFOLDER);
                    currentUrl = _myFolderUrl;
                } else if (url.isDescendentOf(_myAppFolderUrl)) {
                    currentFolder = Server.getServer(_sessionManager).getMyFolder(UserFolderType.APPFOLDER);
                    currentUrl = _myAppFolderUrl;
                } else if (url.isDescendentOf(_myFolderRootUrl)) {
                    // anywhere else below the home folder root
                    currentFolder = Server.getServer(_sessionManager).getMyFolder(UserFolderType.HOMEFOLDER);
                    currentUrl = _myFolderRootUrl;
                } else {
                    throw new IllegalStateException("code bug, my folder space looking for (" + url + ")");
                }

                // walk down the remaining components to the requested folder

                if (!currentUrl.equals(url)) {
                    String[] homeFolderComponents = currentUrl.getComponents();
                    String[] desired = url.getComponents();

                    // Starts after the base folder's own components; e.g. a 3-component base and
                    // 5-component target walks components 3 and 4.
                    for (int desiredIdx = homeFolderComponents.length; desiredIdx < desired.length; desiredIdx++) {
                        currentFolder = currentFolder.getSubfolder(desired[desiredIdx]);
                        if (currentFolder == null) {
                            // A missing subfolder is reported with reason code 3 and the missing
                            // component's name.
                            throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, desired[desiredIdx]);
                        }
                    }
                }

                return currentFolder;
            } catch (CitationRepositoryException e) {
                // Rethrown as-is so the not-found code 3 is not rewrapped as code 2 below.
                throw e;
            } catch (Exception e) {
                throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, url.toString());
            }
        }
    }

    /**
     * clears the repository's caches when the session asks to reclaim memory
     */
    static class ReposLogoffListener implements LogoffListenerInterface {

        private BaseRepository _repos;

        private ReposLogoffListener(SessionScopeManager session, BaseRepository repos) {
            _repos = repos;
            // Registration ties this listener's lifetime to the session.
            session.registerForShutdown(this);
        }

        public void logoffInProcess(SessionScopeManager mgr) {
        // nothing to do
        }

        public void reclaimMemory(SessionScopeManager mgr, int urgencyCode) {

            // The urgency code is forwarded but ignored by the repository.
            _repos.reclaimMemory(urgencyCode);
        }
    }
}
