package com.ralnoro.report.render.models.conditions;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.Conditions;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.RomTableUtil;
import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.Context;
import com.ralnoro.rpf.ContextInterface;
import com.ralnoro.rpf.RuleInterface;
import com.ralnoro.rpf.TargetInterface;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * ConditionModel creates an object model that corresponds to all defined Condition instances
 * for a given report.  In addition, the ConditionModel will, via the ReportConditionResolver,
 * keep track of the Condition mappings that are resolved for the Table and Graph instances
 * of the report.  Finally, the ConditionModel interface provides methods for creating Contexts
 * for a given ViewElement or Table, as well as getting access to the report Context that gets
 * generated when the ConditionModel is initialized.
 */

public final class ConditionModel implements ConditionModelInterface
{
  private ConditionModel()
  {
  }
  /**
   * Create method.  Creates and initializes the conditionModel.  Initialization implies the
   * creation of the Rule instances for the Conditions instance that is associated with the
   * SASReport.
   * 
   * @param sasReport the SASReport.
   * 
   * @return the ConditionModel instance.
   * @throws ReportRenderException 
   */
  public static ConditionModelInterface create(SASReport sasReport) throws ReportRenderException
  {
    ConditionModel conditionModel = new ConditionModel();
    
    Conditions conditions = sasReport.getConditions();
    
    if(conditions != null)
    {
      // Setup conditionModel.
      conditionModel.initialize(conditions);
            
      // Resolve report Conditions.
      conditionModel._reportConditionResolver.resolve(sasReport);
    }
    
    return conditionModel;
  }
  
  /**
   * @param rule the rule instance.
   * @see  RuleCollection
   * 
   * @return the RuleCollection instance that corresponds to the associated rule.
   *
   */  
  private RuleCollectionInterface getRules(RuleInterface rule)
  {
    return (RuleCollectionInterface)_ruleToRuleCollectionMapping.get(rule);
  }
  /**
   * @param condition the condition instance.
   * @see  RuleCollection
   * 
   * @return the RuleCollection instance that corresponds to the name of the associated Condition.
   *
   */
  public RuleCollectionInterface getRules(Condition condition)
  {
    return getRules(condition.getName());
  }
  /**
   * @param name the name for the underlying condition.
   * @return the rule collection.
   * 
   * @see  RuleCollection
   */
  public RuleCollectionInterface getRules(String name)
  {
    return (RuleCollectionInterface)_conditionToRulesMapping.get(name);
  }  
  /**
   * @return the ContextInterface instance created upon initialization of the ConditionModelInterface.
   */
  public ContextInterface getReportContext()
  {
    return _reportContext;
  }
  /**
   * @return the collection of Conditions associated with a ConditionModel.
   * 
   * @see com.ralnoro.report.models.conditions.Condition
   */
  public Collection getConditions()
  {
    return _conditionsMap.values();
  }
  /**
   * @return the Condition instance associated with the input name.
   * 
   * @see com.ralnoro.report.models.conditions.Condition
   */
  public Condition getCondition(String name)
  {
    return (Condition) _conditionsMap.get(name);
  }
  /**
   * @return the collection of RuleCollection instances associated with a ConditionModel.
   */  
  public Collection getRules()
  {
    return _conditionToRulesMapping.values();
  } 
  /**
   * Adds the specified action/target combination to the rule collection that contains
   * the specified rule.
   * 
   * @param rule the rule.
   * @param action the action
   * @param target the target.
   */
  public void addAction(RuleInterface rule, ActionInterface action, TargetInterface target)
  {
    // The action/target pair is associated with the set of Rules
    // identified in the rule collection that contains the rule.

    RuleCollectionInterface ruleCollection = getRules(rule);
    // Throws NullPointerException if the rule was not registered by initialize.
    ruleCollection.addAction(rule, action, target);
  }  
  /* (non-Javadoc)
   * @see com.ralnoro.report.render.models.conditions.ConditionModelInterface#createContext(com.ralnoro.report.models.ViewElement)
   */
  public ContextInterface createContext(ViewElement viewElement) throws ReportRenderException
  {
    ContextInterface context = null;
    // Returns null when the element has no resolved conditions, so callers get a null context
    // rather than an empty one.
    Map conditionMapping = _reportConditionResolver.getConditionsMapping(viewElement);            

    if(conditionMapping != null)
    {
      context = new Context();
      Collection conditions = conditionMapping.values();
      
      // A map of RuleCollections keyed on Condition.
      Map ruleCollectionMap = new HashMap();
      
      // Create contexts based on the returned Condition collection.
      Iterator conditionsIterator = conditions.iterator();
      while(conditionsIterator.hasNext())
      {
        Condition condition = (Condition) conditionsIterator.next();

        // Extensions registered through addExtension are applied here, while the report-level
        // collections built in initialize get none.
        RuleCollectionInterface ruleCollection = RuleCollection.create(condition, _conditionExtensions);
        ruleCollectionMap.put(condition, ruleCollection);
        
        Iterator ruleIterator = ruleCollection.getRules().iterator();

        while (ruleIterator.hasNext())
        {
          RuleInterface rule = (RuleInterface) ruleIterator.next();
          context.addRule(rule);
        }
      }
      
      // Save ruleCollectionMap.
      _contextMap.put(context, ruleCollectionMap);
    }
    
    return context;
  }

  /**
   * Creates the Context for a given Table.  The Conditions mapped to the Table are ordered by
   * a key built from the kind of the mapped ViewElement and its depth below the table, and
   * their Rules are added to the Context in that order.
   *
   * @param table the Table to create the context for.
   * 
   * @return the ContextInterface, or null if no conditions are mapped to the table.
   * @throws ReportRenderException 
   */
  public ContextInterface createContextWithPrecedence(Table table) throws ReportRenderException
  {
    // Each Table-mapped Condition gets a precedence key of band plus depth below the table, and
    // its Rules are added to the Context in ascending key order. Example: a Column with
    // "columnBased" scope at depth 2 gets 402, so its rules come after a ColumnGroup at depth 3
    // (103) and before a Row at depth 1 (601).
    if(RendererLogger.isDebugEnabled(MYCLASS)) RendererLogger.debug(MessageFormat.format("enter method {0} with [{1}]", "createContextWithPrecedence(Table table)", table.toString() ), MYCLASS);

    ContextInterface context = null;
    Map<ViewElement,Condition> conditionMapping = _reportConditionResolver.getConditionsMapping(table);
    
    if(conditionMapping != null)
    {
      context = new Context();
      
      // These should be Rules from the Conditions and in the
      // context of the Table(ViewElement) being processed.
      Iterator<Map.Entry<ViewElement,Condition>> iter = conditionMapping.entrySet().iterator();
      TreeMap<Integer, ArrayList<Condition>> orderedConditionMap =  new TreeMap<Integer, ArrayList<Condition>>();
      
      while (iter.hasNext()) {
    	  final Map.Entry<ViewElement,Condition> currItem = iter.next();
    	  final ViewElement ve = currItem.getKey();
    	  final int depth = RomTableUtil.getChildDepth(table, ve);
    	  
		if (RendererLogger.isDebugEnabled(MYCLASS))
			RendererLogger
					.debug(MessageFormat
							.format(
									"The table {0}. The current view element {1}.  The calculated depth is {2}.",
									table.getName(), ve.getName(), Integer
											.toString(depth)), MYCLASS);
    	  // A negative depth means the mapped ViewElement does not sit under this table; it is
    	  // logged and left out of the context rather than given a key.
    	  if( depth < 0 ) {
    		  //
    		  // Should not be getting anything other than items derived from
    		  // view elements.  If the depth is < 0 then the child
    		  // view element being processed does not indeed contain the table
    		  // in question.  To bulletproof the process, skip it and provide
    		  // the developers some tools to resolve. 
    		  //
    		  RendererLogger.error(
    				  MessageFormat.
    				  	format(RB.getStringResource("ConditionModel.createContextWithPrecedence.invalidViewElementContext.logging.fmt.txt"), 
    						  table.getName(),
    						  ve.getName(),
    						  Integer.toString(depth)
    					  ), MYCLASS);
    		  continue; //Process next item
    	  }
    	  // Bands are added directly as literals, so they must stay in step with the *_DEPTH
    	  // constants. Depth is assumed to stay below 100; a deeper element would spill into the
    	  // next band and be ordered with it.
    	  Integer key = null;
    	  if(ve instanceof ColumnGroup) {
    		  key = 100 + depth;
    	  } else if (ve instanceof RowGroup) {
    		  key = 200 + depth;
    	  } else if( ve instanceof Column ) {
    		  // A Column's band follows the Condition's apply scope rather than its own kind: row
    		  // scope takes the Row band, cell scope and any other or missing value take the Cell
    		  // band, and column scope takes the Column band.
    		  if( "rowBased".equals(currItem.getValue().getAttributeExtensions().getProperty("reportStudio:ifRuleApplyScope")) ) { // rowBased rules get the precedence of a Row
    			  key = 600 + depth;
    		  } else if( "cellBased".equals(currItem.getValue().getAttributeExtensions().getProperty("reportStudio:ifRuleApplyScope")) ) { // cellBased rules get the precedence of a Cell
    			  key = 700 + depth;
    		  } else if( "columnBased".equals(currItem.getValue().getAttributeExtensions().getProperty("reportStudio:ifRuleApplyScope")) ) { // columnBased rules get the precedence of a Column
    			  key = 400 + depth;
    		  } else {
    			  // Just because the attribute is not defined as a valid value, fall back to the default behavior
    			  key = 700 + depth;
    		  }
    	  } else if( ve instanceof Row ) {
    		  // This value is overwritten in every branch below, so a Row with no recognised scope
    		  // lands in the Cell band, not the Row band.
    		  key = 600 + depth;
    		  if( "rowBased".equals(currItem.getValue().getAttributeExtensions().getProperty("reportStudio:ifRuleApplyScope")) ) { // rowBased rules get the precedence of a Row
    			  key = 600 + depth;
    		  } else if( "cellBased".equals(currItem.getValue().getAttributeExtensions().getProperty("reportStudio:ifRuleApplyScope")) ) { // cellBased rules get the precedence of a Cell
    			  key = 700 + depth;
    		  } else if( "columnBased".equals(currItem.getValue().getAttributeExtensions().getProperty("reportStudio:ifRuleApplyScope")) ) { // columnBased rules get the precedence of a Column
    			  key = 400 + depth;
    		  } else {
    			  // Just because the attribute is not defined as a valid value, fall back to the default behavior
    			  key = 700 + depth;
    		  }
    	  } else if( ve instanceof Rows ) {
    		  key = 500 + depth;
  	  	  } else if(ve instanceof Columns) {
  	  		  key = 300 + depth;
    	  } else {
    		  // Any other kind of element, including the table itself, keeps its bare depth and so
    		  // sorts before every banded kind.
    		  key = depth;
    	  }
		// Conditions that share a key keep the iteration order of the resolver's mapping within
		// their list.
		ArrayList<Condition> c = orderedConditionMap.get(key);
		if( c == null ) {
			c = new ArrayList<Condition>();
			orderedConditionMap.put(key, c);
			if (RendererLogger.isDebugEnabled(MYCLASS))
				RendererLogger
						.debug(MessageFormat.format(
								"Creating list with key {0}.", key), MYCLASS);
		}
		c.add(currItem.getValue());
		if (RendererLogger.isDebugEnabled(MYCLASS))
			RendererLogger.debug(MessageFormat.format(
					"Adding to list key {0} the condition {1}", key, currItem
							.getValue().toString()), MYCLASS);
      }
      
      Map<Condition,RuleCollectionInterface> ruleCollectionMap = new HashMap<Condition,RuleCollectionInterface>();
      
      if (RendererLogger.isDebugEnabled(MYCLASS))
			RendererLogger.debug(MessageFormat.format(
					"Begin processing of orderedConditionMap {0}.", orderedConditionMap.toString()	), MYCLASS);
      // TreeMap iteration is by ascending key, which is what gives the context its precedence
      // order.
      Iterator<ArrayList<Condition>> iterCondList = orderedConditionMap.values().iterator();
      while( iterCondList.hasNext() ) {
    	  final ArrayList<Condition> condList = iterCondList.next();
    	  final Iterator<Condition> iterCond = condList.iterator();
    	  while( iterCond.hasNext() ){
    		  final Condition condition = iterCond.next();
    		  
				if (RendererLogger.isDebugEnabled(MYCLASS))
					RendererLogger.debug(MessageFormat.format(
							"Processing condition {0}.", condition.toString()),
							MYCLASS);
    		  // Rule collections are built fresh with the registered extensions, separate from the
    		  // ones created at initialization.
    		  final RuleCollectionInterface ruleCollection = RuleCollection.create(condition, _conditionExtensions);
    		  
	          ruleCollectionMap.put(condition, ruleCollection);
	          Iterator<RuleInterface> ruleIterator = ruleCollection.getRules().iterator();
	  
	          while (ruleIterator.hasNext())
	          {
	            final RuleInterface rule = ruleIterator.next();
	            context.addRule(rule);
				if (RendererLogger.isDebugEnabled(MYCLASS))
					RendererLogger.debug(MessageFormat.format(
							"Adding rule {0} to context {1}.",
							rule.toString(), context.toString()), MYCLASS);
	          }
	      }
      }
      // Later lookups through getRules(context) depend on this entry being keyed by this exact
      // context instance.
      _contextMap.put(context, ruleCollectionMap);
      
      //
      // Hand off all the objects to the GC to be picked up.
      //
      orderedConditionMap.clear();
      orderedConditionMap= null;
    }
    
    if(RendererLogger.isDebugEnabled(MYCLASS)) RendererLogger.debug(MessageFormat.format("exit method {0} with {1}", "createContextWithPrecedence(Table table)", String.valueOf(context) ), MYCLASS);

    return context;
  }  
  /* (non-Javadoc)
   * @see com.ralnoro.report.render.models.conditions.ConditionModelInterface#getRules(com.ralnoro.rpf.ContextInterface)
   */
  public Collection getRules(ContextInterface context)
  {
    // Throws NullPointerException for a context that was not produced by createContext or
    // createContextWithPrecedence.
    final Map ruleCollectionMap = (Map)_contextMap.get(context);
    return ruleCollectionMap.values();
  }
  /* (non-Javadoc)
   * @see com.ralnoro.report.render.models.conditions.ConditionModelInterface#getRules(com.ralnoro.rpf.ContextInterface, com.ralnoro.report.models.conditions.Condition)
   */
  public RuleCollectionInterface getRules(ContextInterface context, Condition condition)
  {
    final Map ruleCollectionMap = (Map)_contextMap.get(context);
    return (RuleCollectionInterface)ruleCollectionMap.get(condition);
  }
  /**
   * @see com.ralnoro.report.render.models.conditions.ConditionModelInterface#addExtension(com.ralnoro.report.render.models.conditions.ConditionExtensionInterface)
   */  
  public void addExtension( ConditionExtensionInterface conditionExtension )
  {
    _conditionExtensions.add(conditionExtension);
  }

  /**
   * @see com.ralnoro.report.render.models.conditions.ConditionModelInterface#update(com.ralnoro.report.models.ViewElement)
   */
  public void update(ViewElement viewElement) throws ReportRenderException
  {
    // The conditions are taken from the SASReport of the view element,
    // so the model is simply reinitialized from them.
    Conditions conditions = viewElement.getSASReport().getConditions();
    
    if(conditions != null)
    {
      // The model is rebuilt from the whole report, but only this element's resolver mapping is
      // refreshed.
      initialize(conditions); 
      _reportConditionResolver.update(viewElement);
    }
  }  
  
  /**
   * All three maps are cleared before rebuilding, so a reinitialization drops rules from earlier
   * runs, and the report context is replaced rather than appended to. The context map is not
   * cleared.
   */
  private void initialize(Conditions conditions) throws ReportRenderException
  {
    // Clear maps.
    _conditionsMap.clear();
    _conditionToRulesMapping.clear();
    _ruleToRuleCollectionMapping.clear();

    // Create report -level context.
    _reportContext = new Context();
    
    // Populate conditionsMap.
    Iterator iterator = conditions.getConditionList().iterator();
    while (iterator.hasNext())
    {
      Condition condition = (Condition) iterator.next();
      // Conditions with a duplicate name overwrite the earlier one, but the LinkedHashMap keeps
      // the position of the first insertion.
      _conditionsMap.put(condition.getName(), condition);
    } 
    
    // Initialize rule mapping.
    Iterator conditionsIterator = getConditions().iterator();
    while (conditionsIterator.hasNext())
    {
      Condition condition = (Condition) conditionsIterator.next();
      
      RuleCollectionInterface ruleCollection = RuleCollection.create(condition);
      _conditionToRulesMapping.put(condition.getName(), ruleCollection);
      
      Iterator ruleIterator = ruleCollection.getRules().iterator();

      while (ruleIterator.hasNext())
      {
        RuleInterface rule = (RuleInterface) ruleIterator.next();
        getReportContext().addRule( rule );

        // Populate rule to RuleCollection mapping.        
        _ruleToRuleCollectionMapping.put(rule, ruleCollection); 
      }
    }
  }
  
  private final ConditionResolver    _reportConditionResolver = new ReportConditionResolver();
  private final Map                  _conditionsMap = new LinkedHashMap();
  private final Map                  _conditionToRulesMapping = new HashMap() ;
  private final Map                  _ruleToRuleCollectionMapping = new HashMap();
  private final Map                  _contextMap = new HashMap(); 
  private final List                 _conditionExtensions = new ArrayList();
  private ContextInterface           _reportContext;
  private static final Class<ConditionModel> MYCLASS = ConditionModel.class;
  private static final int COLUMN_GROUP_DEPTH = 100;
  private static final int ROW_GROUP_DEPTH = 200;
  private static final int COLUMNS_DEPTH = 300;
  private static final int COLUMN_DEPTH = 400;
  private static final int ROWS_DEPTH = 500;
  private static final int ROW_DEPTH = 600;
  private static final int CELL_DEPTH = 700;
}
