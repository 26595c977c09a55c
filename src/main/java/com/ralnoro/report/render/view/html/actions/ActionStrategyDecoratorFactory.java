/*
 * Declares one factory method that wraps an action strategy in a variable-to-parameters decorator.
 */
package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;

/**
 * Creates the decorators of action strategies.
 */
public interface ActionStrategyDecoratorFactory
{
    /**
     * The result is itself an ActionStrategyInterface.
     */
    VariableToMultipleParametersActionStrategyDecorator newInstance(ActionStrategyInterface decoratedStrategy);
}
