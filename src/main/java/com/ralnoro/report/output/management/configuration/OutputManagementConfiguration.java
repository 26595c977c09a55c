package com.ralnoro.report.output.management.configuration;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.RB;

import java.text.MessageFormat;

/**
 * The settings of the running output management program (one instance per process).
 */
public class OutputManagementConfiguration extends ConfigurationImplementation
	implements OutputManagementConfigurationInterface {

	/**
	 * Created when the class loads; every getInstance call returns this same object.
	 */
	private static final OutputManagementConfiguration INSTANCE = new OutputManagementConfiguration();

	/** Settings every run needs to reach the metadata server. */
	private static final String[] SERVER_SETTINGS = {"MetadataServer.Name", "MetadataServer.Port",
		"MetadataServer.Repository"};

	protected OutputManagementConfiguration() {
	}

	public static OutputManagementConfiguration getInstance() {
		return INSTANCE;
	}

	/**
	 * Goes through setString, so a null value removes the setting.
	 */
	public void setProperty(String key, String value) {
		setString(key, value);
	}

	public void validateBatchOptions(boolean fileBased) throws OutputManagementException {
		validateServerOptions(fileBased);
	}

	public void validateExtractOptions(boolean fileBased) throws OutputManagementException {
		validateServerOptions(fileBased);
	}

	/** Bursting also mails the report chunks, so it needs the mail server. */
	public void validateBurstOptions(boolean fileBased) throws OutputManagementException {
		// Server and user checks run first. Each check throws at the first missing setting, so one
		// call reports only one.
		validateServerOptions(fileBased);
		requireSetting("MailServer.Name");
		requireSetting("MailServer.Port");
	}

	/** The burst set table is written to the output management library. */
	public void validateBurstSetOptions(boolean fileBased) throws OutputManagementException {
		validateServerOptions(fileBased);
		requireSetting("OutputManagement.Libname");
	}

	/**
	 * A file based run needs the metadata server and a user: a trusted connection or a name and
	 * a password. A run configured from a Spring context gets these from the context.
	 */
	private void validateServerOptions(boolean fileBased) throws OutputManagementException {
		// Only the server and user checks are skipped. The mail server and library checks in the
		// callers still run for such runs.
		if (!fileBased) {
			return;
		}
		for (int i = 0; i < SERVER_SETTINGS.length; i++) {
			requireSetting(SERVER_SETTINGS[i]);
		}
		// Only "true", in any case, counts as trusted. An unset or other value requires both user
		// name and password.
		if (!Boolean.TRUE.toString().equalsIgnoreCase(getString("MetadataServer.User.Trusted"))) {
			requireSetting("MetadataServer.User.Name");
			requireSetting("MetadataServer.User.Password");
		}
	}

	private void requireSetting(String key) throws OutputManagementException {
		String value = getString(key);
		// A value of only blanks counts as missing. The message names the key.
		if (value == null || value.trim().length() == 0) {
			throw new OutputManagementException(MessageFormat.format(
				RB.getStringResource("OutputManagementConfiguration.validate.MissingSetting.exception.fmt.txt"), key));
		}
	}
}
