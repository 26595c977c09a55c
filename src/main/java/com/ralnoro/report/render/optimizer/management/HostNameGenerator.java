package com.ralnoro.report.render.optimizer.management;

/**
 * Generates the host names that optimizer tables are named after.
 */
public interface HostNameGenerator
{
    /**
     * Declares no checked exception, unlike HostNameResolver.getHostName.
     */
    String getHostName();
}
