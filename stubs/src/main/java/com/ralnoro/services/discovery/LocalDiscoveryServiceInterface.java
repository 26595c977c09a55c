// Stand-in for the platform's services.discovery: the discovery service of this process, where services are deployed.
package com.ralnoro.services.discovery;

public interface LocalDiscoveryServiceInterface extends DiscoveryServiceInterface {
	void addService(com.ralnoro.services.RemoteServiceInterface service);
	void removeService(Object service);
	void removeAllServices();
}
