package com.ralnoro.report.render.view.html.actions;

/**
 * DESC
 */
public interface VariableToMultipleParametersActionStrategyDecorator
{
    void addVariableToParameterMapping(String actionSubtype, String parameterLabel);
}
