// Stand-in for the platform's svcs.commons.webservice.client: a client of the security token web service; none is reachable from this stand-in.
package com.ralnoro.svcs.commons.webservice.client;

import com.ralnoro.services.ServiceException;

public class SecurityTokenServiceClient {
	protected final String _url;

	public SecurityTokenServiceClient(String url) { _url = url; }
	/**
	 * No token service is contacted in this stub, so this always throws.
	 */
	public void obtainToken() throws ServiceException { throw new ServiceException("The security token service at " + _url + " cannot be reached from this stand-in."); }
	public void cancelToken() { }
}
