/*
 * Builds the variable-to-parameters decorator around a given strategy. A null strategy yields a
 * null decorator instead of a wrapper around null.
 */
package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;

public class DefaultActionStrategyDecoratorFactory implements
        ActionStrategyDecoratorFactory {

    public VariableToMultipleParametersActionStrategyDecorator newInstance(
            ActionStrategyInterface decoratedStrategy) {
        VariableToMultipleParametersActionStrategyDecorator decorator = null;
        // This check is why callers can pass null straight through and get null back.
        if (null != decoratedStrategy) {
            decorator = new DecoratingVariableToMultipleParametersActionStrategy(
                    decoratedStrategy);
        }
        return decorator;
    }
}
