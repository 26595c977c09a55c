package com.ralnoro.apps.citation.view.tbeans.html.filechooser.report;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.filechooser.ReportChooserModel;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.FileChooser;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseExpandCollapse;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.form.BaseCheckBox;
import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;
import com.ralnoro.servlet.tbeans.form.html.CheckBox;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.NoColumnTableHeaderRenderer;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileSearch;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.tbeans.tableview.DefaultTableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.html.CellContentsNoRowsRenderer;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/**
 * This TBean AbstractComponent includes support for the Report Chooser view.  
 * The Report Chooser view contains a table for file details, a search facility, 
 * and a table of search results.  ReportChooserModel contains the data for this
 * TBean component.
 *
 * @see com.ralnoro.apps.citation.model.filechooser.ReportChooserModel
 */
public class ReportChooser extends FileChooser {

    /**
     * Creates the chooser with default view components.
     * 
     * @param formType form type passed to the file information tables
     * @param smgr session scope manager used to resolve theme images
     */
    public ReportChooser(int formType, SessionScopeManager smgr) {
        // default - FileDescription view
        this(new FileInformationTable(formType), new RemoteFileSearch(),
             new FileInformationTable(formType), smgr);
    }

    /**
     * Creates the chooser from the given view components and initializes them.
     *
     * @param fileDetailsView initialized FileInformationTable used for the File Details table
     * @param searchFacility initialized RemoteFileSearch used for searching for reports
     * @param searchResultsView initialized FileInformationTable used for the Search Results table
     * @param smgr session scope manager used to resolve theme images
     */
    protected ReportChooser(FileInformationTable fileDetailsView,
                            BaseRemoteFileSearch searchFacility,
                            FileInformationTable searchResultsView,
                            SessionScopeManager smgr) {
        // The superclass must hold the three views before the init steps below, since each one
        // fetches its view through a getter and quietly skips the work when that getter returns
        // null.
        super(fileDetailsView, searchFacility, searchResultsView);
        setTemplate(ReportChooserTemplates.REPORT_CHOOSER_TEMPLATE);
        
        // Order matters: the action overrides come first so that the tables set up afterwards pick
        // up the already adjusted default actions, and the search facility is set up before the
        // tables.
        _initActionProviderActionOverrides(smgr);
        _initSearchFacility(smgr);
        _initFileView();
        _initSearchResultsView();
    }

// ******************************************************************************************************
// *** Section 1.0 - Component Initialization
// ******************************************************************************************************
    ////////////////////////////////
    //
    // *** Section 1.1 - Initialize action provider
    //  - Override some of the standard actions and action order lists for 
    //    the view.
    //
    ////////////////////////////////
    private void _initActionProviderActionOverrides(SessionScopeManager smgr) {
        // With no action provider there is nothing to override, so every action change in this
        // method is skipped.
        HttpActionProvider actionProvider = getActionProvider();
        if (actionProvider == null) {
            return;
        }
        //
        // Support type used for all actions.
        //
        String selectorSupportType = getActionSupportType();
        BaseTableView fileView = getFileDetailsTable();
        BaseTableView searchView = getSearchDetailsTable();

        //
        // Define Toolbar Actions
        //
        // overriding up one level action images.
        HttpAction upOneLevelAction = (HttpAction)actionProvider.getDefaultAction(selectorSupportType, 
                                                                                  "TOOLBAR_AREA", 
                                                                                  "UP_ONE_LEVEL_ACTION");
        // getDefaultAction is cast and used without a null check, so the action provider must
        // define this action for the support type or construction fails with a
        // NullPointerException.
        upOneLevelAction.putValue("SmallIconName", 
                                  ThemeUtils.getImageFileNameAndSubFolders(smgr, 
                                                                           "Up_One_Level"));
        upOneLevelAction.putValue("SmallDisabledIconName", 
                                  ThemeUtils.getImageFileNameAndSubFolders(smgr, 
                                                                           "Up_One_Level_Inactive"));

        //
        // Column header actions
        //  - overriding sort column ascending/descending images
        HttpAction sortAscendingAction= (HttpAction)actionProvider.getDefaultAction(selectorSupportType, 
                                                                                    "COLUMN_HEADER_AREA", 
                                                                                    "SORT_COLUMN_ASCENDING_ACTION");
        // Clearing the rollover icon keeps only the themed arrow for the header sort action. The
        // ascending action gets the down arrow image and the descending action gets the up arrow
        // image.
        sortAscendingAction.putValue("RolloverIconName", null);
        sortAscendingAction.putValue("SmallIconName", 
                                     ThemeUtils.getImageFileNameAndSubFolders(smgr, 
                                                                              "wrs_down_arrow_default"));
        HttpAction sortDescendingAction= (HttpAction)actionProvider.getDefaultAction(selectorSupportType, 
                                                                                     "COLUMN_HEADER_AREA", 
                                                                                     "SORT_COLUMN_DESCENDING_ACTION");
        sortDescendingAction.putValue("RolloverIconName", null);
        sortDescendingAction.putValue("SmallIconName", 
                                      ThemeUtils.getImageFileNameAndSubFolders(smgr, 
                                                                               "wrs_up_arrow_default"));

        //
        // Cell area action
        //  - Set the Image style class, and make it non-visible and
        //    non-dynamic.
        //
        HttpAction openFolderAction_table= (HttpAction)actionProvider.getDefaultAction(selectorSupportType,
                                                                                       "DATA_CELL_AREA", 
                                                                                       "OPEN_FOLDER_ACTION");
        openFolderAction_table.putValue("TextAlignment", "SwingConstants.RIGHT");
        openFolderAction_table.putValue("IMAGE_STYLE_CLASS", "chooseReport_folderIcon");
        // The image style class is fixed here: it is neither a visible attribute nor a dynamic
        // one, so each cell shows the same folder icon class.
        ActionUtil.makeAttributeVisible(openFolderAction_table, "IMAGE_STYLE_CLASS", false);
        ActionUtil.makeAttributeDynamic(openFolderAction_table, "IMAGE_STYLE_CLASS", false);

        //
        // Set the ActionOrderList for the data cell area
        //
        Collection viewers = new ArrayList(1);
        viewers.add(fileView);
        viewers.add(searchView);

        // Only OPEN_FOLDER_ACTION is ordered for data cells under the composite support type,
        // whatever support type getActionSupportType returns.
        ActionOrderList detailViewActionOrderList = new ActionOrderList("ROOT_NAME",
                                                                        3);
        detailViewActionOrderList.add("OPEN_FOLDER_ACTION");

        // A null viewer argument sets the order list for the support type and area as a whole, not
        // for one particular table.
        actionProvider.setActionOrderList("REMOTE_FILE_SELECTOR_COMPOSITE_SUPPORT",
                                          detailViewActionOrderList,
                                          null,
                                          "DATA_CELL_AREA");
    }


    ////////////////////////////////
    //
    // *** Section 1.2 - initialize remote file search facility tBean
    //  - Defines the custom template for ReportChooser
    //  - sets field sizes
    //  - creates Search for Reports button
    //
    ////////////////////////////////
    private void _initSearchFacility(SessionScopeManager smgr) {
        BaseRemoteFileSearch searchFacility = getSearchFacility();
        if (searchFacility == null) {
            return;
        }
        // The template has to be in place before components are looked up by name below. Every
        // cast lookup after the expand-collapse block assumes that the component exists, because a
        // missing one throws a NullPointerException.
        searchFacility.setTemplate(ReportChooserTemplates.REPORT_CHOOSER_SEARCH_FACILITY_TEMPLATE);

        // Set the style class for various search facility elements
        StyleInfo searchFieldStyleInfo = new StyleInfo("chooseReport_RFSSearch_field");
        StyleInfo inTheLastLabelStyleInfo = new StyleInfo("label");
        StyleInfo searchInTheLastStyleInfo = new StyleInfo("chooseReport_RFSSearch_inTheLast");
        StyleInfo searchInTheLastUnitsStyleInfo = new StyleInfo("chooseReport_RFSSearch_inTheLastUnits");

        // Configure the expand-collapse component if present
        BaseExpandCollapse expandCollapseComponent = searchFacility.getExpandCollapseComponent();
        if (expandCollapseComponent != null) {
            // The toggle is made visible only when the facility offers an expand-collapse
            // component.
            searchFacility.setExpandCollapseVisible(true);

            // Select the expand-collapse template
            expandCollapseComponent.setTemplate(ReportChooserTemplates.REPORT_CHOOSER_EXPAND_COLLAPSE_TEMPLATE);
            // Expand shows the collapsed image and collapse shows the expanded image, so the icon
            // reflects the current state rather than the next action.
            expandCollapseComponent.setExpandImageDefault(ThemeUtils.getImageFileNameAndSubFolders(smgr,
                                                                                                  "wrs_collapsed"));
            expandCollapseComponent.setCollapseImageDefault(ThemeUtils.getImageFileNameAndSubFolders(smgr,
                                                                                                     "wrs_expanded"));


            Button expandCollapseButton = (Button)expandCollapseComponent.getComponent("EXPCOL_BUTTON");
            StyleInfo expandCollapseButtonStyleInfo = new StyleInfo("_chooseReport_ExpColButton");
            Map expandCollapseButtonStyleMap = expandCollapseButton.getStyleMap();
            expandCollapseButtonStyleMap.put("BUTTON_STYLE",
                                             expandCollapseButtonStyleInfo);
        }

        // Assign the style class for various search field components.
        BaseTextEntry searchForTextEnty = (BaseTextEntry)searchFacility.getComponent("RFS_SEARCHTEXT_ENTRYFIELD");
        searchForTextEnty.setStyleInfo(searchFieldStyleInfo);


        BaseChoiceBox searchWhatCombo = (BaseChoiceBox)searchFacility.getComponent("RFS_SEARCHWHAT_CHOICE");
        searchWhatCombo.setStyleInfo(searchFieldStyleInfo);

        BaseChoiceBox searchWhereCombo = (BaseChoiceBox)searchFacility.getComponent("RFS_SEARCHWHERE_CHOICE");
        searchWhereCombo.setStyleInfo(searchFieldStyleInfo);

        BaseCheckBox searchSubfoldersComponent = (BaseCheckBox)searchFacility.getComponent("RFS_SEARCHSUBFOLDERS_SELECT");
        // Subfolder search starts out selected.
        searchSubfoldersComponent.setSelected(true);
        if (searchSubfoldersComponent instanceof CheckBox) {
        }

        BaseChoiceBox searchLimitsCombo = (BaseChoiceBox)searchFacility.getComponent("RFS_SEARCHDATETIMELIMITS_CHOICE");
        searchLimitsCombo.setStyleInfo(searchFieldStyleInfo);

        BaseTextEntry searchDateUnitValueTextEntry = (BaseTextEntry)searchFacility.getComponent("RFS_SEARCHINTHELASTVALUE_ENTRYFIELD");
        // The "in the last" amount is limited to two characters, so values range from 0 to 99.
        searchDateUnitValueTextEntry.setMaximumLength(2);
        searchDateUnitValueTextEntry.setStyleInfo(searchInTheLastStyleInfo);

        BaseLabel searchDateUnitValueTextEntryLabel = (BaseLabel)searchFacility.getComponent("RFS_SEARCHINTHELAST_LABEL");
        searchDateUnitValueTextEntryLabel.setStyleInfo(inTheLastLabelStyleInfo);

        BaseChoiceBox searchInTheLastUnitsCombo = (BaseChoiceBox)searchFacility.getComponent("RFS_SEARCHINTHELASTUNIT_CHOICE");
        searchInTheLastUnitsCombo.setStyleInfo(searchInTheLastUnitsStyleInfo);

        //
        // Search for Reports button
        //   - add the button component initialized from the CitationButton factory.
        //
        L10N defaultRB = L10N.getL10N(Locale.getDefault());
        String buttonLabel = defaultRB.getString("searchFor.report.doSearch.button.txt");
        CitationButton searchForReportsButton = CitationButton.createStandaloneButton(null, // action
                                                                                      buttonLabel // label
        );
        // The access key is taken from the raw label, in the same way as in the locale update
        // further down.
        searchForReportsButton.setAccessKey(PagePropertyBean.toMnemonic(buttonLabel));

        // - Add the component to the search facility
        searchFacility.setComponent("RFS_SEARCHSTART_BUTTON",
                                    searchForReportsButton);
    }


    ////////////////////////////////
    //
    // *** Section 1.3 - initialize File Details table 
    //  - sets column headers for File Details table
    //
    ////////////////////////////////
    private void _initFileView() {
        // get the file details view.
        FileInformationTable fileView = getFileDetailsTable();
        // Without a details table there is nothing to lay out. The search results setup does call
        // getFileDetailsTable again and assumes it is not null.
        if (fileView == null) {
            return;
        }
        // Assign ID - used by CSS
        fileView.setId("fileInfoTable_headerTable");

        // Set style class prefix for the table
        fileView.setStyleClassPrefix("chooseReport_RFSDetailView_");

        //
        // Show empty text for an empty folder
        //
        CellContentsNoRowsRenderer emptyFolderRenderer = new CellContentsNoRowsRenderer();
        // An empty folder shows a blank cell in place of a message.
        emptyFolderRenderer.setText("");
        fileView.setNoRowsRenderer(emptyFolderRenderer);


        //
        // Make a DefaultTableColumnModel to override the default table layout.
        //  - removes Size column
        //
        fileView.setAutoCreateColumnsFromModel(false);
        DefaultTableColumnModel fvColumnModel = new DefaultTableColumnModel();

        //  - Column 1: file name
        TableColumn tc = new TableColumn(0);
        tc.setIdentifier("FILE_NAME_COLUMN");
        fvColumnModel.addColumn(tc);

        //  - Column 1.5: EDIT_ACTIONS_ACTION (points to edit and delete icons)
        tc = new TableColumn(100);
        tc.setIdentifier("EDIT_ACTIONS_ACTION");
        fvColumnModel.addColumn(tc);

        //  - Column 2: author
        tc = new TableColumn(1);
        tc.setIdentifier("AUTHOR_COLUMN");
        fvColumnModel.addColumn(tc);

        //  - Column 3: Date
        tc = new TableColumn(2);
        tc.setIdentifier("DATE_COLUMN");
        fvColumnModel.addColumn(tc);

        //  - Column 5: Keywords
        tc = new TableColumn(5);
        tc.setIdentifier("KEYWORDS_COLUMN");
        fvColumnModel.addColumn(tc);

        //  - Column 6: Description
        tc = new TableColumn(7);
        tc.setHeaderValue("");
        tc.setIdentifier("FILE_DESCRIPTION_COLUMN");
        tc.setHeaderRenderer(new NoColumnTableHeaderRenderer());
        fvColumnModel.addColumn(tc);

        // Set the column model for the table
        fileView.setColumnModel(fvColumnModel);
    }


    ////////////////////////////////
    //
    // *** Section 1.4 - initialize Search Results table 
    //  - sets column headers for search result table
    //
    ////////////////////////////////
    private void _initSearchResultsView() {
        // Get the search results view
        FileInformationTable searchView = getSearchDetailsTable();
        if (searchView == null) {
            return;
        }
        // Assign ID - used by CSS
        searchView.setId("fileInfoTable_headerTable");

        // Set style class prefix for the table
        searchView.setStyleClassPrefix("chooseReport_RFSDetailView_");

        //
        // Renderer for the "No matches found" message
        //
        CellContentsNoRowsRenderer noMatchesFoundCellContentRenderer = new NoMatchesFoundCellContentRenderer();
        searchView.setNoRowsRenderer(noMatchesFoundCellContentRenderer);

        //
        // Style for the TABLEVIEW_EMPTY_DATA cell holding the
        // "No Matches Found" row text.
        //
        StyleInfo noMatchesFoundCellStyle = new StyleInfo("",
                                                          "padding: 2px;");
        searchView.getStyleMap().put("TABLEVIEW_EMPTY_DATA_STYLE",
                                     noMatchesFoundCellStyle);

        //
        // Make a DefaultTableColumnModel to override the default table layout.
        //
        searchView.setAutoCreateColumnsFromModel(false);
        DefaultTableColumnModel searchColumnModel = new DefaultTableColumnModel();

        //  - Column 1: file name
        TableColumn tc = new TableColumn(0);
        tc.setIdentifier("FILE_NAME_COLUMN");
        searchColumnModel.addColumn(tc);

        //  - Column 1.5: EDIT_ACTIONS_ACTION (points to edit and delete icons)
        tc = new TableColumn(100);
        tc.setIdentifier("EDIT_ACTIONS_ACTION");
        searchColumnModel.addColumn(tc);

        //  - Column 2: author
        tc = new TableColumn(1);
        tc.setIdentifier("AUTHOR_COLUMN");
        searchColumnModel.addColumn(tc);

        //  - Column 3: Date
        tc = new TableColumn(2);
        tc.setIdentifier("DATE_COLUMN");
        searchColumnModel.addColumn(tc);

        // - Column 4: Location
        tc = new TableColumn(3);
        tc.setIdentifier("FILE_PATH_COLUMN");
        searchColumnModel.addColumn(tc);

        //  - Column 5: Keywords
        tc = new TableColumn(5);
        tc.setIdentifier("KEYWORDS_COLUMN");
        searchColumnModel.addColumn(tc);

        // - Column 6: Description
        tc = new TableColumn(7);
        tc.setHeaderValue("");
        tc.setIdentifier("FILE_DESCRIPTION_COLUMN");
        tc.setHeaderRenderer(new NoColumnTableHeaderRenderer());
        searchColumnModel.addColumn(tc);

        // Set the column model for the table
        searchView.setColumnModel(searchColumnModel);

        // Set the description renderer to be the same as used in file Details.
        FileInformationTable fileDetailsView = getFileDetailsTable();
        // This reuses the details table's description renderer instance, so both tables render
        // descriptions the same way. It needs the details table to exist.
        searchView.setDescriptionRenderer(fileDetailsView.getDescriptionRenderer());
    }


// ******************************************************************************************************
// *** Section 3.0 - Locale-dependent properties
// ******************************************************************************************************
    /**
     * Sets the locale for this component.
     *
     * @param locale The new locale
     */
    protected void setLocaleDependentProperties(Locale locale) {
        // The superclass runs first, and the three helpers below then overwrite its texts with
        // report-specific strings.
        super.setLocaleDependentProperties(locale);

        _setActionProviderLocaleDependentProperties(locale);
        _setSearchFacilityLocaleDependentProperties(locale);
        _setSearchResultsLocaleDependentProperties(locale);
    }


    ////////////////////////////////
    //
    // *** Section 3.1 - Localize the action provider
    //
    ////////////////////////////////
    /**
     * Updates the ActionPropvider for localized content
     *
     * @param locale locale used for the localized strings
     */
    private void _setActionProviderLocaleDependentProperties(Locale locale) {

        HttpActionProvider actionProvider = getActionProvider();
        // Action not set yet.
        if (actionProvider != null) {

            //
            // Support type used for all actions.
            //
            String selectorSupportType = getActionSupportType();

            L10N resourceBundle = L10N.getL10N(locale);
            //
            // Define tool tip for up one level action.
            //
            HttpAction upOneLevelAction = (HttpAction)actionProvider.getDefaultAction(selectorSupportType, 
                                                                                      "TOOLBAR_AREA", 
                                                                                      "UP_ONE_LEVEL_ACTION");
            String actionTooltip = resourceBundle.getString("choose.report.label.upOneLevel.tooltip.txt");
            upOneLevelAction.putValue("ShortDescription",
                                      actionTooltip);

            // Also change text label used by text view (drop-down list mode)
            ActionUtil.assignConstantAttribute(upOneLevelAction,
                                               "Label",
                                               null);
            ActionUtil.assignConstantAttribute(upOneLevelAction,
                                               "Name",
                                               null);
            // An empty disabled description means no tooltip is shown while the action is
            // inactive.
            upOneLevelAction.putValue("ShortDisabledDescription",
                                      "");


            //
            // Column header actions
            //  - override tooltips for sort column ascending/descending 
            HttpAction sortAscendingAction= (HttpAction)actionProvider.getDefaultAction(selectorSupportType, 
                                                                                        "COLUMN_HEADER_AREA", 
                                                                                        "SORT_COLUMN_ASCENDING_ACTION");

            // Clear long and short text; the tooltip is set below (ShortDescription)
            sortAscendingAction.putValue("Name",
                                         null);
            sortAscendingAction.putValue("Label",
                                         null);

            actionTooltip = resourceBundle.getString("choose.report.sortAscending.tooltip.txt");
            sortAscendingAction.putValue("ShortDescription",
                                         actionTooltip);


            HttpAction sortDescendingAction = (HttpAction)actionProvider.getDefaultAction(selectorSupportType, 
                                                                                          "COLUMN_HEADER_AREA", 
                                                                                          "SORT_COLUMN_DESCENDING_ACTION");

            // Clear long and short text; the tooltip is set below (ShortDescription)
            sortDescendingAction.putValue("Name",
                                          null);
            sortDescendingAction.putValue("Label",
                                          null);

            actionTooltip = resourceBundle.getString("choose.report.sortDescending.tooltip.txt");
            sortDescendingAction.putValue("ShortDescription",
                                          actionTooltip);

            //
            // Cell area action
            //  - Set the tooltip for the open folder action.
            //
            HttpAction openFolderAction_table= (HttpAction)actionProvider.getDefaultAction(selectorSupportType,
                                                                                           "DATA_CELL_AREA", 
                                                                                           "OPEN_FOLDER_ACTION");

            actionTooltip = resourceBundle.getString("choose.report.openFolder.fileView.tooltip.txt");
            openFolderAction_table.putValue("ShortDescription",
                                            actionTooltip);
        }
    }


    ////////////////////////////////
    //
    // *** Section 3.2 - Localize the search facility 
    // - Updates the text of the search facility components from the
    //   resource bundle.
    //
    ////////////////////////////////
    /**
     * Updates the Search Facility for localized content
     *
     * @param locale locale used for the localized strings
     */
    private void _setSearchFacilityLocaleDependentProperties(Locale locale) {
        BaseRemoteFileSearch searchFacility = getSearchFacility();
        if (searchFacility == null) {
            return;
        }

        L10N resourceBundle = L10N.getL10N(locale);

        BaseExpandCollapse expandCollapseComponent = searchFacility.getExpandCollapseComponent();
        if (expandCollapseComponent != null) {
            expandCollapseComponent.setTitle(resourceBundle.getString("searchFor.report.maximizeMinimizeToggle.label.txt"));
            // The button's alternate text and title both repeat the localized toggle title.
            Button expandCollapseButton = (Button)expandCollapseComponent.getComponent("EXPCOL_BUTTON");
            if (expandCollapseButton != null) {
                expandCollapseButton.setAlternateText(expandCollapseComponent.getTitle());
                expandCollapseButton.setTitle(expandCollapseComponent.getTitle());
            }
        }

        // Each label is optional here: a missing component is skipped rather than failing, unlike
        // the init step.
        BaseLabel searchTextLabel = (BaseLabel)searchFacility.getComponent("RFS_SEARCHTEXT_LABEL");
        if (searchTextLabel != null) {
            searchTextLabel.setText(resourceBundle.getString("searchFor.report.searchText.label.txt"));
        }

        BaseLabel searchFieldLabel = (BaseLabel)searchFacility.getComponent("RFS_SEARCHWHAT_LABEL");
        if (searchFieldLabel != null) {
            searchFieldLabel.setText(resourceBundle.getString("searchFor.report.property.constraintType.label.txt"));
        }

        BaseLabel searchFolderLabel = (BaseLabel)searchFacility.getComponent("RFS_SEARCHWHERE_LABEL");
        if (searchFolderLabel != null) {
            searchFolderLabel.setText(resourceBundle.getString("searchFor.report.folder.label.txt"));
        }

        BaseCheckBox searchSubfoldersComponent = (BaseCheckBox)searchFacility.getComponent("RFS_SEARCHSUBFOLDERS_SELECT");
        if (searchSubfoldersComponent != null) {
            searchSubfoldersComponent.setText(resourceBundle.getString("searchFor.report.folder.subFolders.checkbox.txt"));
        }

        BaseLabel searchLimitsLabel = (BaseLabel)searchFacility.getComponent("RFS_SEARCHDATETIMELIMITS_LABEL");
        if (searchLimitsLabel != null) {
            searchLimitsLabel.setText(resourceBundle.getString("searchFor.report.time.label.txt"));
        }

        BaseLabel searchDateUnitValueTextEntryLabel = (BaseLabel)searchFacility.getComponent("RFS_SEARCHINTHELAST_LABEL");
        if (searchDateUnitValueTextEntryLabel != null) {
            searchDateUnitValueTextEntryLabel.setText(resourceBundle.getString("searchFor.report.time.IntheLast.label.txt"));
        }


        BaseButton searchButton = (BaseButton)searchFacility.getComponent("RFS_SEARCHSTART_BUTTON");
        if (searchButton != null) {
            String rawSearchLabel = resourceBundle.getString("searchFor.report.doSearch.button.txt");
            // The label is derived from the raw resource text by toLabelWithMnemonic and the
            // access key by toMnemonic, so both stay in sync for every locale.
            searchButton.setLabel(PagePropertyBean.toLabelWithMnemonic(rawSearchLabel));
            searchButton.setAccessKey(PagePropertyBean.toMnemonic(rawSearchLabel));
        }
    }

    ////////////////////////////////
    //
    // *** Section 3.3 - Localize the search results 
    //  - update the "No matches found" message
    //
    ////////////////////////////////
    /**
     * Updates the Search Results table for localized content
     *
     * @param locale locale used for the localized strings
     */
    private void _setSearchResultsLocaleDependentProperties(Locale locale) {
        FileInformationTable searchResultsView = getSearchDetailsTable();
        if (searchResultsView != null) {
            TableCellContentsRenderer noResultsRenderer = searchResultsView.getNoRowsRenderer();
            if (noResultsRenderer instanceof NoMatchesFoundCellContentRenderer) {
                L10N resourceBundle = L10N.getL10N(locale);

                // Update the No match message on the search results view.
                NoMatchesFoundCellContentRenderer noMatchRenderer = (NoMatchesFoundCellContentRenderer)noResultsRenderer;
                noMatchRenderer.setText(resourceBundle.getString("searchFor.results.no.matches.found.txt"));
            }
        }
    }


// ******************************************************************************************************
// *** Section 5.0 - Model Bindings
// ******************************************************************************************************
    /**
     * Assigns model for this view
     *
     * @param model the model; must be a ReportChooserModel or null
     */
    public void setModel(RemoteFileNavigationModelInterface model) {
        // Insure that the base class allows the model we have selected as a legal model
        if ((model != null) && (!(model instanceof ReportChooserModel))) {
            throw new IllegalArgumentException("Illegal FileChooser model type. " +
                                               "Model must be of type " + "com.ralnoro.apps.citation.view.tbeans." +
                                               "model.ReportSelectorTableModel");
        }

        ReportChooserModel rcModel = (ReportChooserModel)model;
        ReportChooserModel prevModel = (ReportChooserModel)getModel();
        // Setting the same model instance again is a no-op, so the superclass is not rebound.
        if (rcModel != prevModel) {
            super.setModel(rcModel);
        }
    }

// ******************************************************************************************************
// *** Section 6.0 - Property Change Listener
// ******************************************************************************************************
    public void propertyChange(PropertyChangeEvent e) {
        // Nothing for now.
    }


// ******************************************************************************************************
// *** Section 7.0 - Private Helper classes
// ******************************************************************************************************
    /**
     * Renderer for Search Results view when there are no matching components
     */
    static class NoMatchesFoundCellContentRenderer extends CellContentsNoRowsRenderer {
        //
        // Keep the styleinfo around to save code from running subsequently.
        //
        private StyleInfo _wrsStyleInfo;

        public NoMatchesFoundCellContentRenderer() {
            super();
        }

        public StyleInfo getStyleInfo() {
            //
            // Keep a copy around so we don't allocate memory
            //
            if (_wrsStyleInfo == null) {
                // Allocate a style info to allow overriding the detail view's style info
                // The name gets 'filled in' below.
                _wrsStyleInfo = new StyleInfo();
            }
            // the label style class is customized for this view.
            _wrsStyleInfo.setClassid("label");
            _wrsStyleInfo.setStyle("text-align: center;");

            return _wrsStyleInfo;
        }
    }
}
