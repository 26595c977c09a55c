package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.browsemetadata.InfoMapType;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

/**
 * The FileMetadataRenderer class is the abstract superclass for any renderers that use file metadata.
 */
public abstract class FileMetadataRenderer extends ColumnCellRenderer {

    private String _fileUrl = null;

    protected void setFileUrl(String path) { _fileUrl = path; }
    protected String getFileUrl() { return _fileUrl; }

    /**
     * Logs are obtained without a session, so these work outside a request's session scope.
     */
    protected static Log getLog(Object context) { return SessionScopeManager.getLogWOSession(context); }
    protected Log getClassLog() { return SessionScopeManager.getLogWOSession(getClass()); }

    protected static boolean isFolder(RemoteFileMetadataInterface fileMetadata) { return fileMetadata.isFolder(); }

    protected static boolean isMyFolder(RemoteFileMetadataInterface fileMetadata) {
        // Metadata that is not a FileDescriptionInterface is never treated as My Folder, so it
        // falls through to the plain folder and file checks.
        if (fileMetadata instanceof FileDescriptionInterface) {
            FileDescriptionInterface fDescriptor = (FileDescriptionInterface)fileMetadata;
            return fDescriptor.isMyFolder();
        } else return false;
    }

    protected static boolean isRepositoryFile(RemoteFileMetadataInterface fileMetadata) {
        // Unlike isMyFolder, this and the following type checks cast without an instanceof test,
        // so any metadata that is not a FileDescriptionInterface throws ClassCastException.
        return ((FileDescriptionInterface)fileMetadata).isRepositoryFile();
    }

    protected static boolean isWRSReportFile(RemoteFileMetadataInterface fileMetadata) {
        return ((FileDescriptionInterface)fileMetadata).isWRSReportFile();
    }

    protected static boolean isPDFFile(RemoteFileMetadataInterface fileMetadata) {
        return ((FileDescriptionInterface)fileMetadata).isPDFFile();
    }

    protected static boolean isImageFile(RemoteFileMetadataInterface fileMetadata) {
        return ((FileDescriptionInterface)fileMetadata).isImageFile();
    }

    protected static boolean isStoredProcess(RemoteFileMetadataInterface fileMetadata) {
        return ((FileDescriptionInterface)fileMetadata).isStoredProcess();
    }

    protected static boolean isInformationMap(RemoteFileMetadataInterface fileMetadata) {
        return ((FileDescriptionInterface)fileMetadata).isInfoMap();
    }

    protected static InfoMapType getInfoMapType(RemoteFileMetadataInterface fileMetadata) {
        return ((FileDescriptionInterface)fileMetadata).getInfoMapType();
    }

    /**
     * Returns an empty string for a null name; folder names are kept whole, while file names pass
     * through the report display-name conversion.
     */
    protected static String getFileNameWOExtension(RemoteFileMetadataInterface fileMetadata) {
        String retval = fileMetadata.getName();
        if (retval != null) {
            if (!isFolder(fileMetadata)) { retval = ReportDescription.determineChooseReportDisplayName(retval); }
        } else retval = "";
        return retval;
    }

    /**
     * Returns the URL specified by the metadata.
     * @param fileMetadata The RemoteFileMetadataInterface object with the URL to be extracted.
     * @return The String URL obtained from the metadata.
     */
    protected static String getUrl(RemoteFileMetadataInterface fileMetadata) {
        return fileMetadata.getLocation();
    }


    /**
     * Returns the Metadata interface for the row being rendered under the specified table
     * @param tableView The currently active string table itself
     * @param value The string value to be displayed on the page
     * @return RemoteFileMetadataInterface The metadata of the row being rendered
     */
    protected static RemoteFileMetadataInterface getFileMetadata(AbstractBaseTableView tableView, Object value) {

        RemoteFileMetadataInterface retval = null;

        if (value instanceof RemoteFileMetadataInterface) {
            retval = (RemoteFileMetadataInterface)value;
        } else {
            // Get the current row
            FileInformationTable tView = (FileInformationTable)tableView;
            int currentViewRow = tView.getCurrentRow();
            // getCurrentRow is treated as one-based here, so one is subtracted to index the row
            // objects; the row object must be a RemoteFileMetadataInterface or the cast throws.
            retval = (RemoteFileMetadataInterface)tView.getRowObject(currentViewRow - 1);
        }

        return retval;

    }

    /**
     * Looks up and returns the image name to use to represent the RemoteFileMetadataInterface file type
     * @return Image file name to display for this file type
     */
    public static String getFileTypeBasedImage(SessionScopeManager smgr, RemoteFileMetadataInterface fileMetadata) {

        // My Folder
        if (isMyFolder(fileMetadata)) {
            return ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_My_Folder");
        }

        // Other Folders
        if (isFolder(fileMetadata)) {
            return ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_Folder");
        }

        // General Files
        if (isRepositoryFile(fileMetadata)) {
            // A report that is not a FileDescriptionInterface gets no report image here and falls
            // through to the later checks, ending at the unknown-file image if none match.
            if (isWRSReportFile(fileMetadata)) {
                // Collect information about the file version status
                if (fileMetadata instanceof FileDescriptionInterface) {
                    FileDescriptionInterface fileDescription = (FileDescriptionInterface)fileMetadata;

                    if (fileDescription.isFileWithArchivedVersions()) {
                        return ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_archived_report");
                    } else {
                        return ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_report");
                    }
                }
            } else if (isPDFFile(fileMetadata)) {
                return ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_Pdf_File");
            } else if (isImageFile(fileMetadata)) {
                return ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_image");
            }
        }

        // Stored Process
        if (isStoredProcess(fileMetadata)) {
            return ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_StoredProcess");
        }

        // Information Maps
        if (isInformationMap(fileMetadata)) {
            InfoMapType infoMapType = getInfoMapType(fileMetadata);
            // Constants are compared first so that a null info map type never calls equals on
            // null; null and any other type get the generic information map image.
            if (InfoMapType.OLAP.equals(infoMapType)) {
                return ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_Information_Map_Olap");
            }
            else if (InfoMapType.RELATIONAL.equals(infoMapType)) {
                return ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_Information_Map_Relational");
            }
            else {
                return ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_InformationMap");
            }

        }

        // Unknown File / Other File Types
        return ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_Unknown_File");
    }

}
