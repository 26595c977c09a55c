package com.ralnoro.report.config;

import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.ServiceState;
import com.ralnoro.services.connection.LoginException;
import com.ralnoro.services.deployment.Environment;
import com.ralnoro.services.deployment.MetadataSourceInterface;
import com.ralnoro.services.deployment.OMRMetadataSource;
import com.ralnoro.services.deployment.ServiceLoader;
import com.ralnoro.services.deployment.URLMetadataSource;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.discovery.ServiceNotAvailableException;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.information.AutoConnectException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.RepositoryDef;
import com.ralnoro.services.information.ServerDef;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.security.ConnectRefusedLoginServiceException;
import com.ralnoro.services.session.LockingException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserInitializationException;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.text.Message;
import com.ralnoro.util.ChainedException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;
import com.ralnoro.util.UncheckedException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * This class is intended to be used from a client application to 
 * start SAS Platform Foundation Services (PFS).
 */
public class StartPFS {
  
  private static final Logger LOG = Logger.getLogger(StartPFS.class.getName());

  /** Java System Property Name to turn on debug logging. */
  public static final String DEBUG_LOGGING_PROPERTY =
      "sas.report.config.debugging";

  private static final String DEFAULT_SOFTWARECOMPONENT_NAME;
  private static final String DEFAULT_GROUP_NAME;

  private static final OmiJaasFile JAAS_FILE;

  private static String _originalJaasProp = null;
  private static String _loginModuleName  = "PFS";
  
  // This environment will be supplied to any deployed services and
  // carries the JAAS login configuration entries.
  private static final Environment ENVIRONMENT = new Environment();

  private static final int RECORD_LENGTH_IN_CHARS = 100;
  
  static {
    // Any failure here, including a missing resource or a temporary file that cannot be created,
    // makes class initialisation fail. Every later use of the class then gets
    // NoClassDefFoundError.
    try {
      // Boolean.getBoolean is true only when the system property is exactly "true", ignoring case.
      if (Boolean.getBoolean(DEBUG_LOGGING_PROPERTY)) {
        Logger packageLogger = Logger.getLogger("com.ralnoro.report.config");
        Level newLevel = Level.FINE;
        packageLogger.setLevel(newLevel);
        // Here's a subclass that alters ConsoleHandler to use 
        // a more compact display.
        ConsoleHandler ch = new ConsoleHandler() {
          public void publish(LogRecord record)
          {
            StringBuffer buf = new StringBuffer(RECORD_LENGTH_IN_CHARS);
            // Format the record one part at a time.
            buf.append(record.getMillis());
            buf.append(", ");
            buf.append(record.getSourceClassName());
            buf.append(", ");
            buf.append(record.getSourceMethodName());
            buf.append(", ");
            buf.append(record.getMessage());
            System.out.println(buf.toString());
          }
        };
        ch.setLevel (newLevel);
        packageLogger.addHandler (ch);
        packageLogger.setLevel(newLevel);
        // Turning off parent handlers stops each record from also being printed by the root
        // console handler.
        packageLogger.setUseParentHandlers(false);
        LOG.fine("DEBUG LOGGING INITIALIZED");
      }
      DEFAULT_SOFTWARECOMPONENT_NAME =
          RB.getStringResource("StartPFSdeploymentApplicationName.notrans");
      DEFAULT_GROUP_NAME =
          RB.getStringResource("StartPFSdeploymentGroupName.notrans");

      // Establish our own temporary JAAS config file before anything
      // gets deployed.
      JAAS_FILE = new OmiJaasFile();
      // This must run before any deployment, so the JAAS property points at a temporary copy and
      // the original location is captured in _originalJaasProp.
      File f = ensureJaasConfigFile();
      JAAS_FILE.init(f);
    } catch (Exception e) {
      String msg =
          "FATAL ERROR: " + "Initialization of "
          + StartPFS.class.getName() + " failed!";
      System.err.println(msg);
      e.printStackTrace();
      throw new UncheckedException(e, msg);
    }
  }

  /**
   * Return the path of the default service deployment file, or
   * <CODE>null</CODE> if that file does not exist.
   */
  public static String getDefaultDeploymentFileURL()
  {
    LOG.fine("entering");

    // An explicit PFS_CONFIG path takes precedence. Otherwise the file is looked up under
    // BIR_HOME, or under a fixed Windows path when BIR_HOME is unset.
    String metaDataString = System.getProperty("PFS_CONFIG");

    if (metaDataString == null) {
      System.err.println(
          RB.getStringResource("StartPFSnoJFSSet.txt"));
      String filePath =
          File.separator
          + "config" + File.separator
          +"sas_service_deployment_export_queryandReporting_1.xml";
      
      String rootPath = System.getProperty("BIR_HOME");
      if (null != rootPath) {
        metaDataString = rootPath + filePath;
      } else {
        // Best guess at a good location for this file.
        metaDataString = "C:" + File.separator
        + "BIReporting" + filePath;
      }
    }

    File metaDataFile = new File(metaDataString);
    if (metaDataFile.exists() && metaDataFile.isFile()) {
      return metaDataString;
    }

    System.err.println(
        RB.getStringResource("StartPFSnoConfigFile.txt"));
    return null;
  }
  
  /**
   * Return the default name of the software component used
   * when deploying thru a template or a file.
   * @return default name of the software component used during deployment.
   */
  public static String getDefaultSoftwareComponentName() {
    LOG.fine("returning: " + DEFAULT_SOFTWARECOMPONENT_NAME);
    return DEFAULT_SOFTWARECOMPONENT_NAME;
  }

  /**
   * Return the default name of the deployment group to which this service
   * deployment belongs.
   * @return the name of the deployment group to which this service deployment
   * belongs.
   */
  public static String getDefaultGroupName()
  {
    LOG.fine("returning: " + DEFAULT_GROUP_NAME);
    return DEFAULT_GROUP_NAME;
  }

  /**
   * Deploy the Platform Foundation Services
   * 
   * @param   omrHostMachine - ip address of machine where OMR resides
   * @param   omrHostPort - port where OMR resides
   * @param   omrUser - user with permission to access the OMR
   * @param   omrUserPassword - password of said user
   * @param   omrRepositoryName - OMR in which the deployment
   *               template can be found
   * @param   applicationDeploymentName -
   * @throws  MalformedURLException
   *          if the generated deployment file cannot be used
   * @throws  ServiceException  if the service deployment could not be completed
   * @throws  IOException       if a temporary deployment file cannot be
   *                            created
   */
  public static void deployPlatformServices(
      String omrHostMachine, String omrHostPort, String omrUser,
      String omrUserPassword, String omrRepositoryName,
      String applicationDeploymentName)
          throws MalformedURLException, ServiceException,
              IOException
  {
    // Only the first whitespace-separated token of host and port is used to build the domain. For
    // example, "myhost  8561" gives host "myhost". An empty or blank string throws
    // NoSuchElementException.
    final StringTokenizer stOmrHostMachine = new StringTokenizer(omrHostMachine);
    final String _host = stOmrHostMachine.nextToken();

    final StringTokenizer stOmrHostPort = new StringTokenizer(omrHostPort);
    final String _port = stOmrHostPort.nextToken();

    String authenticationDomain = _host + '.' + _port;

    deployPlatformServicesViaTemplate(omrHostMachine, omrHostPort,
        omrRepositoryName, applicationDeploymentName, authenticationDomain);

  }

  static void deployPlatformServicesViaTemplate(String omrHostMachine,
      String omrHostPort, String omrRepositoryName,
      String applicationDeploymentName,  String authenticationDomain )
          throws MalformedURLException, ServiceException,
          IOException
          {
    File configFile = null;
    LOG.fine("template-based deploy");
    File deploymentFile = File.createTempFile("SAS-QandR-", ".xml");
    String deploymentFilename = deploymentFile.getCanonicalPath();

    // A temporary property is set only when no JAAS configuration was named, and only that
    // temporary file is deleted through configFile below.
    String jaasProp = System.getProperty("java.security.auth.login.config");
    if (jaasProp == null) {
      // No JAAS config has been set; point the property at a temporary file.
      configFile = File.createTempFile("SAS-QandR-", ".config");

      final String configFilename = configFile.getCanonicalPath();
      System.setProperty("java.security.auth.login.config", configFilename);
    }
    
    ConfigBuilder.generateFiles(deploymentFilename,
        omrRepositoryName,
        omrHostMachine, omrHostPort, 
        authenticationDomain );
    
    setJAASConfiguration();
    deployPlatformServices(deploymentFilename, applicationDeploymentName);

    // delete the temporary service deployment
    deploymentFile.delete();
    if (configFile != null) {
      configFile.delete();
    }
    
    // remove the JAAS config file the property currently points to
    if (null != System.getProperty("java.security.auth.login.config")) {
      File f = new File(System.getProperty("java.security.auth.login.config"));
      f.delete();
    }
          }
    
    /**
     * Return an object containing Metadata System source definition
     * information.
     * 
     * @param   omrHostMachine    machine hosting the Metadata System - should contain ip address
     * @param   omrHostPort       contains machine listen port on which the
     *                            Metadata System will listen
     * @param   omrRepositoryName repository to be accessed
     * @param   authDomain        domain to be used for Metadata System
     * @return  a Metadata System source, fully initialized and ready
     *          for use by clients of this class
     */
    public static MetadataSourceDef getMetadataSourceDef(
        String omrHostMachine, String omrHostPort,
        String omrRepositoryName, String authDomain)
    {
      return 
      new MetadataSourceDef(omrHostMachine, omrHostPort, 
          omrRepositoryName, authDomain);
    }

    /**
     * Return an object containing Metadata System source definition
     * information.  The authentication domain is built from host and port.
     * 
     * @param   omrHostMachine    machine hosting the Metadata System - should contain ip address
     * @param   omrHostPort       contains machine listen port on which the
     *                            Metadata System will listen
     * @param   omrRepositoryName repository to be accessed
     * @return  a Metadata System source, fully initialized and ready
     *          for use by clients of this class
     */
    public static MetadataSourceDef getMetadataSourceDef(
        String omrHostMachine, String omrHostPort,
        String omrRepositoryName)
    {
      // The default domain is host, a dot, then port, using the values as given. It matches the
      // domain built by openConnection.
      String authDomain = omrHostMachine + '.' + omrHostPort;
      return getMetadataSourceDef(omrHostMachine, omrHostPort, 
          omrRepositoryName, authDomain);
    }
    
    /**
     * Return a URL pointing to a fully specified Metadata resource.
     * The fully specified Metadata resource includes the host, port,
     * key information of the Metadata System, and a URI describing
     * a resource local to the Metadata System.
     * @param   sourceDef the host, port, and authorization source identifier
     *                    of the Metadata System to connect
     * @param   repositoryLocalUrl a URL that identifies a resource available
     *                             from the Metadata System.  That is, the
     *                             URL is relative to the repository (aka, local).
     * @return  the URL that can be used to access the identified resource
     * @throws  IllegalArgumentException if sourceDef is null
     * @see     com.ralnoro.report.config.StartPFS#getMetadataSourceDef(String, String, String)
     * @see     com.ralnoro.report.config.StartPFS#openConnection(MetadataSourceDef, String, String, String, Map)
     */
    public static String getAbsoluteUrl(
        MetadataSourceDef sourceDef, String repositoryLocalUrl)
    {
      // Checked here so a missing definition gives a localised message instead of a
      // NullPointerException.
      if (sourceDef == null)
        throw new IllegalArgumentException (
            RBUtil.getStringResource("StartPFS.sourceDefIsNull.txt"));
      return sourceDef.getAbsoluteUrl(repositoryLocalUrl);
    }

  /**
   * Open a connection to the specified Metadata Source (OMR, OMA)
   * @param mdSourceDef 
   * @param applicationDeploymentName
   * @param omrUser
   * @param omrUserPassword
   * @return 
   * See {@link #openConnection(MetadataSourceDef, String, String, String, Map)}
   */
  public static SessionContextInterface openConnection(
      MetadataSourceDef mdSourceDef, 
      String applicationDeploymentName, 
      String omrUser,String omrUserPassword)
      throws MalformedURLException, ServiceException, IOException,
      InitializationException
  {
    return openConnection(
        mdSourceDef, 
        applicationDeploymentName, 
        omrUser, omrUserPassword,
        (Map) null
    );
  }

  /**
   * Open a connection to the specified Metadata Source (OMR, OMA).
   * Also, pass along any connection properties supplied.
   * <p>
   * This version provides a Map interface for specifying the connection
   * properties.
   * @param mdSourceDef 
   * @param applicationDeploymentName
   * @param omrUser
   * @param omrUserPassword
   * @param properties
   * @return 
   * See {@link #openConnection(String, String, String, String, String, String, String, String, Map)}
   */
public static SessionContextInterface openConnection(
      MetadataSourceDef mdSourceDef, 
      String applicationDeploymentName, 
      String omrUser,String omrUserPassword,
      Map properties) 
      throws MalformedURLException, ServiceException, IOException,
      InitializationException
  {
    
    String omrHostMachine = mdSourceDef.getOmrHostMachine();
    String omrHostPort = mdSourceDef.getOmrHostPort();
    String omrRepositoryName = mdSourceDef.getOmrRepositoryName();
    String authDomain = mdSourceDef.getAuthDomain();
    String repositoryDefName = mdSourceDef.getRepositoryDefName();

    return openConnection(
        omrHostMachine, omrHostPort, 
        omrRepositoryName, repositoryDefName,
        applicationDeploymentName, 
        omrUser, omrUserPassword, authDomain, properties 
    );
  }

  /**
   * Open a connection to the specified Metadata Source (OMR, OMA).
   * Also, pass along any connection properties supplied.
   * <p>
   * The first element of each String[] is assumed to be a key
   * and the second is assumed to be a corresponding value.
   * @param mdSourceDef 
   * @param applicationDeploymentName
   * @param omrUser
   * @param omrUserPassword
   * @param properties
   * @return 
   * See {@link #openConnection(MetadataSourceDef, String, String, String, Map)}
   */
  public static SessionContextInterface openConnection(
      MetadataSourceDef mdSourceDef, 
      String applicationDeploymentName, 
      String omrUser,String omrUserPassword,
      String[][] properties) 
      throws MalformedURLException, ServiceException, IOException,
      InitializationException
  {
    String omrHostMachine = mdSourceDef.getOmrHostMachine();
    String omrHostPort = mdSourceDef.getOmrHostPort();
    String omrRepositoryName = mdSourceDef.getOmrRepositoryName();
    String authDomain = mdSourceDef.getAuthDomain();
    String repositoryDefName = mdSourceDef.getRepositoryDefName();

    return openConnection(
        omrHostMachine, omrHostPort, 
        omrRepositoryName, repositoryDefName,
        applicationDeploymentName, 
        omrUser, omrUserPassword, authDomain, properties 
    );
  }

  /**
   * Open a connection to the specified Metadata Source (OMR, OMA)
   * @param omrHostMachine 
   * @param omrHostPort
   * @param omrRepositoryName
   * @param applicationDeploymentName
   * @param omrUser
   * @param omrUserPassword
   * @return
   * @see #openConnection(String, String, String, String, String, String, Map)
   */
  public static SessionContextInterface openConnection(
      String omrHostMachine, String omrHostPort,
      String omrRepositoryName,
      String applicationDeploymentName, 
      String omrUser,String omrUserPassword)
          throws MalformedURLException, ServiceException, IOException,
          InitializationException
  {
    return openConnection(
        omrHostMachine, omrHostPort, 
        omrRepositoryName, 
        applicationDeploymentName, 
        omrUser, omrUserPassword,
        (Map) null
    );
  }
  
  /**
   * Open a connection to the specified Metadata Source (OMR, OMA)
   * Also, pass along any connection properties supplied.
   * The authentication domain is built from host and port.
   * @param omrHostMachine 
   * @param omrHostPort
   * @param omrRepositoryName
   * @param applicationDeploymentName
   * @param omrUser
   * @param omrUserPassword
   * @param properties
   * @return
   * @see #openConnection(String, String, String, String, String, String, String, Map)
   */
  public static SessionContextInterface openConnection(
      String omrHostMachine, String omrHostPort,
      String omrRepositoryName,
      String applicationDeploymentName, 
      String omrUser,String omrUserPassword,
      Map properties)
          throws MalformedURLException, ServiceException, IOException,
          InitializationException
  {
    String authDomain = omrHostMachine + '.' + omrHostPort;
        return openConnection(
        omrHostMachine, omrHostPort, 
        omrRepositoryName,
            applicationDeploymentName, 
            omrUser, omrUserPassword, authDomain, properties
    );
  }

  public static SessionContextInterface openConnection(
      String omrHostMachine, String omrHostPort,
      String omrRepositoryName,
      String applicationDeploymentName, 
      String omrUser,String omrUserPassword,
      String[][] properties)
          throws MalformedURLException, ServiceException, IOException,
          InitializationException
  {
    String authDomain = omrHostMachine + '.' + omrHostPort;
        return openConnection(
        omrHostMachine, omrHostPort, 
        omrRepositoryName,
            applicationDeploymentName, 
            omrUser, omrUserPassword, authDomain, properties
    );
  }

  /**
   * Open a connection to the specified Metadata Source (OMR, OMA).
   * Needed for cases where a non-default authDomain value was used.
   * @param omrHostMachine 
   * @param omrHostPort
   * @param omrRepositoryName
   * @param applicationDeploymentName
   * @param omrUser
   * @param omrUserPassword
   * @param authDomain
   * @return
   * @see #openConnection(String, String, String, String, String, String, String, Map)
   */
  public static SessionContextInterface openConnection(
      String omrHostMachine, String omrHostPort,
      String omrRepositoryName,
      String applicationDeploymentName, 
      String omrUser,String omrUserPassword,
      String authDomain)
          throws MalformedURLException, ServiceException, IOException, InitializationException
  {
    
        return openConnection(
        omrHostMachine, omrHostPort, 
        omrRepositoryName,
            applicationDeploymentName, 
            omrUser, omrUserPassword, authDomain, (Map) null
    );
  }
  
  /**
   * Connect using the given authentication domain; the repository
   * definition name is the repository name.
   * See {@link #openConnection(String, String, String, String, String, String, String, String, Map)}
   * @param omrHostMachine 
   * @param omrHostPort
   * @param omrRepositoryName
   * @param applicationDeploymentName
   * @param omrUser
   * @param omrUserPassword
   * @param authDomain
   * @param properties
   * @return
   */
  public static SessionContextInterface openConnection(
      String omrHostMachine, String omrHostPort,
      String omrRepositoryName,
      String applicationDeploymentName,  
      String omrUser,String omrUserPassword,
      String authDomain,
      Map properties)
      throws MalformedURLException, ServiceException, IOException, InitializationException
  {
    // Without an explicit definition name, the repository name is used for it.
    String repositoryDefName = omrRepositoryName;
    return openConnection(
        omrHostMachine, omrHostPort, 
        omrRepositoryName, repositoryDefName,
        applicationDeploymentName, 
        omrUser, omrUserPassword, authDomain, properties
    );
  }
  
/**
 * This version provides a String Array list interface for
 * specifying the connection properties.  The first element of each
 * String[] is assumed to be a key and the second is assumed to be a
 * corresponding value.
 * @param omrHostMachine 
 * @param omrHostPort
 * @param omrRepositoryName
 * @param applicationDeploymentName
 * @param omrUser
 * @param omrUserPassword
 * @param authDomain
 * @param properties
 * @return
 * @throws MalformedURLException
 * @throws ServiceException
 * @throws IOException
 * @throws InitializationException
 * @see #openConnection(String, String, String, String, String, String, String, Map)
 */
  public static SessionContextInterface openConnection(
      String omrHostMachine, String omrHostPort,
      String omrRepositoryName,
      String applicationDeploymentName,  
      String omrUser,String omrUserPassword,
      String authDomain,
      String[][] properties)
      throws MalformedURLException, ServiceException, IOException, InitializationException
  {
    String repositoryDefName = omrRepositoryName;
    return openConnection(
        omrHostMachine, omrHostPort, 
        omrRepositoryName, repositoryDefName,
        applicationDeploymentName, 
        omrUser, omrUserPassword, authDomain, properties
    );
  }

  /**
   * Open a connection without additional connection properties.
   * @param omrHostMachine 
   * @param omrHostPort
   * @param omrRepositoryName
   * @param repositoryDefName
   * @param applicationDeploymentName
   * @param omrUser
   * @param omrUserPassword
   * @param authDomain
   * @return
   * @throws MalformedURLException
   * @throws ServiceException
   * @throws IOException
   * @throws InitializationException
   */
  public static SessionContextInterface openConnection(
      String omrHostMachine, String omrHostPort,
      String omrRepositoryName,
      String repositoryDefName,
      String applicationDeploymentName,  
      String omrUser,String omrUserPassword,
      String authDomain)
          throws MalformedURLException, ServiceException, IOException, InitializationException
  {
    return openConnection(
            omrHostMachine, omrHostPort,
            omrRepositoryName, repositoryDefName,
            applicationDeploymentName, 
            omrUser, omrUserPassword, authDomain,
            (Map) null
    );
  }

  /**
   * Open a connection, supplying the connection properties as
   * key/value pairs.
   * @param omrHostMachine 
   * @param omrHostPort
   * @param omrRepositoryName
   * @param repositoryDefName
   * @param applicationDeploymentName
   * @param omrUser
   * @param omrUserPassword
   * @param authDomain
   * @param properties
   * @return
   * @throws MalformedURLException
   * @throws ServiceException
   * @throws IOException
   * @throws InitializationException
   * @see #openConnection(String, String, String, String, String, String, String, String, Map)
   */
  public static SessionContextInterface openConnection(
      String omrHostMachine, String omrHostPort,
      String omrRepositoryName,
      String repositoryDefName,
      String applicationDeploymentName,
      String omrUser,String omrUserPassword,
      String authDomain,
      String[][] properties)
          throws MalformedURLException, ServiceException, IOException,
          InitializationException
          {
    
    // create a Map from the String[][] version of properties and
    // invoke the underlying openConnection() that supports a
    // Map version of default additional properties
    final int numProperties = properties.length;
    // Each row must have at least two elements. The first is the key and the second the value, and
    // a repeated key keeps the last value. A null array throws NullPointerException.
    final Map _properties = new HashMap(numProperties);
    for (int i = 0; i < numProperties; i++) {
      _properties.put(properties[i][0], properties[i][1]);
    }    
    
    return openConnection(
        omrHostMachine, omrHostPort, 
        omrRepositoryName, repositoryDefName,
            applicationDeploymentName, 
            omrUser, omrUserPassword, authDomain, _properties
    );
          }
    
  /**
   * Register a JAAS entry for the given host, port and domain, deploy the
   * services if no deployment is active yet, log the user in and check
   * the user context for errors related to the given host and port.
   * @param omrHostMachine 
   * @param omrHostPort
   * @param omrRepositoryName
   * @param repositoryDefName
   * @param applicationDeploymentName
   * @param omrUser
   * @param omrUserPassword
   * @param authDomain
   * @param properties 
   * @return the session context of the logged in user
   * @throws MalformedURLException
   * @throws ServiceException
   * @throws IOException
   * @throws InitializationException
   */
  public static SessionContextInterface openConnection(
      String omrHostMachine, String omrHostPort,
      String omrRepositoryName,
      String repositoryDefName,
      String applicationDeploymentName,  
      String omrUser, String omrUserPassword, 
      String authDomain,
      Map properties)
          throws MalformedURLException, ServiceException, IOException,
          InitializationException
  {
    
    LOG.fine("template-based deploy + login");   
    
    // The entry is built before deployment so the same object can be added now and removed later
    // if the login fails. removeJAASEntry relies on the JAAS file recognising it as the entry that
    // was added.
    OmiJaasEntry jaasEntry = new OmiJaasEntry(omrHostMachine, omrHostPort,
            omrRepositoryName, authDomain, properties);
    
    RepositoryDef reposDef = null;
    ServerDef servDef = null;
    // Both branches reset the JAAS file to hold only this connection's entry. Only a missing or
    // deactivated session service causes a new deployment from a generated file.
    if (isActiveDeployment()) {
      LOG.fine("active deployment found");
      
      InformationServiceInterface infoService =
        (InformationServiceInterface) findService(
            InformationServiceInterface.class
        );
      
      // Both cleared lists belong to the information service found by discovery. The null check
      // just below runs only after these calls, so a null service fails here first, with a
      // NullPointerException.
      infoService.clearRepositoryDefs();
      infoService.clearServerDefs();
      
      if (infoService == null) {
        throw new ServiceException(
          "findService returned a null InformationServiceInterface");
      }
      
      // make sure the JAAS file is updated by adding the new entry
      JAAS_FILE.clear();
      LOG.fine("JAAS File cleared; adding current active deployment");
      addJAASEntry(jaasEntry);
    } else {
      LOG.fine("no existing deployment found; creating new one");  
      
      // make sure the JAAS file is updated by adding the new entry
      JAAS_FILE.clear();
      addJAASEntry(jaasEntry);

      // Next, write out the deployment file.
      final File deploymentFile = File.createTempFile("SAS-QandR-", ".xml");
      deploymentFile.deleteOnExit();
      final String deploymentFilename = deploymentFile.getCanonicalPath();
  
      ConfigBuilder.generateDeploymentFile(
          deploymentFilename,
          omrRepositoryName, repositoryDefName, 
          omrHostMachine, omrHostPort, 
          authDomain
      );
  
      deployPlatformServices(deploymentFilename, applicationDeploymentName);
  
      // delete the temporary service deployment
      deploymentFile.delete();
      
      InformationServiceInterface infoService =
        (InformationServiceInterface) findService(
            InformationServiceInterface.class
        );
      
      // A fresh deployment is generated with this connection's definitions, and they are cleared
      // right after it. The login below then runs against a service that has no repository or
      // server definitions.
      infoService.clearRepositoryDefs();
      infoService.clearServerDefs();
      
    }
    
    LOG.fine("connect and obtain a session context");  
    SessionContextInterface sc = null;
    UserContextInterface uc = null;
    InformationServiceInterface infoService = null;
    try {      
      infoService =
        (InformationServiceInterface) findService(
            InformationServiceInterface.class
        );
      sc = loginUser(omrUser, omrUserPassword, authDomain);
      uc = sc.getUserContext();
    } catch (Exception e) {
      // undo the definitions and the JAAS entry made for this login
      infoService.clearRepositoryDefs();
      removeJAASEntry(jaasEntry);
      infoService.clearServerDefs();
      throw new ServiceException(e, e.getMessage());
    }
    // The property now names the temporary file from the last ensureJaasConfigFile call. Once it
    // is deleted, a later JAAS reload that reads the property finds no file until the next
    // addJAASEntry or removeJAASEntry writes a new one.
    if (null != System.getProperty("java.security.auth.login.config")) {
      File f = new File(System.getProperty("java.security.auth.login.config"));
      f.delete();
    }

    // uc is set only when the try block succeeded, because every failure there is rethrown. It is
    // therefore non-null here.
    Exception[] ucEx  = uc.getExceptions();
    Exception ucExError_unconditional = null;
    // loginError holds one of three string states. "false" means no problem, "repositoryError"
    // drops only the repository definitions, and "serverError" also drops the JAAS entry and the
    // server definitions.
    String loginError = "false";
    if(ucEx != null)
    {
      Exception ucExError = null;
      // Look for user context exceptions that mention our host and port.
      for (int i = 0; i < ucEx.length; i++) {
        // This keeps the last exception seen, whether or not it matches. It becomes the cause when
        // no exception names our host and port.
        ucExError_unconditional = ucEx[i];

        String message = ucEx[i].getMessage();

        int index = -1;
        if (null != message) {
          index = message.indexOf( omrHostMachine );
        }
        if (-1 != index) {
          index = message.indexOf( omrHostPort );
          if (-1 != index) {

            ucExError = ucEx[i];
            
            loginError = "repositoryError";
            // Any of these causes in the chain reclassifies the failure from repository to server.
            // The checks do not depend on order, because all three set the same value.
            if (ucEx[i] instanceof ChainedException) {
              // these causes point at the server rather than the repository
              if ( ChainedException.chainContains
                  ( ucEx[i], ConnectRefusedLoginServiceException.class ) ) {
                loginError = "serverError";
              }
              
              if ( ChainedException.chainContains
                  ( ucEx[i], LoginException.class ) ) {
                loginError = "serverError";
              }
  
              if ( ChainedException.chainContains
                  ( ucEx[i], AutoConnectException.class ) ) {
                loginError = "serverError";
              }
            }
          }
        }
      }
    
      // no matching exception: the login is fine only if the user
      // context has a server for our host and port
      if (loginError.equals("false")) {
        loginError = "serverError";

                List ucServers = uc.getServers();      
                final Iterator iter = ucServers.iterator();
                while (iter.hasNext()){
                    final ServerInterface _server = (ServerInterface)iter.next();
                    // The port from the server is an int and our port is a string, so they are
                    // compared as decimal text. A port given with leading zeros or spaces, such as
                    // "08561", never matches.
                    if ( omrHostMachine.equals(_server.getHost()) 
                         && omrHostPort.equals( Integer.toString(_server.getPort()) ) ) {
                        loginError = "false";
                    }
                }
      }
      
      if (!loginError.equals("false")) {
          infoService.clearRepositoryDefs();
        
          if ( loginError.equals("serverError") ) {
              // remove the JAAS entry and the server definitions as well
              removeJAASEntry(jaasEntry);
              infoService.clearServerDefs();

          }
          
          // With no matching exception, ucExError_unconditional holds the last exception seen. An
          // empty array from getExceptions leaves it null, and then only the message is reported.
          if (null == ucExError) {
              Object[] args = new Object[2];
              args[0] = omrHostMachine;
              args[1] = omrHostPort;

              final String pattern =
                  RB.getStringResource("StartPFS.unableToConnect.fmt.txt");
              final String msg = MessageFormat.format(pattern, args);
              
              if (null == ucExError_unconditional) {
                  throw new ServiceException(msg);
              }
              throw new ServiceException (
                  ucExError_unconditional, 
                  ucExError_unconditional.getMessage()+ " : "+msg
              );
          }
          throw new ServiceException (ucExError, ucExError.getMessage());
      }
    }
    return sc;
  }

  private static void addJAASEntry(final OmiJaasEntry jaasEntry)
  throws IOException
  {
    JAAS_FILE.add(jaasEntry);
    // Each call creates a new temporary file and deletes the previous one, so the property always
    // points at the newest copy. The original file's lines come first, followed by whatever
    // JAAS_FILE writes.
    File f = ensureJaasConfigFile();
    JAAS_FILE.write(f);
    // Setting the configuration to null makes the next getConfiguration call read the file named
    // by the system property. That property was just pointed at the file written above by
    // ensureJaasConfigFile.
    Configuration.setConfiguration(null);
    final Configuration loginConfig = Configuration.getConfiguration();
    loginConfig.refresh();
    // install our new configuration
    setJAASConfiguration();
  }

  private static void removeJAASEntry(final OmiJaasEntry jaasEntry)
      throws IOException
      {
    JAAS_FILE.remove(jaasEntry);
    File f = ensureJaasConfigFile();
    JAAS_FILE.write(f);
    Configuration.setConfiguration(null);
    final Configuration loginConfig = Configuration.getConfiguration();
    loginConfig.refresh();
    // install our new configuration
      setJAASConfiguration();
      }
  
  /**
   * Create a new temporary RepositoryDef.
   * @param reposDefName
   * @param host
   * @param port
   * @param repository
   * @param domain
   * @return RepositoryDef
   */
  private static RepositoryDef getNewRepositoryDef(String reposDefName,
      String host, String port, String repository, String domain)
  {
    if (LOG.isLoggable(Level.FINE)) {
      final StringBuffer buf = new StringBuffer();
      buf.append("new repos def: name='");
      buf.append(reposDefName);
      buf.append("', host='");
      buf.append(host);
      buf.append("', port='");
      buf.append(port);
      buf.append("', repository base='");
      buf.append(repository);
      buf.append("', domain='");
      buf.append(domain);
      buf.append('\'');
      LOG.fine(buf.toString());
    }
    // create a new repository for our connection
    final RepositoryDef reposDef = new RepositoryDef(host, port,
    		domain,
        repository, "omi");
    reposDef.setDescription(
        "Temporary definition created by sas.report.config.jar" 
        );
    reposDef.setName(reposDefName);
    // The definition is marked auto, and the server definition made from it inherits this flag.
    reposDef.setAuto(true);
    
    return reposDef;
  }

  /**
   * The server definition copies protocol, host, port, domain and the auto flag from the
   * repository definition. Its name is derived from the repository definition name.
   */
  private static ServerDef createServerDef(RepositoryDef repositoryDef) {
    final ServerDef serverDef =
      new ServerDef
      (ServiceDeploymentConfig.getServerDefName(repositoryDef.getName()),
          repositoryDef.getProtocol(),
          repositoryDef.getHost(),
          repositoryDef.getPort()
      );
    serverDef.setDomain(repositoryDef.getDomain());
    serverDef.setDescription(
        "Temporary definition created by sas.report.config.jar"
        );
    serverDef.setAuto(repositoryDef.getAuto());
    if (LOG.isLoggable(Level.FINE)) {
      LOG.fine("new ServerDef: " + serverDef.toString());
    }
    return serverDef;
  }

  /**
   * Add the repository definition unless one with the same name exists.
   * 
   * @param infoService accessed to check what is defined
   * @param repositoryDef values used to create a new definition if needed
   * @return true if the repositoryDef was not found and then added, false otherwise.
   * @throws ServiceException if the InfoService throws a RemoteException
   */
  private static boolean addRepositoryDef(
      final InformationServiceInterface infoService,
      final RepositoryDef repositoryDef
      ) throws ServiceException
  {
    boolean wasAdded = false;
    try {
      // Check if our repository is already defined
      boolean isDefined = false;
      // Matching is by name only. An existing definition with the same name but a different host
      // or port is left in place, and false is returned.
      String serverDefName = repositoryDef.getName();
      RepositoryDef repository = null;
      Iterator iter = infoService.getReposDefs().iterator();
      while (iter.hasNext()) {
        repository = (RepositoryDef) iter.next();
        if (LOG.isLoggable(Level.FINE)) {
          LOG.fine("Found RepositoryDef: " + repository.toString());
        }
        if (serverDefName.equals(repository.getName())) {
          isDefined = true;
          break;
        }
      }
      // If not, add it now.
      if (! isDefined) {
        LOG.fine("no corresponding RepositoryDef found; adding new one");
        wasAdded = infoService.addRepositoryDef(repositoryDef);
      }
      return wasAdded;
    } catch (RemoteException e) {
      throw new ServiceException(e);
    }
  }

  private static boolean removeRepositoryDef(
      final InformationServiceInterface infoService,
      final RepositoryDef repositoryDef
      ) throws ServiceException
  {
    boolean wasRemoved = false;
    try {
      // Check if our repository is defined
      boolean isDefined = false;
      String serverDefName = repositoryDef.getName();
      RepositoryDef repository = null;
      Iterator iter = infoService.getReposDefs().iterator();
      while (iter.hasNext()) {
        repository = (RepositoryDef) iter.next();
        if (LOG.isLoggable(Level.FINE)) {
          LOG.fine("Found RepositoryDef: " + repository.toString());
        }
        if (serverDefName.equals(repository.getName())) {
          isDefined = true;
          break;
        }
      }

      // If so, remove it now      
      if (isDefined) {
        LOG.fine("corresponding RepositoryDef found; removing it");
        wasRemoved = infoService.removeRepositoryDef(repositoryDef);
      }
      return wasRemoved;
    } catch (RemoteException e) {
      throw new ServiceException(e);
    }
  }
  
  /**
   * Add the server definition unless one with the same name exists.
   * 
   * @param infoService accessed to check what is defined
   * @param serverDef values used to create a new definition if needed
   * @return true if the serverDef was not found and then added, false otherwise.
   * @throws ServiceException if the InfoService throws a RemoteException
   */
  private static boolean addServerDef(
      final InformationServiceInterface infoService,
      final ServerDef serverDef
      ) throws ServiceException
  {
    boolean wasAdded = false;
    try {
      // Check if our server is already defined
      boolean serverFound = false;
      String serverDefName = serverDef.getName();
      ServerDef server = null;
      Iterator iter = infoService.getServerDefs().iterator();
      while (iter.hasNext()) {
        server = (ServerDef) iter.next();
        if (LOG.isLoggable(Level.FINE)) {
          LOG.fine("Found ServerDef: " + server.toString());
        }
        if (serverDefName.equals(server.getName())) {
          serverFound = true;
          break;
        }
      }
      // If not, add it now.
      if (!serverFound) {
        LOG.fine("no corresponding ServerDef found; adding new one");
        wasAdded = infoService.addServerDef(serverDef);
      }
      return wasAdded;
    } catch (RemoteException e) {
      throw new ServiceException(e);
    }
  }

  private static boolean removeServerDef(
      final InformationServiceInterface infoService,
      final ServerDef serverDef
      ) throws ServiceException
  {
    boolean wasRemoved = false;
    try {
      // Check if our server is defined
      boolean serverFound = false;
      String serverDefName = serverDef.getName();
      ServerDef server = null;
      Iterator iter = infoService.getServerDefs().iterator();
      while (iter.hasNext()) {
        server = (ServerDef) iter.next();
        if (LOG.isLoggable(Level.FINE)) {
          LOG.fine("Found ServerDef: " + server.toString());
        }
        if (serverDefName.equals(server.getName())) {
          serverFound = true;
          break;
        }
      }
      // If found, remove it.
      if (serverFound) {
        LOG.fine("corresponding ServerDef found; removing it");
        wasRemoved = infoService.removeServerDef(serverDef);
      }
      return wasRemoved;
    } catch (RemoteException e) {
      throw new ServiceException(e);
    }
  }

  /**
   * Every server definition is removed, not just ours. The return value reflects only the last
   * removal.
   */
  private static boolean removeServerDef(
      final InformationServiceInterface infoService
      ) throws ServiceException
  {
    boolean wasRemoved = false;
    try {
      ServerDef server = null;
      Iterator iter = infoService.getServerDefs().iterator();
      while (iter.hasNext()) {
        server = (ServerDef) iter.next();
        if (LOG.isLoggable(Level.FINE)) {
          LOG.fine("Found ServerDef: " + server.toString());
        }
            LOG.fine("ServerDef found; removing it");
            wasRemoved = infoService.removeServerDef(server);
      }
      return wasRemoved;
    } catch (RemoteException e) {
      throw new ServiceException(e);
    }
  }

  /**
   * Every repository definition is removed. The return value reflects only the last removal.
   */
  private static boolean removeRepositoryDef(
      final InformationServiceInterface infoService
      ) throws ServiceException
  {
    boolean wasRemoved = false;
    try {
      RepositoryDef repository = null;
      Iterator iter = infoService.getReposDefs().iterator();
      while (iter.hasNext()) {
        repository = (RepositoryDef) iter.next();
        if (LOG.isLoggable(Level.FINE)) {
          LOG.fine("Found RepositoryDef: " + repository.toString());
        }
          LOG.fine("corresponding RepositoryDef found; removing it");
          wasRemoved = infoService.removeRepositoryDef(repository);
      }
      return wasRemoved;
    } catch (RemoteException e) {
      throw new ServiceException(e);
    }
  }
  
  /**
   * Create a new temporary JAAS config file, copy the entries of the
   * originally configured file into it and point the
   * "java.security.auth.login.config" property at it.
   */
  private static File ensureJaasConfigFile()
      throws IOException
      {
    LOG.fine("entering");

    // The first call records the property as set before this class changed it. If it was unset, ""
    // is stored, so later calls know the original has been captured and do not mistake a temporary
    // file for it.
    if (_originalJaasProp == null) {
      _originalJaasProp = System.getProperty("java.security.auth.login.config");
      if (_originalJaasProp == null) {
        _originalJaasProp = "";
      }
    } else
    {
      // delete the temporary file created by a previous call
      if (null != System.getProperty("java.security.auth.login.config")) {
        File f = new File(System.getProperty("java.security.auth.login.config"));
        f.delete();
      }
    }

    final File configFile = File.createTempFile("SAS-QandR-", ".config");
    // insure the file gets cleared on exit
    configFile.deleteOnExit();

    final String configFilename = configFile.getCanonicalPath();
    System.setProperty("java.security.auth.login.config", configFilename);

    // Add whatever entries are in the pre-existing file.
    if (_originalJaasProp.length() > 0) {
      // read each line from the file and write into our new file.
      BufferedReader rdr = null;
      BufferedWriter wrt = null;
      try {
        rdr = new BufferedReader(new FileReader (_originalJaasProp));
        wrt = new BufferedWriter(
            new OutputStreamWriter(
                new FileOutputStream(configFile), "UTF-8")
            );
        String aline;
        while (null != (aline = rdr.readLine())) {
          wrt.write(aline);
          wrt.newLine();
        }
      } finally {
        // An error while closing the reader is held back until the writer has been closed. That
        // way the copied lines are flushed before the error is thrown. An exception from the copy
        // loop itself still takes priority over both.
        IOException ioException = null;
        if (rdr != null) {
          try {
            rdr.close();
          } catch (IOException e) {
            ioException = e;
          }
        }
        if (wrt != null) {
          wrt.close();
        }
        if (ioException != null) {
          throw ioException;
        }
      }
    }
    return configFile;
  }
  
  /**
   * Check to see if there is already an active SessionService in this VM.
   * @return true if a SessionService exists and has not been deactivated.
   */
  private static boolean isActiveDeployment() {
    LOG.fine("entering");
    try {
      SessionServiceInterface sessionService = 
        (SessionServiceInterface) findService(SessionServiceInterface.class);
      // Any discovery failure also counts as no active deployment, through the catch below.
      if (sessionService == null) {
        LOG.fine("no session service exists");
        return false;
      } else {
        final short svcState = sessionService.getServiceState();
        if (! ServiceState.isStateDeactivated(svcState)) {
          // A session service is active.
          return true;
        }
        LOG.fine("service exists, but it has been deactivated");
        return false;
      }
    } catch (Exception e) {
      LOG.fine("no valid deployment exists");
      return false;
    }
  }
  
  /**
   * Deploy the services described by the given service deployment
   * XML file.
   * 
   * @param   pfsDeploymentFileURL
   *          path of a deployment XML document containing the needed
   *          deployment information
   * @param   softwareComponentName the software component associated with
   *                                this service deployment
   * @throws  MalformedURLException if the file does not exist
   * @throws  ServiceException if the service deployment could not be completed
   */
  public static void deployPlatformServices(
      String pfsDeploymentFileURL, String softwareComponentName)
          throws MalformedURLException, ServiceException
          {
    LOG.fine("file-based deploy");
    final File metaDataFile = new File(pfsDeploymentFileURL);
    // A path that is missing or names a directory is reported as a MalformedURLException that
    // carries a localised message.
    if (!metaDataFile.exists() || !metaDataFile.isFile()) {
      Object[] args = new Object[1];
      args[0] = pfsDeploymentFileURL;

      final String pattern =
          RB.getStringResource("StartPFSinvalid.fmt.txt");
      final String msg = MessageFormat.format(pattern, args);

      throw new MalformedURLException(msg);
    }

    MetadataSourceInterface metadataSource = null;
    try {
      // Create a metadata source for the given model.
      metadataSource = new URLMetadataSource(metaDataFile.toURL());
      ServiceLoader.deployServices(
          metadataSource, ENVIRONMENT, DiscoveryService.defaultInstance()
      );
    } finally {
      // The metadata source is destroyed whether or not deployment succeeds.
      if (metadataSource != null)
        metadataSource.destroy();
    }
  }

  /**
   * Invoke the ServiceLoader with an instance of an OMRMetadataSource
   * 
   * @param   omrHostMachine
   *          contains ip address of machine where OMR resides
   * @param   omrHostPort
   *          contains port where OMR resides
   * @param   omrUser
   *          contains user with permission to access the OMR
   * @param   omrUserPassword
   *          contains password of said user
   * @param   omrRepositoryName
   *          contains name of OMR in which the deployment
   *          template can be found
   * @param   applicationDeploymentName
   *          the name of the application deployment
   * @param   serviceDeploymentGroupName
   *          a name used to group multiple service deployments 
   * @throws  ServiceException
   *          if the service deployment could not be completed
   */
  public static void deployPlatformServices(
      String omrHostMachine, String omrHostPort, String omrUser,
      String omrUserPassword, String omrRepositoryName,
      String applicationDeploymentName, String serviceDeploymentGroupName)
          throws ServiceException
          {
    LOG.fine("OMR-based deploy");
    MetadataSourceInterface metadataSource = null;
    // As in the template deploy, only the first token of host and port is used. A blank value
    // throws NoSuchElementException.
    final StringTokenizer stOmrHostMachine = new StringTokenizer(omrHostMachine);
    final String _host = stOmrHostMachine.nextToken();

    final StringTokenizer stOmrHostPort = new StringTokenizer(omrHostPort);
    final String _port = stOmrHostPort.nextToken();

    String encryptedPassword = null;
    try {
      // OMRMetadataSource is given the password in encoded form, never in plain text.
      encryptedPassword = SasPasswordString.encode("sas001", omrUserPassword);
    } catch (SasPasswordEncodingException e) {
      throw new ServiceException(e, e.getMessage());
    }

    try {

      // create a metadata source for the given model
      LOG.fine("creating an OMRMetadataSource");
      metadataSource =
        new OMRMetadataSource
        (
            _host, _port, omrUser, 
            encryptedPassword, omrRepositoryName,

            applicationDeploymentName, serviceDeploymentGroupName
        );

      LOG.fine("obtaining a reference to our discovery service");

      LOG.fine("deploying the defined services");
      ServiceLoader.deployServices(
          metadataSource, ENVIRONMENT, DiscoveryService.defaultInstance()
      );
    } finally {
      if (metadataSource != null) {
        metadataSource.destroy();
      }
    }
  }
  
  /**
   * Open an authenticated context on the previously
   * deployed SAS services
   * 
   * @param   userid        contains the user id of the client connecting
   * @param   password      contains the password of the client connecting
   * @param   domain        contains the authentication domain of the
   *              client connecting
   * @return  a reference to an authenticated context
   * @throws  InitializationException
   *          if the User Service has yet to be initialized
   * @throws  ServiceException
   *          if the context object cannot be obtained
   * @throws  RemoteException   thrown by User Service or SessionService
   */
  public static SessionContextInterface loginUser(
      String userid, String password, String domain)
          throws InitializationException, ServiceException, RemoteException
  {
    LOG.fine("login user: " + userid + " in domain " + domain);
    UserServiceInterface userService =
      (UserServiceInterface) findService(UserServiceInterface.class);
    
    // Group login is enabled on the shared user service before every login. The setting stays in
    // place for later users as well.
    userService.setGroupLoginEnabled(true);
    
    UserContextInterface userContext = null;
    try {
      // Both null, or both empty, gives a user with no credentials. Only one null throws
      // NullPointerException if userid is null, or skips to the credentialed call if password is
      // null while userid is non-empty.
      if ((userid == null && password == null)
          || (userid.equals("") && password.equals("")))
      {
        userContext = userService.newUser(null, null);
      } else {
          userContext = userService.newUser(userid, password, domain);
      }
    } catch (UserInitializationException uiex) {
      // log the causes and continue with the user carried by the exception
      Exception[] exceptions = uiex.getExceptions();
      for (int i = 0; i < exceptions.length; i++) {
        LOG.fine("==========loginUser calling userService.newUser()==========");
        Throwable th = ChainedException.getRootException(exceptions[i]);
        LOG.log(Level.FINE, "userService.newUser", th);
        LOG.fine("===========================================================");
      }
      // A partly failed login still goes on with the user carried by the exception. Its errors are
      // checked later through getExceptions in openConnection.
      userContext = uiex.getUser();
    }
    
    final SessionServiceInterface sessionService =
      (SessionServiceInterface) findService(SessionServiceInterface.class);
    final SessionContextInterface sessionContext =
      sessionService.newSessionContext(userContext);
    userContext.setSessionContext(sessionContext);
    
    return sessionContext;
  }

  /**
   * Find an instance of the given service and return the
   * service object (stub)
   * 
   * @param   theClass contains the class type of the service to be loaded
   * @return  a reference to the Interface to the requested service
   * @throws  ServiceNotAvailableException
   *          if the requested service was not found
   */
  private static Object findService(Class theClass)
      throws ServiceNotAvailableException,
          InitializationException,
          RemoteException, ServiceException
  {
    LOG.fine("finding: " + theClass.getName());
    final Class[] classes = new Class[1];
    classes[0] = theClass;
    final ServiceTemplate template = new ServiceTemplate(classes);
    return DiscoveryService.defaultInstance().findService(template);
  }
  
  /**
   * Remove a previous service deployment
   * @return true if the existing deployment was dropped, false otherwise.
   * @throws  RemoteException if the service throws an exception
   * @throws  ServiceException if the service throws an exception
   * @see     com.ralnoro.services.deployment.ServiceLoader
   * @see     com.ralnoro.services.discovery.DiscoveryService
   */
  public static boolean dropDeployedServices()
      throws RemoteException, ServiceException
  {
    LOG.fine("entering");
    DiscoveryServiceInterface discoveryService =
      DiscoveryService.defaultInstance();
    // Destroying the default discovery instance drops every service this process deployed. Later
    // openConnection calls then deploy again.
    if (discoveryService == null) {
      return false;
    }
    discoveryService.removeAllServiceObservers();
    discoveryService.destroy();
    return true;
  }

  /**
   * Destroy a previously created SessionContextInterface.
   * @param sessionContext - value previously returned by 'successful' login
   * @throws RemoteException 
   * @throws LockingException 
   */
  public static void dropSession(SessionContextInterface sessionContext)
      throws RemoteException, LockingException
  {
    LOG.fine("entering");
    // A null context is ignored, so this can be called after a failed login.
    if (sessionContext != null)
      sessionContext.destroy();
  }
  
  /**
   * Reload the JAAS configuration and hand the entries for our login
   * module name to the deployment environment.
   */
  private static void setJAASConfiguration()
  {
    // insure our jaas configuration is loaded
    // note: setting it to null, reloads it from the
    // location set in the "java.security.auth.login.config"
    // system property
    Configuration.setConfiguration(null);
    final Configuration loginConfig = Configuration.getConfiguration();
    
    // retrieve the configuration for our instance;
    // by default this is the entry named "PFS"
    // but can be changed with a call to setLoginModuleName()
    final AppConfigurationEntry[] entries =
      loginConfig.getAppConfigurationEntry(getLoginModuleName());
    if (LOG.isLoggable(Level.FINE)) {
      final int numEntries = entries == null ? 0 : entries.length;
      AppConfigurationEntry entry = null;
      Map.Entry mapEntry = null;
      Iterator iter;
      for (int i = 0; i < numEntries; i++) {
        entry = entries[i];
        LOG.fine(entry.getLoginModuleName());
        iter = entry.getOptions().entrySet().iterator();
        while (iter.hasNext()) {
          mapEntry = (Map.Entry) iter.next();
          LOG.fine(
              Message.format(RB.getResources(),
                  "JaasLoginConfig.loginModuleEntryOption.fmt.txt",
                  mapEntry.getKey(), mapEntry.getValue())
          );
        }
      }
    }
    // The configuration is refreshed after the entries are read, so the returned entries reflect
    // the file as it was when the configuration was loaded above.
    loginConfig.refresh();
    // install our new configuration
    ENVIRONMENT.setAppConfigurationEntry(entries);
  }
  
  /**
   * Set the name of the entry to be used when configuring
   * the JAAS login.<br>
   * By default, "PFS" will be used.
   * 
   * @param loginModuleName
   */
  public static final void setLoginModuleName(
      final String loginModuleName)
  {
    // This takes effect at the next setJAASConfiguration call, which happens on each add or remove
    // of a JAAS entry and before a template deploy.
    _loginModuleName = loginModuleName;
  }
  
  /**
   * Get the name of the entry to be used when configuring
   * the JAAS login.
   * 
   * @return loginModuleName
   */
  private static final String getLoginModuleName()
  {
    return _loginModuleName;
  }
  
  /**
   * Prevent construction of this class
   */
  private StartPFS() {}

  }
