package com.ralnoro.report.render.models.conditions;

/**
 * Runs the conditions of a report on its data.
 */
public interface ConditionExecutorInterface
{

}
