package com.ralnoro.apps.citation.view.tbeans.html.dualselector;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapFilterHelper;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteria;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueNode;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.olap.DataItemValueBroker;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.tbeans.html.BaseCompositeLayout;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.apps.citation.view.tbeans.html.HTMLDocumentContent;
import com.ralnoro.apps.citation.view.tbeans.html.menubar.CitationTabsMenu;
import com.ralnoro.apps.citation.view.tbeans.html.tableview.SearchResultsTableViewComposite;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.BaseTreeView;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.dataselectors.html.RelationalMenuBar;
import com.ralnoro.servlet.tbeans.form.BaseListBox;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableRowRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ListModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

/**
 * Java Bean class allowing JSP developers to render a Dual Selector 
 * for data item based filter's Browse and Search features..
 * <p>
 *
 * <b>Source: </b>The component in which the available candidate choices can be displayed
 * it may be an instance of a TreeView or any BaseTransformation.
 * </p>
 *
 * <b>Target</b>: The component in which the the selected choices can be displayed
 * it may be an instance of a ListBoxView or any BaseListBoxView.
 * </p>
 *
 * 
 */
public class OLAPBrowseSearchSelector extends BaseCompositeLayout {

   private static String QUOTE_COMMA_QUOTE = "','";
   private static String COMMA = ",";
   private static String QUOTE_COMMA = "',";
   private static String COMMA_QUOTE = ",'";
   /**
    * The component id for the OLAP_Browse_Search_Selector 
    */
   public static final String OBS_SELECTOR = "OBS_SELECTOR";

   /**
    * The component id for menubar.
    */
   public static final String OBS_SELECTOR_TAB_MENU = "OBS_SELECTOR_TAB_MENU";

   /**
    * The component id for the first of the Tab Headers.
    */
   public static final String OBS_SELECTOR_BROWSE_TAB_HEADER = "OBS_SELECTOR_BROWSE_TAB_HEADER";

   /**
    * The component id for the second of the Tab Headers.
    */
   public static final String OBS_SELECTOR_SEARCH_TAB_HEADER = "OBS_SELECTOR_SEARCH_TAB_HEADER";   
   
   /**
    * The component id for the attribute for source component.
    */
   public static final String OBS_SELECTOR_SOURCE = "OBS_SELECTOR_SOURCE";
   
   /**
    * The component id for the attribute for target component.
    */
   public static final String OBS_SELECTOR_TARGET = "OBS_SELECTOR_TARGET";

   /**
    * The component id for the label of the source component.
    */
   public static final String OBS_SELECTOR_SOURCE_LABEL = "OBS_SELECTOR_SOURCE_LABEL";
   
   /**
    * The component id for the label of the target component.
    */
   public static final String OBS_SELECTOR_TARGET_LABEL = "OBS_SELECTOR_TARGET_LABEL";

   
   /**
    * The component id for the attribute for right button component.
    */
   public static final String OBS_SELECTOR_RIGHT_BUTTON = "OBS_SELECTOR_RIGHT_BUTTON";

   /**
    * The component id for the attribute for right all button component.
    */
   public static final String OBS_SELECTOR_RIGHT_ALL_BUTTON = "OBS_SELECTOR_RIGHT_ALL_BUTTON";   
   
   /**
    * The component id for the attribute for remove button component.
    */
   public static final String OBS_SELECTOR_REMOVE_BUTTON = "OBS_SELECTOR_REMOVE_BUTTON";
   
   public static final String OBS_SELECTOR_SEARCH_LABEL = "OBS_SELECTOR_SEARCH_LABEL";
   
   public static final String OBS_SELECTOR_SEARCH_CHOICE = "OBS_SELECTOR_SEARCH_CHOICE";
   
   public static final String OBS_SELECTOR_SEARCH_VALUE = "OBS_SELECTOR_SEARCH_VALUE";
   
   public static final String OBS_SELECTOR_SEARCH_BUTTON = "OBS_SELECTOR_SEARCH_BUTTON";

   public static final String OBS_SELECTOR_SEARCH_RESULTS_LABEL = "OBS_SELECTOR_SEARCH_RESULTS_LABEL";

   
   /**
    * The component id for the attribute for table view navigation bar.
    */
   public static final String OBS_SELECTOR_SEARCH_ROW_NAV_BAR = "OBS_SELECTOR_SEARCH_ROW_NAV_BAR";
   
   /**
    * The component id for the search result component.
    */
   public static final String OBS_SELECTOR_SEARCH_RESULTS_TABLE = "OBS_SELECTOR_SEARCH_RESULTS_TABLE";

   private String             _beanName              = null;

   private String             _formName              = null;

   // The associated Form object
   private Form               formObject;

   // The flag that specifies whether to use a form or not
   private boolean            formEnabled;

   // The prefix which is added to any style classes specified for this bean
   private String             styleClassPrefix;

   // The maximum number of values allow to be selected
   private int                targetMaximumCount;   

   private boolean            multipleSelections;

   private boolean            _dataItemTypeInOnly;

   private String             _imageLocation;
   
   private String             _controllerURL;
   
   // The flag that specifies whether targetComponent allows duplicated values
   private boolean            targetDuplicateAllowed;
   

   /**
    * List of available values for selection.
    * Each element this List is of type String.
    */
   private List               availableValues;

   /**
    * List of selected values for selection.
    */
   private List               selectedValues;
   
   /**
    * List of search results.
    * Each element this List is of type ValueNode.
    */
   private List               searchResults;
   
   /**
    * Whether the search results table is reloaded from the search results on the next write.
    */
   private boolean            updateSearchResults;

   private BaseTransformation targetComponent;

   private BaseTransformation sourceComponent;

   private boolean _bRootNodeVisible = false;

   private TreeModel model;
   
   private ListModel targetModel;
   
   private TableModel searchModel;
   
   private String postSourceTrigger;
   
   private String preSourceTrigger;
   
   private String postTargetTrigger;
   
   private String preTargetTrigger;
   
   private String _searchResultsTableInstances;
   
   private CitationButton browseTabButton;
   
   private CitationButton searchTabButton;
   
   // to include javascript
   static {
      // The search results table script is declared as a dependency, so writeIncludes emits it
      // before citation_olapBrowseSearchSelector.js, whose functions use it.
      Class[] dependencies = {SearchResultsTableViewComposite.class};
      JavaScriptIncludeHandler.addMapping(OLAPBrowseSearchSelector.class, "citation_olapBrowseSearchSelector.js", dependencies); //$NON-NLS-1$
   }

   /**
    * Creates an Browse Search Selector on olap cube data item.
    * The default source component is a TreeView.
    * The default target component is a ListBoxView.
    *
    */
   public OLAPBrowseSearchSelector(PageContext pageContext) {
      this("OLAPBrowseSearchSelector", true, pageContext,null,null);    
   }

   
   /**
    * Builds every child component and registers it under its OBS_SELECTOR_* key. linkName becomes
    * the bean id and prefixes child ids, isBrowseActive picks which tab is shown first, instance
    * is written unquoted into the generated script calls, and controller goes to the search
    * results table. Order matters: the id must be set before the buttons and tabs are built
    * because their ids and scripts are taken from getId(), and the search results table must be
    * registered before setSearchModel and getSearchResultsTableView, which read it back.
    */
   public OLAPBrowseSearchSelector(String linkName, boolean isBrowseActive, PageContext pageContext, String instance, String controller) {
       
       setRequest((HttpServletRequest) pageContext.getRequest());
       HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();      
       SessionScopeManager sessionMgr = SessionScopeManager.getSessionScopeManager(request);
       String csid = ThemeUtils.getImageDir(sessionMgr);
       
       setId(linkName);       
       _controllerURL = controller;
       setSearchResultsTableInstances(instance);
       
       setFormEnabled(false);
       setFormObject(null);
       setStyleClassPrefix(""); //$NON-NLS-1$
       setTargetDuplicateAllowed(false);
       // -1 is the initial maximum target count; it is written as a number into the move scripts
       // below.
       setTargetMaximumCount(-1);   
           
       setTemplateKey("wrs_OLAP_Browse_Search_Selector"); //$NON-NLS-1$
       setImageLocation(csid);
       
       setDataItemTypeInOnly(false);

       browseTabButton = CitationButton.createStandaloneDialogTab(request, linkName+"browse", PagePropertyBean.getMessage(pageContext, "filter.browse.txt"), getId()+"_goToBrowse()", false); //$NON-NLS-1$ //$NON-NLS-2$
       searchTabButton = CitationButton.createStandaloneDialogTab(request, linkName+"search", PagePropertyBean.getMessage(pageContext, "filter.search.txt"), getId()+"_goToSearch()", false); //$NON-NLS-1$ //$NON-NLS-2$
       setLocale(pageContext.getRequest().getLocale());
       
       CitationTabsMenu tabsMenu = new CitationTabsMenu();
       tabsMenu.setRequest(request);
       tabsMenu.setId(getId() + "tabs"); //$NON-NLS-1$
   
       tabsMenu.add(browseTabButton);
       tabsMenu.add(searchTabButton);  
       
       // The active tab and the display style of the two tab divs must agree: when isBrowseActive
       // is true the browse div gets display:block and the search div display:none, and the
       // reverse when it is false.
       tabsMenu.setActiveTab((isBrowseActive) ? browseTabButton : searchTabButton);
         
       Map styleMap = tabsMenu.getStyleMap();
   
       StyleInfo styleInfo = null;
       styleInfo = new StyleInfo("dialogTabContainer"); //$NON-NLS-1$
       styleMap.put("MENU_ITEM_CONTAINER_AREA", styleInfo); //$NON-NLS-1$
      
       tabsMenu.setOnTabSelected("_onTabSelected");  //$NON-NLS-1$
       tabsMenu.setOnTabDeSelected("_onTabDeSelected"); //$NON-NLS-1$
       tabsMenu.setMenuType(2);
       
       tabsMenu.setTabStyles();
       HttpServletRequest servletRequest = (HttpServletRequest) pageContext.getRequest();
       tabsMenu.setRequest(servletRequest);
       HttpServletResponse servletResponse = (HttpServletResponse) pageContext.getResponse();
       tabsMenu.setResponse(servletResponse);
       
       setComponent(OBS_SELECTOR_TAB_MENU, tabsMenu);
       
        // Create browse tab header and store copy
        String browse_tab_extraStyleInfo = isBrowseActive ? "style=\"display:block;\"" : "style=\"display:none;\""; //$NON-NLS-1$ //$NON-NLS-2$
        String browse_tab_tagProlog =  "<div id=\"" + getId() + "_browse_tab" + "\" "+ browse_tab_extraStyleInfo+">"; //$NON-NLS-1$ //$NON-NLS-2$
        HTMLDocumentContent browse_Tab_Header = new HTMLDocumentContent();
        browse_Tab_Header.setContent(browse_tab_tagProlog);
  
        // Create Search tab header and store copy
        String search_tab_extraStyleInfo = isBrowseActive ? "style=\"display:none;\"" : "style=\"display:block;\""; //$NON-NLS-1$ //$NON-NLS-2$
        String search_tab_tagProlog =  "<div id=\"" + getId() + "_search_tab" + "\" "+ search_tab_extraStyleInfo+">"; //$NON-NLS-1$ //$NON-NLS-2$
        HTMLDocumentContent search_Tab_Header = new HTMLDocumentContent();
        search_Tab_Header.setContent(search_tab_tagProlog);

       setComponent(OBS_SELECTOR_BROWSE_TAB_HEADER, browse_Tab_Header);  
       setComponent(OBS_SELECTOR_SEARCH_TAB_HEADER, search_Tab_Header);  

       // Create source and target components to use them below and store copies
       getSourceComponent().setId(linkName + "_selectValuesTreeView"); //$NON-NLS-1$
       getTargetComponent().setId(linkName + "_selectedValuesListBox"); //$NON-NLS-1$
       setComponent(OBS_SELECTOR_SOURCE, getSourceComponent());
       setComponent(OBS_SELECTOR_TARGET, getTargetComponent());
       
       setComponent(OBS_SELECTOR_SOURCE_LABEL, getSourceLabel());
       setComponent(OBS_SELECTOR_TARGET_LABEL, getTargetLabel());
       
       BaseButton rightButton = getMoveRightButton();
       BaseButton rightAllButton = getMoveAllRightButton();
       BaseButton removeButton = getRemoveButton();
       
       setComponent(OBS_SELECTOR_RIGHT_BUTTON, rightButton);
       setComponent(OBS_SELECTOR_RIGHT_ALL_BUTTON, rightAllButton);
       setComponent(OBS_SELECTOR_REMOVE_BUTTON, removeButton);
       
       
       Label searchLabel = new Label();
       searchLabel.setId(getId()+ "_searchLabel"); //$NON-NLS-1$
       StyleInfo styleinfo = new StyleInfo("header"); //$NON-NLS-1$
       searchLabel.setStyleInfo(styleinfo);
       searchLabel.setText(PagePropertyBean.getMessage(pageContext, "filter.searchText.txt")); //$NON-NLS-1$
       
       setComponent(OBS_SELECTOR_SEARCH_LABEL, searchLabel);
      
       ChoiceBox choiceMenu = new ChoiceBox();
       choiceMenu.setId(getId() + "_searchChoice"); //$NON-NLS-1$
       styleinfo  = new StyleInfo("dropdown"); //$NON-NLS-1$
       choiceMenu.setStyleInfo(styleinfo);
       choiceMenu.setModel(getSearchChoiceModel());
       
       setComponent(OBS_SELECTOR_SEARCH_CHOICE, choiceMenu);
       
       TextEntry textEntry = new TextEntry();

       textEntry.setName(getId()+ "_searchValue"); //$NON-NLS-1$
       textEntry.setId(textEntry.getName());
       textEntry.setSize(17);
       styleinfo = new StyleInfo("textentry"); //$NON-NLS-1$
       textEntry.setStyleInfo(styleinfo);
       textEntry.setText(""); //$NON-NLS-1$           
       
       // make text into tooltip:
       String attr = textEntry.getId() + ".title=" + textEntry.getId() + ".value;"; //$NON-NLS-1$ //$NON-NLS-2$
       textEntry.setOnMouseOver(attr);
       
        setComponent(OBS_SELECTOR_SEARCH_VALUE, textEntry);

       BaseButton searchButton = getSearchButton();
 
       setComponent(OBS_SELECTOR_SEARCH_BUTTON, searchButton);
 
        // add the search result table
       TableViewComposite defaultTableView = getDefaultTableView(getId()); 
       // The selector takes its action provider from the search results table, so actions come
       // from that table.
       setActionProvider(defaultTableView.getActionProvider());
       setComponent(OBS_SELECTOR_SEARCH_RESULTS_TABLE, defaultTableView);
              
       setSearchModel(defaultTableView.getModel());  
       
       // set up default member variables
       setSelectedValues(new ArrayList() );
       setAvailableValues(null);
       setSearchResults(null);
       setCustomAttributes(null);
       setDescription(null);
       setMultipleSelections(true);
       setPostSourceTrigger(null);
       setPostTargetTrigger(null);
       setPreSourceTrigger(null);
       setPreTargetTrigger(null);

       // set up default bean overides
       getSourceLabel().setText(PagePropertyBean.getMessage(pageContext, "filter.available.txt")); //$NON-NLS-1$
       getTargetLabel().setText(PagePropertyBean.getMessage(pageContext, "filter.selected.txt")); //$NON-NLS-1$
       
       // The cast to BaseListBox holds only while the target is the default ListBoxView created
       // above.
       BaseListBox targetComponent = (BaseListBox)getComponent(OBS_SELECTOR_TARGET);
       targetComponent.setSize(18);
       targetComponent.setMultipleSelections(true);
       targetComponent.setStyleInfo(new StyleInfo("itemValues_selectedValuesTargetListBox"));//$NON-NLS-1$

       
       // Forces the first write to load the search results table from getSearchResults().
       setUpdateSearchResults(true);
       
       String tableId = getSearchResultsTableView().getId();
       // The click and double-click handlers are built once here, using the duplicate flag and
       // maximum count as they stand at this point; setTargetDuplicateAllowed or
       // setTargetMaximumCount called later changes the move scripts but not these row handlers.
       // For a table id "t", instances "1", target name "n", false and -1 the double-click part
       // reads OBSSelector_handleDoubleClick(event, 't',1,'n',false,-1);
       StringBuilder tableActionString = new StringBuilder(" onclick=\"ValueChooser_handleClick(event, \'"); //$NON-NLS-1$
       tableActionString.append(tableId);
       tableActionString.append("\', ").append(getSearchResultsTableInstances()).append(");\" "); //$NON-NLS-1$ //$NON-NLS-2$

       // handle double click
       tableActionString.append(" ondblclick=\"OBSSelector_handleDoubleClick(event, \'"); //$NON-NLS-1$
       // The instances value sits between the quoted table id and the quoted target name without
       // quotes of its own, so it must be a script literal such as a number or null.
       tableActionString.append(tableId).append(QUOTE_COMMA).append(getSearchResultsTableInstances()).append(COMMA_QUOTE);

       tableActionString.append(getTargetComponentName()).append(QUOTE_COMMA);
       
       // controlling parameters
       tableActionString.append(isTargetDuplicateAllowed()).append(COMMA);
       tableActionString.append(getTargetMaximumCount()).append(");\" "); //$NON-NLS-1$

       setSearchResultsClickMethod(tableActionString.toString());
       
   }
   
   /**
    * Falls back to the thread's L10N when no locale is set, so button text built before setLocale
    * uses the thread locale.
    */
   private L10N getResourceBundle() {
      Locale locale = getLocale();
      return locale == null ? L10N.getThreadL10N() : L10N.getL10N(locale);
   }
   
   
   public TableViewComposite getDefaultTableView(String id){
     
     // The table id is the given id plus "_valuePickerSource"; the 2 is passed through as the
     // constructor's third argument.
     TableViewComposite defaultTableView = new SearchResultsTableViewComposite(getImageLocation(), id + "_valuePickerSource", 2, _controllerURL); //$NON-NLS-1$
  
     return defaultTableView;
   }
   
   public void setSearchResultsClickMethod(String tableActionString){
       
       TableView tv = getSearchResultsTableView();
       // The cast assumes the table's default row renderer is a DefaultTableRowRenderer. The
       // string replaces any custom attributes set before.
       DefaultTableRowRenderer rowRenderer = (DefaultTableRowRenderer) tv.getDefaultRowRenderer();
       rowRenderer.setCustomAttributes(tableActionString); 
   }
   
   public void setSearchResultsTableInstances(String instances){
       _searchResultsTableInstances = instances;
   }
   
   public String getSearchResultsTableInstances(){
       return _searchResultsTableInstances;
   }
   
   /**
    * @return TableView
    */
   public TableView getSearchResultsTableView() {

      TableView tableView = null;

      TableViewComposite tableViewComposite = (TableViewComposite) getSearchComponent();

      if (tableViewComposite == null) {
         return tableView;
      }

      tableView = (TableView) tableViewComposite.getComponent("TABLEVIEW_TABLEDATA"); //$NON-NLS-1$

      return tableView;

   }
 
    public int getSearchTextFieldSize() {
          
       TextEntry textEntry =  (TextEntry) getComponent(OBS_SELECTOR_SEARCH_VALUE);
          
       return textEntry.getSize();
    }
    
    public void setSearchTextFieldSize(int size) {
          
       TextEntry textEntry =  (TextEntry) getComponent(OBS_SELECTOR_SEARCH_VALUE);
       textEntry.setSize(size);
    }

   /**
    * @return the model.
    */
   public TreeModel getModel() {
      return model;
   }

   /**
    * @param model
    *           The model to set.
    */
   public void setModel(TreeModel model) {
      this.model = model;

      // The source must be a TreeView; after setSourceComponent-style replacement with another
      // type this cast fails.
      TreeView srcComponent = (TreeView) getSourceComponent();
      srcComponent.setModel(this.model);

   }

   /**
    * @return the model.
    */
   public ListModel getTargetModel() {
      return targetModel;
   }

   /**
    * @param model
    *           The model to set.
    */
   public void setTargetModel(ListModel model) {
      this.targetModel = model;

      // The target must be a ListBoxView for this cast to succeed.
      ListBoxView targComponent = (ListBoxView) getTargetComponent();
      targComponent.setModel(this.targetModel);

   }

   /**
    * @return the model.
    */
   public TableModel getSearchModel() {
      return searchModel;
   }

   /**
    * @param model
    *           The model to set.
    */
   public void setSearchModel(TableModel model) {
      this.searchModel = model;
       
      // The same model is given to the composite, its table data and its menu bar, so the three
      // stay in step; parts that are missing or of another type are skipped. A null search
      // component throws NullPointerException.
      TableViewComposite displaySearchResultsTableView = (TableViewComposite) getSearchComponent();
      displaySearchResultsTableView.setModel(model);
      Object component = displaySearchResultsTableView.getComponent("TABLEVIEW_TABLEDATA"); //$NON-NLS-1$
      if (component != null && component instanceof TableView){
         ((TableView)component).setModel(model);
      }
      component = displaySearchResultsTableView.getComponent("TABLEVIEW_MENUBAR"); //$NON-NLS-1$
      if (component != null && component instanceof RelationalMenuBar){
         ((RelationalMenuBar)component).setModel(model);
      }

   }

   /**
    * Sets the available values for the dual selection bean
    * 
    * @param value
    *           The list of values that are available for selection.
    */
   public void setAvailableValues(List value) {
      availableValues = value;
   }

   /**
    * Returns the set of available values list for the dual selection bean.
    * 
    * @return java.util.List The array of values
    */
   public List getAvailableValues() {
      return availableValues;
   }
   
   /**
    * Sets the selected values for the dual selection bean
    * 
    * @param value
    *           The list of selected values.
    */
   public void setSelectedValues(List value) {
      selectedValues = value;
   }

   /**
    * Returns the set of selected values list for the dual selection bean.
    * 
    * @return java.util.List The array of values
    */
   public List getSelectedValues() {
      return selectedValues;
   }

   /**
    * Returns then number of available values
    * 
    * @return integer
    */
   public int getAvailableValueCount() {
      return (availableValues == null) ? 0 : availableValues.size();
   }

   /**
    * Returns the selectable value object at a specified index in the
    * available values list.
    * 
    * @param index
    *           The index of the desired value.
    * @return The element at the specified index, or an empty string if there is none.
    */
   public String getAvailableValueAtIndex(int index) {
      // Both a null list and an index outside 0 to size-1 give an empty string, never an
      // exception.
      if (availableValues == null) {
         return ""; //$NON-NLS-1$
      }
      if ((index > -1) && (index < availableValues.size())) {
         return (String) availableValues.get(index);
      }
      return ""; //$NON-NLS-1$

   }
   
   /**
    * Sets the search results shown in the search results table.
    * 
    * @param value
    *           The list of ValueNode search results.
    */
   public void setSearchResults(List value) {
      searchResults = value;
   }

   /**
    * Returns the search results list.
    * 
    * @return java.util.List The list of search results
    */
   public List getSearchResults() {
      return searchResults;
   }
   
   public void setUpdateSearchResults(boolean value){
      updateSearchResults = value;
   }



   /**
    * @param label
    */
   public void setSourceLabel(BaseLabel label) {
      setComponent(OBS_SELECTOR_SOURCE_LABEL, label);
   }

   /**
    * @return
    */
   public BaseLabel getSourceLabel() {
      // Creates and registers a plain Label on first access when none is set, so callers never get
      // null.
      BaseLabel srcLabel = (BaseLabel) getComponent(OBS_SELECTOR_SOURCE_LABEL);
      if (srcLabel == null) {
         srcLabel = new Label();

         setComponent(OBS_SELECTOR_SOURCE_LABEL, srcLabel);
      }
      return srcLabel;
   }
   

   /**
    * @param label
    */
   public void setTargetLabel(BaseLabel label) {
      setComponent(OBS_SELECTOR_TARGET_LABEL, label);
   }

   /**
    * @return
    */
   public BaseLabel getTargetLabel() {
      BaseLabel trgLabel = (BaseLabel) getComponent(OBS_SELECTOR_TARGET_LABEL);
      if (trgLabel == null) {
         trgLabel = new Label();

         setComponent(OBS_SELECTOR_TARGET_LABEL, trgLabel);
      }
      return trgLabel;
   }
   
   /**
    * Sets the button that moves the selected values to the target value box.
    * 
    * @param button
    *           The component for specifying the button used for moving.
    */
   public void setMoveRightButton(BaseButton button) {
      setComponent(OBS_SELECTOR_RIGHT_BUTTON, button);
   }

   /**
    * Returns the button that moves the selected values to the target value box,
    * creating it if needed.
    */
   public BaseButton getMoveRightButton() {

      // Created lazily and registered, so later calls and the generated scripts use the same
      // button id, getId() plus "_mvRightButton".
      BaseButton retButton = (BaseButton) getComponent(OBS_SELECTOR_RIGHT_BUTTON);
      if (retButton == null) {
         CitationButton mvRightButton = null;
         mvRightButton = CitationButton.createStandaloneSquareImageButton(getRequest(), (getId() + "_mvRightButton"), getResourceBundle().getString("move.right.help.txt"), null, "wrs_move_arrowright"); //$NON-NLS-1$      
         retButton = mvRightButton;
         setComponent(OBS_SELECTOR_RIGHT_BUTTON, retButton);
      }
      return retButton;
   }


   /**
    * Sets the button that moves all of the values to the target value box.
    * 
    * @param button
    *           The component for specifying the button used for moving.
    */
   public void setMoveAllRightButton(BaseButton button) {
      setComponent(OBS_SELECTOR_RIGHT_ALL_BUTTON, button);
   }

   /**
    * Returns the button that moves all of the values to the target value box,
    * creating it if needed.
    */
   public BaseButton getMoveAllRightButton() {

      BaseButton retButton = (BaseButton) getComponent(OBS_SELECTOR_RIGHT_ALL_BUTTON);
      if (retButton == null) {
         CitationButton mvRightAllButton = null;
         mvRightAllButton = CitationButton.createStandaloneSquareImageButton(getRequest(), (getId() + "_mvRightAllButton"), getResourceBundle().getString("move.right.all.help.txt"), null, "wrs_move_doublearrowright");        //$NON-NLS-1$
         retButton = mvRightAllButton;
         setComponent(OBS_SELECTOR_RIGHT_ALL_BUTTON, retButton);
      }
      return retButton;
   }   

   /**
    * Sets the button that removes the selected values from the target component.
    * 
    * @param button
    *           The component for specifying the button used for removal.
    */
   public void setRemoveButton(BaseButton button) {
      setComponent(OBS_SELECTOR_REMOVE_BUTTON, button);
   }

   /**
    * Returns the button that removes the selected values from the target component,
    * creating it if needed.
    */
   public BaseButton getRemoveButton() {
      BaseButton retButton = (BaseButton) getComponent(OBS_SELECTOR_REMOVE_BUTTON);
      if (retButton == null) {
         CitationButton removeButton = null;
         removeButton = CitationButton.createStandaloneSquareImageButton(getRequest(), (getId() + "_removeButton"), getResourceBundle().getString("wrs.view.tbeans.html.TextEntryListBox.removeItems.label.txt"), null, "wrs_Delete"); //$NON-NLS-1$
            
         retButton = removeButton;
         setComponent(OBS_SELECTOR_REMOVE_BUTTON, retButton);
      }
      return retButton;
   }

   public void setSearchButton(BaseButton button) {
      setComponent(OBS_SELECTOR_SEARCH_BUTTON, button);
   }
   
   /**
    * @return BaseButton
    */
   public BaseButton getSearchButton() {
      BaseButton retButton = (BaseButton) getComponent(OBS_SELECTOR_SEARCH_BUTTON);
      if(retButton == null){
         CitationButton searchButton = null;
         searchButton = CitationButton.createStandaloneButton(getRequest(), (getId() + "_searchButton"), getResourceBundle().getString("filter.search.button.txt"), null); //$NON-NLS-1$
         retButton = searchButton;
         setComponent(OBS_SELECTOR_SEARCH_BUTTON, retButton);
      }
      return retButton;
   }
   
   /**
    * Defines whether duplicated values are allowed or not in the target component selection.
    * 
    * @param b
    *           flag indicating whether duplicate values are allowed - true if
    *           allowed, false if not.
    */
   public void setTargetDuplicateAllowed(boolean b) {
      this.targetDuplicateAllowed = b;
   }

   /**
    * Returns whether duplicated values are allowed or not in the target component selection.
    * 
    * @return flag indicating whether duplicate values are allowed - true if
    *         allowed, false if not.
    */
   public boolean isTargetDuplicateAllowed() {
      return this.targetDuplicateAllowed;
   }

   public void setTargetMaximumCount(int i) {
      this.targetMaximumCount = i;
   }
   
   public int getTargetMaximumCount() {
      return this.targetMaximumCount;
   }

   /**
    * The prefix that is added to all style classes that are referenced by the bean.
    * 
    * @param value
    *           The prefix that will be added.
    */
   public void setStyleClassPrefix(String value) {
      styleClassPrefix = value;
   }
   
   /**
    * Return prefix added to all style classes.
    * 
    * @return <b>java.lang.String</b> The prefix string.
    */
   public String getStyleClassPrefix() {
      return styleClassPrefix;
   }
   
   public void setMultipleSelections(boolean value) {
      this.multipleSelections = value;
   }
   
   public boolean getMultipleSelections() {
      return multipleSelections;
   }

   /**
    * Method checks whether iS dataItem is type of IN so filter search only.
    * @return boolean
    */
   public boolean isDataItemTypeInOnly() {
      return _dataItemTypeInOnly;
   }

   /**
    * determines whether or not search only. For IN type dataItem
    * @param value
    */
   public void setDataItemTypeInOnly(boolean value) {
      _dataItemTypeInOnly = value;
   }


   public void setImageLocation(String location){
      _imageLocation = location;
   }
   
   public String getImageLocation(){
      // Falls back to the location from ComponentPropertyManager for this request when none was
      // set.
      String imageLocation = null;
      if (_imageLocation != null) {
         imageLocation = _imageLocation;
      }
      else{
         imageLocation = ComponentPropertyManager.getInstance(getRequest()).getImageLocation();
      }
    
      return imageLocation;

   }
   
   /**
    * javascript appended after the remove-from-target call.
    */
   public void setPostSourceTrigger(String value){
       
       postSourceTrigger = value;
   }
   
   /**
    * javascript appended after the remove-from-target call.
    */
   public String getPostSourceTrigger(){
       
       return postSourceTrigger;
   }
   
   /**
    * javascript condition checked before the remove-from-target call.
    */
   public void setPreSourceTrigger(String value){
       
       preSourceTrigger = value;
   }
   
   /**
    * javascript condition checked before the remove-from-target call.
    */
   public String getPreSourceTrigger(){
       
       return preSourceTrigger;
   }
   
   /**
    * javascript appended after the move-to-target calls.
    */
   public String getPostTargetTrigger(){
       
       return postTargetTrigger;
   }
   
   /**
    * javascript appended after the move-to-target calls.
    */
   public void setPostTargetTrigger(String value){
       
       postTargetTrigger=value;
   }
   
   /**
    * javascript condition checked before assigning selected source to target.
    */
   public String getPreTargetTrigger(){
       
       return preTargetTrigger;
   }
   
   /**
    * javascript condition checked before assigning selected source to target.
    */
   public void setPreTargetTrigger(String value){
       
       preTargetTrigger=value;
   }

   /**
    * Set the beanName for this component, which is used for activating the data provider in
    * MVC-based rendering environments.
    */
   public void setBeanName(String beanName) {
      _beanName = beanName;
   }

   /**
    * Returns the beanName for this component, which is used for activating the data provider in
    * MVC-based rendering environments.
    */
   public String getBeanName() {
      return _beanName;
   }

   /**
    * Set the name of the form for this component. If you need to have no form, then use
    * setFormEnabled(false)
    * 
    * @param formName
    *           name that will be used when the default form is rendered.
    */
   public void setFormName(String formName) {
      // When a form object exists the name goes straight onto it; _formName is used only when
      // there is none. Because getFormObject creates a default form when none exists, the else
      // branch runs only if getDefaultFormObject returns null.
      Form form = getFormObject();
      if (form != null) {
         form.setName(formName);
      } else {
         _formName = formName;
      }
   }
   
   /**
    * Get the name of the form for this component. If you need to have no form, then use
    * setFormEnabled(false). If you are using your own form then formName will come from that. If
    * you are using the default form and have already set the name then it will return it.
    * 
    * @return
    */
   public String getFormName() {
      Form form = getFormObject();
      return form != null ? form.getName() : _formName;
   }

   /**
    * Sets the form for this component. If you need to have no form, then use setFormEnabled(false).
    * By default, a form object is created on first access.
    * 
    * @param form
    */
   public void setFormObject(Form form) {
      formObject = form;
   }

   /**
    * Gets the form for this component. By default, a form object is created on first access.
    * 
    * @return the Form object associated with the Bean.
    */
   public Form getFormObject() {
      if (formObject == null) {
         formObject = getDefaultFormObject();
      }

      return formObject;
   }

   /**
    * Returns a default form. This can be overridden if you need your own form.
    * 
    * @return BaseForm
    */
   public Form getDefaultFormObject() {
      // The action is the current request URI passed through encodeURL, which can add a session
      // id; with no request it is an empty string.
      Form f = new Form(getId() + "_Form");
      String action = "";
      HttpServletRequest request = getRequest();
      if (request != null) {
         action = request.getRequestURI();
      }
      HttpServletResponse response = getResponse();

      if (response != null) {
         action = response.encodeURL(action);
      }

      f.setAction(action);
      return f;
   }

   /**
    * Return whether the component is to be enclosed in a form or not
    * 
    * @return - boolean
    */
   public boolean isFormEnabled() {
      return formEnabled;
   }

   /**
    * Sets whether the component is to be enclosed in a form or not.
    * 
    * @param value
    *           - boolean
    */
   public void setFormEnabled(boolean value) {
      formEnabled = value;
   }

   /**
    * Sets the root node visiblility state.
    * 
    * @param visible
    *           true if the root node is visible.
    */
   public void setRootNodeVisible(boolean visible) {
      _bRootNodeVisible = visible;
   }

   /**
    * Returns the root node visiblility state.
    * 
    * @return boolean the root node is visible.
    */
   public boolean isRootNodeVisible() {
      return _bRootNodeVisible;
   }

   /**
    * The search tab is disabled when the data item is of IN type only. After each tab change the
    * move buttons are enabled or disabled from the current source selection.
    */
   private void setUpAttributesForWrite() {

      // Should search button be enabled.
      searchTabButton.setEnabled(isDataItemTypeInOnly() == false);

      // refresh the move buttons after a tab is selected
      CitationTabsMenu component = (CitationTabsMenu) getComponent(OBS_SELECTOR_TAB_MENU);

      component.setPostTabSelectionFunction(getEnableBasedOnSourceSelection());

      BaseTreeView srcComponent = (BaseTreeView) this.getComponent(OBS_SELECTOR_SOURCE);
      if (srcComponent != null) {
         srcComponent.setRootNodeVisible(this.isRootNodeVisible());
      }
   }

   /**
    * Writes the component's contents.
    */

   public void write(PrintWriter out) throws IOException {

      // Tab state, the post-selection script and root visibility must be applied before the
      // template is written, since the template reads them from the child components.
      setUpAttributesForWrite();

      // Loading happens before the visibility check, so an invisible selector still consumes a
      // pending search-results reload.
      loadDataValues();
      out.println("\n<!-- +++++++++++++++++++++++++++++++++ START SELECTOR ++++++++++++++++++++++++++++++ -->");
      JavaScriptIncludeHandler.writeIncludes(out, this.getClass(), getRequest());

      // An invisible selector writes only the start marker and the script includes; no end marker
      // and no listener script are written.
      if (isVisible() == false) {
         cleanUpResources();
         return;
      }

      writeSelectorHeader(out);

      writeSelectorFooter(out);

      // Resources are cleaned up before the listener script is written; that script uses only
      // component ids, which getMoveRightButton and the other getters can still supply afterwards.
      cleanUpResources();


      StringBuilder sb = new StringBuilder();
      sb.append(getSelectionListenerString());

      sb.append("\n<!-- +++++++++++++++++++++++++++++++++ END SELECTOR ++++++++++++++++++++++++++++++ -->");

      out.println(sb.toString());
   }

   /**
    * Rebuilds the search results table from getSearchResults() only when updateSearchResults is
    * set, and clears the flag first so later writes keep the rows already shown. Each result
    * becomes a row of label, value and formatted parent path, in that column order. When results
    * is null or empty the table is left with no rows. The model is always pushed back through
    * setSearchModel, so the table data and menu bar see it even when no reload happened.
    */
   private void loadDataValues() {
      
      List results = getSearchResults();
      // The cast assumes the search model is a DefaultTableModel, which holds for the model taken
      // from the default table view in the constructor; a model of another type set through
      // setSearchModel throws ClassCastException here.
      DefaultTableModel searchResultsModel = (DefaultTableModel)getSearchModel();

      if (updateSearchResults){
         updateSearchResults = false;

         int oldRowCount = searchResultsModel.getRowCount();   

         // Rows are removed from the last index down so each removal leaves the indexes still to
         // be visited unchanged; counting upward would skip every second row.
         for (int i = oldRowCount - 1; i >= 0; i--) {
            searchResultsModel.removeRow(i);
         }      
         
         int rowIndex = 0;
         // Populate rows
         if (!CommonUtils.isEmpty(results)){
            Iterator rItor = results.iterator();
            while (rItor.hasNext()){
               ValueNode valueNode = (ValueNode)rItor.next();
               Object nodeValue = valueNode.getValue();
               // A value that is not a String is shown through toString(), so a ValueNode whose
               // value is null throws NullPointerException here.
               String value = (nodeValue instanceof String) ? (String)nodeValue : nodeValue.toString();
               
               String valueLabel = valueNode.getValueLabel();
               
               String[] parentPath = DataItemValueBroker.getParentPath(valueNode);
               String parentPathAsString = OlapFilterHelper.formatParentPath(parentPath, getLocale());
               
               Object rowdata[] = { valueLabel,value, parentPathAsString };
     
               searchResultsModel.addRow(rowdata);                                         
               rowIndex++;
            } // while
       
         } //if   
      }// if
      
      setSearchModel(searchResultsModel);
   }
   
   
   private ComboBoxModel getSearchChoiceModel(){
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      L10N l10n = getResourceBundle();
      model.addElement(new Item(l10n.getString("filter.searchChoice.contain.txt"), SearchCriteria.OPERATOR_CONTAINS));
      model.addElement(new Item(l10n.getString("filter.searchChoice.equal.txt"), SearchCriteria.OPERATOR_EQUAL));
      model.addElement(new Item(l10n.getString("filter.searchChoice.startWith.txt"), SearchCriteria.OPERATOR_STARTS_WITH));
      model.addElement(new Item(l10n.getString("filter.searchChoice.endWith.txt"), SearchCriteria.OPERATOR_ENDS_WITH));
      model.addElement(new Item(l10n.getString("filter.searchChoice.matchesPattern.txt"), SearchCriteria.OPERATOR_MATCHES_PATTERN));

      return model;
   }

   /**
    * Builds the script run on a double click in the source tree. The pre-target trigger, when set,
    * becomes an if condition guarding only the move call; the post-target trigger runs after it
    * unconditionally. The script ends with return false. For source "s", table "t", instances 1,
    * target "n", false and -1 the call is OBSSelector_moveToTarget('s','t',1,'n',false,-1);
    */
   public String getMoveToTarget() {

      String tableId = getSearchResultsTableView().getId();

      StringBuilder moveToTarget = new StringBuilder();
      if (getPreTargetTrigger() != null) {
         moveToTarget.append("if (").append(getPreTargetTrigger()).append(") \n");
      }
      
      moveToTarget.append("   OBSSelector_moveToTarget('").append(getSourceComponentName()).append(QUOTE_COMMA_QUOTE);
      moveToTarget.append(tableId).append(QUOTE_COMMA).append(getSearchResultsTableInstances()).append(COMMA_QUOTE);
      moveToTarget.append(getTargetComponentName());
      
      // Pass through properties.
      moveToTarget.append(QUOTE_COMMA).append(isTargetDuplicateAllowed()).append(COMMA);
      moveToTarget.append(getTargetMaximumCount()).append(");");
      if (getPostTargetTrigger() != null) {
         moveToTarget.append(getPostTargetTrigger()).append(";");
      }

      moveToTarget.append("return false;"); //$NON-NLS-1$

      return moveToTarget.toString();

   }

   /**
    * Same layout as getMoveToTarget but calls OBSSelector_moveAllToTarget; the trigger guards only
    * that call.
    */
   public String getMoveAllToTarget() {

      String tableId = getSearchResultsTableView().getId();
      
      StringBuilder moveAllToTarget = new StringBuilder();
      if (getPreTargetTrigger() != null) {
         moveAllToTarget.append("if (").append(getPreTargetTrigger()).append(") ");
      }
      
      moveAllToTarget.append("   OBSSelector_moveAllToTarget('").append(getSourceComponentName()).append(QUOTE_COMMA_QUOTE);
      moveAllToTarget.append(tableId).append(QUOTE_COMMA);
      moveAllToTarget.append(getSearchResultsTableInstances()).append(COMMA_QUOTE);
      moveAllToTarget.append(getTargetComponentName()).append(QUOTE_COMMA);
      moveAllToTarget.append(isTargetDuplicateAllowed()).append(COMMA).append(getTargetMaximumCount()).append(");");
      if (getPostTargetTrigger() != null) {
         moveAllToTarget.append(getPostTargetTrigger()).append(";");
      }

      moveAllToTarget.append("return false;"); //$NON-NLS-1$

      return moveAllToTarget.toString();

   }

   /**
    * The pre-source trigger guards only the remove call, and the post-source trigger always runs
    * after it; the script ends with return false.
    */
   public String getRemoveFromTarget() {
      StringBuilder removeFromTarget = new StringBuilder();
      if(getPreSourceTrigger() != null){
          removeFromTarget.append("if (").append(getPreSourceTrigger()).append(")  \n");
      }
      
      removeFromTarget.append("   OBSSelector_removeFromTarget('").append(getTargetComponentName()).append("');");
      if (getPostSourceTrigger()!= null){
          removeFromTarget.append(getPostSourceTrigger()).append(";");
      }
      removeFromTarget.append("return false;"); //$NON-NLS-1$

      return removeFromTarget.toString();

   }
   

   /**
    * Two calls: one enables the move button from the source and search table selection, the other
    * enables the move-all button in the same way.
    */
   public String getEnableBasedOnSourceSelection() {

      StringBuilder enableBasedOnSourceSelection = new StringBuilder("OBSSelector_enableMoveButton('");
      enableBasedOnSourceSelection.append(getSourceComponent().getId()).append(QUOTE_COMMA_QUOTE);
      enableBasedOnSourceSelection.append(getSearchResultsTableView().getId()).append(QUOTE_COMMA).append(getSearchResultsTableInstances()).append(COMMA_QUOTE);
      enableBasedOnSourceSelection.append(getMoveRightButton().getId()).append("');");
      enableBasedOnSourceSelection.append("OBSSelector_enableMoveRightAllButton ( '");
      enableBasedOnSourceSelection.append(getSourceComponent().getId()).append(QUOTE_COMMA_QUOTE);
      enableBasedOnSourceSelection.append(getSearchResultsTableView().getId()).append(QUOTE_COMMA).append(getSearchResultsTableInstances()).append(COMMA_QUOTE);   
      enableBasedOnSourceSelection.append(getMoveAllRightButton().getId()).append("');");
      
      return enableBasedOnSourceSelection.toString();

   }

   public String getEnableBasedOnTargetSelection() {

      StringBuilder enableBasedOnTargetSelection = new StringBuilder("OBSSelector_enableRemoveButton('");
      enableBasedOnTargetSelection.append(getTargetComponent().getId()).append(QUOTE_COMMA_QUOTE);
      enableBasedOnTargetSelection.append(getRemoveButton().getId()).append("');");

      return enableBasedOnTargetSelection.toString();

   }
   
   public void setScrollMethod(String scrollMethod) {
      SearchResultsTableViewComposite tvc = (SearchResultsTableViewComposite)getComponent(OBS_SELECTOR_SEARCH_RESULTS_TABLE);
      tvc.setScrollMethod(scrollMethod);
      
   }
   
   public String getScrollMethod(){
      SearchResultsTableViewComposite tvc = (SearchResultsTableViewComposite)getComponent(OBS_SELECTOR_SEARCH_RESULTS_TABLE);
      return tvc.getScrollMethod();
   }
   
   public void setSearchMethod(String searchMethod){
      BaseButton searchButton = getSearchButton();
      searchButton.setOnClick(searchMethod);
   }
   
   public String getSearchMethod(){
      BaseButton searchButton = getSearchButton();
      return searchButton.getOnClick();
   }

    /**
     * Registers a selection listener on the search table so that choosing rows there updates the
     * move and move-all buttons. The instances value is passed unquoted, as in the other scripts.
     */
    private String getSelectionListenerString(){

    String moveRightButtonId = getMoveRightButton().getId();
    String moveAllRightButtonId = getMoveAllRightButton().getId();
    String tableId = getSearchResultsTableView().getId();

    StringBuilder selectionListenerString = new StringBuilder();
    selectionListenerString.append("<script type=\"text/javascript\">\n");
    selectionListenerString.append("var tbl = ValueChooserManager.getInstance('").append(tableId).append(QUOTE_COMMA).append(getSearchResultsTableInstances()).append(");\n");
    selectionListenerString.append("tbl.addListener( new OBSSelector_SearchTableSelectionAction('");
    selectionListenerString.append(tableId).append(QUOTE_COMMA).append(getSearchResultsTableInstances());
    selectionListenerString.append(COMMA_QUOTE).append(moveRightButtonId).append(QUOTE_COMMA_QUOTE);
    selectionListenerString.append(moveAllRightButtonId).append("'));\n</script>\n");

    return selectionListenerString.toString();
    }
   
   /**
    * Draw the select box header and the HTML elements that preceed the options
    * 
    * @param out
    *           - The PrintWriter the drawing is happening to
    */
   protected void writeSelectorHeader(PrintWriter out) throws IOException {
      String prolog = getTagProlog();
      if (prolog != null) {
         out.write(prolog);
      }

      // for form processing
      if (isFormEnabled()) {
         getFormObject().writeHeader(out);
      }

      // The double-click handler is set on the source tree just before the template is written, so
      // it uses the triggers and flags current at write time. The cast requires the source to be a
      // TreeView.
      TreeView sourceComponent = (TreeView) getSourceComponent();
      
      
      StringBuilder sourceCustom = new StringBuilder();
      sourceCustom.append("onDblClick=\"");
      sourceCustom.append(getMoveToTarget());
      sourceCustom.append("\" \n");
      sourceComponent.setCustomAttributes(sourceCustom.toString());
   
      writeTemplate(this, null, out);
      

   }
   
   /**
    * The form footer and epilog close what writeSelectorHeader opened, so the two must use the
    * same isFormEnabled setting.
    */
   protected void writeSelectorFooter(PrintWriter out) throws IOException {
      if (isFormEnabled()) getFormObject().writeFooter(out);
      String epilog = getTagEpilog();
      if (epilog != null) out.write(epilog);
  }

  /*
    *Method returns the TreeView UI component. 
    */
   public TreeView getTreeView() {
      TreeView treeView = null;
      
      Object component = getComponent(OBS_SELECTOR_SOURCE);
      if(component instanceof TreeView) {
         treeView = (TreeView) component;
      }
      return treeView; 
   }
   
   /**
    * The component for the source box.
    */
   protected BaseTransformation getSourceComponent() {
      // Cached after first lookup; a component registered later under OBS_SELECTOR_SOURCE is not
      // picked up by this getter.
      if (sourceComponent == null) {
         sourceComponent = (BaseTransformation) getComponent(OBS_SELECTOR_SOURCE);
         if (sourceComponent == null) {
            sourceComponent = new TreeView();
         }
      }
      // UI component in this case is TreeView.
      return sourceComponent;
   }

   /**
    * The component for the target box.
    */
   public BaseTransformation getTargetComponent() {
      if (targetComponent == null) {
         targetComponent = (BaseTransformation) getComponent(OBS_SELECTOR_TARGET);
         if (targetComponent == null) {
            targetComponent = new ListBoxView();
         }
      }

      // UI component in this case is ListBoxView.
      return targetComponent;
   }
   
   protected BaseTransformation getSearchComponent() {
      return (BaseTransformation) getComponent(OBS_SELECTOR_SEARCH_RESULTS_TABLE);
   }
   
   /**
    * Name of the property used to write out the source component.
    */
   protected String getSourceComponentName() {
      // Throws NullPointerException when no source component is registered.
      return getComponent(OBS_SELECTOR_SOURCE).getName();
   }

   /**
    * Name of the property used to write out the target component.
    */
   protected String getTargetComponentName() {
      return getComponent(OBS_SELECTOR_TARGET).getName();
   }

   
}
