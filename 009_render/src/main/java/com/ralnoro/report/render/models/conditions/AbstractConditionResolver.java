package com.ralnoro.report.render.models.conditions;

/**
 * TODO
 */
public abstract class AbstractConditionResolver
{
}
