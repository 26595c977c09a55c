// Stand-in for the platform's framework.config (web framework (themes, configuration, filters)): an interface the project implements and calls.
package com.ralnoro.framework.config;

public interface ConfigurationServiceInterface {
	java.util.Properties getSettings(String value);
	void reload();
}
