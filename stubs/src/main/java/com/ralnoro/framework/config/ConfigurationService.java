// Stand-in for the platform's framework.config (web framework): the settings of each application, held as given (e.g. from Spring XML).
package com.ralnoro.framework.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ConfigurationService implements ConfigurationServiceInterface {
	private Map<String, Properties> settings = new HashMap<>();

	public void setSettings(Map<String, Properties> settings) {
		this.settings = settings;
	}

	public Properties getSettings(String applicationName) {
		Properties p = settings.get(applicationName);
		if (p == null) throw new ApplicationNotFoundException(applicationName);
		return p;
	}

	/** The settings live in memory only; there is nothing to read again. */
	public void reload() {
	}
}
