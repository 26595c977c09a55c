/*
 * Wraps another action strategy and passes every strategy call through to it. After the wrapped
 * strategy sets the action's attributes, the value of each registered variable is copied into the
 * action under every parameter label mapped to that variable. Mappings must be added through
 * addVariableToParameterMapping before setActionAttributes runs. When the wrapped strategy is
 * itself such a decorator, each mapping is also forwarded to it, so nested decorators hold the
 * same mappings.
 */
package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.entities.AttributeDescriptorInterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DecoratingVariableToMultipleParametersActionStrategy implements
        VariableToMultipleParametersActionStrategyDecorator {
    private final ActionStrategyInterface _decoratedStrategy;

    /**
     * Maps each variable name to a Set of parameter labels that receive its value. Using a set
     * means a label added twice is written only once.
     */
    private Map _variableToLabels = new HashMap();

    public DecoratingVariableToMultipleParametersActionStrategy(
            ActionStrategyInterface strategyToDecorate) {
        _decoratedStrategy = strategyToDecorate;
    }

    public void setActionAttributes(BaseAction action,
            ActionSupportFilter filter) {
        // Delegation has to come first, because the copying loop below reads variable values that
        // the wrapped strategy writes into the action.
        _decoratedStrategy.setActionAttributes(action, filter);
        // Ok, at this point, the action value for variable should have been set.
        Iterator iter = _variableToLabels.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();

            String variable = (String) entry.getKey();
            String variableValue = (String) action.getValue(variable);
            // A variable with no value on the action is skipped, so none of its mapped parameters
            // are written.
            if (null == variableValue) {
                continue;
            }
            AttributeDescriptorInterface attributeDescriptor = action.getAttributeDescriptor(variable);
            Set parameterLabels = (Set) entry.getValue();
            Iterator parameterIter = parameterLabels.iterator();
            while (parameterIter.hasNext()) {
                String parameterLabel = (String) parameterIter.next();
                Map labels = attributeDescriptor.getLabels();
                // A parameter label equal to the entry that the descriptor's label map holds under
                // the null key is not written. All other mapped labels get the variable's value.
                if (!labels.get(null).equals(parameterLabel)) {
                    action.putValue(parameterLabel, variableValue);
                }
            }
        }
    }

    public int getActionStatus(BaseAction action, ActionSupportFilter filter) {
        return _decoratedStrategy.getActionStatus(action, filter);
    }

    public void initializeAction(BaseAction action, String propertyName,
            Locale l) {
        _decoratedStrategy.initializeAction(action, propertyName, l);
    }

    public void setLocaleDependentDefaultAttributes(BaseAction action,
            String propertyName, Locale l) {
        _decoratedStrategy.setLocaleDependentDefaultAttributes(action,
                propertyName, l);
    }

    public ActionStrategyInterface getDecoratedActionStrategy() {
        return _decoratedStrategy;
    }

    /**
     * Example: mapping "x" to "A" and then to "B" leaves x mapped to {A, B}, so
     * setActionAttributes puts x's value under both A and B. Repeating a pair changes nothing.
     */
    public void addVariableToParameterMapping(String actionSubtype,
            String parameterLabel) {
        if (!_variableToLabels.containsKey(actionSubtype)) {
            _variableToLabels.put(actionSubtype, new HashSet());
        }
        Set parameterLabels = (Set) _variableToLabels.get(actionSubtype);
        parameterLabels.add(parameterLabel);

        if (_decoratedStrategy instanceof VariableToMultipleParametersActionStrategyDecorator) {
            ((VariableToMultipleParametersActionStrategyDecorator) _decoratedStrategy)
                    .addVariableToParameterMapping(actionSubtype, parameterLabel);
        }
    }
}
