package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;

/**
 * An action strategy decorator that passes one variable as several parameters.
 */
public interface VariableToMultipleParametersActionStrategyDecorator extends ActionStrategyInterface
{
    /**
     * Each call adds one parameter label under an action subtype, so one variable can feed several
     * parameters.
     */
    void addVariableToParameterMapping(String actionSubtype, String parameterLabel);
}
