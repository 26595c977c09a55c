// Stand-in for the platform's framework.config (web framework): the root URL of a deployed software component.
package com.ralnoro.framework.config;

public interface UrlGeneratorInterface {
	String getRootUrl(String softwareComponentName);
}
