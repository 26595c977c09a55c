// Stand-in for the platform's framework.services.remoting (web framework (themes, configuration, filters)): holds what it is given.
package com.ralnoro.framework.services.remoting;

public class EndpointLocator {
	public static String getServiceRegistryUrl(com.ralnoro.services.user.UserContextInterface value) {
		throw new UnsupportedOperationException("getServiceRegistryUrl");
	}
}
