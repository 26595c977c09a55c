package com.ralnoro.svcs.backup.spi;

import com.ralnoro.svcs.backup.client.BackupConfiguration;
import com.ralnoro.svcs.backup.client.BackupDetails;
import com.ralnoro.svcs.backup.client.BackupOptions;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceConfig;
import com.ralnoro.svcs.backup.client.BackupSourceConfig.BackupSource;
import com.ralnoro.svcs.backup.client.BackupSourceDetails;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.client.OperationDetails;
import com.ralnoro.svcs.backup.client.OperationDetails.OperationStatus;
import com.ralnoro.svcs.backup.client.RecoveryDetails;
import com.ralnoro.svcs.backup.client.RecoveryOptions;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants.ErrorCodes;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.svcs.backup.dao.BackupServerHelperDAO;
import com.ralnoro.svcs.backup.dao.BackupServiceUtils;
import com.ralnoro.svcs.backup.dao.XMLOperationDAO;
import com.ralnoro.text.Message;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Service;

/**
 * Implement API for backup and recovery.
 */

@Service("BackupSupportServiceProxy")
public class BackupSupportServiceProxyImpl implements BackupSupportServiceProxy {

    Logger logger = Logger.getLogger(BackupSupportServiceProxyImpl.class);

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    @Qualifier("XMLOperationDAO")
    private XMLOperationDAO xmlOperationDAO;

    @Autowired
    @Qualifier("BackupServerHelperDAO")
    BackupServerHelperDAO backupServerHelperDAO;

    @Autowired
    private SessionManager sessionManager;

    /**
     * Get an implementation of BackupSupportService from the spring context that provides
     * the backup/recover operation services for the given BackupSource.
     * @param sourceType The backup source for which the service is needed.
     * If for some reason, the service can't be retrieved, an runtime exception is thrown.
     */
    private BackupSupportService getService(BackupSourceConfig.BackupSource sourceType){
        // name() of an enum constant is never null, so this check cannot fire; a null sourceType
        // fails here with a NullPointerException instead.
        String type = sourceType.name();
        if (null == type){
            throw new RuntimeException(Message.format(RB.getStringResource ("BackupSupportServiceProxyImpl.sourcetype.not.found.fmt"),sourceType));
        }
        // try to get a service from the spring context, using the bacup source name as the bean name
        BackupSupportService service = null;
        // Lookup uses the enum constant name as the bean name; a missing or mismatched bean is
        // swallowed so the fallback below applies.
        try{
            service = applicationContext.getBean(type, BackupSupportService.class);
        }catch (BeansException be) {
          ;
        }
        // Any source type without its own bean is served by the "DefaultBackup" bean; if that is
        // also absent, getBean throws and the caller sees a runtime exception.
        if (service == null) {
            // not found. This is a missing bean definition in the spring context.
            // Fallback to default service implementation.
            service = applicationContext.getBean("DefaultBackup", BackupSupportService.class);
        }
        return service;
    }

    /**
     * This function gets backups/recovery details for particular source type(Metadata, Content and Config).
     * A particular service is selected based on the source type configuration and the service is invoked.
     *
     * @param sourceConfig  the <code>BackupSourceConfig</code> defining the source type.
     * @param operationName the string specifying the type of operation (backup or recovery)
     * @param session  the <code>BackupServiceSession</code> a BackupDAOSession containing connection & session details.
     * @return the <code>Map<String, List<String>></code> returned by the support service, or null if no source config is given.
     * @throws BackupException
     */
    @Override
    public Map<String, List<String>> getContentDetails(BackupSourceConfig sourceConfig, String operationName, BackupServiceSession session) throws BackupException
    {
        Map<String, List<String>> contentDetails = null;
        try {
            // With a null sourceConfig no service is called and null is returned.
            if (sourceConfig != null) {
                BackupSource bkupSourceType = sourceConfig.getSourceType();
                BackupSupportService supportService = getService(bkupSourceType);
                contentDetails = supportService.getContentDetails(sourceConfig, operationName, session);
            }
        } catch (BackupException e) {
           // add exception to session result
           // for consistency the exception is written to session results here,
           // regardless of whether this method was called from synchronous
           // or asynchronous context.
           if (e.getErrorInfo("operationType") == null){
               // A BackupException from the service is tagged "backup" unless it already carries
               // an operation type, then recorded on the session and rethrown.
               e.setErrorInfo("operationType", "backup");
           }
           session.getResult().addException(e);
           throw e;
        } catch (Throwable t) {
          // wrap it an a BackupException
          BackupException e = new BackupException("Error encountered while trying to fetch backup contents for " + sourceConfig.getSourceType(), t, ErrorCodes.ERROR_CODE_UNKNOWN.getErrorCode());
          // add it to the session
          if (e.getErrorInfo("operationType") == null){
              // Any other failure is wrapped with an unknown error code and tagged "gethistory".
              // If sourceConfig was null this branch is not reached, because nothing in the try
              // can fail.
              e.setErrorInfo("operationType", "gethistory");
          }
          session.getResult().addException(e);
          throw e;
        }
        return contentDetails;
    }

    /**
     * This function takes  backups of particular source type(Metadata, Content and Config).
     * A particular service is selected based on the source type configuration and the service is invoked.
     *
     * @param details  the <code>BackupDetails</code> defining the backup request details.
     * @param backupOptions  the <code>BackupOptions</code>
     * @param session  the <code>BackupServiceSession</code> a BackupDAOSession containing connection & session details.
     * @return the <code>Future<BackupDetails></code> which will contain message & status of the backup process.
     * @throws BackupException
     */
    @Override
    @Async  // indicates the backup should be performed asynchronously
    public Future<BackupDetails> beginSourceBackups(
            BackupDetails details, BackupOptions backupOptions, BackupServiceSession session) throws BackupException {

        logger.debug("Starting support services asynchronously");

        BackupConfiguration config = details.getConfig();

        String backupName = details.getName();
        String sessionId = null;

        // A null source list skips all work, including postSupportServices and session end, and
        // returns the details unchanged.
        List<BackupSourceConfig> sourceConfigs = config.getSources();
        if (sourceConfigs != null) {
            BackupSourceDetails srcDetails = null;
            Float percentComplete = 0.0f;
            int numberOfSources = sourceConfigs.size();
            int i = 0;
            // Each source runs in turn and failures are caught per source, so one bad source does
            // not stop the remaining ones.
            for (BackupSourceConfig sourceConfig : sourceConfigs) {
                srcDetails = null;
                BackupSource sourceType = sourceConfig.getSourceType();
                try {
                    BackupSupportService supportService = getService(sourceType);
                    // On success the result is appended and the history written after every
                    // source, so progress is visible while the backup runs.
                    srcDetails = supportService.doSourceBackup(sourceConfig, backupOptions, session);
                    if (srcDetails != null) {
                      updateBackupDetails(details, srcDetails);
                      xmlOperationDAO.addOperationToHistory(details);
                    } else {
                        logger.warn(Message.format(RB.getStringResource ("BackupSupportServiceProxyImpl.error.for.backup.fmt"), sourceType));
                    }
                    // When srcDetails is null this dereference throws, which lands in the
                    // Throwable branch and records the source as FATAL.
                    logger.debug("Backup of " + srcDetails.getSourceConfig().getSourceType() + " completed with status " + srcDetails.getStatus());
                } catch (BackupException e) {
                    logger.error(Message.format(RB.getStringResource ("BackupSupportServiceProxyImpl.source.support.service.failed.fmt"),sourceType), e);
                    // The service threw before returning details, so a placeholder built from the
                    // config stands in for the failed source.
                    if (srcDetails == null) {
                        // set the source config
                        srcDetails = new BackupSourceDetails(sourceConfig);
                    }
                    // set status to FAIL, since we have encountered an exception while doing the source backup
                    srcDetails.setStatus(OperationStatus.FAIL);
                    // Failed sources are added directly, not through updateBackupDetails, so they
                    // add nothing to the total size.
                    details.getSourceDetails().add(srcDetails);
                    xmlOperationDAO.addOperationToHistory(details);
                    // Add backup exception into session results
                    if (e.getErrorInfo("operationType") == null){
                        e.setErrorInfo("operationType", "backup");
                    }
                    session.getResult().addException(e);
                } catch (Throwable t) {
                    logger.error(Message.format(RB.getStringResource ("BackupSupportServiceProxyImpl.source.support.service.failed.fmt"),sourceType), t);
                    if (srcDetails == null) {
                        // set the source config
                        srcDetails = new BackupSourceDetails(sourceConfig);
                    }
                    // set status to FATAL, since we have encountered an exception while doing the source backup
                    srcDetails.setStatus(OperationStatus.FATAL);
                    details.getSourceDetails().add(srcDetails);
                    xmlOperationDAO.addOperationToHistory(details);
                    // wrap it an a BackupException
                    BackupException e = new BackupException(Message.format(RB.getStringResource("BackupSupportServiceProxyImpl.error.for.backup.fmt"), sourceType), t, ErrorCodes.ERROR_CODE_UNKNOWN.getErrorCode());
                    // add it to the session
                    if (e.getErrorInfo("operationType") == null) {
                        e.setErrorInfo("operationType", "backup");
                    }
                    session.getResult().addException(e);
                }
                i++;
                // Progress is derived from the count of finished sources, whether each passed or
                // failed. For example, with 3 sources the values are 33.3, 66.7 and 100.
                percentComplete = 100.0f * i / numberOfSources;
                details.setPercentComplete(percentComplete);
                logger.info("Percentage of completion: " + percentComplete + "%");
            }

        // call postSupportServices
        postSupportServices(details, session);

            // A session is only ended here for asynchronous requests; for synchronous ones the
            // caller owns the session lifetime.
            if (backupOptions.isAsynchronous()){
                sessionManager.endSession(session, "Backup", false);
            }
        }
        else {
            logger.error(RB.getStringResource("BackupSupportServiceProxyImpl.source.cofnig.null.txt"));
        }

        return new AsyncResult<BackupDetails>(details);
    }

    /**
     * Rolls the per-source statuses into the overall status, archives the result, and writes the
     * final history entry. Nothing happens when there are no source details.
     */
    private void postSupportServices (OperationDetails details, BackupServiceSession session)  throws BackupException {
        if (details != null && !details.getSourceDetails().isEmpty()) {

            String node = details.getConfig().getVaultLocation();
            String metaStaging = null;

            // iterate the source backupDetails and check the overall status
            for (BackupSourceDetails srcDetails : details.getSourceDetails()) {
                OperationStatus currentStatus = details.getStatus();
                OperationStatus srcStatus = srcDetails.getStatus();
                // A source without a status is counted as FAIL and stored as FAIL, so the history
                // never records a null status.
                if (srcStatus == null ) {
                    srcStatus = OperationStatus.FAIL;
                    srcDetails.setStatus(OperationStatus.FAIL); // default
                }
                // Overall status only moves toward the higher ordinal, so it ends as the worst
                // source status given that the enum is ordered by severity.
                if (srcStatus.ordinal() > currentStatus.ordinal()) {
                    details.setStatus(srcStatus);
                }

                if (details instanceof BackupDetails) {
                    // get source type
                    BackupSource sourceType = srcDetails.getSourceConfig().getSourceType();
                    if (BackupSource.METADATASERVER.equals(sourceType)) {
                        // If several metadata server sources exist, the last one's location is the
                        // one passed to archive.
                        metaStaging = srcDetails.getBackUpLocation();
                    }
                }
            }

            // Only backups are archived here; recovery archives before restoring, in
            // beginSourceRecovery.
            if (details instanceof BackupDetails) {
          // Try to move to central location
        // Group sources by node, so that one node is hit only once.
                    // Do this so, if 3 different metadata server backups are requested for archiving, one node is affected only once
                    logger.debug("Sending archive command");
                    try {
                        // isSessionEnd is true so agent sessions on the nodes end once the archive
                        // succeeds; no further node work follows a backup.
                        boolean archiveResult = archive(details, metaStaging, true, session, false);
                        if(!archiveResult) {
                    /* If Centralized Backup was not copied or archived, then create errorMessage details in
                    BackupDetails and update the status to WARNING only
                    Do not overwrite operation status if it has a higher priority that is "fatal" */
                            details.setErrorMessage("Could not archive backup.");
                            // An archive problem lowers the outcome to at most WARN and never
                            // overrides a worse status such as FAIL or FATAL.
                            if(OperationStatus.WARN.ordinal() > (details.getStatus()).ordinal()) {
                                details.setStatus(OperationStatus.WARN);
                            }
                            logger.warn(RB.getStringResource("BackupSupportServiceProxyImpl.could.not.archive.central.backup.txt"));
                        }
                    } catch (BackupException e) {
            // add the exception
                        details.setErrorMessage("Could not archive backup.");
                        if(OperationStatus.WARN.ordinal() > (details.getStatus()).ordinal()) {
                            details.setStatus(OperationStatus.WARN);
                        }
                        logger.warn(RB.getStringResource("BackupSupportServiceProxyImpl.could.not.archive.central.backup.txt"));
            // An archive exception is recorded but not rethrown, so the backup still completes and
            // its history is written.
            session.getResult().addException(e);
                    }
            }

            // Final write to xml happens here after archive;
            xmlOperationDAO.addOperationToHistory(details);
        }
    }
    /*
     * This method is to store a SourceDetails to BackupDetails
     */
     private void updateBackupDetails(BackupDetails details, BackupSourceDetails srcDetails) {
        if (details != null) {
          details.getSourceDetails().add(srcDetails);
          // Total size is the running sum of successful source sizes.
          long srcBackupSize = srcDetails.getSize();
          long backupSize = details.getSize();
          details.setSize(backupSize + srcBackupSize);
      }
    }

    /*
     * Sending the content to archive method
     * When isSessionEnd is set, once the archive is successful, session will also end on all the nodes involved
     * as there is no more agent activity needed on those nodes
     */
    private boolean archive(OperationDetails operation, String metadataBackupPath, boolean isSessionEnd, BackupServiceSession session, boolean force) throws BackupException{

        boolean archiveResult = true;
        // "up" sends staged files to the vault for a backup; "down" brings them back for a
        // recovery, which uses the name of the original backup as the id.
        String way = "up";
        String backupid = operation.getName();
        if ("Recovery".equals(operation.getType())) {
            way = "down";
            backupid = ((RecoveryDetails)operation).getBackupDetails().getName();
        }

        BackupConfiguration config = operation.getConfig();
    // used a set here to ensure we only add each source node URI once.
    Set<BackupSourceNode> sourceNodes = BackupServiceUtils.getUniqueSourceNodes(config);

        // get the vault location
    String centralVault = config.getVaultLocation();

    // Here we perform an archive operation on each unique source node.
    // Because we want to make sure we try every source node (even if one node is bad),
    // the exception thrown for the first failing source node is recorded and rethrown
    // after an attempt has been made on every source node.
    BackupException ex = null;
    for (BackupSourceNode sourceNode: sourceNodes){
        try {
        // Every node is contacted; a false result from any node makes the overall result false,
        // while a node that throws still lets the loop go on.
        archiveResult = backupServerHelperDAO.archiveAndSessionEnd(sourceNode, session, centralVault, backupid, way, metadataBackupPath, isSessionEnd, force) && archiveResult;
        } catch (BackupException be) {
        if (ex == null) {
            ex = be; // capture the exception for 1st node
        }
        }
    }

    // Only the first node's exception is rethrown; exceptions from later nodes are dropped.
    if (ex != null) {
        throw ex;
    }
    return archiveResult;
    }

    /*
     * This function calls recover method of BackupSupportService.
     */
    @Override
    public Future<RecoveryDetails> beginSourceRecovery(
            RecoveryDetails details, RecoveryOptions recoveryOptions, BackupServiceSession session) throws BackupException {

        logger.debug("Starting support services asynchronously");

        // get list of sources in the backup
        BackupDetails backupDetails = details.getBackupDetails();
        List<BackupSourceDetails> sourceBackups = backupDetails.getSourceDetails();

        String metaStaging = null;

        // This first pass only finds the metadata server staging location so the archive can bring
        // it down before any source is restored.
        for (BackupSourceDetails sourceBackup: sourceBackups){
            // get status
            OperationStatus srcStatus = sourceBackup.getStatus();
            if (srcStatus == null){
                srcStatus = OperationStatus.FAIL;
            }

            BackupSource sourceType = sourceBackup.getSourceConfig().getSourceType();
            // remember where the metadata server backup is located
            if (BackupSource.METADATASERVER.equals(sourceType)){
                metaStaging = sourceBackup.getBackUpLocation();
            }
         }

        // Group sources by node, so that one node is hit only once.
                // Do this so, if 3 different metadata server backups are requested for recovery, files copy from one node is happened only once
        logger.debug("Sending archive command for recovery");
        // A failed download aborts the whole recovery before any source is restored, and the
        // exception is rethrown to the caller.
        try {
            // force the archive when the recovery options request it
            boolean archiveResult = archive(details, metaStaging, false, session, recoveryOptions.isForced());
            if(!archiveResult) {
                logger.warn(RB.getStringResource("BackupSupportServiceProxyImpl.could.not.archive.central.backup.txt"));
            }
            } catch (BackupException e) {
                logger.error(RB.getStringResource("BackupSupportServiceProxyImpl.could.not.archive.central.backup.txt"));
                throw e;
            }

        String backupName = details.getName();
        // This check comes after sourceBackups has already been iterated, so a null list has
        // failed earlier with a NullPointerException.
        if (sourceBackups != null) {
            BackupSourceDetails sourceRecovery = null;
            int numberOfSources = sourceBackups.size();
            Float percentComplete = 0.0f;
            int i = 0;
            for (BackupSourceDetails sourceBackup: sourceBackups){
                sourceRecovery = null;
                BackupSource sourceType = sourceBackup.getSourceConfig().getSourceType();
                try {
                    // get status
                    OperationStatus backupStatus = sourceBackup.getStatus();
                    // only process recovery of successful components in a partially failed backup
                    if (!OperationStatus.SUCCESS.equals(backupStatus) && !OperationStatus.WARN.equals(backupStatus)) {
                        logger.info("Skipping recovery of " + sourceType + " on host " +
                                               sourceBackup.getSourceConfig().getBackupSourceNode() + " because the backup was failed");
                        sourceRecovery = new BackupSourceDetails(sourceBackup);
                        sourceRecovery.setStatus(OperationStatus.FAIL);
                    } else {
                        BackupSupportService supportService = getService(sourceType);
                        // The recovery service receives the backup's name, not the recovery's
                        // name.
                        sourceRecovery = supportService.doSourceRecovery(backupDetails.getName(), recoveryOptions, sourceBackup, session);
                    }

                    if (sourceRecovery != null) {
                        updateRecoveryDetails(details, sourceRecovery);
                        xmlOperationDAO.addOperationToHistory(details);
                        logger.debug("Recovery of " + sourceRecovery.getSourceConfig().getSourceType() + " completed with status " + sourceRecovery.getStatus());
                    }
                }
                catch(BackupException e){
                    logger.error(Message.format(RB.getStringResource ("BackupSupportServiceProxyImpl.source.support.service.failed.fmt"),sourceType), e);
                    if (sourceRecovery == null) {
                        sourceRecovery = new BackupSourceDetails(sourceBackup);
                    }
                    sourceRecovery.setStatus(OperationStatus.FAIL);
                    details.getSourceDetails().add(sourceRecovery);
                    xmlOperationDAO.addOperationToHistory(details);
                    // Add backup exception into session results
                    if (e.getErrorInfo("operationType") == null){
                        e.setErrorInfo("operationType", "recover");
                    }
                    session.getResult().addException(e);
                } catch (Throwable t) {
                    logger.error(Message.format(RB.getStringResource ("BackupSupportServiceProxyImpl.source.support.service.failed.fmt"),sourceType), t);
                    if (sourceRecovery == null) {
                        sourceRecovery = new BackupSourceDetails(sourceBackup);
                    }
                    sourceRecovery.setStatus(OperationStatus.FATAL);
                    details.getSourceDetails().add(sourceRecovery);
                    xmlOperationDAO.addOperationToHistory(details);
                    // wrap it an a BackupException
                    BackupException e = new BackupException(Message.format(RB.getStringResource("BackupSupportServiceProxyImpl.source.support.service.failed.fmt"), sourceType), t, ErrorCodes.ERROR_CODE_UNKNOWN.getErrorCode());
                    // add it to the session
                    if (e.getErrorInfo("operationType") == null) {
                        e.setErrorInfo("operationType", "recover");
                    }
                    session.getResult().addException(e);
                }
                i++;
                // Progress counts restored, skipped and failed sources alike; 4 sources give 25,
                // 50, 75 and 100.
                percentComplete = 100.0f * i / numberOfSources;
                details.setPercentComplete(percentComplete);
                logger.info("Percentage of completion: " + percentComplete + "%");
            }

        // call postSupportServices
        postSupportServices(details, session);

        } else {
            logger.error(RB.getStringResource("BackupSupportServiceProxyImpl.recovery.error.nullbackup.txt"));
        }

        return new AsyncResult<RecoveryDetails>(details);
    }

    private void updateRecoveryDetails(RecoveryDetails recoveryDetails, BackupSourceDetails srcDetails) {
        recoveryDetails.getSourceDetails().add(srcDetails);
    }

}
