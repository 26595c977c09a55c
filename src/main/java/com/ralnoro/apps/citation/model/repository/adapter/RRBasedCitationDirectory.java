/*
 * Implements a repository folder on top of the report repository's DirectoryInterface. Lookups by
 * name build a child url from this folder's url and go through the repository, while
 * getDirectories and getFiles wrap each listed real entry in a new object directly.
 * Case-insensitive name checks use a lower-case name set that is read lazily and flushed under the
 * repository's lock; createDirectory, createFile and delete flush it after changing the folder.
 * Write operations check permissions first, and unexpected failures are wrapped as
 * OPERATION_FAILED.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.Entry;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryDuplicateNameException;
import com.ralnoro.report.repository.RepositoryMetadataFilter;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import com.ralnoro.apps.citation.util.Log;

/**
 * A folder of the report repository, based on the report repository's DirectoryInterface.
 * Its entries are reached through the repository (so that its entry cache is used); the
 * lower-case names of its entries are kept for case-insensitive name checks until flushed.
 */
class RRBasedCitationDirectory extends RRBasedCitationEntry implements CitationDirectoryInterface {

    /** The lower-case names of the entries, or null when not read yet. */
    private Set _entryNamesLC = null;

    RRBasedCitationDirectory(RRBasedCitationRepository repos, CitationUrl url, DirectoryInterface realDir)
            throws CitationRepositoryException {
        super(repos, url);
        // The public constructor takes the real directory at once; the private one, used for
        // listed entries, hands the real entry to the superclass with this folder as parent.
        setRealEntry(realDir);
    }

    private RRBasedCitationDirectory(RRBasedCitationDirectory parent, EntryInterface realDir)
            throws CitationRepositoryException {
        super(parent, realDir);
    }

    public boolean isDirectory() {
        return true;
    }

    private DirectoryInterface getRealDirectory() throws CitationRepositoryException {
        return (DirectoryInterface) getRealEntry();
    }

    private CitationUrl childUrl(String name) throws CitationRepositoryException {
        // An empty name is rejected with BAD_PARAMETER before any url is built or any repository
        // lookup is made.
        if (CommonUtils.isEmpty(name)) {
            throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, "empty entry name");
        }
        return new CitationUrl(getCitationUrl(), name);
    }

    // ------------------------------------------------------------- permissions

    void verifyWritePermission() throws CitationRepositoryException {
        if (!canWrite()) {
            throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION,
                getL10N().processFormat("wrs.model.repository.adapter.excNoPermission.fmt.txt", getUrl()));
        }
    }

    /** Whether entries may be added to or removed from this folder. */
    public boolean canModifyFolderContents() throws CitationRepositoryException {
        // Both conditions must hold: the session's capabilities allow saving, and the security
        // helper grants write-member-metadata. This is separate from canWrite, which
        // verifyWritePermission uses for changes to the folder itself.
        return getSessionManager().getCapabilities().isSaveAllowed()
            && getSecurityHelper().isAuthorized(SecurityHelper.PERMISSION_WRITEMEMBERMETADATA);
    }

    void verifyWriteMemberPermission() throws CitationRepositoryException {
        if (!canModifyFolderContents()) {
            throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_DIR,
                getL10N().processFormat("wrs.model.repository.adapter.excNoPermission.fmt.txt", getUrl()));
        }
    }

    /** A top-level folder holds the repository's structure: it is not renamed or moved. */
    void verifyRenameMoveFolderStructurallyAllowed() throws CitationRepositoryException {
        // Decided from the url alone, so it fails with NO_PERMISSION_DIR whatever the user's
        // rights.
        if (getCitationUrl().isTopFolder()) {
            throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_DIR,
                getL10N().processFormat("wrs.model.repository.adapter.excNoPermission.fmt.txt", getUrl()));
        }
    }

    /** Throws ALREADY_EXISTS when the folder (if any) holds an entry of that name in any case. */
    static void executeFolderCollisionCheck(CitationDirectoryInterface destDir, String name)
            throws CitationRepositoryException {
        if (destDir != null && destDir.entryExistsIngoreCase(name)) {
            throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS, name);
        }
    }

    // ------------------------------------------------------------- names

    void flushEntryNamesLCCache() {
        // Taken under the same lock that fills the set, so a flush cannot fall between the listing
        // and the assignment.
        synchronized (getLock()) {
            _entryNamesLC = null;
        }
    }

    public boolean entryExistsIngoreCase(String fileName) throws CitationRepositoryException {
        synchronized (getLock()) {
            // The folder is listed once and the set is reused until the next flush; after
            // createDirectory flushes, the next check lists again and sees the new name.
            if (_entryNamesLC == null) {
                Set names = new HashSet();
                try {
                    String[] list = getRealDirectory().list();
                    // A null listing leaves the set empty, so every name is then reported absent.
                    for (int i = 0; list != null && i < list.length; i++) {
                        names.add(list[i].toLowerCase());
                    }
                } catch (Exception e) {
                    throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, getUrl());
                }
                // Assigned only after the listing succeeds; a failed listing leaves null, so the
                // next call tries again.
                _entryNamesLC = names;
            }
            // Example: with entries Q1 Report and data, asking for q1 REPORT lower-cases to q1
            // report and matches.
            return _entryNamesLC.contains(fileName.toLowerCase());
        }
    }

    // ------------------------------------------------------------- entries

    public CitationEntryInterface getEntry(String name) throws CitationRepositoryException {
        // Going through the repository, rather than this folder's listing, lets the repository
        // decide what the child url names.
        return getRepos().getEntry(childUrl(name));
    }

    public CitationDirectoryInterface getDirectory(String name) throws CitationRepositoryException {
        return getRepos().getDirectory(childUrl(name), false);
    }

    public CitationFileInterface getFile(String name) throws CitationRepositoryException {
        return getRepos().getFile(childUrl(name));
    }

    public CitationDirectoryInterface[] getDirectories() throws CitationRepositoryException {
        try {
            List dirs = getRealDirectory().listDirs(null, null);
            CitationDirectoryInterface[] rval = new CitationDirectoryInterface[dirs.size()];
            int i = 0;
            for (Iterator it = dirs.iterator(); it.hasNext();) {
                // Each call builds new wrapper objects from the listing; they are neither taken
                // from nor stored in the entry cache.
                rval[i++] = new RRBasedCitationDirectory(this, (EntryInterface) it.next());
            }
            return rval;
        } catch (CitationRepositoryException e) {
            throw e;
        } catch (Exception e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, getUrl());
        }
    }

    public CitationFileInterface[] getFiles() throws CitationRepositoryException {
        try {
            List files = getRealDirectory().listFiles(null, null);
            CitationFileInterface[] rval = new CitationFileInterface[files.size()];
            int i = 0;
            for (Iterator it = files.iterator(); it.hasNext();) {
                rval[i++] = new RRBasedCitationFile(this, (EntryInterface) it.next());
            }
            return rval;
        } catch (CitationRepositoryException e) {
            throw e;
        } catch (Exception e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, getUrl());
        }
    }

    /** The files whose report type is the given one (and, if asked, those of no known type). */
    public CitationFileInterface[] getFiles(Object type, boolean returnUnknownTypesToo) throws CitationRepositoryException {
        CitationFileInterface[] all = getFiles();
        List rval = new java.util.ArrayList(all.length);
        for (int i = 0; i < all.length; i++) {
            Object fileType = all[i].getReportDescription().getType();
            // Example: type X with returnUnknownTypesToo true keeps the files of type X and the
            // files whose type is null; a null type with false keeps none.
            if ((type != null && type.equals(fileType)) || (returnUnknownTypesToo && fileType == null)) {
                rval.add(all[i]);
            }
        }
        return (CitationFileInterface[]) rval.toArray(new CitationFileInterface[rval.size()]);
    }

    public CitationDirectoryInterface createDirectory(String name) throws CitationRepositoryException {
        // Permission comes before name validation, so a user without rights gets NO_PERMISSION_DIR
        // even for a bad name.
        verifyWriteMemberPermission();
        try {
            // Both validators signal a bad name with IllegalArgumentException, which becomes
            // BAD_NAME.
            ReportDescription.validateReportName(name);
            Entry.validateName(name);
        } catch (IllegalArgumentException e) {
            throw new CitationRepositoryException(CitationRepositoryException.BAD_NAME, e, name);
        }
        CitationUrl url = childUrl(name);
        // The lock is held from the real creation through the cache updates, so other holders of
        // the repository's lock never see the folder created but not yet cached.
        synchronized (getLock()) {
            RRBasedCitationDirectory rval;
            try {
                DirectoryInterface real = getRealDirectory().createDirectory(name);
                rval = new RRBasedCitationDirectory((RRBasedCitationRepository) getRepos(), url, real);
            } catch (RepositoryDuplicateNameException e) {
                throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS, e, name);
            } catch (CitationRepositoryException e) {
                throw e;
            } catch (Exception e) {
                throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, url.toUrlStr());
            }
            // The name set is flushed so the next case-insensitive check lists the folder again,
            // and the new folder is stored in the repository's entry cache under its url.
            flushEntryNamesLCCache();
            getEntryCache().setEntry(url, rval);
            rval.noteCreation();
            getCreateDeleteLog().log(Log.INFO, "CREATE folder: ", url);
            return rval;
        }
    }

    public CitationFileInterface createFile(String name) throws CitationRepositoryException {
        verifyWriteMemberPermission();
        RRBasedCitationFile rval = new RRBasedCitationFile(this, name, true);
        // Flushed after the file object is built, so the next name check lists the folder again.
        flushEntryNamesLCCache();
        return rval;
    }

    /** Creates the file; when it exists already, returns it if overwriting is allowed, else fails. */
    public CitationFileInterface createFile(String name, boolean overwrite) throws CitationRepositoryException {
        // The check ignores case, so an existing Report either blocks report or leads to getFile,
        // depending on overwrite.
        if (entryExistsIngoreCase(name)) {
            if (!overwrite) {
                throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS, name);
            }
            return getFile(name);
        }
        return createFile(name);
    }

    public void delete(RepositoryMetadataFilter filter) throws CitationRepositoryException {
        verifyWriteMemberPermission();
        synchronized (getLock()) {
            try {
                getRealDirectory().delete(filter);
            } catch (Exception e) {
                throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
                    getL10N().processFormat("wrs.model.repository.adapter.deleteFailed.fmt.txt", this));
            }
            // A filter may remove any number of entries, so instead of removing single urls, the
            // name set, the whole entry cache and the report description cache are cleared.
            flushEntryNamesLCCache();
            getEntryCache().clear();
            getRepos().getReportDescriptionCache().clear();
        }
    }

    // ------------------------------------------------------------- metadata

    public FolderInterface getInfoServiceFolder() throws CitationRepositoryException {
        return (FolderInterface) getMetadataObject();
    }

    public String getDescription() {
        // Any exception, including one from reaching the metadata folder, yields an empty string,
        // so this getter never throws.
        try {
            return CommonUtils.nonNull(getInfoServiceFolder().getDescription());
        } catch (Exception e) {
            return "";
        }
    }

    public void setDescription(String description) throws CitationRepositoryException {
        // Checks canWrite on the folder itself, not the member permission used for adding or
        // removing entries.
        verifyWritePermission();
        try {
            getInfoServiceFolder().setDescription(description);
        } catch (CitationRepositoryException e) {
            throw e;
        } catch (Exception e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, getUrl());
        }
    }

    /** The folder's tree object of the metadata server. */
    public Tree getTree() throws CitationRepositoryException {
        try {
            // A ClassCastException, should the entity not be a Tree, is caught below and wrapped
            // as OPERATION_FAILED.
            return (Tree) getInfoServiceFolder().getRepositoryEntity();
        } catch (CitationRepositoryException e) {
            throw e;
        } catch (Exception e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, getUrl());
        }
    }
}
