// Stand-in for the platform's framework.services.remoting (web framework): where the remote services of a user's deployment are; no remote services are reached here.
package com.ralnoro.framework.services.remoting;

import com.ralnoro.services.user.UserContextInterface;

public class EndpointLocator {
	/** The URL of the service registry: there is no remote service registry in this in-process setup. */
	public static String getServiceRegistryUrl(UserContextInterface user) { throw new UnsupportedOperationException("no remote service registry"); }
}
