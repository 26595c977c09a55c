package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataSelectionModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.contentgeneration.MainMenu;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.features.TreeDnDFeature;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.swing.tree.DefaultTreeModel;

import org.apache.struts.action.ActionForm;

/**
 * This class represents the 'map-backed' javabean for the data items pane task
 * panel.
 */
public final class DataItemsPaneFormBean extends ActionForm
{
    static final long serialVersionUID = 420L;
    
    private SessionScopeManager _sessionScopeManager = null;

    private CitationSection _currentSection = null;

    String[] _sectionLabels = null;

    // Contextual information / command enablement
   
    private boolean _isEditActive = false;
    private boolean _isViewActive = false;
    private boolean _isBatch = false;

    private boolean _isSectionEditable = false;
    private boolean _canSectionModeChange = false;
    
    private boolean _isSectionSynchronized = false;

    // Constant definitions
    private static final String NODE_ID_PREFIX = "dataItemNode";

    // Javascript-related content variables
    private DefaultTreeModel _treeModel = null;
    /**
     * Before the tree is populated this holds an empty JavaScript array literal.
     */
    private String _jsDataItemsInfo = "[];";

    /**
     * Initializes the command enablement state from the session and the given
     * open report.
     * 
     * @param smgr
     *            the Session Scope Manager for this session
     * @param openReport
     *            the open report, or null if none
     */
    public void initialize(SessionScopeManager smgr, OpenReport openReport)
    {
        _sessionScopeManager = smgr;

        int reportSessionMode = OpenReportManager.getReportSessionMode(_sessionScopeManager);

        // session mode 1 is view, 0 is edit
        _isViewActive = ((openReport != null) && (1 == reportSessionMode));
        _isEditActive = ((openReport != null) && (0 == reportSessionMode));

        // The current section is read before the try block and is null when there is no report or
        // the report model cannot be accessed. Every later section-based flag then falls back to
        // false.
        _currentSection = _extractCurrentSection(openReport);

        try {
            if (openReport != null) {
                _isBatch = openReport.isBatch();
                
                _isSectionEditable = (_currentSection == null) ? false : _currentSection.isEditable();

                // If any call in this block throws, the flags set before the failure are kept and
                // later ones keep their earlier values.
                _sectionLabels = openReport.getSectionLabels();
                
                _isSectionSynchronized = (_currentSection == null) ? false : openReport.isSectionSynchronized(openReport.getCurrentSection());

                _canSectionModeChange = (_currentSection == null) ? false :
                    openReport.canSectionBeSynchronized(openReport.getCurrentSection()) ||
                    openReport.canSectionBeUnsynchronized(openReport.getCurrentSection());
            }
        } catch (Exception e) {
            // accommodate gracefully, showing 'no section' data items
            getLog().log(Log.INFO,
                L10N.getL10N(_sessionScopeManager).getString("wrs.view.beans.reportbuilder.edit.report.model.access.failed.txt"), e);
        }
    }

    private CitationSection _extractCurrentSection(OpenReport report)
    {
        if (report == null) {
            return null;
        }

        try {
            // A report whose model cannot be accessed is treated the same as having no section.
            if (!report.canAccessReportModel()) {
                return null;
            }

            return report.getCurrentCitationSection();
        } catch (Exception exc) {
            // accommodate gracefully, showing 'no section' data items
            getLog().log(Log.INFO,
                L10N.getL10N(_sessionScopeManager).getString("wrs.view.beans.reportbuilder.edit.report.model.access.failed.txt"), exc);
        }

        return null;
    }

    /**
     * Creates data items list for use with the tree within the Data Items pane
     * section on the taskpane.
     */
    public void createDataItems()
    {
        populateTree();
    }

    public boolean isViewActive()
    {
        return _isViewActive;
    }

    public boolean isEditActive()
    {
        return _isEditActive;
    }

    public boolean isOLAP()
    {
        return (_currentSection != null) && _currentSection.isOLAP();
    }

    public boolean isSynchronized()
    {
        return _isSectionSynchronized;
    }

    public boolean isEditFiltersAllowed()
    {
        if (_currentSection == null) {
            return false;
        }

        boolean bAllowed = ViewUtils.canEditFilters(_currentSection);
        bAllowed = bAllowed && isEditActive();

        return bAllowed;
    }

    public boolean isSelectDataAllowed()
    {
        return (_currentSection != null);
    }

    public String getSectionInformationMapName()
    {
        SectionDataSelectionModel dataSelectionModel = null;

        InformationMap dataSourceMap = null;

        String effectiveDataSourceUrl = null;
        String effectiveDataSourceName = null;

        CitationSection currentSection = _currentSection;

        if (currentSection != null) {
            dataSelectionModel = currentSection.getDataModel();

            if (dataSelectionModel != null) {
                dataSourceMap = dataSelectionModel.getDataSourceInformationMap();

                if (dataSourceMap != null) {
                    try {
                        // Any failure while building the URL or extracting the file name leaves
                        // the result null rather than throwing.
                        effectiveDataSourceUrl = dataSourceMap.getBriefMap().getPathUrl().toString();

                        // Use the file name part of the url as the data source name

                        try {
                            CitationUrl dsCitUrl = new CitationUrl(effectiveDataSourceUrl);

                            effectiveDataSourceName = dsCitUrl.getFileName();
                        } catch (Exception nameExc) {
                            // do nothing
                        }
                    } catch (Exception exc) {
                        // do nothing
                    }
                }
            }
        }

        // This returns null when there is no section, no data model, or no information map.
        return effectiveDataSourceName;
    }

    /**
     * @return The currently selected (previously assigned) section data items
     *         available list.
     */
    public DataItemBean[] getSelectedDataItems()
    {
        if (_currentSection == null) {
            // With no section this returns an empty array, so counts and tree building see zero
            // items.
            return new DataItemBean[0];
        }

        return _currentSection.getResultSetDataItems();
    }

    /**
     * Returns the count of the selected data items for this section
     * 
     * @return the number of selected data items
     */
    public int getSelectedDataItemCount()
    {
        int numItems = 0;

        DataItemBean[] items = getSelectedDataItems();
        if (items != null) {
            numItems = items.length;
        }

        return numItems;
    }

    /**
     * Returns the selected data item from the list of available data items for
     * this given selected section
     * 
     * @param index
     *            the index of the selected data item
     * @return the selected data item
     */
    public DataItemBean getSelectedDataItem(int index)
    {
        // This assumes a current section is present; callers reach it only through a count that is
        // zero when the section is null.
        return _currentSection.getResultSetDataItem(index);
    }

    /**
     * Returns the data item's icon for the selected data item available for
     * this given selected section
     * 
     * @param index
     *            the index of the selected data item
     * 
     * @return the data item's icon as a String
     */
    public String getSelectedDataItemIconAt(int index)
    {
        String retval = null;
        try {
            retval = ViewUtils.getDataItemImage(getSelectedDataItem(index).getDataItem(), _sessionScopeManager);
        } catch (CitationIQException e) {
            // no icon available
        }
        return retval;
    }

    /**
     * Returns the data item's label for the selected data item available for
     * this given selected section
     * 
     * @param index
     *            the index of the selected data item
     * @return the data item's label
     */
    String getSelectedDataItemLabelAt(int index)
    {
        return getSelectedDataItem(index).getLabel();
    }

    /**
     * Returns the data item's id for the selected data item available for this
     * given selected section
     * 
     * @param index
     *            the index of the selected data item
     * @return the data item's id
     */
    String getSelectedDataItemIdAt(int index)
    {
        DataItemBean bean = getSelectedDataItem(index);
        return bean.getInterModelId();        
    }

    /**
     * Returns the data item's format type for the selected data item available
     * for this given selected section
     * 
     * @param index
     *            the index of the selected data item
     * @return the data item's format type
     */
    String getSelectedDataItemFormatTypeAt(int index)
    {
        return getSelectedDataItem(index).getFormatType();
    }

    /**
     * Returns whether the data item's format type for the selected data item is
     * formattable type or not based on a predetermined list of formattable
     * types
     * 
     * @param index
     *            the index of the selected data item
     * @return true if the data item is formattable type; false otherwise
     */
    public boolean isSelectedDataItemFormatableAt(int index)
    {
        String formatType = getSelectedDataItemFormatTypeAt(index);
        boolean bFormatable = ("NumericFormat".equals(formatType)
            || "DateTimeFormat".equals(formatType) || "UserDefinedFormat".equals(formatType) || "All".equals(formatType));

        // Formatting is offered only in edit mode, even for formattable types.
        bFormatable = bFormatable && isEditActive();

        return bFormatable;
    }

    protected Log getLog()
    {
        // Before initialize has run there is no session manager, so a logger that does not need a
        // session is used.
        return (_sessionScopeManager == null) ? SessionScopeManager.getLogWOSession(this) : _sessionScopeManager.getLog(this);
    }

    // ////////////////////////////////////////////////////////////////////
    // tree-related functions
    // ////////////////////////////////////////////////////////////////////
    public DefaultTreeModel getTreeModel()
    {
        return _treeModel;
    }

    public String getJavascriptInfoArray()
    {
        return _jsDataItemsInfo;
    }

    /**
     * Create the menubar element options menu for this panel
     * 
     * @param request
     *            the servlet request
     * @param pageContext
     *            the page context
     * @param out
     *            the output stream writer
     */
    public void createDataItemsOptionsMenu(HttpServletRequest request, PageContext pageContext, JspWriter out)
        throws IOException
    {
        // In view mode the whole options menu is left out unless the user's capabilities allow
        // selecting data while viewing.
        boolean optionsMenuNotVisible = (_isViewActive && !_sessionScopeManager.getCapabilities().isSelectDataInViewAllowed());

        if (optionsMenuNotVisible) {
            return;
        }

        MainMenu dataItemsOptionsMenu = new MainMenu(pageContext, "Dropdown", "citationDataItemsOptionsButton", "taskPane.dataItems.options.label.txt",
            null);

        String itemAction = "cwUnimplemented();";
        boolean itemDisabled = true;

        // showing of edit filters depends on the presence of a currently active
        // section (and definition of some other state)
        itemAction = "dataItemsPane_onClickSelectData()";
        // Select Data is disabled when no report is open in view or edit mode, when a batch report
        // is being viewed, or when the current section is not editable.
        itemDisabled = !(_isViewActive || _isEditActive) || (_isViewActive && _isBatch) || !_isSectionEditable;

        dataItemsOptionsMenu.addJavascriptMenuItem("taskPane.dataItems.select.data.label.txt", itemAction, itemDisabled);

        // Edit Filters and the independent/synchronized radio pair appear only for an editable
        // section in edit mode. The two radios are always opposite, and both are disabled when the
        // section mode cannot change.
        if (_isEditActive && _isSectionEditable) {
            if (isEditFiltersAllowed()) {
                itemDisabled = false;
                itemAction = "dataItemsPane_onClickEditFilters()";

                dataItemsOptionsMenu.addJavascriptMenuItem("taskPane.dataItems.edit.filters.label.txt", itemAction, itemDisabled);
            }

            dataItemsOptionsMenu.addSeparatorMenuItem();

            String handle = "dataOptionsIndependentMenuItem";
            boolean itemChecked = !_isSectionSynchronized;
            itemAction = "cwDataIndependent();";
            itemDisabled = !_canSectionModeChange;
            
            dataItemsOptionsMenu.addJavascriptRadioItem(handle, itemChecked, "menubar.data.independent.radio.txt", itemAction, itemDisabled);

            handle = "dataOptionsSynchronizedMenuItem";
            itemChecked = _isSectionSynchronized;
            itemAction = "cwDataSynchronized();";
            itemDisabled = !_canSectionModeChange;
            
            dataItemsOptionsMenu.addJavascriptRadioItem(handle, itemChecked, "menubar.data.synchronized.radio.txt", itemAction, itemDisabled);
        }

        dataItemsOptionsMenu.write(out);
    }

    /**
     * Setup the Drag and Drop feature ancillary to this form pane.
     * 
     * @param tv
     *            the user-created instance of the tree view
     */
    public TreeDnDFeature setupDnDFeature(TreeView tv)
    {
        Capabilities capabilities = _sessionScopeManager.getCapabilities();
        if (capabilities.isTableAndGraphBasicEditAllowed()) {
            TreeDnDFeature treeDnDFeature = new TreeDnDFeature(tv);
            treeDnDFeature.setDragEnabled(true);
            // Items can be dragged out of this tree but nothing can be dropped onto it. The
            // feature is returned only for users allowed basic table and graph editing; otherwise
            // the result is null.
            treeDnDFeature.setDropEnabled(false);

            return treeDnDFeature;
        }
        return null;
    }

    // ////////////////////////////////////////////////////////////////////
    // internal methods
    // ////////////////////////////////////////////////////////////////////
    private void populateTree()
    {
        TreeNode root = new TreeNode("root");
        StringBuffer sbJsDataItemsInfo = new StringBuffer("[");

        int len = getSelectedDataItemCount();

        for (int dataItemIndex = 0; dataItemIndex < len; dataItemIndex++) {
            String iconSrc = getSelectedDataItemIconAt(dataItemIndex);

            String label = getSelectedDataItemLabelAt(dataItemIndex);
            // Node names are the prefix plus the index, for example "dataItemNode0", so they stay
            // unique within the tree.
            String name = NODE_ID_PREFIX + String.valueOf(dataItemIndex);

            TreeNode node = new TreeNode(name, label);
            node.setDefaultImage(iconSrc);

            String dataItemId = getSelectedDataItemIdAt(dataItemIndex);
            node.setURL(dataItemId);

            DataItemBean dataItemBean = getSelectedDataItem(dataItemIndex);

            String categoryNodeType = "citation_viewModeDataPane_dataitem";

            if (!dataItemBean.isMeasure()) {
                DataItemBean[] sectionItems = _currentSection.getResultSetDataItems();
                CitationByGroups byGrps = _currentSection.getCitationByGroups();

                // Group-by ids are walked from last to first; any match clears the category node
                // type, so a data item that is also a group-by column gets an empty node type
                // instead of the data item type.
                for (int i = byGrps.getByGroupCount() - 1; i >= 0; i--) {
                    String sectionByGroupItemId = byGrps.getByGroupId(i);

                    if (sectionByGroupItemId != null) {
                        // This assumes every group-by id resolves to a section data item; a
                        // missing one would make the next call throw on null, and nothing in this
                        // loop catches it.
                        DataItemBean sectionItem = DataUtils.findDataItemBean(sectionItems, sectionByGroupItemId);

                        sectionItem.getInterModelId();

                        // Group-by items are matched to the tree node by inter-model id, the same
                        // value stored as the node URL above.
                        if (sectionItem.getInterModelId().equals(dataItemId)) {
                            categoryNodeType = "";
                        }
                    }
                }
            }

            if (dataItemBean.isMeasure()) {
                node.setNodeType("citation_viewModeDataPane_measure");
            } else {
                node.setNodeType(categoryNodeType);
            }

            root.add(node);

            addJavascriptInfoArrayItem(dataItemIndex, sbJsDataItemsInfo);
        }

        sbJsDataItemsInfo.append("]");

        // The JavaScript array and the tree model are replaced together at the end, so both always
        // describe the same item list.
        _jsDataItemsInfo = sbJsDataItemsInfo.toString();

        _treeModel = new DefaultTreeModel(root);
    }

    /**
     * Add an object to the Javascript array that describes this task panel's
     * data items.
     * 
     * @param dataItemIndex
     *            the index
     * @param sbJsDataItemsInfo
     *            string buffer with array content
     */
    private void addJavascriptInfoArrayItem(int dataItemIndex, StringBuffer sbJsDataItemsInfo)
    {
        // A comma goes before every entry except the first, so two items produce
        // "[\n{format:...},\n{format:...}]".
        if (dataItemIndex > 0) {
            sbJsDataItemsInfo.append(",");
        }

        sbJsDataItemsInfo.append("\n{");
        sbJsDataItemsInfo.append("format:");
        if (isSelectedDataItemFormatableAt(dataItemIndex)) {
            // The format type is placed between single quotes without escaping; only the four
            // formattable type names reach this point.
            sbJsDataItemsInfo.append("'").append(getSelectedDataItemFormatTypeAt(dataItemIndex)).append("'");
        } else {
            // Non-formattable items, and every item outside edit mode, get a null format.
            sbJsDataItemsInfo.append("null");
        }

        sbJsDataItemsInfo.append("}");
    }
}
