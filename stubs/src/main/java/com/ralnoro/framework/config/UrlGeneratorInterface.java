// Stand-in for the platform's framework.config (web framework (themes, configuration, filters)): an interface the project implements and calls.
package com.ralnoro.framework.config;

public interface UrlGeneratorInterface {
	String getRootUrl(String value);
}
