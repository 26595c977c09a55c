package com.ralnoro.svcs.backup.dao;

import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.client.DirectoryDetails;
import com.ralnoro.svcs.backup.common.definitions.BackupException;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DeploymentBackupConfiguration contains different configuration
 * related methods that gets used while performing backup/restore of SAS files 
 * operations 
 *
 */
public interface DeploymentBackupConfiguration
{
	/**
	 * Returns List of Source Node 
	 * @return List of BackupSourceNode
	 * @throws BackupException If something goes wrong
	 */
	public List<BackupSourceNode> getSourceNodes() throws BackupException;

	/**
	 * Retrieves nodes configured against for backup
	 * @param backupSession backup session information
	 * @return List<BackupSourceNode>
	 * @throws BackupException If something goes wrong
	 */
	public List<BackupSourceNode> getSourceNodes(BackupServiceSession<?> backupSession)
		throws BackupException;

	/**
	 * Returns shared vault location for intermediate data storage
	 * @return sharedVaultLocation
	 * @throws BackupException If something goes wrong
	 */
	public String getSharedVaultLocation() throws BackupException;

	/**
	 * Returns number of days backup data will be retained
	 * @return retention period
	 * @throws BackupException if something goes wrong
	 */
	public int getRetentionPeriod() throws BackupException;

	/**
	 * Sets the values for shared vault location
	 * @param sharedVaultLocation shared vault location
	 * @throws BackupException if something goes wrong
	 */
	public void setSharedVaultLocation(String sharedVaultLocation) throws BackupException;

	/**
	 * Sets the value for retention period
	 * @param retentionPeriod in days
	 * @throws BackupException if something goes wrong
	 */
	public void setRetentionPeriod(int retentionPeriod) throws BackupException;

	/**
	 * Returns the e-mail addresses that operation results are sent to
	 * @return Email address list
	 * @throws BackupException if something goes wrong
	 */
	public String[] getEmailToList() throws BackupException;
	
	
	/**
	 * Returns the configured back up schedules information.
	 * @return Scheduler information.
	 * @throws BackupException should a problem be encountered
	 */
	public String getBackupSchedules() throws BackupException;

	/**
	 * Abstract method to get custom folder configuration
	 * @return Map<String, List<DirectoryDetails>> containing node id and its folder details
	 * @throws BackupException should a problem be encountered
	 */
	public Map<String, List<DirectoryDetails>> getCustomDirs() throws BackupException;
	
	/**
	 * Returns  whether scheduled backups are allowed or not
	 * 
	 * @return flagScheduledBackup
	 * @throws BackupException
	 *             If something goes wrong
	 */
	public boolean isScheduledBackupsAllowed() throws BackupException;
	
	/**
	 * Sets the value of scheduled back up allowance
	 * @param scheduledBackups Boolean value to be set
	 * @throws BackupException
	 *             If something goes wrong
	 */
	public void setScheduledBackupsAllowed(boolean scheduledBackups) throws BackupException;
	
	/**
	 * Returns the user entered app home directory path
	 * @return appHomePath
	 * @throws BackupException
	 * 				If something goes wrong
	 */
	public String getAppHomePath() throws BackupException;
	
	/**
	 * Get all config keys and values
	 * 
	 * @return Map<String,String>
	 * @throws BackupException
	 *             If something goes wrong
	 */
	public Map<String, String> getConfigurationProperties() throws BackupException;

	/**
	 * Method to update config entries against the key provided
	 * 
	 * @param propertyName
	 * @param propertyValue
	 * @return boolean
	 * @throws BackupException
	 *             If something goes wrong
	 */
	public boolean updateConfigurationProperties(String propertyName, String propertyValue) throws BackupException;

	/**
	 * Method to add config entries against the key provided
	 * 
	 * @param propertyName
	 * @param propertyValue
	 * @return boolean
	 * @throws BackupException
	 *             If something goes wrong
	 */
	public boolean addConfigurationProperties(String propertyName, String propertyValue) throws BackupException;
	
	/**
	 * Returns the name of the backup staging folder name
	 * @return backupWorkspaceDirName
	 * @throws BackupException
	 * 				If something goes wrong
	 */
	public String getBackupWorkspaceDirName() throws BackupException;

	/**
	 * Checks whether the given source node is already configured as a backup server.
	 */
	public boolean isBackupServerAlreadyConfigured(BackupSourceNode backupSourceNode)
		throws BackupException;
	
	/**
	 * Method checks if backup user is checked
	 * 
	 * @return boolean
	 * @throws BackupException
	 *             If something goes wrong
	 */
	public boolean isBackupUserEnabled() throws BackupException;
	
	/**
	 * Returns the login details of the backup user as a map of names to values.
	 */
	public Map<String, String> getBackupUserLoginInfo() throws BackupException;
	
	/**
	 * Reloads the given backup source nodes.
	 * @param currentBackupServices
	 * @throws BackupException
	 */
	public void reloadSourceNodes(List<BackupSourceNode> currentBackupServices) throws BackupException;
	
	/**
	 * Returns Software components for selected products laid out on the machine
	 * 
	 * @param machineName
	 * @return List<SoftwareComponent>
	 * @throws BackupException
	 */
	public List getSoftwareComponents(String machineName) throws BackupException;
	
	/**
	 * Methods returns boolean value if tier check is required
	 * @return boolean
	 * @throws BackupException
     *             If something goes wrong
	 */
	public boolean isTierCheckRequired() throws BackupException;

	/**
	 * Returns List having Host Names for all the Hosts
	 * available in Deployment.
	 * @return List<String>
	 * @throws BackupException
	 * 			   If something goes wrong
	 */
	public List<String> getHostsInDeployment() throws BackupException;
	
	/**
	 * Get's the unique set of source nodes to be backedup
	 * @return Set<BackupSourceNode> 
	 * @throws BackupException
	 * 			If something goes wrong
	 */
	public Set<BackupSourceNode> getUniquesSourceNodes() throws BackupException;
	
	/**
	 * Sets the value for Email Configuration - "Email these results to"
	 * @param emailToList
	 * @throws BackupException
	 * 			If something goes wrong
	 */
	public void setEmailToList(String[] emailToList) throws BackupException;
	
	/**
	 * Returns the logical servers of the given object type.
	 */
	public List getLogicalServers(String objType)throws BackupException;
	
	/**
	 * Gets what level the email should be notified to.
	 * @return notification level
	 */
	public String getEmailNotificationLevel() throws BackupException;
}
