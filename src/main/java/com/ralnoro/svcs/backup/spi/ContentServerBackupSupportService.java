/*
 * Backs up and recovers a content server source, registered as a Spring service named
 * CONTENTSERVER. Backup builds an ordered map of dash-prefixed options from the source properties
 * and the web application server's HTTP protocol, then runs the helper DAO's backup. It then pulls
 * the produced content folder into the session's drop zone, going through a temporary directory
 * via the deployment agent. Recovery collects database connection and login details from the
 * metadata server, plus database name, type and install paths from the deployment configuration,
 * and passes them to the helper DAO's recover. Content details add directory-to-file entries
 * parsed from a log under the node's configuration directory to the superclass's map.
 */
package com.ralnoro.svcs.backup.spi;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.metadata.ServerComponentInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.information.metadata.servers.DataServerInterface;
import com.ralnoro.services.information.metadata.servers.SASInfrastructureDataServerUtil;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.solstice.platform.core.access.IResults;
import com.ralnoro.svcs.authentication.helper.FoundationServicesUserSessionFactory;
import com.ralnoro.svcs.backup.client.BackupOptions;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceConfig;
import com.ralnoro.svcs.backup.client.BackupSourceDetails;
import com.ralnoro.svcs.backup.client.RecoveryOptions;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.svcs.backup.dao.BackupServerContext;
import com.ralnoro.svcs.backup.dao.BackupServerHelperDAO;
import com.ralnoro.svcs.backup.dao.BackupServiceUtils;
import com.ralnoro.svcs.backup.dao.DeploymentAgentClient;
import com.ralnoro.svcs.backup.dao.OMRDeploymentBackupConfiguration;
import com.ralnoro.text.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * The class keeps no per-call state beyond its injected collaborators; each backup or recovery
 * call builds its own option map, so concurrent calls do not share option data.
 */
@Service("CONTENTSERVER")
public class ContentServerBackupSupportService extends AbstractBackupSupportService {
	private static final Logger logger = Logger.getLogger(ContentServerBackupSupportService.class);
	/**
	 * Class identifier of the server components that recovery scans for a dependent web
	 * application server component, to find the database server's connection properties.
	 */
	private static final String SASINFRA_SERVERCOMPONENT_CLASSIDENTIFIER = "SASInfrastructureData";
	/**
	 * Attribute name and object type used only by getServerComponents to build its metadata search
	 * filter.
	 */
	private static final String CLASSIDENTIFIER = "ClassIdentifier";

	private static final String SERVER_COMPONENT = "ServerComponent";
	/**
	 * Recovery compares dependent components' class identifiers against this value, while both
	 * webapp component lookups pass the same literal directly.
	 */
	public static final String WEBAPPSERV_SOFTWARECOMPONENTCLASSIDENTIFIER = "webappsrv";
    public static final String SCS_DATABASE_NAME = "webappsrv.dbms.name";
    public static final String SCS_DATABASE_TYPE = "data.dbms.type";
    public static final String SCS_WEBINFPLTM_INSTALL_CONFIG_DIR = "webinfpltfm.install.config.dir";
    
    public static final String SCS_WEBAPPSERV_USERID = "webappsrv.dbms.userid";
    /**
     * The protocol is read from this key first, and WEBAPPSERV1_HTTP_PROTOCOL is only tried when
     * this one comes back empty.
     */
    public static final String WEBAPPSERV_HTTP_PROTOCOL = "webappsrv.server.protocol";
    public static final String WEBAPPSERV1_HTTP_PROTOCOL = "webappsrv.server1.protocol";

    /**
     * Runs the actual backup and recover operations and answers whether a backup path lies on the
     * current tier.
     */
    @Autowired
    @Qualifier("BackupServerHelperDAO")
    BackupServerHelperDAO helperDAO;

    @Autowired
    private FoundationServicesUserSessionFactory userSessionFactory;

    /**
     * Shared source of deployment data: software and server components, their properties, and the
     * metadata server used for searches and logins.
     */
    @Autowired
    private OMRDeploymentBackupConfiguration omrDeploymentConf;

    /**
     * Precondition: at least one "webappsrv" software component must exist, or the backup fails
     * before any work is done; the returned details come from helperDAO.backup, with the size
     * possibly replaced after the content pull.
     */
    @Override
	public BackupSourceDetails doSourceBackup(BackupSourceConfig srcConfig, BackupOptions options, BackupServiceSession session)
			throws BackupException {
		BackupSourceDetails srcBackupDetails = null;
		try {
			logger.info(RB.getStringResource("ContentServerBackupSupportService.starting.contentserver.backup.txt"));
			// A LinkedHashMap keeps insertion order, so the options reach the helper DAO in
			// exactly the order they are put below.
			Map<String, String> optionalProps = new LinkedHashMap<>();
			Properties properties = srcConfig.getProperties();
			// getProperty returns null for an absent key, and the option is still added with a
			// null value rather than skipped.
			optionalProps.put("-host", properties.getProperty("host"));
			optionalProps.put("-port", properties.getProperty("port"));
			optionalProps.put("-user", properties.getProperty("user"));
			optionalProps.put("-pw", properties.getProperty("pw"));
			optionalProps.put("-defaultrepos", properties.getProperty("defaultrepos"));
			optionalProps.put("-scsroot", properties.getProperty("scsroot"));
			optionalProps.put("-isclustered", properties.getProperty("isclustered"));
			optionalProps.put("-pguser", properties.getProperty("pguser"));
			optionalProps.put("-pgpw", properties.getProperty("pgpw"));
			optionalProps.put("-pghost", properties.getProperty("pghost"));
			optionalProps.put("-pgport", properties.getProperty("pgport"));

			// Only the first matching component is used; an empty list leaves the component null,
			// which the check below turns into a failure.
			List WebappComponents = omrDeploymentConf.getSoftwareComponents("webappsrv");
			SoftwareComponentInterface webappServComponent = null;
			if(WebappComponents.size() > 0 )
			webappServComponent = (SoftwareComponentInterface) WebappComponents.get(0);
			if(webappServComponent == null) {
				logger.error("Software component for SAS Web Application Server not found");				
				throw new BackupException("Software component for SAS Web Application Server not found", BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_BACKUP_FAILED.getErrorCode());
			}
			String httpprotocol = omrDeploymentConf.getSoftwareComponentProperty(webappServComponent,
	                WEBAPPSERV_HTTP_PROTOCOL, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_BACKUP_FAILED);
			// Example: an empty value under webappsrv.server.protocol falls back to
			// webappsrv.server1.protocol; if both are empty, no -httpprotocol option is added.
			if(BackupServiceUtils.isEmpty(httpprotocol)){
				 httpprotocol= omrDeploymentConf.getSoftwareComponentProperty(webappServComponent,
			                WEBAPPSERV1_HTTP_PROTOCOL, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_BACKUP_FAILED);
				
			}
			if(httpprotocol != null && !httpprotocol.isEmpty())
			optionalProps.put("-httpprotocol", httpprotocol);
			
			// The content pull must come after backup, because it reads the backup host and path
			// from the details the backup returns.
			srcBackupDetails = helperDAO.backup(srcConfig, session, optionalProps,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_BACKUP_FAILED);
			pullSCSContentFromDropZone(srcBackupDetails, srcConfig, session);
			logger.info(RB.getStringResource("ContentServerBackupSupportService.content.server.backup.done.txt"));
		} catch (BackupException e) {
			throw e;
		} catch (Exception e) {
			throw new BackupException(e,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_BACKUP_FAILED.getErrorCode());
		}
		return srcBackupDetails;
    }
        
	/**
	 * This method would move the contents to drop zone of the target host
	 * 
	 * @param srcBackupDetails
	 * @param srcConfig 
	 * @param session
	 * @throws BackupException
	 */
	private void pullSCSContentFromDropZone(final BackupSourceDetails srcBackupDetails, final BackupSourceConfig srcConfig, final BackupServiceSession session) throws BackupException {
		String scsbackupPath = null;
		String scsBackupHost = null;
		String tempPath = null;
		String scsHost = null;

		BackupErrorConstants.ErrorCodes errorTobeUsed = null;
		File scsBackup = null;

		// errorTobeUsed is null at this point, so every failure raised by this method carries the
		// get-backup-server-file-failed code.
		if (errorTobeUsed == null)
			errorTobeUsed = BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_BACKUPSERVER_FILE_FAILED;

		try {
			tempPath = BackupServiceUtils.getTempDir().getPath();
			scsBackupHost = srcBackupDetails.getSCSBackupHost();
			// When the backup reported no content path, nothing is created or copied, and the
			// finally block has nothing to delete.
			scsbackupPath = srcBackupDetails.getSCSBackupPath();
            if (scsbackupPath != null) 
            {
            	scsHost = srcConfig.getBackupSourceNode().getHostName();
                BackupServerContext context = BackupServerContext.getInstance(omrDeploymentConf,
                		srcBackupDetails.getSourceConfig().getBackupSourceNode(),
                		srcBackupDetails.getSourceConfig().getSourceType());
                // Example: drop zone "/dz" and session id "s1" give "/dz/s1/content", so each
                // session gets its own content folder.
                String targetDropZonePath = context.getBackupDropZone() + "/" + session.getSessionId()+ "/" + "content";
            	// A random suffix gives a fresh directory name per call; a leftover directory that
            	// happens to share the name is removed before mkdir.
            	scsBackup = new File(tempPath + "/" + "SCSBackupTemp" + Math.random());
            	String SCSTempPath = null;
                boolean SCSBackupExists = false;
                if (scsBackup.exists()) 
                {     
                	logger.debug("Deleting SCSBackupTemp");
                    deleteDir(scsBackup);
                }
                logger.debug("Create SCSBackupTemp");
                // mkdir returns false when the directory cannot be created, and that aborts the
                // pull with the file-failed code.
                SCSBackupExists = scsBackup.mkdir();
                if (!SCSBackupExists) 
                {                	
                    throw new BackupException("Unable to create temp dir" + scsBackup.getAbsolutePath(), errorTobeUsed.getErrorCode());
                }
                SCSTempPath = scsBackup.getAbsolutePath(); 
                logger.debug("SCSTempPath"+ SCSTempPath + "   scsBackupHost"+ scsBackupHost+ "    scsbackupPath"+scsbackupPath);
                logger.debug("scsHost    "+ scsHost + "   targetDropZonePath"+ targetDropZonePath);	
                
     	         //Go through a temp folder if the scs backup is on another host or not on the current tier
                if(!BackupServiceUtils.isHostsEqual(scsHost, scsBackupHost) || !helperDAO.isOnCurrentTier(srcBackupDetails.getSourceConfig().getBackupSourceNode(), scsbackupPath, srcBackupDetails.getSourceConfig().getBackupSourceNode().getConfigDirPath(), session, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_BACKUP_FAILED))                 
                {              	
                	// Copy the files to the SCS temporary folder 
                	//Copy files from one host to other using deployment agent client 
                	String[] paramsGetResult =  { "pullFolder", scsBackupHost, scsbackupPath, SCSTempPath};
                    // The pull lists the remote host and backup path first and the local temp
                    // directory last. The branch is skipped when the hosts match and helperDAO
                    // reports the path on the current tier; in that case nothing is copied and the
                    // size set by backup is kept.
                    logger.debug("Pulling folder files from  host "+scsBackupHost +
                    		"freom path [scs backup path ] " + scsbackupPath + "  to temp folder " +SCSTempPath );
                                      	
                    // The argument array is passed twice. A non-zero status or substatus is
                    // logged and raised, so a failed pull does not go on to the copy step.
                    IResults copyResult = DeploymentAgentClient.handleArgLine(paramsGetResult, paramsGetResult);
                    if (copyResult.getStatus() != 0 || copyResult.getSubstatus() !=0) 
                	{
                	     logger.error(Message.format(RB.getStringResource(
                	    		 "ContentServerBackupSupportService.Error.copying.resultfile.fromhost.fmt"),
                        		 scsbackupPath, scsBackupHost));
                	     throw new BackupException(Message.format(RB.getStringResource(
                	    		 "ContentServerBackupSupportService.Error.copying.resultfile.fromhost.fmt"),
                        		 scsbackupPath, scsBackupHost), errorTobeUsed.getErrorCode());
                	}
                	// Copy the files from the temporary folder to the target drop zone
                    String[] paramsGetResult1 =  { "copyFolder", scsHost, SCSTempPath, targetDropZonePath};
                    // The second leg runs against the source node's host and uses the temp
                    // directory the pull just filled as its source.
                    logger.debug("Copying folder  from host "+scsHost + " from temp folder "    +SCSTempPath +
                    		" to the target DropZonePath " + targetDropZonePath);
                                      	
                    // This copies from the temp folder on the source host into the session's
                    // "content" folder in the drop zone. As with the pull, a failure is logged and
                    // raised.
                    IResults copyResult1 = DeploymentAgentClient.handleArgLine(paramsGetResult1, paramsGetResult1);
                    if (copyResult1.getStatus() != 0 || copyResult1.getSubstatus() !=0) 
                	{
                	     // This uses the same message format as the pull failure, filled with the
                	     // drop zone path and source host instead.
                	     logger.error(Message.format(RB.getStringResource(
                	    		 "ContentServerBackupSupportService.Error.copying.resultfile.fromhost.fmt"),
                        		 targetDropZonePath, scsHost));
                	     throw new BackupException(Message.format(RB.getStringResource(
                	    		 "ContentServerBackupSupportService.Error.copying.resultfile.fromhost.fmt"),
                        		 targetDropZonePath, scsHost), errorTobeUsed.getErrorCode());
                	}
                    // The size is measured on the local temp copy, so it reflects what was pulled.
                    srcBackupDetails.setSize(BackupServiceUtils.getDirectorySize(scsBackup));                    
                 }               
            }
		} catch (IOException e) {
			// Any IOException from the temp-dir lookup or the copy steps is logged and rethrown
			// with the backup path and host in the message.
			logger.error(Message.format(RB.getStringResource("ContentServerBackupSupportService.ErrorPulliing.Results.fmt"),
					scsbackupPath, scsBackupHost));
			throw new BackupException(Message.format(RB.getStringResource(
					"ContentServerBackupSupportService.ErrorPulliing.Results.fmt"), scsbackupPath,
					scsBackupHost), e, errorTobeUsed.getErrorCode());
		} finally {
			// Runs on success and on failure, so the temporary copy is removed either way once the
			// drop zone copy or the error has happened.
			if (scsBackup != null && scsBackup.exists())
				deleteDir(scsBackup);
		}
	}
	/**
	 * Precondition: contentDetails must be non-null. Each line holding "FilePath@" is split on
	 * that marker and then on "content"; only lines that give exactly two parts both times are
	 * used. Example: "x FilePath@/b/content/docs/a.txt" yields "/docs/a.txt", so the name from
	 * BackupServiceUtils.getName is appended under key "/docs".
	 */
	private void getSCSContentsDetails(Map<String, List<String>> contentDetails, String sourceDetailsLoc) throws BackupException {		
		
		File SCSLogFile = new File(sourceDetailsLoc);
		try {
			// A missing log file leaves the map unchanged and raises no error.
			if (SCSLogFile.exists()) {
				try (BufferedReader SCSLogBR = new BufferedReader(new FileReader(SCSLogFile))) {
				String line = null;
				int lineNo = 0;
				while((line = SCSLogBR.readLine()) != null){
						if (line.contains("FilePath@")) {
		                   String[] tempArray = line.split("FilePath@");
		                   // A line with the marker twice, or a path where "content" appears twice
		                   // or only at the very end, splits into a number of parts other than two
		                   // and is skipped.
		                   if(tempArray.length == 2) {
		                	   String fileCompletePath = tempArray[1];
		                	   tempArray = fileCompletePath.split("content");
		                	   if(tempArray.length == 2) {
		                		   String filePath = tempArray[1];
		                	        File backdupFile = new File(filePath);
			                        // getParent returns null for a path with no separator, so such
			                        // a file is grouped under a null key.
			                        String dirName = backdupFile.getParent();
				                    String fileName = BackupServiceUtils.getName(filePath);
				                    // Entries are lists, not sets, so a file logged twice appears
				                    // twice under its directory.
				                    List<String> filesList =contentDetails.get(dirName);
					                if(filesList == null){
						               filesList = new ArrayList<String>();
					                }	             
					                filesList.add(fileName);	
					                contentDetails.put(dirName, filesList);
		                	   }
		                   }
		                		
						}
						lineNo++;
					}
				}
			}
		} catch (FileNotFoundException e) {
           // Both I/O failure cases are logged and rethrown with the same message and the
           // get-content-details-failed code.
           logger.error(e.getMessage());
    	   throw new BackupException("Error encountered while trying to fetch content server backup contents.",e, 
		BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONTENT_DETAILS_FAILED.getErrorCode());
		}
           catch (IOException e) {                   
                logger.error(e.getMessage());           
                throw new BackupException("Error encountered while trying to fetch content server backup contents.",e, 
            	BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONTENT_DETAILS_FAILED.getErrorCode());    
            }			
		}
	
	/**
	 * Recovery collects optional database credentials first, then the required webapp and platform
	 * component properties, and calls helperDAO.recover last with the assembled options; a missing
	 * webapp or platform component aborts before recover runs.
	 */
	@Override
	public BackupSourceDetails doSourceRecovery(String backupId, RecoveryOptions recoveryOptions,
			BackupSourceDetails sourceBackup, BackupServiceSession session) throws BackupException {
		BackupSourceDetails sourceRecovery = null;
		try {
			logger.info(RB.getStringResource("ContentServerBackupSupportService.starting.content.server.recovery.txt"));
			Map<String, String> optionalProps = new LinkedHashMap<>();
			try
			{
		       // The data server utility works on the local user session from the session factory.
		       SASInfrastructureDataServerUtil util = new  SASInfrastructureDataServerUtil(userSessionFactory.getLocalSession());
		       DataServerInterface datserverInterface = null;
		       Map<String, String> connectionInfo = null;
			try {
							
				List<ServerComponentInterface> sasInfraDataServerComponents = omrDeploymentConf.getServerComponents(SASINFRA_SERVERCOMPONENT_CLASSIDENTIFIER);
				// A null component list fails with the content-server-discovery-failed code even
				// though this is a recovery.
				if (sasInfraDataServerComponents == null)
				{
					logger.error(RB.getStringResource("OMRPostgresSupportService.error.sasinfra.component.notfound.txt"));
					throw new BackupException(RB.getStringResource("OMRPostgresSupportService.error.sasinfra.component.notfound.txt"), BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_DISCOVERY_FAILED.getErrorCode());
				}
				// The break leaves only the inner loop, so a later server component that also has
				// a webapp dependent replaces the earlier connection info; the last match wins.
				for (ServerComponentInterface postgresInstance : sasInfraDataServerComponents) {		 
					List<SoftwareComponentInterface> dependentComponents = postgresInstance.getDependentComponents();		
					for (SoftwareComponentInterface componentdependent : dependentComponents) {		
						if (componentdependent.getClassIdentifier().equals(WEBAPPSERV_SOFTWARECOMPONENTCLASSIDENTIFIER))
							{
							datserverInterface = util.getServerByName(postgresInstance.getName());
							// An unknown server name leaves connectionInfo as it was, possibly
							// still null.
							if (datserverInterface != null) {
								connectionInfo = datserverInterface.getServerProperties();
							}
							break;		
						}
					}		
				}					
				
			} catch (RemoteException e) {	
				logger.error(e.getMessage());
				throw new BackupException(
						"Error encountered while trying to get connection information from server component "+SASINFRA_SERVERCOMPONENT_CLASSIDENTIFIER,
								e, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_RECOVERY_FAILED.getErrorCode());
			}
			// Without connection info no database options are added, and recovery goes on without
			// them.
			if (connectionInfo!=null) {
				try
				{
					// Host, port and authentication domain come from the data server's property
					// map under these exact keys.
					String serverHost = connectionInfo.get("SERVER");
			    	String serverPort = connectionInfo.get("PORT");
			    	String AuthDomain = connectionInfo.get("AUTHDOMAIN");
		    	 	MetadataServerInterface metadataServer = (MetadataServerInterface) omrDeploymentConf.getServer();
					List<UserIdentityInterface> loginAuthDoamin = metadataServer
							.getLoginsForAuthDomain(AuthDomain);
					
					// The first login of the domain supplies user and password; with no logins,
					// none of the four database options are set, host and port included.
					if (loginAuthDoamin.size() > 0) 					
					{
						UserIdentityInterface uid = loginAuthDoamin.get(0);
						String userName = uid.getPrincipal().toString();
						String password = uid.getCredential().toString();
						optionalProps.put("-pguser", userName);
						optionalProps.put("-pgpw", password);
						optionalProps.put("-pghost", serverHost);
						optionalProps.put("-pgport", serverPort);
					}				
		    	 }
					catch (RemoteException e) 	
					{
			           logger.error(RB.getStringResource("OMRPostgresSupportService.error.credentials.notfound.txt"), e);		            
						throw new BackupException(RB.getStringResource("OMRPostgresSupportService.error.credentials.notfound.txt"), e, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_RECOVERY_FAILED.getErrorCode());												
					}				
			}
			 }
			catch (ServiceException e) 
			{
				throw new BackupException(
						"Error encountered while trying to get connection information and login details from server component "+SASINFRA_SERVERCOMPONENT_CLASSIDENTIFIER,
						e, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_RECOVERY_FAILED.getErrorCode());
			}						
			// This repeats the backup's webapp component lookup, but reports failures with the
			// recovery error code.
			List WebappComponents = omrDeploymentConf.getSoftwareComponents("webappsrv");
			SoftwareComponentInterface webappServComponent = null;
			if(WebappComponents.size() > 0 )
			webappServComponent = (SoftwareComponentInterface) WebappComponents.get(0);
			if(webappServComponent == null) {
				logger.error("Software component for SAS Web Application Server not found");				
				throw new BackupException("Software component for SAS Web Application Server not found", BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_RECOVERY_FAILED.getErrorCode());
			}
			String webappUserid = omrDeploymentConf.getSoftwareComponentProperty(webappServComponent,
	                SCS_WEBAPPSERV_USERID, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_RECOVERY_FAILED);
			// The web application user id is optional and is only passed when present.
			if (webappUserid!=null) {
				optionalProps.put("-webappuserid", webappUserid);
			}
			// The repository and root are taken from the source config stored with the backup
			// being recovered, not from the current configuration.
			optionalProps.put("-backupid", backupId);
			optionalProps.put("-defaultrepos", sourceBackup.getSourceConfig().getProperties().getProperty("defaultrepos"));
            optionalProps.put("-scsroot", sourceBackup.getSourceConfig().getProperties().getProperty("scsroot"));
            String dbName = omrDeploymentConf.getSoftwareComponentProperty(webappServComponent,SCS_DATABASE_NAME, 
            		BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_RECOVERY_FAILED);
            // The database name is added even when the lookup returns null.
            optionalProps.put("-dbname", dbName);
            List softwareComponents = omrDeploymentConf.getSoftwareComponents("webinfpltfm");
    		// The platform component is required here, and its database type comes from the first
    		// component only.
    		if (softwareComponents != null && softwareComponents.size() > 0)            
    		{    
    		SoftwareComponentInterface webinfpltfmcomp= (SoftwareComponentInterface) softwareComponents.get(0);    
    		String dbType = omrDeploymentConf.getSoftwareComponentProperty(webinfpltfmcomp, SCS_DATABASE_TYPE, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_RECOVERY_FAILED);
    		optionalProps.put("-dbtype", dbType);
    		}
    		else 
    		{
    			logger.error("Software component for Web Infrastructure Platform 9.4 not found");	
    			throw new BackupException("Software component for Web Infrastructure Platform 9.4 not found", BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_RECOVERY_FAILED.getErrorCode());
    		}
    		// Fixed folder names ending in "/Config" are appended to the node's home directory,
    		// and the result is quoted with getQuotedString before being passed as an option
    		// value.
    		String webinfpltfmInstallDir = sourceBackup.getSourceConfig().getBackupSourceNode().getSasHome()+"/"+ 
            		"SASWebInfrastructurePlatform" + "/"+ "9.4"+"/Config";
    		optionalProps.put("-webinfpltminstallconfig", BackupServerHelperDAO.getQuotedString(webinfpltfmInstallDir));
						
			// The helper DAO receives the option map in insertion order, with the backupId and
			// install options last.
			sourceRecovery = helperDAO.recover(sourceBackup, session, optionalProps,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_RECOVERY_FAILED);
			logger.info(RB.getStringResource("ContentServerBackupSupportService.content.server.recovered.txt"));
		} catch (BackupException e) {
			throw e;
		} catch (Exception e) {
			throw new BackupException(e,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_RECOVERY_FAILED.getErrorCode());
		}

		return sourceRecovery;
	}

	/**
	 * The superclass's map is extended in place with content server entries, so both sources of
	 * detail come back in one map.
	 */
	@Override
    public Map<String, List<String>> getContentDetails(BackupSourceConfig sourceConfig,
            String operationName, BackupServiceSession backupServiceSession) throws BackupException {
		Map<String, List<String>> contentDetails = null;
		try {
			contentDetails = super.getContentDetails(sourceConfig,operationName, backupServiceSession);
			// Example: config dir "/cfg" and operation "op1" give
			// "/cfg/Backup/Logs/op1/archive/ArchiveBackup/ContentDetails.log".
			String pathToContentDetails = sourceConfig.getBackupSourceNode().getConfigDirPath() + "/" +
					"Backup" + "/" +
		            "Logs" +"/" +
		            operationName +"/" +
		            "archive"  +"/" +
		            "ArchiveBackup" +"/" +
		            "ContentDetails.log";
		    getSCSContentsDetails(contentDetails, pathToContentDetails);
		}
		catch (BackupException e) {
			throw e;
		}
		catch (Exception e){
			// Unexpected exceptions are wrapped with the get-content-details-failed code, while
			// BackupExceptions from the superclass or the parser keep their own codes.
			throw new BackupException("Error encountered while trying to fetch content server backup content details. ", e, BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONTENT_DETAILS_FAILED.getErrorCode());
		}
		return contentDetails;
	}

	/**
	 * Searches the metadata server for server components with the given
	 * class identifier.
	 * @return the matching server components
	 * @throws BackupException
	 */
	private List getServerComponents(String classIdentifier) throws BackupException {
		
			
		// Returns a raw list from the metadata search; a ServiceException is wrapped with no
		// message, and a RemoteException with one naming the class identifier.
		List serverComponents = null;		
		int searchFlags= 18561;
		try {			
			 FilterInterface filter = new Filter();		
			 FilterComponent fc = new FilterComponent();
			 // The filter holds a single ClassIdentifier condition inside an aggregate component,
			 // and the type restricts results to ServerComponent objects.
			 fc.setAggregation(1);
			 fc.addComponent(new FilterComponent(CLASSIDENTIFIER, 0, classIdentifier));
			 filter.setType(SERVER_COMPONENT);
			 // The flag value is handed unchanged to the metadata server's search options.
			 filter.setOMRFlags(searchFlags);
			 filter.setFilterComponent(fc);					
				
			 serverComponents = omrDeploymentConf.getServer().search(filter);
			          
		} catch (ServiceException e) {
			logger.error(e.getMessage());
			throw new BackupException(
					e, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_BACKUP_FAILED.getErrorCode());
		}
		 catch (RemoteException e) {
					logger.error(e.getMessage());
					throw new BackupException(
							"Could not get server components with class identifier "+classIdentifier,e, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_BACKUP_FAILED.getErrorCode());
			}
		return serverComponents;
	
}

	/**
	 * Deletes depth-first, so children go before their directory; a plain file is deleted
	 * directly. The first child that fails to delete stops the walk and returns false, leaving the
	 * remaining entries in place.
	 */
	private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

}
