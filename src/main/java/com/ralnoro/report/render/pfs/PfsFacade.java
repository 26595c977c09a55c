package com.ralnoro.report.render.pfs;

import com.ralnoro.io.util.FileCleanup;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.templating.TemplateManager;
import com.ralnoro.report.render.util.FileUtil;
import com.ralnoro.report.repository.OMRID;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.Environment;
import com.ralnoro.services.deployment.MetadataSourceFactory;
import com.ralnoro.services.deployment.MetadataSourceInterface;
import com.ralnoro.services.deployment.ServiceLoader;
import com.ralnoro.services.deployment.URLMetadataSource;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.ServiceNotAvailableException;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.security.login.LoginPropertyConstants;
import com.ralnoro.services.security.login.TrustedLoginModule;
import com.ralnoro.services.session.LockingException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserInitializationException;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.util.ChainedException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.Security;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * This is the main class in this component of the API that handles the management of the
 * PFS, specifically deploying and undeploying embedded metadata services and logging in users to the PFS.
 * It is implemented as a singleton.
 **/
public class PfsFacade
{
	
   /**
    * Logging category for the enter, exit and debug calls of this class.
    */
   private static final Class MY_CLASS = PfsFacade.class;

   private static final String DEFAULT_LOG_PATTERN = "%d %p %c %x - %m %n";
	
   /**
    * Values put into the deployment and repository definition templates.
    */
   private static final String DEFAULT_AUTOCONNECT = "true";
   private static final String OMI_PROTOCOL = "omi";
   private static final String DEFAULT_LOGGING_LEVEL = "WARN";
   /**
    * The software component name, used by both the file-based URL metadata source and the
    * server-based metadata source properties.
    */
   private static final String DEFAULT_SOFTWARE_COMPONENT_NAME = "SASBIReportServices4.2 Local Services";
   /**
    * Only these two service groups are deployed from the expanded deployment file.
    */
   private static final String BIP_CORE_SERVICES = "BIP Core Services";
   private static final String BIP_STOREDPROCESS_SERVICE = "BIP Stored Process Service";
   /**
    * Used by the start overloads that take no log configuration.
    */
   private static final LogConfigInterface DEFAULT_LOG_CONFIG = new LogConfig(null,"WARN");
   /**
    * Created when the class loads, so getInstance needs no locking.
    */
   private static PfsFacade _pfsManager = new PfsFacade();
   /**
    * Expands the deployment, repository definition, policy and JAAS templates.
    */
   private final TemplateManager _templateManager = new TemplateManager();
   /**
    * Set by the start methods or setOmrInformation; cleared by dispose.
    */
   private OmrInformation _omrInformation = null;
   /**
    * Temporary files and their expanded text; the text is kept so it can be printed when a start
    * fails.
    */
   private File _metadataFile = null;
   private String _metadataFileContents = null;
   private File _jaasConfigFile = null;
   private String _jaasConfigFileContents = null;
   private File _policyFile = null;
   private String _policyFileContents = null;
   /**
    * Every start requires false; login, logout, findService and dispose require true.
    */
   private boolean _deployed = false;
   /**
    * Set by both the file-based and the server-based start.
    */
   private MetadataSourceInterface _metadataSource = null;
   /**
    * Set only by the file-based start.
    */
   private boolean _fileBased = false;

   /**
    * Private constructor to force the use of singleton pattern.
    */
   private PfsFacade()
   {
   }

   /**
    * Returns the instance of this singleton class.
    */
   public static PfsFacade getInstance()
   {
      return _pfsManager;
   }

   /**
    * Starts the platform services from a deployment file template using the normal JAAS configuration.
    *
    * @param omrInformation - an object of type OmrInformation which contains
    * all the required information to connect to the OMR.
    * @param deploymentFileName - the fully qualified path to the deployment file
    * template to be used by SAS, as determined by client
    * @throws PfsException - if any problems occur during the deployment process.
    */
   public synchronized void startPlatformServicesFileBased(OmrInformation omrInformation, String deploymentFileName) throws PfsException
   {
      startPlatformServicesFileBased(omrInformation, deploymentFileName, DEFAULT_LOG_CONFIG);
   }

   /**
    * Starts the platform services from a deployment file template using the normal JAAS configuration.
    *
    * @param omrInformation - an object of type OmrInformation which contains
    * all the required information to connect to the OMR.
    * @param deploymentFileName - the fully qualified path to the deployment file
    * template to be used by SAS, as determined by client
    * @param logConfig- an object of type LogConfigInterface which contains
    * all the required information to configure the logging.
    * @throws PfsException - if any problems occur during the deployment process.
    */
   public synchronized void startPlatformServicesFileBased(OmrInformation omrInformation, String deploymentFileName, LogConfigInterface logConfig) throws PfsException
   {
      // make sure PFS not already loaded
      if (_deployed)
      {
         // PFS is already deployed
          throw new IllegalStateException(RB.getStringResource("PfsFacade.alreadyDeployed.exception.txt"));  
      }

      // PFS isn't already deployed, so set the omr information
      _omrInformation = omrInformation;

      // We need to create the normal JAAS config file now since it will be needed by startPlatformServicesFileBased().
      // We need to dump the expanded template for troubleshooting in case startPlatformServicesFileBased() fails.
      try
      {
         // The JAAS file must exist before the private start, because setSystemProperties there
         // points java.security.auth.login.config at it. Both calls sit in the try, so a failure
         // in either prints the expanded texts.
         createNormalJaasConfigFile();
         startPlatformServicesFileBased(deploymentFileName, logConfig);
      }
      catch(PfsException e)
      {
         // Texts not yet expanded print as "null".
         System.out.println("Deployment file:");
         System.out.println(_metadataFileContents);

         System.out.println("JAAS Login Config:");
         System.out.println(_jaasConfigFileContents);

         System.out.println("Policy file:");
         System.out.println(_policyFileContents);

         // A PfsException here always comes before _deployed is set, so the facade stays
         // undeployed and a start may be called again.
         throw e;
      }

      // cause reread of the JAAS login configuration
      Configuration.getConfiguration().refresh();
   }

   /**
    * This method is used to start up a trusted connection to the OMR from client JVM.
    *
    * @param omrInformation - an object of type OmrInformation which contains
    * all the required information to connect to the OMR.
    * @param deploymentTemplateFileName - the fully qualified path to the deployment file
    * template to be used by SAS, as determined by client
    * @throws PfsException - if any problems occur during the deployment process.
    */
   public synchronized void startPlatformServicesTrustedFileBased(OmrInformation omrInformation, String deploymentTemplateFileName) throws PfsException
   {
      startPlatformServicesTrustedFileBased(omrInformation, deploymentTemplateFileName, DEFAULT_LOG_CONFIG);
   }

   /**
    * This method is used to start up a trusted connection to the OMR from client JVM.
    *
    * @param omrInformation - an object of type OmrInformation which contains
    * all the required information to connect to the OMR.
    * @param deploymentTemplateFileName - the fully qualified path to the deployment file
    * template to be used by SAS, as determined by client
    * @param logConfig- an object of type LogConfigInterface which contains
    * all the required information to configure the logging.
    * @throws PfsException - if any problems occur during the deployment process.
    */
   public synchronized void startPlatformServicesTrustedFileBased(OmrInformation omrInformation, String deploymentTemplateFileName, LogConfigInterface logConfig) throws PfsException
   {
      // make sure PFS not already loaded
      if (_deployed)
      {
         // PFS is already deployed
          throw new IllegalStateException(RB.getStringResource("PfsFacade.alreadyDeployed.exception.txt"));  
      }

      // PFS isn't already deployed, so set the omr information
      _omrInformation = omrInformation;

      // create the JAAS file using the trusted user name and password
      createTrustedJaasConfigFile(_omrInformation.getTrustedUserName(), _omrInformation.getTrustedPassword());
      // Same deployment as the normal file-based start. Only the JAAS file differs, and a failure
      // here prints nothing to standard out.
      startPlatformServicesFileBased(deploymentTemplateFileName, logConfig);

      // cause reread of the JAAS login configuration
      Configuration.getConfiguration().refresh();
   }

   /**
    * Deploys the platform services from the expanded deployment file template.
    *
    * @param deploymentTemplateFileName - the fully qualified path to the deployment file
    * template to be used by SAS, as determined by client
    * @param logConfig - the logging configuration to use
    * @throws PfsException - if any problems occur during the deployment process.
    */
   private void startPlatformServicesFileBased(String deploymentTemplateFileName, LogConfigInterface logConfig) throws PfsException
   {
      // set up logging through the default environment
      enableDefaultLogger(logConfig);

      // create the policy file
      createPolicyFile();

      // construct the deployment file
      createDeploymentFile(deploymentTemplateFileName);

      // set the security system properties
      setSystemProperties();

      // deploy the metadata services
      _metadataSource = getMetadataSourceFileBased();

      try
      {
         // Uses the default discovery service instance, the same one that findService and dispose
         // use.
         ServiceLoader.deployServices(_metadataSource, DiscoveryService.defaultInstance());
      }
      catch (ServiceException e)
      {
         throw new PfsException(e, RB.getStringResource("PfsFacade.startPlatformServices.deploy.exception.txt"));
      }

      // Set only after deployServices succeeds. The repository init that follows swallows its own
      // failures.
      _deployed = true;
      _fileBased = true;

      // secure init the report repository for the information service
      secureInitReportRepository(_omrInformation);
   }

   /**
    * This method is used to start up a normal non-trusted connection to the OMR from client JVM.
    *
    * @param omrInformation - an object of type OmrInformation which contains
    * all the required information to connect to the OMR.
    *
    * @throws PfsException - if any problems occur during the deployment process.
    */
   public synchronized void startPlatformServicesServerBased(OmrInformation omrInformation) throws PfsException
   {
      final String METHOD_NAME = "startPlatformServicesServerBased(omrInformation)";

      if (RendererLogger.isDebugEnabled(MY_CLASS))
      {
         RendererLogger.enter(MY_CLASS, this, "startPlatformServicesServerBased(omrInformation)", omrInformation);
      }

      // make sure PFS not already loaded
      if (_deployed)
      {
         // PFS is already deployed
          throw new IllegalStateException(RB.getStringResource("PfsFacade.alreadyDeployed.exception.txt"));  
      }

      // PFS isn't already deployed, so set the omr information
      _omrInformation = omrInformation;

      // create the JAAS file using the normal user name and password
      createNormalJaasConfigFile();

      // The JAAS file is created first, so that setSystemProperties in the two-argument start
      // points java.security.auth.login.config at it. A null environment selects the factory's
      // default.
      startPlatformServicesServerBased(_omrInformation, null);

      RendererLogger.exit(MY_CLASS, "startPlatformServicesServerBased(omrInformation)");
   }

   /**
    * This method is used to start up a trusted connection to the OMR from client JVM.
    *
    * @param omrInformation - an object of type OmrInformation which contains
    * all the required information to connect to the OMR.
    *
    * @throws PfsException - if any problems occur during the deployment process.
    */
   public synchronized void startPlatformServicesTrustedServerBased(OmrInformation omrInformation) throws PfsException
   {
      final String METHOD_NAME = "startPlatformServicesTrustedServerBased(omrInformation)";

      if (RendererLogger.isDebugEnabled(MY_CLASS))
      {
         RendererLogger.enter(MY_CLASS, this, "startPlatformServicesTrustedServerBased(omrInformation)", omrInformation);
      }

      // make sure PFS not already loaded
      if (_deployed)
      {
         // PFS is already deployed
          throw new IllegalStateException(RB.getStringResource("PfsFacade.alreadyDeployed.exception.txt"));  
      }

      // PFS isn't already deployed, so set the omr information
      _omrInformation = omrInformation;

      // create the JAAS file using the trusted user name and password
      createTrustedJaasConfigFile(_omrInformation.getOmrUserName(), _omrInformation.getOmrPassword());

      // set up properties for TrustedLoginModule
      Map optionsMap = new HashMap(5);
      // Options for TrustedLoginModule. Trusteduser and trustedpw come from the OMR user fields,
      // not the trusted ones.
      optionsMap.put("host", _omrInformation.getOmrHostName());
      optionsMap.put("port", _omrInformation.getOmrPort());
      optionsMap.put("repository", _omrInformation.getOmrRepositoryName());
      optionsMap.put("domain", _omrInformation.getMetadataDomain());
      optionsMap.put("debug", LoginPropertyConstants.PROPERTYVALUE_FALSE);
      optionsMap.put("trusteduser", _omrInformation.getOmrUserName());
      optionsMap.put("trustedpw", omrInformation.getOmrPassword());
      // OPTIONAL follows JAAS rules: a failure of this module alone does not fail a login that
      // other modules pass.
      AppConfigurationEntry entry = new AppConfigurationEntry(TrustedLoginModule.class.getName(), AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL, optionsMap);
      AppConfigurationEntry[] entryArr = {entry};
      // Passed as the deployment environment to the two-argument start.
      Environment env = new Environment();
      env.setAppConfigurationEntry(entryArr);

      startPlatformServicesServerBased(omrInformation, env);

      RendererLogger.exit(MY_CLASS, "startPlatformServicesTrustedServerBased(omrInformation)");
   }

   /**
    * This method is used to start up a connection to the OMR from client JVM.
    *
    * @param omrInformation - an object of type OmrInformation which contains
    * all the required information to connect to the OMR.
    * @param environment An optional argument that allows a user to specify a deployment environment.
    *
    * @throws PfsException - if any problems occur during the deployment process.
    */
   public synchronized void startPlatformServicesServerBased(OmrInformation omrInformation, Environment environment) throws PfsException
   {
      // Unlike the other public starts, this one does not test _deployed, and it does not set
      // _omrInformation.
      final String METHOD_NAME = "startPlatformServicesServerBased(omrInformation, environment)";

      if (RendererLogger.isDebugEnabled(MY_CLASS))
      {
         RendererLogger.enter(MY_CLASS, this, "startPlatformServicesServerBased(omrInformation, environment)", omrInformation, environment);
      }

      // create the policy file
      createPolicyFile();

      // set the security system properties
      setSystemProperties();

      // set up properties for MetadataSourceFactory
      Properties prop = new Properties();
      // Properties rejects null values with NullPointerException, so port, repository, user,
      // password and host must all be set.
      prop.setProperty("omr_port", omrInformation.getOmrPort());
      prop.setProperty("omr_repository", omrInformation.getOmrRepositoryName());
      prop.setProperty("omr_user", omrInformation.getOmrUserName());
      prop.setProperty("omr_password", omrInformation.getOmrPassword());
      prop.setProperty("omr_host", omrInformation.getOmrHostName());
      prop.setProperty("software_component", DEFAULT_SOFTWARE_COMPONENT_NAME);

      try
      {
         // Without an environment the factory uses its default; the trusted start always passes
         // one.
         if (environment == null)
         {
            _metadataSource = MetadataSourceFactory.newMetadataSource(prop);
         }
         else
         {
            _metadataSource = MetadataSourceFactory.newMetadataSource(prop, environment);
         }

         if (RendererLogger.isDebugEnabled(MY_CLASS))
         {
            RendererLogger.debug(MY_CLASS, this, "startPlatformServicesServerBased(omrInformation, environment)", "_metadataSource = "
                                , _metadataSource );
         }

         // Marked deployed before the repository init, because that init looks up services through
         // findService, which requires it.
         _deployed = true;

         // secure init the report repository for the information service
         secureInitReportRepository(omrInformation);
      }
      catch (ServiceException e)
      {
         // Only a ServiceException is wrapped. When newMetadataSource throws, _deployed stays
         // false.
         RendererLogger.debug(METHOD_NAME, MY_CLASS, e);
         throw new PfsException( e, RB.getStringResource("PfsFacade.startPlatformServices.deploy.exception.txt"));
      }

      RendererLogger.exit(MY_CLASS, "startPlatformServicesServerBased(omrInformation, environment)");
   }

   /**
    * This method secure inits the report repository for the information service
    * and therefore the id strings for the OMRID tag.  Failures are logged and ignored.
    *
    * @param omrInformation - an object of type OmrInformation which contains
    * all the required information to connect to the OMR.
    *
    * @throws PfsException - if any problems occur invoking the PFS manager.
    */
   private void secureInitReportRepository(OmrInformation omrInformation) throws PfsException
   {
      final String METHOD_NAME = "secureInitReportRepository(omrInformation)";

      if (RendererLogger.isDebugEnabled(MY_CLASS))
      {
         RendererLogger.enter(MY_CLASS, this, "secureInitReportRepository(omrInformation)", omrInformation);
      }

      // need to secure login the information service that will be used to load the
      // report objects.
      try
      {
          // Debug dump of the security setup. Reading the JAAS file is inside the try, so a read
          // failure is swallowed as well.
          if (RendererLogger.isDebugEnabled(MY_CLASS))
          {
	          String forlog = RendererLogger.propertiesForLog(System.getProperties());
              RendererLogger.debug(MY_CLASS, this, "secureInitReportRepository(omrInformation)", "System.getProperties() = "
                                 , forlog);
              RendererLogger.debug(MY_CLASS, this, "secureInitReportRepository(omrInformation)", "_policyFile=", _policyFile);
              RendererLogger.debug(MY_CLASS, this, "secureInitReportRepository(omrInformation)", "_policyFileContents=", _policyFileContents);
              RendererLogger.debug(MY_CLASS, this, "secureInitReportRepository(omrInformation)", "_jaasConfigFile=", _jaasConfigFile);
              String tempFileContents = FileUtil.readFile(_jaasConfigFile);
              RendererLogger.debug(MY_CLASS, this, "secureInitReportRepository(omrInformation)", "_jaasConfigFile contents=", tempFileContents);
              RendererLogger.debug(MY_CLASS, this, "secureInitReportRepository(omrInformation)", "policy.allowSystemProperty=", Security.getProperty("policy.allowSystemProperty"));
              RendererLogger.debug(MY_CLASS, this, "secureInitReportRepository(omrInformation)", "java.security.auth.login.config=", System.getProperty("java.security.auth.login.config"));
          }

         // Works only because the caller already set _deployed.
         InformationServiceInterface infoService = (InformationServiceInterface)findService(InformationServiceInterface.class);

         // set up omrid class for trusted user
         OMRID.setInformationService(infoService);
         // Logs in the trusted user for OMRID lookups; the trusted credentials are used on the
         // normal starts too.
         OMRID.setSecuredUser(getUserService(), omrInformation.getTrustedUserName(), omrInformation.getTrustedPassword(), omrInformation.getMetadataDomain());
      }
      catch(Exception e)
      {
          // Any failure, including a failed lookup or login, is logged at debug level only, and
          // the start still succeeds.
          RendererLogger.debug(METHOD_NAME, MY_CLASS, e);
      }

      RendererLogger.exit(MY_CLASS, "secureInitReportRepository(omrInformation)");
   }

   /**
    * Configures console logging from the given log configuration if logging is not yet enabled.
    *
    * @param logConfig - the logging configuration to use
    */
   private void enableDefaultLogger(LogConfigInterface logConfig) 
   {
      // An existing log configuration is left as it is.
      if (!RendererLogger.isLoggingEnabled())
      {
         // Null means WARN. log4j's Level.toLevel maps a name it does not know to DEBUG.
         int lvl = (logConfig.getLevel() == null) ? Priority.WARN_INT : Level.toLevel(logConfig.getLevel()).toInt();
         // The com.ralnoro logger gets the renderer default level; lvl goes only to the console
         // setup.
         Logger logger = Logger.getLogger("com.ralnoro");
         logger.setLevel(RendererLogger.DEFAULT_LOGGING_LEVEL);
         RendererLogger.configureLoggingToConsole(lvl);
      }
   }

   /**
    * Sets the security policy and JAAS login configuration system properties
    * to the created temporary files.
    *
    * @throws PfsException - if any problems occur during the initialization.
    */
   private void setSystemProperties() throws PfsException
   {
      final String METHOD_NAME = "setSystemProperties()";

      if (RendererLogger.isDebugEnabled(MY_CLASS))
      {
         RendererLogger.enter(MY_CLASS, this, "setSystemProperties()");
      }

      try
      {
         // set up the system policy file
         if (_policyFile != null)
         {
            // Canonical paths keep the properties valid whatever the working directory.
            System.setProperty("java.security.policy", _policyFile.getCanonicalPath());
         }

         // set up the jaas file
         if (_jaasConfigFile != null)
         {
            System.setProperty("java.security.auth.login.config", _jaasConfigFile.getCanonicalPath());
         }
      }
      catch(IOException e)
      {
         RendererLogger.debug(METHOD_NAME, MY_CLASS, e);
         throw new PfsException(e, RB.getStringResource("PfsFacade.setSystemProperties.exception.txt"));
      }

      RendererLogger.exit(MY_CLASS, "setSystemProperties()");
   }

   /**
    * Logs a user in to the deployed PFS.  It will return a SessionContext back to the calling class.
    *
    * @param username - user ID
    * @param password - password for user
    * @param domain - domain in which the user exists
    *
    * @return SessionContextInterface - the session context of the authenticated user
    * @throws PfsException - if any problems occur during the login/authentication process.
    */
   public SessionContextInterface login(String username, String password, String domain) throws PfsException
   {
      final String METHOD_NAME = "login(username, password, domain)";
      if (RendererLogger.isDebugEnabled(MY_CLASS))
      {
         // The password is masked in the trace.
         RendererLogger.enter(MY_CLASS, this, "login(username, password, domain)", username, "******", domain);
      }
      // make sure PFS is loaded
      if (!_deployed)
      {
         // PFS is not deployed
          throw new IllegalStateException(RB.getStringResource("PfsFacade.undeployed.exception.txt"));  
      }

      // PFS is deployed
      SessionContextInterface sessionContext = null;

      try
      {
         sessionContext = authenticateUser(username, password, domain);
      }
      catch(PfsException e)
      {
         RendererLogger.debug(METHOD_NAME, MY_CLASS, e);
         // On failure the deployment and JAAS File objects print as their paths; the policy prints
         // its expanded text.
         System.out.println("Deployment file:");
         System.out.println(_metadataFile);

         System.out.println("JAAS Login Config:");
         System.out.println(_jaasConfigFile);

         System.out.println("Policy file:");
         System.out.println(_policyFileContents);

         throw e;
      }
      RendererLogger.exit(MY_CLASS, "login(username, password, domain)", sessionContext);
      return sessionContext;
   }

   /**
    * Gracefully exits from a logged in session; it should only be invoked from an authenticated session
    * while the PFS is deployed.
    *
    * @param sessionContext - session context of the authenticated user
    * @throws PfsException - if any problems occur during the logout process.
    */
   public void logout(SessionContextInterface sessionContext) throws PfsException
   {
      // make sure PFS is loaded
      if (!_deployed)
      {
         // PFS is not deployed
          throw new IllegalStateException(RB.getStringResource("PfsFacade.undeployed.exception.txt"));  
      }

      // PFS is deployed
      try
      {
         // A null sessionContext gives a NullPointerException, not a PfsException.
         sessionContext.destroy();
      }
      catch(RemoteException e)
      {
         throw new PfsException(e, RB.getStringResource("PfsFacade.logout.exception.txt"));
      }
      catch(IllegalStateException e)
      {
         // An IllegalStateException from destroy is wrapped, unlike the undeployed check above,
         // which throws one directly.
         throw new PfsException(e, RB.getStringResource("PfsFacade.logout.exception.txt"));
      }
      catch(LockingException e)
      {
         throw new PfsException(e, RB.getStringResource("PfsFacade.logout.exception.txt"));
      }
   }

   /**
    * Private method that retrieves the SessionContext from SessionService.  This method is
    * invoked when the login method is called by the PfsFacade.
    *
    * @param userContext - the user context to use to get a session
    * @throws PfsException - if any problems occur during the getting of session context.
    * @return the session context
    */
   private SessionContextInterface getSessionContext(UserContextInterface userContext) throws PfsException
   {
      SessionServiceInterface sessionService = (SessionServiceInterface) findService(SessionServiceInterface.class);

      SessionContextInterface sessionContext = null;

      try
      {
         // The new session is also stored on the user context.
         sessionContext = sessionService.newSessionContext(userContext);
         userContext.setSessionContext(sessionContext);
      }
      catch (InitializationException e)
      {
         throw new PfsException(e, RB.getStringResource("PfsFacade.getSessionContext.exception.txt"));
      }
      catch (RemoteException e)
      {
         throw new PfsException(e, RB.getStringResource("PfsFacade.getSessionContext.exception.txt"));
      }

      return sessionContext;
   }

   /**
    * Finds a service within the environment with the given service class.
    *
    * @param serviceClass of the service
    * @return a service instance
    * @throws PfsException if there is trouble finding the service
    */
   public RemoteServiceInterface findService(Class serviceClass) throws PfsException
   {
      final String METHOD_NAME = "findService(Class serviceClass)";

      if (RendererLogger.isDebugEnabled(MY_CLASS))
      {
         RendererLogger.enter(MY_CLASS, this, "findService(Class serviceClass)", serviceClass);
      }
      // make sure PFS is loaded
      if (!_deployed)
      {
         // PFS is not deployed
          throw new IllegalStateException(RB.getStringResource("PfsFacade.undeployed.exception.txt"));  
      }

      // PFS is deployed
      RemoteServiceInterface service = null;

      try
      {
         // Looks up by interface; the caller casts the result to the interface it asked for.
         service = DiscoveryService.defaultInstance().findService(new ServiceTemplate(new Class[] { serviceClass }));
      }
      catch (ServiceNotAvailableException e)
      {
         RendererLogger.debug(METHOD_NAME, MY_CLASS, e);
         throw new PfsException(e, MessageFormat.format(RB.getStringResource("PfsFacade.findService.exception.fmt.txt"), new String[] { serviceClass.getName() }));
      }
      catch (InitializationException e)
      {
         RendererLogger.debug(METHOD_NAME, MY_CLASS, e);
         throw new PfsException(e, MessageFormat.format(RB.getStringResource("PfsFacade.findService.exception.fmt.txt"), new String[] { serviceClass.getName() }));
      }
      catch (RemoteException e)
      {
         RendererLogger.debug(METHOD_NAME, MY_CLASS, e);
         throw new PfsException(e, MessageFormat.format(RB.getStringResource("PfsFacade.findService.exception.fmt.txt"), new String[] { serviceClass.getName() }));
      }
      catch (ServiceException e)
      {
         RendererLogger.debug(METHOD_NAME, MY_CLASS, e);
         throw new PfsException(e, MessageFormat.format(RB.getStringResource("PfsFacade.findService.exception.fmt.txt"), new String[] { serviceClass.getName() }));
      }

      RendererLogger.exit(MY_CLASS, "findService(Class serviceClass)", service);
      return service;
   }
   /**
    * Private method used to authenticate the user using the UserServiceInterface in the BI AP.
    * This method is invoked when the login method is called by the PfsFacade.
    *
    * @param username - user id to use to log in
    * @param password - password for user
    * @param domain - domain in which the user is valid
    * @throws PfsException - if any problems occur during the authentication process.
    * @return the session context
    */
   private SessionContextInterface authenticateUser(String username,String password, String domain) throws PfsException
   {
      final String METHOD_NAME = "authenticateUser(username,password, domain)";
      if (RendererLogger.isDebugEnabled(MY_CLASS))
      {
         RendererLogger.enter(MY_CLASS, this, "authenticateUser(username,password, domain)", username, "******", domain);
      }

      // get the userService user context from the discovery service
      UserServiceInterface userService = getUserService();

      UserContextInterface userContext = null;

      try
      {
         userContext = userService.newUser(username, password, domain);
      }
      catch (UserInitializationException e)
      {
         // A partial initialization failure does not stop the login: the user context carried by
         // the exception is used below.
         RendererLogger.debug(METHOD_NAME, MY_CLASS, e);
         // loop thro' exceptions and get the root exceptions
         Exception[] exceptions = e.getExceptions();
         for (int i = 0; i < exceptions.length; i++)
         {
            Exception rootException = ChainedException.getRootException(exceptions[i]);
         }

         // now locate the user context
         userContext = e.getUser();
      }
      catch(RemoteException e)
      {
         throw new PfsException(e, RB.getStringResource("PfsFacade.autenticateUser.exception.txt"));
      }
      catch(ServiceException e)
      {
         throw new PfsException(e, RB.getStringResource("PfsFacade.autenticateUser.exception.txt"));
      }

      // Logging in always creates a new session context.
      SessionContextInterface retSessionContext = getSessionContext(userContext);
      RendererLogger.exit(MY_CLASS, "authenticateUser(username,password, domain)", retSessionContext);
      return retSessionContext;
   }

   /**
    * Private method used to return the UserServiceInterface in the BI AP.
    *
    * @throws PfsException - if any problems occur during the getting of the service.
    * @return userService Interface
    */
   private UserServiceInterface getUserService() throws PfsException
   {
      return (UserServiceInterface)findService(UserServiceInterface.class);
   }

   /**
    * This method disassembles the services that were deployed.
    *
    * @throws PfsException - if any problems occur during the disposal process.
    */
   public synchronized void dispose() throws PfsException
   {
      // make sure PFS is loaded
      if (!_deployed)
      {
         // PFS is not deployed
          throw new IllegalStateException(RB.getStringResource("PfsFacade.undeployed.exception.txt"));  
      }

      // Files are removed before the discovery service is destroyed. The finally block runs even
      // when destroy fails, so the facade always ends undeployed.
      try
      {
         // dispose all temporary files
         disposeTemporaryFile(_jaasConfigFile);
         disposeTemporaryFile(_policyFile);
         disposeTemporaryFile(_metadataFile);

         try
         {
            // And destroy the discovery service to clear the UserService/UserContext
            // set in PFS initialization.
             DiscoveryService.defaultInstance().destroy();
         }
         catch (ServiceException e)
         {
            throw new PfsException(e, RB.getStringResource("PfsFacade.dispose.destroyDiscoveryService.exception.txt"));
         }
         catch (RemoteException e)
         {
            throw new PfsException(e, RB.getStringResource("PfsFacade.dispose.destroyDiscoveryService.exception.txt"));
         }
      }
      finally
      {
         // clear data no matter what happened
         _omrInformation = null;
         _jaasConfigFile = null;
         _jaasConfigFileContents = null;
         _policyFile = null;
         _policyFileContents = null;
         _metadataFile = null;
         _metadataFileContents = null;
         // After this, a start method may be called again.
         _deployed = false;
      }

      // do not reset renderer log configuration
   }

   /**
    * Disposes of an expanded template file.
    *
    * @param file - the file to dispose of.
    */
   private void disposeTemporaryFile(File file)
   {
      // if the delete failed then register the file with the file cleanup utility and retry the deletion
      if (((file != null) && (file.delete() == false)))
      {
          FileCleanup.getInstance().registerFileForDeletion(file);
          FileCleanup.getInstance().deleteNow(file);
      }
   }

   /**
    * Returns a metadata source for use in automatically deploying PFS.
    *
    * @throws PfsException if any problems occur during deployment.
    */
   private URLMetadataSource getMetadataSourceFileBased() throws PfsException
   {
      // _metadataFile must already have been written by createDeploymentFile.
      URL metadataURL = getMetadataUrl(_metadataFile);

      Set deployableServices = new HashSet();
      deployableServices.add(BIP_CORE_SERVICES);
      deployableServices.add(BIP_STOREDPROCESS_SERVICE);

      URLMetadataSource metadataSource = null;
      try
      {
         metadataSource = new URLMetadataSource(metadataURL, DEFAULT_SOFTWARE_COMPONENT_NAME, deployableServices);
      }
      catch(InitializationException e)
      {
         throw new PfsException(e, RB.getStringResource("PfsFacade.getMetadataSourceFileBased.exception.txt"));
      }
      return  metadataSource;
   }

   /**
    * This method is used to determine the PFS metadata url for a given input metadata
    * file.
    *
    * @param metadataFile the URL to point to.
    * @return URL valid metadatafile location
    * @throws PfsException if any problems occur during the url construction.
    */
   private URL getMetadataUrl(File metadataFile) throws PfsException
   {
      URL metadataURL = null;
      try
      {
         metadataURL = metadataFile.toURL();
      }
      catch(MalformedURLException e)
      {
         throw new PfsException(e, RB.getStringResource("PfsFacade.getMetadataUrl.exception.txt"));
      }
      return metadataURL;
   }

   /**
    * This method is used internally to construct the deployment file for PFS deployment.
    *
    * @param deploymentTemplateFileName the file containing the deployment xml template.
    * @throws PfsException if any problems occur during deployment.
    */
   private void createDeploymentFile(String deploymentTemplateFileName) throws PfsException
   {
      // A null or empty name fails before any temporary file is created.
      if ((deploymentTemplateFileName == null) || (deploymentTemplateFileName.length() == 0))
      {
         throw new PfsException(RB.getStringResource("PfsFacade.createDeploymentFile.noTemplateFile.exception.txt"));
      }

      try
      {
         // create a temporary file to hold the expanded template file
         _metadataFile = File.createTempFile("pfsDeployment.", ".xml");

         // protocol and autoConnect are added only for the repository definition template.
         Map values = getOmrInformationValues();
         values.put("protocol", OMI_PROTOCOL);
         values.put("autoConnect", DEFAULT_AUTOCONNECT);

         // this map contains the values inserted into the deployment template
         Map deploymentValues = new HashMap();
         deploymentValues.put("host", "omi" + "://" + _omrInformation.getOmrHostName() + ":" + _omrInformation.getOmrPort());
         // The repository definition is expanded first and goes into the deployment template as a
         // single value.
         deploymentValues.put("repositoryDefinition", _templateManager.substitute(PfsFacade.class.getResource("repositoryDefinition.xml"), values));
         // The root level inside the deployment file is always WARN, whatever logConfig says.
         deploymentValues.put("rootLoggingLevel", DEFAULT_LOGGING_LEVEL);

         // The deployment template is named by the caller's path; the other templates are class
         // resources.
         _metadataFileContents = _templateManager.substitute(deploymentTemplateFileName, deploymentValues);

         // now write the contents of the file
         FileUtil.writeFile(_metadataFile, _metadataFileContents);
      }
      catch(IOException e)
      {
         throw new PfsException(e, RB.getStringResource("PfsFacade.createDeploymentFile.exception.txt"));
      }
      catch(ReportRenderException e)
      {
         throw new PfsException(e, RB.getStringResource("PfsFacade.createDeploymentFile.exception.txt"));
      }
   }

   /**
    * Sets omrInformation - this method is typically called if the user wants to only construct a
    * PfsFacade object, but not deploy embedded metadata services.
    *
    * @param omrInformation the omr information containing the OMR connection information
    */
   public void setOmrInformation(OmrInformation omrInformation)
   {
      // Does not deploy anything; a later start overwrites this value.
      _omrInformation = omrInformation;
   }

   /**
    * Private method used to convert backslashes because the jaas parser requires parameters to have
    * backslahes doubled up.
    *
    * @param inputString - input String
    * @return the converted string
    */
   private static String convertStringForJaasParser(String inputString)
   {
      // Null becomes an empty string, so a missing value expands to nothing in the JAAS file.
      String convertedString = "";
      if (inputString != null)
      {
         StringBuffer search = new StringBuffer("\\");
         StringBuffer replace = new StringBuffer("\\\\");
         convertedString = inputString.replace(search,replace);
      }
      return convertedString;      
   }

   /**
    * This method is used internally to maintain a list of values used during the
    * deployment template expansion process by substitution.  JAAS requires backslahes be doubled-up
    *
    * @param booleanDebug - set to true to turn on debug in PFS debug
    */
   private Map getJaasEncodedOmrInformationValues(boolean booleanDebug)
   {
      Map values = new HashMap();
      // Without OMR information the map is empty, booleanDebug included.
      if (_omrInformation != null)
      {
         values.put("repositoryName", convertStringForJaasParser(_omrInformation.getOmrRepositoryName()));
         values.put("host", convertStringForJaasParser(_omrInformation.getOmrHostName()));
         values.put("port", convertStringForJaasParser(_omrInformation.getOmrPort()));
         values.put("username", convertStringForJaasParser(_omrInformation.getOmrUserName()));
         values.put("password", convertStringForJaasParser(_omrInformation.getOmrPassword()));
         values.put("domain", convertStringForJaasParser(_omrInformation.getMetadataDomain()));
         values.put("trustedUsername", convertStringForJaasParser(_omrInformation.getTrustedUserName()));
         values.put("trustedPassword", convertStringForJaasParser(_omrInformation.getTrustedPassword()));
         values.put("trustedDomain", convertStringForJaasParser(_omrInformation.getTrustedDomain()));
         // Either "true" or "false", depending on whether debug logging is on for this class.
         values.put("booleanDebug",  Boolean.toString(booleanDebug));
      }
      return values;
   }

   /**
    * This method is used internally to maintain a list of values used during the
    * deployment template expansion process by substitution.
    *
    */
   private Map getOmrInformationValues()
   {
      // Requires _omrInformation to be set, or a NullPointerException follows. Unlike the JAAS
      // variant, this escapes nothing.
      Map values = new HashMap();
      values.put("repositoryName", _omrInformation.getOmrRepositoryName());
      values.put("host", _omrInformation.getOmrHostName());
      values.put("port", _omrInformation.getOmrPort());
      values.put("username", _omrInformation.getOmrUserName());
      values.put("password", _omrInformation.getOmrPassword());
      values.put("domain", _omrInformation.getMetadataDomain());
      values.put("trustedUsername", _omrInformation.getTrustedUserName());
      values.put("trustedPassword", _omrInformation.getTrustedPassword());
      values.put("trustedDomain", _omrInformation.getTrustedDomain());
      return values;
   }

   /**
    * This method is used internally to create the PFS policy file.
    *
    * @throws PfsException if any problems occur creating the policy file.
    */
   private void createPolicyFile() throws PfsException
   {
      final String METHOD_NAME = "createPolicyFile()";

      if (RendererLogger.isDebugEnabled(MY_CLASS))
      {
         RendererLogger.enter(MY_CLASS, this, "createPolicyFile()");
      }
      try
      {
         // create a policy file using the API template
         _policyFile = File.createTempFile("policy.", "");
         // The policy template takes no values, so an empty map is passed.
         _policyFileContents = _templateManager.substitute(PfsFacade.class.getResource("policy.txt"), new HashMap());
         FileUtil.writeFile(_policyFile, _policyFileContents);
      }
      catch (IOException e)
      {
         RendererLogger.debug(METHOD_NAME, MY_CLASS, e);
         throw new PfsException(e, RB.getStringResource("PfsFacade.createPolicyFile.exception.txt"));
      }
      catch (ReportRenderException e)
      {
         RendererLogger.debug(METHOD_NAME, MY_CLASS, e);
         throw new PfsException(e, RB.getStringResource("PfsFacade.createPolicyFile.exception.txt"));
      }
      RendererLogger.exit(MY_CLASS, "createPolicyFile()");
   }

   /**
    * This method is used internally to create the PFS normal jaas configuration file.
    *
    * @throws PfsException if any problems occur creating the jaas configuration file.
    */
   private void createNormalJaasConfigFile() throws PfsException
   {
      final String METHOD_NAME = "createNormalJaasConfigFile()";

      if (RendererLogger.isDebugEnabled(MY_CLASS))
      {
         RendererLogger.enter(MY_CLASS, this, "createNormalJaasConfigFile()");
      }
      try
      {
         // create a jaas configuration file using the API template

         _jaasConfigFile = File.createTempFile("normal.login.", ".config");
         // Debug in the JAAS file follows whether debug logging is on for this class.
         Map jaasValues = getJaasEncodedOmrInformationValues(RendererLogger.isDebugEnabled(MY_CLASS));
         _jaasConfigFileContents = _templateManager.substitute(PfsFacade.class.getResource("normal.login.config.txt"), jaasValues );
         FileUtil.writeFile(_jaasConfigFile, _jaasConfigFileContents);

         if (RendererLogger.isDebugEnabled(MY_CLASS))
         {
             RendererLogger.debug(MY_CLASS, this, "createNormalJaasConfigFile()", "_jaasConfigFileContents = "
                                , _jaasConfigFileContents );
             RendererLogger.debug(MY_CLASS, this, "createNormalJaasConfigFile()", "_jaasConfigFile= "
                                , _jaasConfigFile.getCanonicalPath() );
         }
      }
      catch (IOException e)
      {
         RendererLogger.debug(METHOD_NAME, MY_CLASS, e);
         throw new PfsException(e, RB.getStringResource("PfsFacade.createNormalJaasConfigFile.exception.txt"));
      }
      catch (ReportRenderException e)
      {
         RendererLogger.debug(METHOD_NAME, MY_CLASS, e);
         throw new PfsException(e, RB.getStringResource("PfsFacade.createNormalJaasConfigFile.exception.txt"));
      }
      RendererLogger.exit(MY_CLASS, "createNormalJaasConfigFile()");
   }

   /**
    * This method is used internally to create the PFS trusted jaas configuration file.
    *
    * @param userName the user id to use in building the jaas file
    * @param password the password to use in building the jaas file
    *
    * @throws PfsException if any problems occur creating the jaas configuration file.
    */
   private void createTrustedJaasConfigFile(String userName, String password) throws PfsException
   {
      final String METHOD_NAME = "createTrustedJaasConfigFile(String userName, String password)";

      if (RendererLogger.isDebugEnabled(MY_CLASS))
      {
         RendererLogger.enter(MY_CLASS, this, "createTrustedJaasConfigFile(String userName, String password)", userName, "******");
      }
      try
      {
         // create a jaas configuration file using the API template
         _jaasConfigFile = File.createTempFile("trusted.login.", ".config");
         // The userName and password parameters only reach the debug trace. The template takes
         // every value, trusted ones included, from _omrInformation.
         _jaasConfigFileContents = _templateManager.substitute(PfsFacade.class.getResource("trusted.login.config.txt"), getJaasEncodedOmrInformationValues(RendererLogger.isDebugEnabled(MY_CLASS)));
         FileUtil.writeFile(_jaasConfigFile, _jaasConfigFileContents);

         if (RendererLogger.isDebugEnabled(MY_CLASS))
         {
            RendererLogger.debug(MY_CLASS, this, "createTrustedJaasConfigFile(String userName, String password)", "_jaasConfigFileContents = "
                                , _jaasConfigFileContents );
            RendererLogger.debug(MY_CLASS, this, "createTrustedJaasConfigFile(String userName, String password)", "_jaasConfigFile= "
                                , _jaasConfigFile.getCanonicalPath() );
         }
      }
      catch (IOException e)
      {
         RendererLogger.debug(METHOD_NAME, MY_CLASS, e);
         throw new PfsException(e, RB.getStringResource("PfsFacade.createTrustedJaasConfigFile.exception.txt"));
      }
      catch (ReportRenderException e)
      {
         RendererLogger.debug(METHOD_NAME, MY_CLASS, e);
         throw new PfsException(e, RB.getStringResource("PfsFacade.createTrustedJaasConfigFile.exception.txt"));
      }
      RendererLogger.exit(MY_CLASS, "createTrustedJaasConfigFile(String userName, String password)");
   }

   /**
    * Returns true if the PFS is deployed and false if it is not.
    * @return true if the PFS is deployed
    */
   public boolean isDeployed()
   {
      return _deployed;
   }

   /**
    * Configure logging to a console appender.
    *
    * @param priority - priority level where logging will occur
    */
   public void configureLoggingToConsole(int priority)
   {
      RendererLogger.configureLoggingToConsole(priority);
   }

   /**
    * Configure logging to a file appender.
    *
    * @param logFileName - name of log file
    */
   public void configureLoggingToFile(String logFileName)
   {
      RendererLogger.configureLoggingToFile(-1, logFileName);
   }

   /**
    * Configure logging to a file appender.
    *
    * @param priority - priority level where logging will occur
    * @param logFileName - name of log file
    */
   public void configureLoggingToFile(int priority, String logFileName)
   {
      RendererLogger.configureLoggingToFile(priority, logFileName);
   }

   /**
    * Setup the default logging configuration by setting the log level to warn
    * and output messages to the console.
    */
   public void setupDefaultLoggingConfig()
   {
      // default to console priority of WARN
      configureLoggingToConsole(Priority.WARN_INT);
   }

   /**
    * Determine if a priority level is supported.
    */
   public static boolean isValidPriority(int priority)
   {
      // Only the five levels from FATAL to DEBUG count; OFF, ALL and any other value give false.
      boolean isValid = false;
      if(Priority.FATAL_INT == priority)
      {
         isValid = true;
      }
      else if(Priority.ERROR_INT == priority)
      {
         isValid = true;
      }
      else if(Priority.WARN_INT == priority)
      {
         isValid = true;
      }
      else if(Priority.INFO_INT == priority)
      {
         isValid = true;
      }
      else if(Priority.DEBUG_INT == priority)
      {
         isValid = true;
      }
      return isValid;
   }
   
}
