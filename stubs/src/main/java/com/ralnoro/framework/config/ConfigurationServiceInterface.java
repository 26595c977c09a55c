// Stand-in for the platform's framework.config (web framework): the settings of an application, by name.
package com.ralnoro.framework.config;

import java.util.Properties;

public interface ConfigurationServiceInterface {
	/** The settings of the application; ApplicationNotFoundException when it is not configured. */
	Properties getSettings(String applicationName);
	void reload();
}
