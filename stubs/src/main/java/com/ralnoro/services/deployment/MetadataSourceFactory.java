// Stand-in for the platform's services.deployment: TODO.
package com.ralnoro.services.deployment;

public class MetadataSourceFactory {
}
