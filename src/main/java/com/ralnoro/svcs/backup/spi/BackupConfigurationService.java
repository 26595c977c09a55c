/*
 * Spring service that reads and writes backup settings held by the backup server component and by
 * the XML store. getConfiguration builds the shared settings through getBaseConfiguration. It then
 * pairs every source node with every BackupSource type and asks a per-type
 * OMRBackupSourceSupportService bean for that pair's properties. The bean is looked up by the name
 * "OMR" plus the type, with "OMRDefault" as the fallback. The result is persisted to
 * XMLOperationDAO only when every unique source node already has the backup server configured.
 * reloadConfiguration refreshes the shared values first and then the source nodes and per-type
 * configs, while configureBackupServer appends each newly configured host to a comma-separated
 * property.
 */
package com.ralnoro.svcs.backup.spi;

import com.ralnoro.svcs.backup.client.BackupConfiguration;
import com.ralnoro.svcs.backup.client.BackupSchedule;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceConfig;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.client.DirectoryDetails;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.svcs.backup.dao.BackupServerHelperDAO;
import com.ralnoro.svcs.backup.dao.BackupServiceUtils;
import com.ralnoro.svcs.backup.dao.OMRBackupSourceSupportService;
import com.ralnoro.svcs.backup.dao.OMRDeploymentBackupConfiguration;
import com.ralnoro.svcs.backup.dao.XMLOperationDAO;
import com.ralnoro.text.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class BackupConfigurationService
{
	private static final Logger logger = Logger.getLogger(BackupConfigurationService.class);

	/**
	 * Used to look up source-specific support beans by name at call time.
	 */
	@Autowired
	ApplicationContext applicationContext;

	@Autowired
    @Qualifier("XMLOperationDAO")
    private XMLOperationDAO XMLOperationDAO;
	
    //Class for interacting with backup server component
    @Autowired
    @Qualifier("DeploymentBackupConfiguration")
    private OMRDeploymentBackupConfiguration backupConfigComponent;
    
    /**
     * Performs the configure and reConfigure calls against source machines.
     */
    @Autowired
    private BackupServerHelperDAO backupServer;
    
    /**
     * Supplies a mock session when getSourceConfigurations is given an empty one.
     */
    @Autowired
    SessionManager sessionManager;
    
    // returns the shared configuration together with the source configurations.
    public BackupConfiguration getConfiguration(BackupServiceSession<?> session) throws BackupException
    {
        logger.info(RB.getStringResource("BackupConfigurationService.reading.backupconfig.txt"));
         BackupConfiguration backupConfig = null; 
        try
        {
           //Retrieve config from server component
            backupConfig = getBaseConfiguration();
            // Source configs are built after the shared values and replace any sources held by the
            // base object.
            List<BackupSourceConfig> sourceConfigs = getSourceConfigurations(session);
            backupConfig.setSources(sourceConfigs);
            
            if (backupConfig != null)
            {
            //Store the configuration only once the backup server is configured on every source node.
                BackupSourceNode[] lstBackupSourceNodes = BackupServiceUtils.getUniqueSourceNodes(backupConfig).toArray(new BackupSourceNode[0]);
                // With no source nodes, the config is returned without being stored.
                if (!BackupServiceUtils.isEmpty(lstBackupSourceNodes))
                {
                    boolean isBackupServerConfigured = true;
                    // A single unconfigured node is enough to skip storage, and the break stops
                    // querying the remaining nodes.
                    for (BackupSourceNode sourceNode : lstBackupSourceNodes)//sourcee machines
                    {
                        if (!backupConfigComponent.isBackupServerAlreadyConfigured(sourceNode))
                        {
                            isBackupServerConfigured = false;
                            break;
                        }
                    }
                    if (isBackupServerConfigured)
                        XMLOperationDAO.setConfig(backupConfig);
                    else
                        logger.debug("Backup Server is not yet configured on all tiers. Hence not storing configuration information in BackupConfiguration.xml");
                }
            }
            logger.info(RB.getStringResource("BackupConfigurationService.read.backupconfig.txt"));
            return backupConfig;
            
        }
        catch (BackupException e)
        {
            // An operationType already set by a deeper call is kept; only untagged exceptions are
            // marked getconfig.
            if(e.getErrorInfo("operationType") == null){
                e.setErrorInfo("operationType","getconfig");
            }
            throw e;
        }
        catch (Throwable t)
        {
            // Any other failure, including runtime errors, is wrapped with the get-config error
            // code, so callers only ever see BackupException.
            BackupException e = new BackupException(t,BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONFIG_ERROR.getErrorCode());
            e.setErrorInfo("operationType","getconfig");
            throw e;
        }
    }
    /**
     * Updates the given config in place rather than building a new one. Only BackupException is
     * caught here, so runtime failures pass through without an operationType tag.
     */
    public void reloadConfiguration(BackupConfiguration config) throws BackupException
    {
        logger.info("Reloading configuration");
        try
        {
            //Reload shared config first, then the source specific configurations.
            reloadSharedConfiguration(config);
            
            reloadSourceConfiguration(config);
        }
        catch (BackupException e)
        {
            if(e.getErrorInfo("operationType") == null){
                e.setErrorInfo("operationType","getconfig");
            }
            throw e;
        }
    }
    
    private void reloadSourceConfiguration(BackupConfiguration config)
    throws BackupException
    {
        List<BackupSourceConfig> sourceConfigs = config.getSources();
        // The component's node list is reloaded before any per-type support service receives its
        // source config.
        List<BackupSourceNode> uniqueSourceNodes = BackupServiceUtils.getAllSourceNodes(config);
        backupConfigComponent.reloadSourceNodes(uniqueSourceNodes);
        for (BackupSourceConfig sourceConfig : sourceConfigs)
        {            
            // Each source config is reloaded only by the support service matching its own type.
            reloadSourceConfigurationProperties(sourceConfig.getSourceType(), sourceConfig);
            
        }
    }

    private void reloadSourceConfigurationProperties(BackupSourceConfig.BackupSource sourceType,BackupSourceConfig sourceConfig) throws BackupException
    {
        // Each source config goes to the bean for its own type, or to OMRDefault when no
        // type-specific bean exists.
        OMRBackupSourceSupportService omrSupportService = getOMRSupportService(sourceType);
        if (omrSupportService != null)
        {
            omrSupportService.reloadSourceConfig(sourceConfig);
        }
    }

    /**
     * Sets the same shared fields as getBaseConfiguration except the e-mail list, which keeps
     * whatever value the passed config already had.
     */
    private void reloadSharedConfiguration(BackupConfiguration config) throws BackupException
    {
        logger.debug("Reloading shared properties (sharedValut, Retention  period etc.) from backup server component");
        config.setId("Default");
        config.setDaysToRetainBackups(backupConfigComponent.getRetentionPeriod());
        config.setScheduledBackupsAllowed(backupConfigComponent.isScheduledBackupsAllowed());
        config.setVaultLocation(backupConfigComponent.getSharedVaultLocation());
        logger.debug("Retention  Period:" + config.getDaysToRetainBackups() + ". Are scheduled backup allowed "
                + config.isScheduledBackupsAllowed() + ". Shared vault location: " + config.getVaultLocation());
    }

    /**
     * A null config does nothing. Retention and the scheduled flag are always written. The vault
     * location is written only when non-empty and the e-mail list only when non-null, so otherwise
     * their stored values stay. Other exceptions become a BackupException built from the
     * set-config error code alone.
     */
    public void setConfiguration(BackupConfiguration config ) throws BackupException
    {
        try
        {
            if (config != null)
            {
                int retentionPeriod = config.getDaysToRetainBackups();
                //Set retention  period in backup server
                backupConfigComponent.setRetentionPeriod(retentionPeriod);
                
                String sharedVaultLocation = config.getVaultLocation();
                // set shared vault location in backup server
                if(sharedVaultLocation != null && !sharedVaultLocation.equals(""))
                {
                    backupConfigComponent.setSharedVaultLocation(sharedVaultLocation);    
                }
                // set email alert list
                String[] userEmail=config.getEmailToList();
                if(userEmail!=null)
                {
                    backupConfigComponent.setEmailToList(config.getEmailToList());
                }
                
                boolean scheduledAllowed = config.isScheduledBackupsAllowed();
                backupConfigComponent.setScheduledBackupsAllowed(scheduledAllowed);
            }
            
        }
        catch (BackupException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new BackupException(BackupErrorConstants.ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR.getErrorCode());
        }
    }
        

        
   public void setBackupSchedules(List<BackupSchedule> schedules) throws BackupException{
           // A null list is ignored. Otherwise schedules go to the component first and then to the
           // XML store, so an exception from the component leaves the XML store unchanged.
           if(schedules!=null){
           backupConfigComponent.setSchedules(schedules);
           XMLOperationDAO.setSchedule(schedules);
           }
   }
   
   public boolean addCustomDirs(Map<String,List<DirectoryDetails>> customDirsWithHostNames) throws BackupException 
   {
       // A null or empty map returns false without calling the component.
       if (customDirsWithHostNames != null && !customDirsWithHostNames.isEmpty()){
           return backupConfigComponent.addCustomDirs(customDirsWithHostNames);
       }
       return Boolean.FALSE;
       
   }
   
   
   public boolean setCustomDirs(Map<String,List<DirectoryDetails>> customDirsWithHostNames) throws BackupException 
   {
       // Unlike addCustomDirs, an empty map is passed on to the component; only null returns
       // false.
       if (customDirsWithHostNames != null){
           return backupConfigComponent.setCustomDirs(customDirsWithHostNames);
       }
       return Boolean.FALSE;
       
   }
   
   
   public List<BackupSchedule> getBackupSchedules() throws BackupException{
           
           logger.debug("Retrieving scheduling information...");
       
           return backupConfigComponent.getSchedules();
   }
   
    public Map<String,List<DirectoryDetails>> getCustomDirs() throws BackupException 
    {  
      return backupConfigComponent.getCustomDirs();
        
    }
   
	private List<BackupSourceConfig> getSourceConfigurations(BackupServiceSession<?> session) throws BackupException
	{
		List<BackupSourceConfig> sourceConfigs = new ArrayList<BackupSourceConfig>();
		// Nodes are fetched with the session as given, before an empty session is swapped for a
		// mock one used in the per-type property calls.
		List<BackupSourceNode> lstBackupSourceNodes = backupConfigComponent.getSourceNodes(session);

		// Hosts that have already produced a DATABASE config.
		List<String> dbCalledHosts = new ArrayList<String>();
		if (BackupServiceUtils.isEmpty(session))
			session = sessionManager.getMockSession("getSourceConfigurations");

		for (BackupSourceNode sourceNode : lstBackupSourceNodes)
		{
			// Types whose support service returns empty properties produce no config for that
			// node.
			for (BackupSourceConfig.BackupSource sourceType : BackupSourceConfig.BackupSource.values())
			{
				Map<String, String> properties = getConfigurationProperties(sourceType, sourceNode, session);
				if (!BackupServiceUtils.isEmpty(properties))
				{
					boolean runDB = false;
					// Add the database source only once per host, even when
					// several source nodes share that host.
					if (BackupSourceConfig.BackupSource.DATABASE.equals(sourceType))
					{
						// A host counts as already seen if it is listed exactly or matches an
						// entry through isHostsEqual. For example, two nodes on host A yield one
						// DATABASE config, taken from the first node, and the second node is
						// skipped.
						if (!dbCalledHosts.contains(sourceNode.getHostName()) && !isHostDBEqual(dbCalledHosts, sourceNode.getHostName()))
						{
							dbCalledHosts.add(sourceNode.getHostName());
							logger.debug("Adding to the list " + sourceNode.getHostName());
							runDB = true;
						}
						logger.debug("if DataBase to run" + runDB);
					}
					if (!BackupSourceConfig.BackupSource.DATABASE.equals(sourceType) || runDB)
					{
						BackupSourceConfig sourceConfig = new BackupSourceConfig();
						/* Do we have a flag that we did some context propagation
						 * during Source Services client call?
						 * If yes, mark the same in sourceConfig.
						 */
						String strContextPropogationRequired = properties.get("contextPropogationRequired");
						// The flag is set only when the property parses as true; any other text
						// leaves the default.
						if (!BackupServiceUtils.isEmpty(strContextPropogationRequired)
								&& Boolean.parseBoolean(strContextPropogationRequired)) {
							sourceConfig.setContextPropogationRequired(true);
						}
						sourceConfig.setBackupSourceNode(sourceNode);
						sourceConfig.setSourceType(sourceType);
						Properties sourceProps = new Properties();
						for (Map.Entry<String, String> entry : properties.entrySet())
						{
							String key = entry.getKey();
							String value = entry.getValue();
							// Properties rejects null keys and values with an exception, so such
							// entries are logged and dropped instead.
							if (key != null && value != null)
								sourceProps.put(key, value);
							else
								logger.warn(Message.format(RB.getStringResource("BackupConfigurationService.invalid.Key.Or.Value.fmt"), key, value, sourceType));
						}
						sourceConfig.setProperties(sourceProps);
						sourceConfigs.add(sourceConfig);
					}
				}
			}
		}

		return sourceConfigs;
	}
	
    /**
     * The function check with a host name already listed in the dbCalledHosts
     * is equivalent to given a hostName
     * @param dbCalledHosts
     * @param hostName
     * @return
     */
	private boolean isHostDBEqual(List<String> dbCalledHosts, String hostName)
	{
		boolean hostAreEqual = false;
		if (dbCalledHosts != null)
		{
			Iterator<String> iterDBHost = dbCalledHosts.iterator();
			// Returns true at the first entry that isHostsEqual matches; a null or empty list
			// gives false.
			while (iterDBHost.hasNext())
			{
				String dbHost = iterDBHost.next().toString();
				if (BackupServiceUtils.isHostsEqual(dbHost, hostName))
				{
					logger.debug("hostAreEqual" + hostAreEqual + "dbHost " + dbHost + "hostname" + hostName);
					hostAreEqual = true;
					return hostAreEqual;
				}
			}
		}
		return hostAreEqual;
	}

    private Map<String, String> getConfigurationProperties(BackupSourceConfig.BackupSource sourceType,
            BackupSourceNode sourceNode, BackupServiceSession session) throws BackupException
    {
        // Stays null when no support service is resolved. A BackupException from the service is
        // tagged getconfig if it has no tag and is rethrown.
        Map<String, String> configurationProperties = null;
        try
        {
            OMRBackupSourceSupportService omrSupportService = getOMRSupportService(sourceType);
            if (omrSupportService != null)
            {
                configurationProperties = omrSupportService.getConfigurationProperties(sourceNode, session);
            }
        }
        catch (BackupException e)
        {
            if(e.getErrorInfo("operationType") == null){
                 e.setErrorInfo("operationType","getconfig");
             }
            throw e;
        }
        return configurationProperties;
    }
    
    private OMRBackupSourceSupportService getOMRSupportService(BackupSourceConfig.BackupSource sourceType)
    {
    	// A null type throws a RuntimeException before any bean lookup.
    	if (null == sourceType)
		    throw new RuntimeException(Message.format(RB.getStringResource("BackupConfigurationService.sourcetype.not.found.fmt"), sourceType));

        // The bean name is "OMR" plus the enum constant name, for example OMRDATABASE for
        // DATABASE.
        String type = "OMR" + sourceType.name();
        OMRBackupSourceSupportService service = null;
        try
        {
            //Check if bean is defined.
            service = this.applicationContext.getBean(type,OMRBackupSourceSupportService.class);
        }
        catch (BeansException e)
        {
        	// A missing or wrongly typed bean is logged at info level and not rethrown, leaving
        	// service null so the default is used.
        	logger.info(Message.format(RB.getStringResource("BackupConfigurationService.OMR.supportservice.notfound.fmt"), type));            
        }
        if (service == null)
        {
            //If no source specific bean definition, then fall back to the default.
            service = applicationContext.getBean("OMRDefault",OMRBackupSourceSupportService.class);
        }
        return service;
    }

    /**Reconfigure backup-server on the source machine if it is already configured.
     * 
     * @param sourceNode
     * @param session
     * @return
     * @throws BackupException
     */
    public boolean reConfigureBackupServer(BackupSourceNode sourceNode, BackupServiceSession session, Map<String, String> updatedBackupServerProperties) throws BackupException
    {
        // Returns false without contacting the node when it is not yet configured; first-time
        // setup goes through configureBackupServer.
        boolean isReConfigured=false;
        if(backupConfigComponent.isBackupServerAlreadyConfigured(sourceNode)){
            isReConfigured = backupServer.reConfigure(sourceNode, updatedBackupServerProperties, session);
        }
        return isReConfigured;
    }
    
    
    /**Configure backup-server on the source machine.
     * 
     * @param sourceNode
     * @param session
     * @return
     * @throws BackupException
     */
    public boolean configureBackupServer(BackupSourceNode sourceNode, BackupServiceSession session) throws BackupException
    {
        boolean isConfigured = false;

        Map<String, String> backupServerProperties = backupConfigComponent.getConfigurationProperties();
        // The configured-hosts list is read before configure runs and then extended. Entries are
        // host|configDir joined by commas: existing "h1|/c1" plus node h2 with /c2 gives
        // "h1|/c1,h2|/c2".
        String lstConfiguredHosts = backupServerProperties.get("svrbakupevm.configured.hosts");
        String hostNConfigDir = sourceNode.getHostName() + "|" + sourceNode.getConfigDirPath();
        
        // An already configured node is not configured again, so the method returns false and the
        // list stays untouched.
        if (!backupConfigComponent.isBackupServerAlreadyConfigured(sourceNode))
        {
            isConfigured = backupServer.configure(sourceNode, backupServerProperties, session);
        }
        if (isConfigured)
        {
            if (BackupServiceUtils.isEmpty(lstConfiguredHosts))
                lstConfiguredHosts = hostNConfigDir;
            else
                lstConfiguredHosts = lstConfiguredHosts + "," + hostNConfigDir;

            // The final result is the outcome of the property update, so a failed update reports
            // false even after configure succeeded.
            isConfigured = backupConfigComponent.updateConfigurationProperties("svrbakupevm.configured.hosts",
                    lstConfiguredHosts);
        }
        return isConfigured;
    }

    /**
     * Each call builds a new object from the component's current values with id Default, including
     * the e-mail list.
     */
    public BackupConfiguration getBaseConfiguration() throws BackupException
    {
        logger.debug("Retrieving shared properties (sharedValut, Retention  period etc.) from backup server component");
        BackupConfiguration sharedConfig = new BackupConfiguration();
        sharedConfig.setId("Default");
        sharedConfig.setDaysToRetainBackups(backupConfigComponent.getRetentionPeriod());
        sharedConfig.setScheduledBackupsAllowed(backupConfigComponent.isScheduledBackupsAllowed());
        sharedConfig.setVaultLocation(backupConfigComponent.getSharedVaultLocation());
        sharedConfig.setEmailToList(backupConfigComponent.getEmailToList());
        logger.debug("Retention  Period:" + sharedConfig.getDaysToRetainBackups() + ". Are scheduled backup allowed "
                + sharedConfig.isScheduledBackupsAllowed() + ". Shared vault location: " + sharedConfig.getVaultLocation());
        return sharedConfig;
    }
}
