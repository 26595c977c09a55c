// Stand-in for the platform's services.deployment: the settings services are deployed with (log-on configuration).
package com.ralnoro.services.deployment;

import javax.security.auth.login.AppConfigurationEntry;

public class Environment {
	private AppConfigurationEntry[] _entries;

	public Environment() { }
	public void setAppConfigurationEntry(AppConfigurationEntry[] entries) { _entries = entries; }
	public AppConfigurationEntry[] getAppConfigurationEntry() { return _entries; }
}
