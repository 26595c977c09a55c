package com.ralnoro.report.render.models.conditions;

/**
 * Targets and actions added to the rules of conditions.
 */
public interface ConditionExtensionInterface
{

}
