// Stand-in for the platform's svcs.remoting.client: a client proxy to a service found through a registry; no remote service is reachable from this stand-in.
package com.ralnoro.svcs.remoting.client;

import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;
import org.springframework.remoting.RemoteConnectFailureException;

public class SASClientHttpServiceProxy {
	private ServiceRegistryInterface _registry;
	private Class _interface;

	public SASClientHttpServiceProxy() { }
	public SASClientHttpServiceProxy(ServiceRegistryInterface registry, Class serviceInterface) { _registry = registry; _interface = serviceInterface; }
	public void setServiceRegistry(ServiceRegistryInterface registry) { _registry = registry; }
	public void setServiceInterface(Class c) { _interface = c; }
	public void afterPropertiesSet() { throw new RemoteConnectFailureException("The remote service " + (_interface == null ? "" : _interface.getName()) + " cannot be reached from this stand-in.", null); }
	public Object getObject() { throw new RemoteConnectFailureException("The remote service cannot be reached from this stand-in.", null); }
}
