// Stand-in for the platform's svcs.registry.client: an interface the project calls.
package com.ralnoro.svcs.registry.client;

public interface ServiceRegistryInterface {
}
