// Stand-in for the platform's services.deployment: where the definitions of the services to deploy come from.
package com.ralnoro.services.deployment;

public interface MetadataSourceInterface {
	void destroy();
}
