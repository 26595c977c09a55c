// Stand-in for the platform's services.deployment: where the definitions of the services to deploy come from.
package com.ralnoro.services.deployment;

public interface MetadataSourceInterface {
	/** The services to deploy (names), or null for all. */
	java.util.Set getServiceNames();
	void destroy();
}
