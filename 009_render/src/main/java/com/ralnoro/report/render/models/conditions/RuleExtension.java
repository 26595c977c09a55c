package com.ralnoro.report.render.models.conditions;

/**
 * TODO
 */
public class RuleExtension
{
}
