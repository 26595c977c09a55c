// Stand-in for the platform's svcs.cluster.httpinvoker: a client of a service discovered in a distributed cache; no remote service is reachable from this stand-in.
package com.ralnoro.svcs.cluster.httpinvoker;

import com.ralnoro.svcs.cluster.SimpleCache;
import org.springframework.remoting.RemoteConnectFailureException;

public class AutoDiscoveredHttpService {
	private final String _service;

	/**
	 * This stub ignores the cache and interface name, so the service is never discovered.
	 */
	public AutoDiscoveredHttpService(SimpleCache cache, String service, String interfaceName) { _service = service; }
	public void afterPropertiesSet() { throw new RemoteConnectFailureException("The service " + _service + " cannot be reached from this stand-in.", null); }
	public Object getObject() { throw new RemoteConnectFailureException("The service " + _service + " cannot be reached from this stand-in.", null); }
}
