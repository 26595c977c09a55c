/*
 * Adapts the backup service's backup and recovery calls to a MetadataBackupService, converting the
 * caller's options into its own option types. After each call, a finally block copies status,
 * location, log, size and progress from the returned Backup or Recovery into a
 * BackupSourceDetails, so those values override earlier settings whenever the call returned an
 * object, even if an exception followed. Failures record a server-side error code of -1, 2 for
 * warnings, or the metadata server failure codes when an exception is thrown. getContentDetails is
 * not supported and returns null.
 */
package com.ralnoro.svcs.backup.spi;

import com.ralnoro.svcs.backup.client.BackupOptions;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceConfig;
import com.ralnoro.svcs.backup.client.BackupSourceDetails;
import com.ralnoro.svcs.backup.client.OperationDetails;
import com.ralnoro.svcs.backup.client.RecoveryOptions;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.svcs.backup.dao.BackupServiceUtils;
import com.ralnoro.svcs.metadata.mgmt.client.Backup;
import com.ralnoro.svcs.metadata.mgmt.client.MetadataBackupService;
import com.ralnoro.svcs.metadata.mgmt.client.Operation;
import com.ralnoro.svcs.metadata.mgmt.client.Recovery;
import com.ralnoro.text.Message;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("METADATASERVER")
public class MetadataBackupSupportService implements BackupSupportService {

    private static Logger logger = Logger.getLogger(MetadataBackupSupportService.class);



    /**
     * Set by Spring through the setter below and used for every backup, lookup and recovery call.
     */
    MetadataBackupService metadataBackupService;

    @Autowired
    public void setMetadataBackupService(@Qualifier("MetadataBackupService") MetadataBackupService metadataBackupService) {
        this.metadataBackupService = metadataBackupService;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralnoro.svcs.backup.spi.BackupSupportService#doSourceBackup(com.ralnoro.svcs.backup.client.BackupSourceConfig,
     * com.ralnoro.svcs.backup.client.BackupOptions,
     * com.ralnoro.svcs.backup.client.BackupServiceSession)
     */
    @Override
    public BackupSourceDetails doSourceBackup(BackupSourceConfig srcConfig, BackupOptions backupOptions, BackupServiceSession session) throws BackupException {

        logger.info(RB.getStringResource("MetadataBackupSupportService.starting.metadata.backup.txt"));
        // The details start from srcConfig and are filled in by updateBackupSourceDetails once the
        // backup returns.
        BackupSourceDetails srcBackupDetails = new BackupSourceDetails(srcConfig);
        Backup metadataBackup = null;
        try {
            com.ralnoro.svcs.metadata.mgmt.client.BackupOptions options = com.ralnoro.svcs.metadata.mgmt.client.BackupOptions.newOptions(backupOptions
                    .getComment());

            options.setReorganizeRepositories(backupOptions.isReorganizeRepositories());

            metadataBackup = metadataBackupService.backup(options);

            // A null result or any status other than SUCCESS sets error code -1; if the backup
            // reports warnings, the finally block replaces -1 with 2.
            if ((metadataBackup != null) && (metadataBackup.getStatus() == Operation.Status.SUCCESS)) {
                logger.info(Message.format(RB.getStringResource("MetadataBackupSupportService.metadata.backup.completed.fmt"), metadataBackup.getName()));
            } else {
                srcBackupDetails.setServerSideErrorCode(-1);
                logger.error(RB.getStringResource("MetadataBackupSupportService.metadata.backup.failed.txt"));
            }

        } catch (Exception e) {
            // Status FAIL and the failure code are set before throwing, but if the backup object
            // was already returned, the finally block overwrites the status from it.
            srcBackupDetails.setStatus(OperationDetails.OperationStatus.FAIL);
            srcBackupDetails.setServerSideErrorCode(BackupErrorConstants.ErrorCodes.ERROR_CODE_METADATA_SERVER_BACKUP_FAILED.getErrorCode());
            throw new BackupException(RB.getStringResource("MetadataBackupSupportService.metadata.backup.failed.txt"), e, BackupErrorConstants.ErrorCodes.ERROR_CODE_METADATA_SERVER_BACKUP_FAILED.getErrorCode());
        } finally {
            updateBackupSourceDetails(srcBackupDetails, metadataBackup);
        }

        logger.info(RB.getStringResource("MetadataBackupSupportService.metadata.backup.completed.fmt"));

        return srcBackupDetails;

    }

    @Override
    public Map<String, List<String>> getContentDetails(BackupSourceConfig sourceConfig, String operationName,
            BackupServiceSession session) {
        return null;
    }

    /**
     * Does nothing when either argument is null, so details keep whatever the caller set.
     */
    private void updateBackupSourceDetails(BackupSourceDetails srcBackupDetails, Backup metadataBackup) {
        if ((srcBackupDetails != null) && (metadataBackup != null)) {

            if (metadataBackup.isWarningDetected()) {
                // server side error code 2 marks a backup that finished with warnings
                srcBackupDetails.setServerSideErrorCode(2);
                logger.warn(RB.getStringResource("MetadataBackupSupportService.metadata.backup.encountered.warning.txt"));
            }
            String status = metadataBackup.getStatus().toString();
            srcBackupDetails.setStatus(BackupServiceUtils.parseStatus(status));
            srcBackupDetails.setBackUpLocation(metadataBackupService.getAbsoluteBackupDirectory(metadataBackup));
            srcBackupDetails.setLogFilePath(metadataBackup.getLog());
            // The size is converted through Double to long, dropping any fraction, e.g. 1536.9
            // becomes 1536.
            srcBackupDetails.setSize(new Double(metadataBackup.getSize()).longValue());
            srcBackupDetails.setPercentComplete(metadataBackup.getPercentComplete());
        }
    }

    @Override
    public BackupSourceDetails doSourceRecovery(String backupId, RecoveryOptions recoveryOptions, BackupSourceDetails sourceBackup, BackupServiceSession session) throws BackupException {
        logger.info(RB.getStringResource("MetadataBackupSupportService.starting.metadata.recovery.txt"));
        // The recovery details start from the backup details that are being restored.
        BackupSourceDetails sourceRecovery = new BackupSourceDetails(sourceBackup);
        Recovery metaRecovery = null;
        try {

            String location = sourceBackup.getBackUpLocation();
            // The metadata backup is looked up by a name derived from the stored backup location.
            String name = BackupServiceUtils.getName(location);

            Backup newBackup = metadataBackupService.getBackupByName(name);
            // An unknown name marks the recovery FAIL without a server-side error code and without
            // calling recover.
            if (newBackup != null) {
                com.ralnoro.svcs.metadata.mgmt.client.RecoveryOptions metadataRecoveryOptions = new com.ralnoro.svcs.metadata.mgmt.client.RecoveryOptions();
                metadataRecoveryOptions.setComment(recoveryOptions.getComment());
                metadataRecoveryOptions.setPauseComment(recoveryOptions.getPauseComment());
                metadataRecoveryOptions.setIncludeConfig(recoveryOptions.isIncludeConfig());
                metadataRecoveryOptions.setReorganizeRepositories(recoveryOptions.isReorganizeRepositories());
                metadataRecoveryOptions.setVerify(recoveryOptions.isVerify());

                // Roll forward is set only when the caller gave a non-empty value; otherwise the
                // metadata options keep their own value.
                if (!BackupServiceUtils.isEmpty(recoveryOptions.getRollForward())) // do what's necessary if user has specified roll forward option
                    metadataRecoveryOptions.setRollForward(recoveryOptions.getRollForward());

                metaRecovery = metadataBackupService.recover(newBackup, metadataRecoveryOptions);
                // A null recovery result is a failure: error code -1 and status FAIL.
                if (metaRecovery == null) {
                    logger.error(Message.format(RB.getStringResource("MetadataBackupSupportService.recovery.failed.fmt"), name));
                    sourceRecovery.setServerSideErrorCode(-1);
                    sourceRecovery.setStatus(OperationDetails.OperationStatus.FAIL);
                }

            } else {
                sourceRecovery.setStatus(OperationDetails.OperationStatus.FAIL);
                logger.error(Message.format(RB.getStringResource("MetadataBackupSupportService.metadata.backup.instance.not.available.fmt"), name));
            }

        } catch (Throwable e) {
            sourceRecovery.setServerSideErrorCode(BackupErrorConstants.ErrorCodes.ERROR_CODE_METADATA_SERVER_RECOVERY_FAILED
                    .getErrorCode());
            sourceRecovery.setStatus(OperationDetails.OperationStatus.FAIL);
            logger.error(RB.getStringResource("MetadataBackupSupportService.metadataserver.recovery.failed.txt"));
            throw new BackupException(RB.getStringResource("MetadataBackupSupportService.metadataserver.recovery.failed.txt"), e,
              BackupErrorConstants.ErrorCodes.ERROR_CODE_METADATA_SERVER_RECOVERY_FAILED.getErrorCode());
        } finally {
            updateRecoveryDetails(sourceRecovery, metaRecovery);
        }
        logger.info(RB.getStringResource("MetadataBackupSupportService.metadata.server.recovery.txt"));

        return sourceRecovery;
    }


    /**
     * Unlike the backup update, this does not set a backup location; it only runs when a Recovery
     * object was returned.
     */
    private void updateRecoveryDetails(BackupSourceDetails sourceRecovery, Recovery metaRecovery) {
        if ((sourceRecovery != null) && (metaRecovery != null)) {

            if (metaRecovery.isWarningDetected()) {
                // server side error code 2 marks a recovery that finished with warnings
                sourceRecovery.setServerSideErrorCode(2);
                logger.warn(RB.getStringResource("MetadataBackupSupportService.metadata.recovery.encountered.warning.txt"));
            }
            String status = metaRecovery.getStatus().toString();
            sourceRecovery.setStatus(BackupServiceUtils.parseStatus(status));
            sourceRecovery.setLogFilePath(metaRecovery.getLog());
            sourceRecovery.setSize(new Double(metaRecovery.getSize()).longValue());
            sourceRecovery.setPercentComplete(metaRecovery.getPercentComplete());
        }
    }
    
}
