// Stand-in for the platform's svcs.registry.client: a registry of service end points.
package com.ralnoro.svcs.registry.client;

public interface ServiceRegistryInterface {
	ServiceParameters getService(ServiceParameters wanted);
}
