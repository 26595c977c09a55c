/*
 * Base class for backup support services that copies a source's backup log file from the backup
 * server into local temporary storage. getContentDetails builds a BackupServerContext from the
 * injected configuration, the source node and the source type, and takes the backup server path
 * from it. It passes that path, the node's host name and the operation name to the private pull
 * helper. The helper's local path is stored in the protected sourceDetailsLoc field, where
 * subclasses can read it after the call. The map returned is a new, empty HashMap, and an
 * IOException from the helper becomes a BackupException carrying the get-content-details error
 * code.
 */
package com.ralnoro.svcs.backup.spi;

import com.ralnoro.solstice.platform.core.access.IResults;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceConfig;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.svcs.backup.dao.BackupServerContext;
import com.ralnoro.svcs.backup.dao.BackupServiceUtils;
import com.ralnoro.svcs.backup.dao.ConstantsMapper;
import com.ralnoro.svcs.backup.dao.DeploymentAgentClient;
import com.ralnoro.svcs.backup.dao.OMRDeploymentBackupConfiguration;
import com.ralnoro.text.Message;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class AbstractBackupSupportService implements
        BackupSupportService {
    
    private static final Logger logger = Logger.getLogger(AbstractBackupSupportService.class);
    @Autowired
    @Qualifier("DeploymentBackupConfiguration")
    private OMRDeploymentBackupConfiguration backupConfiguration;
    /**
     * Holds the local path of the most recently pulled log file. Each getContentDetails call
     * overwrites it, and it stays null until the first call.
     */
    protected String                         sourceDetailsLoc;
    
    @Override
    public Map<String, List<String>>  getContentDetails(BackupSourceConfig sourceConfig, String operationName, BackupServiceSession session)
            throws BackupException {
        Map<String, List<String>> contentDetails = null;
        String backupServerPath = null;
        
        BackupSourceConfig.BackupSource sourceType = sourceConfig.getSourceType();
        BackupSourceNode sourceNode = sourceConfig.getBackupSourceNode();
        
        String hostName = sourceNode.getHostName();
        BackupServerContext context = BackupServerContext.getInstance(
                backupConfiguration, sourceNode, sourceType);
        backupServerPath = context.getBackupServerPath();
        try {
            // Pull the source's log file from the backup server into a local temp location
            sourceDetailsLoc = getContentFilestempLocation(backupServerPath,hostName,operationName, sourceType);
            
            contentDetails = new HashMap<String, List<String>>();
        } catch (IOException ex) {
            logger.error(ex.getMessage());
            throw new BackupException(ex,BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONTENT_DETAILS_FAILED.getErrorCode());
        }
        return contentDetails;
    }
    
    /**
     * The caller passes its operationName as sessionId, so the same value names a directory both
     * on the backup server and locally.
     */
    private String getContentFilestempLocation(String backupServerPath, String hostName, String sessionId, BackupSourceConfig.BackupSource sourceType)throws IOException {
        File tempDir = BackupServiceUtils.getTempDir();
        String strBkupServerDirs = null, tempPath=null;
        // For backup server path /srv, operation op1 and mapped type name M, the remote path is
        // /srv/Logs/op1/backup/M/M.log.
        strBkupServerDirs =backupServerPath+"/"+"Logs"+"/"+sessionId+"/"+"backup"+"/"+ConstantsMapper.getReadablecmdParams(sourceType.name())+"/"+ConstantsMapper.getReadablecmdParams(sourceType.name())+".log";
        
        // The local copy goes under the temp directory's canonical path at op1/M/, named M
        // followed by a Math.random() double and .log (for example M0.42.log), so repeated pulls
        // get distinct file names. getCanonicalPath can throw the IOException that the caller
        // converts.
        tempPath=tempDir.getCanonicalPath() + File.separator + sessionId+File.separator+ConstantsMapper.getReadablecmdParams(sourceType.name())+ File.separator + ConstantsMapper.getReadablecmdParams(sourceType.name())+Math.random()+".log";
      
        String[] paramsGetResult = {"pullFile", hostName, strBkupServerDirs, tempPath };
        try {
            logger.debug("Trying to copy " + strBkupServerDirs);
            IResults copyResult;
            copyResult = DeploymentAgentClient.handleArgLine(paramsGetResult,paramsGetResult);
            // A non-zero status and any Throwable are only logged. tempPath is returned either
            // way, so the file may not exist at that path.
            if (copyResult.getStatus() != 0) 
            {
                logger.error(Message.format(
                "Error copying packaged contents folder from {0}",
                        strBkupServerDirs));
            }
        } catch (Throwable t) 
        {
            logger.error(Message.format("Error copying packaged folder {0} from {1}",strBkupServerDirs,hostName));
        }
        return tempPath;
    }
}
