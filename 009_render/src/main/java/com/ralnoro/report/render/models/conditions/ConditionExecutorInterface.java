package com.ralnoro.report.render.models.conditions;

/**
 * DESC
 */
public interface ConditionExecutorInterface
{

}
