package com.ralnoro.report.render.optimizer.management;

/**
 * DESC
 */
public interface HostNameGenerator
{
    String getHostName();
}
