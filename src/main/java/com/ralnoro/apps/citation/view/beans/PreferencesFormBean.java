/*
 * Holds what the preferences dialog shows and posts, as a Struts ActionForm. The open and save
 * folder settings live in two-slot arrays indexed by folder type. setReportsOpenFolder and
 * setReportsSaveFolder fill slots 0 and 1 from a CitationUrl, and getSelectedFolderCitationUrl
 * parses a slot back. Each folder tree view set on the form is also filed by its id in a map, so a
 * tree can be looked up by id. reset clears every boolean field before Struts fills the form, so a
 * value the request leaves out reads false.
 */
package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.TimeZoneHelper;
import com.ralnoro.servlet.tbeans.html.TreeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form of the preferences dialog: where reports are opened from and saved to (index 0 is the
 * open folder, 1 the save folder, each either the last used or an explicit folder), the data
 * source, report style, banners, save type, time zone and print settings. The folder trees shown
 * are kept by id, so their expand requests find them.
 */
public class PreferencesFormBean extends ActionForm {

    /**
     * Transient, like the tree views and their map, so it is not kept when the form is serialized
     * and is null afterwards until setSessionScopeManager is called again.
     */
    private transient SessionScopeManager _sessionScopeManager;
    /**
     * Slot 0 is the open folder and slot 1 the save folder; the indexed accessors make no range
     * check, so any other index throws ArrayIndexOutOfBoundsException.
     */
    private final String[] _defaultLocationTypes = new String[2];
    /**
     * URL strings of the chosen folders, in the same slots as the location types; a slot is null
     * when no folder is chosen or a null folder was set.
     */
    private final String[] _selectedFolderUrls = new String[2];
    private transient TreeView _openFolderTreeView;
    private transient TreeView _saveFolderTreeView;
    private transient TreeView _infoMapFolderTreeView;
    /**
     * The initializer does not run when a serialized form is read back, so this transient field
     * can be null then; getTreeViewMap recreates it, and other code should go through that getter
     * rather than the field.
     */
    private transient Map _treeViewMap = new HashMap();
    private String _activeTab;
    private boolean _startUpInViewer;
    private List _styleList;
    private String _reportStyle;
    private String _dataSourceChoice;
    private String _dataSource;
    private String _headerBanner;
    private String _headerText;
    private boolean _includeHeaderDate;
    private String _footerBanner;
    private String _footerText;
    private boolean _includeFooterDate;
    private String _saveReportType;
    private String _timeZoneID;
    private String _userTimeZoneLongName;
    private TimeZone[] _candidateZones;
    private TimeZoneHelper.ShortAndLong[] _uniqueChoicesForUser;
    private boolean _showAll;
    private String _orientation;
    private String _paperSize;
    private String _printArea;
    private String _printOrder;
    private boolean _startTableOnSeparatePage;
    private boolean _shrinkGraphsToFitPage;
    private boolean _startGraphsOnNewPage;

    public void setSessionScopeManager(SessionScopeManager sessionScopeManager) { _sessionScopeManager = sessionScopeManager; }

    /** Check boxes not sent with the request are off. */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // Struts calls reset before copying request parameters into the form, and a browser sends
        // nothing for an unticked check box. Without these assignments, a value once set to true
        // could never return to false. Every boolean field of the form is listed here.
        _startUpInViewer = false;
        _includeHeaderDate = false;
        _includeFooterDate = false;
        _startTableOnSeparatePage = false;
        _shrinkGraphsToFitPage = false;
        _startGraphsOnNewPage = false;
        _showAll = false;
    }

    /** @param folderType 0 for the open folder, 1 for the save folder */
    public String getDefaultLocationType(int folderType) { return _defaultLocationTypes[folderType]; }
    /**
     * Takes the folder type as an index into the two-slot array, so only 0 or 1 work.
     */
    public void setDefaultLocationType(int folderType, String locationType) { _defaultLocationTypes[folderType] = locationType; }

    /** @param folderType 0 for the open folder, 1 for the save folder */
    public String getSelectedFolderUrl(int folderType) { return _selectedFolderUrls[folderType]; }
    /**
     * Stores the string as given; it is only checked when getSelectedFolderCitationUrl parses it.
     */
    public void setSelectedFolderUrl(int folderType, String folderUrl) { _selectedFolderUrls[folderType] = folderUrl; }

    /** @return the selected folder, or null when none is selected or its url is not valid */
    public CitationUrl getSelectedFolderCitationUrl(int folderType) {
        String folderUrl = _selectedFolderUrls[folderType];
        // A url that CommonUtils.isEmpty accepts gives null without any attempt to parse it.
        if (CommonUtils.isEmpty(folderUrl)) {
            return null;
        }
        try {
            return new CitationUrl(folderUrl);
        } catch (CitationRepositoryException exc) {
            return null;
        }
    }

    /**
     * Both setters write the same array the indexed accessors use: slot 0 here and slot 1 on the
     * next line. A null folder clears the slot.
     */
    public void setReportsOpenFolder(CitationUrl folder) { _selectedFolderUrls[0] = (folder == null) ? null : folder.toUrlStr(); }
    public void setReportsSaveFolder(CitationUrl folder) { _selectedFolderUrls[1] = (folder == null) ? null : folder.toUrlStr(); }

    public TreeView getOpenFolderTreeView() { return _openFolderTreeView; }
    /**
     * Setting a view also files it in the map by its id. The previous view stays in the map unless
     * the new one has the same id, and a null view is not filed.
     */
    public void setOpenFolderTreeView(TreeView treeView) { _openFolderTreeView = treeView; _registerTreeView(treeView); }

    public TreeView getSaveFolderTreeView() { return _saveFolderTreeView; }
    public void setSaveFolderTreeView(TreeView treeView) { _saveFolderTreeView = treeView; _registerTreeView(treeView); }

    public TreeView getInfoMapFolderTreeView() { return _infoMapFolderTreeView; }
    public void setInfoMapFolderTreeView(TreeView treeView) { _infoMapFolderTreeView = treeView; _registerTreeView(treeView); }

    /** @return the form's tree views by id */
    public Map getTreeViewMap() {
        // Recreated on demand because the transient field is null after deserialization.
        if (_treeViewMap == null) {
            _treeViewMap = new HashMap();
        }
        return _treeViewMap;
    }

    /**
     * A view whose id is already in the map replaces the earlier entry, so two trees with one id
     * cannot both be found.
     */
    private void _registerTreeView(TreeView treeView) {
        if (treeView != null) {
            getTreeViewMap().put(treeView.getId(), treeView);
        }
    }

    public String getActiveTab() { return _activeTab; }
    public void setActiveTab(String activeTab) { _activeTab = activeTab; }

    public boolean isStartUpInViewer() { return _startUpInViewer; }
    public void setStartUpInViewer(boolean startUpInViewer) { _startUpInViewer = startUpInViewer; }

    public List getStyleList() { return _styleList; }
    public void setStyleList(List styleList) { _styleList = styleList; }

    public String getReportStyle() { return _reportStyle; }
    public void setReportStyle(String reportStyle) { _reportStyle = reportStyle; }

    public String getDataSourceChoice() { return _dataSourceChoice; }
    public void setDataSourceChoice(String dataSourceChoice) { _dataSourceChoice = dataSourceChoice; }

    public String getDataSource() { return _dataSource; }
    public void setDataSource(String dataSource) { _dataSource = dataSource; }

    public String getHeaderBanner() { return _headerBanner; }
    public void setHeaderBanner(String headerBanner) { _headerBanner = headerBanner; }

    public String getHeaderText() { return _headerText; }
    public void setHeaderText(String headerText) { _headerText = headerText; }

    public boolean isIncludeHeaderDate() { return _includeHeaderDate; }
    public void setIncludeHeaderDate(boolean includeHeaderDate) { _includeHeaderDate = includeHeaderDate; }

    public String getFooterBanner() { return _footerBanner; }
    public void setFooterBanner(String footerBanner) { _footerBanner = footerBanner; }

    public String getFooterText() { return _footerText; }
    public void setFooterText(String footerText) { _footerText = footerText; }

    public boolean isIncludeFooterDate() { return _includeFooterDate; }
    public void setIncludeFooterDate(boolean includeFooterDate) { _includeFooterDate = includeFooterDate; }

    public String getSaveReportType() { return _saveReportType; }
    public void setSaveReportType(String saveReportType) { _saveReportType = saveReportType; }

    public String getTimeZoneID() { return _timeZoneID; }
    /**
     * Stored as posted; nothing here checks that it names a zone TimeZone knows.
     */
    public void setTimeZoneID(String timeZoneID) { _timeZoneID = timeZoneID; }

    public String getUserTimeZoneLongName() { return _userTimeZoneLongName; }
    public void setUserTimeZoneLongName(String userTimeZoneLongName) { _userTimeZoneLongName = userTimeZoneLongName; }

    public TimeZone[] getCandidateZones() { return _candidateZones; }
    public void setCandidateZones(TimeZone[] candidateZones) { _candidateZones = candidateZones; }

    public TimeZoneHelper.ShortAndLong[] getUniqueChoicesForUser() { return _uniqueChoicesForUser; }
    public void setUniqueChoicesForUser(TimeZoneHelper.ShortAndLong[] uniqueChoicesForUser) { _uniqueChoicesForUser = uniqueChoicesForUser; }

    /** @return true to offer all time zones, not only those at the user's offset */
    public boolean getShowAll() { return _showAll; }
    /**
     * Cleared by reset like the other boolean fields, so a request that leaves it out turns it
     * off.
     */
    public void setShowAll(boolean showAll) { _showAll = showAll; }

    public String getOrientation() { return _orientation; }
    public void setOrientation(String orientation) { _orientation = orientation; }

    public String getPaperSize() { return _paperSize; }
    public void setPaperSize(String paperSize) { _paperSize = paperSize; }

    public String getPrintArea() { return _printArea; }
    public void setPrintArea(String printArea) { _printArea = printArea; }

    public String getPrintOrder() { return _printOrder; }
    public void setPrintOrder(String printOrder) { _printOrder = printOrder; }

    /**
     * This and the other two print flags are also set back to false by reset.
     */
    public boolean getStartTableOnSeparatePage() { return _startTableOnSeparatePage; }
    public void setStartTableOnSeparatePage(boolean startTableOnSeparatePage) { _startTableOnSeparatePage = startTableOnSeparatePage; }

    public boolean getShrinkGraphsToFitPage() { return _shrinkGraphsToFitPage; }
    public void setShrinkGraphsToFitPage(boolean shrinkGraphsToFitPage) { _shrinkGraphsToFitPage = shrinkGraphsToFitPage; }

    public boolean getStartGraphsOnNewPage() { return _startGraphsOnNewPage; }
    public void setStartGraphsOnNewPage(boolean startGraphsOnNewPage) { _startGraphsOnNewPage = startGraphsOnNewPage; }
}
