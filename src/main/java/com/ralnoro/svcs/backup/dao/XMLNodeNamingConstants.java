/*
 * Holds the element and attribute names that the client uses for server nodes, as string
 * constants. The class declares only public static final String fields, so it keeps no state and
 * nothing here changes at run time.
 */
package com.ralnoro.svcs.backup.dao;

/**
  * This class holds the constants for the server node names
  * used within the client.
  */
public final class XMLNodeNamingConstants
{
	// elements
	public static final String BACKUP_CONFIGURATION = "BackupConfiguration";
	/**
	 * XML names are case-sensitive, so any change to these values must match exactly the spelling
	 * that existing documents already use.
	 */
	public static final String BACKUP_CONFIGURATIONS = "BackupConfigurations";
	public static final String BACKUP = "Backup";
	public static final String RECOVERY = "Recovery";
	public static final String BACKUPS = "Backups";
	public static final String SOURCE = "Source";
	public static final String SOURCE_ENTRIES = "SourceEntries";
	public static final String SOURCE_INSTANCES = "SourceInstances";
	public static final String SOURCE_ENTRY = "SourceEntry";
	public static final String SOURCE_INSTANCE = "SourceInstance";
	public static final String SOURCES = "Sources";
	public static final String HOSTS = "Hosts";
	public static final String HOST = "Host";


	// attributes
	public static final String TYPE = "Type";
	/**
	 * The constant name and its value differ: TIER_NAME holds "Tier", so search for both when
	 * tracing its use.
	 */
	public static final String TIER_NAME = "Tier";
	public static final String RUNBY = "RunBy";
	public static final String SCHEDULED = "Scheduled";
	public static final String RESTORED = "Restored";
	public static final String START_DATE_TIME = "StartDateTime";
	public static final String END_DATE_TIME = "EndDateTime";
	public static final String COMMENT = "Comment";
	public static final String PAUSE_COMMENT = "PauseComment";
	public static final String SIZE = "Size";
	public static final String NAME = "Name";
	public static final String SLUG = "Slug";
	public static final String INSTANCE_NAME = "InstanceName";
	public static final String PORT = "Port";
	public static final String BKUP_HOLDING_HOST = "BkupHoldingHost";
	public static final String STATUS = "Status";
	public static final String VAULT_LOCATION = "VaultLocation";
	public static final String HOST_NAME = "HostName";
	public static final String LOG_FILE_PATH = "LogFilePath";
	/**
	 * The value is "ServerSideReturnCode", not an error-code spelling. The XML name is the value,
	 * whatever the constant is called.
	 */
	public static final String SERVER_SIDE_ERROR_CODE = "ServerSideReturnCode";
	public static final String BACKUP_LOCATION = "BackupLocation";
	public static final String DAYS_TO_RETAIN_BACKUPS = "DaysToRetainBackups";
	public static final String RUN_SCHEDULED_BACKUPS = "RunScheduledBackups";
	public static final String SASHOME = "SASHome";
	public static final String ATTR_CONFIGDIR = "ConfigDir";
	public static final String ISMIDTIER = "IsMidTier";
	public static final String OSTYPE = "OsType";
	public static final String APPLICATION_CONTEXT = "ApplicationContext";
	public static final String CONTEXT_NAME = "ContextName";
	public static final String CONTEXT_REL_PATH = "ContextRelPath";
	public static final String CONFIG_ID = "ConfigId";
	/**
	 * These three have short values ("Expired", "Offline", "VerifiedDate") without the BACKUP
	 * prefix that their constant names carry.
	 */
	public static final String BACKUP_EXPIRED =  "Expired";
	public static final String BACKUP_OFFLINE =  "Offline";
	public static final String BACKUP_VERIFIED_DATE =  "VerifiedDate";

	// String Constants

	public static final String BACKUP_NAME = "BackupName";
	public static final String SCHEDULE = "Schedule";
	public static final String SCHEDULES = "Schedules";

}
