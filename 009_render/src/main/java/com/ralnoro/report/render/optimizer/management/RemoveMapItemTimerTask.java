package com.ralnoro.report.render.optimizer.management;

/**
 * TODO
 */
public class RemoveMapItemTimerTask
{
}
