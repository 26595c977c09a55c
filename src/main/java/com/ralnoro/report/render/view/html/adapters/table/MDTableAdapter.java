/*
 * Renders a multidimensional result set as an HTML table composite, with styled row and column
 * headers, styled data cells and conditional highlighting. createTransformationBean installs
 * header and label renderers. applyStyles builds the style applier, registers a CSS class per
 * measure and turns report conditions into rules attached to data-cell renderers. write then runs
 * prepareData, which loads the model and snapshots the column and row tuple elements, and
 * prepareActions, which needs the style applier from applyStyles, so applyStyles must run first.
 * write also maps result-set variable IDs to tuple labels and switches off rules whose variables
 * have no mapping before the base class writes the markup.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.ActionProviderViewInterface;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.data.provider.olap.OlapDataProvider;
import com.ralnoro.report.render.data.provider.olap.OlapDataProviderFactory;
import com.ralnoro.report.render.data.provider.olap.OlapTableDataProviderProxyFactory;
import com.ralnoro.report.render.data.template.olap.OLAPDataSetImpl;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.models.conditions.ActionCollectionInterface;
import com.ralnoro.report.render.models.conditions.ImageAction;
import com.ralnoro.report.render.models.conditions.RuleCollectionInterface;
import com.ralnoro.report.render.models.conditions.StyleAction;
import com.ralnoro.report.render.models.conditions.TextAction;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.style.TableStyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.adapters.table.TableElementHandlerInterface;
import com.ralnoro.report.render.view.adapters.table.TableProcessor;
import com.ralnoro.report.render.view.html.ConditionActionHelper;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.actions.ReportActionsHelper;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;
import com.ralnoro.report.render.view.html.adapters.DataProviderConsumer;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.render.view.html.style.StylePriority;
import com.ralnoro.report.render.view.html.style.StyleUtil;
import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.Context;
import com.ralnoro.rpf.ContextInterface;
import com.ralnoro.rpf.Rule;
import com.ralnoro.rpf.RuleInterface;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.rpf.data.Variable;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;
import com.ralnoro.servlet.tbeans.olaptableview.OLAPTableArea;
import com.ralnoro.servlet.tbeans.olaptableview.html.DefaultOLAPTableLabelCellRenderer;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPDrillState;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ConditionTableCellRenderer;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.swing.visuals.olaptableview.OLAPCellRendererManager;
import com.ralnoro.swing.visuals.olaptableview.OLAPTableFormatArea;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This renderer renders data using an OLAPTableView.
 *
 */
public class MDTableAdapter extends AbstractMDTableAdapter implements DataProviderConsumer {
	
	/**
	 * Element selector used for every data-cell style class registered here.
	 * createConditionStyleClassName also uses it as the prefix of the link selector it builds.
	 */
	private static final String DATA_CELL_SELECTOR = "td";
	
	/**
	 * Created lazily and cached by getDataProvider. getBusinessQuery reads this field directly, so
	 * it expects getDataProvider to have run already.
	 */
	private OlapDataProvider _dataProvider;
    /**
     * Loaded in applyStyles by initializeMeasureNames. registerMeasuresConditionStyle sizes its
     * target array from it, so it must be set before any table-wide condition is registered.
     */
    private List _measureNames = null;
    private boolean _previewOfData = false;
    /**
     * Replaced on each applyStyles call. prepareActions, applyRowColumnHeaderStyles and subclasses
     * through getStyleApplier all read it afterwards.
     */
    private OLAPTableViewStyleApplier _styleApplier;
    
    /**
     * Default factory. A replacement must be set before the first getDataProvider call, because
     * the provider it builds is cached.
     */
    private OlapDataProviderFactory _dataProviderFactory 
    	= new OlapTableDataProviderProxyFactory();
    
    /**
     * Written from inside an anonymous handler, which cannot assign to a local variable, so the
     * result lives in a field. It is reset at the start of every check.
     */
    private boolean _allMeasuresNeedConditionalHighlighting = false;
    /**
     * Maps a measure name to its ConditionTableCellRenderer. Only registerMeasureConditionStyle
     * adds entries, and initializeDataCellRenderers clears it, so a lookup for a measure styled
     * without conditions returns null.
     */
    private Map _measureNameToCellRenderer = new HashMap();    
    /**
     * Maps a result-set ID to the label of its tuple element. write fills it, and entries are
     * added but not removed across calls.
     */
    private Map _varNameTonameMap = new HashMap();//varName 2 measure name    


    /**
     * One array of tuple elements per column tuple, from depth 0 to the tuple's depth. It stays
     * null until prepareData reaches the axes.
     */
    private TupleElementInterface[][] _columnTupleElements = ( TupleElementInterface[][]) null ;
    /**
     * Same layout as the column snapshot, one entry per row tuple.
     */
    private TupleElementInterface[][] _rowTupleElements = ( TupleElementInterface[][]) null ;
    
    /**
     * Built in createTransformationBean and installed as the row-header renderer.
     * applyRowColumnHeaderStyles later gives it its group style names.
     */
    HtmlAwareTupleElementCellRendererDecorator _rowHtmlAwareTupleElementCellRenderer = null ;
    HtmlAwareTupleElementCellRendererDecorator _columnHtmlAwareTupleElementCellRenderer = null ;

    /**
     * Forwarded to the style applier in applyStyles, so it must be set before that call to take
     * effect.
     */
    protected void setPreviewOfData(boolean value) {
    	_previewOfData = value;
    }
    
    protected boolean getPreviewOfData() {
    	return _previewOfData;
    }

    public boolean isDrillStateVisible() {
        // Returns false when there is no bean or no drill-state component. Without a drill-state
        // provider it is visible only when the table is not linked; with one, the component
        // decides.
        boolean isVisible = false;
        OLAPTableViewComposite tBean = (OLAPTableViewComposite) getTransformationBean();
        if (tBean != null) {
            OLAPDrillState ds = (OLAPDrillState) tBean.getComponent("OLAPTABLEVIEW_DRILLSTATE");
            if (ds != null) {  
                if (ds.getDrillStateProvider() == null ) {
                    isVisible = !isLinked();    //Display the drillstate if not linked
                } else {                
                    isVisible = ds.isVisible(); //Defer to evaluation in drillstate
                }
            }
        }
        return isVisible;
    }
    /**
     * Applies styles to component of a single OLAPTableViewComposite bean
     */
    public void applyStyles(ViewElement viewElement)
            throws TransformationBeanCreationException {
    	//Initialize the label cell renderers.    	
    	buildAndRegisterLabelRenderers();            
    
    	// Label renderers are built first; the style manager read here collects every class this
    	// method registers.
    	StyleManager styleManager = getReportSession().getStyleManager();
    	Table romTable = (Table)viewElement;
    
    	OLAPTableViewComposite composite = (OLAPTableViewComposite)getTransformationBean();     

    	// A fresh applier per call, built from the report table model and the current composite,
    	// so header and action styling always reflect the latest styles.
    	_styleApplier = new OLAPTableViewStyleApplier(romTable, composite, styleManager);
    	//Apply styles to the components of the composite
        boolean embeddedHtmlEmail = ((HtmlViewConfiguration) getReportSession().getViewConfiguration()).isEmbeddedHtmlEmail();    
        // The drill-state flag also requires the table to be unlinked. With a drill-state
        // provider, isDrillStateVisible can return true for a linked table, and the extra test
        // still turns it off.
        _styleApplier.applyOlapTableViewCompositeStyles(
        		embeddedHtmlEmail,
        		(isDrillStateVisible() && !isLinked()),
        		_previewOfData);        		    
        
        //Style the data cells 
        OLAPTableView tableView = (OLAPTableView) composite.getComponent("OLAPTABLEVIEW_TABLEDATA");
        
        // Must precede initializeDataCellRenderers, since table-wide conditions build one target
        // per measure name.
        initializeMeasureNames();
       
        setCellspacing(tableView);

        //Turn off text wrapping for the table view
        tableView.setTextWrapping(-1);
        
        //Reset the rules context before the data cell renderers are rebuilt
        tableView.setRulesContext(null);
        // Renderer setup throws the render exception type; it is wrapped to fit this method's
        // declared exception, keeping the message.
        try {
        	initializeDataCellRenderers(tableView);
        } catch (ReportRenderException e) {
        	throw new TransformationBeanCreationException(e, e.getMessage());
        }
        
        applyAppliedFiltersStyles(composite, romTable);    
        
        //Apply the row and column header styles.
        applyRowColumnHeaderStyles(_styleApplier);
    }
    
    /**
     * Passes group style names and variable-to-style maps from the applier to both header
     * renderers. The null checks skip a header whose renderer was never created by
     * createTransformationBean.
     */
    private void applyRowColumnHeaderStyles(OLAPTableViewStyleApplier styleApplier) {
    	if(  null != _rowHtmlAwareTupleElementCellRenderer ) {
    		_rowHtmlAwareTupleElementCellRenderer.setListOfStylesForGroups(styleApplier.getRowHeaderGroupStyleNameList());
    		_rowHtmlAwareTupleElementCellRenderer.setMapOfVariablesToStylesForGroups(styleApplier.getRowHeaderVariableStyleNameMap());
    	}
    	
    	if(  null != _columnHtmlAwareTupleElementCellRenderer ) {
    		_columnHtmlAwareTupleElementCellRenderer.setListOfStylesForGroups(styleApplier.getColumnHeaderGroupStyleNameList());
    		_columnHtmlAwareTupleElementCellRenderer.setMapOfVariablesToStylesForGroups(styleApplier.getColumnHeaderVariableStyleNameMap());
    	}
    	
    }
      

//See if any Rows or Columns element of the table carries a condition
    private boolean doAllMeasuresNeedConditionalHighlighting(OLAPTableView tableView) throws ReportRenderException {
        // Reset before the walk so a result from an earlier styling pass does not carry over. Only
        // conditions on Rows or Columns elements set it; conditions on a single Row or Column do
        // not.
        _allMeasuresNeedConditionalHighlighting = false;
        //Get the main rpt object
        Table romTable = (Table) getViewElement();

        // The walk visits every element and never stops early, so one conditioned Rows or Columns
        // element is enough to make the result true.
        TableProcessor.process(romTable, new TableElementHandlerInterface() {
            public void process(ViewElement element) throws ReportRenderException {
                if (element.getCondition() != null) {
                    if (element instanceof Rows) {
                        _allMeasuresNeedConditionalHighlighting = true;
                    } //end instanceof Rows

                    if (element instanceof Columns) {
                        _allMeasuresNeedConditionalHighlighting = true;
                            
                    } //end instanceof Columns                    
                }//end condition != null
            }
        });//end process()

        return _allMeasuresNeedConditionalHighlighting;
    }    

    private void applyGlobalConditionalHighlighting(OLAPTableView tableView) throws ReportRenderException {
        // For every condition on a Rows or Columns element, the rules are attached to the
        // renderers of all measures at CONDITION_FIRST priority. Single Row and Column conditions
        // were already registered at CONDITION_OVERRIDE.
        Table romTable = (Table) getViewElement();
        TableProcessor.process(romTable, new TableElementHandlerInterface() {
            public void process(ViewElement element) throws ReportRenderException {
                Condition condition = element.getCondition();
                if (condition != null) {
                    if (element instanceof Rows) {
                        registerMeasuresConditionStyle(tableView, condition, StylePriority.CONDITION_FIRST);
                    } //end instanceof Rows

                    if (element instanceof Columns) {
                        registerMeasuresConditionStyle(tableView, condition, StylePriority.CONDITION_FIRST);
                    } //end instanceof Columns                    
                }//end condition != null
            }
        });//end process()
    }    

//Common code for initializing data cell renderers. The styles are applied by directly
    //manipulating the rpf context. In this code
    // 1. Clear any custom renderers. We wish to use the default
    // 2. Apply data cell styles to all styles in this table.
    // 3. Go through the rules and apply renderers based on conditions.
    private void initializeDataCellRenderers(OLAPTableView tableView) throws ReportRenderException {
        //clear any renderers that has been established
        tableView.removeCellRenderers();
        // Cleared so renderers from an earlier pass are not reused as rule targets;
        // removeCellRenderers has already detached them from the view.
        _measureNameToCellRenderer.clear();
        // Computed before the walk because the anonymous handler can only read a final local.
        final boolean allMeasuresNeedConditionalHighlighting = doAllMeasuresNeedConditionalHighlighting(tableView);
        
        //next get all the styles and register them with the renderers in the transformation bean.
        boolean embeddedHtmlEmail = ((HtmlViewConfiguration) getReportSession().getViewConfiguration()).isEmbeddedHtmlEmail();                    
        //Get the main rpt object
        Table romTable = (Table) getViewElement();

        // Each Column or Row gets its own data-cell renderer keyed by its variable. Example: if a
        // Rows element has a condition, every Column takes the condition path even without its own
        // condition, so each measure gets a ConditionTableCellRenderer that the global pass can
        // target.
        TableProcessor.process(romTable, new TableElementHandlerInterface() {
            public void process(ViewElement element) throws ReportRenderException {
                //If the Column has a variable with styles then apply to all its cells
                if (element instanceof Column) {
                    Column column = (Column) element;
                    //If the element has a condition or all data measures have
                    //conditions, then the styles have to be applied using the rpf logic. 
                    if ((element.getCondition() != null) || (allMeasuresNeedConditionalHighlighting)) {
                        Style columnCellStyle = TableStyleUtility.getColumnCellStyle(column);
                        // Column cell styles always go through this adjustment with the
                        // embedded-email flag, while row cell styles below are changed only when
                        // that flag is set.
                        columnCellStyle = StyleUtil.createNewHeaderCellStyleForEmbeddedAndInvalidTableSituations(columnCellStyle, embeddedHtmlEmail, element);
                        registerMeasureConditionStyle(tableView, column.getVariable(), element.getCondition(), StylePriority.CONDITION_OVERRIDE, columnCellStyle);
                    } else {
                        Style columnCellStyle = TableStyleUtility.getColumnCellStyle(column);
                        columnCellStyle = StyleUtil.createNewHeaderCellStyleForEmbeddedAndInvalidTableSituations(columnCellStyle, embeddedHtmlEmail, element);
                        // No conditions apply anywhere, so a plain renderer with a static class is
                        // enough and no rules context is involved.
                        registerMeasureDataCellStyle(tableView, column.getVariable(), columnCellStyle);
                    }                    
                } else if (element instanceof Row) {
                    Row row = (Row) element;
                    //If the element has a condition or all data measures have
                    //conditions, then the styles have to be applied using the rpf logic.                   
                    if ((element.getCondition() != null) || (allMeasuresNeedConditionalHighlighting)) {
                        Style rowCellStyle = TableStyleUtility.getRowCellStyle(row);
                        // Rows adjust their cell style only for embedded HTML email.
                        if (embeddedHtmlEmail) {
                            rowCellStyle = StyleUtil.modifyCellStyleForEmbeddedHtmlEmail(element, rowCellStyle);
                        }
                        registerMeasureConditionStyle(tableView, row.getVariable(), element.getCondition(), StylePriority.CONDITION_OVERRIDE, rowCellStyle);
                    } else {
                        Style rowCellStyle = TableStyleUtility.getRowCellStyle(row);
                        if (embeddedHtmlEmail) {
                            rowCellStyle = StyleUtil.modifyCellStyleForEmbeddedHtmlEmail(element, rowCellStyle);
                        }
                        registerMeasureDataCellStyle(tableView, row.getVariable(), rowCellStyle);
                    }                    
                }                
            }
        });//end process()
        
        // Must run after the walk, because it looks up the condition renderers the walk has just
        // put into the map.
        applyGlobalConditionalHighlighting(tableView);
    }

    private void registerMeasureDataCellStyle(OLAPTableView tableView, String measureName, Style rulesContextStyle) {
        //Convert style to properties
        Properties effectiveStyleProperties = rulesContextStyle.toProperties(null);
        //Use the style manager to register
        StyleManager styleManager = getReportSession().getStyleManager();
        // Classes are registered against the top section that holds this table, so every class for
        // the table shares one section index.
        int sectionIndex = AdapterUtils.getTopSectionIndex(getViewElement());
        // The style manager names the class itself; the returned name is what links the renderer
        // to the CSS rule.
        String measureStyleClassName = styleManager.registerSelectorStyleClassContentAutoName(
        		DATA_CELL_SELECTOR, 
        		effectiveStyleProperties, 
        		sectionIndex);
        //Register "a" style classes for the foreground color so that
        // links are rendered in colors consistent with other data cells.
        styleManager.registerLinkStyleClassContent(
                    measureStyleClassName,
                    StyleUtility.filterForegroundStyle(rulesContextStyle).toProperties(null),
                    sectionIndex);

        //Create a default table cell renderer with the above style class name
        DefaultTableCellRenderer dataCellRenderer = new DefaultTableCellRenderer();
        // The renderer emits the registered class on its cells.
        dataCellRenderer.setStyleInfo(new StyleInfo(measureStyleClassName));
        //Since the Renderer relies on the class info to get the measure name
        //we should also set it here.
        OLAPTableFormatArea tableFormatArea = new OLAPTableFormatArea();
        // The format area keyed by measure name limits this renderer to that measure's cells.
        tableFormatArea.setMeasure(measureName);
        tableView.setCellRenderer(tableFormatArea, dataCellRenderer); 
    }

    //Util to get the businessQuery object from the dataprovider.
    public BusinessQuery getBusinessQuery() throws ReportRenderException{
        // Null is returned when the provider's model is not a business-query adapter. The catch
        // only rethrows the same exception.
        BusinessQuery bq = null;
        try { 
            //Get the model from the dataprovider.
            Object modelObject = _dataProvider.getData();
            if (modelObject instanceof BusinessQueryToOLAPDataSetAdapter) {
                bq = ((BusinessQueryToOLAPDataSetAdapter)modelObject).getBusinessQuery();
            }
        } catch (ReportRenderException e) {               
                throw e;
        }         
        return bq;
    }

    private void initializeMeasureNames() throws TransformationBeanCreationException {
		try {
			// Names come from the provider, so this triggers lazy provider creation if needed.
			// Failure is wrapped as a bean-creation error.
			_measureNames = getOlapDataProvider().getMeasureNames();
		} catch (ReportRenderException e) {
	        throw new TransformationBeanCreationException(e, e.getMessage());
		}        
    }
   

    //Applies the condition to the cell renderers of all measures
    void registerMeasuresConditionStyle(OLAPTableView tableView, Condition condition, StylePriority stylePriority ) throws ReportRenderException {
        // One target per measure, in measure-name order. An entry is null when that measure has no
        // condition renderer in the map.
        final TargetInterface[] targets = new TargetInterface[ _measureNames.size() ];
        int i = 0;
        for (Iterator it = _measureNames.iterator(); it.hasNext(); ) {
            String measureName = (String) it.next();
            targets[i++] = (TargetInterface) _measureNameToCellRenderer.get(measureName);
        }        
        registerConditionStyle(tableView, condition, stylePriority, targets);
    }    

    private void registerConditionStyle(OLAPTableView tableView, Condition condition, StylePriority stylePriority, TargetInterface[] targets) throws ReportRenderException {
         
        //Create context if it's not there
        initializeContext(tableView);
        // Read again after initializeContext, because that call creates the context only when none
        // exists; the null check covers a context the condition model did not create.
        Context rpfContext = tableView.getRulesContext();
        if (rpfContext != null) {
            //Find if we have the rules corresponding to this condition
            RuleCollectionInterface rules = getConditionModel().getRules(rpfContext, condition);
            if (rules != null) {
                
                //Iterate through the rules
                for (Iterator it = rules.getRules().iterator(); it.hasNext(); ) {
                    Rule rule =     (Rule) it.next();
                    //Find if the action is the supported type.
                    ActionCollectionInterface ac = rules.getActions(rule);
                    //Get the specific actions
                    for (Iterator a = ac.getActions().iterator(); a.hasNext(); ) {
                        ActionInterface action = (ActionInterface)a.next();
                        If ifClause = ac.getIf(action);

                        // Actions with no If clause are skipped, since the clause supplies the
                        // style, image or text to apply.
                        if (ifClause != null) {//If we find the 'if clause' then update the style
                            updateActionsAndAddTargets(ifClause, rule, targets, action, stylePriority);
                        } //endif ifClause != null                        
                    }//end for
                } //end for  
            } //end rules != null
        } //end if rpfContext != null
    }

    /**
     * Requires a non-empty If clause name and throws a bean-creation error otherwise. It registers
     * a data-cell class at the given priority and a link class for its foreground, then returns
     * the data-cell class name.
     */
    private String createConditionStyleClassName(StyleManager styleManager, If ifClause, StylePriority stylePriority) throws TransformationBeanCreationException {
        //The style of the If Clause is used to create and register a style class to
        //be used by the StyleAction that will be used with this rule.
        String ifClauseName = ifClause.getName();
        if (ifClauseName != null && ifClauseName.length() != 0) {
            Style ifClauseStyle = ifClause.getInlineStyle();
            int sectionIndex = AdapterUtils.getTopSectionIndex(getViewElement());
            
            // Unlike the per-measure classes, this registration carries the priority, so
            // conditional styles are ordered against the base cell styles.
            String tableClassId = styleManager.registerSelectorStyleClassContentAutoName(
                    DATA_CELL_SELECTOR, ifClauseStyle.toProperties(null), sectionIndex, stylePriority);

            //Register "a" style classes for the foreground color so that
            // links are rendered in colors consistent with other data cells.
            String tableContentLinkClassId = new StringBuffer()
            			.append(DATA_CELL_SELECTOR )
            			.append('.')
            			.append(tableClassId)
            			.toString();
            styleManager.registerLinkStyleClassContent(
                    //Append the table ID to the selector for link styles.
                    tableContentLinkClassId,
                StyleUtility.filterForegroundStyle(ifClauseStyle).toProperties(null),
                    sectionIndex,
                    stylePriority,
                    true);
            return tableClassId;
        }
        else {
            throw new TransformationBeanCreationException(
                RB.getStringResource("AbstractMDTableAdapter.createConditionStyleClassName.missingIfElementNameError.txt"));
        }        
    }
//Creates the rpf context for this class
    protected void initializeContext(OLAPTableView tableView) throws TransformationBeanCreationException {
        // Creates the context only once per view; applyStyles sets it to null first so that each
        // styling pass starts with a fresh rule set.
        if (tableView.getRulesContext() == null) {
            try {
                tableView.setRulesContext( (Context) getConditionModel().createContext(this.getViewElement()));
            } catch (ReportRenderException e) {
                throw new TransformationBeanCreationException(e, RB.getStringResource(
                    "AbstractMDTableAdapter.initializeContext.createContextError.txt"));
            }
        }        
    }
    
    private void updateActionsAndAddTargets(If ifClause, Rule rule, TargetInterface[] targets, ActionInterface action, StylePriority stylePriority) throws ReportRenderException    {
        // Turns a report condition action into a table-view action and attaches it with its
        // targets to the rule. StyleAction, ImageAction and TextAction are handled; any other
        // action type is ignored.
        StyleManager styleManager = getReportSession().getStyleManager();
        //The  caller must check for existence of ifClause
        //Depending on the action type use the targets to add it to
        if (action instanceof StyleAction) {
                boolean embeddHTMLEmail = ((HtmlViewConfiguration) getReportSession().getViewConfiguration()).isEmbeddedHtmlEmail();
                boolean exportToExcel = ((HtmlViewConfiguration) getReportSession().getViewConfiguration()).isExportToExcel();
                
    			// Inline styling is chosen for embedded email, workbook export of the session, or
    			// export of this table; otherwise a named class is registered.
    			if ( embeddHTMLEmail ||  exportToExcel || this.isExportTable2Excel()) {
    				//If HTML Email or Export to Excel, use inline style
    				com.ralnoro.servlet.tbeans.tableview.rpf.html.StyleAction htmlStyleAction 
    					= createInlineStyleActionForConditionHighlight(ifClause);
    				addTargetsAndActionToRule(rule, targets, htmlStyleAction);  
    			}else  { //otherwise
    				//Lookup a named style class intead
	                //create and register a style class to be used by the StyleAction
	                //that will be used with this rule
	                String tableClassId = createConditionStyleClassName(styleManager, ifClause, stylePriority);                
	
	                //Create the action and set the class name
	                com.ralnoro.servlet.tbeans.tableview.rpf.html.StyleAction htmlStyleAction = new com.ralnoro.servlet.tbeans.tableview.rpf.html.StyleAction();
	                // The CLASSID attribute carries the registered class name to the style action.
	                htmlStyleAction.setActionAttribute("CLASSID", tableClassId);

	                addTargetsAndActionToRule(rule, targets, htmlStyleAction);                  
                }
        } else if (action instanceof ImageAction) {
                com.ralnoro.servlet.tbeans.tableview.rpf.html.ImageAction htmlImageAction = ConditionActionHelper.createImageAction(ifClause);
                // The If clause's visual element is cast to Image, so an image action expects the
                // clause to hold an image.
                Image image = (Image)ifClause.getVisualElement();

                //Wrap the action, the image and the image handler together into an object.
                addTargetsAndActionToRule(rule, targets, new ImageActionWrapper(htmlImageAction, image, getReportSession().getImageHandler()));                
        } else if (action instanceof TextAction) {
                String conditionText = ((TextAction)action).getText();
                com.ralnoro.servlet.tbeans.tableview.rpf.html.TextAction htmlTextAction = ConditionActionHelper.createTextAction(ifClause, conditionText);
                //Create the style 
                Text textVO = (Text) ifClause.getVisualElement();
                Style textStyle = textVO.getInlineStyle();
                // The text style is registered without the td selector, as a plain auto-named
                // class in the table's top section.
                String textClassId = styleManager.registerStyleClassContentAutoName(
                        textStyle.toProperties(null), 
                        AdapterUtils.getTopSectionIndex(getViewElement()));
                
                htmlTextAction.setStyleInfo(new StyleInfo(textClassId));
                addTargetsAndActionToRule(rule, targets, htmlTextAction);
        }
        
     }
    
    public boolean doesDataHavePotentialLinks() {
        // True when the bean's action provider returns a non-empty list; a null list counts as no
        // links.
        boolean potentiallyHasLinks = false;

        OLAPTableViewComposite tBean = 
            (OLAPTableViewComposite) getTransformationBean();
        
        HttpActionProvider ap = tBean.getActionProvider();
        ActionList actionList = ap.getActionList(true);
        if (actionList != null && !actionList.isEmpty()) {
            potentiallyHasLinks = true;
        }
        
        return potentiallyHasLinks;
    }    

    
    
    /**
     * Same class registration as registerMeasureDataCellStyle, but the renderer is a condition
     * renderer that is stored in the map and then used as the only target of this element's own
     * condition.
     */
    private void registerMeasureConditionStyle(
            OLAPTableView tableView, 
            String measureName, 
            Condition condition, 
            StylePriority priority, 
            Style rulesContextStyle) throws ReportRenderException {

            //Convert style to properties
            Properties effectiveStyleProperties = rulesContextStyle.toProperties(null);
            //Use the style manager to register
            StyleManager styleManager = getReportSession().getStyleManager();
            int sectionIndex = AdapterUtils.getTopSectionIndex(getViewElement());
            String measureStyleClassName = styleManager.registerSelectorStyleClassContentAutoName(
            		DATA_CELL_SELECTOR, 
            		effectiveStyleProperties, 
            		sectionIndex);
            
            //Register "a" style classes for the foreground color so that
            // links are rendered in colors consistent with other data cells.
            styleManager.registerLinkStyleClassContent(
                        measureStyleClassName,
                        StyleUtility.filterForegroundStyle(rulesContextStyle).toProperties(null),
                        sectionIndex);

            //Create a condition table cell renderer with the above style class name
            //and add it to the map so that it can be associated
            //with the target for the actions.
            ConditionTableCellRenderer dataCellRenderer = new ConditionTableCellRenderer();
            // Stored before registering the condition, so the later global pass finds it. A second
            // element with the same measure name replaces the earlier renderer in the map.
            _measureNameToCellRenderer.put(measureName, dataCellRenderer);
            dataCellRenderer.setStyleInfo(new StyleInfo(measureStyleClassName));
            
            //Since the Renderer relies on the class info to get the measure name
            //we should also set it here.
            OLAPTableFormatArea tableFormatArea = new OLAPTableFormatArea();
            tableFormatArea.setMeasure(measureName);
            tableView.setCellRenderer(tableFormatArea, dataCellRenderer);

            // Only this measure's renderer receives this element's rules.
            TargetInterface[] targets = new TargetInterface[1];
            targets[0] = (TargetInterface) dataCellRenderer;
            registerConditionStyle(tableView, condition, priority, targets);

    }

    public void prepareActions() {
        // Uses the applier created in applyStyles. It transfers action style info to the data
        // view, registers action order lists for both header areas and then creates the action
        // styles.
        super.prepareActions();

        OLAPTableViewComposite comp = (OLAPTableViewComposite)this.getTransformationBean();
        OLAPTableView olapTableView = (OLAPTableView) comp.getComponent("OLAPTABLEVIEW_TABLEDATA");
       	_styleApplier.transferActionStyleInfo(olapTableView);
       	_styleApplier.registerHeaderStyleActionOrderList("ROW_HEADER_AREA");
       	_styleApplier.registerHeaderStyleActionOrderList("COLUMN_HEADER_AREA");
       	_styleApplier.createAndRegisterActionStyles(olapTableView);
    }
    /**
     * Loads the model into the composite, gives the applied-filters component the business query
     * when the data set supports it, prepares the title, then snapshots the tuple elements of the
     * first two axes.
     */
    public void prepareData() throws DataException {

        super.prepareData();
        
        OLAPDataSetInterface olapDataSet = null ;        
        OLAPTableViewComposite composite = (OLAPTableViewComposite)getTransformationBean();       
        try {
            // Fetching the data goes through the cached provider, so repeated calls reuse it.
            olapDataSet = (OLAPDataSetInterface )getDataProvider().getData();                
            composite.setModel(olapDataSet);
            
            if(  olapDataSet instanceof OLAPDataSetImpl ) {
                AppliedFilters appliedFilters = (AppliedFilters) composite.getComponent("OLAPTABLEVIEW_APPLIEDFILTERS");
                appliedFilters.setModel(((OLAPDataSetImpl)olapDataSet).getBusinessQuery());            
                //Let the applied filters use the unfiltered metadata.
                appliedFilters.setUseUnfilteredMetadata(true);
            }
        } catch (ReportRenderException e) {
            throw new DataException(e, e.getMessage());
        }
        
		prepareDataForTitle();
		
		ResultSetMetadataInterface rsmi = null;
		try {
			rsmi = olapDataSet.getResultSetMetadata();
			// With no metadata the tuple snapshots keep their earlier values, which are null on
			// the first call.
			if ( rsmi == null ) {
				return ;
			}
			AxisInterface[] axes = rsmi.getAxes(0,2);
			// Axis 0 is treated as the column axis and axis 1 as the row axis.
			AxisInterface columnAxis = axes[0];
			AxisInterface rowAxis = axes[1];

			int columnCount = columnAxis.getTupleCount();
			int rowCount = rowAxis.getTupleCount();

			_columnTupleElements = new TupleElementInterface[columnCount][];

			// The loop indexes up to getTupleCount, so it relies on the returned array holding at
			// least that many tuples.
			TupleInterface[] columnTuples = columnAxis.getTuples(0, -1);
			for (int i = 0; i < columnCount; ++i) {
				// Example: a column tuple of depth 2 yields an array of its two elements,
				// outermost first.
				_columnTupleElements[i] = columnTuples[i].getElements(0, columnTuples[i].getTupleDepth());
			}

			_rowTupleElements = new TupleElementInterface[rowCount][];			
			TupleInterface[] rowTuples = rowAxis.getTuples(0, -1);
			for (int i = 0; i < rowCount; ++i) {
				_rowTupleElements[i] = rowTuples[i].getElements(0, rowTuples[i].getTupleDepth());
			}
		} catch (OLAPException e) {
			throw new DataException(e, e.getMessage());
		}
    }
    
    /**
     * Each tuple element's label is treated as a measure name. The element's data item is found in
     * the business query and its result-set ID is mapped to the label. Without a business query
     * nothing is added. Rows run after columns, so an ID found on both axes keeps the row label.
     */
    private void buildVarNameToMeasureNameMap() throws ReportRenderException {      
    		try {
    			BusinessQuery bq = getBusinessQuery();

				// The null test in the loop condition skips an axis whose snapshot was never
				// taken.
				for (int i = 0; _columnTupleElements != null && i < _columnTupleElements.length; ++i) {
					for (int j = 0; j < _columnTupleElements[i].length; ++j) {
				   		String measureName = _columnTupleElements[i][j].getLabel();
												
						if( bq != null ) {
							final DataItem dataItem  = 
								OLAPCellRendererManager.findDataItem( bq, _columnTupleElements[i][j] );
							if( dataItem != null ) {
								String varName = dataItem.getResultSetID();
								_varNameTonameMap.put ( varName, measureName);				
							}							
						}
					}
				}

				for (int i = 0; _rowTupleElements != null && i < _rowTupleElements.length; ++i) {
					for (int j = 0; j < _rowTupleElements[i].length; ++j) {
						String measureName = _rowTupleElements[i][j].getLabel();
						if( bq != null ) {
							final DataItem dataItem  = 
								OLAPCellRendererManager.findDataItem( bq, _rowTupleElements[i][j] );
							if( dataItem != null ) {
								String varName = dataItem.getResultSetID();
								_varNameTonameMap.put ( varName, measureName);	
							}
						}
					}
				}

    		} catch (OLAPException e) {
				throw new ReportRenderException(e, e.getMessage());
			}
    }

    
    /**
     * Order matters: data first, then actions, then the variable map, which reads the tuple
     * snapshots, then rule filtering, and finally the base write.
     */
    public void write(RenderingContextInterface context) throws ReportRenderException {
    	prepareData();
    	prepareActions();
    	BaseTransformation trans = this.getTransformationBean();
    	
		
    	if (trans != null) {
			// The context is cast to the HTML rendering context to give the bean the current
			// servlet request.
			trans.setRequest(((HtmlRenderingContext)context).getHttpServletRequest());
		}
    	
        buildVarNameToMeasureNameMap();

        OLAPTableViewComposite composite = (OLAPTableViewComposite)trans;
        OLAPTableView tableView = (OLAPTableView) composite.getComponent("OLAPTABLEVIEW_TABLEDATA");
        // The export flag is only ever set to true here, never cleared.
        if (((HtmlViewConfiguration) getReportSession().getViewConfiguration()).isExportToExcel()) {
        	tableView.setExportToExcel(true);
        }
        // Null when no condition was registered during applyStyles, since the context is created
        // only on the condition path.
        ContextInterface context2 = tableView.getRulesContext();
        if (context2 != null) {
	        for (Iterator it = context2.getRules().iterator(); it.hasNext();) {
	        	RuleInterface rule = (RuleInterface) it.next();
	        	// Holds the name of the variable being checked, reset for each rule.
	        	String leftString = "";
	        	try {			
	        		//Get the variables in the expression
					Set vars = rule.getExpression().extractVariables();
					for (Iterator iter = vars.iterator(); iter.hasNext();) { 					
						final Variable var= (Variable)iter.next();
						leftString = var.getName();
						//Disable rules whose variables don't map to a measure
						if (_varNameTonameMap.get(leftString) == null) {
							rule.setProcessible(false);
						}
					}
	        	} catch (Exception e) {}
	        }
        }
        // The base class writes the markup using the renderers and rules set up above.
        super.write(context);
    }

    /**
     * Prepare Report Link Actions for embedding action Info in the page.
     */
    public List prepareReportLinkActions(){
    	
    	// Extends the base list with one prepared action per distinct report action found in the
    	// table. A render exception ends the walk and returns what was collected up to that point.
    	List reportLinkActions = super.prepareReportLinkActions();
    	try {
    		//Get the main rpt object
    		Table romTable = (Table) getViewElement();    	
    	        	
    		TableElementHandler handler = new TableElementHandler(reportLinkActions);
    		TableProcessor.process(romTable, handler);
    	} catch (ReportRenderException e) {
    	}
        return reportLinkActions;
    }
    
	//For use with prepareReportLinkActions()
    private class TableElementHandler implements TableElementHandlerInterface {      	    
    	/**
    	 * The list passed in, extended in place, which is why prepareReportLinkActions returns the
    	 * same list.
    	 */
    	List _httpActions;
    	//Needed to handle the status of multiple references.
		List _processedReportActions = new ArrayList();
		    			
    	/**
    	 * Keeps a reference to the caller's list, not a copy.
    	 */
    	public TableElementHandler(List reportActionList)  {
			super();
			_httpActions = reportActionList;
		}	
			
    	public void process(ViewElement element) throws ReportRenderException {
    		 if (element.containsAction()) {
                 AbstractAction romAction = element.getAction();
    		 	// Uses equals through List.contains, so a report action shared by several elements
    		 	// is prepared and added only once.
    		 	if (!_processedReportActions.contains(romAction)) 	{
	                HttpAction httpAction = prepareAction(romAction);
	                //Mark it as processed.
	                _httpActions.add(httpAction);
    		 		_processedReportActions.add(romAction);
    		 	}
			}
		}
	}
    //Util method to return an action based on a passed in romAction
	HttpAction prepareAction(AbstractAction romAction) throws ReportRenderException {
        // Link parameters are set up only when this adapter is a ROLAPTableAdapter.
        boolean setupLinkParameters = false;
        if (this instanceof ROLAPTableAdapter) {
            setupLinkParameters = true;
        }
	    HttpAction httpAction = 
	        ReportActionsHelper.createReportAction(
	            romAction, 
	            (Table) getViewElement(), 
	            getReportDataModel(), 
	            setupLinkParameters);
        
        // A null result from the helper is returned as is, with no initialization.
        if (httpAction != null) {
            //Initialize the action.
            ActionStrategyInterface asi = httpAction.getActionStrategy();
            
            // Initialized for the data-cell area with no locale.
            asi.initializeAction(
                httpAction, 
                "DATA_CELL_AREA",
                (Locale) null);
            
            // For URL actions, hide the "rowIndex" and "columnIndex" attributes.
            if (romAction instanceof URLAction) {
                // Each attribute is checked independently, so an action may have either one, both
                // or neither.
                if (httpAction.containsAttributeNamed("rowIndex")) {
                    AttributeDescriptorInterface descriptor =
                        httpAction.getAttributeDescriptor("rowIndex");
                    if (descriptor != null) {
                        descriptor.setVisible(false);
                    }
                }
                if (httpAction.containsAttributeNamed("columnIndex")) {
                    AttributeDescriptorInterface descriptor =
                        httpAction.getAttributeDescriptor("columnIndex");
                    if (descriptor != null) {
                        descriptor.setVisible(false);
                    }
                }
            }
            // Called only for a non-null action, after the index attributes are hidden.
            setSupplementalActionProperties(romAction, httpAction);
        }
        return httpAction;
    }    
	
	/**
	 * public interface to the dataProvider. 
	 */
	public OLAPDataSetInterface getTableModelAdapter() {
		// Wraps the render exception in an unchecked one, so callers of this accessor see no
		// checked exception.
		try {
			return (OLAPDataSetInterface)getDataProvider().getData(); 
		} catch (ReportRenderException e) {
			throw new RuntimeException(e);			
		}		
	}
	
    public DataProvider getDataProvider() throws ReportRenderException {
		// The provider is built from the table, the data model and the dual-items flag. Its
		// data-refreshed command is tied to the session's action provider before the provider is
		// cached, so the command is attached only once.
		if (_dataProvider == null) {
	        OlapDataProvider dataProvider = 
	            _dataProviderFactory.newDataProvider(
				        (Table) getViewElement(), 
						getReportDataModel(), 
				        isRequestDualItems());
	        
            ActionProviderEventCommand dataRefreshedCommand =
                new ActionProviderEventCommand(
                        getReportSession().getActionProvider());
            
            dataProvider.addDataRefreshedCommand(dataRefreshedCommand);
			_dataProvider = dataProvider;
		}
		return _dataProvider;
	}

    protected OlapDataProvider getOlapDataProvider()
            throws ReportRenderException {
        // Cast from getDataProvider, so a factory must produce OLAP providers for this adapter.
        return (OlapDataProvider)getDataProvider();
    }

	public void initialize() throws TransformationBeanCreationException {        
        // Processes the refresh hint before base initialization; a failure is ignored and
        // initialization goes on.
        try {
        	getDataProvider().processRefreshQueryHint();
        }
        catch (ReportRenderException e) {
            // ignore the exception
        }
        super.initialize();
    }
    


	/**
	 * The header renderers are created before the base builds the bean and installed afterwards.
	 * Creating them needs the data provider, so this step also creates and caches it.
	 */
	protected void createTransformationBean() throws TransformationBeanCreationException {

	    // Use custom html aware tuple element cell renderer for row and column headers.
	    _rowHtmlAwareTupleElementCellRenderer = newTupleElementCellRenderer();
	    _columnHtmlAwareTupleElementCellRenderer = newTupleElementCellRenderer();
	    
	    super.createTransformationBean();

	    OLAPTableViewComposite composite = 
	        (OLAPTableViewComposite) getTransformationBean();
	    OLAPTableView tableView = (OLAPTableView)composite.getComponent(
	            "OLAPTABLEVIEW_TABLEDATA");
	    
	    tableView.setRenderer(OLAPTableArea.ROW_HEADER, 
	    		_rowHtmlAwareTupleElementCellRenderer);
	    
	    tableView.setRenderer(OLAPTableArea.COLUMN_HEADER,
	    		_columnHtmlAwareTupleElementCellRenderer);
	    
		//Set up the label cell renderers for the measure header and title
	    tableView.setRenderer(OLAPTableArea.MEASURE_HEADER, 
	            new DefaultOLAPTableLabelCellRenderer());
	    
	    tableView.setRenderer(OLAPTableArea.MEASURE_TITLE, 
	            new DefaultOLAPTableLabelCellRenderer());
	    
	}
	/**
	 * Binds a header renderer to the current provider, wrapping a provider failure as a
	 * bean-creation error.
	 */
	private HtmlAwareTupleElementCellRendererDecorator newTupleElementCellRenderer() throws TransformationBeanCreationException {
		try {
		    return 
		    	new HtmlAwareTupleElementCellRendererDecorator(getOlapDataProvider());
		} catch (ReportRenderException e) {
			throw new TransformationBeanCreationException(e, e.getMessage());
		}
	}

    /**
     * Only column-header and row-header area types are handled. Each default action there is
     * deactivated, and its type is removed from that area's action order list for the given
     * viewer.
     */
    protected void disableHeaderAreaAction(
        HttpActionProvider actionProvider, 
        String supportType, 
        ActionProviderViewInterface viewer) {
        
        Collection areaTypes = actionProvider.listAreaTypes(supportType);
        for (Iterator at = areaTypes.iterator(); at.hasNext(); ) {
            String areaType = (String) at.next();
            		
            if ( !areaType.equals("COLUMN_HEADER_AREA") && 
            	!areaType.equals("ROW_HEADER_AREA")) { 
            	continue;
}            
            Collection actionList = 
                actionProvider.listDefaultActions(supportType, areaType);
	        //Deactivate the default header actions and drop them from the action order list
			ActionOrderList aol = 
				actionProvider.getActionOrderList(supportType, viewer, areaType);
			for (Iterator ai = actionList.iterator(); ai.hasNext(); ) {
				BaseAction ba = (BaseAction) ai.next();
			
				ba.setActive(false);
				
				// Removal happens only when the type is present in the order list.
				if( aol.contains(ba.getActionType()) ) { 
					aol.remove(ba.getActionType());
				}
			}    
        }
    }


    /**
     * Has no effect once getDataProvider has cached a provider.
     */
    public void setDataProviderFactory(OlapDataProviderFactory dataProviderFactory) {
        this._dataProviderFactory = dataProviderFactory;
    }
    protected OlapDataProviderFactory getDataProviderFactory() {
        return _dataProviderFactory;
    }
    
    protected OLAPTableViewStyleApplier getStyleApplier() {
    	return _styleApplier;
    }
    
    /**
     * The row and column passed in are positions in the visible part of the table; the view's
     * start row and column are added to get table positions. Example: row 3 with a start row of 20
     * resolves against table row 23.
     */
    public HttpAction createReportLink(AbstractAction romAction, int row, int column) {
    	HttpAction action = null;
		try {
			action = ReportActionsHelper.createReportLinkAction(romAction);
	
			//Adjust for scrolling.
			int tableRow = row;
			int tableColumn = column;
			
			OLAPTableViewComposite composite = (OLAPTableViewComposite)getTransformationBean();
			OLAPTableView tableView = (OLAPTableView) composite.getComponent("OLAPTABLEVIEW_TABLEDATA");
			if ( tableView != null ) {
				tableRow += tableView.getStartRow();
				tableColumn += tableView.getStartColumn();			
			}
			// The resolver supplies cell values for the adjusted position when the action's
			// parameters are filled in.
			OlapDataCellActionResolver resolver = new OlapDataCellActionResolver(this, tableRow, tableColumn);			
			ReportActionsHelper.applyParameters(romAction, action, (DataViewElement)getViewElement(), getReportDataModel(), resolver, getCharacterEncoding());
		} catch (ReportActionsHelperException e) {            
		} catch (MetadataException e) {
		} catch (ReportRenderException e) {			
		}
		// Returns null if creating the link action failed. If a later step failed, it returns the
		// action as far as it got, since all three exception types are caught and ignored.
		return action;
	}

}
