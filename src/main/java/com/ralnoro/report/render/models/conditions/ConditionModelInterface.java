package com.ralnoro.report.render.models.conditions;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.ContextInterface;
import com.ralnoro.rpf.RuleInterface;
import com.ralnoro.rpf.TargetInterface;

import java.util.Collection;

/**
 * Interface for a ConditionModel object.
 * 
 */

public interface ConditionModelInterface
{
  /**
   * 
   * @param condition the condition instance.
   * @see  RuleCollection
   * 
   * @return the RuleCollection instance that corresponds to the associated Condition.
   *
   */
  public RuleCollectionInterface getRules(Condition condition);
  /**
   * @param conditionName the condition name.
   * @see  RuleCollection
   * 
   * @return the RuleCollection instance that corresponds to the named Condition.
   *
   */
  public RuleCollectionInterface getRules(String conditionName);
  /**
   * @return the collection of RuleCollectionInterface instances associated with a ConditionModel.
   */  
  public Collection getRules();
  /**
   * @param context the context instance.
   * @return the collection of RuleCollectionInterface instances associated for the given context provided in the ConditionModel.
   */  
  public Collection getRules(ContextInterface context);
  /**
   * @param context the context instance.
   * @param condition the condition instance.
   * 
   * @return the rule collection.
   */
  public RuleCollectionInterface getRules(ContextInterface context, Condition condition);
  /**
   * @return the ContextInterface instance created upon initialization of the ConditionModelInterface.
   */
  public ContextInterface getReportContext();
  /**
   * @return the collection of Conditions associated with a ConditionModel.
   * 
   * @see com.ralnoro.report.models.conditions.Condition
   */
  public Collection getConditions();
  /**
   * @return the Condition instance associated with the specified name.
   * 
   * @see com.ralnoro.report.models.conditions.Condition
   */
  public Condition getCondition(String name);
  /**
   * Adds the specified action/target combination to the rule collection that contains
   * the specified rule.
   * 
   * @param rule the rule.
   * @param action the action
   * @param target the target.
   */
  public void addAction(RuleInterface rule, ActionInterface action, TargetInterface target);
  /**
   * Creates a context based on the corresponding ViewElement instance from the Rules of the
   * Conditions resolved for it.
   * 
   * @param viewElement the ViewElement instance.
   * 
   * @return the corresponding ContextInterface instance. 
   * @throws ReportRenderException 
   * @see com.ralnoro.report.render.models.conditions.ReportConditionResolver
   */
  public ContextInterface createContext( ViewElement viewElement ) throws ReportRenderException;
  /**
   * Creates a context based on the corresponding Table instance.  Rules are added to the Context
   * in the order of precedence of their resolved Conditions.  
   * 
   * @param table the Table
   * 
   * @return the ContextInterface.
   * @throws ReportRenderException 
   * @see com.ralnoro.report.render.models.conditions.ReportConditionResolver
   */
  public ContextInterface createContextWithPrecedence( Table table ) throws ReportRenderException;
  /**
   * @param conditionExtension the ConditionExtensionInterface instance.
   */
  public void addExtension( ConditionExtensionInterface conditionExtension );
  /**
   * Updates the existing ConditionModel elements by removing knowledge that 
   * is associated with the viewElement and resolving that said element's Conditions
   * once again.
   * 
   * @param viewElement the ViewElement instance.
   * @throws ReportRenderException 
   */
  public void update( ViewElement viewElement ) throws ReportRenderException;
}
