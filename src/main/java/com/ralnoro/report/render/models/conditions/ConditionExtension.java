/*
 * Stores RuleExtension objects in a two-level map, from condition name to rule name to a list, so
 * that every extension registered for one rule of one condition can be fetched together. Adding
 * appends to that list, and a lookup returns the stored list itself or an empty list.
 */
package com.ralnoro.report.render.models.conditions;

import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.TargetInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds RuleExtension instances keyed by condition name and rule name.
 */
public class ConditionExtension implements ConditionExtensionInterface
{

  public ConditionExtension()
  {        
  }
  /**
   * @param conditionName the condition name.
   * @param ruleName the rule name.
   * @param targets
   * @param actions
   */
  public void addExtension(String conditionName, String ruleName, TargetInterface[] targets, ActionInterface[] actions)
  {
    // Wraps the target and action arrays into one RuleExtension and files it through the other
    // overload.
    addExtension(conditionName, ruleName, new RuleExtension(targets, actions) );
  }

  /*
   * @see com.ralnoro.report.render.models.conditions.ConditionExtensionInterface#addExtension(java.lang.String, java.lang.String, com.ralnoro.report.render.models.conditions.RuleExtension)
   */
  public void addExtension(String conditionName, String ruleName, RuleExtension ruleExtension)
  {    
    Map ruleMap = (Map)_conditionMap.get( conditionName );
    if(ruleMap == null)
    {
      ruleMap = new HashMap();
      _conditionMap.put(conditionName, ruleMap);
    }
    
    // Adding under the same condition and rule name twice appends to one list rather than
    // replacing it, so extensions keep the order they were added in.
    List ruleExtensions = (List)ruleMap.get(ruleName);
    if(ruleExtensions == null)
    {
      ruleExtensions = new ArrayList();
    }
    ruleExtensions.add( ruleExtension );
    // The put only matters when the list was just created; for an existing list it stores the same
    // object again.
    ruleMap.put(ruleName, ruleExtensions);
    
  }
  
  /*
   * @see com.ralnoro.report.render.models.conditions.ConditionExtensionInterface#getExtensions(java.lang.String, java.lang.String)
   */
  public List getExtensions(String conditionName, String ruleName)
  {
    // The shared empty list is immutable, so callers must not add to a list returned for an
    // unknown condition or rule.
    List ruleExtensions = Collections.EMPTY_LIST;
    Map ruleMap = (Map)_conditionMap.get(conditionName);
    
    if(ruleMap != null)
    {
      ruleExtensions = (ruleMap.get(ruleName) != null) ? (List)ruleMap.get(ruleName) : Collections.EMPTY_LIST;
    }
    
    return ruleExtensions;
  }
  
  private Map _conditionMap = new HashMap();
}
