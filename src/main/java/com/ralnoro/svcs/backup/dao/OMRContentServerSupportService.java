/*
 * Discovers the content server settings for one backup source node from deployment metadata and
 * returns them as a flat string map. getConfigurationProperties reads the first webinfpltfm
 * component's public properties and the webappsrv host. It finds the content server's own host
 * through getWIPHost, which follows that component's dependencies to a levdirroot component and
 * reads its FQDN property. The map is filled only when that host matches the node's host and the
 * repository directory lies on the current tier. It then holds port, repository name and root, web
 * host, clustered flag, server credentials and data-server connection details. Failures other than
 * BackupException are wrapped in a BackupException with the content-server discovery error code.
 */
package com.ralnoro.svcs.backup.dao;

import com.ralnoro.metadata.remote.MdException;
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
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupException;

import java.io.File;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository("OMRCONTENTSERVER")
public class OMRContentServerSupportService extends OMRBackupSourceSupportService {

	private static final String WEBINFPORT = "iomsrv.httpserver.port";
	private static final String WEBINFHOST = "webappsrv.host.actual";
	private static final String WEBINFREPO = "iomsrv.httpserver.repository.dir";
	private static final String SASINFRA_SERVERCOMPONENT_CLASSIDENTIFIER = "SASInfrastructureData";
	public static final String WEBINFRA_COMPONENT_CLASSIDENTIFIER = "webinfpltfm";
	private static final String SASWEBAPP_SERVERCOMPONENT_CLASSIDENTIFIER= "webappsrv";
	private static final String WEBAPPHOST = "webappsrv.host";

	private static final Logger logger = Logger.getLogger(OMRContentServerSupportService.class);

	@Autowired
	private OMRDeploymentBackupConfiguration omrDeploymentConf;
	
	@Autowired
	private FoundationServicesUserSessionFactory userSessionFactory;

	@Autowired
	@Qualifier("ContentServerUserNameAndPassword") 
	ContentServerUserNameAndPassword SCSUserPassWord;
	
	@Autowired
	@Qualifier("BackupServerHelperDAO") 
	BackupServerHelperDAO backupServer;
	
	/**
	 * Only the first webinfpltfm component is consulted; null is returned when there is none or
	 * when it has no levdirroot dependency, and remote, service and metadata failures are
	 * converted to BackupException with the discovery error code.
	 */
	private String getWIPHost() throws BackupException {
		List<SoftwareComponentInterface> softwareComponents = this.omrDeploymentConf
				.getSoftwareComponents(WEBINFRA_COMPONENT_CLASSIDENTIFIER);
		String hostName = null;
		if (softwareComponents != null && softwareComponents.size() > 0) {
			try {
				SoftwareComponentInterface wipConfigurable = softwareComponents.get(0);
				List dependsOnList = wipConfigurable.getDependsOnComponents();
				SoftwareComponentInterface levDirRoot = getAssociatedLevDirRoot(dependsOnList);
				if (levDirRoot != null) {
					logger.info("Found associated LevDirRoot for WIP ");
					hostName = extractFQDNHostName(levDirRoot);
					logger.info("WIP host name extarcted : " + hostName);
				}
			} catch (RemoteException exception) {
				throw new BackupException("Discovery of content server failed ", exception,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_DISCOVERY_FAILED.getErrorCode());
			} catch (ServiceException exception) {
				throw new BackupException("Discovery of content server failed ", exception,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_DISCOVERY_FAILED.getErrorCode());
			} catch (MdException exception) {
				throw new BackupException("Discovery of content server failed ", exception,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_DISCOVERY_FAILED.getErrorCode());
			}
		}
		return hostName;
	}

	/**
	 * Linear scan returning the first dependency whose class identifier is exactly levdirroot, or
	 * null for a null or empty list; each element is cast to SoftwareComponentInterface, so an
	 * element of another type raises ClassCastException.
	 */
	private SoftwareComponentInterface getAssociatedLevDirRoot(List wipdependsOn) throws RemoteException, ServiceException {
		if (wipdependsOn != null && wipdependsOn.size() > 0) {
			for (int i = 0; i < wipdependsOn.size(); i++) {
				SoftwareComponentInterface dependsOn = (SoftwareComponentInterface) wipdependsOn.get(i);
				if ("levdirroot".equals(dependsOn.getClassIdentifier())) {
					return dependsOn;
				}
			}
		}
		return null;
	}

	/**
	 * Loads the component's repository entity properties into fresh maps and returns the public
	 * os.localhost.fqdn.host.name value, or null when that key is absent.
	 */
	private String extractFQDNHostName(SoftwareComponentInterface levdirRoot) throws MdException, RemoteException {
		Map<String, String> publicProperties = new HashMap<String, String>();
		Map<String, String> privateProperties = new HashMap<String, String>();
		String hostName = null;

		ConfigurablePropertiesUtil.getObjectProperties((SoftwareComponent) levdirRoot.getRepositoryEntity(),
				publicProperties, privateProperties);
		if (publicProperties != null) {
			hostName = publicProperties.get("os.localhost.fqdn.host.name");
		}
		return hostName;
	}

	@SuppressWarnings("unused")
	@Override
	public Map<String, String> getConfigurationProperties(BackupSourceNode sourceNode,BackupServiceSession session) throws BackupException {
		logger.info("Starting discovery of content server on " + sourceNode);
		// An empty map returned from here means no content server belongs to this node; that case
		// is only logged, not raised.
		Map<String, String> scsProps = new HashMap<String, String>();

		try {
			String hostName = sourceNode.getHostName();
			// Stays null unless a webappsrv component exposes a webappsrv.host property, in which
			// case the "host" entry below is put with a null value.
			String scsURLHost = null;
			// get the component for content server instance(webinfpltfm)
			List softwareComponents = this.omrDeploymentConf
					.getSoftwareComponents(WEBINFRA_COMPONENT_CLASSIDENTIFIER);

			if (softwareComponents != null && softwareComponents.size() > 0) {
				
				//get the webapp component 
				List webAppSoftwareComponent = this.omrDeploymentConf
						.getSoftwareComponents(SASWEBAPP_SERVERCOMPONENT_CLASSIDENTIFIER);

				if (webAppSoftwareComponent != null && webAppSoftwareComponent.size() > 0) {
					SoftwareComponentInterface levrootInstanceWebApp = (SoftwareComponentInterface) webAppSoftwareComponent
							.get(0);
					Map<String, String> publicPropertiesWebApp = new HashMap<String, String>();

					Map<String, String> privatePropertiesWebApp = new HashMap<String, String>();

					ConfigurablePropertiesUtil.getObjectProperties(
							(SoftwareComponent) levrootInstanceWebApp.getRepositoryEntity(), publicPropertiesWebApp,
							privatePropertiesWebApp);
					for (Map.Entry<String, String> entry : publicPropertiesWebApp.entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();

						// Keys are matched ignoring case, so if several keys differ only by case,
						// whichever the HashMap iterates last wins.
						if (WEBAPPHOST.equalsIgnoreCase(key)) {
							scsURLHost = value;
							logger.info("Found web server host for scs : " + value);
						}
					}

				}
				// As in getWIPHost, only the first webinfpltfm component is used, so both lookups
				// read the same component.
				SoftwareComponentInterface levrootInstance = (SoftwareComponentInterface) softwareComponents.get(0);

				Map<String, String> publicProperties = new HashMap<String, String>();

				Map<String, String> privateProperties = new HashMap<String, String>();

				ConfigurablePropertiesUtil.getObjectProperties(
						(SoftwareComponent) levrootInstance.getRepositoryEntity(), publicProperties,
						privateProperties);

				String scsHost = getWIPHost();

				// May be null when the repository property is missing; it is still passed to the
				// tier check below.
				String reposDir = publicProperties.get(WEBINFREPO);

				// The content server is attributed to this node only when the levdirroot FQDN is
				// non-empty and names the same host as the node.
				if (!BackupServiceUtils.isEmpty(scsHost) && BackupServiceUtils.isHostsEqual(hostName, scsHost)) {

					// content server runs on this host; include it only if its
					// repository is on the current tier
					if (backupServer.isOnCurrentTier(sourceNode, reposDir, sourceNode.getConfigDirPath(), session, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_DISCOVERY_FAILED)) {
						for (Map.Entry<String, String> entry : publicProperties.entrySet()) {
							String key = entry.getKey();
							String value = entry.getValue();

							// Property keys are compared ignoring case, and any other public
							// properties are not copied into the result.
							if (WEBINFPORT.equalsIgnoreCase(key)) {
								scsProps.put("port", value);
							} else if (WEBINFREPO.equalsIgnoreCase(key)) {

								String strValue = value;

								if (strValue != null) {
									String repoName = BackupServiceUtils.getName(strValue);
									scsProps.put("defaultrepos",
											repoName);

									File repositoryFile = new File(strValue);

									// For a repository path such as /srv/scs/Default the parent is
									// /srv/scs and becomes scsroot; a bare name like Default has
									// no separator, getParentFile returns null, and the fallback
									// derives the parent from the string.
									File parentFile = repositoryFile.getParentFile();

									String scsRoot = null;

									if (parentFile != null) {
										scsRoot = parentFile.getPath();
									} else {// no parent file, derive it from the path string
										scsRoot = BackupServiceUtils.getParentPath(strValue);
									}

									scsProps.put("scsroot", scsRoot);
								}
							}

						}
						
						scsProps.put("host", scsURLHost);
						
						// Read from the JVM system properties at each call; when the property is
						// unset the result records "false".
						String isClustered = System.getProperty("com.ralnoro.server.isclustered");
						
						if(isClustered!=null){
							scsProps.put("isclustered", isClustered);
						}else{
							
							scsProps.put("isclustered", "false");
						}
						
						
						String userid = SCSUserPassWord.getServerUserid();
						
						String password = SCSUserPassWord.getServerPassword();
						
						scsProps.put("user", userid);
						
						scsProps.put("pw", password);
						
						// The utility is bound to the local user session and is used below to look
						// up data servers by name.
						SASInfrastructureDataServerUtil util = new SASInfrastructureDataServerUtil(userSessionFactory.getLocalSession());
						
						DataServerInterface datserverInterface = null;
						
						Map<String,String> connectionInfo = null;
						
						List<ServerComponentInterface> sasInfraDataServerComponents = this.omrDeploymentConf
								.getServerComponents(SASINFRA_SERVERCOMPONENT_CLASSIDENTIFIER);

						// Only a null list is treated as an error; an empty list leaves
						// connectionInfo null, so no pg entries are added.
						if (sasInfraDataServerComponents == null) {

							logger.error(RB
									.getStringResource("OMRPostgresSupportService.error.sasinfra.component.notfound.txt"));

							throw new BackupException(
									RB.getStringResource("OMRPostgresSupportService.error.sasinfra.component.notfound.txt"),
									BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_DISCOVERY_FAILED.getErrorCode());
						}

						// use the data server that the web application server depends on
						for(ServerComponentInterface postgresInstance:sasInfraDataServerComponents){
							
							List<SoftwareComponentInterface> dependentComponents = postgresInstance.getDependentComponents();
							
							for (SoftwareComponentInterface componentdependent : dependentComponents) {
								
								// The break leaves only the inner loop; the outer loop keeps
								// scanning, so a later data server that webappsrv also depends on
								// replaces connectionInfo, while one that cannot be found by name
								// leaves the previous value in place.
								if (componentdependent.getClassIdentifier().equals(SASWEBAPP_SERVERCOMPONENT_CLASSIDENTIFIER)) {
									
									datserverInterface = util.getServerByName(postgresInstance.getName());
									
									if(datserverInterface!=null){
										
										connectionInfo = datserverInterface.getServerProperties();
									}
									
									break;
								} 
							}
						}
						
						if(connectionInfo!=null){
							
						  // Missing SERVER, PORT or AUTHDOMAIN keys give null values, which are
						  // stored as is.
						  String serverHost = connectionInfo.get("SERVER");
						  String serverPort = connectionInfo.get("PORT");
						  String AuthDomain = connectionInfo.get("AUTHDOMAIN");
						  
						  scsProps.put("pghost", serverHost);
						  scsProps.put("pgport", serverPort);
						  
						  //from authdomain get the user and password
						  MetadataServerInterface metadataServer = (MetadataServerInterface) this.omrDeploymentConf.getServer();
						  List<UserIdentityInterface> loginAuthDoamin = metadataServer.getLoginsForAuthDomain(AuthDomain);
                          // The first login of the auth domain supplies pguser and pgpw; with no
                          // logins those entries are omitted.
                          if(loginAuthDoamin.size()>0){
                        	  UserIdentityInterface uid = loginAuthDoamin.get(0);
                        	  String userName = uid.getPrincipal().toString();
                        	  String pgPassword = uid.getCredential().toString();
                        	  scsProps.put("pguser", userName);
                        	  scsProps.put("pgpw", pgPassword);
                          }
						}
						
					}
					
				}
			}

			if (BackupServiceUtils.isEmpty(scsProps)){
				logger.info("Content Server is not configured on " + sourceNode);
			}else{
				logger.info("Discovered content server on " +  " " + sourceNode);

			}
			logger.info("Finished discovery of content server on " + sourceNode);
		
		}catch (BackupException e) {
			throw e;
		} catch (Exception e) {
			throw new BackupException("Discovery of content server failed for tier " + sourceNode, e, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONTENT_SERVER_DISCOVERY_FAILED.getErrorCode());
		}
		return scsProps;
	}

}
