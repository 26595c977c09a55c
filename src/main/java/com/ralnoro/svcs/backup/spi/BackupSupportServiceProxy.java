package com.ralnoro.svcs.backup.spi;

import com.ralnoro.svcs.backup.client.BackupDetails;
import com.ralnoro.svcs.backup.client.BackupOptions;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceConfig;
import com.ralnoro.svcs.backup.client.RecoveryDetails;
import com.ralnoro.svcs.backup.client.RecoveryOptions;
import com.ralnoro.svcs.backup.common.definitions.BackupException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.springframework.scheduling.annotation.Async;

/**
 * Entry point that picks a BackupSupportService per source type and drives backup, recovery and
 * history lookups across all configured sources. Both begin methods return a Future wrapping the
 * same details object they were given, updated in place as each source finishes.
 */
public interface BackupSupportServiceProxy {

     /**
     * Performs backups of particular source types(Metadata, Content and Config).
     * A particular service is selected based on the source type configuration and the service is proxied.
     *
     * The backup is made asynchronously and a future is returned of updated backup details.
     *
     * @param details the <code>BackupDetails</code> defining the backup request details.
     * @param backupOptions  the <code>BackupOptions</code>
     * @param session  the session object for the serialized requestId.
     * @throws BackupException
     */
	@Async
   	public Future<BackupDetails> beginSourceBackups(BackupDetails details, BackupOptions backupOptions, BackupServiceSession session) throws BackupException;


    /**
     * Performs recovery of source types(Metadata, Content and Config).
     * A particular service is selected based on the source type configuration and the service is proxied.
     *
     * @param recoveryDetails  the <code>RecoveryDetails</code> containing the recovery request details.
     * @param recoveryOptions  the <code>RecoveryOptions</code>
     * @param session  the session object for the serialized requestId.
     * @throws BackupException
     */
    @Async
	public Future<RecoveryDetails> beginSourceRecovery(RecoveryDetails recoveryDetails, RecoveryOptions recoveryOptions, BackupServiceSession session) throws BackupException;

    /**
     * Get item details for the specified type.
     * @param sourceConfig defines the source type.
     * @param operation Could be 'backup' or 'recover'
     * @param session the session object for this request.
     * @return A Map of name lists.
     * @throws BackupException If an error occurs.
     *
     */
	public Map<String, List<String>> getContentDetails(BackupSourceConfig sourceConfig, String operation, BackupServiceSession session)
		throws BackupException;

}
