package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.ActionProviderViewInterface;
import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.iquery.dataretrieval.OfflineResultSetConfiguration;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.iquery.strategies.sas.report.xml.XMLIntelligentQuery;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.table.Cell;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Summary;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.helpers.ReportActionsHelper;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.style.TableStyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.rpf.Context;
import com.ralnoro.rpf.Rule;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.rpf.exception.ParseException;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableHeaderRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.servlet.tbeans.tableview.rpf.ActionLocation;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ConditionTableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ImageAction;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.StyleAction;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.TextAction;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;

import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * <p>
 * An <code>TableAdapter</code> adapts a <code>Table</code> <code>ViewElement</code> 
 * for display in <code>HTML</code> by processing the model and adding pertinent
 * styles.  Specifically this requires the <code>TableAdapter</code> to add
 * <pre>
 * 		1. Style classes defined on the <code>Columns</code> of the <code>Table</code>.
 * 		2. Style classes defined on the <code>Column</code>.
 * 		3. Style classes defined on the <code>Cell</code> of the <code>Column</code>.
 * </pre>
 * <p>
 * Additionally, this adapter has to handle data specific to the visual displaying 
 * of <code>Table</code>, such as styles asssociated with drop down menu which are 
 * used for user interaction capabilities. 
 * </p>
 */
public class TableAdapter extends AbstractTableAdapter implements TableModelListener {
	/**
	 * This <code>Map</code> keeps track of a <code>Column</code> &
	 * its header. <code>Map</code> key is <code>Column</code>
	 * object and value is <code>AbstractAdapter</code> for the
	 * header.
	 */
	private Map _columnHeaderMap = new HashMap();
	
	/**
	 * This <code>Map</code> keeps track of a <code>Column</code>
	 * & its header disabled renderer names.  <code>Map</code> key 
	 * is <code>Column</code object and value is the renderer name.
	 */
	private Map _disabledHeaderRendererClassIDMap = new HashMap();
	
	/**
	 * This <code>Map</code> keeps track of a <code>Column</code>
	 * & its normal header renderer names.  <code>Map</code> key 
	 * is <code>Column</code> object and value is the renderer name.
	 */
	private Map _columnLabelRendererClassIDMap = new HashMap();
	
	/**
	 * This <code>Map</code> keeps track of a <code>Column</code>
	 * & its total renderer names.  <code>Map</code> key 
	 * is <code>Column</code> object and value is the renderer name.
	 * This handles the case when grand totals are created for a table.
	 */
	private Map _totalRendererClassIDMap = new HashMap();
	
	/** 
	 * The default pop up menu styles that must be remapped to in sas style manager
	 */
	private static final Map _popupStyleMap = new HashMap();
	
	/**
	 * The link pop up menu styles
	 */
	private static final Map _linkPopupStyleMap = new HashMap();
	
	/**
	 * This array defines the style classes names for the TableView
	 * that should be created within the scope of this instance.
	 */
	private static String[] _styleClassNames = new String[]{"mainTable",
		                                                    "tableTitle",
			                                                "tableviewmenuDisabled",
			                                                "tableviewmenuDivider",
			                                                "tableviewmenuLinkDisabled",
			                                                "tableviewmenuItem",
			                                                "tableviewmenuItemContainer",
			                                                "tableviewmenuItemDisabled",
			                                                "menuItemDisabled",
			                                                "tableviewmenuItemDivider",
			                                                "menuItemLink a:link",
			                                                "menuItemLink a:visited",
			                                                "menuItemLink a:active",
			                                                "menuItemLink a:hover",
			                                                "tableviewmenuItemLinkDisabled",
			                                                "navigationBarElement",
		                                                    "navigationText"};
	
	/**
	 * This Map keeps tracks of the RPF ConditionElement to style info (class)
	 */
	private Map _conditionElementToStylesMap = new HashMap();
	
	/**
	 * This Map keeps track of the Column to Styles
	 */
	private Map _columnToStylesMap = new LinkedHashMap();
	
	/**
	 * This is the Business Query to Table Model Adapter that returns the results from the
	 * business query.
	 */
	private BusinessQueryToTableModelAdapter _tableModelAdapter = null;
	
	/** whether or not the report action was set on the tableview */
	private boolean _isActionRegistered = false;
	
	static {
		populateMappingMap();
		populateLinkedStyleMap();
	}

	/**
	 *    Default Constructor
	 */
	public TableAdapter() {
		super();
	}
	

	/**
	 * Populates the static map from setup entities to style entities
	 * in the table view
	 */
	private static void populateMappingMap() {
	    String[] styleNames = null;

	    //Add the styles to the mapping
	    //Navigation bar styles
	    styleNames = new String[1];
	    styleNames[0] = "navigationText";
	    _popupStyleMap.put("NavigationText", styleNames);
	    // Menu items styles
	    styleNames = new String[1];
	    styleNames[0] = "tableviewmenuItemContainer";
	    _popupStyleMap.put("PopupMenu", styleNames);
	    styleNames = new String[1];
	    styleNames[0] = "tableviewmenuDivider";
	    _popupStyleMap.put("PopupMenuDivider", styleNames);
	    styleNames = new String[1];
	    styleNames[0] = "tableviewmenuItemDivider";
	    _popupStyleMap.put("PopupMenuItemDivider", styleNames);
	    styleNames = new String[1];
	    styleNames[0] = "tableviewmenuDisabled";
	    _popupStyleMap.put("TableHeaderLabelDisabled", styleNames);
	    styleNames = new String[4];
	    // the order of these names must match the setup entity order
	    styleNames[0] = "tableviewmenuItemDisabled";
	    styleNames[1] = "tableviewmenuLinkDisabled";
	    styleNames[2] = "tableviewmenuItemLinkDisabled";
	    styleNames[3] = "menuItemDisabled";
	    _popupStyleMap.put("PopupMenuItemDisabled", styleNames);
	    styleNames = new String[1];
	    styleNames[0] = "tableviewmenuItem";
	    _popupStyleMap.put("PopupMenuItemNotLink", styleNames);
	    // Toolbar styles
	    styleNames = new String[1];
	    styleNames[0] = "navigationBarElement";
	    _popupStyleMap.put("ToolBar", styleNames);
	    // Title
	    styleNames = new String[1];
	    styleNames[0] = "tableTitle";
	    _popupStyleMap.put("TableTitle", styleNames);
	}	
	
	/**
	 * Populates the linked style map from setup entities to style entities
	 * in the table view
	 */
	private static void populateLinkedStyleMap() {
		String[] styleNames;
		// PopupMenuItem Link Styles
        styleNames = new String[2];
        styleNames[0] = "TD.menuItemLink";
        styleNames[1] = "TD.tableviewmenuItemLink";
        _linkPopupStyleMap.put("PopupMenuItem", styleNames);
	}
	
	/**
     * Applies the styles from the provided <code>ReportDefinitions 
     * to the <code>HTML</code> transformation bean.
	 * @param viewElement the <code>ViewElement</code> to configure from
	 * @throws TransformationBeanCreationException  if any of the properties
	 * defined on the transformation bean cannot be mapped to new values
	 * derived from the <code>StyleManager</code> and the <code>ViewElement</code>
	 * w/recommended styles defined.
	 */
	public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException {
		Logger.info("Entering applyStyles(ViewElement viewElement)", getClass().getName());
        StyleManager styleManager = ((StyleManager) getReportSession().getStyleManager());
		Table table = (Table)getViewElement();
		Style style = table.getEffectiveStyle();
		
		String stylePrefix = styleManager.findRegisteredStyleClassPrefix(getViewElement());
		if (stylePrefix == null) {				
			stylePrefix = styleManager.createUniqueClassPrefix(_styleClassNames,viewElement);
		}
		
		styleManager.registerStyleClassContent(new StringBuffer().append(stylePrefix).append("mainTable").toString(),
		                                       style.toProperties(null),
		                                       viewElement);
		
		
        createMissingDefaultTableColumns();
        
        // Map the non link styles from pop up styles to sas style.
        applyPopupStyles(table, stylePrefix, _popupStyleMap, styleManager);
        // Map the styles from pop up styles to sas style for the pop up links
        applyPopupStyles(table, stylePrefix, _linkPopupStyleMap, styleManager, true, false);
        
        TableViewComposite tableViewComposite = (TableViewComposite)getTransformationBean();
        TableView tableView = (TableView)tableViewComposite.getComponent("TABLEVIEW_TABLEDATA");
        Label labelTableTitle = (Label)tableViewComposite.getComponent("TABLEVIEW_TITLE");
        tableView.setStyleClassPrefix(stylePrefix);
        labelTableTitle.setStyleClassPrefix(stylePrefix);
        
		tableView.setColumnHeaderVisible(true);
		
        Columns columns = table.getColumns();
		applyColumnsStyles(columns);
		
		applyAppliedFiltersStyles(tableViewComposite, stylePrefix, table);
		
		Logger.info("Exiting applyStyles(ViewElement viewElement)", getClass().getName());
	}
	
	/**
	 * This method creates missing columns in the Table object model from the
	 * queries returned from the server.
	 */
	private void createMissingDefaultTableColumns() {
		Table table = (Table) getViewElement();
		
		Columns columns = table.getColumns();
        if (columns == null)
        {
            columns = new Columns();
            table.setColumns(columns);
        }
        
        Map resultItems = new HashMap();       
        List businessQueryItems = _businessQuery.getResultItems();
        Iterator businessQueryItemsIter = businessQueryItems.iterator();
        while (businessQueryItemsIter.hasNext())
        {
            DataItem di = (DataItem)businessQueryItemsIter.next();
            // A null value marks the result item as not yet referenced by any column.
            // fillResultMap switches it to TRUE when a column uses it.
            resultItems.put(di.getResultSetID(), null);
        }
        
        //go through all columns and their children to see which
        //resultItems were used.
	    fillResultMap(resultItems, columns);
	    
		//now all the DataItems that are not used,
		//create "default" columns for
		businessQueryItemsIter = businessQueryItems.iterator();
		while (businessQueryItemsIter.hasNext()) 
		{
		    DataItem di = (DataItem)businessQueryItemsIter.next();
		    
		    String resultSetId = di.getResultSetID();
		    // Items that no column references get a default column appended at the end of the
		    // top-level columns. This keeps every result item styled and reachable by
		    // findColumnModelIndex.
		    if (resultItems.get(resultSetId) == null)
		        createMissingColumn(resultSetId, columns);
		}
	}

	private void fillResultMap(Map resultItems, Columns columnsGroup)
    {
	    List columnsList = columnsGroup.getColumnsList();
	    
	    Iterator colListIter = columnsList.iterator();
	    while (colListIter.hasNext()) 
	    {
	        ViewElement ve = (ViewElement)colListIter.next();
	        
	        if (ve instanceof Column) 
	        {
	            String variable = ((Column) ve).getVariable();
	            // Only known result item ids are marked. A column whose variable is not a result
	            // item adds no entry, so it cannot make a later lookup succeed.
	            if (resultItems.containsKey(variable))
	                resultItems.put(variable, Boolean.TRUE);
	        } 
	        else	// Columns Group
	        {
	            fillResultMap(resultItems, (Columns)ve);
	        }
	        
	    }
    }

    private void createMissingColumn(String resultSetId, Columns columns) {
        Column missingColumn = new Column();
		
        com.ralnoro.report.models.table.Label label = new com.ralnoro.report.models.table.Label();
        missingColumn.setLabel(label);

        Cell cell = new Cell();
        missingColumn.setCell(cell);    
        
        missingColumn.setVariable(resultSetId);
		
        // The new column carries an empty label and an empty cell, so it picks up only effective
        // and default styles.
        columns.getColumnsList().add(missingColumn);
    }
    
	/**
	 * Iterates over the model of the Table <code>ViewElement</code>
	 * applying all defined styles to the corresponsding primitives.
	 * @param columns {@link Columns} instance defined for this table.
	 * @throws TransformationBeanCreationException exception thrown when
	 * there are problems applying styles to the peer.
	 */
	private void applyColumnsStyles(Columns columns) throws TransformationBeanCreationException{
		Logger.info("Entering applyColumnStyles(Columns columns)", getClass().getName());
		if (columns != null) {
			//If this table is conditioned, create the appropriate styles for it.
			applyColumnsConditionStyles(columns);
			
			List columnList = columns.getColumnsList();
			Iterator columnsIter = columnList.iterator();
			while(columnsIter.hasNext()) {
				ViewElement viewElement = (ViewElement)columnsIter.next();
				if (viewElement instanceof Columns) {
				    applyColumnsStyles((Columns)viewElement);
				} else if (viewElement instanceof Column) {
				    applyColumnStyles((Column)viewElement);
				    applyColumnLabelStyles((Column)viewElement);
				}
			}
		}
		Logger.info("Exiting applyColumnStyles(Columns columns)", getClass().getName());
	}
	
	/**
	 * Applies styles for the corresponding <code>Column</code> contents
	 * @param column the <code>Column</code> to apply styling for
	 * @throws TransformationBeanCreationException tbeans mapping problems.
	 */
	private void applyColumnStyles(Column column) throws TransformationBeanCreationException {
        TableView tableView = (TableView)((TableViewComposite)getTransformationBean()).getComponent("TABLEVIEW_TABLEDATA");
        
        Properties properties = null;
        
        String name = column.getVariable();
        int columnModelIndex = findColumnModelIndex(name);
        
        Style inlineStyle = TableStyleUtility.getColumnCellStyle(column);
        
  	    try {
  	    	// Correct the alignment of the data according to the column type
	        Style effectiveStyle = StyleUtility.correctDefaultDataAlignment(AdapterUtils.retrieveColumnType(name, getViewElement()), column.getCell(), inlineStyle);        
	        properties = effectiveStyle.toProperties(null);
	        // The column style name is "c" plus the model index, then prefixed with the table's
	        // class prefix. For example, prefix "t1" and index 3 give "t1c3", and the class is
	        // registered as "TD.t1c3".
	        String columnIndex = new StringBuffer().append("c").append(columnModelIndex).toString();
		    String columnStyle = new StringBuffer().append(tableView.getStyleClassPrefix()).append(columnIndex).toString();

	        // A column is added to _columnToStylesMap only when it has at least one style
	        // property. Renderer attachment, the condition rule pass and the disabled header
	        // toggle all iterate that map, so columns with no properties get none of those.
	        if (properties.size() > 0) {
            	StyleManager manager = ((StyleManager)getReportSession().getStyleManager());
	           // If whitespace style is defined to be nowrap, then do not set the width
	           String noWrapMap = properties.getProperty("white-space");
	           if (noWrapMap != null && noWrapMap.equalsIgnoreCase("nowrap") ) {
	               // Width is dropped for nowrap columns because the no-wrap content decides the
	               // width instead.
	               properties.remove("width");
	           }
	            manager.registerStyleClassContent(new StringBuffer().append("TD.").append(columnStyle).toString(), properties, getViewElement());
	            // Register Style Class
	            Style filteredCellStyle = StyleUtility.filterForegroundStyle(effectiveStyle);
	            // get foreground properties
	            manager.registerStyleClassContent(columnStyle, filteredCellStyle.toProperties(null), true, getViewElement(), true);
	            //This is the style we will use for a condition in case we need one
	            _columnToStylesMap.put(column, columnIndex);
	        }
	        // Conditions and totals are registered even when the column has no properties of its
	        // own, and the effective cell style serves as their base.
	        applyColumnConditionStyles(column, columnIndex, effectiveStyle);
	        
	        applyTotalStyles(column, effectiveStyle);
  	    } catch (DataConnectionException dce) {
  	    	// A failure to determine the column type for alignment is rethrown as a bean creation
  	    	// failure.
  	    	throw new TransformationBeanCreationException(dce, 
  	    			RenderTextResourceBundle.getStringResource("TableAdapter.applyColumnStyles.ColumnEffectiveStyle.txt"));
  	    }
	}
	
	/**
	 * Registers the condition styles defined on the collection of
	 * <code>Column</code> children.
	 * @param columns {@link Columns} instance holding the <code>Condition</code>
	 * and <code>List</code> of columns.
	 */
	private void applyColumnsConditionStyles(Columns columns) {
		Condition condition = columns.getCondition();
		if (condition != null) {
			Style groupStyle = new Style();
			//We just need to register the styles for this
			registerConditionStyle(condition, "_csif", groupStyle);
		}
	}

	/**
	 * Registers the styles for each <code>If</code> object
	 * of the condition.
	 * @param condition non null <code>Condition</code> object.
	 * @param styleNamePrefix the prefix of the style names registered
	 * for the condition.
	 * @param baseStyle base style merged with the style of each <code>If</code>.
	 */
	private void registerConditionStyle(Condition condition, String styleNamePrefix, Style baseStyle) {
        String stylePrefix = ((TableView)((TableViewComposite)getTransformationBean()).getComponent("TABLEVIEW_TABLEDATA")).getStyleClassPrefix();	    
		  //Register Columns conditional styles
		  //Go through each if in the condition, and create a style from it...
        List ifList = condition.getIfList();
        for (int k=0; k<ifList.size(); k++) 
        {
        	If ifElement = (If)ifList.get(k);
        	Style mergedStyle = ReportUtils.mergeTwoStyles(ifElement.getInlineStyle(), baseStyle);
        										 
            // The style name is the prefix, the If's position, an underscore and the If's name.
            // For example, "c3if" with k=0 and name "low" gives "c3if0_low". The position keeps
            // names distinct when two Ifs share a name.
            String styleName = new StringBuffer().append(styleNamePrefix).append(Integer.toString(k)).append("_").append(ifElement.getName()).toString();
            // addRulesToContext later looks up the style class id by this same If instance, so
            // registration must run before rules are attached.
            _conditionElementToStylesMap.put(ifElement, styleName);

        	Properties properties = mergedStyle.toProperties(null);
            StyleManager styleManager = (StyleManager) getReportSession().getStyleManager();
            // The TD class combines the table prefix with the style name. The named style
            // registered next is given the prefix separately, together with "TD." and the style
            // name.
            styleManager.registerStyleClassContent(new StringBuffer().append("TD.").append(stylePrefix).append(styleName).toString(), properties, getViewElement());
            //Register the foreground style as a named style
            styleManager.registerNamedStyle(stylePrefix, new StringBuffer().append("TD.").append(styleName).toString(), 
            		StyleUtility.filterForegroundStyle(mergedStyle), true, getViewElement());
            
            //If there is also a text effect on the conditional column
            //then we need to register the style for that.
            VisualElement visualElement = ifElement.getVisualElement();
            if(visualElement instanceof Text) {
            	Text text = (Text)visualElement;
                Style textStyle = text.getInlineStyle();
            	//name the style appropriately
            	String textStyleName = new StringBuffer().append(styleName).append("txt").toString();
                //only the visual element style
            	styleManager.registerNamedStyle(stylePrefix, textStyleName, textStyle, getViewElement());
            	// The text style is stored with its prefix already added, unlike the If style
            	// names, because TextAction uses the stored value directly as its class id.
            	_conditionElementToStylesMap.put(text,new StringBuffer().append(stylePrefix).append(textStyleName).toString());
            }            
        } //end For
	}	
	
	/**
	 * Registers the condition styles defined on a <code>Column</code>.
	 * @param column the <code>Column</code> holding the <code>Condition</code>
	 * @param columnIndex the style name of the column
	 * @param style the cell style used as base for the condition styles
	 */
	private void applyColumnConditionStyles(Column column, String columnIndex, Style style) {
		Condition condition = column.getCondition();
		if (condition != null) {
			registerConditionStyle(condition, new StringBuffer().append(columnIndex).append("if").toString(), style);
		}
	}
	
	/**
	 * Returns the correct index of the column model that correspondes
	 * to the <code>String</code> variable name supplied.
	 * @param variable non null <code>String<code> for which to
	 * name in the columns collection.
	 * @return <code>integer</code> whose value is either -1 for failure
	 * or a positive valued to represent the column model index in a 
	 * <code>javax.swing.table.TableColumnModel</code> instance.
	 */
	private int findColumnModelIndex(String variable) {
        // Returns -1 when no result item matches the variable. Callers pass the result straight to
        // getColumn, so every variable looked up must be present among the business query result
        // items.
        int index = -1;

        List businessQueryItems = _businessQuery.getResultItems();
        
        int size = businessQueryItems.size();
        for (int k = 0; k < size; k++)
        {
            // The position in the business query's result item list is used as the table column
            // model index. This assumes the column model follows the result item order.
            if (((DataItem) businessQueryItems.get(k)).getResultSetID().equals(variable))
            {
                index = k;
                break;
            }
        }
        
        return index;
	}	
	
	/**
	 * Applies to the table model the <code>ConditionTableCellRenderer</code> instance
	 * to allow for column specific rendering.
	 * @param tableView the <code>TableView</code> making up the transformation bean
	 * @throws DataException exception thrown when there are problems putting together
	 * the renderer and its actions for conditional display.
	 */
	private void attachColumnsConditionStyles(TableView tableView) 
		throws DataException {
		//Need to create an Action Strategy for each rule.
		//If there is no condition, there is no rule
		Columns columns = ((Table)getViewElement()).getColumns();
		
		Condition condition = columns.getCondition();
		if (condition != null) {
			initializeRulesContext(tableView);
			// One target is created per top-level entry, and each entry is cast to Column. A
			// conditioned group that contains a nested Columns would fail this cast.
			TargetInterface[] targets = new TargetInterface[columns.getColumnsList().size()];
			for (int k = 0; k < targets.length; k++) {
			    Column column = (Column)columns.getColumnsList().get(k);
			    String variable = column.getVariable();
			    int modelColumnIndex = findColumnModelIndex(variable);
				// The cast works only because attachColumnStyles installs
				// ConditionTableCellRenderer whenever the table has conditions. This method
				// therefore has to run after those renderers are in place.
				targets[k] = (ConditionTableCellRenderer)tableView.getColumnModel().getColumn(modelColumnIndex).getCellRenderer();
			}
			// Each If produces a single Rule that applies its actions to every column of the
			// group.
			addRulesToContext(condition, targets, tableView.getRulesContext());
		}
	}
	
	/**
	 * Places a new <code>Context</code> object on the <code>TableView</code>
	 * when null is found. <code>Context</code> is needed for defining all
	 * <code>Rule</code> objects for a given <code>ConditionElement</code>
	 * within the <code>Table</code> <code>ViewElement</code>.
	 * @param tableView
	 */
	private void initializeRulesContext(TableView tableView) {
		//need to make sure the context isn't aerady there
		//for example the case where you have cond columns and cond columns group
		if (tableView.getRulesContext() == null) {
			tableView.setRulesContext(new Context());
		}
	}
	
	/**
	 * Applies to the table model the <code>ConditionTableCellRenderer</code> instance
	 * to allow for column specific rendering.
	 * @param tableView the <code>TableView</code> making up the transformation bean 
	 * @throws DataException exception thrown when there are problems putting together
	 * the renderer and its actions for conditional display.
	 */
	private void attachColumnConditionStyles(TableView tableView) 
		throws DataException{
		//Need to apply a CellRenderer to the View.
		Iterator columnIter = _columnToStylesMap.keySet().iterator();
		while(columnIter.hasNext()) {
			Column column = (Column)columnIter.next();
			Condition condition = column.getCondition();
			if (condition != null) {
				initializeRulesContext(tableView);
				// Use the appropriate column model index
				int columnModelIndex = findColumnModelIndex(column.getVariable());
				//Get renderer from model by cast.
				ConditionTableCellRenderer render = (ConditionTableCellRenderer)tableView.getColumnModel().
					getColumn(columnModelIndex).getCellRenderer();
				TargetInterface[] targets = new TargetInterface[]{render};
				addRulesToContext(condition, targets, tableView.getRulesContext());
			}
		}
	}	
	
	/**
	 * Applies to the TableColumnModel the ConditionTableRenderer to allow for column specific rendering.
     * @throws DataException exception thrown if there are problems
     * dealing with the retrieved conditions from the peer.
	 */
	private void attachColumnStyles() throws DataException {
        TableView tableView = (TableView)((TableViewComposite)getTransformationBean()).getComponent("TABLEVIEW_TABLEDATA");
        
        // Clean the initial styles to have a common way to set styles.
        resetColumns(tableView);

        //Need to apply a CellRenderer to the View.
        DefaultTableCellRenderer render = null;
        //If there are Conditional columns or column conditional rendering needs to be supported
        boolean supportsConditionalRendering = AbstractTableAdapter.hasConditions((Table)getViewElement());
        Iterator columnIter = _columnToStylesMap.keySet().iterator();
        while(columnIter.hasNext()) {
        	Column column = (Column)columnIter.next();
            int columnModelIndex = findColumnModelIndex(column.getVariable());
            TableColumn tbColumn = tableView.getColumnModel().getColumn(columnModelIndex);
            
            if(tbColumn.getCellRenderer() == null) {
            	if(supportsConditionalRendering) {
            		render = new ConditionTableCellRenderer();
            	} else {
            		render = new DefaultTableCellRenderer();
            	}	
            	//Set the style info
            	String columnStyle = (String)_columnToStylesMap.get(column);
            	render.setStyleInfo(new com.ralnoro.servlet.tbeans.StyleInfo(columnStyle));
            	//apply renderer to view
            	tbColumn.setCellRenderer(render);
            	
                Cell cell = column.getCell();
                if (cell != null)
                {
                    String noWrapString = cell.getEffectiveStyle().getProperty("white-space");
                    if (noWrapString != null)
                    {
                        // Only the literal lowercase "nowrap" turns no-wrap on, while any other
                        // value present turns it off. The column style pass, by contrast, compares
                        // without regard to case.
                        render.setNoWrap(noWrapString.equals("nowrap"));
                    }
                }
            	
            }
        }
        
		//Now apply the column styles to the TableView components
        tableView.setRulesContext(null);
		attachColumnConditionStyles(tableView);
		attachColumnsConditionStyles(tableView);
	}
	
	/**
	 * Resets the rules context and removes the cell renderers
	 * of all the styled columns in the table.
	 * @param tableView the <code>TableView</code> owning the <code>TableColumnModel</code>  
	 */
	private void resetColumns(TableView tableView){
        // Clean the initial styles to have a common way to set styles.
		tableView.setRulesContext(new Context());
		Iterator columnIter = _columnToStylesMap.keySet().iterator();
		while(columnIter.hasNext()) {
			Column column = (Column)columnIter.next();
			// Reset for the appropriate column model index
			int columnIndex = findColumnModelIndex(column.getVariable());
	        TableColumn tbcolumn = tableView.getColumnModel().getColumn(columnIndex);
			tbcolumn.setCellRenderer(null);
		}		
	}

	/**
	 * Adds a rule to the context for each of the <code>If</code>'s
	 * defined in the <code>Condition</code>.
	 * @param condition
	 * @param targets
	 * @param context
	 * @throws DataException
	 */
	private void addRulesToContext(Condition condition, TargetInterface[] targets, Context context) 
		throws DataException {
        // Create rules from the conditions
        List ifList = condition.getIfList();
        for (int k=0; k<ifList.size(); k++) {
        	If ifElement = (If)ifList.get(k);
        	//create a rule from the test
        	Rule rule = null;
			try {
				// A test expression that cannot be parsed aborts data preparation, and the message
				// names the offending test.
				rule = new Rule(ifElement.getTest());
			}
			catch (ParseException pe) {
				throw new DataException(pe, RenderTextResourceBundle.getMessageString("TableAdapter.addRulesToContext.ParseException.fmt.txt", new Object[] {ifElement.getTest()}));
			}
        	String styleClassID = (String)_conditionElementToStylesMap.get(ifElement);
        	//The rule is associated with a style class action
            StyleAction styleAction = new StyleAction();
            // styleClassID is null if the If was never registered by applyColumnStyles or
            // applyColumnsConditionStyles.
            styleAction.setActionAttribute("CLASSID", styleClassID);
            for (int t=0; t<targets.length; t++)
                rule.add(targets[t], styleAction);
        	VisualElement visualElement = ifElement.getVisualElement();
        	if(visualElement instanceof Image) {
        		Image image = (Image)visualElement;
        		ImageAction imageAction = new ImageAction();
				ActionLocation location = AbstractTableAdapter.createActionLocation(ifElement);
				try {
					imageAction.setImage(processImageURL(image), location);
				} 
				catch(ReportRenderException re) {
					throw new DataException(re, RenderTextResourceBundle.getStringResource("TableAdapter.addRulesToContext.imageerror.txt"));
				}
				
                for (int t=0; t<targets.length; t++)
                    rule.add(targets[t], imageAction);										        		
        	} else
            if(visualElement instanceof Text) {
            	Text text = (Text)visualElement;
                //Find the appropriate text StyleClassID
                TextAction textAction = new TextAction();
                String textStyle = (String)_conditionElementToStylesMap.get(text);
                textAction.setStyleInfo(new com.ralnoro.servlet.tbeans.StyleInfo(textStyle));
				ActionLocation location = AbstractTableAdapter.createActionLocation(ifElement);
				String textData = AbstractTableAdapter.extractFirstTextElement(text);
				// A Text visual element with no text content is treated as a fatal runtime error
				// rather than being skipped.
				if (textData == null)
					throw new RuntimeException(RenderTextResourceBundle.getStringResource("TableAdapter.addRulesToContext.RuntimeException.txt"));
                textAction.setText(textData, location);
                for (int t=0; t<targets.length; t++) {
                    rule.add(targets[t], textAction);
                }
            }
            
            //Add the rule to the context.
            context.addRule(rule);
        }
	}	
	
	/**
	 * Iterates over each <code>Column<code> with a grand total style
	 * and for each configures a <code>DefaultTableCellRenderer</code>
	 * setting its style class name to the known total style name.
	 */
	private void attachTotalStyles(){
        TableView tableViewComponent = (TableView)((TableViewComposite)getTransformationBean()).getComponent("TABLEVIEW_TABLEDATA");
        int index = -1;
		for(Iterator itr = _totalRendererClassIDMap.keySet().iterator(); itr.hasNext();){
			Column column = (Column)itr.next();
			String name = column.getVariable();
            // offset 1 for the Rowheader index
            index = findColumnModelIndex(name) + 1;
			DefaultTableCellRenderer render = new DefaultTableCellRenderer();
			String classID = (String)_totalRendererClassIDMap.get(column);
			render.setStyleInfo(new com.ralnoro.servlet.tbeans.StyleInfo(classID));
			//Set it as a particular style renderer making it limited to the index of the column
			tableViewComponent.setCellRenderer(-369, index, render);
		}
	}

	/**
	 * Iterates over each <code>Column<code> with a grand total style
	 * and for each configures a <code>DefaultTableCellRenderer</code>
	 * setting its style class name back to the column style name.
	 */
	private void detachTotalStyles(){
        TableView tableViewComponent = (TableView)((TableViewComposite)getTransformationBean()).getComponent("TABLEVIEW_TABLEDATA");
        int index = -1;
		for(Iterator itr = _totalRendererClassIDMap.keySet().iterator(); itr.hasNext();){
			Column column = (Column)itr.next();
			String name = column.getVariable();
            // offset 1 for the Rowheader index
            index = findColumnModelIndex(name) + 1;
            StyleInfo styleInfo = null;
			DefaultTableCellRenderer render = new DefaultTableCellRenderer();
			// Retrieve the original style id used by the column
			String classID = (String)_columnToStylesMap.get(column);
			styleInfo = new com.ralnoro.servlet.tbeans.StyleInfo(classID);
			render.setStyleInfo(styleInfo);
			//Set it as a particular style renderer
			tableViewComponent.setCellRenderer(-369, index, render);
		}
	}
	
	/**
	 * Iterates over each <code>Column<code> in the model
	 * and for each configures a <code<DefaultTableHeaderRenderer</code>
	 * settings its style class name to the known header style name.
	 * These style names are stored in a <code>Map</code> who's keys
	 * are <code>Column</code> references and so are mapped in reverse.
	 */
	private void attachColumnLabelStyles(){
		//Need to apply a HeaderRenderer for columns with labels only.
        TableView tableViewComponent = (TableView)((TableViewComposite)getTransformationBean()).getComponent("TABLEVIEW_TABLEDATA");
        for(Iterator itr = _columnLabelRendererClassIDMap.keySet().iterator(); itr.hasNext();){
			Column column = (Column)itr.next();
			String name = column.getVariable();
            int index = findColumnModelIndex(name);
            TableColumn tbcolumn = tableViewComponent.getColumnModel().getColumn(index);            			
			DefaultTableHeaderRenderer render = new DefaultTableHeaderRenderer();
			String classID = (String)_columnLabelRendererClassIDMap.get(column);
			render.setStyleInfo(new com.ralnoro.servlet.tbeans.StyleInfo(classID));
			//Set it as a particular style renderer
			tbcolumn.setHeaderRenderer(render);
            String noWrapString = column.getEffectiveLabel().getEffectiveStyle().getProperty("white-space");
            if (noWrapString != null)
            {
                render.setNoWrap(noWrapString.equals("nowrap"));
            }
		}
	}	
	
	/**
	 * Applies styles to a particular <code>Column</code> object
	 * in the model.  Label and Header styles are created and assigned to
	 * their renderer which is later attached to the {@link TableView}.
	 * @param column <code>Column</code> container object reference
	 * @throws TransformationBeanCreationException thrown when there are
	 * errors mapping the model which defines styles for the label 
	 * content into a styly supported by the transformation bean.
	 */
	private void applyColumnLabelStyles(Column column) throws TransformationBeanCreationException{
		   TableView tableViewComponent = (TableView)((TableViewComposite)getTransformationBean()).getComponent("TABLEVIEW_TABLEDATA");            
		   String name = column.getVariable();
	       int index = findColumnModelIndex(name);
	       com.ralnoro.report.models.table.Label label = column.getEffectiveLabel();
			
           if (label != null)
           {
	            StyleManager styleManager = ((StyleManager)getReportSession().getStyleManager());
	            // Create a style for the disabled navigation
	            Style disabledMenuItemStyle = TableStyleUtility.getDisabledActionsColumnLabelStyle(column);
	            Properties properties = disabledMenuItemStyle.toProperties(null);
	            if (properties.size() > 0){
	    	        // Create a style for the disabled navigation
	                String className = new StringBuffer().append("dh").append(index).toString();
	                styleManager.registerStyleClassContent(new StringBuffer().append("TH.").append(tableViewComponent.getStyleClassPrefix()).append(className).toString(), properties, getViewElement());
	                _disabledHeaderRendererClassIDMap.put(column, className);	        	
	            }
                
	            // Create the style class for the column header
	            Style headerStyle = TableStyleUtility.getColumnLabelStyle(column);
	            properties = headerStyle.toProperties(null);
	            if (properties.size() > 0){
		        	// The header class is "h" plus the model index, for example "TH.t1h3". Columns
		        	// without header properties get no header renderer in attachColumnLabelStyles.
		        	String className = new StringBuffer().append("h").append(index).toString();
		        	String headerClassName = new StringBuffer("TH.").append(tableViewComponent.getStyleClassPrefix()).append(className).toString();
		        	styleManager.registerStyleClassContent(headerClassName, properties, getViewElement());
		        	// Register the foreground style of the column header
		        	styleManager.registerStyleClassContent(headerClassName, StyleUtility.filterForegroundStyle(headerStyle).toProperties(null), true, getViewElement(), true);
		        	_columnLabelRendererClassIDMap.put(column, className);
		        }
               
               TableColumnHeaderAdapter adapter = new TableColumnHeaderAdapter(tableViewComponent);
               adapter.setAdapterFactoryMapper(getAdapterFactoryMapper());
               adapter.setReportDataModel(getReportDataModel());
               adapter.setTimeZone(getTimeZone());
               adapter.setLocale(getLocale());
               // When the label's white-space is normal, register "white-space: normal"
               // explicitly on the menu bar style so that the pop up menu wraps too.
                String effectiveWhiteSpace = label.getEffectiveStyle().getProperty("white-space");
                // A normal white-space value on the label is copied onto the menu bar class so the
                // header pop up wraps as well.
                if (effectiveWhiteSpace != null && effectiveWhiteSpace.equalsIgnoreCase("normal"))
                {
                	Properties normalStyle = new Properties();
                	normalStyle.put("white-space", "normal");
                	((StyleManager)getReportSession().getStyleManager()).registerStyleClassContent(new StringBuffer().append(tableViewComponent.getStyleClassPrefix()).append("tableviewmenuBar").toString(), normalStyle, getViewElement());
                }
               
               // The header adapter is kept in _columnHeaderMap and reused by both prepareData and
               // write.
               adapter.prepareAdapter(label, getReportSession());
               //Keep the adapter for preparing and writing the column header
               _columnHeaderMap.put(column, adapter);
           }
	}
	
	/**
	 * Applies to the Total usage in the table the alignment styles from
	 * the <code>Column</code> Cell
	 * @param column the <code>Column</code> that determines the alignment style
	 * @param cellStyle the <code>Cell</code> Style to use as base for the Total style
	 */
	private void applyTotalStyles(Column column, Style cellStyle){
        TableView tableViewComponent = (TableView)((TableViewComposite)getTransformationBean()).getComponent("TABLEVIEW_TABLEDATA");            
        Rows rows = ((Table)getViewElement()).getRows();
        if(rows != null) {
            Summary summary = rows.getSummary();
            if(summary != null){
                int index = findColumnModelIndex(column.getVariable());
                // The total class is "GrandTotal" plus the model index, for example "GrandTotal3".
                String className = new StringBuffer().append("GrandTotal").append(index).toString();
                StyleManager styleManager = ((StyleManager)getReportSession().getStyleManager());

                Style totalStyle = summary.getEffectiveStyle();
                // Total rows take the text alignment from the column's cell style, which was
                // already corrected for the data type.
                totalStyle.putProperty("textAlign", cellStyle.getProperty("textAlign"));
                styleManager.registerStyleClassContent(new StringBuffer().append("TD.").append(tableViewComponent.getStyleClassPrefix()).append(className).toString(), totalStyle.toProperties(null), getViewElement());
                styleManager.registerStyleClassContent(new StringBuffer().append("TD.").append(tableViewComponent.getStyleClassPrefix()).append(className).toString(), StyleUtility.filterForegroundStyle(totalStyle).toProperties(null), true, true, getViewElement(), true);
                _totalRendererClassIDMap.put(column, className);
            }
        }
	}
	
	/**
	 * Creates the <code>TableViewComposite</code> transformation bean,
	 * its table model adapter and the set up of the <code>TableView</code>.
     * @throws TransformationBeanCreationException may be thrown if
     * there is a problem creating the transformation bean for the
     * resulting peer.
	 */
	protected void createTransformationBean() throws TransformationBeanCreationException{
		
		Logger.info("Entering createTransformationBean()", getClass().getName());
		
		TableViewComposite tableViewComposite = new TableViewComposite();
		setTransformationBean(tableViewComposite);
		
        TuningParametersInterface tuningParameters = getReportSession().getTuningParameters();
        Table table = (Table)getViewElement();
        int pageSize = table.getVisibleRows();
        int maxrows = tuningParameters.getTableRowsPerPage();

        // A positive visibleRows on the table overrides the session's tuning value for rows per
        // page.
        if (pageSize > 0)
        	maxrows = pageSize;

        //When there are conditions, set format type 1 on the selected items.
        //This needs to happen before getRetrievalPolicy() is called.
		boolean hasColumnConditions = AbstractTableAdapter.hasConditions(table);
		if (hasColumnConditions) {
		    for (Iterator selIter= _businessQuery.getSelectedItems().iterator(); selIter.hasNext();) {
				SelectedItem selectedItem = (SelectedItem)selIter.next();
				// Every selected item gets format type 1 when any condition is present.
				if (selectedItem.getFormatType() != 1) {
					selectedItem.setFormatType(1);
				}
            }
		}
        
        RetrievalPolicy retrievalPolicy = getRetrievalPolicy(tuningParameters, maxrows);
		BusinessQueryToTableModelAdapter adapter = new BusinessQueryToTableModelAdapter(_businessQuery, 
				getReportDataModel(), retrievalPolicy, hasColumnConditions);

		//If the table is sorted, then sets a flag in the table model to indicate
		//that the data is already sorted
		boolean predefinedSortsReturned = false;
		List sortOrderPrecedenceList = _businessQuery.getSortOrderPrecedence();
		if (sortOrderPrecedenceList != null) {
			// An empty sort list counts the same as having no sorts.
			predefinedSortsReturned = sortOrderPrecedenceList.size() > 0;
		}
		adapter.setPredefinedSortsReturned(predefinedSortsReturned);
		
		//Add this table a listener to catch when the model changes.
		adapter.addTableModelListener(this);
		//Set this adapter to be used in the TransformationBean
		setTableModelAdapter(adapter);

        //Make sure this Adapter is triggered for results changes to occur.
        getReportDataModel().addOpenBusinessQueryAdapter(adapter);
		
		//Hide the row header of the table view
		TableView tableView = (TableView)tableViewComposite.getComponent("TABLEVIEW_TABLEDATA");
		tableView.setRowHeaderVisible(false);		
		tableViewComposite.setActionProvider(getReportSession().getActionProvider());
		// The superclass setup runs after the action provider and the row header settings, and
		// before spacing, padding and page sizes are applied.
		super.createTransformationBean();
		
        //Turn off any padding and all borderwidth.
        tableView.setCellSpacing(0);
        tableView.setCellPadding(0);
        tableView.setBorderWidth(0);  
		
		//Set the row page size.
		tableView.setRowPageSize(maxrows);
		
        if (table.getVisibleColumns() > 0) {
        	
            tableView.setColumnPageSize(table.getVisibleColumns());
        } 
        // Create the Table Label
        createTableLabel();

        tableViewComposite.getComponent("TABLEVIEW_MENUBAR").setVisible(true);
        
		
		Logger.info("Exiting createTransformationBean()", getClass().getName());
	}
	
	/**
	 * Creates the retrieval policy with offline result sets enabled.
	 * @param tuningParameters the tuning parameters providing the offline page count
	 * @param maxRows the number of rows per block
	 * @return the <code>RetrievalPolicy</code> for the table model adapter.
	 */
	protected RetrievalPolicy getRetrievalPolicy(TuningParametersInterface tuningParameters, int maxRows) {				
        QueryConnectorInterface rdm = getReportDataModel();
        RetrievalPolicy policy = new RetrievalPolicy(rdm.getRetrievalPolicy());
        OfflineResultSetConfiguration conf = new OfflineResultSetConfiguration();
        conf.setOfflineResultSetsEnabled(true);
        // Each offline block holds maxRows rows, which is the page size, and the tuning parameters
        // supply the number of pages.
        conf.setBlockSizes(maxRows, tuningParameters.getOfflinePageCount());
        policy.setOfflineResultSetConfiguration(conf);
		return policy;
    }

	/**
	 * Use <code>ReportActionHelper</code> to create a report action.
	 * If no type is given a default type is created and applied to the
	 * <code>ColumnModel</code> all columns.
	 * @param column <code>Column</code> owner of the actions to apply
	 * @throws ReportActionsHelperException an exception occurs when attempting 
	 * to create <code>HttpAction</code>'s on respective UI components given by 
	 * a reference to a <code>javax.swing.TableColumnModel</code> instance.
	 */
	private void applyColumnAction(Column column) 
		throws ReportActionsHelperException{
		//If already created, skip.
		if(_isActionRegistered) 
			return;

		//Take the action of the cell, otherwise of the column
		AbstractAction action = getColumnAction(column);
		//Otherwise, register it with the model
		if (action != null) {	
            String actionType = column.getVariable();
			
			Table table = (Table)getViewElement();
			HttpAction httpAction = ReportActionsHelper.createReportAction(action, table, getReportDataModel());
			httpAction.setActionStrategy(new TableActionStrategy());			
			
            //Add in columns mapping
			httpAction.setActionType(actionType);
			//Add in a name of "%areaValue" that will be used to extract the value
			//of the local variable in the target context.
			httpAction.putValue("Name", "%areaValue");
			
			this.setSupplementalActionProperties(action, httpAction);
			//Only register the action for processing if the strategy is able to 
			//process it.
			if(httpAction.getURLBase() != null) {
				TableViewComposite  tableViewComposite = (TableViewComposite)getTransformationBean();
				
				//Apply the action
				Collection c = new ArrayList();
				c.add(tableViewComposite.getComponent("TABLEVIEW_TABLEDATA"));
	
				HttpActionProvider hap = tableViewComposite.getActionProvider();
				hap.setAction(httpAction, c, new Area("DATA_CELL_AREA"));
				//Register a shared action order
				ActionOrderList aol = new ActionOrderList();
				aol.add(httpAction.getActionType());
				hap.setActionOrderList("TABLEVIEW_SUPPORT", aol, 
						                (ActionProviderViewInterface)tableViewComposite.getComponent("TABLEVIEW_TABLEDATA"), "DATA_CELL_AREA");
				
				//Don't apply again.
				_isActionRegistered = true;
			}
		}
    }
	
	/**
	 * Retrieves any defined action on the cell or the column.
	 * @param column the non null <code>Column</code> that may
	 * have action information defined
	 * @return the column action if any, otherwise <code>null</code>.
	 */
	private AbstractAction getColumnAction(Column column) {
		AbstractAction action = null;
		//If none on the cell, check the column
        Cell cell = column.getCell();
        // The cell's action takes precedence over the column's action.
        if (cell != null && cell.containsAction()) {
        	action = cell.getAction();
        }
        else if (column.containsAction()){
        	action = column.getAction();
        }
        return action;
	}
	
	/**
	 * Apply the table action without regards to any column.
	 * @throws ReportActionsHelperException an exception occurs when attempting 
	 * to create <code>HttpAction</code>'s on respective UI components given by 
	 * a reference to a <code>javax.swing.TableColumnModel</code> instance.
	 *
	 */
	private void applyTableAction() throws ReportActionsHelperException {
        Table table = (Table)getViewElement();
        
    	//We create a HttpAction for a ReportModel
        HttpAction httpAction = ReportActionsHelper.createReportAction(table, getReportDataModel());
        if (httpAction != null) {
        	
        	// Add in name/areaValue parameters here, which will allow us to
    		//access those values for a selected cell
    		httpAction.putValue("Name","%areaValue");
        	
			TableViewComposite  tableViewComposite = (TableViewComposite)getTransformationBean();
			Collection c = new ArrayList();
			c.add(tableViewComposite.getComponent("TABLEVIEW_TABLEDATA"));
			tableViewComposite.getActionProvider().setAction(httpAction, c, new Area("DATA_CELL_AREA"));
        }		
    }
	
	/**
	 * Called to toggle the disabled actions column headers
	 */
	protected void toggleDisabledActionsStyles() {
        TableView tableViewComponent = (TableView)((TableViewComposite)getTransformationBean()).getComponent("TABLEVIEW_TABLEDATA");            
		Iterator columnIter = _columnToStylesMap.keySet().iterator();
		while(columnIter.hasNext()) {
	        //Set the disabled header renderers
			Column column = (Column)columnIter.next();
            int columnIndex = findColumnModelIndex(column.getVariable());
            TableColumn tbColumn = tableViewComponent.getColumnModel().getColumn(columnIndex);
		    // The cast assumes a DefaultTableHeaderRenderer is installed on every styled column. A
		    // column without one fails here.
		    DefaultTableHeaderRenderer headerRenderer = (DefaultTableHeaderRenderer)tbColumn.getHeaderRenderer();
		    StyleInfo sInfo = headerRenderer.getStyleInfo();
		    // Columns with no disabled header style get a null class id.
		    sInfo.setClassid((String)_disabledHeaderRendererClassIDMap.get(column));
		}  		
	}

    /**
     * Called as the first method before writing.  Initiates
     * the retrieval of the data so model errors will capture
     * issues with reporting data access.
     * @throws DataException <code>Exceptin</code> thrown to indicate
     * problems with the data model.
     */
    public void prepareData() throws DataException {
		Logger.info("Entering prepareData().", getClass().getName());
		super.prepareData();
    	TableViewComposite tableViewComposite = (TableViewComposite) getTransformationBean();
    	//Set the rmf into the Model at this stage
        if(tableViewComposite.getModel() == null) {       
    	    tableViewComposite.setModel(getTableModelAdapter());
    		attachColumnLabelStyles();
    		attachColumnStyles();
        }

        if (_refreshBusinessQuery)
        {
            try
            {
                getTableModelAdapter().refreshBusinessQuery(_businessQuery);
            }
            catch (IntelligentQueryException iqe)
            {
                throw new DataException(iqe, 
                RenderTextResourceBundle.getStringResource(
                        "TableAdapter.prepareData.RefreshBusinessQuery.txt"));
            }
            
            attachColumnLabelStyles();
            attachColumnStyles();
            _refreshBusinessQuery = false;
        }
        
        // Grand totals are checked only for queries that are not XMLIntelligentQuery, and the cast
        // to DataSelection relies on that.
        if (!(_businessQuery instanceof XMLIntelligentQuery))
        {
            boolean isModelGrandTotal = false;
            try
            {
                isModelGrandTotal = DataRetrievalUtil.isModelGrandTotal((DataSelection)_businessQuery);
            }
            catch (GenerationException ge)
            {
                throw new DataException(ge, RenderTextResourceBundle.getStringResource("TableAdapter.prepareData.isModelGrandTotal.txt"));
            }
            if(isModelGrandTotal) {
                attachTotalStyles();
            } else {
                // The model has no grand total, so previous Grand Total styles are replaced
                // by the column styles.
                detachTotalStyles();
            }
        }

        //Prepare the Table Title Label
        TableLabelTextAdapter tlta = this.getTableTitle();
        if(tlta != null)
        	tlta.prepareData();
        
        //Prepare each of the column header ops
        for (Iterator columnIter = _columnHeaderMap.keySet().iterator(); columnIter.hasNext();) {
			Column column = (Column)columnIter.next();
			TableColumnHeaderAdapter adapter = (TableColumnHeaderAdapter)_columnHeaderMap.get(column);
			if(adapter != null) {
				adapter.prepareData();
			}
		}

        Logger.info("Exiting prepareData().", getClass().getName());
    }
    
	/**
	 * This TableModelAdapter is created to process all the business query results of this process
	 * and to make the retrieved data available to the DefaultTableView.
	 */
	public BusinessQueryToTableModelAdapter getTableModelAdapter() {
		return _tableModelAdapter;
	}
	
	/**
	 * This Method is called to set the TableModelAdapter
	 * @param adapter
	 */
	public void setTableModelAdapter(BusinessQueryToTableModelAdapter adapter) {
		_tableModelAdapter = adapter;
	}
	
	/**
	 * This Method is called to write the Table Object Model content
	 * to the Output Stream as HTML.  This method must apply on each writer
	 * call the labels actions to the model as its fields cannot be cached.
	 */
	public void write(Writer writer) throws ReportRenderException {
		
		TableViewComposite tableViewComposite = (TableViewComposite)getTransformationBean();
		//Evaluate and set any tables defined actions.
		applyTableAction();
		
		//Write the Table Title Label
		TableLabelTextAdapter tlta = this.getTableTitle();
		if(tlta != null) {
			StringWriter labelWriter = new StringWriter();
			tlta.write(labelWriter);			
			Label labelTableTitle = (Label)tableViewComposite.getComponent("TABLEVIEW_TITLE");
			// The title text is HTML that has already been rendered, so it must not be escaped
			// again.
			labelTableTitle.setEncodeText(false);
			labelTableTitle.setVisible(true);
			labelTableTitle.setText(labelWriter.toString());
		}
		
		boolean isVisible = false;
		TableView tableViewComponent = (TableView)tableViewComposite.getComponent("TABLEVIEW_TABLEDATA");        
		TableColumnModel tbColumnModel =  tableViewComponent.getColumnModel();
		if(tbColumnModel != null) {		
			for (Iterator columnIter = _columnHeaderMap.entrySet().iterator(); columnIter.hasNext();) {
				Map.Entry entry = (Map.Entry)columnIter.next();
				Column column = (Column)entry.getKey();
				TableColumnHeaderAdapter adapter = (TableColumnHeaderAdapter)entry.getValue();
				String name = column.getVariable();
	            int columnIndex = findColumnModelIndex(name);
	            TableColumn tbColumn = tbColumnModel.getColumn(columnIndex);
	            // The identifier is reset to the variable name on each write, because header
	            // fields cannot be cached.
	            tbColumn.setIdentifier(name);
	            if(adapter != null) {
	                StringWriter headerWriter = new StringWriter();
	                // A hidden label writes an empty header, but its action is still applied.
	                if(((com.ralnoro.report.models.table.Label)adapter.getViewElement()).isVisible()) {
	                    isVisible = true;
		                adapter.write(headerWriter);
	                }
					TableCellContentsRenderer cellRender = tbColumn.getHeaderRenderer().getTableCellContentsRenderer();
					if(cellRender instanceof Label) {
						((Label)cellRender).setEncodeText(false);
					}

	                String value = headerWriter.toString();
	                //Set the value (label for the base case)
	                tbColumn.setHeaderValue(value);
	                adapter.applyAction(value);
	                // The column action is attempted once per header, but it is registered at most
	                // once overall.
	                applyColumnAction(column);
				}
				else {
	                //This column should be visible and have the header displayed for sorting
	                isVisible =true;
				}
			}
			tableViewComponent.setColumnHeaderVisible(isVisible);
		}
		
		super.write(writer);
	}

	/**
	 * Invoked when the table model adapter fires a change event.
	 * @param e <code>TableModelEvent</code>.
	 */
	public void tableChanged(TableModelEvent e) {
		// Any model change event clears the pending refresh flag, so prepareData skips
		// refreshBusinessQuery and the reattachment of column styles for that pass.
		_refreshBusinessQuery = false;
	}

	/* (non-Javadoc)
     * @see com.ralnoro.report.render.view.html.adapters.AbstractAdapter#refreshStyles()
     */
    public void refreshStyles() throws TransformationBeanCreationException
    {
        super.refreshStyles();
        
        TableViewComposite tableViewComposite = (TableViewComposite) getTransformationBean();
        // Renderers are reattached only after prepareData has set the model, because the column
        // model must exist first.
        if(tableViewComposite.getModel() != null){
    		attachColumnLabelStyles();
    		try{
    			attachColumnStyles();
    		}catch(DataException ex){
    			throw new TransformationBeanCreationException(ex, 
    					RenderTextResourceBundle.getStringResource("TableAdapter.refreshStyles.DataException.txt"));
    		}
        }
    }

    
}
