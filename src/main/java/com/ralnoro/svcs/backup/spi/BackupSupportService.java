package com.ralnoro.svcs.backup.spi;

import com.ralnoro.svcs.backup.client.BackupOptions;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceConfig;
import com.ralnoro.svcs.backup.client.BackupSourceDetails;
import com.ralnoro.svcs.backup.client.RecoveryOptions;
import com.ralnoro.svcs.backup.common.definitions.BackupException;

import java.util.List;
import java.util.Map;

/**
 * Interface provided to support services to implement Backup related functionality.
 */
public interface BackupSupportService {

    /**
     * Perform backup of a Source Type (e.g Metadata, Config, Content)
     * @param sourceConfig  defines the source type apart from providing additional info.
     * @param backupOptions any additional backup options.
     * @param session the session object for this request.
     * @return the details of the source backup.
     * @throws BackupException
     */
	public BackupSourceDetails doSourceBackup(final BackupSourceConfig sourceConfig, BackupOptions backupOptions, final BackupServiceSession session)
        throws BackupException;

    /**
     * Performs recovery of source type e.g Metadata, Config, Content).
     *
     *
     * @param parentName  the name of the backup being recovered.
     * @param options the {@link RecoveryOptions}.
     * @param srcBackup the corresponding <code>BackupSourceDetails</code>.
     * @param session session object.
     * @return the details of the source recovery.
     * @throws BackupException
     */
    public BackupSourceDetails doSourceRecovery(
            String parentName, RecoveryOptions options, BackupSourceDetails srcBackup, BackupServiceSession session)
            throws BackupException;

    /**
     * Get history items for the specified type.
     * @param sourceConfig defines the source type.
     * @param historyOperationType Could be 'backup' or 'recover'
     * @param session the session object for this request.
     * @return A Map of name lists.
     * @throws BackupException If an error occurs.
     *
     */
    public Map<String, List<String>> getContentDetails(BackupSourceConfig sourceConfig, String historyOperationType,
            BackupServiceSession session) throws BackupException;

}
