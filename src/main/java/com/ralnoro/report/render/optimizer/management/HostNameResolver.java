package com.ralnoro.report.render.optimizer.management;

import java.net.UnknownHostException;

/**
 * Resolves the name of the host a connection goes to.
 */
public interface HostNameResolver
{
    /**
     * May throw UnknownHostException when the host name cannot be resolved.
     */
    String getHostName() throws UnknownHostException;
}
