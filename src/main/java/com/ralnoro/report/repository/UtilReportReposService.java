/*
 * Builds client-side adapters over the report repository web services, and checks whether saved
 * encrypted credentials can be decrypted. Each adapter factory builds several service proxies, and
 * every proxy is made by pairing a security token client from getSTSClient with an endpoint URL
 * from getServiceUrl. Both values are cached as session context attributes, so the proxies built
 * for one session share a single token client and endpoint. getSTSClient must run before
 * getServiceUrl, because the URL attribute is written only when the client is first created.
 * expireSTSClient cancels the cached client's token, and getOMRID reads an identifier from a
 * directory.
 */
package com.ralnoro.report.repository;

import com.ralnoro.framework.services.remoting.EndpointLocator;
import com.ralnoro.report.repository.adapter.DirectoryInterfaceServiceAdapter;
import com.ralnoro.report.repository.adapter.EntryInterfaceServiceAdapter;
import com.ralnoro.report.repository.adapter.ProjectContentInterfaceServiceAdapter;
import com.ralnoro.report.repository.adapter.RepositoryServiceAdapter;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;
import com.ralnoro.svcs.commons.webservice.client.ServiceRegistryClient;
import com.ralnoro.svcs.commons.webservice.omrclient.DAVCredentialsHelper;
import com.ralnoro.svcs.commons.webservice.omrclient.SecurityTokenServiceOMRClient;
import com.ralnoro.svcs.registry.client.ServiceParameters;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;
import com.ralnoro.svcs.registry.client.ServiceType;
import com.ralnoro.svcs.remoting.client.SASClientTicketingProxy;
import com.ralnoro.svcs.reportrepository.client.CacheItemServiceInterface;
import com.ralnoro.svcs.reportrepository.client.CacheServiceInterface;
import com.ralnoro.svcs.reportrepository.client.CacheSetServiceInterface;
import com.ralnoro.svcs.reportrepository.client.DirectoryServiceInterface;
import com.ralnoro.svcs.reportrepository.client.EntryServiceInterface;
import com.ralnoro.svcs.reportrepository.client.ImportedEntryServiceInterface;
import com.ralnoro.svcs.reportrepository.client.ProjectContentServiceInterface;
import com.ralnoro.svcs.reportrepository.client.RepositoryFactoryServiceInterface;
import com.ralnoro.svcs.reportrepository.client.RepositoryServiceInterface;
import com.ralnoro.svcs.reportrepository.proxy.CacheItemServiceInterfaceProxy;
import com.ralnoro.svcs.reportrepository.proxy.CacheServiceInterfaceProxy;
import com.ralnoro.svcs.reportrepository.proxy.CacheSetServiceInterfaceProxy;
import com.ralnoro.svcs.reportrepository.proxy.DirectoryServiceInterfaceProxy;
import com.ralnoro.svcs.reportrepository.proxy.EntryServiceInterfaceProxy;
import com.ralnoro.svcs.reportrepository.proxy.ImportedEntryServiceInterfaceProxy;
import com.ralnoro.svcs.reportrepository.proxy.ProjectContentServiceInterfaceProxy;
import com.ralnoro.svcs.reportrepository.proxy.RepositoryFactoryServiceInterfaceProxy;
import com.ralnoro.svcs.reportrepository.proxy.RepositoryServiceInterfaceProxy;
import com.ralnoro.svcs.security.authentication.omr.client.AuthenticationClientHelper;

import java.rmi.RemoteException;

/**
 *  Class that handles establishing the WS endpoint
 *  
 */
public class UtilReportReposService
{
	// Constants
	private static final String SECURITY_TOKEN_SERVICE_CLIENT = "SecurityTokenServiceClient";
	/**
	 * Session attribute key for the report repository endpoint URL; getSTSClient writes it
	 * together with the client, and getServiceUrl reads it.
	 */
	private static final String SECURITY_TOKEN_RR_SERVICE_URL = "ReportRepositoryServiceUrl";
	private static final String SASLOGONMGR = "SAS Logon Manager";

    /**
     *  Check to see if the saved case encrypted credentials can be decrypted
     * 
     *  @param metadataObj - The metadata object
     *  @return           - true or false	
     */
	public static boolean credentialsAccessible(MetadataInterface metadataObj) throws ServiceException, RemoteException
	{
		// The inner if is the whole body of the outer one, so false comes back only when no
		// secured user is available and the metadata object's credentials are secured.
		if (!OMRID.securedUserAvailable() )
			 if (DAVCredentialsHelper.credentialsSecured(metadataObj)) return false;		// Credentials cannot be decrypted
		
		// Reached when a secured user is available, or when the credentials are not secured.
		return true;
	}

	/**
	 *  Check to see if the saved case encrypted credentials can be decrypted
	 * 
	 *  @param uc         - The user context
	 *  @return           - true or false	
	 */
	public static boolean credentialsAccessible(UserContextInterface uc) throws ServiceException, RemoteException
	{
		// Same rule as the metadata variant, but credentialsSecured is asked about the user
		// context instead of a metadata object.
		if (!OMRID.securedUserAvailable() )
			if (DAVCredentialsHelper.credentialsSecured(uc)) return false;		// Credentials cannot be decrypted

		return true;
	}

	/**
	 * Get a OMR EntryInterfaceServiceAdapter
	 * @param is 
	 * @param mi
	 * @return OMR EntryInterfaceServiceAdapter impl
	 * @throws RemoteException 
	 * @throws ServiceException 
	 */
	public static EntryInterface getEntryServiceAdapter(InformationServiceInterface is, MetadataInterface mi) throws RemoteException, ServiceException
	{
		// The user context comes from the metadata object's repository, so all six proxies below
		// reuse the token client cached in that context's session.
		UserContextInterface uc = mi.getRepository().getUserContext();
		// Arguments are positional and must match the constructor: entry, imported entry,
		// directory, cache set, cache, cache item, then path, server and the metadata object
		// itself.
		return new EntryInterfaceServiceAdapter(
				getEntryService(is, uc),
				getImportedEntryService(is, uc),
				getDirService(is, uc),
				getCacheSetService(is, uc),
				getCacheService(is, uc),
				getCacheItemService(is, uc),
				mi.getPathUrl().toString(), 
				mi.getRepository().getServer(),
				mi
				);
	}
	
	/**
	 * Get a OMR DirectoryInterfaceServiceAdapter
	 * @param is 
	 * @param mi
	 * @return OMR DirectoryInterfaceServiceAdapter impl
	 * @throws RemoteException 
	 * @throws ServiceException 
	 */
	public static DirectoryInterface getDirServiceAdapter(InformationServiceInterface is, MetadataInterface mi) throws RemoteException, ServiceException
	{
		UserContextInterface uc = mi.getRepository().getUserContext();
		// The directory proxy comes first here, ahead of the entry and imported entry proxies,
		// which is not the order used by the entry adapter.
		return new DirectoryInterfaceServiceAdapter(
				getDirService(is, uc),
				getEntryService(is, uc),
				getImportedEntryService(is, uc),
				getCacheSetService(is, uc),
				getCacheService(is, uc),
				getCacheItemService(is, uc),
				mi.getPathUrl().toString(),
				mi.getRepository().getServer(),
				mi);
	}
	
	/**
	 * Get a OMR ProjectContentInterfaceServiceAdapter
	 * @param is 
	 * @param mi
	 * @return OMR ProjectContentInterfaceServiceAdapter impl
	 * @throws RemoteException 
	 * @throws ServiceException 
	 */
	public static ContentInterface getProjectContentServiceAdapter(InformationServiceInterface is, MetadataInterface mi) throws RemoteException, ServiceException
	{	
		UserContextInterface uc = mi.getRepository().getUserContext();
		// Needs only the project content proxy and the path, so it uses one getSTSClient call
		// instead of six.
		return new ProjectContentInterfaceServiceAdapter(getProjectContentService(is, uc),
				mi.getPathUrl().toString());
	}
	
	/**
	 * Get a OMR RepositoryServiceAdapter
	 * @param is 
	 * @param uc
	 * @param reposName
	 * @return OMR RepositoryServiceAdapter impl
	 * @throws RemoteException 
	 * @throws ServiceException 
	 */
	public static Repository getRepositoryAdapter(InformationServiceInterface is, UserContextInterface uc, String reposName)
    throws RemoteException, ServiceException
	{
		// Takes the user context and repository name directly rather than a metadata object, and
		// passes the context's auth server where the other adapters pass the repository server.
		return new RepositoryServiceAdapter(
				getRepositoryService(is, uc),
				getEntryService(is, uc),
				getImportedEntryService(is, uc),
				getDirService(is, uc),
				getCacheSetService(is, uc),
				getCacheService(is, uc),
				getCacheItemService(is, uc),
				reposName,
				uc.getAuthServer());
	}

	/**
	 * The first proxy built in a session creates and caches the token client; later calls in that
	 * session return the cached one.
	 */
	private static EntryServiceInterface getEntryService(
			InformationServiceInterface infoService, UserContextInterface userContext) throws RemoteException, ServiceException {
		// Obtain the security token client, and the service URL.  The session context will
		// be updated with these values, so you'll be able to re-use it for this session.
		SecurityTokenServiceClient stsClient = getSTSClient(infoService,userContext);
		// Must come after getSTSClient; on a session's first call, the URL attribute does not
		// exist until that method has stored it.
		String serviceURL = getServiceUrl(infoService,userContext);
		return new EntryServiceInterfaceProxy(serviceURL,stsClient);
	} // ----- end of getEntryService...() -----
	
	/**
	 * Same client-then-URL sequence as getEntryService; only the proxy type differs.
	 */
	private static DirectoryServiceInterface getDirService(
			InformationServiceInterface infoService, UserContextInterface userContext) throws RemoteException, ServiceException {
		SecurityTokenServiceClient stsClient = getSTSClient(infoService,userContext);
		String serviceURL = getServiceUrl(infoService,userContext);
		return new DirectoryServiceInterfaceProxy(serviceURL,stsClient);
	} // ----- end of getDirService...() -----
	
	private static CacheSetServiceInterface getCacheSetService(
			InformationServiceInterface infoService, UserContextInterface userContext) throws RemoteException, ServiceException {
		SecurityTokenServiceClient stsClient = getSTSClient(infoService,userContext);
		String serviceURL = getServiceUrl(infoService,userContext);
		return new CacheSetServiceInterfaceProxy(serviceURL,stsClient);
	} // ----- end of getCacheSetService(...) -----
	
	private static CacheServiceInterface getCacheService(
			InformationServiceInterface infoService, UserContextInterface userContext) throws RemoteException, ServiceException {
		SecurityTokenServiceClient stsClient = getSTSClient(infoService,userContext);
		String serviceURL = getServiceUrl(infoService,userContext);
		return new CacheServiceInterfaceProxy(serviceURL,stsClient);
	} // ----- end of getCacheService(...) -----
	
	private static CacheItemServiceInterface getCacheItemService(
			InformationServiceInterface infoService, UserContextInterface userContext) throws RemoteException, ServiceException {
		SecurityTokenServiceClient stsClient = getSTSClient(infoService,userContext);
		String serviceURL = getServiceUrl(infoService,userContext);
		return new CacheItemServiceInterfaceProxy(serviceURL,stsClient);
	} // ----- end of getCacheItemService(...) -----
	
	private static ImportedEntryServiceInterface getImportedEntryService(
			InformationServiceInterface infoService, UserContextInterface userContext) throws RemoteException, ServiceException {
		SecurityTokenServiceClient stsClient = getSTSClient(infoService,userContext);
		String serviceURL = getServiceUrl(infoService,userContext);
		return new ImportedEntryServiceInterfaceProxy(serviceURL,stsClient);
	} // ----- end of getImportedEntryService(...) -----
	
	private static ProjectContentServiceInterface getProjectContentService(
			InformationServiceInterface infoService, UserContextInterface userContext) throws RemoteException, ServiceException {
		SecurityTokenServiceClient stsClient = getSTSClient(infoService,userContext);
		String serviceURL = getServiceUrl(infoService,userContext);
		return new ProjectContentServiceInterfaceProxy(serviceURL,stsClient);
	} // ----- end of getProjectContentService(...) -----
	
	/**
	 * The only public proxy getter, for callers that need the factory service directly; it shares
	 * the session's cached client and URL.
	 */
	public static RepositoryFactoryServiceInterface getRepositoryFactoryService(
			InformationServiceInterface infoService, UserContextInterface userContext) throws RemoteException, ServiceException {
		SecurityTokenServiceClient stsClient = getSTSClient(infoService,userContext);
		String serviceURL = getServiceUrl(infoService,userContext);
		return new RepositoryFactoryServiceInterfaceProxy(serviceURL,stsClient);
	} // ----- end of getRepositoryFactoryService(...) -----
	
	private static RepositoryServiceInterface getRepositoryService(
			InformationServiceInterface infoService, UserContextInterface userContext) throws RemoteException, ServiceException {
		SecurityTokenServiceClient stsClient = getSTSClient(infoService,userContext);
		String serviceURL = getServiceUrl(infoService,userContext);
		return new RepositoryServiceInterfaceProxy(serviceURL,stsClient);
	} // ----- end of getRepositoryService(...) -----
	
	/**
	 * Cancel the token of the STS client stored in the session context, if any.
	 * @param userContext
	 */
	public static void expireSTSClient(UserContextInterface userContext) {
		// Every exception is caught and dropped, so a failing cancelToken never reaches the
		// caller. The attribute is left in place, so later getSTSClient calls still return this
		// same client object.
		try {
			SessionContextInterface sessionContext = userContext.getSessionContext();
			SecurityTokenServiceClient stsClient = 
				(SecurityTokenServiceClient)sessionContext.getAttribute(SECURITY_TOKEN_SERVICE_CLIENT);
			// Null when no proxy has been built in this session yet.
			if ( stsClient != null ) {
				stsClient.cancelToken();
			}
		}
		catch (Exception e) {
			// swallow
		}
	} 
	
	/**
	 *  Get the OMRID
	 *
	 * @param   di
	 * @return  OMRID
	 */
	public static OMRID getOMRID(DirectoryInterface di) {
		try {
			// Tries two sources in turn: the directory itself if it is an OMRDirectory, else its
			// metadata object if that is an OMRReportDirectory.
			if (di instanceof OMRDirectory)
				return (OMRDirectory.class.cast(di)).getOMRID();
			else {
				Object mo = di.getMetadataObject();
				if (mo instanceof OMRReportDirectory)
					return OMRReportDirectory.class.cast(mo).getOMRID();
				else
					return null;
			}
		} catch (Exception e) {
			// Callers get null both for unrecognized types and for any failure while reading the
			// identifier, and cannot tell the two apart.
			return null;
		}
	}  
	
	/**
	 * Static synchronized, so creation is serialized across all sessions. This stops two threads
	 * from building and storing separate clients for the same session.
	 */
	private static synchronized SecurityTokenServiceClient getSTSClient(InformationServiceInterface infoService, UserContextInterface userContext) throws RemoteException, ServiceException
	{
		// Check to see if the session context has a value for the STS Client;
		// if it does, then we can (re-)use it
		SessionContextInterface sessionContext = userContext.getSessionContext();
		// Applied on every call, before the cache check, so the session's authentication is set
		// even when a cached client is returned.
		AuthenticationClientHelper.setAuthentication(sessionContext);
		
		SecurityTokenServiceClient stsClient = (SecurityTokenServiceClient)sessionContext.getAttribute(SECURITY_TOKEN_SERVICE_CLIENT);
		if ( stsClient == null ) {
			// Registry location is resolved for the session's own user context, which is not
			// necessarily the userContext argument.
			String registryUrl = EndpointLocator.getServiceRegistryUrl(sessionContext.getUserContext());
			
			// The ticketing proxy is set up in steps: interface, then URL, then
			// afterPropertiesSet. getObject is called only after all three.
			SASClientTicketingProxy registryProxy = new SASClientTicketingProxy();
			registryProxy.setServiceInterface(ServiceRegistryInterface.class);
			registryProxy.setServiceUrl(registryUrl);
			registryProxy.afterPropertiesSet();
			
			// The returned object is used only for the single registry lookup below.
			ServiceRegistryInterface serviceRegistry = (ServiceRegistryInterface)registryProxy.getObject();  // just get the service - nothing else
			
			// Asks the registry for its own SOAP endpoint; the token client and the
			// ServiceRegistryClient both use this URL rather than registryUrl.
			String soapRegistryURL = serviceRegistry.getService(new ServiceParameters("ServiceRegistry",ServiceType.SOAP)).getUrl();

			// If obtainToken or any later step throws, nothing has been stored yet, so the next
			// call starts again from scratch.
			stsClient = new SecurityTokenServiceOMRClient(soapRegistryURL, userContext);
			
			// Get the token
			stsClient.obtainToken();

			// Get the service URLs from the service registry
			ServiceRegistryClient srClient = new ServiceRegistryClient(soapRegistryURL);
			// Loads the service list; getServiceURL below reads from what this call fetched.
			srClient.obtainServices();

			// Get access to the ReportRepository Service
			String rrServiceEndpointURL = srClient.getServiceURL("ReportRepositoryService");
			
			// Both attributes are stored only after every remote step succeeds. The cache check
			// looks only at the client, so a session that has the client is never refreshed here.
			sessionContext.setAttribute(SECURITY_TOKEN_SERVICE_CLIENT, stsClient);
			sessionContext.setAttribute(SECURITY_TOKEN_RR_SERVICE_URL, rrServiceEndpointURL);
		}
		return stsClient;
	}
	
	/**
	 * Only reads the cached attribute and returns null if getSTSClient has not populated this
	 * session; synchronized on the same class lock as getSTSClient.
	 */
	private static synchronized String getServiceUrl(InformationServiceInterface infoService, UserContextInterface userContext) throws RemoteException, ServiceException
	{
		SessionContextInterface sessionContext = userContext.getSessionContext();
		return (String)sessionContext.getAttribute(SECURITY_TOKEN_RR_SERVICE_URL);
	}
	
}
