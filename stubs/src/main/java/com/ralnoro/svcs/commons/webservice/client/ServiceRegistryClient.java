// Stand-in for the platform's svcs.commons.webservice.client: a client of the service registry web service; none is reachable from this stand-in.
package com.ralnoro.svcs.commons.webservice.client;

import com.ralnoro.services.ServiceException;

public class ServiceRegistryClient {
	private final String _url;

	public ServiceRegistryClient(String url) { _url = url; }
	/**
	 * No registry is contacted in this stub: this always throws, and getServiceURL gives null for
	 * any name.
	 */
	public void obtainServices() throws ServiceException { throw new ServiceException("The service registry at " + _url + " cannot be reached from this stand-in."); }
	public String getServiceURL(String name) { return null; }
}
