package com.ralnoro.svcs.backup.dao;

import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceConfig;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.common.definitions.BackupException;

import java.util.Map;

/**
 * OMRBackupSourceSupportService lets the OMR backup service
 * retrieve environment-specific configuration info for a source.
 *
 */
public abstract class OMRBackupSourceSupportService
{
	/**
	 * Returns the required configuration properties for the current
	 * source and the session.
	 * @param currentSource the source that we are operating on
	 * @param currentSession session information
	 * @return a map containing key/value pairs
	 * @throws BackupException if something goes wrong
	 */
	public abstract Map<String, String> getConfigurationProperties(
			BackupSourceNode currentSource, BackupServiceSession currentSession)
		throws BackupException;

	/**
	 * Resets the service.
	 * @throws BackupException if something goes wrong
	 */
	public void reset() throws BackupException
	{
		// default implementation does nothing
	}

	/**
	 * Reloads source configuration
	 * @param sourceConfig SourceConfiguration
	 * @throws BackupException
	 */
	public void reloadSourceConfig(BackupSourceConfig sourceConfig) throws BackupException
	{
		// default implementation does nothing
	}
}
