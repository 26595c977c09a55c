// Stand-in for the platform's services.deployment: an interface the project calls.
package com.ralnoro.services.deployment;

public interface MetadataSourceInterface {
}
