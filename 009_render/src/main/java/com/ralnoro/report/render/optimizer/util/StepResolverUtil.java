package com.ralnoro.report.render.optimizer.util;

/**
 * TODO
 */
public class StepResolverUtil
{
}
