/*
 * Converts a report table element into an HTML table-view composite and keeps that composite's
 * styles, renderers, rule-based conditions and link actions in step with the table's data. The
 * adapter works in two phases. applyStyles registers CSS classes with the session StyleManager and
 * records the generated class names in per-column and per-condition maps. Then prepareData and
 * refreshStyles, which run after the data model is set, look each column up by its variable in the
 * column model and attach renderers carrying those class names. write prepares data and actions,
 * renders the title and column headers into strings, then hands off to the superclass; initialize
 * clears every map so the phases can run again.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.table.Cell;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Summary;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.data.provider.EmbeddedTableModelProvider;
import com.ralnoro.report.render.data.provider.RelationalDataProvider;
import com.ralnoro.report.render.data.provider.TableModelProviderProxy;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.models.conditions.ActionCollectionInterface;
import com.ralnoro.report.render.models.conditions.ImageAction;
import com.ralnoro.report.render.models.conditions.RuleCollectionInterface;
import com.ralnoro.report.render.models.conditions.StyleAction;
import com.ralnoro.report.render.models.conditions.TextAction;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.style.TableStyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.ConditionUtils;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.adapters.table.TableElementHandlerInterface;
import com.ralnoro.report.render.view.adapters.table.TableProcessor;
import com.ralnoro.report.render.view.html.ConditionActionHelper;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.actions.ReportActionsHelper;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;
import com.ralnoro.report.render.view.html.adapters.AdapterManager;
import com.ralnoro.report.render.view.html.adapters.DataProviderConsumer;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.render.view.html.style.StylePriority;
import com.ralnoro.report.render.view.html.style.StyleUtil;
import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.Context;
import com.ralnoro.rpf.Rule;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.html.CellContentsLabelRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableHeaderRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ConditionTableCellRenderer;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.table.TableModel;

public class TableAdapter extends AbstractTableAdapter implements DataProviderConsumer {

  /**
   * Column to its TableColumnHeaderAdapter, filled by applyColumnLabelStyles only for columns with
   * an effective label; prepareData, write, prepareReportLinkActions and
   * cleanUpColumnHeaderAdapter all iterate it.
   */
  private Map _columnHeaderMap = new HashMap();
  /**
   * Column to the "th" class of its disabled-actions label style, or an empty string when that
   * style has no properties; toggleDisabledActionsStyles swaps these names into the header
   * renderers.
   */
  private Map _disabledHeaderRendererClassIDMap = new HashMap();
  /**
   * Column to its label "th" class name (possibly empty), read by attachColumnLabelStyles to build
   * header renderers.
   */
  private Map _columnLabelRendererClassIDMap = new HashMap();
  /**
   * Column to the "td" class of its summary (total) cell; filled only when the table's rows have a
   * summary, and read by attachTotalStyles and detachTotalStyles.
   */
  private Map _totalRendererClassIDMap = new HashMap();
  /**
   * Keyed both by If elements and by the Text elements they show, mapping each to the class name
   * registered for it in registerConditionStyle; the rule actions look class names up here.
   */
  private Map _conditionElementToStylesMap = new HashMap();
  /**
   * Linked so that the attach, reset and toggle loops visit columns in the order TableProcessor
   * reached them; a column gets an entry only when its effective style has at least one property,
   * and only mapped columns receive a cell renderer from attachColumnStyles.
   */
  private Map _columnToStylesMap= new LinkedHashMap();
 
  /**
   * Selector that applyOverrideStyles targets to remove the footer row's top border.
   */
  private final static String TH_TABLE_FOOTER_ROW = "th.tableFooterRow";

  /**
   * Cached provider: set from outside through setDataProvider or built once on first use by
   * getDataProvider, after which every data lookup reuses it.
   */
  private RelationalDataProvider _dataProvider;

  /**
   * Registers every table-level, column, label, condition and total style and fills the class-name
   * maps; this must run before prepareData or refreshStyles, whose attach methods only read those
   * maps.
   */
  public void applyStyles(ViewElement viewElement)
      throws TransformationBeanCreationException {
    buildAndRegisterLabelRenderers();

    // Register the header and footer row styles.
    applyHeaderAndFooterStyle(viewElement);

    StyleManager styleManager = getReportSession().getStyleManager();
    TableView tableView = getTableView();
    Map tableViewStyleMap = tableView.getStyleMap();
    // Every style registration in this adapter uses the index of the table's top section, so all
    // its classes land in the same section.
    int sectionIndex = AdapterUtils.getTopSectionIndex(viewElement);
    Style tableContainerStyle = viewElement.getEffectiveStyle();
    
    // if we have an embedded html email report we need to update the style
    // information to look better.
    boolean embeddedHtmlEmail = ((HtmlViewConfiguration)getReportSession().getViewConfiguration()).isEmbeddedHtmlEmail();
    if ( embeddedHtmlEmail )
    {
        // The e-mail adjustment runs before the batch adjustment, so when both flags are set the
        // batch change is applied to the already adjusted style.
        tableContainerStyle = StyleUtil.modifyTableStyleForEmbeddedHtmlEmail(tableContainerStyle);
    }
    
    // Batch reports use an adjusted table style.
    boolean isBatchReport = ((HtmlViewConfiguration)getReportSession().getViewConfiguration()).isBatchReport();
    if ( isBatchReport ) 
    {
    	tableContainerStyle = StyleUtil.modifyTableStyleForBatchReport(tableContainerStyle);
    }
    
    // The container style is registered under a generated class name, and the table view refers to
    // it through the TABLEVIEW_STYLE key.
    String mainTableStyleName = styleManager.registerStyleClassContentAutoName(tableContainerStyle.toProperties(null),sectionIndex);
    tableViewStyleMap.put("TABLEVIEW_STYLE", new ImmutableStyleInfo(mainTableStyleName));

    tableView.setColumnHeaderVisible(true);

    Table romTable = (Table) viewElement;
    applyDefaultRowStyle(romTable, styleManager, tableView, sectionIndex);
    try {
    	
      // Column styles must be registered here so that _columnToStylesMap and the other maps are
      // filled; a rendering failure is rethrown as a bean-creation failure with its cause kept.
      applyColumnsStyles(romTable);
   
    } catch (ReportRenderException e) {
      throw new TransformationBeanCreationException(e, e.getMessage());
    }

    // Table Empty Style
    Style noDataStyle = TableStyleUtility.resolveNoDataStyle(romTable);
    // The empty-table style gets its own generated class, stored under TABLEVIEW_EMPTY_DATA_STYLE.
    String noDataStyleName = styleManager.registerStyleClassContentAutoName(noDataStyle.toProperties(null),sectionIndex);
    tableViewStyleMap.put("TABLEVIEW_EMPTY_DATA_STYLE", new ImmutableStyleInfo(noDataStyleName));
    applyAppliedFiltersStyles(getComposite(),romTable);
 
  
    Rows rows = romTable.getRows();
    // A default data-cell style is added only when the table has no rows element or its row list
    // is empty.
    if ((rows == null) || (rows.getRowsList().isEmpty())) {
      applyDefaultDataStyle(romTable, styleManager, tableView, sectionIndex);
    }
    // Registered last, after the header and footer styles registered above.
    applyOverrideStyles(styleManager,viewElement);
  }
  
  private void applyOverrideStyles(StyleManager styleManager,ViewElement viewElement){/*
	  for the footer style, make sure the top border is never displayed. */
	  Properties properties= new Properties();
	  properties.setProperty("borderTopStyle","none");
	  styleManager.registerMultiNameStyle(new String[]{TH_TABLE_FOOTER_ROW},properties,viewElement,false,false);

  }
  
  /**
   * Takes the class id already held under TABLEVIEW_DATA_STYLE (that entry must exist, or the cast
   * result is null) and attaches the default column cell style to it; for a class id "x" the
   * selector becomes "td.x", and links in it get the foreground part only.
   */
  private void applyDefaultDataStyle(Table romTable, StyleManager styleManager, TableView tableView, int sectionIndex) {
    // Table Data Style
    Style columnCellStyle = TableStyleUtility.getDefaultColumnCellStyle(romTable);
    Properties columnCellStyleProperties = columnCellStyle.toProperties(null);
    Map styleMap = tableView.getStyleMap();
    StyleInfo styleInfo =  (StyleInfo)styleMap.get("TABLEVIEW_DATA_STYLE");
    String styleClassName = styleInfo.getClassid();
    styleManager.registerStyleClassContent("td."+styleClassName, columnCellStyleProperties, sectionIndex);    
    Properties linkStyleProperties = StyleUtility.filterForegroundStyle(columnCellStyle).toProperties(null);
    styleManager.registerLinkStyleClassContent(styleClassName, linkStyleProperties, sectionIndex);
  
  }
  

  /**
   * Replaces the row, totals-row and header-row style entries with empty class names, whatever the
   * table view held before.
   */
  private void applyDefaultRowStyle(  Table romTable, final StyleManager styleManager, final TableView tableView, final int sectionIndex) {
    //Initialize style to blank.
    Map styleMap = tableView.getStyleMap();
    styleMap.put("TABLEVIEW_ROW_STYLE", new ImmutableStyleInfo(""));
    styleMap.put("TABLEVIEW_TOTALS_ROW_STYLE", new ImmutableStyleInfo(""));
    styleMap.put("TABLEVIEW_COLUMN_HEADER_ROW_STYLE", new ImmutableStyleInfo(""));

    
  }
  
  /**
   * Walks the table's elements through TableProcessor with one handler: a Columns element
   * registers the shared column-condition styles, and each Column registers its cell, condition,
   * total and label styles.
   */
  private void applyColumnsStyles(final Table table) throws ReportRenderException {
    
    TableProcessor.process(table, new TableElementHandlerInterface() {
		public void process(ViewElement viewElement)
				throws ReportRenderException {
    	 if (viewElement instanceof Columns) {
    		 applyColumnsConditionStyles((Columns)viewElement);
    	           
    	    } else if (viewElement instanceof Column) {
    	      final Column column =  (Column)viewElement;
    	
    	     // This must reside within this block so that the _columnToStylesMap field is populated.
    	      applyColumnStyles(column, table);
    	      applyColumnLabelStyles(column);
    	    
    	    } 
    	 
		}
	});
 
  }
  
  /**
   * Builds a column's effective cell style, registers it as an auto-named "td" class with a
   * matching link style, and then derives condition and total styles from the same adjusted style.
   */
  void applyColumnStyles(Column column,Table table) {
    Style columnEffectiveStyle = TableStyleUtility.getColumnCellStyle(column);
    
    // Columns of a non-renderable table do not wrap and are left aligned.
    if (column.getParent() != null && column.getParent().getParent() instanceof Table && ! ((Table)column.getParent().getParent()).isRenderable()){
        columnEffectiveStyle.putProperty("whiteSpace", "nowrap");
        columnEffectiveStyle.putProperty("textAlign", "left");
            }
    if (! ((Table)getViewElement()).isRenderable())
    {
        // The table checked here is the adapter's own element, so for a column in this table both
        // this warning style and the nowrap/left rule above can apply.
        columnEffectiveStyle = StyleUtility.createUserWarningColorStyle(columnEffectiveStyle);
    }

    // if we have an embedded html email report we need to update the style
    // information to look better.
    boolean embeddedHtmlEmail = ((HtmlViewConfiguration)getReportSession().getViewConfiguration()).isEmbeddedHtmlEmail();
    if ( embeddedHtmlEmail )
    {
        columnEffectiveStyle = StyleUtil.modifyCellStyleForEmbeddedHtmlEmail(column, columnEffectiveStyle);
    }
    
    
    Properties columnEffectiveStyleProperties = columnEffectiveStyle.toProperties(null);
    String columnStyleClassName = "";
    int sectionIndex = AdapterUtils.getTopSectionIndex(getViewElement());
    StyleManager styleManager = getReportSession().getStyleManager();
    // A style with no properties registers nothing and leaves the column out of
    // _columnToStylesMap, so attachColumnStyles will give it no renderer.
    if (columnEffectiveStyleProperties.size() > 0) {
        
        // A nowrap column drops its width rule so the display is not stretched.
        final String whiteSpaceProperty =  columnEffectiveStyleProperties.getProperty("whiteSpace");
        // The match ignores case, so "NOWRAP" also drops the width from the registered properties.
        if("nowrap".equalsIgnoreCase(whiteSpaceProperty )){
            columnEffectiveStyleProperties.remove("width");

        }
        
      columnStyleClassName = styleManager.registerSelectorStyleClassContentAutoName("td", columnEffectiveStyleProperties, sectionIndex);
      Properties linkStyleProperties = StyleUtility.filterForegroundStyle(columnEffectiveStyle).toProperties(null);
      styleManager.registerLinkStyleClassContent(columnStyleClassName, linkStyleProperties, sectionIndex);
      _columnToStylesMap.put(column, columnStyleClassName);
    }
   
    // Condition and total styles are built from the style after the non-renderable and e-mail
    // adjustments, but before the width removal.
    applyColumnConditionStyles(column, columnEffectiveStyle);
    applyTotalStyles(column, columnEffectiveStyle);

  }
  
  /**
   * A condition set on the whole Columns element is merged with an empty style and registered at
   * CONDITION_FIRST priority, while per-column conditions use the column style at
   * CONDITION_OVERRIDE.
   */
  void applyColumnsConditionStyles( Columns columns) {
    Condition condition = columns.getCondition();
    if (condition != null) {
      registerConditionStyle(condition, StylePriority.CONDITION_FIRST, new Style());
    }
  
  }

  /**
   * For each If branch, the branch's inline style is merged with the column style, registered as a
   * "td" class at the given priority with a link style under "td.<class>", and recorded against
   * the If; an empty if-list registers nothing.
   */
  private void registerConditionStyle(Condition condition, StylePriority priority, Style columnStyle) {
    List ifList = condition.getIfList();
    for (int i = 0; i < ifList.size(); i++) {
      If ifElement = (If) ifList.get(i);
      Style style = ifElement.getInlineStyle();
      // attach the style of the column to the condition style
      style = ReportUtils.mergeTwoStyles(style, columnStyle);
      Properties styleProperties = style.toProperties(null);
     
      StyleManager styleManager = getReportSession().getStyleManager();
      int sectionIndex = AdapterUtils.getTopSectionIndex(getViewElement());
      String styleClassName = styleManager.registerSelectorStyleClassContentAutoName("td", styleProperties, sectionIndex, priority);
      
      _conditionElementToStylesMap.put(ifElement, styleClassName);
    
      styleManager.registerLinkStyleClassContent("td."+styleClassName, StyleUtility.filterForegroundStyle(style).toProperties(null),
          sectionIndex, priority, true);
      
      // Text shown by a condition gets its own style class.
      ViewElement viewElement = ifElement.getVisualElement();
      if (viewElement instanceof Text) {
    	  Text text= (Text)viewElement;
    	  Style textStyle = text.getInlineStyle();
    	  // Keyed by the Text element itself, so addTargetsAndActionsToContext can look the class
    	  // up from the If's visual element.
    	  String textStyleClassName = styleManager.registerStyleClassContentAutoName(textStyle.toProperties(null), AdapterUtils.getTopSectionIndex(getViewElement()));
          _conditionElementToStylesMap.put(text, textStyleClassName);
       
      }
  
    }
  }
  
  private void applyColumnConditionStyles(Column column, Style columnEffectiveStyle) {
    Condition condition = column.getCondition();
    if (condition != null) {
      registerConditionStyle(condition, StylePriority.CONDITION_OVERRIDE, columnEffectiveStyle);
    }
  }

  
  /**
   * Returns -1 when the variable is not in the provider's column model; every caller checks for
   * that value.
   */
  private int findColumnModelIndex(String columnVariableName) throws ReportRenderException {
    return getRelationalDataProvider().findColumnModelIndex(columnVariableName);
  }
   

  /**
   * Gathers the cell renderer of every column that has a model index into one target array, so
   * each rule of the shared Columns condition acts on all of those columns at once.
   */
  private void attachColumnsConditionStyles(TableView tableView) throws ReportRenderException {
    Table table = (Table) getViewElement();
    Columns columns = table.getColumns();
    if (columns == null) {
      return;
    }
    Condition condition = columns.getCondition();
    if (condition != null) {
      initializeRulesContext(tableView);
      TargetInterface[] targets = new TargetInterface[columns.getColumnsList().size()];
      for (int i = 0; i < targets.length; i++) {
        Column column = (Column) columns.getColumnsList().get(i);
        String columnVariableName = column.getVariable();
        int columnModelIndex = findColumnModelIndex(columnVariableName);
        if(columnModelIndex==-1) {
          continue;
        }
        TableColumn tableColumn = tableView.getColumnModel().getColumn(columnModelIndex);
        // The cast relies on attachColumnStyles having installed ConditionTableCellRenderer
        // instances, which it does whenever the table has conditions.
        ConditionTableCellRenderer cellRenderer = (ConditionTableCellRenderer) tableColumn.getCellRenderer();
        targets[i] = cellRenderer;
      }
      addTargetsAndActionsToContext(condition, targets, tableView.getRulesContext());
    }
  
  }

  /**
   * Creates the rules context from the condition model only when the table view has none yet; a
   * rendering failure becomes an unchecked exception carrying the original as its cause.
   */
  private void initializeRulesContext(TableView tableView){
    if (tableView.getRulesContext() == null) {
      
        try {
            tableView.setRulesContext((Context)getConditionModel().createContext(getViewElement()));
        } catch (ReportRenderException e) {
            final RuntimeException exception = new RuntimeException(RB.getStringResource("TableAdapter.initializeRulesContext.ReportRenderException.txt"));
            exception.initCause(e);
            throw exception;
        }
    }
  }
  
  /**
   * Each column with its own condition becomes the only target of that condition's rules, all
   * added to the single rules context of the table view.
   */
  private void attachColumnConditionStyles(TableView tableView) throws ReportRenderException {
    for (Iterator i = _columnToStylesMap.keySet().iterator(); i.hasNext();) {
      Column column = (Column) i.next();
      Condition condition = column.getCondition();
      if (condition == null) {
        continue;
      }
      initializeRulesContext(tableView);
      int columnModelIndex = findColumnModelIndex(column.getVariable());
      if (columnModelIndex==-1){
        continue;
      }
      TableColumn tableColumn = tableView.getColumnModel().getColumn(columnModelIndex);
      ConditionTableCellRenderer cellRenderer = (ConditionTableCellRenderer) tableColumn.getCellRenderer();
      addTargetsAndActionsToContext(condition, new TargetInterface[] {cellRenderer}, tableView.getRulesContext());
    }
  
  }

  
  /**
   * Rebuilds the cell renderers from the recorded style classes, then rebuilds the condition
   * rules. The order matters: existing renderers are cleared first, new ones are installed, and
   * the condition attachments cast those renderers.
   */
  private void attachColumnStyles() throws ReportRenderException {
    TableView tableView = getTableView();
    resetColumns(tableView);
    Table romTable = (Table) getViewElement();
    boolean hasConditions = ConditionUtils.hasConditions(romTable);
    for (Iterator i = _columnToStylesMap.keySet().iterator(); i.hasNext();) {
      Column column = (Column) i.next();
      int columnModelIndex = findColumnModelIndex(column.getVariable());
     
      // Fall back to the first column when the variable is not in the model.
      if (columnModelIndex == -1) {
            // For example, a column whose variable is not in the model gets its renderer on column
            // 0 instead, unless column 0 already received one earlier in this loop.
            columnModelIndex = 0;
      }

      TableColumn tableColumn = tableView.getColumnModel().getColumn(columnModelIndex);
      // resetColumns cleared the mapped columns, so a renderer is created once per model column; a
      // second mapped column resolving to the same index keeps the first renderer.
      if (tableColumn.getCellRenderer()==null)
      {
    	  DefaultTableCellRenderer cellRenderer;
          if (hasConditions) {
            // When the table has any condition, every column gets a condition-capable renderer, so
            // the casts in the attach methods below hold for all of them.
            cellRenderer = new ConditionTableCellRenderer();
          } else {
            cellRenderer = new DefaultTableCellRenderer();
          }  
       setEncodeText(cellRenderer, column);

       String styleName = (String) _columnToStylesMap.get(column);
       cellRenderer.setStyleInfo(new StyleInfo(styleName));
       tableColumn.setCellRenderer(cellRenderer);
       
       // The cell's nowrap setting is also applied to the cell renderer itself.
       final Cell cell = column.getCell();
       if (cell!=null){
           final Style cellStyle = cell.getEffectiveStyle();
           final String whiteSpaceProperty = cellStyle.getProperty("whiteSpace");
           if (whiteSpaceProperty!=null)
           {
               // This comparison is case-sensitive: exactly "nowrap" turns no-wrap on, and any
               // other non-null value turns it off.
               cellRenderer.setNoWrap(whiteSpaceProperty.equals("nowrap"));
           }
       }
      }
   }
    // resetColumns left a plain new Context; clearing it here makes initializeRulesContext build a
    // fresh one from the condition model before rules are attached.
    tableView.setRulesContext(null);
    attachColumnConditionStyles(tableView);
    attachColumnsConditionStyles(tableView);
    
  

}
  
  /**
   * Encoding is decided per column variable by the relational provider; renderers whose contents
   * are not label renderers are left unchanged.
   */
  private void setEncodeText(TableCellRenderer cellRenderer, Column column) throws ReportRenderException
  {
    TableCellContentsRenderer cellContentsRenderer = cellRenderer.getTableCellContentsRenderer();
    if ( cellContentsRenderer instanceof CellContentsLabelRenderer)
    {
        // Note: only labels have an encodeText property, so only attempt to set the property for label renderers.
        CellContentsLabelRenderer contentsRenderer = (CellContentsLabelRenderer)cellContentsRenderer;
        contentsRenderer.setEncodeText(getRelationalDataProvider().isEncodeText(column.getVariable()));
    }
  }

  
  /**
   * Also sets a new empty rules context; columns whose variable has no model index keep their
   * renderer.
   */
  private void resetColumns(TableView tableView) throws ReportRenderException {
    tableView.setRulesContext(new Context());
    for (Iterator i = _columnToStylesMap.keySet().iterator(); i.hasNext();) {
      Column column = (Column) i.next();
      int columnModelIndex = findColumnModelIndex(column.getVariable());
      if(columnModelIndex==-1){
        continue;
      }
      TableColumn tableColumn = tableView.getColumnModel().getColumn(columnModelIndex);
      tableColumn.setCellRenderer(null);
    }
  
  }

 /* Add targets and actions to the provided context. */
  private void addTargetsAndActionsToContext(Condition condition, TargetInterface[] targets, Context context) throws ReportRenderException {
    RuleCollectionInterface ruleCollection = getConditionModel().getRules(context, condition);
    for (Iterator i = ruleCollection.getRules().iterator(); i.hasNext();) {
      Rule rule = (Rule) i.next();
      ActionCollectionInterface actionCollection = ruleCollection.getActions(rule);
      for (Iterator j = actionCollection.getActions().iterator(); j.hasNext();) {
        ActionInterface action = (ActionInterface) j.next();
        If ifElement = actionCollection.getIf(action);
       if (action instanceof StyleAction) {
	       	// if we have an embedded html email report we need to change the style 
	    	// action to an inline style action so that the styles get applied.
	    	boolean embeddedHtmlEmail = ((HtmlViewConfiguration)getReportSession().getViewConfiguration()).isEmbeddedHtmlEmail();
	    	if ( embeddedHtmlEmail )
	    	{
	    		// Embedded e-mail output uses an inline style built from the If element instead of
	    		// a class reference.
	    		com.ralnoro.servlet.tbeans.tableview.rpf.html.StyleAction styleAction = createInlineStyleActionForConditionHighlight(ifElement);
	    		addTargetsAndActionToRule(rule, targets, styleAction);
	    	}else{	              
	              com.ralnoro.servlet.tbeans.tableview.rpf.html.StyleAction styleAction = new com.ralnoro.servlet.tbeans.tableview.rpf.html.StyleAction();
	              // The class name is the one registerConditionStyle recorded for this If; it is
	              // null when applyStyles registered nothing for it.
	              styleAction.setActionAttribute("CLASSID", getConditionElementStyleClassName(ifElement));
	              addTargetsAndActionToRule(rule, targets, styleAction);
	              
	    	}
        } else if (action instanceof ImageAction) {
          com.ralnoro.servlet.tbeans.tableview.rpf.html.ImageAction imageAction = ConditionActionHelper.createImageAction(ifElement);
          Image image = (Image) ifElement.getVisualElement();
          addTargetsAndActionToRule(rule, targets, new ImageActionWrapper(imageAction, image, getReportSession().getImageHandler()));
        } else if (action instanceof TextAction) {
          TextAction textAction = (TextAction) action;
          com.ralnoro.servlet.tbeans.tableview.rpf.html.TextAction htmlTextAction = ConditionActionHelper.createTextAction(ifElement, textAction.getText());
          Text text = (Text) ifElement.getVisualElement();
          // Looks the class up by the Text element, recorded during registerConditionStyle.
          htmlTextAction.setStyleInfo(new StyleInfo(getConditionElementStyleClassName(text)));
          addTargetsAndActionToRule(rule, targets, htmlTextAction);
        }
      }
    }
   
  }

  
  private String getConditionElementStyleClassName(ViewElement viewElement) {
    return (String) _conditionElementToStylesMap.get(viewElement);
  }

  /**
   * Puts a renderer with the summary class on each total cell, at the column's model index plus
   * one; for model index 2 the renderer goes to position 3 of the fixed row value -369 used by
   * this adapter.
   */
  private void attachTotalStyles() throws ReportRenderException {
    TableView tableView = getTableView();
    for (Iterator i = _totalRendererClassIDMap.keySet().iterator(); i.hasNext();) {
      Column column = (Column) i.next();
      int columnModelIndex = findColumnModelIndex(column.getVariable());
      if(columnModelIndex==-1) {
        continue;
      }
      columnModelIndex++;
      DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
      cellRenderer.setStyleInfo(new StyleInfo((String) _totalRendererClassIDMap.get(column)));
      tableView.setCellRenderer(-369, columnModelIndex, cellRenderer);
      
    }

  
  }

  /**
   * Uses the same positions as attachTotalStyles but puts the column's ordinary cell class back,
   * which prepareData does when the provider reports no totals.
   */
  private void detachTotalStyles() throws ReportRenderException {
    TableView tableView = getTableView();
    for (Iterator i = _totalRendererClassIDMap.keySet().iterator(); i.hasNext();) {
      Column column = (Column) i.next();
      int columnModelIndex = findColumnModelIndex(column.getVariable());
      if(columnModelIndex==-1) {
        continue;
      }
      columnModelIndex++;
      DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
      String styleName = (String) _columnToStylesMap.get(column);
      cellRenderer.setStyleInfo(new StyleInfo(styleName));
      tableView.setCellRenderer(-369, columnModelIndex, cellRenderer);

    }

  
  }

  /**
   * Always replaces each labeled column's header renderer with a new one carrying the label class;
   * as with cell renderers, an unknown variable falls back to column 0.
   */
  private void attachColumnLabelStyles() throws ReportRenderException {
    TableView tableView = getTableView();
    for (Iterator i = _columnLabelRendererClassIDMap.keySet().iterator(); i.hasNext();) {
      Column column = (Column) i.next();
      int columnModelIndex = findColumnModelIndex(column.getVariable());
      if (columnModelIndex == -1) {
            columnModelIndex = 0;
      }
      TableColumn tableColumn = tableView.getColumnModel().getColumn(columnModelIndex);
      DefaultTableHeaderRenderer tableHeaderRenderer = new DefaultTableHeaderRenderer();
      tableHeaderRenderer.setStyleInfo(new StyleInfo((String) _columnLabelRendererClassIDMap.get(column)));
      tableColumn.setHeaderRenderer(tableHeaderRenderer);

      // The label's nowrap setting is also applied to the header renderer itself.
      final Label label = column.getEffectiveLabel();
      final String whiteSpaceProperty = label.getEffectiveStyle().getProperty("whiteSpace");
      if(whiteSpaceProperty!=null){
          // Case-sensitive, as for cell renderers: only exactly "nowrap" enables it.
          tableHeaderRenderer.setNoWrap(whiteSpaceProperty.equals("nowrap"));
      }
    }
  }

  
  /**
   * Registers a labeled column's disabled-actions and normal header classes, records both names,
   * and creates the header adapter that later writes the label's markup; a column without an
   * effective label gets none of these.
   */
  void applyColumnLabelStyles(Column column) throws TransformationBeanCreationException {
    Label label = column.getEffectiveLabel();
    if (label == null) {
      return;
    }
    int sectionIndex = AdapterUtils.getTopSectionIndex(getViewElement());
    StyleManager styleManager = getReportSession().getStyleManager();
    Style disabledActionsColumnLabelStyle = TableStyleUtility.getDisabledActionsColumnLabelStyle(column);
    Properties disabledHeaderStyleProperties = disabledActionsColumnLabelStyle.toProperties(null);
    String disabledheaderStyleClassName="";
          if(disabledHeaderStyleProperties.size()>0){
              disabledheaderStyleClassName = styleManager.registerSelectorStyleClassContentAutoName("th", disabledHeaderStyleProperties, sectionIndex);
          }
    // Recorded even when empty, so toggling disabled styles can set an empty class id.
    _disabledHeaderRendererClassIDMap.put(column, disabledheaderStyleClassName);
    
    Style columnLabelStyle = TableStyleUtility.getColumnLabelStyle(column);

    // if we have an embedded html email report we need to update the style
    // information to look better.
    boolean embeddedHtmlEmail = ((HtmlViewConfiguration)getReportSession().getViewConfiguration()).isEmbeddedHtmlEmail();
    if ( embeddedHtmlEmail )
    {
        // The e-mail adjustment runs first, and the user-warning color for a non-renderable table
        // is applied on top of it.
        columnLabelStyle = StyleUtil.modifyCellStyleForEmbeddedHtmlEmail(column, columnLabelStyle);
    }
    if (! ((Table)getViewElement()).isRenderable())
    {
        // do not let table header color get hidden
        columnLabelStyle = StyleUtility.createUserWarningColorStyle(columnLabelStyle);
    }
    	
    Properties headerStyleProperties = columnLabelStyle.toProperties(null);
    String columnLabelStyleClassName = "";
    if (headerStyleProperties.size() > 0) {
      columnLabelStyleClassName = styleManager.registerSelectorStyleClassContentAutoName("th", headerStyleProperties, sectionIndex);
      Properties linkStyleProperties = StyleUtility.filterForegroundStyle(columnLabelStyle).toProperties(null);
      styleManager.registerLinkStyleClassContent("th." + columnLabelStyleClassName, linkStyleProperties, sectionIndex);
    }
    // An empty string is stored when the label style has no properties.
    _columnLabelRendererClassIDMap.put(column, columnLabelStyleClassName);

    // A label with normal white space also sets normal white space on the menu bar.
    final String labelWhitespaceStyle = label.getEffectiveStyle().getProperty("whiteSpace");
    // The match ignores case; with "Normal" the shared "tableviewmenuBar" class also gets normal
    // white space.
    if("normal".equalsIgnoreCase( labelWhitespaceStyle)){
        Properties props = new Properties();
        props.put("whiteSpace","normal");
        getReportSession().getStyleManager().registerStyleClassContent("tableviewmenuBar",props,sectionIndex);
    }
   
    // One adapter per labeled column, bound to the table view and the report data model, and
    // prepared with the label before it is stored.
    TableColumnHeaderAdapter tableColumnHeaderAdapter = createTableColumnHeaderAdapter(getTableView());
    tableColumnHeaderAdapter.prepareAdapter(label, getReportSession());
    _columnHeaderMap.put(column, tableColumnHeaderAdapter);
      
  }

  private TableColumnHeaderAdapter createTableColumnHeaderAdapter(TableView tableView) {
    TableColumnHeaderAdapter tableColumnHeaderAdapter= new TableColumnHeaderAdapter(tableView);
    tableColumnHeaderAdapter.setReportDataModel(getReportDataModel());
    return tableColumnHeaderAdapter;
  }
  
  
  
  /**
   * Removes every column header adapter from the session's adapter manager, first from the visible
   * list when present and then by id; with no manager it does nothing.
   */
  protected void cleanUpColumnHeaderAdapter() {

    AdapterManager adapterManager = getReportSession().getAdapterManager();
    if (adapterManager == null)
      return;

    for (Iterator iter = _columnHeaderMap.values().iterator(); iter.hasNext();) {
      TableColumnHeaderAdapter tchAdapter = (TableColumnHeaderAdapter) iter.next();

      if (adapterManager.getCurrentlyVisibleAdapters().contains(tchAdapter))
        adapterManager.removeCurrentlyVisibleAdapter(tchAdapter);

      String adapterId = tchAdapter.getAdapterId();
      adapterManager.removeAdapterById(adapterId);
    }

  }

  /**
   * Registers the summary cell style for one column when the table's rows have a summary; with no
   * rows element or no summary, the column gets no total class.
   */
  private void applyTotalStyles(Column column, Style columnEffectiveStyle) {
    Rows rows = ((Table) getViewElement()).getRows();
    if (rows != null) {
      Summary summary = rows.getSummary();
      if (summary != null) {
        StyleManager styleManager = getReportSession().getStyleManager();
        Style summaryEffectiveStyle = summary.getEffectiveStyle();
        int sectionIndex = AdapterUtils.getTopSectionIndex(getViewElement());
        
        // The alignment for totals should always match the alignment of the columns.
        summaryEffectiveStyle.putProperty("textAlign",columnEffectiveStyle.getProperty("textAlign"));
        
        
        // apply excel color workarounds
        if (((HtmlViewConfiguration)getReportSession().getViewConfiguration()).isExportToExcel() ||  isExportTable2Excel() ) {
			summaryEffectiveStyle = StyleUtil.convertColorsToExcelSupportedColors(summaryEffectiveStyle);
        }

        String classId = styleManager.registerSelectorStyleClassContentAutoName("td", summaryEffectiveStyle.toProperties(null), sectionIndex);
        styleManager.registerLinkStyleClassContent("td." + classId, StyleUtility.filterForegroundStyle(summaryEffectiveStyle).toProperties(null),
            sectionIndex);
        _totalRendererClassIDMap.put(column, classId);
      }
    }

  
  }

  /**
   * Builds the composite and configures its table view. The composite must be set as the
   * transformation bean first, because getTableView reads the component from it; the superclass
   * call follows after the action provider is set.
   */
  protected void createTransformationBean() throws TransformationBeanCreationException {
    TableViewComposite composite = new TableViewComposite();
    setTransformationBean(composite);
    TableView tableView = getTableView();
    tableView.setRowHeaderVisible(false);
    composite.setActionProvider(getReportSession().getActionProvider());
    super.createTransformationBean();
    setCellspacing(tableView);
    tableView.setCellPadding(0);
    tableView.setBorderWidth(0);

    // The page size comes from getTableRowsPerPage, the same value later passed to the data
    // provider.
    tableView.setRowPageSize(getTableRowsPerPage());

    setVisibleColumns(tableView);

    createTableLabel();

    composite.getComponent("TABLEVIEW_MENUBAR").setVisible(true);
    buildAndRegisterLabelRenderers();
    try {
      // Called to build and cache the data provider now; a failure keeps only its message.
      getDataProvider();
    } catch (ReportRenderException e) {
      throw new TransformationBeanCreationException(e.getMessage());
    }

  
  }

  /**
   * Installs the internal label renderers on the composite's data table view, using a rendering
   * context created here; applyStyles calls this again.
   */
  protected void buildAndRegisterLabelRenderers() throws TransformationBeanCreationException {
    TableViewComposite composite = getComposite();
    TableView tableView = (TableView) composite.getComponent("TABLEVIEW_TABLEDATA");
    HtmlRenderingContext context = new HtmlRenderingContext();
    context.setHttpServletRequest(context.getHttpServletRequest());
    setInternalTableLabelRenderers(context, tableView);
 
  }

  /**
   * Precedence, from lowest to highest: tuning default, then the table's own positive visible-row
   * count, then the view configuration's maximum; for example tuning 50 and visibleRows 20 give
   * 20, and a defined maximum of 100 gives 100.
   */
  private int getTableRowsPerPage() {
    Table romTable = (Table) getViewElement();
    int visibleRows = romTable.getVisibleRows();
    TuningParametersInterface tuningParameters = getReportSession().getTuningParameters();
    int tableRowsPerPage = tuningParameters.getTableRowsPerPage();
    if (visibleRows > 0) {
      tableRowsPerPage = visibleRows;
    }
    HtmlViewConfiguration htmlViewConfiguration = (HtmlViewConfiguration) getReportSession().getViewConfiguration();
    if (htmlViewConfiguration != null) {
      if (htmlViewConfiguration.isMaxVisibleRowsDefined()) {
        tableRowsPerPage = htmlViewConfiguration.getMaxVisibleRows();
      }
    }
    return tableRowsPerPage;
  }
  
  /**
   * Returns null when neither the column's cell nor the column has an action; otherwise the
   * action's Name is the "%areaValue" placeholder.
   */
  private HttpAction applyColumnAction(Column column) throws ReportActionsHelperException {
    AbstractAction reportAction = getColumnAction(column);
    HttpAction action = null;
    if (reportAction != null) {
      // create action
      action =
          ReportActionsHelper.createReportAction(reportAction, (Table) getViewElement(), getReportDataModel());
      action.putValue("Name", "%areaValue" );
      setSupplementalActionProperties(reportAction, action);
    }
    return action;
  }

  /**
   * A cell action takes precedence over the column's own action.
   */
  private static AbstractAction getColumnAction(Column column) {
    AbstractAction reportAction = null;
    Cell cell = column.getCell();
    if ((cell != null) && cell.containsAction()) {
      reportAction = cell.getAction();
    } else if (column.containsAction()) {
      reportAction = column.getAction();
    }
    return reportAction;
  }

  /**
   * Registers the table's report action for the table view's data-cell area and returns it, or
   * returns null without registering anything when no action is created.
   */
  private HttpAction  applyTableAction() throws ReportActionsHelperException {
  	HttpAction action =
  	        ReportActionsHelper.createReportAction((Table) getViewElement(), getReportDataModel());
  	
  	if (action != null) {
   
  		action.putValue("Name", "%areaValue" );
  		setSupplementalActionProperties(((Table) getViewElement()).getAction(), action);
  		Collection viewers = new ArrayList();
  		viewers.add(getTableView());
  		getComposite().getActionProvider().setAction(action, viewers, new Area("DATA_CELL_AREA"));

    
 	}
  	return action;

  }

  /** The table's action (a report link, as the report linking dialog sets it) makes each data cell a link to its target. */
  public void prepareActions() {
    super.prepareActions();
    try {
      applyTableAction();
    } catch (ReportActionsHelperException e) {
      // no link: the table is drawn alone
    }
  }

  /**
   * Adds the table action, then each header-mapped column's action, to the superclass list.
   * Because one try block wraps the whole column loop, a failure on one column also skips every
   * column after it.
   */
  public List prepareReportLinkActions(){
    List reportLinkActions= super.prepareReportLinkActions();
    
    try {
        HttpAction action = applyTableAction();
        if (action!=null){
            reportLinkActions.add(action);
        }
      } catch (ReportActionsHelperException e) {
        // never mind
      }
    
    try {
      TableView tableView = getTableView();
      TableColumnModel tableColumnModel = tableView.getColumnModel();
      if (tableColumnModel != null) {
        for (Iterator iterator = _columnHeaderMap.keySet().iterator(); iterator.hasNext();) {
          Column column = (Column) iterator.next();
          HttpAction columnAction = applyColumnAction(column);
          if (columnAction != null)
            reportLinkActions.add(columnAction);
        }
      }
    } catch (ReportActionsHelperException e) {
      // never mind
    }
return reportLinkActions;

  
  }

  
  
  /**
   * Switches each mapped column's header class to its disabled-actions class in place. The cast
   * and the renderer's StyleInfo rely on attachColumnLabelStyles having installed header
   * renderers.
   */
  protected void toggleDisabledActionsStyles() throws ReportRenderException {
    for (Iterator i = _columnToStylesMap.keySet().iterator(); i.hasNext();) {
      Column column = (Column) i.next();
      int columnModelIndex = findColumnModelIndex(column.getVariable());
      if(columnModelIndex==-1){
        continue;
      }
      TableColumn tableColumn = getTableView().getColumnModel().getColumn(columnModelIndex);
      DefaultTableHeaderRenderer headerRenderer = (DefaultTableHeaderRenderer) tableColumn.getHeaderRenderer();
      headerRenderer.getStyleInfo().setClassid((String) _disabledHeaderRendererClassIDMap.get(column));
    }
  
  }
  
  /** table:column width and table:columncondition width need this */
  protected void patchInlineStyles() throws ReportRenderException{
    for (Iterator i = _columnToStylesMap.keySet().iterator(); i.hasNext();) {
      Column column = (Column) i.next();
      int columnModelIndex = findColumnModelIndex(column.getVariable());
      if(columnModelIndex==-1){
            continue;
      }
    
      TableColumn tableColumn = getTableView().getColumnModel().getColumn(columnModelIndex);
      DefaultTableHeaderRenderer headerRenderer = (DefaultTableHeaderRenderer) tableColumn.getHeaderRenderer();
      // A width with no "px" is set only when it is a plain integer; "120" sets 120, while
      // "120px", "50%" or "10em" set no width but still set nowrap.
      final String width = column.getEffectiveStyle().getEffectiveStylePropertyValue("width");
      // The no-wrap setting follows from any non-empty width, whatever its unit.
      if (width!=null && width.length() != 0){
              headerRenderer.setNoWrap(true);
              if (width.indexOf("px") == -1) {
                try {
                  headerRenderer.setWidth(Integer.parseInt(width));
                } catch (NumberFormatException e) {
                  // not a plain number: no width is set on the header renderer
                }
              }
      }
    }
    
}
  /**
   * Sets the table model from the data provider first, because the attach steps below resolve
   * columns against it. Label and cell renderers come next, then total renderers if the provider
   * reports totals and plain renderers if it does not, and finally the title and each column
   * header adapter prepare their own data.
   */
  public void prepareData() throws DataException {
    super.prepareData();
    TableViewComposite composite = getComposite();
    try {
      composite.setModel((TableModel) getDataProvider().getData());
      attachColumnLabelStyles();
      attachColumnStyles();
      boolean isGrandTotal = getRelationalDataProvider().hasTotals();
      if (isGrandTotal) {
        attachTotalStyles();
      } else {
        detachTotalStyles();
      }
    } catch (ReportRenderException e) {
      throw new DataException(e, e.getMessage());
    }

    TableLabelTextAdapter tableTitle = getTableTitle();
    if (tableTitle != null) {
      tableTitle.prepareData();
    }

    for (Iterator iter = _columnHeaderMap.keySet().iterator(); iter.hasNext();) {
      Column column = (Column) iter.next();
      TableColumnHeaderAdapter columnHeaderAdapter = (TableColumnHeaderAdapter) _columnHeaderMap.get(column);

      if (columnHeaderAdapter != null) {
        columnHeaderAdapter.prepareData();
      }
    }
  }

  /**
   * Exposes the provider's data as a Swing table model; a rendering failure becomes an unchecked
   * exception.
   */
  public TableModel getTableModelAdapter() {
    try {
      return (TableModel) getDataProvider().getData();
    } catch (ReportRenderException e) {
      throw new RuntimeException(e);
    }
  
  }

  /**
   * Prepares data and actions before any output, writes the title and header cells into the table
   * view, and calls the superclass to emit the table last.
   */
  public void write(RenderingContextInterface context) throws ReportRenderException {
    prepareData();
    prepareActions();
    TableViewComposite composite = getComposite();
    if (composite != null) {
      composite.setRequest(((HtmlRenderingContext) context).getHttpServletRequest());
    }
    writeTitle(context);

    TableView tableView = getTableView();
    tableView.setFormEnabled(false);
    
    if (((HtmlViewConfiguration)getReportSession().getViewConfiguration()).isExportToExcel()) {
      tableView.setExportToExcel(true);
    }
 
    
 
    // Column header label adapters
    TableColumnModel tableColumnModel = tableView.getColumnModel();
    if (tableColumnModel != null) {
      for (Iterator it = _columnHeaderMap.entrySet().iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry) it.next();
        Column column = (Column) entry.getKey();
        TableColumnHeaderAdapter columnHeaderAdapter = (TableColumnHeaderAdapter) entry.getValue();
        
        String columnVariableName = column.getVariable();
        int columnModelIndex = findColumnModelIndex(columnVariableName);
        if(columnModelIndex==-1){
          continue;
        }
        
        TableColumn tableColumn = tableColumnModel.getColumn(columnModelIndex);

        // Each column found in the model is identified by its variable name.
        tableColumn.setIdentifier(columnVariableName);
        
        if (columnHeaderAdapter != null) {
          // The header is written into a string buffer through a child context; an invisible label
          // writes nothing, so the header value is an empty string.
          StringWriter stringWriter = new StringWriter();
          HtmlRenderingContext htmlRenderingContext = new HtmlRenderingContext((HtmlRenderingContext) context);
          htmlRenderingContext.setWriter(stringWriter);
          Label label = (Label) columnHeaderAdapter.getViewElement();
          if (label.isVisible()) {
            columnHeaderAdapter.write(htmlRenderingContext);
          }
          TableCellContentsRenderer renderer = tableColumn.getHeaderRenderer().getTableCellContentsRenderer();
          if (renderer instanceof com.ralnoro.servlet.tbeans.html.Label) {
            com.ralnoro.servlet.tbeans.html.Label tLabel = (com.ralnoro.servlet.tbeans.html.Label)renderer;
            // The header value is markup produced by the header adapter, so the label renderer
            // must not encode it.
            tLabel.setEncodeText(false);
          }

          String headerValue = stringWriter.toString();
          tableColumn.setHeaderValue(headerValue);
          // The same header string is also passed to the adapter's action handling.
          columnHeaderAdapter.applyAction(headerValue);
          
        }
      
      }
    }
    
    super.write(context);
    

  
  }

  /**
   * Renders the title adapter into a string and puts it, unencoded and visible, on the composite's
   * title label; with no title adapter nothing changes.
   */
  private void writeTitle(RenderingContextInterface context) throws ReportRenderException {
    TableLabelTextAdapter tableTitle = getTableTitle();
    if (tableTitle != null) {
      StringWriter stringWriter = new StringWriter();
      HtmlRenderingContext htmlRenderingContext = new HtmlRenderingContext((HtmlRenderingContext) context);
      htmlRenderingContext.setWriter(stringWriter);
      tableTitle.write(htmlRenderingContext);
      com.ralnoro.servlet.tbeans.html.Label title = getTitleComponent();
      title.setEncodeText(false);
      title.setVisible(true);
      title.setText(stringWriter.toString());
    }

  }

  public void refreshStyles() throws TransformationBeanCreationException {
    super.refreshStyles();

    // this should always happen but in case of error in prepareData then
    // it could fail.
    if (getComposite().getModel() != null) {
      try {
        attachColumnLabelStyles();
        attachColumnStyles();
      } catch (ReportRenderException e) {
        throw new TransformationBeanCreationException(e, RB.getStringResource("TableAdapter.refreshStyles.DataException.txt"));
      }
    }

  }

  private TableView getTableView() {
    // The data table, title and menu bar are components of the composite looked up by fixed keys.
    return (TableView) getComposite().getComponent("TABLEVIEW_TABLEDATA");
  }

  private TableViewComposite getComposite() {
    return (TableViewComposite) getTransformationBean();
  }

  private com.ralnoro.servlet.tbeans.html.Label getTitleComponent() {
    return (com.ralnoro.servlet.tbeans.html.Label) getComposite().getComponent("TABLEVIEW_TITLE");
  }

       /**
        * The session StyleManager registers the header and footer row styles for the element.
        */
       protected void applyHeaderAndFooterStyle(ViewElement viewElement) {
        StyleManager styleManager = this.getReportSession().getStyleManager();
        styleManager.registerHeaderFooterRowStyle(viewElement);
    }
     
    /**
     * A table counts as empty when it has no Columns element or its column list is empty.
     */
    private boolean isEmptyTable( ViewElement viewElement ){
     
        boolean isEmpty = false;
        Table romTable = (Table) viewElement;
        Columns columns = romTable.getColumns();
        if(   columns== null       ||      columns.getColumnsList().isEmpty()){
            isEmpty =true;
        }
        return isEmpty;
    }
    
        /**
         * Builds a column for each column of the table's embedded data. The variable is the
         * column's index as text and the label and name are the provider's column name; for
         * columns named "Region" and "Sales" the variables are "0" and "1".
         */
        private void prepareEmptyTableRom( ViewElement viewElement ) throws TransformationBeanCreationException{
         
        Table romTable = (Table) viewElement;
        Columns columns = new Columns();

        try{
            EmbeddedTableModelProvider dataProvider = new EmbeddedTableModelProvider( romTable );
            for ( int columnIndex = 0; columnIndex < dataProvider.getColumnCount();columnIndex++ ){
                Column column = new Column();
                Label label= new Label();
                StringData stringData = new StringData();
                String columnName = dataProvider.getColumnName( columnIndex );
                stringData.setText( columnName );
                label.setName( columnName );
                label.getRichTextElements().add( stringData );
                column.setName( columnName );
                column.setVariable( Integer.toString( columnIndex ) );
                column.setLabel( label );
                columns.getColumnsList().add( column );

            }
            romTable.setColumns( columns );
        }catch ( ReportRenderException e ){
            throw new TransformationBeanCreationException( e.getMessage() );
        }

              
    }
  
    public void prepareAdapter(ViewElement viewElement, ReportSession reportSession) throws TransformationBeanCreationException
    {
        if (isEmptyTable( viewElement ) ){
            // Columns must be synthesized before the superclass prepares the adapter, so that it
            // sees a table with columns.
            prepareEmptyTableRom(viewElement);
        }
        super.prepareAdapter( viewElement,  reportSession );
    }

    private boolean isExportToExcel() {
    	boolean exportToExcel = false;
    	if (((HtmlViewConfiguration) getReportSession().getViewConfiguration()).isExportToExcel()) {
    		exportToExcel = true;
    	}
    	return exportToExcel;
    }

	/**
	 * The data-file cache is turned off exactly when the view is exported to Excel.
	 */
	public boolean getTurnOffIQDataFileCache(){
		return isExportToExcel();
	}
	
  /**
   * Built once from the table, data model, tuning parameters, page size and dual-item flag, then
   * returned from the cache on every later call.
   */
  public DataProvider getDataProvider() throws ReportRenderException {
    if (_dataProvider != null) {
      return _dataProvider;
    }
    TuningParametersInterface tuningParameters = getReportSession().getTuningParameters();
    Table romTable = (Table) getViewElement();
    boolean requestDualItems = isRequestDualItems();
    int tableRowsPerPage = getTableRowsPerPage();
    _dataProvider = new TableModelProviderProxy(romTable, getReportDataModel(), tuningParameters, tableRowsPerPage, requestDualItems, getTurnOffIQDataFileCache());
    return _dataProvider;
  
  }

  /** The query of the table's data (null if the data does not come from a query). */
  public BusinessQuery getBusinessQuery() throws ReportRenderException {
    Object model = getDataProvider().getData();
    return model instanceof BusinessQueryProviderInterface ? ((BusinessQueryProviderInterface) model).getBusinessQuery() : null;
  }

  protected RelationalDataProvider getRelationalDataProvider() throws ReportRenderException {
    // The cast holds for the provider built here, because the field is declared as a
    // RelationalDataProvider.
    return (RelationalDataProvider) getDataProvider();
  }

  public void setDataProvider(RelationalDataProvider dataProvider) {
    this._dataProvider = dataProvider;
  }

  /**
   * Clears every class-name and header-adapter map so that styles from an earlier preparation are
   * not attached again. Then it lets the data provider handle the refresh query hint, ignoring
   * failures, and calls the superclass last.
   */
  public void initialize() throws TransformationBeanCreationException {
    this._columnHeaderMap.clear();
    this._columnLabelRendererClassIDMap.clear();
    this._columnToStylesMap.clear();
    this._conditionElementToStylesMap.clear();
    this._disabledHeaderRendererClassIDMap.clear();
    this._totalRendererClassIDMap.clear();
    
    // Process the refresh query hint up front; failures are ignored.
    try {
		getDataProvider().processRefreshQueryHint();
	} catch (ReportRenderException ignore) {
	}
    
    super.initialize();
  
  }

}
