package com.ralnoro.report.render.optimizer.management;

import java.net.UnknownHostException;

/**
 * DESC
 */
public interface HostNameResolver
{
    String getHostName() throws UnknownHostException;
}
