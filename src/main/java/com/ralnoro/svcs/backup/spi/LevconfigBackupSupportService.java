/*
 * Backs up and recovers a configuration directory by building option maps (-configdir,
 * -sourcedirs, -backupid) and handing them to helperDAO's backup and recover calls.
 * getContentDetails works in a fixed order: getContentFilestempLocation pulls the remote
 * packagedFiles folder into a local temp directory, getCMUContentDetails parses each
 * PackagedFiles*.xml found there, and prepareContentDetails fills a map from directory path to
 * file names. Both autowired fields are set by Spring and shared by every call. Any failure that
 * is not already a BackupException is wrapped in one with this class's error codes.
 */
package com.ralnoro.svcs.backup.spi;

import com.ralnoro.solstice.platform.core.access.IResults;
import com.ralnoro.svcs.backup.client.BackupOptions;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceConfig;
import com.ralnoro.svcs.backup.client.BackupSourceDetails;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.client.RecoveryOptions;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.svcs.backup.dao.BackupServerContext;
import com.ralnoro.svcs.backup.dao.BackupServerHelperDAO;
import com.ralnoro.svcs.backup.dao.BackupServiceUtils;
import com.ralnoro.svcs.backup.dao.DeploymentAgentClient;
import com.ralnoro.svcs.backup.dao.OMRDeploymentBackupConfiguration;
import com.ralnoro.text.Message;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Service which uses the BackupServerHelperDAO to perform SAS config dir backup and recovery.
 */
@Service("CONFIGDIR")
public class LevconfigBackupSupportService implements BackupSupportService {
    private static final Logger logger = Logger.getLogger(LevconfigBackupSupportService.class);

    /**
     * Supplies the shared vault location and is passed to BackupServerContext to resolve the
     * backup server path in getContentDetails.
     */
    @Autowired
    @Qualifier("DeploymentBackupConfiguration")
    private OMRDeploymentBackupConfiguration backupConfiguration;

    /**
     * Runs the actual backup and recovery commands; each call gets the option map and the error
     * code to use on failure.
     */
    @Autowired
    @Qualifier("BackupServerHelperDAO")
    BackupServerHelperDAO helperDAO;

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.svcs.backup.spi.BackupSupportService#doSourceBackup(com.ralnoro.svcs.backup.client.BackupSourceConfig, com.ralnoro.svcs.backup.client.BackupOptions,
     * com.ralnoro.svcs.backup.client.BackupServiceSession)
     */
    @Override
    public BackupSourceDetails doSourceBackup(BackupSourceConfig srcConfig, BackupOptions backupOptions,
            BackupServiceSession session) throws BackupException {

        BackupSourceDetails srcBackupDetails = null;

        try {

            logger.info(RB.getStringResource("LevconfigBackupSupportService.starting.levconfig.backup.txt"));
            // A LinkedHashMap keeps insertion order, so -configdir comes before -sourcedirs when
            // the helper walks the map.
            Map<String, String> optionalProps = new LinkedHashMap<String, String>();

            String configDir = srcConfig.getBackupSourceNode().getConfigDirPath();

            // A path with a space is wrapped in double quotes so it travels as one quoted value,
            // e.g. /opt/my cfg becomes "/opt/my cfg"; a path without spaces is passed unchanged.
            if (configDir.contains(" ")) {
                configDir = "\"" + configDir + "\"";
            }

            optionalProps.put("-configdir", configDir);

            Properties properties = srcConfig.getProperties();
            // Joins the source config properties into one ",,"-separated list; empty properties
            // give an empty -sourcedirs value.
            String sourceDir = createSourceDirString(properties);
            optionalProps.put("-sourcedirs", sourceDir);

            srcBackupDetails = helperDAO.backup(srcConfig, session, optionalProps,
                    BackupErrorConstants.ErrorCodes.ERROR_CODE_CONFIGDIR_BACKUP_FAILED);
            logger.info(RB.getStringResource("LevconfigBackupSupportService.levconfig.backup.completed.txt"));
        } catch (BackupException e) {
            throw e;
        } catch (Exception e) {
            throw new BackupException(e, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONFIGDIR_BACKUP_FAILED.getErrorCode());
        }

        return srcBackupDetails;
    }

    @Override
    public Map<String, List<String>> getContentDetails(BackupSourceConfig sourceConfig, String operationName,
            BackupServiceSession session) throws BackupException {
        Map<String, List<String>> contentDetails = null;
        try {
            // Only used to decide whether to log the central-vault warning; the paths built below
            // always point at the local vault.
            String centralVault = backupConfiguration.getSharedVaultLocation();
            BackupSourceConfig.BackupSource sourceType = sourceConfig.getSourceType();
            BackupSourceNode sourceNode = sourceConfig.getBackupSourceNode();

            String hostName = sourceNode.getHostName();
            // The context resolves the backup server path for this node and source type, which is
            // the root of the vault path built in getContentFilestempLocation.
            BackupServerContext context = BackupServerContext.getInstance(backupConfiguration, sourceNode, sourceType);
            String backupServerPath = context.getBackupServerPath();
            String sourceDetailsLoc = getContentFilestempLocation(backupServerPath, hostName, operationName,
                    sourceType, centralVault);
            // A fresh map per call; if the temp folder is missing or has no PackagedFiles xml
            // files, an empty map is returned.
            contentDetails = new HashMap<String, List<String>>();
            getCMUContentDetails(contentDetails, sourceDetailsLoc);
        } catch (BackupException e) {
            throw e;
        } catch (Exception e) {
            throw new BackupException(
                    "Error encountered while trying to fetch levconfig content details. ",
                    e, BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONTENT_DETAILS_FAILED.getErrorCode());
        }
        return contentDetails;
    }

    /**
     * Pulls the packaged files folder of the operation from the source host into the local temp directory.
     * 
     * @return the local path the folder was copied to
     * @throws BackupException if the temp directory path cannot be resolved
     */
    private String getContentFilestempLocation(String backupServerPath, String hostName, String operationName,
            BackupSourceConfig.BackupSource sourceType, String centralVault) throws BackupException {
        String tempcontentDetailsPath = null;
        String contentDetailsPath = null;
        try {
            File tempDir = BackupServiceUtils.getTempDir();
            // Remote layout is <backupServerPath>/Vault/<operationName>/<source type
            // param>/packagedFiles; e.g. "/b", operation "op1" and param "X" give
            // "/b/Vault/op1/X/packagedFiles" on a "/" separator system.
            String vaultBaselocation = backupServerPath + "/" + "Vault";
            // With a central vault configured, the contents are no longer in the local vault, so
            // the pull below may find nothing; only a warning is logged.
            if (centralVault != null && !centralVault.equals("")) {
                logger.warn("Central vault has configured. Hence the contents are moved to central vault from local vault. "
                        + "To check the backup contents in this case, please copy the <centralVaule>/<sessionid>/<tier@host>/levconfig "
                        + "directory to the <localvault>/<sessionid> location."); 
            }
            contentDetailsPath = vaultBaselocation + "/" + operationName + "/"
                    + BackupServerHelperDAO.BackupServerCommandConstants.SOURCE_TYPE_PARAMS.get(sourceType.toString()) + File.separator
                    + "packagedFiles";
            // The local copy mirrors the same operation and source type subpath under the
            // canonical temp directory, so each operation gets its own folder.
            tempcontentDetailsPath = tempDir.getCanonicalPath() + File.separator + operationName + "/"
                    + BackupServerHelperDAO.BackupServerCommandConstants.SOURCE_TYPE_PARAMS.get(sourceType.toString()) + File.separator
                    + "packagedFiles";
            String paramsGetResult[] = { "pullFolder", hostName, contentDetailsPath, tempcontentDetailsPath };

            logger.debug("Trying to copy " + contentDetailsPath);
            // Asks the deployment agent on hostName to copy the remote folder to the local temp
            // path; the same argument array is passed as both parameters.
            IResults copyResult = DeploymentAgentClient.handleArgLine(paramsGetResult, paramsGetResult);
            // A failed copy is only logged, not thrown; the temp path is still returned and the
            // caller parses whatever is there, possibly nothing.
            if (copyResult.getStatus() != 0) {
                logger.error(Message.format(
                        RB.getStringResource("LevconfigBackupSupportService.error.copying.packaged.folder.fmt"),
                        contentDetailsPath, hostName));
            }
        } catch (IOException e) {
            // An IOException, such as one from resolving the canonical temp path, is logged and
            // rethrown with the content-details error code.
            logger.error(Message.format(
                    RB.getStringResource("LevconfigBackupSupportService.error.copying.packaged.folder.fmt"),
                    contentDetailsPath, hostName));
            throw new BackupException(Message.format(
                    RB.getStringResource("LevconfigBackupSupportService.error.copying.packaged.folder.fmt"),
                    contentDetailsPath, hostName), e, BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONTENT_DETAILS_FAILED.getErrorCode());

        }
        return tempcontentDetailsPath;
    }

    /**
     * For each PackagedFiles element, the key is the parent of the grandparent's Path attribute
     * joined with the parent's RelativePath; e.g. Path "/cfg/Lev1" and RelativePath "Web" give
     * "/cfg/Web" mapped to the comma-split List attribute.
     */
    private void prepareContentDetails(Document doc, Map<String, List<String>> contentDetails) {

        NodeList allPkgdFiles = doc.getElementsByTagName("PackagedFiles");

        if (allPkgdFiles != null) {
            for (int i = 0; i < allPkgdFiles.getLength(); i++) {
                Node pkgdFiles = allPkgdFiles.item(i);
                String[] files = getAttributeValue(pkgdFiles, "List").split(",");
                // List="" splits into one empty string, which is skipped so no directory is
                // recorded with an empty name.
                if (files != null && files.length > 0 && (files.length != 1 || !files[0].equals(""))) {
                    // Arrays.asList gives a fixed-size list backed by the split array.
                    List<String> filesList = Arrays.asList(files);
                    Node subDir = pkgdFiles.getParentNode();
                    String subDirNameRelativePath = getAttributeValue(subDir, "RelativePath");

                    Node Dir = subDir.getParentNode();
                    String dirPath = getAttributeValue(Dir, "Path");

                    File tmpDir = new File(dirPath);
                    dirPath = tmpDir.getParent();
                    String fullPath = dirPath + File.separator + subDirNameRelativePath;
                    List<String> dirs = contentDetails.get(fullPath);
                    if (dirs == null) {
                        dirs = new ArrayList<String>();
                    }

                    // Only the first list seen for a path is kept; later PackagedFiles entries, in
                    // this or a later parsed file, for the same path are ignored rather than
                    // merged.
                    if (fullPath != null && !contentDetails.containsKey(fullPath) && filesList != null
                            && filesList.size() > 0) {
                     contentDetails.put(fullPath, filesList);
                    }
                }
            }
        }
    }

    /**
     * Parses every file in sourceDetailsLoc whose name starts with PackagedFiles and whose
     * extension is xml in any case, adding to the shared map through prepareContentDetails.
     */
    private void getCMUContentDetails(Map<String, List<String>> contentDetails, String sourceDetailsLoc) throws BackupException {
        File sourceDetailsDir = new File(sourceDetailsLoc);
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.startsWith("PackagedFiles")) {
                    return true;
                }
                return false;
            }
        };

        logger.debug("list of files:" + sourceDetailsDir.list());
        File[] CMUPackagaedFiles = sourceDetailsDir.listFiles(filter);
        // listFiles returns null when the directory does not exist or cannot be read, in which
        // case nothing is added.
        if (CMUPackagaedFiles != null) {
            // File order from listFiles is not fixed, and with first-wins keys in
            // prepareContentDetails it decides which list a duplicate path gets.
            for (File CMUPackagaedFile : CMUPackagaedFiles) {
                try {
                    String ext = FilenameUtils.getExtension(CMUPackagaedFile.getCanonicalPath());
                    if ("xml".equalsIgnoreCase(ext)) {
                        Document mainDoc = null;

                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = null;
                        try {
                            // the files come from a remote host, so external entities are not resolved
                            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            dbf.setExpandEntityReferences(false);
                            db = dbf.newDocumentBuilder();
                            logger.info("Writing History to " + CMUPackagaedFile.getCanonicalPath());
                            // Any I/O, parser setup or XML error stops the loop with a
                            // BackupException, so files after the failing one are not read.
                            mainDoc = db.parse(CMUPackagaedFile);
                            prepareContentDetails(mainDoc, contentDetails);
                        } catch (IOException e) {
                            logger.error("Exception getting path of content file " + CMUPackagaedFile.getName(), e);
                            throw new BackupException("Error encountered while trying to fetch levconfig backup contents.", e, BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONTENT_DETAILS_FAILED.getErrorCode());
                        } catch (ParserConfigurationException e3) {
                            logger.error(e3);
                            throw new BackupException("Error encountered while trying to fetc;h levconfig backup contents.", e3, BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONTENT_DETAILS_FAILED.getErrorCode());
                        } catch (SAXException e) {
                            logger.error(e);
                            throw new BackupException("Error encountered while trying to fetch levconfig backup contents.", e, BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONTENT_DETAILS_FAILED.getErrorCode());
                        }
                    }
                } catch (IOException e) {
                    logger.error("Exception getting path of content file " + CMUPackagaedFile.getName(), e);
                    throw new BackupException("Error encountered while trying to fetch levconfig backup contents.", e, BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONTENT_DETAILS_FAILED.getErrorCode());
                }
            }
        }
    }

    /**
     * Returns null when the node has no attribute map (non-element nodes) or lacks the named
     * attribute.
     */
    private String getAttributeValue(Node node, String attrName) {
        String textVal = null;
        NamedNodeMap attrs = node.getAttributes();
        if (attrs != null && attrs.getNamedItem(attrName) != null) {
            textVal = attrs.getNamedItem(attrName).getNodeValue();
        }
        return textVal;
    }

    /**
     * Each "SERVERCONTEXT:" entry adds its Data and SASEnvironment subfolders, with ",," between
     * items. For example, dir "/c" gives "/c/Data,,/c/SASEnvironment". Other entries are appended
     * as they are, also with ",," between items, and the order follows the Properties key iteration.
     */
    private String createSourceDirString(Properties properties) {
        StringBuffer contextString = new StringBuffer();
        // Properties key iteration follows hash order, not the order the entries were loaded.
        Iterator itr = properties.keySet().iterator();
        while (itr.hasNext()) {
            String key = (String) itr.next();
            String dir = properties.getProperty(key);
            if (key.startsWith("SERVERCONTEXT:")) {
                logger.debug("Context Name = " + key + ", Context Dir = " + dir);
                // The separator is added only before items after the first, so the string never
                // starts with ",,".
                if (contextString.length() > 0) {
                    contextString.append(",,");
                }
                contextString.append(dir + "/Data" + ",," + dir + "/SASEnvironment");
            } else {
                if (contextString.length() > 0) {
                    contextString.append(",,");
                }
                // Non-context entries contribute their value alone, with no Data or SASEnvironment
                // suffix.
                contextString.append(dir);
            }
        }

        return contextString.toString();
    }

    @Override
    public BackupSourceDetails doSourceRecovery(String backupId, RecoveryOptions recoveryOptions,
            BackupSourceDetails sourceBackup, BackupServiceSession session) throws BackupException {
        BackupSourceDetails sourceRecovery = null;
        try {

            logger.info(RB.getStringResource("LevconfigBackupSupportService.starting.levconfig.recovery.txt"));
            // The config dir comes from the config stored with the earlier backup, not from a
            // fresh config.
            BackupSourceConfig srcConfig = sourceBackup.getSourceConfig();
            Map<String, String> optionalProps = new LinkedHashMap<String, String>();
            String configDir = srcConfig.getBackupSourceNode().getConfigDirPath();

            // Same quoting as the backup path: a config dir with a space is wrapped in double
            // quotes.
            if (configDir.contains(" ")) {
                configDir = "\"" + configDir + "\"";
            }
            optionalProps.put("-configdir", configDir);
            // The backup id tells the helper which backup to restore from.
            optionalProps.put("-backupid", backupId);

            sourceRecovery = helperDAO.recover(sourceBackup, session, optionalProps,
                    BackupErrorConstants.ErrorCodes.ERROR_CODE_CONFIGDIR_RECOVERY_FAILED);
            logger.info(RB.getStringResource("LevconfigBackupSupportService.levconfig.recovery.completed.txt"));
        } catch (BackupException e) {
            throw e;
        } catch (Exception e) {
            throw new BackupException(e, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONFIGDIR_RECOVERY_FAILED.getErrorCode());
        }

        return sourceRecovery;
    }

}
