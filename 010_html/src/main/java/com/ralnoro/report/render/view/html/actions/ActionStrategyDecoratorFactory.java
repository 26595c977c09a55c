package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;

/**
 * DESC
 */
public interface ActionStrategyDecoratorFactory
{
    VariableToMultipleParametersActionStrategyDecorator newInstance(ActionStrategyInterface decoratedStrategy);
}
