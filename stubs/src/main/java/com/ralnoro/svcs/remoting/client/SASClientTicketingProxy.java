// Stand-in for the platform's svcs.remoting.client: a client proxy to a remote service; no remote service is reachable from this stand-in.
package com.ralnoro.svcs.remoting.client;

import com.ralnoro.services.ServiceException;

public class SASClientTicketingProxy {
	private Class _interface;
	private String _url;

	public SASClientTicketingProxy() { }
	public void setServiceInterface(Class c) { _interface = c; }
	public void setServiceUrl(String url) { _url = url; }
	public void afterPropertiesSet() throws ServiceException { throw new ServiceException("The remote service at " + _url + " cannot be reached from this stand-in."); }
	public Object getObject() throws ServiceException { throw new ServiceException("The remote service at " + _url + " cannot be reached from this stand-in."); }
}
