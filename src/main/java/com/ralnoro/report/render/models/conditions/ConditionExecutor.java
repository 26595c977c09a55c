package com.ralnoro.report.render.models.conditions;

import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.rpf.ContextInterface;
import com.ralnoro.rpf.RuleInterface;
import com.ralnoro.rpf.data.DataVectorInterface;
import com.ralnoro.rpf.data.IncompatibleTypeException;
import com.ralnoro.rpf.data.VariableNotFoundException;
import com.ralnoro.rpf.expr.EvaluateException;

import java.util.Iterator;

/**
 * ConditionExecutor is a concrete implementation of ConditionExecutorInterface.  Condition
 * execution involves applying the associated Rules to a DataVector.
 */
public class ConditionExecutor implements ConditionExecutorInterface
{

  private ConditionExecutor(ConditionModelInterface conditionModel)
  {
    setConditionModel(conditionModel);
  }
  /**
   * Create method.
   * 
   * @param conditionModel the condition model to attach.
   * 
   * @return the ConditionExecutor instance.
   */
  public static ConditionExecutor create(ConditionModelInterface conditionModel)
  {    
    return new ConditionExecutor(conditionModel);
  }
  /**
   * @param conditionModel the condition model to attach.
   */
  private void setConditionModel(ConditionModelInterface conditionModel)
  {
    _conditionModel = conditionModel;
  }
  /**
   * @return the attached condition model.
   */
  private ConditionModelInterface getConditionModel()
  {
    return _conditionModel;
  }
  /* (non-Javadoc)
   * @see com.ralnoro.report.render.models.conditions.ConditionExecutorInterface#execute(com.ralnoro.report.models.conditions.Condition, com.ralnoro.rpf.data.DataVectorInterface)
   */
  public void execute(Condition condition, DataVectorInterface dataVector) throws VariableNotFoundException, IncompatibleTypeException, EvaluateException
  {
    // Condition objects are looked up by name only, so two Conditions sharing a name run the same
    // rules.
    execute(condition.getName(), dataVector);
  }
  /**
   * @see #execute(com.ralnoro.report.models.conditions.Condition, com.ralnoro.rpf.data.DataVectorInterface)
   */
  public void execute( String name, DataVectorInterface dataVector) throws VariableNotFoundException, IncompatibleTypeException, EvaluateException
  {
    // Throws NullPointerException if no condition with that name was registered in the model.
    RuleCollectionInterface ruleCollection = getConditionModel().getRules(name);
    
    Iterator iterator = ruleCollection.getRules().iterator();
    while (iterator.hasNext())
    {
      RuleInterface rule = (RuleInterface) iterator.next();
      // Rules run in the collection's order against the same data vector, so a later rule can see
      // changes made by an earlier one. The first exception stops the remaining rules.
      rule.execute(dataVector);
    }
  }  
  /**
   * @param context the context instance.
   * @param dataVector
   * @throws IncompatibleTypeException
   * @throws VariableNotFoundException
   * @throws EvaluateException
   * @see com.ralnoro.report.render.models.conditions.ConditionExecutorInterface#execute(com.ralnoro.rpf.ContextInterface, com.ralnoro.rpf.data.DataVectorInterface)
   */  
  public void execute(ContextInterface context, DataVectorInterface dataVector) throws VariableNotFoundException, IncompatibleTypeException, EvaluateException
  {
    Iterator iterator = context.getRules().iterator();

    while (iterator.hasNext())
    {
      RuleInterface rule = (RuleInterface) iterator.next();
      // Context rules run in the order they were added, which for a table context is the
      // precedence order.
      rule.execute(dataVector);
    }    
  }
  
  private ConditionModelInterface _conditionModel;
}
