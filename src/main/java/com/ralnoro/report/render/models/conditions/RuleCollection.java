package com.ralnoro.report.render.models.conditions;

import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.Rule;
import com.ralnoro.rpf.RuleInterface;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.rpf.exception.ParseException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The implementation of a collection of one or more rule objects created from the
 * condition object that will be applied to a rendered object and the associated
 * actions (when the rule evaluates to true). Extensions can be added which can
 * alter rule to add actions or provide different targets.
 * This is an implementation of the RuleCollectionInterface 
 */
public final class RuleCollection implements RuleCollectionInterface
{  
  /**
   * Insertion order matches the order of the condition's If list, so getRules returns rules in
   * report-definition order.
   */
  private Map _ruleToActionsMapping = new LinkedHashMap();
  private Map _rulesMap = new LinkedHashMap();
  /**
   * Order is not needed here, because this map is only read by lookup.
   */
  private Map _ruleNameMap = new HashMap();
  
  private RuleCollection()
  {
  }
  
  /**
   * Creates a rule collection from a report conditions object without having
   * to add any extensions to the newly created collection.
   * @param condition the condition model
   * @return RuleCollectionInterface instance the newly created collection.
   * 
   * @throws ReportRenderException thrown if an error occurs when creating the rules and actions.
   */
  public static RuleCollectionInterface create(Condition condition)
        throws ReportRenderException
  {
    // Passing null means no extensions; processExtensions treats null as an empty list.
    return RuleCollection.create(condition, null);
  }

  /**
   * Creates a rule collection from a report conditions object
   * and adding extensions to the newly created collection.
   * @param condition the condition object
   * @param conditionsExtensions the extensions to be applied to then object when the rule is created
   * in the newly created collection.
   * 
   * @return RuleCollectionInterface instance the newly created collection.
   * @throws ReportRenderException thrown if an error occurs when creating the rules and actions.
   */
  public static RuleCollectionInterface create(Condition condition, List conditionsExtensions)
        throws ReportRenderException
  {
    RuleCollection ruleCollection = new RuleCollection();
    
    ruleCollection.createRulesForCondition(condition,conditionsExtensions);
    
    return ruleCollection;
  }

  private void createRulesForCondition(Condition condition, List conditionExtensions)
        throws ReportRenderException 
  {
		for (Iterator i = condition.getIfList().iterator(); i.hasNext();) 
  	{
			If ifObj = (If) i.next();
			Rule r = null;
			// Extensions are gathered before the rule is parsed. The same list feeds both the
			// action collection and the targets added to the rule.
			List extensions = processExtensions(condition,ifObj, conditionExtensions);

			try 
			{
				r = new Rule(ifObj.getTest());
				

				ActionCollectionInterface ai = ActionCollection.create(ifObj, extensions);
				
				// Every target of every extension is bound to that extension's full action set. An
				// extension with no targets adds nothing to the rule.
				addExtensions(r, extensions);

				// Rules are map keys, so the lookups in getActions, getCondition and getRuleName
				// depend on how Rule defines equality.
				getRuleToActionsMapping().put(r, ai);
				getRuleNameMap().put(r, ifObj.getName());
			} 
			catch (ParseException e) 
			{
				throw new ReportRenderException(e, RB.getStringResource("RuleCollection.createRulesForContion.parseerror.txt"));
			}

			// This runs only when the try block succeeded, because a ParseException is rethrown.
			// Every rule listed by getRules therefore also has actions and a name.
			getRulesMap().put(r, condition);
		}
	}

  private void addExtensions(Rule r, List extensions) {
    for (Iterator i = extensions.iterator(); i.hasNext();) {
      RuleExtension ext = (RuleExtension)i.next();
      for (int x = 0; x < ext.getTargets().length; x++)
        r.add(ext.getTargets()[x], ext.getActions());	
    }
  }

  /**
   * Returns an empty list, never null, when no extensions are supplied, so callers can iterate
   * without a check. Results from each ConditionExtension are appended in list order, and
   * duplicates are kept.
   */
  private List processExtensions(Condition c, If i, List conditionsExtensions) {
    List l = new ArrayList();
    
    if (conditionsExtensions != null) {
      for (Iterator x = conditionsExtensions.iterator(); x.hasNext();) {
        ConditionExtension ext = (ConditionExtension)x.next();
        
        // Extensions are selected by the condition name and the If name together.
        List tmpList = ext.getExtensions(c.getName(), i.getName());
        
        l.addAll(tmpList);
      }
    }
    
    return l;
  }

  private Map getRuleToActionsMapping()
	{
		return _ruleToActionsMapping;
	}
	
	private Map getRulesMap()
	{
		return _rulesMap;
	}
	
	private Map getRuleNameMap() {
		return _ruleNameMap;
	}

	/**
	 * Get the actions to apply to an object when a rule  is true.
	 * @param rule the rule to be evaluated using ###RULEEVALUATE###
	 * @return ActionCollection the actions that will be applied to the object if the rule evaluates to true
	 */
	public ActionCollectionInterface getActions(RuleInterface rule)
	{
		// Returns null for a rule that is not in this collection.
		return (ActionCollectionInterface)getRuleToActionsMapping().get(rule);
	}
	
  /**
   * Gets the rules in this action collection. The rules are returned in the order
   * they were added to the collection.
   * @return java.util.Collection the rules in this collection.
   */
   public Collection getRules()
  {
    return getRulesMap().keySet();
  }
  
  /**
   * Gets the condition created the rule entry from the action collection.
   * @param rule the rule to be evaluated using ###RULEEVALUATE###
   * @return the condition that was used to create the rule to actions entry.
   */
   public Condition getCondition(RuleInterface rule)
  {
    return (Condition)getRulesMap().get(rule);
  }
   
   /**
    * Add an action to apply to targets in the rendered object when the rule is true
    * @param rule the rule associated to the action
    * @param action the action to perform in the rendered object.
    * @param target the target(s) within a rendered object that this action will take place.
    */
   public void addAction(RuleInterface rule, ActionInterface action, TargetInterface target) {
     // The action is added both to the rule's action collection and to the rule itself, so the two
     // stay consistent. A rule that is not in this collection makes getActions return null, and
     // the call then fails with a NullPointerException.
     getActions(rule).addAction(action);
     
     // The cast requires the rule to be a Rule. The rules this collection creates always are.
     Rule r = (Rule)rule;
     
     r.add(target, action);
   }
   
  /**
   * Gets the name of the rule created from the given condition as defined in the report definition file.
   * @param rule the rule to be evaluated using ###RULEEVALUATE###
   * @return the name of the rule.
   */
   public String getRuleName(RuleInterface rule)
   {
     return (String)getRuleNameMap().get(rule);
   }
   
}
