/*
 * Holds the workspace path, drop zone, script and executable names, and file separator for a
 * backup server on one host and config directory. These values are derived once from a
 * BackupSourceNode and cached in a static map. Instances come only from the synchronized
 * getInstance overloads. These construct the context on the first request for a key and return the
 * cached object on every later request. The three-argument form also records the requested source
 * type. Because cached entries are never replaced, later changes to the node or configuration for
 * an existing key are not picked up.
 */
package com.ralnoro.svcs.backup.dao;

import com.ralnoro.svcs.backup.client.BackupSourceConfig;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.common.definitions.BackupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Represents the remote backup server configuration
 */
public class BackupServerContext {
    private static final Logger logger = Logger.getLogger(BackupServerContext.class);
    
    /**
     * Cache shared by all callers, keyed by "host|configDir". For example, "h1|/opt/cfg" always
     * maps to one context. It is a plain HashMap guarded by the class lock in getInstance.
     */
    private static Map<String,BackupServerContext> instances = new HashMap<String,BackupServerContext>();
    
    private BackupServerContext() {
    } 
    
    /**
     * Paths are joined with "/" whatever the OS. For example, configDirPath "/opt/cfg" with
     * workspace "Backup" gives "/opt/cfg/Backup" and drop zone "/opt/cfg/Backup/dropzone".
     */
    private BackupServerContext(BackupSourceNode backupSourceNode, OMRDeploymentBackupConfiguration backupConfiguration) {
        this.sourceNode = backupSourceNode;
        String osType = this.sourceNode.getOsType();
        
        String configDirPath = backupSourceNode.getConfigDirPath();
        
        try{
        	// Any exception while reading the workspace name falls back to "Backup", the same
        	// value the field initializer already set.
        	this.backupServerWorkspaceDirName = backupConfiguration.getBackupWorkspaceDirName();
        }catch(Exception e){
        	backupServerWorkspaceDirName = "Backup";
        }
        
        this.backupServerPath = configDirPath + "/" + this.backupServerWorkspaceDirName;
        this.serverDropZone = this.backupServerPath + "/" + "dropzone";
        
        // The OS family picks the script name, the executable name and the separator. The Windows
        // separator literal is two backslash characters, which as a regular expression matches a
        // single backslash.
        String osFamily = OSUtils.getOSFamily(osType);
        if (osFamily.equalsIgnoreCase("Windows")) {            
            this.levBackupExe = "BackupServer.bat";
            this.sashomeBackupExe = "BackupServer.exe";
            this.fileSeparator = "\\\\";
        }
        else if (osFamily.equalsIgnoreCase("Unix")) {            
            this.levBackupExe = "BackupServer.sh";
            this.sashomeBackupExe = "BackupServer";
            this.fileSeparator = "/";
        }
        else if (osFamily.equalsIgnoreCase("MVS") || osFamily.equalsIgnoreCase("ZOS")) {
            this.levBackupExe = "BackupServer.sh";
            this.sashomeBackupExe = "BackupServer.rexx";
            this.fileSeparator = "/";
        }
        else {
            // Any family not matched above gets the Unix names.
            this.levBackupExe = "BackupServer.sh";
            this.sashomeBackupExe = "BackupServer";
            this.fileSeparator = "/";
        }      
        
        logger.debug("Backup Server exe name: "+this.sashomeBackupExe+". Backup Server script name: "+this.levBackupExe);
    }
    
    /**
     * Being static synchronized, this holds the class lock while reading and filling the HashMap
     * and while adding to the instance's source-type set. The type is added even to an existing
     * instance, and the set ignores duplicates.
     */
    public static synchronized BackupServerContext getInstance(OMRDeploymentBackupConfiguration backupConfiguration, BackupSourceNode backupSourceNode, BackupSourceConfig.BackupSource sourceType) throws BackupException {

    	String hostName = backupSourceNode.getHostName();
    	String hostAndConfigDir = hostName+"|"+backupSourceNode.getConfigDirPath();
    	if (! instances.containsKey(hostAndConfigDir) )
    	{
    		BackupServerContext newInstance = new BackupServerContext(backupSourceNode, backupConfiguration);
    		instances.put(hostAndConfigDir, newInstance);
    	}
    	BackupServerContext instance = instances.get(hostAndConfigDir);
    	instance.supportedSourceTypes.add(sourceType);

		return instance;
    }
    
    /**
     * Same caching as the three-argument form, but no source type is recorded.
     */
    public static synchronized BackupServerContext getInstance(OMRDeploymentBackupConfiguration backupConfiguration, BackupSourceNode backupSourceNode) throws BackupException {
    	String hostName = backupSourceNode.getHostName();
    	String hostAndConfigDir = hostName+"|"+backupSourceNode.getConfigDirPath();
    	if (! instances.containsKey(hostAndConfigDir) )
    	{
    		BackupServerContext newInstance = new BackupServerContext(backupSourceNode, backupConfiguration);
    		instances.put(hostAndConfigDir, newInstance);
    	}
    	return instances.get(hostAndConfigDir);
    }
    
    private String backupServerWorkspaceDirName = "Backup";
    private String backupServerPath;
    private BackupSourceNode sourceNode;
    private Set<BackupSourceConfig.BackupSource> supportedSourceTypes = new HashSet<BackupSourceConfig.BackupSource>();
    private String configFileLocation;
    private String historyFileLocation;
    private String levBackupExe;
    private String sashomeBackupExe;
    private String fileSeparator;
    private String serverDropZone;
    
    public String getBackupServerPath() {
        return backupServerPath;
    }

    /**
     * Returns the live set, so callers see types added by later getInstance calls.
     */
    public Set<BackupSourceConfig.BackupSource> getSupportedSourceTypes() {
        return supportedSourceTypes;
    }

    public String getConfigFileLocation() {
        return configFileLocation;
    }

    public String getHistoryFileLocation() {
        return historyFileLocation;
    }
    
    public boolean isMidTier(){
        return sourceNode.isMidTier();
    }
    
    /**
     * Returns the script name (.bat or .sh), whereas getSashomeBackupExe returns the executable
     * name.
     */
    public String getBackupServerExecutableName(){
        return this.levBackupExe;
    }
    
    public String getFileSeparator() {
        return fileSeparator;
    }
 
    public String getSashomeBackupExe() {
        return sashomeBackupExe;
    }

    /**
     * The instance is shared through the cache, so this change is visible to every caller using
     * the same host and config directory.
     */
    public void setSashomeBackupExe(String sashomeBackupExe) {
        this.sashomeBackupExe = sashomeBackupExe;
    }

    public String getBackupDropZone(){
        
        return this.serverDropZone;
    }
}
