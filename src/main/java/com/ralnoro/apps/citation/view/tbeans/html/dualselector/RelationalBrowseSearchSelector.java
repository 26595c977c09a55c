package com.ralnoro.apps.citation.view.tbeans.html.dualselector;

import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteria;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.filterrank.section.relational.EditFilterForm;
import com.ralnoro.apps.citation.view.tbeans.html.BaseCompositeLayout;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.apps.citation.view.tbeans.html.HTMLDocumentContent;
import com.ralnoro.apps.citation.view.tbeans.html.menubar.CitationTabsMenu;
import com.ralnoro.apps.citation.view.tbeans.html.tableview.SearchResultsTableViewComposite;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.dataselectors.html.RelationalMenuBar;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableRowRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A composite layout with a browse tab and a search tab from which values
 * can be moved into a list of selected values.
 */
public class RelationalBrowseSearchSelector extends BaseCompositeLayout {

	/**
	 * Separators for the quoted JavaScript arguments built below. For example, QUOTE_COMMA_QUOTE
	 * between a and b gives a','b, so both values stay inside their own single quotes.
	 */
	private static String QUOTE_COMMA_QUOTE = "','";
	private static String COMMA = ",";
	private static String QUOTE_COMMA = "',";
	private static String COMMA_QUOTE = ",'";

	/** The identifying key of the selector panel renderer in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR = "RBS_SELECTOR";
	/** The identifying key of the tab menu in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_TAB_MENU = "RBS_SELECTOR_TAB_MENU";
	/** The identifying key of the HTMLDocumentContent for the browse data tab header in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_BROWSE_TAB_HEADER = "RBS_SELECTOR_BROWSE_TAB_HEADER";
	/** The identifying key of the HTMLDocumentContent for the search tab header in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_SEARCH_TAB_HEADER = "RBS_SELECTOR_SEARCH_TAB_HEADER";
	/** The identifying key of the HTMLDocumentContent for the browse data error message in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_MESSAGE = "RBS_SELECTOR_MESSAGE";
	/** The identifying key of the available values list box in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_SOURCE = "RBS_SELECTOR_SOURCE";
	/** The identifying key of the selected values list box in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_TARGET = "RBS_SELECTOR_TARGET";
	/** The identifying key of the available values label in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_SOURCE_LABEL = "RBS_SELECTOR_SOURCE_LABEL";
	/** The identifying key of the selected values label in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_TARGET_LABEL = "RBS_SELECTOR_TARGET_LABEL";
	/** The identifying key of the move right button in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_RIGHT_BUTTON = "RBS_SELECTOR_RIGHT_BUTTON";
	/** The identifying key of the move all right button in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_RIGHT_ALL_BUTTON = "RBS_SELECTOR_RIGHT_ALL_BUTTON";
	/** The identifying key of the remove button in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_REMOVE_BUTTON = "RBS_SELECTOR_REMOVE_BUTTON";
	/** The identifying key of the type value to add label in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_TEXTENTRY_LABEL = "RBS_SELECTOR_TEXTENTRY_LABEL";
	/** The identifying key of the value to add text field in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_TEXTENTRY_FIELD = "RBS_SELECTOR_TEXTENTRY_FIELD";
	/** The identifying key of the text value to add button in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_TEXT_VALUE_BUTTON = "RBS_SELECTOR_TEXT_VALUE_BUTTON";
	/** The identifying key of the load values button in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_LOAD_VALUES_BUTTON = "RBS_SELECTOR_LOAD_VALUES_BUTTON";
	/** The identifying key of the search text label in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_SEARCH_LABEL = "RBS_SELECTOR_SEARCH_LABEL";
	/** The identifying key of the search criteria choice in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_SEARCH_CHOICE = "RBS_SELECTOR_SEARCH_CHOICE";
	/** The identifying key of the search text value field in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_SEARCH_VALUE = "RBS_SELECTOR_SEARCH_VALUE";
	/** The identifying key of the search button in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_SEARCH_BUTTON = "RBS_SELECTOR_SEARCH_BUTTON";
	/** The identifying key of the search results label in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_SEARCH_RESULTS_LABEL = "RBS_SELECTOR_SEARCH_RESULTS_LABEL";
	/** The identifying key of the search results row navigation bar in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_SEARCH_ROW_NAV_BAR = "RBS_SELECTOR_SEARCH_ROW_NAV_BAR";
	/** The identifying key of the search results list box in the collection of component renderers for this renderer. */
	public static final String RBS_SELECTOR_SEARCH_RESULTS_TABLE = "RBS_SELECTOR_SEARCH_RESULTS_TABLE";
	
	private String  _beanName = null;
	private String _formName = null;
	private Form formObject = null;
	private boolean formEnabled;
	private String styleClassPrefix;
	private int targetMaximumCount;
	private boolean multipleSelections;
	private boolean _dataItemTypeInOnly;
	private String imageLocation;
	private String _controllerURL;
	private String _errorMessage = "";
	
	private boolean targetDuplicateAllowed;
	private List availableValues;
	private List selectedValues;
	private List searchResults;
	private boolean updateSearchResults;
	
	private BaseTransformation targetComponent;
	private BaseTransformation sourceComponent;
	private ListModel model;
	private ListModel targetModel;
	private TableModel searchModel;
	private String postSourceTrigger;
	private String preSourceTrigger;
	private String postTargetTrigger;
	private String preTargetTrigger;
	
	/**
	 * This is spliced unquoted into the generated JavaScript, so it must be a valid script
	 * expression. When it is null, the literal text null is written.
	 */
	private String _searchResultsTableInstances; //Id of the TableView this selector is tied to
	
	//Tab buttons
	private CitationButton browseTabButton;
	private CitationButton searchTabButton;

	//Register the selector's JavaScript include and its dependencies
	static {
		// This registers the selector's script once per class load. writeIncludes emits it
		// together with the search results table script that it depends on.
		Class[] dependencies = {SearchResultsTableViewComposite.class};
		JavaScriptIncludeHandler.addMapping(RelationalBrowseSearchSelector.class, "citation_relationalBrowseSearchSelector.js", dependencies);
	}

/**
 * Creates a selector with the browse data tab active.
 * 
 * @param pageContext PageContext The main page's context object.
 */
public RelationalBrowseSearchSelector(PageContext pageContext) {
	// The search results table instances and controller URL are null here, so the generated
	// handlers pass the bare token null for the instances argument.
	this("RelationalBrowseSearchSelector", true, pageContext, null, null, "");
}

/**
 * Creates a selector.
 * 
 * @param name String The id of the selector.
 * @param activeTab boolean When true,  the browse data tab is active and the search tab is inactive.  When false, search tab is active and browse data is inactive.
 * @param pageContext PageContext The main page's context object.
 * @param searchResultsTableInstances String The identifier of the search results table instances object.
 * @param controllerURL String The URL of the search results table controller.
 * @param errorMsg String The error message displayed in the browse tab.
 */
public RelationalBrowseSearchSelector(String name, boolean activeTab, PageContext pageContext, String searchResultsTableInstances, String controllerURL, String errorMsg) {
	
	HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();  
	HttpServletResponse response = (HttpServletResponse)pageContext.getResponse();
	
	setRequest(request);
	SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);
	Locale locale = sessionManager.getLocale();
	String imgDir = ThemeUtils.getImageDir(sessionManager);
	L10N res = L10N.getL10N(locale);
	setId(name);

	_controllerURL = controllerURL;
	this.setSearchResultsTableInstances(searchResultsTableInstances);
	this.setFormEnabled(false);
	this.setFormObject(null);
	this.setErrorMessage(errorMsg);
	setStyleClassPrefix("");
	this.setTargetDuplicateAllowed(false);
	this.setTargetMaximumCount(-1);
	this.setTemplateKey("wrs_Relational_Browse_Search_Selector");
	this.setImageLocation(imgDir);
	setDataItemTypeInOnly(false);
	
	// The tab buttons call page functions named after this selector's id, for example
	// myId_goToBrowse(). The page script must define a function with that exact name.
	browseTabButton = CitationButton.createStandaloneDialogTab(request,name + "browse",res.getString("filter.browse.txt"),getId()+"_goToBrowse()",false);
	searchTabButton = CitationButton.createStandaloneDialogTab(request,name + "search",res.getString("filter.search.txt"),getId()+"_goToSearch()",false);

	setLocale(locale);
	CitationTabsMenu tabs = new CitationTabsMenu(); 
	tabs.setRequest(request);
	tabs.setId(getId()+"tabs");
	tabs.add(browseTabButton);
	tabs.add(searchTabButton);
	// Exactly one tab starts active. The display styles of the header divs below follow the same
	// flag, so the two must stay in step.
	tabs.setActiveTab(activeTab? browseTabButton : searchTabButton); //Make this tab active/inactive based on the what the caller wants.
	Map styleMap = tabs.getStyleMap();
	StyleInfo newStyle = new StyleInfo("dialogTabContainer");
	styleMap.put("MENU_ITEM_CONTAINER_AREA", newStyle);
	tabs.setOnTabSelected("_onTabSelected");
	tabs.setOnTabDeSelected("_onTabDeSelected");
	tabs.setMenuType(2);
	tabs.setTabStyles();
	tabs.setRequest(request);
	tabs.setResponse(response);
	this.setComponent(RBS_SELECTOR_TAB_MENU, tabs);
	
	// The browse and search divs get opposite display styles, so only the active tab's content is
	// shown on first render.
	String tabDivProperties = activeTab? "style=\"display:block;\"" : "style=\"display:none;\"";
	String browseTabHeaderContent = "<div id=\"" + getId() + "_browse_tab\" "+tabDivProperties+">";
	HTMLDocumentContent browseTabHeader = new HTMLDocumentContent();
	browseTabHeader.setContent(browseTabHeaderContent);
	
	tabDivProperties = activeTab? "style=\"display:none;\"" : "style=\"display:block;\"";
    String searchTabHeaderContent = "<div id=\"" + getId() + "_search_tab\" "+tabDivProperties+">";
	HTMLDocumentContent searchTabHeader = new HTMLDocumentContent();
	searchTabHeader.setContent(searchTabHeaderContent);
	
	setComponent(RBS_SELECTOR_BROWSE_TAB_HEADER, browseTabHeader);
	setComponent(RBS_SELECTOR_SEARCH_TAB_HEADER, searchTabHeader);
	// The fixed height keeps the browse area the same size whether the message or the list box is
	// shown.
	String errorMsgContent = "<div style=\"height:186px;\"><span class=\"errorFilterMessages\">" + this.getErrorMessage() + "</span></div>";
	HTMLDocumentContent errorMsgContainer = new HTMLDocumentContent();
	errorMsgContainer.setContent(errorMsgContent);
    setComponent(RBS_SELECTOR_MESSAGE, errorMsgContainer);
    
    //Hide the error message if there's no text to display
    getComponent(RBS_SELECTOR_MESSAGE).setVisible(!CommonUtils.isEmptyOrWhiteSpace(this.getErrorMessage()));

	setTargetDuplicateAllowed(false);
	// The getters create and register a plain Label when none exists yet, so setText is never
	// called on null.
	getSourceLabel().setText(PagePropertyBean.getMessage(pageContext,"filter.available.txt"));
	getTargetLabel().setText(PagePropertyBean.getMessage(pageContext,"filter.selected.txt"));
	Label textFieldLbl = new Label();
	textFieldLbl.setText(res.getString("filter.typeValueToAdd.txt"));
	this.setComponent(RBS_SELECTOR_TEXTENTRY_LABEL, textFieldLbl);
	
    TextEntry textField = new TextEntry();
    textField.setName(getId()+"_textEntryField");
    textField.setId(textField.getName());
    StyleInfo textFieldStyle = new StyleInfo("textentry");
    textField.setStyleInfo(textFieldStyle);
    textField.setText("");
    // The key press handler calls a script object named after this selector's id plus TextEditor.
    // Renaming the id changes that object name.
    textField.setOnKeyPress(getId() + "TextEditor" + ".performAddEventOnInputReturn(event);");
    this.setComponent(RBS_SELECTOR_TEXTENTRY_FIELD, textField);

	getSourceComponent().setId(name + "_" + "selectValuesListBox");
	// This is the complement of the message visibility above: the available values list shows only
	// when there is no error text.
	getSourceComponent().setVisible(CommonUtils.isEmptyOrWhiteSpace(this.getErrorMessage()));
	getTargetComponent().setId(name + "_" + "selectedValuesListBox");
	this.setComponent(RBS_SELECTOR_SOURCE, getSourceComponent());
	this.setComponent(RBS_SELECTOR_TARGET, getTargetComponent());
	this.setComponent(RBS_SELECTOR_SOURCE_LABEL, getSourceLabel());
	this.setComponent(RBS_SELECTOR_TARGET_LABEL, getTargetLabel());
	BaseButton loadValuesButton = getLoadValuesButton();
	BaseButton moveRight = getMoveRightButton();
	BaseButton moveAllRight = getMoveAllRightButton();
	BaseButton remove = getRemoveButton();
	BaseButton moveTextRightBtn = getMoveTextRightButton();
	this.setComponent(RBS_SELECTOR_RIGHT_BUTTON, moveRight);
	this.setComponent(RBS_SELECTOR_RIGHT_ALL_BUTTON, moveAllRight);
	this.setComponent(RBS_SELECTOR_REMOVE_BUTTON, remove);
	this.setComponent(RBS_SELECTOR_TEXT_VALUE_BUTTON, moveTextRightBtn);
	this.setComponent(RBS_SELECTOR_LOAD_VALUES_BUTTON, loadValuesButton);
	
	Label searchTextLbl = new Label();
	searchTextLbl.setId(getId()+"_searchLabel");
	StyleInfo headerStyle = new StyleInfo("header");
	searchTextLbl.setStyleInfo(headerStyle);
	searchTextLbl.setText(res.getString("filter.searchText.txt"));
	this.setComponent(RBS_SELECTOR_SEARCH_LABEL, searchTextLbl);
	
	ChoiceBox searchChoice = new ChoiceBox();
	searchChoice.setId(getId()+"_searchChoice");
	StyleInfo dropDownStyle = new StyleInfo("dropdown");
	searchChoice.setStyleInfo(dropDownStyle);
	searchChoice.setModel(getSearchChoiceModel());
	this.setComponent(RBS_SELECTOR_SEARCH_CHOICE, searchChoice);
	
    TextEntry searchText = new TextEntry();
    searchText.setName(getId()+"_searchValue");
    searchText.setId(searchText.getName());
    searchText.setSize(20);
    StyleInfo searchEntryStyle = new StyleInfo("textentry");
    searchText.setStyleInfo(searchEntryStyle);
    searchText.setText("");
    // The mouse over handler copies the field's current value into its tooltip, so long search
    // text can be read in full.
    searchText.setOnMouseOver(""+searchText.getId()+".title="+searchText.getId()+".value;");
    this.setComponent(RBS_SELECTOR_SEARCH_VALUE, searchText);
    
	BaseButton search = getSearchButton();
	this.setComponent(RBS_SELECTOR_SEARCH_BUTTON, search);
	
	//Construct the search results table:
	TableViewComposite searchResultsTable = this.getDefaultTableView(this.getId());
	// The selector shares the table's action provider, so table actions are routed through this
	// component.
	setActionProvider(searchResultsTable.getActionProvider());
	this.setComponent(RBS_SELECTOR_SEARCH_RESULTS_TABLE, searchResultsTable);
	this.setSearchModel(searchResultsTable.getModel());
	
	// Null lists are treated as empty by loadDataValues, so the first write renders empty models.
	this.setSelectedValues(null);
	this.setAvailableValues(null);
	this.setSearchResults(null);
	this.setCustomAttributes(null);
	this.setDescription(null);
	this.setMultipleSelections(true);
	// After each move in either direction, both enable scripts run so that the move and remove
	// buttons reflect the new list contents.
	String postMovementFunction = this.getEnableBasedOnSourceSelection()+this.getEnableBasedOnTargetSelection();
	this.setPostSourceTrigger(postMovementFunction);
	this.setPostTargetTrigger(postMovementFunction);
	this.setPreSourceTrigger(null);
	this.setPreTargetTrigger(null);

	//Override some of the ListBoxView properties:
	ListBoxView sourceLB = (ListBoxView)this.getComponent(RBS_SELECTOR_SOURCE);
	// Setting these properties here overrides the list box defaults. Double click reuses the same
	// script as the move right button.
	sourceLB.setSize(11);
	sourceLB.setMultipleSelections(true);
	sourceLB.setStyleInfo(new StyleInfo("itemValues_dualSelectorSource"));
	sourceLB.setImagesEnabled(false);
	// The script is generated from the current duplicate and maximum count settings. Changing
	// those setters later does not rewrite this handler.
	sourceLB.setOnDblClick(this.getMoveToTarget());
	sourceLB.setOnChange(this.getEnableBasedOnSourceSelection());
	StyleInfo normalFontStyle = new ImmutableStyleInfo("listBoxViewListText");
	StyleInfo selectedFontStyle = new ImmutableStyleInfo("listBoxViewListSelectedText");
    styleMap = sourceLB.getStyleMap();
    styleMap.put("LISTBOXVIEW_TEXT", normalFontStyle);
    styleMap.put("LISTBOXVIEW_SELECTED", selectedFontStyle);
	
	ListBoxView targetLB = (ListBoxView)this.getComponent(RBS_SELECTOR_TARGET);
	targetLB.setSize(16);
	targetLB.setMultipleSelections(true);
	targetLB.setStyleInfo(new StyleInfo("itemValues_selectedValuesTargetListBox"));
	targetLB.setImagesEnabled(false);
	// Double click on a selected value runs the same script as the remove button.
	targetLB.setOnDblClick(this.getRemoveFromTarget());
	targetLB.setOnChange(this.getEnableBasedOnTargetSelection());
    styleMap = targetLB.getStyleMap();
    styleMap.put("LISTBOXVIEW_TEXT", normalFontStyle);
    styleMap.put("LISTBOXVIEW_SELECTED", selectedFontStyle);

    // The move and remove buttons start disabled with inactive images. The selection scripts
    // enable them once something is selected.
    moveRight.setEnabled(false);
    moveRight.setImage(ThemeUtils.getImageFileNameAndSubFolders(request, "wrs_move_arrowright_inactive"));
    moveRight.setOnClick(this.getMoveToTarget());
    moveAllRight.setOnClick(this.getMoveAllToTarget());
    
    remove.setEnabled(false);
	remove.setImage(ThemeUtils.getImageFileNameAndSubFolders(request, "wrs_Delete_Inactive"));
	remove.setOnClick(this.getRemoveFromTarget());	
   	
    //Reload the search results table from the search results list on the next write:
    setUpdateSearchResults(true);
	
    //Set the onClick handler so that we can listen for user interaction with the search results values display
    String instancesVar = this.getSearchResultsTableInstances();
    TableView searchResultsTableView = this.getSearchResultsTableView();
    String srTableId = searchResultsTableView.getId();
    StringBuilder action = new StringBuilder()
    				.append(" onclick=\"ValueChooser_handleClick(event, '")
    				.append(srTableId)
    				.append("', ")
    				.append(instancesVar)
    				.append(");\" ");
    // This produces, for example, RBSSelector_handleDoubleClick(event,
    // 'tbl',inst,'target',false,-1). Duplicate and maximum values are fixed at construction time.
    action.append(" ondblclick=\"RBSSelector_handleDoubleClick(event, '")
	.append(srTableId)
	.append(QUOTE_COMMA)
	.append(instancesVar)
	.append(COMMA_QUOTE)
	.append(this.getTargetComponentName())
	.append(QUOTE_COMMA)
	.append(this.isTargetDuplicateAllowed())
	.append(COMMA)
	.append(this.getTargetMaximumCount())
	.append(");\" ");
    // Applied as custom attributes on every row of the search results table.
    setSearchResultsClickMethod(action.toString());

}
	/**
	 * Returns the Localization object for this TViwer taking into account the current locale
	 * set on this viewer.
	 *
	 * @return The Localization object for this TViwer taking into account the current locale
	 * set on this viewer.
	 */
	private L10N getResourceBundle() {
		Locale locale = getLocale();
		// Without a locale, the thread's localization is used.
		return locale == null ? L10N.getThreadL10N() : L10N.getL10N(locale);
	}
	
public TableViewComposite getDefaultTableView(String id) {
    TableViewComposite tv =  new SearchResultsTableViewComposite(
    		this.getImageLocation(),
    		id+"_valuePickerSource",
    		1,
    		_controllerURL
    );
  return tv;
}

/**
 * Set the action for single and double clicks on the Search selection list
 * @param action
 */
public void setSearchResultsClickMethod(String action) {
  TableView tv = this.getSearchResultsTableView();
  // This cast requires the table's default row renderer to be a DefaultTableRowRenderer.
  DefaultTableRowRenderer rowRenderer = (DefaultTableRowRenderer)tv.getDefaultRowRenderer();
  rowRenderer.setCustomAttributes(action);
}

/**
 * Set the identifier for the TableView Beans Instance object for which this RBS selector (search results) is associated
 * @param tableID
 */
public void setSearchResultsTableInstances(String tableID) {
	_searchResultsTableInstances = tableID;
}

/**
 * Get the identifier (tableId,instanceId) for the TableView Beans Instance object for which this RBS selector (search results) is associated
 */
public String getSearchResultsTableInstances() {
	return _searchResultsTableInstances;
}

/**
 * Returns the table view component that represents the values displayed on the Search tab.
 * @return TableView The table view component that represents the values displayed on the Search tab.  Null if there is no search results table component.
 */
public TableView getSearchResultsTableView() {
	TableView retTableView = null;
	// Returns null until the search results table component is registered.
	TableViewComposite tvc = (TableViewComposite) this.getSearchComponent();
	if (tvc == null) return retTableView;
	retTableView = (TableView)tvc.getComponent("TABLEVIEW_TABLEDATA");
	return retTableView;
}

/**
 * Returns the number of columns the user wants the select values TextEntryField to be.
 * @return int The size of the TextEntryField in number of columns.
 */
public int getSearchTextFieldSize() {
	// This assumes the search value component is a TextEntry and is already registered. Before
	// that, it throws.
	TextEntry te = (TextEntry)this.getComponent(RBS_SELECTOR_SEARCH_VALUE);
	return te.getSize();
}

/**
 * Allows the user to set the size of the TextEntryField in number of columns.
 * @param size The size of the TextEntryField in number of columns.
 */
public void setSearchTextFieldSize(int size) {
	TextEntry te = (TextEntry)this.getComponent(RBS_SELECTOR_SEARCH_VALUE);
	te.setSize(size);
}

/**
 * Get the list of items displayed to the user.
 * @return ListModel The list of items displayed to the user.
 */
public ListModel getModel() {
	return model;
}

/**
 * Set the list model to be displayed to the user.
 * @param model ListModel The list of items displayed to the user.
 */
public void setModel(ListModel model) {
	this.model = model;
	//Set the model on the display component:
	ListBoxView srcComponent = (ListBoxView)this.getSourceComponent();
	srcComponent.setModel(this.model);
}

/**
 * Get the list of selected values for contribution to the data filter.
 * @return ListModel The list of selected values for contribution to the data filter.
 */
public ListModel getTargetModel() {
	return targetModel;
}

/**
 * Set the list of selected values for contribution to the data filter.
 * @param model ListModel The list of selected values for contribution to the data filter.
 */
public void setTargetModel(ListModel model) {
	this.targetModel = model;
	//Set the model on the display component:
	ListBoxView targComponent = (ListBoxView)this.getTargetComponent();
	targComponent.setModel(this.targetModel);
}

/**
 * Get the search results table model.
 * @return TableModel The search results table model.
 */

public TableModel getSearchModel() {
	return searchModel;
}

/**
 * Set the search results table model.
 * @param model TableModel The search results table model.
 */
public void setSearchModel(TableModel model) {
	this.searchModel = model;
	//Set the model on the display component:
	TableViewComposite searchComponent = (TableViewComposite)this.getSearchComponent();
	searchComponent.setModel(this.searchModel);
	//Also set the model on the table view inside the composite:
	Object component = searchComponent.getComponent("TABLEVIEW_TABLEDATA");
	// The model is pushed into the inner table and the menu bar as well, so paging and the display
	// read the same data.
	if (component != null && component instanceof TableView) {
		((TableView)component).setModel(model);
	}
	// Also set the model on the components from the menu bar
	component = searchComponent.getComponent("TABLEVIEW_MENUBAR");
	if (component != null && component instanceof RelationalMenuBar) {
		((RelationalMenuBar)component).setModel(model);
	}
}

/**
 * Stores a list of strings representing the browse data values displayed to the user.
 */
public void setAvailableValues(List values) {
	availableValues = values;
}

/**
 * Retrieves the list of strings representing the browse data values displayed to the user.
 */
public List getAvailableValues() {
	return this.availableValues;
}

/**
 * Stores a list of strings representing the browse data values added to the selected values list.
 */
public void setSelectedValues(List values) {
	selectedValues = values;
}

/**
 * Retrieves the list of strings representing the browse data values added to the selected values list.
 */
public List getSelectedValues() {
	return selectedValues;
}

/**
 * Returns the number of items in the availableValues List.
 */
public int getAvailableValueCount() {
	return availableValues == null ? 0 : availableValues.size();
}

/**
 * Returns the String value at the given index in the availableValues List.
 * 
 * param index The location of the value.
 */
public String getAvailableValueAtIndex(int index) {
	if(availableValues == null){
		return("");
	}
	// Out of range or negative indexes return an empty string instead of throwing.
	if(index > -1 && index < availableValues.size()){
		return((String)availableValues.get(index));
	}
	return("");
}

/**
 * Stores a list of strings representing the values found based a query on the search tab.
 */
public void setSearchResults(List values) {
	searchResults = values;
}

/**
 * Retrieves the list of strings representing the values found based a query on the search tab.
 */
public List getSearchResults() {
	return this.searchResults;
}

/**
 * Sets the flag indicating whether search values need to be loaded into the table.
 * @param value true if the table must be updated with the current value in searchResults 
 */
public void setUpdateSearchResults(boolean value) {
	this.updateSearchResults = value;
}
/**
 * Set the label render for the available values list box.
 * @param label BaseLabel The label render for the available values list box.
 */
public void setSourceLabel(BaseLabel label) {
	this.setComponent(RBS_SELECTOR_SOURCE_LABEL, label);
}

/**
 * Get a reference to the available values list box label.
 * @return BaseLabel The render for the available values list box.
 */
public BaseLabel getSourceLabel() {
	BaseLabel srcLabel = (BaseLabel)this.getComponent(RBS_SELECTOR_SOURCE_LABEL);
	if (srcLabel == null) {
		srcLabel = new Label();
		this.setComponent(RBS_SELECTOR_SOURCE_LABEL, srcLabel);
	}
	return srcLabel;
}
/**
 * Set the label render for the selected values list box.
 * @param label BaseLabel The label render for the selected values list box.
 */
public void setTargetLabel(BaseLabel label) {
	this.setComponent(RBS_SELECTOR_TARGET_LABEL, label);
}

/**
 * Get a reference to the selected values list box label.
 * @return BaseLabel The render for the selected values list box.
 */
public BaseLabel getTargetLabel() {
	BaseLabel trgLabel = (BaseLabel)this.getComponent(RBS_SELECTOR_TARGET_LABEL);
	if (trgLabel == null) {
		trgLabel = new Label();
		this.setComponent(RBS_SELECTOR_TARGET_LABEL, trgLabel);
	}
	return trgLabel;
}
/**
 * Set the button render for the 'Load Values' button.
 * @param button BaseButton The button render for the 'Load Values'.
 */
public void setLoadValuesButton(BaseButton button) {
	this.setComponent(RBS_SELECTOR_LOAD_VALUES_BUTTON, button);
}

/**
 * Get a reference to the button used to load values for the browse data tab.
 * @return BaseButton The render for the "Load Values" button.
 */
public BaseButton getLoadValuesButton() {
	BaseButton retButton = (BaseButton)this.getComponent(RBS_SELECTOR_LOAD_VALUES_BUTTON);
	CitationButton loadValuesButton = null;
	
	if (retButton == null) {
		loadValuesButton = CitationButton.createStandaloneButton(getRequest(),getId()+"_loadValuesButton", getResourceBundle().getString("prompts.loadValues.button.txt"), null);
		retButton = loadValuesButton;
		this.setComponent(RBS_SELECTOR_LOAD_VALUES_BUTTON, retButton);
	}
	// This runs on every call, so the enabled state follows the current In-only flag each time the
	// getter is used. The button is enabled only in In-only mode.
	retButton.setEnabled(isDataItemTypeInOnly());
	return retButton;
}

/**
 * Set the button render for the move to selected values list box button.
 * @param button BaseButton The button render for the move to selected values list box.
 */
public void setMoveRightButton(BaseButton button) {
	this.setComponent(RBS_SELECTOR_RIGHT_BUTTON, button);
}

/**
 * Get a reference to the button used to move the selected values from the available values list box to the selected values list box.
 * @return BaseButton The render for the move to selected values list box.
 */
public BaseButton getMoveRightButton() {
	BaseButton retButton = (BaseButton)this.getComponent(RBS_SELECTOR_RIGHT_BUTTON);
	CitationButton mvRightButton = null;
	if (retButton == null) {
		mvRightButton = CitationButton.createStandaloneSquareImageButton(
				this.getRequest(),
				getId()+"_mvRightButton",
				this.getResourceBundle().getString("move.right.help.txt"),
				null,
				"wrs_move_arrowright"
		);
		retButton = mvRightButton;
		this.setComponent(RBS_SELECTOR_RIGHT_BUTTON, retButton);
	}
	return retButton;
}

/**
 * Set the button render for the move text value to the list of values to be added button.
 * @param button BaseButton The button render for the move text value to the list of values to be added.
 */
public void setMoveTextRightButton(BaseButton button) {
	this.setComponent(RBS_SELECTOR_TEXT_VALUE_BUTTON, button);
}

/**
 * Get a reference to the button used to move the custom text value to the list of values to be added.
 * @return BaseButton The render for the move text values to the selected values list.
 */
public BaseButton getMoveTextRightButton() {
	StringBuilder onclick = new StringBuilder();	
	BaseButton retButton = (BaseButton)this.getComponent(RBS_SELECTOR_TEXT_VALUE_BUTTON);
	CitationButton mvTextRightButton = null;
	// The onclick script is applied only when the button is created. A button set through
	// setMoveTextRightButton keeps its own handler.
	onclick.append(this.getId()+"TextEditor");
	onclick.append(".performAddEvent(event);");
	if (retButton == null) {
		mvTextRightButton = CitationButton.createStandaloneSquareImageButton(
				this.getRequest(),
				getId()+"__mvTextValueRightButton",
				this.getResourceBundle().getString("move.right.item.help.txt"),
				onclick.toString(),
				"wrs_move_arrowright"
		);
		retButton = mvTextRightButton;
		this.setComponent(RBS_SELECTOR_TEXT_VALUE_BUTTON, retButton);
	}
	return retButton;
}

/**
 * Set the button render for the move all values to the selected values list box button.
 * @param button BaseButton The button render for the move all values to the selected values list box.
 */
public void setMoveAllRightButton(BaseButton button) {
	this.setComponent(RBS_SELECTOR_RIGHT_ALL_BUTTON, button);
}

/**
 * Get a reference to the button used to move all values from the available values list box to the selected values list box.
 * @return BaseButton The render for the move all values to the selected values list box.
 */
public BaseButton getMoveAllRightButton() {
	BaseButton retButton = (BaseButton)this.getComponent(RBS_SELECTOR_RIGHT_ALL_BUTTON);
	CitationButton mvRightAllButton = null;
	if (retButton == null) {
		mvRightAllButton = CitationButton.createStandaloneSquareImageButton(
				getRequest(),
				getId()+"_mvRightAllButton",
				this.getResourceBundle().getString("move.right.all.help.txt"),
				null,
				"wrs_move_doublearrowright"
		);
		retButton = mvRightAllButton;
		this.setComponent(RBS_SELECTOR_RIGHT_ALL_BUTTON, retButton);
	}
	return retButton;
}
/**
 * Set the button render for the remove from the selected values list box button.
 * @param button BaseButton The button render for the remove from the selected values list box.
 */
public void setRemoveButton(BaseButton button) {
	this.setComponent(RBS_SELECTOR_REMOVE_BUTTON, button);
}

/**
 * Get a reference to the button used to remove values from the selected values list box.
 * @return BaseButton The render for the remove from the selected values list box button.
 */
public BaseButton getRemoveButton() {
	BaseButton retButton = (BaseButton)this.getComponent(RBS_SELECTOR_REMOVE_BUTTON);
	CitationButton removeButton = null;
	if (retButton == null) {
		removeButton = CitationButton.createStandaloneSquareImageButton(
				getRequest(),
				getId()+"_removeButton",
				this.getResourceBundle().getString("wrs.view.tbeans.html.TextEntryListBox.removeItems.label.txt"),
				null,
				"wrs_Delete"
		);
		retButton = removeButton;
		this.setComponent(RBS_SELECTOR_REMOVE_BUTTON, retButton);
	}
	return retButton;
}
/**
 * Set the button render for the search button.
 * @param button BaseButton The button render for the search button.
 */
public void setSearchButton(BaseButton button) {
	this.setComponent(RBS_SELECTOR_SEARCH_BUTTON, button);
}

/**
 * Get a reference to the button used to search for values.
 * @return BaseButton The render for the search button.
 */
public BaseButton getSearchButton() {
	BaseButton retButton = (BaseButton)this.getComponent(RBS_SELECTOR_SEARCH_BUTTON);
	CitationButton searchButton = null;
	if (retButton == null) {
		searchButton = CitationButton.createStandaloneButton(this.getRequest(),getId()+"_searchButton",this.getResourceBundle().getString("filter.search.button.txt"),null);
		retButton = searchButton;
		this.setComponent(RBS_SELECTOR_SEARCH_BUTTON, retButton);
	}
	return retButton;
}

/**
 * Used to specify whether the same value can be chosen more than once.
 * 
 * @param duplicate true to enable duplicate values in the target component.
 */
public void setTargetDuplicateAllowed(boolean duplicate) {
  this.targetDuplicateAllowed = duplicate;
}	

/**
 * Used to determine whether the same value can be chosen more than once.
 * 
 */
public boolean isTargetDuplicateAllowed() {
  return this.targetDuplicateAllowed;
}	

/**
 * Used to specify the maximum number of values that can be added to the target component.
 * 
 * @param max The maximum number of values allowed in the target component.  -1 by default.
 */
public void setTargetMaximumCount(int max) {
  this.targetMaximumCount = max;
}	

/**
 * Used to determine the maximum number of values that can be added to the target component.
 * 
 */
public int getTargetMaximumCount() {
  return this.targetMaximumCount;
}	

/**
 * Set the class style prefix for components in this compound component.
 * @param value String The class style prefix.
 */
public void setStyleClassPrefix(String value) {
	styleClassPrefix = value;
}

/**
 * Return the class style prefix for components in this compound component.
 * @return String The class style prefix.
 */
public String getStyleClassPrefix() {
	return styleClassPrefix;
}

public void setMultipleSelections(boolean value) {
	multipleSelections = value;
}

/**
 * Returns true if multiple values can be simultaneous selected.
 */
public boolean getMultipleSelections() {
	return multipleSelections;
}

/**
 * Returns true if the user is in "In" column only edit mode.
 */
public boolean isDataItemTypeInOnly() {
	return _dataItemTypeInOnly;
}

/**
 * Allows the caller to enable "In" column only edit mode.  In this mode the search tab is disabled when the
 * selector is written.
 */
public void setDataItemTypeInOnly(boolean value) {
	this._dataItemTypeInOnly = value;
}

/**
 * Sets the error message to be displayed in the browse tab.
 * @param errorMessage The error message to be displayed in the "Browse" tab.  Empty strings indicate no message.
 */
public void setErrorMessage(String errorMessage) {
	_errorMessage = errorMessage;
	
}
/**
 * Returns the error message to be displayed in the browse tab.  Empty strings indicate no message.
 * @return String Returns the error message to be displayed in the "Browse" tab.  Empty strings indicate no message.
 */
public String getErrorMessage() {
	return _errorMessage;
}

/**
 * Set the images location.
 * @param location String The images location.
 */
public void setImageLocation(String location) {
	// Adds a slash when there is none after the first character. For example, img becomes img/ and
	// /img becomes /img/, while a/img is left unchanged.
	if(location != null && location.lastIndexOf('/') <= 0) {
		StringBuilder b = new  StringBuilder(location);
		b.append('/');
		imageLocation = b.toString();
	}else{
		imageLocation = location;
	}
}

/**
 * Return the images location.
 * @return String The images location, or the default image location if none has been defined.
 */
public String getImageLocation() {
	if (imageLocation != null) {
		return imageLocation;
	}else {
		// With no explicit location, the request-wide default is used.
		return ComponentPropertyManager.getInstance(getRequest()).getImageLocation();
	}
}

/**
 * Used to automatically initiate an action after "remove" is performed by the selector. 
 */
public void setPostSourceTrigger(String value ) {
	postSourceTrigger = value;
}

/**
 * Retrieves the action run after "remove".
 */
public String getPostSourceTrigger() {
	return (postSourceTrigger);
}
/**
 * Used to automatically initiate an action before "remove" is performed by the selector. 
 * Ex:  setPreSourceTrigger("if (!doRemove()) return (true);");
 */
public void setPreSourceTrigger(String value ) {
	preSourceTrigger = value;
}

/**
 * Retrieves the condition checked before "remove".
 */
public String getPreSourceTrigger() {
	return (preSourceTrigger);
}
/**
 * Retrieves the action run after values are moved to the target.
 */
public String getPostTargetTrigger() {
	return (postTargetTrigger);
}

/**
 * Used to automatically initiate an action after values are moved to the target by the selector.
 */
public void setPostTargetTrigger(String value) {
	postTargetTrigger = value;
}
/**
 * Retrieves the condition checked before values are moved to the target.
 */
public String getPreTargetTrigger() {
	return (preTargetTrigger);
}

/**
 * Used to set a condition checked before values are moved to the target by the selector.
 */
public void setPreTargetTrigger(String value) {
	preTargetTrigger = value;
}

/**
 * Set the bean's name thereby making it unique.
 */
public void setBeanName(String value) {
	_beanName = value;
}

/**
 * Get the bean's unique name.
 */
public String getBeanName() {
	return(_beanName);
}
/**
 * Set the form's name.
 */
public void setFormName(String value) {
	Form form = getFormObject();
	// getFormObject creates a default form when none is set, so the name normally goes onto a form
	// object.
	if (form != null) {
	form.setName(value);
	}else {
		_formName = value;
	}
	
}

/**
 * Get the form's name.
 */
public String getFormName() {
	String value = "";
	Form form = getFormObject();
	if (form != null) 
	value = form.getName();
	else
	value = _formName;
	return value;
}

/**
 * Set the Form object for this compound component.
 * @param form The Form object in which the selector is written.
 */
public void setFormObject(Form form) {
	formObject = form;
}

/**
 * Retrieves the Form object for this compound component.
 * @return Form The form in which the control is written.
 */
public Form getFormObject() {
	if (formObject == null) {
		// Lazily creates and keeps a default form, so this never returns null.
		formObject = getDefaultFormObject();
	}
	return this.formObject;
}

/**
 * Used to instantiate the default Form object for this compound component if one does not
 * already exist.
 * @return Form The form in which the control is written.
 */
public Form getDefaultFormObject() {
	Form f = new Form(getId()+"_Form");
    String action = "";
    HttpServletRequest request = getRequest();
    if (request != null) {
    	// The default form posts back to the current request URI. encodeURL may add session
    	// information to it.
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
 * Returns true if this RBS Selector writes out an HTML form.
 * @return boolean True if the RBS Selector writes out an HTML form.
 */
public boolean isFormEnabled() {
	return this.formEnabled;
}

/**
 * Used to indicate if a form object to which this component should be added exists.
 * When not enabled, the component produces only the compound component JSP output without any
 * form key word.
 * @param value boolean Specify whether RBS Selector should participate in a form object.
 */
public void setFormEnabled(boolean value) {
	this.formEnabled = value;
}
private void setUpAttributesForWrite() {
	
	// The search tab is disabled in In-only mode. After any tab switch, the move buttons are
	// re-evaluated.
	this.searchTabButton.setEnabled(!this.isDataItemTypeInOnly());
	
	CitationTabsMenu tmpTab = (CitationTabsMenu) this.getComponent(RBS_SELECTOR_TAB_MENU);
	
	tmpTab.setPostTabSelectionFunction(this.getEnableBasedOnSourceSelection());
}
/**
 * This method writes the component as HTML to be displayed in a browser
 *
 * @param	out	A PrintWriter object.
 * @throws	IOException		If an error occurs writing out to the stream.
 */
public void write(PrintWriter out) throws IOException {
	
	// Attributes and data are prepared before the visibility check, so a hidden selector still
	// reloads its models and clears the update flag.
	setUpAttributesForWrite();
	this.loadDataValues();

	out.println("\n<!-- +++++++++++++++++++++++++++++++++ START SELECTOR ++++++++++++++++++++++++++++++ -->");
	JavaScriptIncludeHandler.writeIncludes(out, this.getClass(), getRequest());
	if( !isVisible()) {
		// Resources are released on both the hidden path and the normal path.
		cleanUpResources();
		return;
	}
	writeSelectorHeader(out);
	writeSelectorFooter(out);
	cleanUpResources();
	StringBuilder output = new StringBuilder();
	// The listener script is written after the selector markup, so the table and button ids it
	// refers to already exist in the page.
	output.append(this.getSelectionListenerString());
	output.append("\n<!-- +++++++++++++++++++++++++++++++++ END SELECTOR ++++++++++++++++++++++++++++++ -->");
	
	out.println(output.toString()); 
}

/**
 * The browse and selected models are rebuilt on every write. The search table is rebuilt only when
 * updateSearchResults is set.
 */
private void loadDataValues() {
	DefaultListModel selectValueModel = new DefaultListModel();
	DefaultListModel selectedValueModel = new DefaultListModel();

	/************  Populate the data value model ************/
	int valueChoiceCount = this.getAvailableValueCount();
	List selectValues = this.getSelectedValues();
	//If adding items to the model manually always check there array size before processing. 
	if(!CommonUtils.isEmpty(selectedValues)){
		JavaScriptNode dft = null;
		Iterator svItor = selectValues.iterator(); //Add the list entries:
		while (svItor.hasNext()) {
			String value = (String)svItor.next();
			dft = new JavaScriptNode();
			dft.setText(value);
			dft.setValue(value);
			dft.setNoWrap(true);
			selectedValueModel.addElement(dft);
		} //end while selectIndex
	}
/**
 * Restrict display of over EditFilterForm.MAX_FILTER_CHOICES elements.
 */
	if (valueChoiceCount <= EditFilterForm.MAX_FILTER_CHOICES){
		for (int vcIndex = 0; vcIndex < valueChoiceCount; vcIndex++) {

			String valueChoice = this.getAvailableValueAtIndex(vcIndex);
			JavaScriptNode dft = null;
				dft = new JavaScriptNode();
				dft.setText(valueChoice);
				dft.setValue(valueChoice);
				dft.setNoWrap(true);
				selectValueModel.addElement(dft);
		}
	}
	/************  Populate the Search results value model ************/
	List results = this.getSearchResults();
    // This requires the search model to be a DefaultTableModel. Any other TableModel makes this
    // cast fail.
    DefaultTableModel searchResultsModel = (DefaultTableModel)this.getSearchModel();
	if (updateSearchResults) {
		// The flag is cleared first, so later writes keep the table contents until
		// setUpdateSearchResults(true) is called again.
		this.setUpdateSearchResults(false);
		//Remove any existing data:
		int oldRowCount = searchResultsModel.getRowCount();
		// Rows are removed from the end so the remaining indexes stay valid.
		for (int i = oldRowCount-1; i >= 0; i--) {
			searchResultsModel.removeRow(i);
		}
		int rowIndex = 0;
		if (!CommonUtils.isEmpty(results)) {
			Iterator rItor = results.iterator(); //Add the list entries:
			while (rItor.hasNext()) {
				String value = (String)rItor.next();
				String valueLabel = value;
				// Each row holds the label, the value and an empty third column. The label is the
				// value itself.
				Object[] rowdata = new Object[]{valueLabel, value, ""};
				searchResultsModel.addRow(rowdata);
				rowIndex++;
			} //end while selectIndex
		}
		
	}
	this.setModel(selectValueModel);
	this.setTargetModel(selectedValueModel);
	// Re-setting the model propagates it to the inner table view and the menu bar.
	this.setSearchModel(searchResultsModel);
}

/**
 * Returns the model for the search choice ordinal short limit criteria.
 */	
private ComboBoxModel getSearchChoiceModel() {
	// The order of these entries is the order shown in the dropdown. Each item's value is the
	// search operator constant.
	DefaultComboBoxModel model = new DefaultComboBoxModel();
	L10N res = this.getResourceBundle();
    model.addElement(new Item(res.getString("filter.searchChoice.contain.txt"), SearchCriteria.OPERATOR_CONTAINS));
    model.addElement(new Item(res.getString("filter.searchChoice.equal.txt"), SearchCriteria.OPERATOR_EQUAL));
    model.addElement(new Item(res.getString("filter.searchChoice.startWith.txt"), SearchCriteria.OPERATOR_STARTS_WITH));
    model.addElement(new Item(res.getString("filter.searchChoice.endWith.txt"), SearchCriteria.OPERATOR_ENDS_WITH));
    model.addElement(new Item(res.getString("filter.searchChoice.matchesPattern.txt"), SearchCriteria.OPERATOR_MATCHES_PATTERN));
    return model;
}
/**
 * Retrieves the javascript for the 'Move to Target' button click method.  This is shared by the 'Move to
 * Target' button and also the source component's double click handler.
 */
public String getMoveToTarget() {
	TableView tv = this.getSearchResultsTableView();
    String tableId = tv.getId();

	StringBuilder moveToTargetString = new StringBuilder();
	// The pre trigger becomes an if condition guarding only the next statement, the move call. For
	// example, if (ok()) RBSSelector_moveToTarget(...). The post trigger runs either way.
	if (this.getPreTargetTrigger() != null) {
		moveToTargetString.append("if (")
			.append(this.getPreTargetTrigger())
			.append(") \n");
	}
	moveToTargetString.append("   RBSSelector_moveToTarget('")
			.append(this.getSourceComponentName())
			.append(QUOTE_COMMA_QUOTE)
			.append(tableId)
			.append(QUOTE_COMMA)
			.append(this.getSearchResultsTableInstances())
			.append(COMMA_QUOTE)
			.append(this.getTargetComponentName());
	moveToTargetString.append(QUOTE_COMMA)
			.append(this.isTargetDuplicateAllowed())
			.append(COMMA);
	moveToTargetString.append(this.getTargetMaximumCount())
			.append(");");
    if (this.getPostTargetTrigger() != null) {
    	moveToTargetString.append(this.getPostTargetTrigger())
    	.append(";");
    }    moveToTargetString.append("return false;"); //to prevent form submittal
    return moveToTargetString.toString();
}

/**
 * Retrieves the javascript for the 'Move All to Target' button click method.
 */
public String getMoveAllToTarget() {
	TableView tv = this.getSearchResultsTableView();
    String tableId = tv.getId();

    StringBuilder moveAllToTargetString = new StringBuilder();
	if (this.getPreTargetTrigger() != null) {
		moveAllToTargetString.append("if (")
			.append(this.getPreTargetTrigger())
			.append(") ");
	}
	// The arguments are the same as for the single move: source, table id, instances, target,
	// duplicates allowed and maximum count.
	moveAllToTargetString.append("   RBSSelector_moveAllToTarget('")
			.append(this.getSourceComponentName())
			.append(QUOTE_COMMA_QUOTE)
			.append(tableId)
			.append(QUOTE_COMMA);
	moveAllToTargetString.append(this.getSearchResultsTableInstances())
			.append(COMMA_QUOTE);
	moveAllToTargetString.append(this.getTargetComponentName())
			.append(QUOTE_COMMA);
	moveAllToTargetString.append(this.isTargetDuplicateAllowed())
			.append(COMMA)
			.append(this.getTargetMaximumCount())
			.append(");");
    if (this.getPostTargetTrigger() != null) {
    	moveAllToTargetString.append(this.getPostTargetTrigger())
    	.append(";");
    }
	moveAllToTargetString.append("return false;"); //to prevent form submittal
    return moveAllToTargetString.toString();
}

/**
 * Retrieves the javascript for the 'Remove from Target' button click method.  This is shared by the 'Remove from
 * Target' button and the target component's double click handler.
 */
public String getRemoveFromTarget() {
	StringBuilder removeFromTargetString = new StringBuilder();
	// The pre trigger guards only the remove call. The post trigger and the return false always
	// run.
	if (this.getPreSourceTrigger() != null) {
		removeFromTargetString.append("if (")
			.append(this.getPreSourceTrigger())
			.append(")  \n");
	}
	removeFromTargetString.append("   RBSSelector_removeFromTarget('")
			.append(this.getTargetComponentName())
			.append("');");
    if (this.getPostSourceTrigger() != null) {
    	removeFromTargetString.append(this.getPostSourceTrigger())
    	.append(";");
    }    
	removeFromTargetString.append("return false;"); //to prevent form submittal
    return removeFromTargetString.toString();
}

/**
 * Retrieves the javascript for the Move Right button and Move All Right button enable method.  The enable button method
 * enables and disables the button depending on the contents of the source area.
 */
public String getEnableBasedOnSourceSelection() {
	// This enables the move buttons based on the selection in either the browse list or the search
	// results table.
	StringBuilder sltString = new StringBuilder()
			.append("enableBrowseSearchSelectorMoveButton('")
			.append(this.getSourceComponent().getId())
			.append(QUOTE_COMMA_QUOTE)
			.append(this.getSearchResultsTableView().getId())
			.append(QUOTE_COMMA)
			.append(this.getSearchResultsTableInstances())
			.append(COMMA_QUOTE)			
			.append(this.getMoveRightButton().getId())
			.append("');");						
	sltString
			.append("enableBrowseSearchSelectorMoveRightAllButton ( '")
			.append(this.getSourceComponent().getId())
			.append(QUOTE_COMMA_QUOTE)
			.append(this.getSearchResultsTableView().getId())
			.append(QUOTE_COMMA)
			.append(this.getSearchResultsTableInstances())
			.append(COMMA_QUOTE)
			.append(this.getMoveAllRightButton().getId())
			.append("');");
	return sltString.toString();		
}

/**
 * Retrieves the javascript for the Remove button enable method.  The enable button method
 * enables and disables the button depending on the contents of the target area.
 */
public String getEnableBasedOnTargetSelection() {
	StringBuilder sltString = new StringBuilder()
			.append("enableBrowseSearchSelectorRemoveButton('")
			.append(this.getTargetComponent().getId())
			.append(QUOTE_COMMA_QUOTE)
			.append(this.getRemoveButton().getId())
			.append("');");
	return sltString.toString();		
}
/**
 * Sets up the onscroll handler for the SearchResultsTable.
 * @param scrollMethod The name of the handler.
 */
public void setScrollMethod(String scrollMethod) {
    // This requires the registered results table to be a SearchResultsTableViewComposite.
    SearchResultsTableViewComposite tvc = (SearchResultsTableViewComposite)this.getComponent(RBS_SELECTOR_SEARCH_RESULTS_TABLE);
    tvc.setScrollMethod(scrollMethod);
}

/**
 * Returns the handler for the SearchResultsTable on-scroll method
 * @return The name of the handler.
 */
public String getScrollMethod() {
	SearchResultsTableViewComposite tvc = (SearchResultsTableViewComposite)this.getComponent(RBS_SELECTOR_SEARCH_RESULTS_TABLE);
    return tvc.getScrollMethod();
}
/**
 * Sets up the handler for the Search text button onclick method.
 */
public void setSearchMethod(String searchMethod) {
	BaseButton searchBtn = this.getSearchButton();
	searchBtn.setOnClick(searchMethod);
}

/**
 * Returns the handler for the search button.
 * @return The handler for the search button.
 */
public String getSearchMethod() {
	BaseButton searchBtn = this.getSearchButton();
	return searchBtn.getOnClick();
}
	
private String getSelectionListenerString() {
	

	String moveRightBtn = this.getMoveRightButton().getId();
	String moveAllRightBtn = this.getMoveAllRightButton().getId();
	TableView tv = this.getSearchResultsTableView();
	String searchTabTblId = tv.getId();

	StringBuilder str = new StringBuilder("<script type=\"text/javascript\">\n");	
	// Attaches a listener to the search results table so that its selection can enable the move
	// buttons.
	str.append("var tbl = ValueChooserManager.getInstance('")
		.append(searchTabTblId)
		.append(QUOTE_COMMA)
		.append(this.getSearchResultsTableInstances())
		.append(");\n")
		.append("tbl.addListener( new RBSSelector_SearchTableSelectionAction('")
		.append(searchTabTblId)
		.append(QUOTE_COMMA)
		.append(this.getSearchResultsTableInstances())
		.append(COMMA_QUOTE)
		.append(moveRightBtn)
		.append(QUOTE_COMMA_QUOTE)
		.append(moveAllRightBtn)
		.append("'));\n");
	str.append("</script>\n");
	return str.toString();
}
/**
 * Writes the selector header.
 */
protected void writeSelectorHeader(PrintWriter out) throws IOException {
	String prolog = getTagProlog();
	if(prolog != null) {
		out.write(prolog);
	}
	if( isFormEnabled() ) {
		getFormObject().writeHeader(out);
	}
	writeTemplate(this, null, out);
	
}

/**
 * Writes the selector footer.
 */
protected void writeSelectorFooter(PrintWriter out) throws IOException {
	if( isFormEnabled() ) {
		getFormObject().writeFooter(out);
	}
	String epilog = getTagEpilog();
	if(epilog != null) {
		out.write(epilog);
	}
}

/**
 * Get the source component from the component map
 */
protected BaseTransformation getSourceComponent() {
	// The result is cached. When nothing is registered, a new ListBoxView is created, and it
	// enters the component map only through setComponent in the constructor.
	if (sourceComponent == null) {
		sourceComponent = (BaseTransformation)this.getComponent(RBS_SELECTOR_SOURCE);
		if (sourceComponent == null) {
			sourceComponent = new ListBoxView();
		}
	}
	return sourceComponent;
}

/**
 * Get the target component from the component map
 */
protected BaseTransformation getTargetComponent() {
	if (targetComponent == null) {
		targetComponent = (BaseTransformation)this.getComponent(RBS_SELECTOR_TARGET);
		if (targetComponent == null) {
			targetComponent = new ListBoxView();
		}
	}
	return targetComponent;
}

/**
 * Get the search results table component from the component map
 */
protected BaseTransformation getSearchComponent() {
	return (BaseTransformation)this.getComponent(RBS_SELECTOR_SEARCH_RESULTS_TABLE);
}
/**
 * Get the name of the source component from the component map for use in the javascript method calls.
 */
protected String getSourceComponentName() {
	// Uses the component's name, not its id, as the argument of the move and remove scripts.
	return this.getComponent(RBS_SELECTOR_SOURCE).getName();
}

/**
 * Get the name of the target component from the component map for use in the javascript method calls.
 */
protected String getTargetComponentName() {
	return this.getComponent(RBS_SELECTOR_TARGET).getName();
}

}
