package com.ralnoro.svcs.backup.dao;

import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.util.ConfigurablePropertiesUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.metadata.ServerComponentInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.information.metadata.servers.DataServerInterface;
import com.ralnoro.services.information.metadata.servers.SASInfrastructureDataServerUtil;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.svcs.authentication.helper.FoundationServicesUserSessionFactory;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceConfig;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

/**
 * OMRPostgresSupportService implements the methods to
 * discover the databases for Postgres.
 */
@Repository("OMRDATABASE")
public class OMRPostgresSupportService extends OMRBackupSourceSupportService {

	/**
	 * Property for local full qualified host name.
	 */
	public static final String LEVDIRROOT_OS_HOST = "os.localhost.fqdn.host.name";

	/**
	 * Class identifier passed to getServerComponents to select the PostgreSQL data server
	 * components in both public methods.
	 */
	private static final String SASINFRA_SERVERCOMPONENT_CLASSIDENTIFIER = "SASInfrastructureData";

	/**
	 * Supplies the local session used to build each SASInfrastructureDataServerUtil, which
	 * resolves a component name to its server properties.
	 */
	@Autowired
	private FoundationServicesUserSessionFactory userSessionFactory;

	/**
	 * Source of server components, levdirroot software components, source nodes and the metadata
	 * server that ConnectionURLBuilder queries for logins.
	 */
	@Autowired
	@Qualifier("DeploymentBackupConfiguration")
	private OMRDeploymentBackupConfiguration backupConfigComponent;

	/**
	 * Used only to pass URLs through removedPassword before they are logged.
	 */
	@Autowired
	@Qualifier("BackupServerHelperDAO")
	BackupServerHelperDAO backupServer;

	private static final Logger logger = Logger.getLogger(OMRPostgresSupportService.class);
	
	/**
	 * Both paths are relative to a node's SAS home and are joined with "/"; for example, a SAS
	 * home of /opt/sas gives a binpath of /opt/sas/SASWebInfrastructurePlatformDataServer/9.4/bin.
	 */
	private static final String PG_DUMP_PATH = "SASWebInfrastructurePlatformDataServer/9.4/bin";
	private static final String PG_LD_LIBRARY_PATH = "SASWebInfrastructurePlatformDataServer/9.4/lib";


	/**
	 * Unlike discovery, the reload does not filter by host, so every data server with a buildable
	 * URL is added. binpath and libpath are set even when no URL could be built.
	 */
	@Override
	public void reloadSourceConfig(BackupSourceConfig sourceConfig) throws BackupException {
		Properties postgresprops = sourceConfig.getProperties();
		BackupSourceNode sourceNode = sourceConfig.getBackupSourceNode();		

		try {

			SASInfrastructureDataServerUtil util = new SASInfrastructureDataServerUtil(userSessionFactory.getLocalSession());
			DataServerInterface datserverInterface = null;
			Map<String, String> connectionInfo = null;
			ConnectionURLBuilder urlBuilder = null;

			List<ServerComponentInterface> sasInfraDataServerComponents = backupConfigComponent.getServerComponents(SASINFRA_SERVERCOMPONENT_CLASSIDENTIFIER);
			// Clears the previous value so the loop below starts a fresh comma list instead of
			// appending to URLs from an earlier configuration.
			postgresprops.remove("connecturl");
			for (ServerComponentInterface postgresInstance : sasInfraDataServerComponents) {
				// No null check is made here; a failure at this point surfaces as the wrapped
				// BackupException below.
				datserverInterface = util.getServerByName(postgresInstance.getName());
				connectionInfo = datserverInterface.getServerProperties();
				urlBuilder = new ConnectionURLBuilder(postgresInstance.getName(), connectionInfo);
				String newUrl = urlBuilder.buildURL();
				// A null URL means the server had no properties or its auth domain had no logins,
				// and that instance is skipped.
				if(newUrl != null){

					// Appends to any "connecturl" already stored by an earlier instance in this
					// reload.
					if(postgresprops.get("connecturl")!=null){
						StringBuilder allUrls = new StringBuilder(postgresprops.get("connecturl").toString());
						logger.debug("newurl for instance:"+postgresInstance.getName()+" is "+ backupServer.removedPassword(newUrl)); 
						allUrls.append("," + newUrl);
						postgresprops.remove("connecturl");
						logger.debug("dbconnecturl property value is "+backupServer.removedPassword(allUrls.toString()));
						postgresprops.put("connecturl", allUrls.toString());
					}else{
						logger.debug("First dbconnecturl property value is "+backupServer.removedPassword(newUrl)); 
						postgresprops.put("connecturl", newUrl);				
						// "host" is taken only from the first instance that yields a URL.
						postgresprops.put("host", connectionInfo.get("SERVER"));
					}
				}else{
					logger.warn("Error forming the connection url for postgres instance : " +postgresInstance.getName());
				}
			}
			postgresprops.put("binpath",sourceNode.getSasHome() + "/" + PG_DUMP_PATH);
			postgresprops.put("libpath",sourceNode.getSasHome() + "/" + PG_LD_LIBRARY_PATH);

		} catch(BackupException e){
			// Rethrown as is so that the message and error code set in ConnectionURLBuilder are
			// kept rather than wrapped a second time.
			throw e;
		} catch (Exception e) {
			throw new BackupException("Reloading of configuration failed.", e, BackupErrorConstants.ErrorCodes.ERROR_CODE_DB_DISCOVERY_FAILED.getErrorCode());
		}
		// Reached only when no exception was thrown.
		sourceConfig.setProperties(postgresprops);

	}


	/**
	 * Returns an empty map when no data server lives on this node's host and this node does not
	 * pick up any remote server, which is logged as not configured.
	 */
	@Override
	public Map<String, String> getConfigurationProperties(BackupSourceNode sourceNode,BackupServiceSession session) throws BackupException {

		logger.info("Starting discovery of postgres on " + sourceNode);

		Map<String, String> postgresprops = new HashMap<String, String>();

		try{

			List<BackupSourceNode> sourceNodes = null;

			logger.debug("Retrieving host information from metadata...");
			logger.debug("Searching for 'levdirroot' software component(s)...");

			// Raw list whose elements are cast to SoftwareComponentInterface when the
			// remote-server branch walks it.
			List lstLevDirRoot = backupConfigComponent.getSoftwareComponents("levdirroot");

			SASInfrastructureDataServerUtil util = new SASInfrastructureDataServerUtil(userSessionFactory.getLocalSession());
			DataServerInterface datserverInterface = null;
			Map<String, String> connectionInfo = null;

			ConnectionURLBuilder urlBuilder = null;

			//Lists SAS Infra DSC for current deployment
			List<ServerComponentInterface> sasInfraDataServerComponents = backupConfigComponent.getServerComponents(SASINFRA_SERVERCOMPONENT_CLASSIDENTIFIER);

			// The primary node is the first source node whose host matches a data server. It is
			// found again on each discovery, so it follows the current node layout.
			BackupSourceNode primarySourceNode = null;
			// The nested loop calls getServerByName once per node and component pair. The first
			// node in getSourceNodes order wins; for example, with nodes [A, B] and servers only
			// on B's host, B becomes primary.
			sourceNodes = backupConfigComponent.getSourceNodes();
			if (sourceNodes != null) {
				for (BackupSourceNode node : sourceNodes) {
					for (ServerComponentInterface postgresInstance : sasInfraDataServerComponents) {
						String instanceHost = util.getServerByName(postgresInstance.getName()).getServerProperties().get("SERVER");
						if (primarySourceNode == null && BackupServiceUtils.isHostsEqual(instanceHost, node.getHostName())) {
							primarySourceNode = node;
						}
					}
				}
			}

			// Each server is either local to this node, in which case it is always added, or
			// remote, in which case only the primary node may add it.
			for (ServerComponentInterface postgresInstance : sasInfraDataServerComponents) {

				String hostInQuestion = sourceNode.getHostName();

				//Evaluate SAS Infra DSC to retrieve host info
				datserverInterface = util.getServerByName(postgresInstance.getName());
				connectionInfo = datserverInterface.getServerProperties();			
				String instanceHost = connectionInfo.get("SERVER");

				//host of the source node and of the SAS DSC is the same.

				if(BackupServiceUtils.isHostsEqual(instanceHost, hostInQuestion)){

					// Each local match appends to the comma list and overwrites host, binpath and
					// libpath, so with two local servers the result is "url1,url2" and the host
					// comes from the second server.
					urlBuilder = new ConnectionURLBuilder(postgresInstance.getName(), connectionInfo);
					String newUrl = urlBuilder.buildURL();

					if(newUrl != null){
						if(postgresprops.get("connecturl")!=null){
							StringBuilder allUrls = new StringBuilder(postgresprops.get("connecturl"));
							logger.info("newurl for instance:"+postgresInstance.getName()+" is "+ backupServer.removedPassword(newUrl)); 
							allUrls.append("," + newUrl);
							postgresprops.remove("connecturl");
							logger.info("dbconnecturl property value is "+backupServer.removedPassword(allUrls.toString()));
							postgresprops.put("connecturl", allUrls.toString());	
						}else{
							logger.info("First dbconnecturl property value is "+backupServer.removedPassword(newUrl));
							postgresprops.put("connecturl", newUrl);
						}

						postgresprops.put("host", connectionInfo.get("SERVER"));
						postgresprops.put("binpath",sourceNode.getSasHome() + "/" + PG_DUMP_PATH);
						postgresprops.put("libpath",sourceNode.getSasHome() + "/" + PG_LD_LIBRARY_PATH);		

					}else{
						logger.warn("Error forming the connection url for postgres instance : " + postgresInstance.getName());
					}
				}
				else{

					// Only the primary node looks at data servers whose host differs from its own,
					// so each remote server is picked up by one node at most. When no source node
					// matches a data server's host, this branch is skipped entirely.
					if(primarySourceNode!=null && primarySourceNode.equals(sourceNode) && lstLevDirRoot!=null){
						sourceNodes = new ArrayList<BackupSourceNode>();
						SoftwareComponentInterface levrootInstance = null;
						//If host information retrieved does not match with the host value retrieved from local postgres instance, loop through all levroots 					
						int i = 0;
						boolean pgHostExists = false;
						while( i < lstLevDirRoot.size()){
							levrootInstance = (SoftwareComponentInterface)lstLevDirRoot.get(i);
							String tierNickName = "tier" + ++i;
							Map<String, String> publicProperties = new HashMap<String, String>();
							Map<String, String> privateProperties = new HashMap<String, String>();
							logger.debug("Fetching properties for :" + levrootInstance.getName());
							ConfigurablePropertiesUtil.getObjectProperties((SoftwareComponent)levrootInstance.getRepositoryEntity(), publicProperties, privateProperties);        	       	  
							String hostName = publicProperties.get(LEVDIRROOT_OS_HOST);
							// getHost() is compared here, while the local check above compares the
							// "SERVER" property.
							if(BackupServiceUtils.isHostsEqual(postgresInstance.getHost(), hostName)){
								pgHostExists = true;
								break;
							}
						}

						// Looks up the same instance again to rebuild the connection info for the
						// URL.
						datserverInterface = util.getServerByName(postgresInstance.getName());
						connectionInfo = datserverInterface.getServerProperties();
						urlBuilder = new ConnectionURLBuilder(postgresInstance.getName(), connectionInfo);
						String newUrl = urlBuilder.buildURL();

						if(newUrl != null){

							// Example: a server on host X, where no levdirroot reports X, is added
							// to the primary node's list, and binpath and libpath then use the
							// primary node's SAS home.
							if(pgHostExists == false){

								if(postgresprops.get("connecturl")!=null){
									StringBuilder allUrls = new StringBuilder(postgresprops.get("connecturl"));
									logger.debug("newurl for instance:"+postgresInstance.getName()+" is "+ backupServer.removedPassword(newUrl)); 
									allUrls.append("," + newUrl);
									postgresprops.remove("connecturl");
									logger.debug("dbconnecturl property value is "+backupServer.removedPassword(allUrls.toString()));
									postgresprops.put("connecturl", allUrls.toString());	
								}else{
									logger.debug("First dbconnecturl property value is "+backupServer.removedPassword(newUrl));
									postgresprops.put("connecturl", newUrl);
								}

								postgresprops.put("host", connectionInfo.get("SERVER"));
								postgresprops.put("binpath",sourceNode.getSasHome() + "/" + PG_DUMP_PATH);
								postgresprops.put("libpath",sourceNode.getSasHome() + "/" + PG_LD_LIBRARY_PATH);
							}

						}else{
							logger.warn("Error forming the connection url for postgres instance : " + postgresInstance.getName());
						}
					}

				}
			}
			
			// Only affects logging; the map is returned whether or not it is empty.
			if (BackupServiceUtils.isEmpty(postgresprops)){
				logger.info("Postgres is not configered on " + sourceNode);
			}else{
				logger.info("Discovered Postgres databases instances on  " + sourceNode);
			}
			
			logger.debug("Finished discovery of postgres on " + sourceNode);
			
		}
		catch(BackupException e){
			// Passed through unchanged so that credential errors keep their own message and code.
			throw e;
		} catch(Exception e){
			throw new BackupException("Discovery of databases failed for tier " + sourceNode, e, BackupErrorConstants.ErrorCodes.ERROR_CODE_DB_DISCOVERY_FAILED.getErrorCode());
		}

		return postgresprops;
	}

	/**
	 * Inner (non-static) class so that it can reach backupConfigComponent. The URL is built once
	 * in the constructor and stays null whenever it cannot be formed.
	 */
	private class ConnectionURLBuilder{

		private String url;

		private ConnectionURLBuilder(String name, Map<String, String> connectionInfo) throws BackupException{

			// Null connection info leaves url null, and buildURL then returns null to the caller.
			if(connectionInfo != null){
				StringBuilder urlBuilder = new StringBuilder();
				try{
					urlBuilder.append(name);
					urlBuilder.append("://");
					String serverHost = connectionInfo.get("SERVER");
					String serverPort = connectionInfo.get("PORT");
					String AuthDomain = connectionInfo.get("AUTHDOMAIN"); 

					MetadataServerInterface metadataServer = (MetadataServerInterface) backupConfigComponent.getServer();

					// An empty login list leaves url null, and the caller logs a warning. Only the
					// first login is used when there are several.
					List<UserIdentityInterface> loginAuthDoamin = metadataServer.getLoginsForAuthDomain(AuthDomain);

					if (loginAuthDoamin.size() > 0){

						UserIdentityInterface uid = loginAuthDoamin.get(0);

						String userName = uid.getPrincipal().toString();

						String password = uid.getCredential().toString();

						urlBuilder.append(userName);
						urlBuilder.append("@@");
						urlBuilder.append(serverHost);
						urlBuilder.append(":");
						urlBuilder.append(serverPort);

						urlBuilder.append("::");
						urlBuilder.append(password);
						url = urlBuilder.toString();
					}

				} catch (RemoteException e) {
					// Both lookup failures are logged twice and rethrown as a BackupException with
					// the DB discovery code, which both callers pass through unchanged.
					logger.error(RB.getStringResource("OMRPostgresSupportService.error.credentials.notfound.txt"), e);
					logger.error(e.getMessage());
					throw new BackupException(RB.getStringResource("OMRPostgresSupportService.error.credentials.notfound.txt"),  e, BackupErrorConstants.ErrorCodes.ERROR_CODE_DB_DISCOVERY_FAILED.getErrorCode());
				} catch (ServiceException exception) {
					logger.error(RB.getStringResource("OMRPostgresSupportService.error.credentials.notfound.txt"), exception);
					logger.error(exception.getMessage());
					throw new BackupException(RB.getStringResource("OMRPostgresSupportService.error.credentials.notfound.txt"),  exception, BackupErrorConstants.ErrorCodes.ERROR_CODE_DB_DISCOVERY_FAILED.getErrorCode());
				}
			}

		}

		/**
		 * Returns a new String with the stored contents, or null when the constructor could not
		 * form a URL.
		 */
		private String buildURL(){
			if(url!= null){
				return new String(url);
			}
			return null;
		}
	}

}
