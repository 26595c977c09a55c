package com.ralnoro.report.render.optimizer.management;

/**
 * TODO
 */
public interface DeleteStaleTableRecieverInterface
{
}
