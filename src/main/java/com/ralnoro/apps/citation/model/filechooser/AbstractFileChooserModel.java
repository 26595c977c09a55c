package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsInfo;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.util.RepositoryHelper;
import com.ralnoro.swing.models.remotefileselector2.BaseRemoteFileModelInterface;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;
import com.ralnoro.swing.models.remotefileselector2.informationservices.InformationServicesFileMetadata;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.table.AbstractTableModel;

/**
 * Abstract implementation of the BaseRemoteFileModelInterface: a table model of the files and folders
 * of a repository folder, for use by a file chooser.
 */
public abstract class AbstractFileChooserModel extends AbstractTableModel implements BaseRemoteFileModelInterface {

    private static final int PATH_SYNTAX_ERROR = 1;
    private static final int PATH_VALID = 2;
    private static final String STR_SLASH = "/";

    private CitationRepositoryInterface _citationRepository = null;
    private String _repositoryName;
    private NameAndInfo _currentFolder = null;
    private CitationUrl _currentCitUrl = null;
    private String _rootLocation = null;
    private String _rootLocationParent = null;
    private AbstractFileChooserService.FolderContents _folderContents = null;
    private AbstractFileChooserService _fileService = null;
    private boolean _isRefreshNeeded = true;
    private ReposRootsInfo _reposRootsInfo = null;
    private ReposRootsManager.ReposTypes _useCase = ReposRootsManager.REPOS_TYPE_REPORTS;

    private static final int _MAX_FOLDER_CACHE_SIZE;
    static final int _MAX_AGE_SECONDS;

    public static final Integer IS_FOLDER;
    public static final Integer IS_NOT_FOLDER;
    private static final TransformInterface KEYWORDS_TRANSFORM;

    public static final int COLUMN_FILE_NAME = 0;
    public static final int COLUMN_AUTHOR = 1;
    public static final int COLUMN_DATE = 2;
    public static final int COLUMN_FILE_PATH = 3;
    public static final int COLUMN_FILE_URL = 4;
    public static final int COLUMN_KEYWORDS = 5;
    public static final int COLUMN_IS_FOLDER = 6;
    public static final int COLUMN_FILE_DESCRIPTION = 7;
    public static final int COLUMN_OBJ_METADATA = 8;

    private static String[] _COLUMN_IDS;

    /**
     Construct a new AbstractFileChooserModel instance for the specified CitationRepositoryInterface.

     @param repository CitationRepositoryInterface implementation for which this AbstractFileChooserModel instance
     retrieves files and folders for.
     */
    protected AbstractFileChooserModel(CitationRepositoryInterface repository) throws CitationRepositoryException {

        this.changeCitationRepository(repository);
    }

    protected void setFolderContents(AbstractFileChooserService.FolderContents folderContents) {

        this._folderContents = folderContents;
    }

    protected AbstractFileChooserService.FolderContents getFolderContents() {

        return _folderContents;
    }

    /**
     * Return the CitationRepositoryInterface implementation that represents the repository
     * for which this AbstractFileChooserModel instance gets files and folders for.
     *
     * @return CitationRepositoryInterface
     */
    public CitationRepositoryInterface getRepository() {

        return _citationRepository;
    }

    public String getRepositoryName() {

        return _repositoryName;
    }

    private void _setCitationRepository(CitationRepositoryInterface repository) throws CitationRepositoryException {

        // The comparison is by identity, so passing the same instance again does nothing: root
        // locations are not reset and the file service is not reinitialized.
        if (this._citationRepository != repository) { // identity comparison is intended
            // This dereferences the argument, so a null repository fails with a
            // NullPointerException before any field is changed.
            this._repositoryName = repository.getName();
            this._citationRepository = repository;
            {
                //Reset all repository-sensitive and session-sensitive members.
                this.setRootLocationParent("");
                this.setRootLocation("");
                _reposRootsInfo = null;
                _currentCitUrl = null;
                _currentFolder = null;
                this.getFileService().setMidtierFilter(this.getMidtierFilter());
            }
            // The file service is created lazily on first use; the constructor reaches here
            // through changeCitationRepository, so the service exists once construction completes.
            _initializeFileService(repository);
        }
    }

    /**
     * Switches the CitationRepositoryInterface assigned to this AbstractFileChooserModel instance
     * to the specified CitationRepositoryInterface; if it differs, resets the root locations and
     * initializes the file service for it.
     *
     * @param citationRepository CitationRepositoryInterface
     */
    public void changeCitationRepository(CitationRepositoryInterface citationRepository) throws CitationRepositoryException {
        this._setCitationRepository(citationRepository);
    }

    public void setFileTypes(List fileTypes) {

        this.getFileService().setFileTypes(fileTypes);
    }

    public List getFileTypes() {

        return this.getFileService().getFileTypes();
    }

    protected Log getLog() {
        SessionScopeManager smgr = this.getSessionManager();
        // A model whose repository has no session still logs, using the session-less logger.
        return smgr != null ? smgr.getLog(this) : SessionScopeManager.getLogWOSession(this);
    }

    //Tries to get SessionScopeManager object.
    //Can return null.
    public SessionScopeManager getSessionManager() {

        return this._citationRepository.getSessionManager();
    }

    /**
     * Sets the current folder location.
     * An empty or invalid location is logged and otherwise ignored.
     *
     * @param location java.lang.String
     */
    public void setLocation(String location) {

        //Swallow any problem with the location.
        try {
            this._internalSetLocation(location);
        } catch (IllegalArgumentException exc) {
            // Only IllegalArgumentException is swallowed; an IllegalStateException from a failed
            // conversion still reaches the caller.
            this.getLog().log(Log.INFO, exc);
        }
    }

    private void _internalSetLocation(String location) {

        String newLocation = location;

        if (CommonUtils.isNotEmpty(newLocation)) {
            int locationCheckResult = this._filterLocation(newLocation);
            // PATH_VALID is 2 and PATH_SYNTAX_ERROR is 1, so the mask test passes only when the
            // result is exactly PATH_VALID; any other result takes the invalid branch.
            if ((locationCheckResult & PATH_VALID) == locationCheckResult) {
                this._assignCurrentLocation(newLocation);
                // A location given as a string has no NameAndInfo, so the current folder is
                // cleared; _internalSetFolder sets it again right after this call.
                this._assignCurrentFolder(null);
            } else {
                final String msg = new StringBuffer().append("No Action taken ===> INVALID PATH SPECIFIED := ").append(newLocation).toString();
                this.getLog().log(Log.DEBUG, msg);
                throw new IllegalArgumentException(msg);
            }
        } else {
            String msg = "No Action taken ===> EMPTY PATH SPECIFIED ";
            this.getLog().log(Log.DEBUG, msg);
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Preferred method for setting a folder location; uses NameAndInfo object. This keeps a reference
     * to the NameAndInfo object until another folder location is set. If the folder location is invalid,
     * an IllegalArgumentException results.
     *
     * @param folder NameAndInfo
     */
    public void setFolder(NameAndInfo folder) {

        //Sanity check. Is this object actually a folder?
        if (!folder.isFolder()) {
            throw new IllegalArgumentException("NameAndInfo does not represent a folder.");
        }

        this._internalSetFolder(folder);
    }

    private void _internalSetFolder(NameAndInfo folder) {

        //Attempt to locate the folder.
        CitationUrl folderCitUrl = folder.getUrl();
        try {
            //Assign the new folder information on success.
            String folderLocation = folderCitUrl.toUrlStrWOPathUrlType();
            this._internalSetLocation(folderLocation);
            this._assignCurrentFolder(folder);
        } catch (Exception exc) {
            String msg = "No Action taken ===> INVALID FOLDER SPECIFIED := ";
            this.getLog().log(Log.DEBUG, msg, folderCitUrl);
            throw new IllegalArgumentException(msg);
        }
    }

    private void _assignCurrentFolder(NameAndInfo folder) {

        this._currentFolder = folder;
    }

    /**
     * Returns a NameAndInfo that represents the current folder.
     * Can be null if setFolder has never been called or setLocation has been called more recently.
     *
     * @return NameAndInfo
     */
    protected NameAndInfo getFolder() {

        return _currentFolder;
    }

    private void _assignCurrentLocation(String newLocation) {

        // The previous URL is kept so that a failed conversion restores it and the model stays on
        // the last good location.
        CitationUrl prevCitUrl = _currentCitUrl;
        try {
            _currentCitUrl = this._citationRepository.pathToCitationUrl(newLocation);
            //Tell the repository roots manager about the latest folder location.
            ReposRootsInfo reposRootsInfo = this.getReposRootsInfo();
            if (reposRootsInfo != null) {
                reposRootsInfo.setCurrent(_currentCitUrl);
            }
        } catch (CitationRepositoryException exc) {
            // This restore matters because the field may already be reassigned if the roots info
            // update throws after the conversion succeeded.
            _currentCitUrl = prevCitUrl;
            throw new IllegalStateException(
                    "_assignCurrentLocation invoked with invalid \"newPath\" parameter");
        }
        this.getLog().log(Log.DEBUG, "\n\n\n$$$$ PREVIOUS MODEL LOCATION: ", prevCitUrl, "\n$$$$ NEW MODEL LOCATION: ", newLocation, "\n\n");
    }

    /*
     * Does not change current location; only checks that the location can be converted.
     */
    private int _filterLocation(String testLocation) {

        int retval = PATH_VALID;
        try {
            _citationRepository.pathToCitationUrl(testLocation);
        } catch (CitationRepositoryException exc) {
            retval = PATH_SYNTAX_ERROR;
        }
        return retval;
    }

    public String getFolderUrl() {

        CitationUrl citUrl = this.getFolderCitationUrl();
        return citUrl == null ? null : citUrl.toUrlStrWOPathUrlType();
    }

    protected CitationUrl getFolderCitationUrl() {

        return _currentCitUrl;
    }

    public String getLocation() {

        return this.getFolderUrl();
    }

    /* Do not cache result in instance variable as
     * location can be changed without creating new model
     */
    public String getBasePath() {

        return this.getRootLocationParent();
    }

    protected String getRootLocationParent() {

        return _rootLocationParent;
    }

    protected void setRootLocationParent(String baseLocation) {

        _rootLocationParent = baseLocation;
    }

    protected void setRootLocation(String rootLocation) {

        _rootLocation = rootLocation;
    }

    public String getRootLocation() {

        return _rootLocation;
    }

    public boolean isUpwardPathRestricted() {

        String rootLocation = this.getRootLocation();
        // With a root location set, only that exact location counts as the top; otherwise a
        // missing or unreadable parent marks the top, and having no current location also counts
        // as restricted.
        if (!CommonUtils.isEmpty(rootLocation)) {
            //Treat root location as the root.
            return (rootLocation != null && rootLocation.equals(this.getLocation()));
        } else { // If no root location, a folder without a parent is the root.
            CitationUrl currLocation = this.getFolderCitationUrl();
            if (currLocation != null) {
                try {
                    //Check to see if the current folder contains a parent: if not; the current
                    //location is the root.
                    return currLocation.getParent() == null;
                } catch (CitationRepositoryException parentExc) {
                    return true;
                }
            }
        }

        return true;
    }

    /**
     * Return the name of the SAS server for this model or null if the server name
     * cannot be determined.
     *
     * @return String
     */
    public String getServerName() {

        // CitationRepositoryInterface.getName() may return null
        return this.getRepositoryName();
    }

    /*
     * Model is read-only
     */
    public boolean isTableEditable() {

        return false;
    }

    public void setTableEditable(boolean isEditable) {

        throw new UnsupportedOperationException("Method not supported as cells in particular row or column of model are not allowed to be editable");
    }

    public void addToPasteBuffer(Object node) {
    }

    public void clearPasteBuffer() {
    }

    /**
     * There is no underlying clipboard; returns empty list
     */
    public List getPasteBuffer() {

        return new ArrayList(0);
    }

    /**
     * Clipboard is not actually supported; no-op
     */
    public void setPasteBufferCommandType(int commandType) {
    }

    /**
     * Commands are not supported so this will always return 0
     */
    public int getPasteBufferCommandType() {

        return 0;
    }

    protected List getFiles() {

        AbstractFileChooserService.FolderContents fc = this.getFolderContents();
        // With nothing loaded, the table reports zero rows.
        return fc != null ? fc.getFileMetadataList() : Collections.EMPTY_LIST;
    }

    public void setRefreshNeeded(boolean needsRefresh) {

        //Remember that a new refresh is needed.
        _isRefreshNeeded = needsRefresh;
    }

    public boolean isRefreshNeeded() {

        // A refresh is reported if the flag is set, if nothing has been loaded yet, or if the
        // service no longer caches the current URL, for example after it expired or was evicted.
        return _isRefreshNeeded
                || this.getFolderContents() == null
                || !this.getFileService().isCached(_currentCitUrl);
    }

    /**
     * Use this method to determine whether we need to find the folder contents from the cache.
     */
    public boolean isReloadFromCacheNeeded() {

        AbstractFileChooserService.FolderContents fc = this.getFolderContents();
        // The contents are reloaded when there is no current URL, nothing has been loaded, or the
        // loaded contents belong to a folder other than the current one.
        return _currentCitUrl == null || fc == null || ((_currentCitUrl != null) && !_currentCitUrl.equals(fc.getFolderUrl()));
    }

    public abstract void loadFilesFromCache() throws Exception;

    public RemoteFileMetadataInterface getNodeAt(int rowIndex) {
        //Could throw an index out of bounds exception. Allow this to bubble up.
        return (RemoteFileMetadataInterface) this.getFiles().get(rowIndex);
    }

    //TableModel implementation methods.
    public int getRowCount() {

        return this.getFiles().size();
    }

    public int getColumnCount() {

        return _COLUMN_IDS.length;
    }

    public int getColumnIndex(String columnId) {

        final int idCount = _COLUMN_IDS.length;
        for (int i = 0; i < idCount; ++i) {
            if (_COLUMN_IDS[i].equals(columnId)) {
                return i;
            }
        }

        return -1;
    }

    public String getColumnName(int column) {

        final int idCount = _COLUMN_IDS.length;
        if (column >= 0 && column < idCount) {
            return _COLUMN_IDS[column];
        }

        // Indexes outside the id array fall back to the default name from AbstractTableModel.
        return super.getColumnName(column);
    }

    /**
     * Return the class type for the specified column index.
     * JTable looks up the renderer based on class type.
     */
    public Class getColumnClass(int columnIndex) {

        switch (columnIndex) {
            case COLUMN_FILE_NAME:
            case COLUMN_AUTHOR:
            case COLUMN_FILE_PATH:
            case COLUMN_FILE_URL:
            case COLUMN_KEYWORDS:
            case COLUMN_FILE_DESCRIPTION: {
                return String.class;
            }
            case COLUMN_DATE: {
                return Date.class;
            }
            case COLUMN_IS_FOLDER: {
                return Boolean.class;
            }
            case COLUMN_OBJ_METADATA: {
                return RemoteFileMetadataInterface.class;
            }
            default: {
                // Unknown column indexes get the AbstractTableModel default class.
                return super.getColumnClass(columnIndex);
            }
        }
    }

    /**
     * Returns the column property of the file at the specified row.
     *
     * @param rowIndex    index of row
     * @param columnIndex index of column
     */
    public Object getValueAt(int rowIndex, int columnIndex) {

        //Get the file metadata instance.
        //This call could result in an index out of bounds exception. Allow this to bubble up if it occurs.
        RemoteFileMetadataInterface fileMetadata = (RemoteFileMetadataInterface) this.getFiles().get(rowIndex);

        return this.getColumnProperty(fileMetadata, columnIndex);
    }

    /**
     * Converts the specified RemoteFileMetadataInterface parameter value to data for the specified column index.
     *
     * @param file     RemoteFileMetadataInterface instance whose property value is to be returned.
     * @param colIndex column index to determine which property value of the specified file parameter to extract.
     * @return Object instance representing the property value of RemoteFileMetadataInterface for the specified
     *         column index position.
     */
    public Object getColumnProperty(RemoteFileMetadataInterface file, int colIndex) {

        Object retval = null;
        switch (colIndex) {
            case COLUMN_FILE_NAME: {
                retval = CommonUtils.nonNull(ReportDescription.determineChooseReportDisplayName(file.getName()));
                break;
            }
            case COLUMN_AUTHOR: {
                retval = CommonUtils.nonNull(_getAuthor(file));
                break;
            }
            case COLUMN_DATE: {
                retval = _getModificationTime(file);
                // The date may be null for metadata types that are not recognised.
                return retval; //Java Date returned here; the renderer formats it.
            }
            case COLUMN_FILE_PATH: {
                retval = CommonUtils.nonNull(file.getLocation());
                // This assumes a current location has been set; with no location, _currentCitUrl
                // is null and this column throws a NullPointerException.
                String baseModelLocation = this._currentCitUrl.toUrlStr();
                if (baseModelLocation != null) {
                    //Strip out any file info and just get the parent folder for this object.
                    int iLastSlash = baseModelLocation.lastIndexOf(STR_SLASH);
                    if (iLastSlash > 0) //Intentionally not >= because target should not be the root node.
                    {
                        baseModelLocation = baseModelLocation.substring(0, iLastSlash);
                    }
                }

                //Attempt to transform location here: return "" if location is empty
                retval = (!retval.equals("")) ? _transformFileLocation((String) retval, baseModelLocation) : "";
                break;
            }
            case COLUMN_FILE_URL: {
                retval = CommonUtils.nonNull(getUrl(file));
                break;
            }
            case COLUMN_KEYWORDS: {
                try {
                    retval = KEYWORDS_TRANSFORM.transform(_getKeywords(file));
                } catch (TransformException te) {
                    //Allow fall through to set to "" below.
                }
                retval = (retval != null) ? retval : "";
                break;
            }
            case COLUMN_IS_FOLDER: {
                // Folder status is reported with the shared Integer markers, not Boolean values,
                // even though getColumnClass declares Boolean for this column.
                retval = (file.isFolder()) ? IS_FOLDER : IS_NOT_FOLDER;
                break;
            }
            case COLUMN_FILE_DESCRIPTION: {
                retval = CommonUtils.nonNull(_getDescription(file));
                break;
            }
            default: {
                // RemoteFileMetadataInterface
                retval = file;
            }
        }

        return retval;
    }

    private String _transformFileLocation(String fileLocation, String baseModelLocation) {

        //Strip the base location when known; otherwise derive the parent path from the file's URL.
        String pathToRender = null;

        if (baseModelLocation != null) {
            // When the file location does not start with the base, it is returned unchanged, and
            // only its last segment is trimmed.
            pathToRender = _stripPrefix(fileLocation, baseModelLocation);
            if (pathToRender != null) {
                //Strip out any file info and just get the parent folder for this object.
                int iLastSlash = pathToRender.lastIndexOf(STR_SLASH);
                if (iLastSlash > 0)//Intentionally not >= because target should not be the root node.
                {
                    pathToRender = pathToRender.substring(0, iLastSlash);
                }
            }
        } else {
            try {
                CitationUrl fileLocationCitUrl = new CitationUrl(fileLocation);
                // Any failure here, including a file with no parent, is logged and leaves
                // pathToRender null, which the next line turns into "".
                pathToRender = fileLocationCitUrl.getParent().getAbsolutePath(); //Use the Parent.
            } catch (Exception exc) {
                SessionScopeManager.getLogWOSession(this.getClass()).log(Log.WARN, exc);
            }
            pathToRender = pathToRender == null ? "" : pathToRender;
        }

        return pathToRender;
    }

    private static String _stripPrefix(String subjectString, String prefix) {

        String retval = subjectString;
        if ((retval != null) && retval.startsWith(prefix)) {
            retval = retval.substring(prefix.length());
        }

        return retval;
    }

    public static String getUrl(RemoteFileMetadataInterface fileMetadata) {

        String rval = null;

        try {
            if (fileMetadata instanceof FileDescriptionInterface) {
                FileDescriptionInterface fileDescription = (FileDescriptionInterface) fileMetadata;
                // This return skips the empty-string default, so a FileDescriptionInterface always
                // yields its URL text; any throw is logged and gives "".
                return fileDescription.getUrl().toString();
            } else if (fileMetadata instanceof InformationServicesFileMetadata) {
                InformationServicesFileMetadata iServFileMeta = (InformationServicesFileMetadata) fileMetadata;
                rval = iServFileMeta.getLocation();
            }
        } catch (Throwable t) {
            SessionScopeManager.getLogWOSession(AbstractFileChooserModel.class).log(Log.ERROR, t);
        }

        // Callers always get a non-null string; unknown metadata types give "".
        return rval != null ? rval : "";
    }

    private static String _getAuthor(RemoteFileMetadataInterface fileMetadata) {
        if (fileMetadata instanceof FileDescriptionInterface) {
            FileDescriptionInterface fdi = (FileDescriptionInterface) fileMetadata;
            // Unknown metadata types give "" for author and description, an empty list for
            // keywords, and null for the date.
            return fdi.getAuthor();
        } else if (fileMetadata instanceof InformationServicesFileMetadata)
        {
            return ((InformationServicesFileMetadata) fileMetadata).getOwner();
        }

        return "";
    }

    private static String _getDescription(RemoteFileMetadataInterface fileMetadata) {

        if (fileMetadata instanceof FileDescriptionInterface) {
            return ((FileDescriptionInterface) fileMetadata).getDescription();
        } else if (fileMetadata instanceof InformationServicesFileMetadata) {
            return ((InformationServicesFileMetadata) fileMetadata).getDescription();
        }

        return "";
    }

    private static List _getKeywords(RemoteFileMetadataInterface fileMetadata) {

        if (fileMetadata instanceof FileDescriptionInterface) {
            return ((FileDescriptionInterface) fileMetadata).getKeywords();
        } else if (fileMetadata instanceof InformationServicesFileMetadata) {
            return ((InformationServicesFileMetadata) fileMetadata).getKeywords();
        }

        return Collections.EMPTY_LIST;
    }

    private static Date _getModificationTime(RemoteFileMetadataInterface fileMetadata) {

        if (fileMetadata instanceof FileDescriptionInterface) {
            return ((FileDescriptionInterface) fileMetadata).getModifiedDate();
        } else if (fileMetadata instanceof InformationServicesFileMetadata) {
            return ((InformationServicesFileMetadata) fileMetadata).getModifiedDate();
        }

        return null;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // ignore
    }

    /*
     * Cells are never editable in this model.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {

        return false;
    }

    protected AbstractFileChooserService getFileService() {

        // The file service is created once per model and reused even after the repository changes;
        // the same service is then initialized with the new repository.
        if (_fileService == null) {
            AbstractFileChooserService fileService =
                    new FileChooserService_MetadataBrowse(this.getMidtierFilter(), _MAX_FOLDER_CACHE_SIZE);
            fileService.setMaxAgeSec(_MAX_AGE_SECONDS);
            _fileService = fileService;
        }

        return _fileService;
    }

    public void clearFileCache() {

        this.getFileService().clear();
    }

    private void _initializeFileService(CitationRepositoryInterface repository) throws CitationRepositoryException {

        this.getFileService().initialize(repository);
    }

    public void cancelLoadFileInfo() {

        this.getLog().log(Log.WARN, "Detected call to cancelLoadFileInfo(). Method not supported at this time. No action taken.");
    }

    /**
     * Given a folder location, returns a two-dimensional array containing, for each ancestor folder,
     * its location and its display name, in the reverse order of the ancestors returned by the path helper.
     *
     * @param location folder location as returned by a previous call to getLocation.
     * @return String[][]; an empty array if the location cannot be parsed.
     */
    public String[][] parseIntoFoldersAndLocations(String location) {

        try {
            CitationUrl locationCitUrl = new CitationUrl(location);
            // getSessionManager may return null, and then this line throws a NullPointerException,
            // which the catch below does not handle.
            CitationUrl[] ancestorUrls = getSessionManager().getPathHelper().getAncestorsMyFolderAware(locationCitUrl);

            //Instantiate the array that we will return.
            final int locationCount = ancestorUrls.length;
            final int locationCountMinusOne = locationCount - 1;
            String[][] retval = new String[locationCount][2];

            //Create the return array here.
            for (int i = locationCountMinusOne; i >= 0; --i) {
                // The loop reads the ancestors from last to first and stores them from first to
                // last. For example, with 3 ancestors, index 2 goes to row 0 and index 0 goes to
                // row 2.
                int retvalIndex = locationCountMinusOne - i; //To reverse array
                CitationUrl citUrl = ancestorUrls[i];
                // Column 0 holds the location string and column 1 holds the display name.
                retval[retvalIndex][0] = citUrl.toUrlStrWOPathUrlType();
                retval[retvalIndex][1] = citUrl.getFileNameForDisplay();
            }

            return retval;
        } catch (CitationRepositoryException urlParseExc) {
            this.getLog().log(Log.WARN, urlParseExc);
        }

        //Return an empty array, as returning null will cause an NPE elsewhere.
        return new String[0][0];
    }

    protected ReposRootsManager.ReposTypes getUseCase() {

        return _useCase;
    }

    public void setUseCase(ReposRootsManager.ReposTypes useCase) {

        //Sanity check.
        if (useCase == null) {
            throw new IllegalArgumentException();
        }

        //Assign locally.
        _useCase = useCase;

        //Drop the repository roots info so it is looked up again for the new use case.
        _reposRootsInfo = null;

        //Reassign to the file service.
        this.getFileService().setMidtierFilter(this.getMidtierFilter());
    }

    protected ReposRootsInfo getReposRootsInfo() {

        if (_reposRootsInfo == null) {
            try {
                ReposRootsManager.ReposTypes useCase = this.getUseCase();
                // A lookup failure is logged and leaves the field null, so the next call tries
                // again; callers such as getMidtierFilter and createLocationDropDownModel then
                // dereference null.
                _reposRootsInfo = ReposRootsManager.getReposRootsManager(this.getSessionManager()).getReposRootsInfo(useCase);
            } catch (CitationRepositoryException cre) {
                this.getLog().log(Log.WARN, cre);
            }
        }

        return _reposRootsInfo;
    }

    protected BrowseMetadataFilterInterface getMidtierFilter() {

        // This throws a NullPointerException if the roots info could not be obtained.
        return this.getReposRootsInfo().getMidtierFilter();
    }

    /**
     * Creates a DefaultComboBoxModel with the repository roots for the current use case,
     * with the current folder location set on the roots info.
     */
    public DefaultComboBoxModel createLocationDropDownModel() {

        ReposRootsInfo rootsInfo = this.getReposRootsInfo();
        try {
            // The dropdown is built around the current folder; a failure to mark it is logged, and
            // the model is still created.
            rootsInfo.setCurrent(this.getFolderCitationUrl());
        } catch (CitationRepositoryException cre) {
            this.getLog().log(Log.ERROR, cre);
        }

        return RepositoryHelper.createRepositoryModel(this.getSessionManager(), rootsInfo);
    }

    static {

        int tempDef = PropertyHelper.getPropertyAsInt("WRS.REPORTSELECTOR.FOLDER.CACHE.MAX.SIZE", 5);
        // A negative configured cache size is clamped to 0; the default is 5 folders.
        _MAX_FOLDER_CACHE_SIZE = (tempDef < 0) ? 0 : tempDef;
        // This sets the cache entry age in seconds, with a default of 300 seconds (5 minutes). It
        // is package-visible and is not clamped.
        _MAX_AGE_SECONDS = PropertyHelper.getPropertyAsInt("wrs.filechooser.cache.age.secs", 300);

        // These Integer markers are what the IS_FOLDER column returns; 0 marks a folder and 1
        // marks anything else.
        IS_FOLDER = new Integer(0);
        IS_NOT_FOLDER = new Integer(1);

        KEYWORDS_TRANSFORM = new TransformInterface() {

            public Object transform(Object value) {

                if (value instanceof List) {
                    List kwList = (List) value;
                    if (!kwList.isEmpty()) {
                        // The buffer is presized at 10 characters per keyword plus one spare. For
                        // example, 3 keywords start with a capacity of 40.
                        StringBuffer sb = new StringBuffer((kwList.size() + 1) * 10); //Initial capacity of about 10 chars per keyword
                        Iterator kwItor = kwList.iterator();
                        sb.append(kwItor.next());
                        while (kwItor.hasNext()) {
                            // Keywords are joined with ", ". For example, [a, b] gives "a, b"; an
                            // empty list or a value that is not a List gives "".
                            sb.append(", ").append(kwItor.next());
                        }
                        return sb.toString();
                    }
                }
                return "";
            }
        };

        // The order of these ids must match the COLUMN_ constants, because getColumnName and
        // getColumnIndex map them by array position.
        _COLUMN_IDS = new String[]{
            "NAME_COLUMN",
            "AUTHOR_COLUMN",
            "MODIFIED_DATE_COLUMN",
            "PATH_COLUMN",
            "ENTITY_KEY_COLUMN",
            "KEYWORDS_COLUMN",
            "IS_A_FOLDER_COLUMN",
            "DESCRIPTION_COLUMN",
            "FILE_METADATA_COLUMN"
        };
    }
}
