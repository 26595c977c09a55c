/*
 * Adapts the report repository and a metadata service to the citation repository API. Lookups
 * check a per-repository entry cache first, then ask the report repository, with a home-folder
 * shortcut when the boost property is on, and wrap what they find in RRBased citation entries.
 * Stored processes take a separate path in rename, copy, move and delete, through a
 * MetadataBasedReposOperation built for each call. Rename, copy and move check for batch-save
 * conflicts, do the repository work, then publish a RepositoryChangeData through updateCaches and
 * log the action; rename and copy do their work under getLock(). The list forms of copy, move and
 * delete run the single-item method for each URL while holding that lock, and gather failures into
 * one CitationRepositoryMultiException.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryDuplicateNameException;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.report.repository.UrlChangeCode;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Repository implementation backed by the report repository.
 * <p>
 * Stored processes are handled through metadata based operations.
 */
class RRBasedCitationRepository extends BaseRepository {
    
    /**
     * Read once when the class loads and defaults to true; when on, askReposForEntry and
     * askReposForDirectory try the HomeFolderHelper lookups before the plain path lookup.
     */
    private static final boolean HOME_FOLDER_PERFORMANCE_BOOST
        = PropertyHelper.getPropertyAsBool("wrs.repository.homeFolderPerformanceBoost", true);

    /**
     * Only the session manager is used here: the server it resolves supplies the name handed to
     * BaseRepository along with that session manager.
     */
    RRBasedCitationRepository(SessionScopeManager sessionManager, MultiReposMgr reposMgr) throws CitationRepositoryException {
        super(Server.getServer(sessionManager).getServerName(), sessionManager);
    }
    
    public String toString() {
        // The capacity of 200 only sizes the buffer; the text is the fixed prefix followed by the
        // session manager's own string form.
        StringBuffer rval = new StringBuffer(200);
        rval.append("WRS Repository for: ").append(getSessionManager());
        return rval.toString();
    }
    
    /**
     * Provides access to a report file
     * 
     * @param url path to the report file
     * @return The requested file
     * @throws CitationRepositoryException path expression is malformed or
     *         the file is otherwise not available.
     */
    public CitationFileInterface getFile(CitationUrl url)
            throws CitationRepositoryException {
        ensure92Url(url);
        throwIfCancelled("getFile");
        // The cache check and the cache fill share getLock(), so two threads that miss on the same
        // URL do not both build and store a file; the stored object is returned to later callers
        // of the same URL.
        synchronized (getLock()) {
            CitationFileInterface rval;
            try {
                rval = getEntryCache().getFile(url);
                if (rval==null) {
                    rval = new RRBasedCitationFile(this, url, false);
                    getEntryCache().setEntry(url, rval);
                }
            } catch (CitationRepositoryException e) {
                // A NOT_FOUND failure publishes a local-only change event for the URL so the
                // caches drop what they hold about it, and the original exception is still
                // rethrown.
                if (e.getReasonCode()==CitationRepositoryException.NOT_FOUND) {
                    RepositoryChangeData event = new RepositoryChangeData(url, true, 1, getSessionNum());
                    event.setLocalEventOnly(true);
                    updateCaches(event);
                }
                throw e;
            }
            return rval;
        }
    }
    
    public CitationFileInterface getFileIgnoreCache(CitationUrl url)
        throws CitationRepositoryException {
        ensure92Url(url);
        // Drops the cached entry and asks the report repository to refresh its own entry for the
        // path with the DELETE change code; any failure there is ignored, and getFile then
        // rebuilds and recaches the file.
        getEntryCache().remove(url);
        try {
            Repository reposImpl = getRealReportRepository(url);
            reposImpl.refreshPathUrl(url.toPathUrl(), UrlChangeCode.DELETE);
        }
        catch(Exception ignore) {
        }
        return getFile(url);
    }

    public CitationFileInterface getFileLightImpl(CitationUrl url, String metadataKey)
            throws CitationRepositoryException {
        ensure92Url(url);
        // Builds a lightweight metadata-backed file without touching the entry cache or the report
        // repository.
        return new MetadataLightCitationFile(getSessionManager(), url, metadataKey);
    }
    
    public CitationFileInterface getFileLightImpl(NameAndInfo browseMetadata)
            throws CitationRepositoryException {
        return new MetadataLightCitationFile(getSessionManager(), browseMetadata);
    }
    
    public CitationFileInterface getFileLightImpl(String metadataKey)
    throws CitationRepositoryException {
        // The key is resolved to a URL through UrlEntityKeyCache; an unknown key gives NOT_FOUND
        // with the key in the message, otherwise the URL-and-key overload builds the file.
        CitationUrl url = UrlEntityKeyCache.instance().getUrlFromKey(getSessionManager(), metadataKey);
        if(url==null) {
            throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, new StringBuffer().append("File for key: (").append(metadataKey).append(")").toString());
        }
        return getFileLightImpl(url, metadataKey);
    }
    
    
    public CitationUrl pathToCitationUrl(String path) throws CitationRepositoryException {
        return new CitationUrl(getSessionManager(), path);
    }

    
    public Repository getRealReportRepository(CitationUrl targetEntry)
                    throws CitationRepositoryException {
        // Delegates to the multi-repository manager, which picks the report repository that serves
        // the given URL.
        return getMultiReposMgr().getReportRepository(targetEntry);
    }
    
    private MetadataBasedReposOperation getMetadataBasedImpl(CitationUrl targetUrl)
            throws CitationRepositoryException {
        // A new operation object is built on each call around the information-service repository
        // that serves the target URL; rename, copy, move and delete use it for stored processes.
        OMIRepositoryInterface infoServiceRepos = MultiReposMgr.getMultiReposMgr(getSessionManager()).getInfoServiceRepository(targetUrl);
        MetadataBasedReposOperation rval = new MetadataBasedReposOperation(infoServiceRepos);
        return(rval);
    }

    /**
     * Rename a report or folder.  Fails if the entry does not exist,
     * or if the new name already exists in the parent folder.
     * 
     * @param srcUrl path of the entry to rename
     * @param newName new name of the entry
     * @throws CitationRepositoryException if the operation fails.
     */
    public CitationUrl rename(CitationUrl srcUrl, final String newName)
            throws CitationRepositoryException {
        ensure92Url(srcUrl);
        // Logging and the batch-save and open-report checks run before the lock is taken, so a
        // conflicting or open report aborts the rename before any repository work.
        getLog().log(Log.INFO, "RENAME of ", srcUrl, " to ", newName);
        getCreateDeleteLog().log(Log.INFO, "Rename ", srcUrl, " to ", newName);
        Util.verifyNoBatchSaveConflicts(srcUrl);
        Util.checkForOpenReport(srcUrl);

        boolean fileWasRenamed;
        CitationUrl rval;

        synchronized (getLock()) {
            try {
                RRBasedCitationEntry entry = (RRBasedCitationEntry) getEntry(srcUrl);
                
                // The new name may or may not include the extension; strip it when present.
                String newNameWOExtension  = newName;
                // The extension has no dot, so the extra -1 drops the dot as well: newName
                // "Sales.srx" with extension "srx" gives lastIndexOf 6 and substring(0, 5), which
                // is "Sales".
                String extension = srcUrl.getFileNameExtensionOnly();
                if (!CommonUtils.isEmpty(extension) && newName.endsWith(extension)) {
                    newNameWOExtension = newName.substring(0, newName.lastIndexOf(extension)-1);
                }
                
                EntryInterface srcEntry = entry.getImpl();
                CitationDirectoryInterface srcParent = entry.getParent();
                
                // The full new name is checked against the parent's entries ignoring case; the
                // name without extension is used only by the folder collision check, which runs
                // here because the flag is true.
                checkMoveCopyRenameOperation(srcParent, newName, newNameWOExtension, true, srcUrl);

                // Stored processes are renamed through metadata and count as files for the change
                // event; other entries need write permission, and folders must also pass the
                // structural rename check.
                if (srcUrl.isStoredProcess()) {
                    fileWasRenamed = true;
                    rval = getMetadataBasedImpl(srcUrl).rename(srcUrl, newName);
                }
                else {
                    entry.verifyWritePermission();
                    fileWasRenamed = entry.isFile();
                    if (!fileWasRenamed && (entry instanceof RRBasedCitationDirectory)) {
                        ((RRBasedCitationDirectory) entry).verifyRenameMoveFolderStructurallyAllowed();
                    }
                    // The real entry is renamed first and the cached wrapper's name is updated
                    // only afterwards, so a repository failure leaves the wrapper's name
                    // unchanged.
                    srcEntry.renameTo(newName);
                    entry.setName(newName);
                    rval = new CitationUrl(srcUrl.getParent(), newName);
                }
                ((RRBasedCitationDirectory) srcParent).flushEntryNamesLCCache();
            } catch (RepositoryDuplicateNameException e) {
                // Duplicate names become ALREADY_EXISTS and any other repository failure becomes
                // OPERATION_FAILED; on success the parent's lower-case name cache was flushed in
                // both branches, so later case-insensitive checks see the new name.
                throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS, e, "");
            } catch (RepositoryException re) {
                throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, re, "unexpected failure in rename");
            }
        }
        
        // The change event and the action log are issued after the lock is released; the event
        // carries the old URL, the unchanged parent as destination folder and the renamed URL.
        final RepositoryChangeData change = new RepositoryChangeData(srcUrl, fileWasRenamed, 2, getSessionNum());
        change.setMoveDestDirUrl(srcUrl.getParent());
        change.setMoveDestUrl(rval);
        updateCaches(change);
        KeyUserActionLog.instance().logReportOperation(getSessionManager(), srcUrl, rval, 8);
        return rval;
    }

    /**
     * Shared by the single-copy methods: destUrl is the given folder for copy(url, folder), the
     * description's parent for copy(url, description) and the description's full URL for
     * copyWithoutCache; destFileDescOrNull is null only for the first.
     */
    private CitationUrl _internalCopy(CitationUrl srcUrl, CitationUrl destUrl,
            ReportDescription destFileDescOrNull, boolean copyWithoutCache) 
    throws CitationRepositoryException {
        
        ensure92Url(srcUrl);
        ensure92Url(destUrl);
        
        getLog().log(Log.INFO, "COPY of ", srcUrl, " to ", destUrl);
        getCreateDeleteLog().log(Log.INFO, "Copy ", srcUrl, " to ", destUrl);
        // Only the destination is checked for batch-save conflicts, since the source is only read.
        Util.verifyNoBatchSaveConflicts(destUrl);

        boolean fileWasCopied;
        CitationUrl rval;
        synchronized (getLock()) {
            // When the destination is the source's own folder or the source itself, a free name is
            // chosen by calcCopyInPlaceDest and the collision check is skipped.
            if (isCopyInPlaceScenario(srcUrl, destUrl)) {
                destUrl = calcCopyInPlaceDest(srcUrl);
            } else {
                try {
                    // A destination that does not exist yet is fine here, so only NOT_FOUND is
                    // swallowed; if it is a folder, it must not already hold the source's file
                    // name, ignoring case.
                    CitationEntryInterface destEntry = getEntry(destUrl);
                    if (destEntry.isDirectory()) {
                        CitationDirectoryInterface destDir = (CitationDirectoryInterface) destEntry;
                        checkMoveCopyRenameOperation(srcUrl, destDir, false);
                    }
                } catch  (CitationRepositoryException cre) {
                    if (cre.getReasonCode() != CitationRepositoryException.NOT_FOUND) {
                        throw cre;
                    }
                }
            }
            
            if (srcUrl.isStoredProcess()) {
                fileWasCopied = true;
                rval = getMetadataBasedImpl(srcUrl).copy(srcUrl, destUrl);
            }
            else {
                try {
                    CitationEntryInterface mySrcEntry = getEntry(srcUrl);
                    EntryInterface realSrcEntry = mySrcEntry.getImpl();
                    // Folders are rejected with NEED_IMPL only after the stored-process branch, so
                    // this rule covers report-repository entries alone.
                    if (mySrcEntry.isDirectory()) {
                        throw new CitationRepositoryException(CitationRepositoryException.NEED_IMPL,
                                "copy is not implemented for folders");
                    }
                    fileWasCopied = true;
                    
                    // With a description, its URL replaces whatever destination was chosen above,
                    // including a copy-in-place name.
                    if (destFileDescOrNull!=null) {
                        destUrl = new CitationUrl(destFileDescOrNull, getSessionManager());
                    }
                    CitationEntryInterface myDestEntry = null;
                    EntryInterface realDestEntry = null;
                    // A failed lookup leaves both destination variables null, which is how a
                    // target that does not yet exist is detected below.
                    try {
                        myDestEntry = getEntry(destUrl);
                        realDestEntry = myDestEntry.getImpl();
                    } catch (CitationRepositoryException e) {
                    }
                    
                    CitationDirectoryInterface destDir;
                    // Three cases: no destination entry, so a new entry named by the URL's file
                    // name is created in its parent folder; a folder, used as is; or an existing
                    // file, which becomes the copy target and whose parent is the folder checked
                    // for permission.
                    if (realDestEntry==null) {
                        String destFName = destUrl.getFileName();
                        CitationUrl destDirUrl = destUrl.getParent();
                        
                        destDir = getDirectory(destDirUrl, false);
                        
                        DirectoryInterface realDestDir = (DirectoryInterface) destDir.getImpl();
                        realDestEntry = realDestDir.createEntry(destFName);
                    } else if (myDestEntry.isDirectory()) {
                        destDir = (CitationDirectoryInterface) myDestEntry;
                    } else {
                        destDir = myDestEntry.getParent();
                    }
                    
                    // The folder permission is checked in every case before the copy call; without
                    // it the copy fails with NO_PERMISSION_DIR and a localized message.
                    if (!destDir.canModifyFolderContents())  {
                        String msg = getL10N().getString("wrs.model.repository.adapter.permissionDeniedFolder.txt");
                        throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_DIR, msg);
                    }

                    // copyWithoutCaches is used only when called from copyWithoutCache; the other
                    // overloads use copyTo.
                    if (copyWithoutCache) {
                        realSrcEntry.copyWithoutCaches(realDestEntry);
                    }
                    else {
                        realSrcEntry.copyTo(realDestEntry);
                    }

                    // The result comes from the real entry's location: a file target gives its own
                    // URL, while a folder target gets the source file name, or the description's
                    // real file name, appended, so a source named r copied onto folder B yields r
                    // inside B.
                    CitationUrl realDestEntryUrl = new CitationUrl(realDestEntry.getLocationUrl());
                    final CitationUrl rval2;
                    if(!realDestEntry.isDirectory()) {
                        rval2 = realDestEntryUrl;
                    }
                    else if (destFileDescOrNull==null) {
                        rval2 = new CitationUrl(realDestEntryUrl, srcUrl.getFileName());
                    } else {
                        rval2 = new CitationUrl(realDestEntryUrl, destFileDescOrNull.getRealFileName());
                    }
                    // getFile fetches or caches the wrapper for the new file, which the read-only
                    // and metadata steps below act on.
                    CitationFileInterface myDestFile = getFile(rval2);

                    // Check source security and target security.  If the source file
                    // is read-only, make the destination read-only as well when the
                    // destination description does not say otherwise.
                    ReportDescription srcDesc = ((CitationFileInterface)mySrcEntry).getReportDescription();
                    boolean srcIsReadOnly = srcDesc.isReadOnly();
                    // Read-only is carried over when the source is read-only and either no
                    // description is given or the description also asks for it; a copy that is
                    // already read-only gets setSecurity(2) instead of a metadata update.
                    if (srcIsReadOnly
                            && (destFileDescOrNull==null || destFileDescOrNull.isReadOnly())) {
                        ReportDescription destDesc = myDestFile.getReportDescription();
                        if (destDesc.isReadOnly()) {
                            myDestFile.setSecurity(2);
                        } else {
                            destDesc.setReadOnly(true);
                            myDestFile.updateMetadata(destDesc);
                        }
                    }

                    // The description's metadata is applied last, after the read-only step.
                    if (destFileDescOrNull!=null) {
                        myDestFile.updateMetadata(destFileDescOrNull);
                    }
                    // The cast expects getFile to have returned an RRBasedCitationFile, on which
                    // noteCreation is recorded for the new copy.
                    RRBasedCitationFile myRealDestEntry = (RRBasedCitationFile) myDestFile;
                    myRealDestEntry.noteCreation();

                    rval = rval2;
                    
                    
                } catch (RepositoryDuplicateNameException e) {
                    // Duplicate names map to ALREADY_EXISTS and other repository failures to
                    // OPERATION_FAILED, the same mapping used by rename and move.
                    throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS, e, "");
                } catch (RepositoryException e) {
                    throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "unexpected failure in copy");
                }
            }
        } // end sync block
        
        // The change event is built from the copy's URL, not the source's, because only the
        // destination changed.
        RepositoryChangeData change = new RepositoryChangeData(rval, fileWasCopied, 0, getSessionNum());
        updateCaches(change);
        KeyUserActionLog.instance().logReportOperation(getSessionManager(), srcUrl, rval, 7);
        return rval;
    }
    
    private boolean isCopyInPlaceScenario(CitationUrl srcUrl, CitationUrl destUrl) throws CitationRepositoryException {
        // A different folder, or a full file URL anywhere other than the source itself, counts as
        // a normal copy.
        return srcUrl.getParent().equals(destUrl) || srcUrl.equals(destUrl);
    }
    
    private CitationUrl calcCopyInPlaceDest(CitationUrl srcUrl) throws CitationRepositoryException{
        ensure92Url(srcUrl);
        Log log = getLog();
        CitationUrl parentUrl = srcUrl.getParent();
        CitationDirectoryInterface parentDir = getDirectory(parentUrl, false);
        // Only files are collected, with their extensions, and later matched exactly, so a folder
        // of the same name or a name differing only in case does not block a candidate.
        CitationFileInterface[] files = parentDir.getFiles();
        
        // Names already used in the parent folder
        Set fileNames = new HashSet(files.length+10);
        for (int i = 0; i < files.length; i++) {
            fileNames.add(files[i].getCitationUrl().getFileName());
        }
        String srcName = srcUrl.getFileNameWOExtension();
        String extension = srcUrl.getFileNameExtensionOnly();

        CitationUrl rval = null;
        L10N l10n = getL10N();
        // At most nine candidates, i from 1 to 9: the first uses the copyInPlace1 format with the
        // base name, the rest the copyInPlace2 format with the number and the base name.
        for (int i=1; i < 10; i++) {
            String candidateWOExtension;
            if (i==1) {
                candidateWOExtension = l10n.processFormat("wrs.model.repository.adapter.copyInPlace1.fmt.txt", srcName);
            } else {
                String num = log.toString(i);
                candidateWOExtension = l10n.processFormat("wrs.model.repository.adapter.copyInPlace2.fmt.txt", num, srcName);
            }
            // Each candidate base is cut to 56 characters before the dot and extension are added;
            // if all nine candidates are taken the copy fails with BAD_NAME.
            if (candidateWOExtension.length() > 56) {
                candidateWOExtension = candidateWOExtension.substring(0,56);
            }
            StringBuffer buf = new StringBuffer(candidateWOExtension.length() + 4);
            buf.append(candidateWOExtension);
            if (CommonUtils.isNotEmpty(extension)) {
                buf.append('.').append(extension);
            }
            String candidate = buf.toString();
            if (!fileNames.contains(candidate)) {
                rval = new CitationUrl(parentUrl, candidate);
                break;
            }
        }
        
        if (rval==null) {
            throw new CitationRepositoryException(
                    CitationRepositoryException.BAD_NAME,
                    new StringBuffer().append("Too many copies of (").append(srcName).append(")").toString());
        }
        return rval;
    }
    

    private void checkMoveCopyRenameOperation(CitationUrl srcUrl,
            CitationDirectoryInterface destDir, boolean performFolderCollisionCheck)
    throws CitationRepositoryException {
        ensure92Url(srcUrl);
        // Both the full name and the name without extension come from the source URL, so copy and
        // move keep the source's name in the destination.
        checkMoveCopyRenameOperation(destDir, srcUrl.getFileName(),
                srcUrl.getFileNameWOExtension(),
                performFolderCollisionCheck, srcUrl);
    }

    private void checkMoveCopyRenameOperation(CitationDirectoryInterface destDir,
            String fullName, String nameWOExtension,
            boolean performFolderCollisionCheck, CitationUrl srcUrl)
    throws CitationRepositoryException {

        ensure92Url(srcUrl);
        // A null destination skips the existence check; the match ignores case, so an existing
        // "Report.srx" blocks "report.srx".
        if (destDir!=null && destDir.entryExistsIngoreCase(fullName)) {
            throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS, "");
        }

        // The folder collision check needs the source entry and applies only to folders, using the
        // name without extension; within this class only rename asks for it.
        if (performFolderCollisionCheck) {
            CitationEntryInterface srcEntry = getEntry(srcUrl);
            if (srcEntry.isDirectory()) {
                String directoryName = nameWOExtension;
                RRBasedCitationDirectory.executeFolderCollisionCheck(destDir, directoryName);
            }
        }
    }

    /**
     * Copies a report into the given destination.  Copying into the source's
     * own folder creates a renamed copy.  Folders can not be copied.
     *
     * @return the URL of the copy.
     */
    public CitationUrl copy(CitationUrl srcUrl, CitationUrl destDirUrl)
            throws CitationRepositoryException {
        // Copies with caching and no description; destDirUrl may also be the source's folder or
        // the source itself, which triggers copy-in-place naming.
        return _internalCopy(srcUrl, destDirUrl, null, false);
    }

    /**
     * Copies a report using destFileDesc to determine the path and
     * fully qualified target file name.  The description is applied
     * to the copy afterwards.
     *
     * @return the URL of the copy.
     */
    public CitationUrl copy(CitationUrl srcUrl, ReportDescription destFileDesc)
            throws CitationRepositoryException {
        ensure92Url(srcUrl);
        // The description's parent folder is passed on, so copy-in-place detection compares
        // against that folder, and inside _internalCopy the description's own URL then replaces
        // the destination.
        CitationUrl destUrl = new CitationUrl(destFileDesc, getSessionManager());
        Util.checkForOpenReport(destUrl);
        CitationUrl destDirUrl = destUrl.getParent();
        return _internalCopy(srcUrl, destDirUrl, destFileDesc, false);
    }

    /**
     * Attempts multi-file copy to a single folder.  Any failures that occur are
     * accumulated in the thrown exception's map.  The list of successes is set
     * into the thrown exception's successes property.  If no exceptions are
     * encountered, the list of resulting copy Urls is returned.
     *
     * @param srcUrls - a list of source CitationUrls to copy.
     * @param destDirUrl - a folder CitationUrl used as the destination.
     *
     * @return a list of CitationUrls that were copied to the destDirUrl.
     *
     * @throws CitationRepositoryException for non-select failures,
     *   CitationRepositoryMultiException for any failures encountered during this operation,
     *   where the 'key' into the exception's Map is the source Url.
     */
    public List copy(List srcUrls, CitationUrl destDirUrl)
    throws CitationRepositoryException, CitationRepositoryMultiException {
        // The destination must be a folder before any copy starts; otherwise ENTRY_WRONG_TYPE is
        // thrown and nothing is copied.
        ensure92Url(destDirUrl);
        List resultingUrls = new ArrayList(srcUrls.size());

        CitationRepositoryMultiException failures = null;
        // Each single copy takes getLock() again inside _internalCopy, which works because Java
        // monitors are reentrant; holding the lock across the loop keeps other holders of it out
        // until the batch ends.
        synchronized (getLock()) {
            CitationEntryInterface destEntry = getEntry(destDirUrl);
            if (!destEntry.isDirectory()) {
                throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE, "expecting folder");
            }

            for (Iterator iter = srcUrls.iterator(); iter.hasNext();) {
                CitationUrl srcUrl = (CitationUrl) iter.next();
                ensure92Url(srcUrl);
                try {
                    CitationUrl resultingUrl = copy(srcUrl, destDirUrl);
                    resultingUrls.add(resultingUrl);
                } catch (CitationRepositoryException e) {
                    if (failures == null) {
                        failures = new CitationRepositoryMultiException(srcUrl, e, "copy");
                    } else {
                        failures.addException(srcUrl, e);
                    }
                }
            }
        }
        // When anything failed, the successes go into the exception and nothing is returned, so
        // callers read partial results from the exception.
        if (failures != null) {
            failures.setSuccesses(resultingUrls);
            getLog().log(Log.INFO, "PARTIAL? success: Successes [", resultingUrls, "] FAILURES [", failures, "].");
            throw failures;
        }
        return resultingUrls;
    }

    // Copies a report to the location given by destFileDesc without using the repository caches.
    public CitationUrl copyWithoutCache(CitationUrl srcUrl, ReportDescription destFileDesc)
            throws CitationRepositoryException {
        ensure92Url(srcUrl);
        // Unlike copy(url, description), the description's full URL is passed, so copy-in-place
        // naming applies only when it equals the source URL or the source's folder.
        CitationUrl destUrl = new CitationUrl(destFileDesc.getUrl());
        ensure92Url(destUrl);
        Util.checkForOpenReport(destUrl);
        return _internalCopy(srcUrl, destUrl, destFileDesc, true);
    }

    /**
     * Moves a report from one location in the
     * managed content to another folder in the
     * managed content.  Folders can not be moved.
     */
    public CitationUrl move(CitationUrl srcUrl, CitationUrl destDirUrl)
            throws CitationRepositoryException {

        ensure92Url(srcUrl);
        ensure92Url(destDirUrl);

        getLog().log(Log.INFO, "MOVE of ", srcUrl, " to ", destDirUrl);
        getCreateDeleteLog().log(Log.INFO, "Move ", srcUrl, " to ", destDirUrl);
        // Both ends are checked for batch-save conflicts, but only the source for an open report.
        Util.verifyNoBatchSaveConflicts(srcUrl);
        Util.checkForOpenReport(srcUrl);
        Util.verifyNoBatchSaveConflicts(destDirUrl);
        
        boolean fileWasMoved;
        CitationUrl rval;
        
        try {
            // The single move takes no getLock() of its own; the list overload holds the lock
            // around each call.
            RRBasedCitationDirectory wrsDestDir = (RRBasedCitationDirectory) getDirectory(destDirUrl, false);
            // The collision check omits the folder check because folders are rejected below
            // anyway.
            checkMoveCopyRenameOperation(srcUrl, wrsDestDir, false);

            
            if (srcUrl.isStoredProcess()) {
                fileWasMoved = true;
                rval = getMetadataBasedImpl(srcUrl).move(srcUrl, destDirUrl);
            }
            else {
                RRBasedCitationEntry myEntry = (RRBasedCitationEntry) getEntry(srcUrl);
                if (myEntry.isDirectory()) {
                    throw new CitationRepositoryException(CitationRepositoryException.NEED_IMPL, "move is not implemented for folders");
                }
                // Write permission is needed on the entry, on its current folder and on the
                // destination folder.
                myEntry.verifyWritePermission();
                ((RRBasedCitationDirectory)myEntry.getParent()).verifyWriteMemberPermission();
    
                EntryInterface srcEntry = myEntry.getImpl();
                wrsDestDir.verifyWriteMemberPermission();
                DirectoryInterface destDir = (DirectoryInterface) wrsDestDir.getImpl();
                ((RRBasedCitationDirectory)myEntry.getParent()).flushEntryNamesLCCache();
                srcEntry.moveTo(destDir);
                myEntry.setRealEntry(srcEntry);
                // Points the cached wrapper at its new folder, so later calls that go through
                // getParent, such as delete and rename flushing the parent's name cache, reach the
                // destination folder.
                myEntry.setParent(wrsDestDir);     // important!
                fileWasMoved = myEntry.isFile();
                // The result keeps the source file name inside the destination folder.
                rval = new CitationUrl(destDirUrl, srcUrl.getFileName());
                wrsDestDir.flushEntryNamesLCCache();
            }
        } catch (RepositoryDuplicateNameException e) {
            throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS, e, "");
        } catch (RepositoryException e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "unexpected failure in move");
        }
        
        // Unlike copy, the event is built from the source URL and names both the destination
        // folder and the moved URL, so caches can update both places.
        RepositoryChangeData change = new RepositoryChangeData(srcUrl, fileWasMoved, 3, getSessionNum());
        change.setMoveDestDirUrl(destDirUrl);
        change.setMoveDestUrl(rval);
        updateCaches(change);
        KeyUserActionLog.instance().logReportOperation(getSessionManager(), srcUrl, rval, 6);
        return rval;
    }

    public List move(List srcUrls, CitationUrl destDirUrl)
        throws CitationRepositoryException, CitationRepositoryMultiException {
        
        // Follows the same pattern as the list copy: the destination must be a folder, failures
        // are gathered per source URL, and partial results travel in the thrown exception.
        ensure92Url(destDirUrl);
        List resultingUrls = new ArrayList(srcUrls.size());
        
        CitationRepositoryMultiException failures = null;
        synchronized (getLock()) {
            CitationEntryInterface destEntry = getEntry(destDirUrl);
            if (!destEntry.isDirectory()) {
                throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE, "expecting folder");
            }

            for(Iterator iter=srcUrls.iterator();iter.hasNext();) {
                CitationUrl srcUrl = (CitationUrl) iter.next();
                ensure92Url(srcUrl);
                try {
                    // Each single move repeats its own URL, conflict, open-report and permission
                    // checks for this URL.
                    CitationUrl resultingUrl = move(srcUrl, destDirUrl);
                    resultingUrls.add(resultingUrl);
                } catch (CitationRepositoryException e) {
                    if (failures==null) {
                        failures = new CitationRepositoryMultiException(srcUrl, e, "move");
                    } else {
                        failures.addException(srcUrl, e);
                    }
                }
            }
        }
        if (failures!=null) {
            failures.setSuccesses(resultingUrls);
            getLog().log(Log.INFO, "PARTIAL? success: Successes [", resultingUrls, "] FAILURES [", failures, "].");
            throw failures;
        }
        return resultingUrls;
    }
    
    
    /**
     * Deletes a report file or folder.
     *
     * Works for both regular files/dirs and for stored processes.
     * 
     * @param url path for the report or folder
     * @throws CitationRepositoryException if the delete fails
     */
    public void delete(CitationUrl url) throws CitationRepositoryException {
        ensure92Url(url);
        
        getLog().log(Log.INFO, "DELETE of ", url);
        getCreateDeleteLog().log(Log.INFO, "Move ", url);
        Util.verifyNoBatchSaveConflicts(url);
        
      // The open-report check runs before either branch, so an open report or stored process is
      // never deleted.
      Util.checkForOpenReport(url);
    
      // Stored processes are deleted through metadata and the caches are updated directly through
      // getRepos(), then the method returns.
      if (url.isStoredProcess()) {
        getMetadataBasedImpl(url).delete(url);
        getRepos().updateCaches(url, true, 1);
        return;
      }

      CitationEntryInterface entry = null;
      // A missing entry is silently ignored.
      try {
        // Any lookup failure, not only NOT_FOUND, leaves entry null, and the delete then does
        // nothing and reports no error.
        entry = getEntry(url);
      } catch (CitationRepositoryException ignore) {
      }
      // The parent's name cache is flushed before the entry deletes itself.
      if (entry != null) {
          ((RRBasedCitationDirectory)entry.getParent()).flushEntryNamesLCCache();
          entry.delete();
      }
    }
    
    /**
     * Attempts multi-delete operation.  Any failures that occur are
     * accumulated in the thrown exception's map.  The list of successes is set
     * into the thrown exception's successes property.
     *
     * @param urls - a list of CitationUrls to delete
     *
     * @return a list of CitationUrls that were deleted.
     *
     * @throws CitationRepositoryMultiException for any failures deleting each of the CitationUrls in the request list.
     */
    public List delete(List urls) throws CitationRepositoryException, CitationRepositoryMultiException {
        // Because delete(url) ignores entries it cannot look up, a URL that does not exist is
        // counted as deleted.
        List successfullyDeleted = new ArrayList(urls.size());
        CitationRepositoryMultiException failures = null;
        synchronized (getLock()) {
            for(Iterator iter=urls.iterator();iter.hasNext();) {
                CitationUrl url = (CitationUrl) iter.next();
                ensure92Url(url);
                try {
                    delete(url);
                    successfullyDeleted.add(url);
                } catch (CitationRepositoryException e) {
                    if (failures==null) {
                        failures = new CitationRepositoryMultiException(url, e, "delete");
                    } else {
                        failures.addException(url, e);
                    }
                }
            }
        }
        // When anything failed, the successes go into the exception and the exception is thrown
        // instead of returning the list.
        if (failures != null) {
            failures.setSuccesses(successfullyDeleted);
            getLog().log(Log.INFO, "PARTIAL? success: Successes [", successfullyDeleted, "] FAILURES [", failures, "].");
            throw failures;
        }
        return successfullyDeleted;
    }
    
    
    public CitationEntryInterface getEntry(CitationUrl url) throws CitationRepositoryException {
        ensure92Url(url);
        CitationEntryInterface rval;
        // The cache is read before the lock is taken, so cache hits never wait on it.
        rval = getEntryCache().getEntry(url);
        if (rval!=null) {
            return rval;
        }
        synchronized(getLock()) {
            try {
                // URLs with at most one component are handled as folders by getDirectory, which
                // builds the root object for them.
                if (url.getComponents().length <= 1) {
                    rval = getDirectory(url, false);
                } else {
                    EntryInterface entry = askReposForEntry(url);
                    // Only file wrappers are cached here; a folder wrapper built on this path is
                    // not stored, while getDirectory caches the folders it builds.
                    if (entry.isDirectory()) {
                        rval = new RRBasedCitationDirectory(this, url, (DirectoryInterface) entry);
                    } else {
                        rval = new RRBasedCitationFile(getSessionManager(), entry);
                        getEntryCache().setEntry(url, rval);
                    }
                }
            } catch (RepositoryNotFoundException e) {
                // RepositoryNotFoundException maps to NOT_FOUND, a CitationRepositoryException
                // passes through unchanged, and any other failure below is also reported as
                // NOT_FOUND with the URL in its message.
                throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, e, url.toUrlStr());
            } catch(CitationRepositoryException e) {
                throw e;
            } catch(Exception e) {
                throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, e, new StringBuffer().append("Could not get entry from report repository: ").append(url).toString());
            }
        }
        return rval;
    }
    
    public CitationDirectoryInterface getDirectory(CitationUrl url, boolean create) throws CitationRepositoryException {
        ensure92Url(url);
        throwIfCancelled("getDirectory");
        
        // The cache is checked with the URL as given, before it is retyped as a folder below.
        CitationDirectoryInterface rval = getEntryCache().getDirectory(url);
        if (rval!=null) {
            return rval;
        }
        
        // When the URL is not typed as a folder, the lookup and the cache entry below use a
        // folder-typed URL built from it.
        if(!url.isFolder()) {
          url = new CitationUrl(url);
          url.setTypeFolder();
        }
        
        synchronized(getLock()) {
            Log log = getLog();
            log.log(Log.DEBUG, " getDirectory(", url, ", ", create?Boolean.TRUE:Boolean.FALSE, ")");
            // On a cache miss, a URL with zero or one component gets a new RRBasedRootDirectory,
            // which is cached and returned without asking the repository.
            if (url.getComponents().length <= 1) {
                rval = new RRBasedRootDirectory(getSessionManager(), this);
                getEntryCache().setEntry(url, rval);
                return rval;
            }
            try {
                boolean created = false;
                DirectoryInterface realDir;
                try {
                    realDir = askReposForDirectory(url);
                log.log(Log.DEBUG, " SUCCESS: Found 'real' dir ", realDir);
                }
                catch(Exception e) {
                    // Without create, the lookup failure goes to the outer handlers:
                    // RepositoryNotFoundException becomes NOT_FOUND and other failures become
                    // OPERATION_FAILED.
                    if (!create) {
                        throw e;
                    }
                    //
                    // Attempt to create the directory in its parent - if that fails, fall back to
                    // ensuring the whole path.
                    //
                    Repository realReportRepository = getRealReportRepository(url);
                    // The parent is looked up without create; if that lookup or the one-level
                    // create fails, ensurePath builds every missing folder along the path.
                    try {
                        RRBasedCitationDirectory parentDir = (RRBasedCitationDirectory) getDirectory(url.getParent(), false);
                        realDir = ((DirectoryInterface)parentDir.getImpl()).createDirectory(url.getFileName());
                    }
                    catch(Exception got) {
                        log.log(Log.INFO, "Attempting Dir create: ", url);
                        realDir = realReportRepository.ensurePath(url.toPathUrl());
                    }
                    created = true;
                }
                rval = new RRBasedCitationDirectory(this, url, realDir);
                getEntryCache().setEntry(url, rval);
                // noteCreation runs only when this call created the folder, after the wrapper has
                // been cached.
                if (created) {
                    ((RRBasedCitationDirectory)rval).noteCreation();
                }
            } catch (RepositoryNotFoundException e) {
                throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, e, new StringBuffer().append("Could not get raw directory: ").append(url).toString());
            } catch(CitationRepositoryException e) {
                throw e;
            } catch(Exception e) {
                throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, new StringBuffer().append("Could not get raw directory: ").append(url).toString());
            }
        }
        return rval;
    }

    /**
     * Responsible for doing the actual ask logic for an entry.
     *
     * @param url the entry to find in the reports service's repository
     * @return the associated entry
     */
    private EntryInterface askReposForEntry(CitationUrl url) throws CitationRepositoryException, RepositoryException {
        ensure92Url(url);
        EntryInterface rval = null;
        Repository realReportRepository = getRealReportRepository(url);
        boolean okToDoNewStuff = HOME_FOLDER_PERFORMANCE_BOOST;
        if (okToDoNewStuff){
            HomeFolderHelper homeFolderHelper = getHomeFolderHelper();
            // In the home-folder area, a URL that is exactly a home-folder directory is answered
            // directly; otherwise the parent is resolved through the helper and the entry is read
            // from it by file name.
            if (homeFolderHelper.isHomeFolderArea(url)) {
                rval = homeFolderHelper.getIfPreciseHomeFolderDir(realReportRepository, url);
                if (rval == null) {
                    // Otherwise look the entry up in its parent directory.
                    DirectoryInterface parent =  homeFolderHelper.getMyFolderReposDirectory(realReportRepository, url.getParent());
                    rval =  parent.getEntry(url.getFileName());
                }
            }
        }
        // Outside the home area, with the property off, or when the helper path yields null, the
        // full path is looked up in the report repository.
        if (rval == null) {
             rval = getRealReportRepository(url).getEntry(url.toPathUrl());
        }
        return rval;
    }
    
    /**
     * Responsible for doing the actual ask logic for a directory.
     *
     * @param url the directory to find in the reports service's repository
     * @return the associated directory
     */
    private DirectoryInterface askReposForDirectory(CitationUrl url) throws CitationRepositoryException, RepositoryException {
        ensure92Url(url);
            
        DirectoryInterface rval = null;
        Repository realReportRepository = getRealReportRepository(url);
        boolean okToDoNewStuff = HOME_FOLDER_PERFORMANCE_BOOST;
        if (okToDoNewStuff){
            HomeFolderHelper homeFolderHelper = getHomeFolderHelper();
            // In the home-folder area the helper answers the directory lookup; a null result, or
            // any other URL, falls back to the plain path lookup.
            if (homeFolderHelper.isHomeFolderArea(url)) {
                rval = homeFolderHelper.getMyFolderReposDirectory(realReportRepository, url);
            }
        }
        if (rval == null) {
            rval = realReportRepository.getDirectory(url.toPathUrl());
        }
        return rval;
    }

    /**
     * Informs the caller whether the home folder has mapped content and
     * which top level folders have no mapped content.
     */
    public RepositoryHealthInfo getRepositoryHealthInfo() {
        // Each for(;;) body ends with break, so it runs once; the home-folder check logs any
        // failure and leaves the flag false.
        Server server = Server.getServer(getSessionManager());
        boolean homeFolderHasContent = false;
        for (;;) {
            try {
                // The home folder counts as having content only when its directory reports a
                // non-empty content location.
                FolderInterface myFolderInterface = server.getMyFolder(com.ralnoro.services.information.UserFolderType.MYFOLDER);
                CitationUrl url = new CitationUrl(myFolderInterface.getPathUrl());
                DirectoryInterface homeDirEntry = askReposForDirectory(url);
                String content = homeDirEntry.getContentLocation();
                if(CommonUtils.isNotEmpty(content)) {
                    homeFolderHasContent = true;
                }
            }
            catch(Exception gorp) {
                getLog().log(Log.ERROR, "Major failure, cannot get home folder.  Repository content mapping needs to be checked.", gorp);
            }
            break;
        }
        
        CitationUrl[] unmapped;
        for (;;) {
            try {
                CitationUrl[] topFolders = server.getTopLevelFolderUrls();
                List failedUrls = new ArrayList(0);
                // A top-level folder is listed as unmapped when its content location is empty or
                // its lookup throws; with three top folders where one has no content location, the
                // array holds that one URL.
                for (int i = 0; i < topFolders.length; i++) {
                    CitationUrl url = topFolders[i];
                    try {
                        DirectoryInterface aTopFolder = askReposForDirectory(url);
                        String content = aTopFolder.getContentLocation();
                        if(CommonUtils.isEmpty(content)) {
                            failedUrls.add(url);
                        }
                    }
                    catch(Exception gorp) {
                        failedUrls.add(url);
                        getLog().log(Log.INFO, gorp);
                    }
                }
                unmapped = new CitationUrl[failedUrls.size()];
                unmapped = (CitationUrl[]) failedUrls.toArray(unmapped);
            } catch(Exception gorp) {
                unmapped = null;
            }
            break;
        }
        
        return new RepositoryHealthInfo(homeFolderHasContent, unmapped);
    }

}
