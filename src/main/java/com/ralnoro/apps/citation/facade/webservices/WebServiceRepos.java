package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.CacheSetInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** This class is the implementation of {@link WebServiceReposInterface}.
 */
class WebServiceRepos implements WebServiceReposInterface {

    /** The association name prefix used by legacy EG, PC and workspace.
     */
    private static final String STANDARD_EG_ASSOCIATION_PREFIX = "EG_Cache";

    /**
     * When true, info-level messages are logged at the warn level, 30000 instead of 20000. See
     * getInfoLogLevel.
     */
    private static final boolean LOG_AS_WARN =
        PropertyHelper.getPropertyAsBool("wrs.webservice.logAsWarn", false);

    // Number of pickup attempts and the wait of each attempt used by
    // 'downloadWithDataSynchronous()', which calls 'downloadWithDataBegin()'
    // and then 'downloadWithDataPickup()' until the download completes
    // or the attempts run out.
    private static final int NUM_PICKUP_INTERVALS =
        PropertyHelper.getPropertyAsInt("wrs.webservice.numPickupIntervals", 12);
    private static final int PICKUP_INTERVAL_SEC =
        PropertyHelper.getPropertyAsInt("wrs.webservice.pickupIntervalSec", 300);
    /**
     * A value greater than 0 makes each synchronous download sleep for that many seconds between
     * begin and the first pickup. The default of 0 turns the delay off.
     */
    private static final int DEBUG_DELAY_SYNC_DOWNLOAD_SEC =
        PropertyHelper.getPropertyAsInt("wrs.webservice.debugDelayPickupSec",0);
    /**
     * This field is not final but is read as a constant, and its value comes from the property at
     * class load.
     */
    private static boolean  ABORT_NEW_SYNCHRONOUS_METHOD =
        PropertyHelper.getPropertyAsBool("wrs.webservice.abortNewSynchronousMethod", false);

    /**
     * The instance is created eagerly, so the property fields above are read when the class loads,
     * before any call.
     */
    private static final WebServiceRepos _instance = new WebServiceRepos();

    private Log _log;

    /** Get the singleton instance of this class
     * @return the singleton instance of this class
     */
    static WebServiceRepos instance() {
        return _instance;
    }

    /**
     * Constructor
     */
    private WebServiceRepos() {
    }//WebServiceRepos

    public String getAuthenticationDomain() {
        String rval = null;
        List domains = PFSFactory.getHelper().getLogonDomain();
        // If no logon domain is configured, this returns null.
        if (!domains.isEmpty()) {
            // webservice supports only a single authentication domain
            rval = (String) domains.get(0);
        }
        return rval;
    }//getAuthenticationDomain

    /**
     * Logon and get a session.
     * Client should call this method first.
     *
     * @return status holding the session id
     */
    public Status logon(UserCredential credential) {
        return logon(credential, "");
    }//logon

    /**
     * Logon and get a session.
     * Client should call this method first.
     *
     * @param servletHttpUrl the base web server url (protocol, host, port)
     * to be used to construct a report viewer url
     * @return status holding the session id
     */
    public Status logon(UserCredential credential, String servletHttpUrl) {
        getLog().log(getInfoLogLevel(), "Enter logon(",
                                    credential, ", ", servletHttpUrl, ")");
        return logonNow(credential, servletHttpUrl);
    }//logon

    /** Logon now and return the alloted session id
     */
    private Status logonNow(UserCredential credential, String servletHttpUrl) {
        Status status;
        // The session id starts as "" so that if getSession fails, toStatusUnexpected falls back
        // to the credential's session id.
        String sessionId = "";
        try {
            SessionScopeManager session = getSession(credential);
            sessionId = SessionManager.getSessionId(session);
            // The credential is updated in place, so later calls with the same credential object
            // carry the new session id.
            credential.setSessionId(sessionId);
            WebServicesAssocData.fetch(session).setServletHttpUrl(servletHttpUrl);
            status = toStatusOK(sessionId);
        } catch (Exception e) {
            status = toStatusUnexpected(credential, sessionId, e);
        }
        return status;
    }//logonNow

    /**
     * Check logon status for given credential.
     * Returns status OK if credential is logged on.
     *
     * @return status
     */
    private Status checkLogonStatus(UserCredential credential) {
        Status status;
        String sessionId = "";
        try {
            SessionScopeManager session =
                        SessionManager.instance().locateSession(credential);
            // Status code 17 is returned with the caller's own session id when no session is found
            // or it is logged off; it carries its exception, which is not logged.
            if (session == null || !session.isLoggedOn()) {
                status = new Status(credential.getSessionId(),
                                    Status.STATUS_ERROR_NOT_LOGGED_ON, null);
                status.setException(new CitationRepositoryException(CitationRepositoryException.NOT_LOGGED_ON, status.toString()));
            } else {
                sessionId = SessionManager.getSessionId(session);
                status = toStatusOK(sessionId);
            }
        } catch (Exception e) {
            status = toStatusUnexpected(credential, sessionId, e);
        }
        return status;
    }//checkLogonStatus

    /**
     * logoff
     */
    public void logoff(UserCredential credential) {
        getLog().log(getInfoLogLevel(), "user requested logoff-", credential);
        SessionManager.instance().logoffSession(credential);
    }//logoff

    /**
     * Build the user specific url to the shared reports
     * @param userName_ignored currently ignored
     */
    public HolderUrlsStatus getKeyUrls(String userName_ignored) {
        KeyUrlList urls = new KeyUrlList();
        Status status;
        try {
            getLog().log(getInfoLogLevel(), "Enter getKeyUrls(",
                                            userName_ignored, ")");
            // The shared url is built from an administrative session, not a user session, which is
            // why no credential is checked.
            SessionScopeManager admin = getAdmin();
            PathHelper helper = new PathHelper(admin);
            CitationUrl sharedReportsUrl = helper.getWRSLegacySharedDir(false);
            // If there is no shared directory, the returned list is empty but the status is still
            // OK.
            if (sharedReportsUrl != null) {
                urls.addUrl("shared", sharedReportsUrl.toUrlStr());
            }
            status = toStatusOK("");
        } catch (Exception e) {
            status = toStatusUnexpected(null, null, e);
        }
        return new HolderUrlsStatus(status, urls);
    }//getKeyUrls

    /** return the name of the assoication prefix used by legacy EG, PC and
     * workspace.
     */
    public String getStandardAssociationPrefix() {
        return STANDARD_EG_ASSOCIATION_PREFIX;
    }//getStandardAssociationPrefix

    /**
     * Create a folder.
     * @param folderUrl
     * @return created folder url
     */
    public HolderUrlStatus createFolder(UserCredential credential,
                                        String folderUrl) {
        getLog().log(getInfoLogLevel(), "Enter createFolder(", folderUrl, ")");
        // Every user operation first checks logon without creating a session. A failed check
        // returns that status and a null payload.
        Status status = checkLogonStatus(credential);
        if (!status.isOk()) {
            return new HolderUrlStatus(status, null);
        }
        CitationUrl citationFolderUrl = null;
        try {
            SessionScopeManager session = getSession(credential);
            verifyCreateReportPermission(session);
            CitationRepositoryInterface repos =
                                AdapterFactory.getRepository(session);
            // Passing true to getDirectory asks for the folder to be created, whereas getFolder
            // below passes false and only looks it up.
            CitationDirectoryInterface folder =
                                repos.getDirectory(folderUrl, true);
            citationFolderUrl = folder.getCitationUrl();
        } catch (Exception e) {
            status = toStatusUnexpected(credential, null, e);
        }
        return new HolderUrlStatus(status, citationFolderUrl);
    }//createFolder

    /**
     * Create file in given folder and upload bytes to its main content.
     * @param folderUrl
     * @param fileName
     * @param options bit 1 set replaces an existing file
     * @param mainContent the bytes to write to the main content
     * of the file.
     * @return created file url
     */
    public HolderUrlStatus createFile(UserCredential credential,
                            String folderUrl, String fileName,
                            int options, Attachment mainContent) {
        getLog().log(getInfoLogLevel(), "Enter createFile(", folderUrl,
                ", ", fileName, ")");
        Status status = checkLogonStatus(credential);
        if (!status.isOk()) {
            return new HolderUrlStatus(status, null);
        }
        CitationUrl fileUrl = null;
        try {
            SessionScopeManager session = getSession(credential);
            verifyCreateReportPermission(session);
            CitationDirectoryInterface folder = getFolder(session, folderUrl);
            // Only bit 1 is read. Any other bits in options are ignored.
            boolean overwrite = (options & 1) == 1;
            CitationFileInterface file =
                            folder.createFile(fileName, overwrite);
            fileUrl = file.getCitationUrl();
            // The file is created before its content is uploaded. If the upload fails, the file
            // may remain and its url is still returned alongside the error status.
            uploadAttachment(mainContent, file.getOutputStream());
        } catch (Exception e) {
            status = toStatusUnexpected(credential, null, e);
        }
        return new HolderUrlStatus(status, fileUrl);
    }//createFile

    /**
     * Get the file metadata for given file url.
     * @param fileUrl
     * @return the file metadata
     */
    public HolderMetadataStatus getFileMetadata(UserCredential credential,
                                    String fileUrl) {
        getLog().log(getInfoLogLevel(), "Enter getMetadata(", fileUrl, ")");
        Status status = checkLogonStatus(credential);
        if (!status.isOk()) {
            return new HolderMetadataStatus(status, null);
        }
        FileMetadata metadata = null;
        try {
            SessionScopeManager session = getSession(credential);
            CitationRepositoryInterface repos =
                                AdapterFactory.getRepository(session);
            CitationFileInterface reposFile = repos.getFile(fileUrl);
            ReportDescription desc = reposFile.getReportDescription();
            // The report description is copied into a transport object, so later changes to the
            // metadata do not reach the repository until setFileMetadata is called.
            metadata = new FileMetadata(desc.getDescription(), desc.getKeywordsCSV(), desc.isReadOnly());
        } catch (Exception e) {
            status = toStatusUnexpected(credential, null, e);
        }
        return new HolderMetadataStatus(status, metadata);
    }

    /**
     * Set the file metadata for given file url.
     * @param fileUrl
     * @param metadata
     */
    public Status setFileMetadata(UserCredential credential,
                                    String fileUrl,
                                    FileMetadata metadata) {
        getLog().log(getInfoLogLevel(), "Enter setMetadata(",
                                        fileUrl, "), ", metadata);
        Status status = checkLogonStatus(credential);
        if (!status.isOk()) {
            return status;
        }
        try {
            SessionScopeManager session = getSession(credential);
            verifyCreateReportPermission(session);
            CitationFileInterface reposFile =
                                getFileInternal(credential, fileUrl);
            // The current description is loaded and changed rather than replaced, so any field not
            // set here keeps its stored value.
            ReportDescription rd = reposFile.getReportDescription();
            rd.setReadOnly(metadata.isReadOnly());
            rd.setDescription(metadata.getDescription());
            rd.setKeywords(metadata.getKeywordsCSV());
            reposFile.updateMetadata(rd);
        } catch (Exception e) {
            status = toStatusUnexpected(credential, null, e);
        }
        return status;
    }

    /**
     * Download the file contents.
     * @param fileUrl
     * @return bytes of file
     */
    public HolderAttachmentStatus getFile(UserCredential credential,
                                          String fileUrl) {
        getLog().log(getInfoLogLevel(), "Enter getFile(", fileUrl, ")");
        Status status = checkLogonStatus(credential);
        if (!status.isOk()) {
            return new HolderAttachmentStatus(status, null);
        }
        Attachment results = null;
        try {
            CitationFileInterface reposFile =
                    getFileInternal(credential, fileUrl);
            // The input stream is passed to the Attachment unread, so the repository stream stays
            // open until the attachment is consumed.
            results = new Attachment(reposFile.getInputStream());
        } catch (Exception e) {
            status = toStatusUnexpected(credential, null, e);
        }
        return new HolderAttachmentStatus(status, results);
    }//getFile

    /** Upload given wrs attachment bytes to the stream and
     * then close the stream.
     */
    private void uploadAttachment(Attachment mainContent, OutputStream outputStream)
            throws IOException {
        CommonUtils.copyAndCloseOutput(mainContent.getIn(), outputStream);
    }//uploadAttachment

    /**
     * Delete the file or folder at the given url.
     *
     * @param url the url of the file to delete
     */
    public Status delete(UserCredential credential, String url) {
        getLog().log(getInfoLogLevel(), "Enter delete(", url, ")");
        Status status = checkLogonStatus(credential);
        if (!status.isOk()) {
            return status;
        }
        SessionScopeManager session = null;
        try {
            session = getSession(credential);
            verifyCreateReportPermission(session);
            CitationUrl urlToDelete = new CitationUrl(session, url);
            CitationRepositoryInterface repos =
                            AdapterFactory.getRepository(session);
            repos.delete(urlToDelete);
        } catch (Exception e) {
            status = toStatusUnexpected(credential, null, e);
        }
        return status;
    }//delete

    private void verifyCreateReportPermission(SessionScopeManager session)
            throws CitationRepositoryException {
        // A null session is treated as lacking the permission. Reason code 10 lets
        // toStatusUnexpected tell a missing capability (16) apart from other access failures (12).
        if (session == null || !isCreateReportAllowed(session)) {
            throw new CitationRepositoryException(
                        10,
                        "Need 'WRS Create Report' permission");
        }
    }//verifyCreateReportPermission

    private boolean isCreateReportAllowed(SessionScopeManager session) {
        return session.getCapabilities().isCreateReportAllowed();
    }//isCreateReportAllowed

    // associated files api:
    //   - addAssociatedFile()
    //   - commitAssociatedFiles
    //   - getAssociatedFile()
    //   - getAssociatedFileList()

    static private class AssociatedFilesInfo {
        /** the wrs report url associated with current create of cache set */
        CitationUrl _fileUrl;
        /** the assoc name associated with current create of cache set */
        String _associationName;
        /** the folder containing temp files to be uploaded to the cache */
        File _tmpFolder;

        public AssociatedFilesInfo(CitationUrl fileUrl,
                        String associationName, File tmpFolder) {
            // Each AssociatedFilesInfo is bound to one report url and one association name, and
            // this binding is what associatedFilesSetup compares against.
            super();
            _fileUrl = fileUrl;
            _associationName = associationName;
            _tmpFolder = tmpFolder;
        }//AssociatedFilesInfo ctor
    }//class AssociatedFilesInfo

    /**
     * Add given fileName and bytes to current add operation.
     * If this is the first call to add for the fileUrl and
     * associationName, then this method will create a pending
     * add operation. All files added must result from the same
     * associationName on the same report file url.
     * Client should call add file for each file of the
     * associatedFiles and then call commitAssociatedFiles.
     * @param credential
     * @param fileUrl
     * @param associationName
     * @param associatedFileName
     * @param content
     * @return any errors occurred
     */
    public Status addAssociatedFile(UserCredential credential,
                                    String fileUrl,
                                    String associationName,
                                    String associatedFileName,
                                    Attachment content) {
        getLog().log(getInfoLogLevel(), "Enter addAssociatedFile(",
                                        fileUrl, ", ", associationName, ", ",
                                        associatedFileName, ")");
        Status status = checkLogonStatus(credential);
        if (!status.isOk()) {
            return status;
        }

        try {
            SessionScopeManager session = getSession(credential);
            verifyCreateReportPermission(session);
            AssociatedFilesInfo associated =
                    associatedFilesSetup(session, fileUrl, associationName);
            File associatedFile = resolveInFolder(associated._tmpFolder, associatedFileName);
            // An existing file with the same name in the temp folder is overwritten, so adding the
            // same name twice keeps only the last content.
            OutputStream out = new FileOutputStream(associatedFile);
            CommonUtils.copyAndCloseOutput(content.getIn(), out);
        } catch (Exception e) {
            status = toStatusUnexpected(credential, null, e);
        }
        return status;
    }//addAssociatedFile

    /** Return the file of given name directly inside the given folder. */
    private static File resolveInFolder(File folder, String name)
            throws IOException {
        File base = folder.getCanonicalFile();
        // The name may contain path separators, so it is resolved against the canonical base
        // rather than joined by string concatenation.
        File resolved = new File(base, name).getCanonicalFile();
        // Canonicalizing both paths resolves ".." segments and symbolic links before the check, so
        // a name such as "../x" or "a/b" resolves to something whose parent is not the temp folder
        // and is rejected. Only a plain name directly inside the folder passes.
        if (!base.equals(resolved.getParentFile())) {
            throw new IOException("Invalid associated file name: " + name);
        }
        return resolved;
    }//resolveInFolder

    /**
     * The client must call this method or the associated files will not
     * be saved.
     * @param credential
     * @param fileUrl
     * @param associationName
     * @return any errors occurred
     */
    public Status commitAssociatedFiles(UserCredential credential,
                                        String fileUrl,
                                        String associationName) {
        getLog().log(getInfoLogLevel(), "Enter addAssociatedFile(",
                fileUrl, ", ", associationName, ")");
        Status status = checkLogonStatus(credential);
        if (!status.isOk()) {
            return status;
        }
        try {
            // get current AssociatedFileInfo,
            SessionScopeManager session = getSession(credential);
            verifyCreateReportPermission(session);
            AssociatedFilesInfo associated =
                    associatedFilesSetup(session, fileUrl, associationName);
            // listFiles() returns null if the temp folder is missing or cannot be read. The loop
            // below would then fail with a NullPointerException, which the catch reports as an
            // unexpected status.
            File[] pendingUpload = associated._tmpFolder.listFiles();
            Log log = session.getLog(this);
            if (log.willLog(getInfoLogLevel())) {
                log.log(getInfoLogLevel(), "Preparing to upload to cache(",
                        associationName, "), report(", fileUrl, ").");
                log.log(            Log.DEBUG,
                                    "Files to upload are: ", pendingUpload);
            }

            // upload the saved IO stream files to the cache
            CacheSetInterface cacheSet = getCacheSet(session, associated._fileUrl);

            // If this report already has a cache set with this name,
            // then remove the cache set, and start over.
            if (cacheSet.exists(associationName)) {
                // The existing cache set is deleted before the new one is created, so a failure
                // after this point leaves the report with no cache set under this name.
                String msg = L10N.getL10N(session).processFormat(
                                "wrs.facade.WebServiceRepos.deleteCacheSetWarn.fmt.txt",
                                associationName, fileUrl);

                log.log(Log.WARN, msg);
                cacheSet.get(associationName).delete();
            }

            // Each file is copied inside one create transaction. If a copy throws,
            // createTransactionEnd is skipped, and the temp folder and the session's pending info
            // are kept.
            CacheInterface cache = cacheSet.create(associationName, false);
            cache.createTransactionStart();

            for (int i = 0;  i < pendingUpload.length; i++) {
                File file = pendingUpload[i];
                String fname = file.getName();
                CacheItemInterface cacheItem = cache.create(fname);
                // copyAndCloseOutput closes the cache item stream. Nothing shown here closes the
                // FileInputStream.
                CommonUtils.copyAndCloseOutput(new FileInputStream(file), cacheItem.getOutputStream());
            }
            cache.createTransactionEnd();
            // clean up
            FileCleanup.getInstance().deleteSoon(associated._tmpFolder);
            session.setWebServiceAssocFileInfo(null);
            log.log(Log.DEBUG, "Upload completed");
        } catch (Exception e) {
            status = toStatusUnexpected(credential, null, e);
        }
        return status;
    }//commitAssociatedFiles

    /**
     * Get the list of associated file names.
     * @param fileUrl
     * @param associationName
     * @return the names of the associated files
     */
    public HolderListStatus getAssociatedFileList(UserCredential credential,
                                    String fileUrl, String associationName) {
        getLog().log(getInfoLogLevel(), "Enter getAssociatedFileList(",
                                        fileUrl, ", ", associationName, ")");
        Status status = checkLogonStatus(credential);
        if (!status.isOk()) {
            return new HolderListStatus(status, null);
        }
        List cacheItemNames = null;
        try {
            SessionScopeManager session = getSession(credential);
            CitationUrl url = new CitationUrl(session, fileUrl);
            CacheSetInterface cacheSet = getCacheSet(session, url);
            // If the association name does not exist, the failure is reported as an unexpected
            // status with a null list.
            CacheInterface cache = cacheSet.get(associationName);
            List cacheItems = cache.list(null);
            cacheItemNames = new ArrayList(cacheItems.size());
            for (Iterator iter = cacheItems.iterator(); iter.hasNext();) {
                CacheItemInterface cacheItem = (CacheItemInterface) iter.next();
                cacheItemNames.add(cacheItem.getName());
            }
        } catch (Exception e) {
            status = toStatusUnexpected(credential, null, e);
        }
        return new HolderListStatus(status, cacheItemNames);
    }//getAssociatedFileList

    /**
     * Get the contents of the given associated file.
     * @param credential
     * @param fileUrl
     * @param associationName
     * @param associatedFileName
     * @return file content
     */
    public HolderAttachmentStatus getAssociatedFile(UserCredential credential,
                                    String fileUrl,
                                    String associationName,
                                    String associatedFileName) {
        getLog().log(getInfoLogLevel(), "Enter getAssociatedFile(",
                                fileUrl, ", ", associationName, ", ",
                                associatedFileName, ")");
        Status status = checkLogonStatus(credential);
        if (!status.isOk()) {
            return new HolderAttachmentStatus(status, null);
        }
        Attachment attachment = null;
        try {
            SessionScopeManager session = getSession(credential);
            CitationUrl url = new CitationUrl(session, fileUrl);
            CacheSetInterface cacheSet = getCacheSet(session, url);
            CacheInterface cache = cacheSet.get(associationName);
            CacheItemInterface cacheItem = cache.get(associatedFileName);
            InputStream in = cacheItem.getInputStream();
            attachment = new Attachment(in);
        } catch (Exception e) {
            status = toStatusUnexpected(credential, null, e);
        }
        return new HolderAttachmentStatus(status, attachment);
    }//getAssociatedFile

    /** get the cache set associated with the file url*/
    private CacheSetInterface getCacheSet(SessionScopeManager session,
                            CitationUrl url)
            throws CitationRepositoryException, RepositoryException {
        CitationRepositoryInterface repos = AdapterFactory.getRepository(session);
        CitationFileInterface file = repos.getFile(url);
        return file.getImpl().getCacheSetInterface();
    }//getCacheSet

    /** A counter for the next folder name for the associated files */
    private int _nextAssocFolderNum = 1;

    /** setup for saving associated files for an add operation. */
    private AssociatedFilesInfo associatedFilesSetup(SessionScopeManager session,
                            String fileUrl,
                            String associationName)
        throws CitationRepositoryException, IOException {
        // Only one pending associated-file add exists per session. Every addAssociatedFile call
        // and the commit call must name the same report url and association name, or the pending
        // state is discarded.
        AssociatedFilesInfo associated = (AssociatedFilesInfo)
                                        session.getWebServiceAssocFileInfo();
        if (associated == null) {
            CitationUrl url = new CitationUrl(session, fileUrl);
            CitationRepositoryInterface repos = AdapterFactory.getRepository(session);
            CitationFileInterface file = repos.getFile(url);
            // Write access is checked once, when the add operation is created, not on each later
            // add. Reason code 10 is turned into a permission status by toStatusUnexpected.
            if (!file.canWrite()) {
                throw new CitationRepositoryException(
                        10, fileUrl);
            }
            // The counter is shared by every session through the singleton and is incremented
            // without synchronization. Concurrent setups can therefore produce the same suffix, so
            // the folder name's uniqueness rests on what newTemporaryFolder does with it.
            File tmpFolder = FileCleanup.getInstance().newTemporaryFolder(
                        session, 0,
                        associationName + _nextAssocFolderNum++, true);
            associated = new AssociatedFilesInfo(url, associationName, tmpFolder);
            session.setWebServiceAssocFileInfo(associated);
        } else if (!associated._fileUrl.equalsMe(fileUrl) ||
                    !associated._associationName.equals(associationName)) {
            // something's wrong with the wrsClient!
            String msg = L10N.getL10N(session).processFormat(
                    "wrs.facade.WebServiceRepos.associatedFileUploadError.fmt.txt",
                    associated);
            session.getLog(this).log(Log.ERROR, msg);
            session.setWebServiceAssocFileInfo(null);
            // After a mismatch the pending info is cleared first, so this recursive call takes the
            // null branch and starts a fresh add operation. It recurses at most once. Files
            // already written to the old temp folder are not carried over to the new one.
            associated = associatedFilesSetup(session, fileUrl, associationName);
        }
        return associated;
    }//associatedFilesSetup

    // Calls 'downloadWithDataBegin()' followed by 'downloadWithDataPickup()'
    // until the download request either completed or the pickup
    // intervals ran out.
    public HolderDownloadStatus downloadWithDataSynchronous(UserCredential credential,
                                                            String fileUrl,
                                                            String promptData) {
        Time renderTime = new Time("report render time");
        Log log = getLog();

        // This is checked before beginOperation, so a rejected call never leaves an operation
        // open. The exception is thrown to the caller instead of being returned as a Status.
        if ( this.ABORT_NEW_SYNCHRONOUS_METHOD ) {
            IllegalStateException ise = new IllegalStateException("configuration rejects new method "
                                                               + "downloadReportSynchronously(), use older API");
            log.log(Log.DEBUG,ise);
            throw ise;
        }

        // beginOperation and endOperation bracket the whole begin and pickup sequence. The finally
        // block ends the operation even when begin, pickup or logging throws.
        SessionManager.instance().beginOperation(credential);
        HolderDownloadStatus rval;
        try {
            rval = downloadWithDataBegin(credential,fileUrl,promptData);

            debugDelayDownload(fileUrl);

            // The loop keeps polling while the status code is 100, which means still running, for
            // at most NUM_PICKUP_INTERVALS pickups. With the defaults, 12 pickups of 300 s each
            // allow up to 3600 s of waiting after begin, plus any debug delay.
            for (int i=0; rval.getStatus().getStatusCode() == Status.STATUS_WARN_TASK_NOT_COMPLETE && i < NUM_PICKUP_INTERVALS; ++i) {
                rval = downloadWithDataPickup(credential,rval.getTaskId(),PICKUP_INTERVAL_SEC);
                if ( log.willLog(getInfoLogLevel()) ) {
                    // This repeats the loop condition for the next iteration so the log says
                    // whether another pickup will follow.
                    String continueToWait = (( rval.getStatus().getStatusCode() == Status.STATUS_WARN_TASK_NOT_COMPLETE && i+1 < NUM_PICKUP_INTERVALS) ? "continuing to wait" : "will return");
                    log.log(getInfoLogLevel(), "report download (",fileUrl,") ",continueToWait," status ",rval.getStatus());
                }
            }
            log.log(Log.DEBUG, renderTime);

        } finally {
            SessionManager.instance().endOperation(credential);
        }
        return rval;
    }

    /** A debug/testing hook that sleep the new synchronous connection download.
     */
    private void debugDelayDownload(String fileUrl) {
        if ( DEBUG_DELAY_SYNC_DOWNLOAD_SEC > 0 ) {
            Log log = getLog();
            log.log(Log.WARN,
                        "SPECIAL DEBUG DELAY OF ("+DEBUG_DELAY_SYNC_DOWNLOAD_SEC+") sec begins (" + fileUrl + ")...");
            try {
                TimeUnit.SECONDS.sleep(DEBUG_DELAY_SYNC_DOWNLOAD_SEC);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so that later blocking calls still see the
                // interrupt. The download itself continues.
                Thread.currentThread().interrupt();
            }
            log.log(Log.WARN,"... debug delay ends, proceeding");
        }
    }

    /**
     * Begins the download of a WRS report with dynamic prompt data.
     * Clients should subsequently call
     * {@link #downloadWithDataPickup(UserCredential, String, int)} to get
     * status and the download when ready.
     *
     * @param credential valid credential with a session id after successful logon.
     * @param fileUrl the report fileUrl to be downloaded
     * @param promptData string with the dynamic prompt data XML.
     * @return a HolderDownloadStatus object holding the Status and the task id.
     * @see #downloadWithDataPickup
     */
   public HolderDownloadStatus downloadWithDataBegin(UserCredential credential,
                                                      String fileUrl,
                                                      String promptData) {
        Log log = getLog();
        log.log(getInfoLogLevel(), "Enter downloadWithDataBegin(", credential,
                                        "), ", fileUrl, "), ", promptData, ")");
        Status status = checkLogonStatus(credential);
        if (!status.isOk()) {
            return new HolderDownloadStatus(status, null);
        }
        SessionScopeManager session;
        try {
            // A logon failure here returns at once, before a download manager is created for the
            // session.
            session = getSession(credential);
        } catch (CitationLogonException e) {
            return new HolderDownloadStatus(toStatusUnexpected(credential, "", e), null);
        }
        DownloadMgr downloadMgr = getDownloadMgr(session);
        HolderDownloadStatus rval;
        try {
            rval = downloadMgr.beginDownload(credential, fileUrl, promptData);
        } catch (Exception e) {
            status = toStatusUnexpected(credential, "", e);
            rval = new HolderDownloadStatus(status, null);
        }
        log.log(getInfoLogLevel(), "DEBUG - --> downloadWithDataBegin() Returning (", rval, ")");
        return rval;
    }//downloadWithDataBegin()

    private DownloadMgr getDownloadMgr(SessionScopeManager session) {
        DownloadMgr rval =
                        (DownloadMgr) session.getWebServicesDownloadMgr();
        // One DownloadMgr is created lazily for each session and then reused, so the task id from
        // begin can be picked up by later calls on the same session.
        if (rval == null) {
            rval = new DownloadMgr(session);
            session.setWebServicesDownloadMgr(rval);
        }
        return rval;
    }//getDownloadMgr

    /**
     * Picks up the result of an earlier
     * {@link #downloadWithDataBegin(UserCredential, String, String) downloadWithDataBegin()} call,
     * waiting at most the given number of seconds.
     *
     * @param credential valid credential with session id coming from earlier downloaddWithDataBegin call
     * @param claimTicket the task id returned by downloadWithDataBegin()
     * @param maxWaitSec the longest time to wait for the result
     * @return A HolderDownloadStatus object holding the Status and,
     * if the download completed, the Attachment.
     *
     * @see #downloadWithDataBegin
     */
    public HolderDownloadStatus downloadWithDataPickup(UserCredential credential,
                         String claimTicket,
                         int maxWaitSec) {
        Log log = getLog();
        log.log(getInfoLogLevel(), "Enter downloadWithDataPickup(",
                                    credential, "), ", claimTicket,
                                    "), ", maxWaitSec, ")");
        Status status = checkLogonStatus(credential);
        if (!status.isOk()) {
            return new HolderDownloadStatus(status, null);
        }
        SessionScopeManager session;
        try {
            session = getSession(credential);
        } catch (CitationLogonException e) {
            return new HolderDownloadStatus(toStatusUnexpected(credential, "", e), null);
        }
        DownloadMgr downloadMgr = getDownloadMgr(session);
        HolderDownloadStatus rval;
        try {
            rval = downloadMgr.waitForResult(credential, claimTicket, maxWaitSec);
        } catch (Exception e) {
            status = toStatusUnexpected(credential, "", e);
            rval = new HolderDownloadStatus(status, null);
        }
        log.log(getInfoLogLevel(), "DEBUG - <-- downloadWithDataPickup() Returning (", rval, ")");
        return rval;
    }//downloadWithDataPickup

    /** Return Status with status OK with given session */
    Status toStatusOK(String updatedSessionId) {
        return new Status(updatedSessionId, Status.STATUS_OK, null);
    }//toStatusOK

    /** Return Status for given Exception */
    Status toStatusUnexpected(UserCredential credential,
                              String sessionId, Exception e) {
        int statusCode;
        // Status mapping: logon failure gives 11, repository reason 10 gives 12, or 16 when the
        // session lacks the create-report capability, reason 4 gives 14, other repository errors
        // give 13, repository-not-found gives 15, and anything else gives 10.
        if (e instanceof CitationLogonException) {
            statusCode = Status.STATUS_ERROR_LOGON_FAILURE;
        } else if (e instanceof CitationRepositoryException) {
            CitationRepositoryException cre = (CitationRepositoryException)e;
            if (cre.getReasonCode() == CitationRepositoryException.NO_PERMISSION) {
                statusCode = Status.STATUS_ERROR_PERMISSION;
                // decide further on WRS Create Report Capability
                try {
                    // The permission lookup may itself fail, for example when the session is gone.
                    // That failure is swallowed so the code stays 12.
                    SessionScopeManager session = getSession(credential);
                    if (session != null && !isCreateReportAllowed(session)) {
                        statusCode = Status.STATUS_ERROR_WRS_ROLE_DENY;
                    }
                } catch (Exception e2) {
                    ;//ignore
                }

            } else if (cre.getReasonCode() == CitationRepositoryException.ALREADY_EXISTS) {
                statusCode = Status.STATUS_ERROR_REPOSITORY_ALREADY_EXISTS;
            } else {
                statusCode = Status.STATUS_ERROR_REPOSITORY_FAILURE;
            }
        } else if (e instanceof RepositoryException) {
            if (e instanceof RepositoryNotFoundException) {
                statusCode = Status.STATUS_ERROR_MISSING;
            } else {
                statusCode = Status.STATUS_ERROR_REPOSITORY_FAILURE;
            }
        } else {
            statusCode = Status.STATUS_ERROR_UNEXPECTED;
        }
        String errorStr = e.toString();
        // An empty or missing session id falls back to the credential's id, which may be null if
        // the credential is null.
        if (CommonUtils.isEmpty(sessionId)) {
            sessionId = getSessionId(credential);
        }
        Status rval = new Status(sessionId, statusCode, errorStr);
        rval.setException(e);
        Log log = getLog();
        log.log(Log.WARN, rval);
        // dump the stack trace
        log.log(getInfoLogLevel(), rval.getException());
        return rval;
    }//toStatusUnexpected

    /** Return the SessionScopeManager for given credential. */
    private SessionScopeManager getSession(UserCredential credential)
        throws CitationLogonException
    {
        return SessionManager.instance().getSession(credential);
    }//getSession

    private String getSessionId(UserCredential credential) {
        return credential == null ? null : credential.getSessionId();
    }//getSessionid

    /** Get an administrative session. */
    private SessionScopeManager getAdmin()
            throws CitationLogonException {
        return MultiSessionManager.instance().getSessionForMetadataWrite();
    }//getAdmin

    /** Return the folder for the folderUrl with given credential */
    private CitationDirectoryInterface getFolder(SessionScopeManager session,
                                                String folderUrl)
            throws CitationRepositoryException {
        CitationRepositoryInterface repos =
                                AdapterFactory.getRepository(session);
        CitationDirectoryInterface folder =
                                repos.getDirectory(folderUrl, false);
        return folder;
    }//getFolder

    /** Return the file for the fileUrl with given credential.
     */
    private CitationFileInterface getFileInternal(UserCredential credential,
                                        String fileUrl)
            throws CitationLogonException, CitationRepositoryException {
        SessionScopeManager session = getSession(credential);
        CitationRepositoryInterface repos =
                                AdapterFactory.getRepository(session);
        return repos.getFile(fileUrl);
    }//getFileInternal

    /**
     * Lazy creation of Log.
     * @return {@link SessionScopeManager#getLogWOSession(Object)}
     */
    private Log getLog() {
        // Initialization is lazy and unsynchronized. Two threads may each create a Log, and the
        // later assignment wins.
        if (_log == null) {
            _log = SessionScopeManager.getLogWOSession(this);
        }
        return _log;
    }//getLog

    private int getInfoLogLevel() {
        return LOG_AS_WARN ? Log.WARN :
                             Log.INFO;
    }//getInfoLogLevel
}//class WebServiceRepos
