package com.ralnoro.report.output.management.configuration;

import com.ralnoro.report.output.management.OutputManagementException;

/**
 * The settings of output management (metadata server, mail server, log, libraries...), keyed by
 * names such as "MetadataServer.Name".
 */
public interface OutputManagementConfigurationInterface {

	/** The value of the setting, or null when it is not set. */
	public String getString(String key);

	/** Sets the setting; a null value removes it. */
	public void setProperty(String key, String value);

	/** Checks that the settings a batch run needs are there. */
	public void validateBatchOptions(boolean fileBased) throws OutputManagementException;

	/** Checks that the settings an extract run needs are there. */
	public void validateExtractOptions(boolean fileBased) throws OutputManagementException;

	/** Checks that the settings a burst run needs are there. */
	public void validateBurstOptions(boolean fileBased) throws OutputManagementException;

	/** Checks that the settings the burst set generator needs are there. */
	public void validateBurstSetOptions(boolean fileBased) throws OutputManagementException;
}
