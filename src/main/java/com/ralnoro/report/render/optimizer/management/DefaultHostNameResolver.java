package com.ralnoro.report.render.optimizer.management;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The default implementation resolves host names using the java lib.
 */
public class DefaultHostNameResolver implements HostNameResolver {

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.optimizer.management.HostNameResolver#getHostName()
	 */
	public String getHostName() throws UnknownHostException {
		// Get local hosts canonical name
		return InetAddress.getLocalHost().getCanonicalHostName();
	}

}
