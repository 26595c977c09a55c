/*
 * Reads and writes the backup service's settings in a remote metadata repository, and works out
 * which deployment hosts take part in backups. Settings are read through
 * getConfigurationProperties, which finds the first software component with the backup class
 * identifier, fetches it in full and returns its named property set as a name-to-value map.
 * Settings are written through updateConfigurationProperties, which sets matching properties on
 * that component and calls update. Schedules and custom directories are packed into single string
 * properties and unpacked by paired methods. Host discovery walks every levdirroot component's
 * properties and, through checkIfMetadataTier, the metadata server's connections and logical
 * servers.
 */
package com.ralnoro.svcs.backup.dao;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AuthenticationDomain;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.TCPIPConnection;
import com.ralnoro.metadata.util.ConfigurablePropertiesUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.LoginInterface;
import com.ralnoro.services.information.metadata.OMRProperty;
import com.ralnoro.services.information.metadata.OMRServerComponent;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.services.information.metadata.ServerComponentInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.svcs.authentication.helper.FoundationServicesUserSessionFactory;
import com.ralnoro.svcs.backup.client.BackupSchedule;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.client.DirectoryDetails;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants.ErrorCodes;
import com.ralnoro.svcs.backup.common.definitions.BackupException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Repository;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Spring registers this class as the repository bean named "DeploymentBackupConfiguration", and
 * its autowired fields are filled by the container. The class holds no settings of its own: each
 * getter and setter goes back to the metadata server, so two getters called in a row mean two full
 * lookups.
 */
@Repository(value = "DeploymentBackupConfiguration")
public class OMRDeploymentBackupConfiguration implements
    DeploymentBackupConfiguration {

  @Autowired
  ApplicationContext                      applicationContext;

  /**
   * Gives access to the local user session, whose user context supplies the metadata server that
   * every search in this class goes through (see getServer).
   */
  @Autowired
  private FoundationServicesUserSessionFactory userSessionFactory;

  @Autowired
  private BackupServerHelperDAO           backupServer;

  /**
   * Application home directory. It is null until the first getAppHomePath call creates it, and
   * that method is the only one that assigns it. It is then kept for the life of this object.
   */
  private File                            appHome;
  private static final String             BACKSLASHSTYLE_PATTERN      = "^([^\\\\]+)\\\\(.*)$";
  /**
   * Matches "user@domain", splitting at the last '@' because group 2 may not contain '@'. For
   * example "a@b@dom" gives user "a@b" and domain "dom".
   */
  private static final String             ATSIGNSTYLE_PATTERN         = "^(.*)@([^@]+)$";

  private static final Logger             logger                      =
    Logger.getLogger(OMRDeploymentBackupConfiguration.class);

  /**
   * Metadata type names and attribute names that are placed into Filter and FilterComponent
   * objects by the search methods below.
   */
  public static final String              SOFTWARE_COMPONENT          =
    "SoftwareComponent";
  public static final String              LOGICAL_SERVER              =
    "LogicalServer";
  public static final String              LOGIN                       =
    "Login";
  public static final String              SERVER_COMPONENT            =
    "ServerComponent";
  public static final String              CLASSIDENTIFIER             =
    "ClassIdentifier";
  public static final String              NAME                        =
    "Name";

  public static final String              SASINFRA_SERVERCOMPONENT_CLASSIDENTIFIER              = "SASInfrastructureData";
  public static final String              LOGICAL_METADATA_CLASSIDENTIFIER                      =
  "0217E202-B560-11DB-AD91-001083FF6836";
  /**
   * Class identifier that checkIfMetadataTier passes to getServerComponents to find the metadata
   * server. checkifMetadataClusterNode also compares it against each using component, to pick out
   * metadata server components.
   */
  public static final String              METADATA_CLASSIDENTIFIER                = "0217E202-B560-11DB-AD91-001083FF6836";

  /**
   * Template that getSoftwareComponent hands to getMetadataAllDepths along with the component. It
   * names a SoftwareComponent element with an empty Notes child.
   */
  public static final String              templateSoftwareComponent   =
      "<Templates><SoftwareComponent><Notes/></SoftwareComponent></Templates>";
  /**
   * Template used by getServerComponent. It names the SourceConnections and UsedByComponents
   * associations of the server component and DependsOnComponents of LogicalServer, which are the
   * associations checkIfMetadataTier and checkifMetadataClusterNode walk.
   */
  public static final String              templateServerComponent                    =
    "<Templates><ServerComponent><Notes/><SourceConnections/><UsedByComponents/></ServerComponent>" +
    "<LogicalServer><DependsOnComponents/></LogicalServer><ServerContext/></Templates>";

  /**
   * Authentication domain name used by getBackupUserLoginInfo, getLoginInfo and
   * isBackupUserEnabled. The XMLSelect option in getAuthDomainObject spells the same name out as a
   * literal, so the two must stay in step.
   */
  public static final String              BACKUP_AUTH                 =
    "SASDeploymentBackupAuth";

  public static final String              BACKUP_USER                 =
    "SASDeploymentBackupUser";

  /**
   * Property read as-is by getEmailNotificationLevel; this class never writes it.
   */
  public static final String              NOTIFICATION_LEVEL          =
    "svrbakupevm.email.notification.level";

  // Attributes of levdirroot
  public static final String              LEVDIRROOT_CLASSIDENTIFIER  =
    "levdirroot";
  /**
   * Public levdirroot property holding the component's host name. Host matching against it always
   * goes through BackupServiceUtils.isHostsEqual, except in the tier-check methods, which compare
   * with a HashSet.
   */
  public static final String              LEVDIRROOT_OS_HOST          =
    "os.localhost.fqdn.host.name";
  /**
   * Public levdirroot property holding the configuration directory. Together with the host it
   * identifies a BackupSourceNode, and getSourceNodes appends "/Utilities" to it for the utilities
   * directory.
   */
  public static final String              LEVDIRROOT_CONFIG_LEV_DIR   =
    "config.lev.dir";
  public static final String              LEVDIRROOT_CONFIG_PROP_FILE =
    "config.properties.file";
  public static final String              LEVDIRROOT_LEV_APP_DATA     =
    "config.lev.appdata.dir";
  public static final String              LEVDIRROOT_SAS_HOME_DIR     =
    "sas.home.dir";
  /**
   * Private levdirroot property. Its presence on a levdirroot whose host matches is the only test
   * checkIfFoundationInstalled applies, and getSourceNodes copies it into the node's root path.
   */
  public static final String              LEVDIRROOT_SAS_ROOT_DIR     =
    "levdirroot.sasinstall.install.dir";

  public static final String              CONFIGPROP_SAS_ROOT_DIR     =
    "sasinstall.install.dir";

  // config.properties file entries
  public static final String CONFIGPROP_OS_MACHINE_TYPE = "os.localhost.machine.type";
  public static final String               CONFIGPROP_PLAN_MACHINE_CONFIG_LIST           =
  "plan.machine.config.list";
  
  
  public static final String              CONFIGPROP_METADATA_SERVER_12_BYTE           =
      "METADATASRV";

  /**
   * Private levdirroot property that every node accepted by getSourceNodes must have; without it
   * discovery stops with an exception.
   */
  public static final String              LEVDIRROOT_PLATFORMTYPES_INSTALL_DIR    =
    "levdirroot.platfmltypes.install.dir";
  public static final String              CONFIGPROP_PLATFORMTYPES_INSTALL_DIR    =
    "platfmltypes.install.dir";

  public static final String              CONFIGPROP_LEV_UTILITIES_DIR  =
    "config.lev.utilities.dir";
  public static final String              CONFIGPROP_CONFIG_UTILITIES_DIR_NAME   =
    "config.utilities.dir.name";

  // Backup component metadata entries
  public static final String              BACKUP_COMPONENT_CLASSIDENTIFIER  =
    "svrbakupevm";
  /**
   * Property names inside the backup component's property set. They are read through
   * getConfigurationProperties and written through updateConfigurationProperties.
   */
  public static final String              BACKUP_COMPONENT_WORKSPACE_DIR    =
    "svrbakupevm.backup.workspace.legal.dir.name";
  public static final String              BACKUP_COMPONENT_VALUT_DIR_NAME   =
      "svrbakupevm.backup.vault.legal.dir.name";
  public static final String              BACKUP_COMPONENT_LOG_DIR_NAME     =
      "svrbakupevm.backup.log.legal.dir.name";
  public static final String              BACKUP_COMPONENT_RESULT_DIR_NAME     =
      "svrbakupevm.backup.results.legal.dir.name";
  /**
   * Retention period kept as decimal text: setRetentionPeriod writes it with Integer.toString and
   * getRetentionPeriod reads it with Integer.parseInt.
   */
  public static final String              BACKUP_COMPONENT_RETENTION_PERIOD =
    "svrbakupevm.retention.period.days";
  /**
   * Written as "TRUE" or "FALSE" by setScheduledBackupsAllowed, and read back by
   * isScheduledBackupsAllowed from its first letter only.
   */
  public static final String              BACKUP_COMPONENT_RUN_SCHEDULED_BACKUPS =
    "svrbakupevm.scheduledbackups.isallow";
  public static final String              BACKUP_COMPONENT_SHARED_VAULT_LOCATION  =
    "svrbakupevm.shared.vault.dir";
  /**
   * Comma-separated list of entries, each turned into a BackupSourceNode by its String constructor
   * in isBackupServerAlreadyConfigured.
   */
  public static final String              BACKUP_COMPOENT_CONFIGURED_HOSTS   =
    "svrbakupevm.configured.hosts";
  /**
   * Holds a single Schedule element with its markup entity-escaped; setSchedules writes it and
   * getSchedules reads it.
   */
  public static final String              BACKUP_COMPONENT_SCHEDULES  =
    "svrbakupevm.schedule.val";
  /**
   * Holds entries of the form "host#id@path,,id@path;", one per host. updateCustomDirs writes the
   * same name as a literal string. Nothing is escaped, so ids and paths must not contain ";", "#",
   * ",," or "@" if getCustomDirs is to read them back whole.
   */
  public static final String              BACKUP_COMPONENT_CUSTOMDIRS = 
  	"svrbakupevm.customdirs.val";
  public static final String              BACKUP_COMPONENT_APP_HOME   =
    "svrbakupevm.app.home";
  /**
   * Exact name getPropertySet compares against to pick the backup component's property set.
   */
  public static final String              BACKUP_COMPONENT_PROPERTYSET =
    "Application Configuration";
  /**
   * Comma-separated recipient list; setEmailToList joins it and getEmailToList splits it.
   */
  public static final String              BACKUP_COMPONENT_ADMIN_USER_EMAIL =
      "svrbakupevm.admin.email.to.address";
  public static final String              BACKUP_SCHEDULE_LOCK    =
      "Schdule LOCK";
  /**
   * Public levdirroot property. A host counts as having an agent only when this key is present
   * with a non-null value, whatever the value itself is.
   */
  public static final String              AGENT_PORT               =
     		   "solstice.agent.jmx.port";
  /**
   * Static, so it is shared by every instance of the class and overwritten each time getServer
   * succeeds. It stays null until the first successful call.
   */
  public static ServerInterface  authServer   = null;
  
  /**
   * Returns the last server getServer stored, without any lookup; null if getServer has not yet
   * succeeded.
   */
  public static ServerInterface getAuthServer(){
	  return authServer;
  }
  
  /**
   * Looks the server up from the local session on every call; nothing is cached here for the
   * class's own use. RemoteException and ServiceException are logged and both rethrown as
   * BackupException with the metadata-retrieval-failed code.
   */
  public ServerInterface getServer() throws BackupException
    {
        ServerInterface server  = null;
    
        try
        {
          // Fetch the authentication server from the local user session.
          server = userSessionFactory.getLocalSession().getUserContext().getAuthServer();
            }
            catch ( RemoteException e )
            {
              logger.error(e.getCause());            
              throw new BackupException("Unable to access metadata server", e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
            }
            catch ( ServiceException e )
            {
              logger.error(e.getCause());            
              throw new BackupException("Unable to access metadata server", e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
            }
           
          // Only reached when the lookup did not throw, so a failed call leaves the earlier static
          // value in place.
          authServer =  server;
        return server;
    }

	/**
	 * Turns the stored schedule back into one BackupSchedule per time token. For example
	 * Weekday1="0100;2200" gives two events on the first DayOfWeek constant, at 01:00 and 22:00,
	 * while Weekday4="" gives none.
	 */
	public List<BackupSchedule> getSchedules() throws BackupException {

    try {
      String xmlString = getBackupSchedules();
      // The stored value is entity-escaped (&lt; &quot; &gt;), because setSchedules escapes it
      // before saving. It must be turned back into markup before it can be parsed.
      xmlString = replaceSpCharsWithEscChars(xmlString, false);
      /* Example value:
       * <Schedule Event="Backup" Weekday1="0100;2200" Weekday2="0100" Weekday3="2200" Weekday4="" Weekday5="1123" Weekday6="" Weekday7=""/>
       * */

      // Get a DocumentBuilderFactory and a DocumentBuilder
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // With this parser feature on, any input carrying a DOCTYPE declaration fails to parse, and
      // that failure surfaces as the SAXException handled below.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // Build a Document from the input stream;
      // SAX Parser will handle XML parsing
      Document document =
          builder.parse(new InputSource(new StringReader(xmlString)));

      // get real XML
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      // An identity Transformer writes the first Document back to a string, and that string is
      // parsed again with the same builder. The schedule is read from the second Document.
      Transformer transformer = transformerFactory.newTransformer();
      DOMSource source = new DOMSource(document);
      StreamResult result = new StreamResult(new StringWriter());
      transformer.transform(source, result);
      String resultXml = result.getWriter().toString();

      // parse the XML with replaced special characters
      Document doc =
          builder.parse(new InputSource(new StringReader(resultXml)));

      // Only the first Schedule element is consulted.
      NodeList sheduleNodes = doc.getElementsByTagName("Schedule");
      Element scheduleElement = (Element) sheduleNodes.item(0);
      // The counter advances in step with DayOfWeek.values(), so attribute WeekdayN maps to the
      // constant with ordinal N-1. This is the same mapping setSchedules uses when it writes
      // ordinal()+1.
      int weekday = 1;
      List<BackupSchedule> schedulesList = new ArrayList<BackupSchedule>();
      for (BackupSchedule.DayOfWeek dayOfWeek : BackupSchedule.DayOfWeek
          .values()) {
        String attr =
            scheduleElement.getAttribute("Weekday"
                + Integer.toString(weekday));

        // Per DOM rules getAttribute returns "" for a missing attribute, so a missing day and an
        // empty day both produce no events.
        if (attr.length() > 0) {
          String[] eventStrings = attr.split(";");

          for (String eventString : eventStrings) {
            BackupSchedule event = new BackupSchedule();
            event.setDayOfWeek(dayOfWeek);
            // Each token is read as fixed positions: characters 0-1 are the hour and 2-3 the
            // minute, so "0930" becomes 9:30. A token shorter than four characters raises
            // StringIndexOutOfBoundsException, and non-digits raise NumberFormatException. Neither
            // is caught by the handlers below.
            event.setHour(Integer.parseInt(eventString.substring(0, 2)));
            event.setMinute(Integer.parseInt(eventString.substring(2, 4)));
            schedulesList.add(event);
          }
        }

        weekday++;
      }
      return schedulesList;
    } catch (final IOException e) {
      // Every checked parse or transform failure becomes a BackupException with the
      // get-config-error code, keeping the original as its cause.
      throw new BackupException(e, ErrorCodes.ERROR_CODE_GET_CONFIG_ERROR.getErrorCode());
    } catch (final SAXException e) {
      throw new BackupException(e, ErrorCodes.ERROR_CODE_GET_CONFIG_ERROR.getErrorCode());
    } catch (final TransformerException e) {
      throw new BackupException(e, ErrorCodes.ERROR_CODE_GET_CONFIG_ERROR.getErrorCode());
    } catch (ParserConfigurationException e) {
      throw new BackupException(e, ErrorCodes.ERROR_CODE_GET_CONFIG_ERROR.getErrorCode());
    }

  }


  /**
   * Registers custom directories with the specified hostnames in metadata.
   *
   * @throws BackupException If errors encountered while trying to register
   *           custom directories.
   */

  public boolean addCustomDirs(Map<String, List<DirectoryDetails>> customDirsWithHostNames) throws BackupException{

	/* mergeCustomDirsMap- returns map with all the hosts with dirs.*/

	Map<String, List<DirectoryDetails>> regdCustomDirsWithHostNames = getCustomDirs();
	// The merge keeps every registered host and checks the install on each new host first. An
	// exception there stops the method before anything is written.
	regdCustomDirsWithHostNames = mergeCustomDirsMap(regdCustomDirsWithHostNames, customDirsWithHostNames);
	
	String originalListCustomDirs = getConfigurationProperties().get(BACKUP_COMPONENT_CUSTOMDIRS);
	// The merged map already holds every registered directory, so the property is rebuilt from an
	// empty string rather than appended to the old value.
	return updateCustomDirs("" , regdCustomDirsWithHostNames);

  }

/**
 * Merges the directories to be registered into the registered hosts with directories.
 * Fails if SASFoundation is not installed on one of the new hosts.
 *
 *
 * @param regdCustomDirsWithHostNames Registered hosts with directories.
 * @param customDirsWithHostNames List of hosts -directories needs to be registered
 * @return Merged list.
 * @throws BackupException
 */
private Map<String, List<DirectoryDetails>> mergeCustomDirsMap(
		Map<String, List<DirectoryDetails>> regdCustomDirsWithHostNames,
		Map<String, List<DirectoryDetails>> customDirsWithHostNames) throws BackupException {


// Keys of the incoming map; each one must pass checkIfFoundationInstalled before its directories
// are merged.
Set<String> newHosts = customDirsWithHostNames.keySet();
// A shallow HashMap copy. The lists inside are the same objects as in regdCustomDirsWithHostNames,
// so adding to regdDirs below also changes the caller's map.
Map<String, List<DirectoryDetails>> mergeCustomDirsMap = new HashMap<String, List<DirectoryDetails>>(regdCustomDirsWithHostNames);
// Registered hosts are always carried over, even when no new hosts are given.
for(String newHost: newHosts)
{
	// Fails fast: the first new host without an install throws, and the directories of hosts that
	// were already merged are not saved.
	boolean isSASFoundationInstalled = checkIfFoundationInstalled(newHost);
	if(isSASFoundationInstalled)
	{
		Set<String> regdHosts = regdCustomDirsWithHostNames.keySet();
		List<DirectoryDetails> newDirs = customDirsWithHostNames.get(newHost);
		boolean ifAlredyRegdandUpdated = false;
		for(String regdHost: regdHosts)
		{
			List<DirectoryDetails> regdDirs = regdCustomDirsWithHostNames.get(regdHost);
			mergeCustomDirsMap.put(regdHost, regdDirs);
			// Hosts are compared with BackupServiceUtils.isHostsEqual, not String.equals. When it
			// matches, the new directories go under the registered key's spelling. For example, if
			// isHostsEqual("H1","h1") holds, then registered {h1:[A]} merged with {H1:[A,B]} gives
			// {h1:[A,B]}.
			if(BackupServiceUtils.isHostsEqual(newHost, regdHost))
			{
				for(DirectoryDetails newDir: newDirs)
				{
					// Duplicates are found with List.contains, so they depend on
					// DirectoryDetails.equals.
					if(!regdDirs.contains(newDir))
					{
					   regdDirs.add(newDir);
					}
				}
				mergeCustomDirsMap.put(regdHost, regdDirs);
				ifAlredyRegdandUpdated = true;
			}

		}
		// No registered host matched, so the new host is added under its own spelling with its
		// list as given.
		if(!ifAlredyRegdandUpdated)
		{
			mergeCustomDirsMap.put(newHost, newDirs);
		}

	}
	else
	{
		throw new BackupException("Couldn't add customer directory because SASFoundation is not installed on the host " + newHost, ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR.getErrorCode());
	}
}

return mergeCustomDirsMap;

}

/**
 * Scans every levdirroot component for one whose host matches newHost and whose private properties
 * hold the install directory, and stops at the first such match. It returns false when the search
 * returns null or nothing matches. Repository errors become BackupException with the
 * set-config-error code.
 */
private boolean checkIfFoundationInstalled(String newHost) throws BackupException {
  boolean foundationInstalled = false;
  try
  {
    List lstLevDirRoot = getSoftwareComponents(LEVDIRROOT_CLASSIDENTIFIER);

    if (lstLevDirRoot != null)
    {
      /* for each levdirroot object */
      for (int i = 0; i < lstLevDirRoot.size(); i++)
      {
        String hostName = null;

        SoftwareComponentInterface levrootInstance =
          (SoftwareComponentInterface)lstLevDirRoot.get(i);
        Map<String, String> publicProperties = new HashMap<String, String>();
        Map<String, String> privateProperties = new HashMap<String, String>();

        /* Get all the properties of levdirroot */
        logger.debug("Fetching properties for :" + levrootInstance.getName());
        ConfigurablePropertiesUtil.
          getObjectProperties((SoftwareComponent) levrootInstance.
              getRepositoryEntity(), publicProperties, privateProperties);
        hostName = publicProperties.get(LEVDIRROOT_OS_HOST);
        // Components with no host name are passed over rather than treated as an error.
        if(!BackupServiceUtils.isEmpty(hostName) && BackupServiceUtils.isHostsEqual(hostName, newHost))
        {
          logger.debug("Host matched.");
          if(privateProperties.get(LEVDIRROOT_SAS_ROOT_DIR) != null)
          {
            logger.debug("SASFoundation is installed on " + newHost);
            foundationInstalled = true;
            break;
          }

        }

      }
    }


  }
  catch (MdException e)
  {
    throw new BackupException(
        "Couldn't add customer directory on the host " + newHost, e, ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR.getErrorCode());
  }
  catch (RemoteException e)
  {
    throw new BackupException(
        "Couldn't add customer directory on the host " + newHost, e, ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR.getErrorCode());
  }


  if(!foundationInstalled)
  {
    logger.debug("SASFoundation is installed on " + newHost);
  }

  return foundationInstalled;
}

/**
   * Replaces previous custom directory list with new one
   */

  public boolean setCustomDirs(Map<String, List<DirectoryDetails>> customDirsWithHostNames) throws BackupException{
	// Starting from an empty string makes the stored property describe exactly the given map,
	// dropping any directories registered earlier.
	String originalListCustomDirs = new String();
    return updateCustomDirs(originalListCustomDirs, customDirsWithHostNames);
  }

/**
 * Update custom directory list/String with supplied map.
 *
 * @param originalListCustomDirs
 * @param customDirsWithHostNames
 * @return
 * @throws BackupException
 */
private boolean updateCustomDirs(String originalListCustomDirs,
		Map<String, List<DirectoryDetails>> customDirsWithHostNames) throws BackupException {
	// Host order in the output follows the map's iteration order, which a HashMap does not fix.
	// For example, starting from "" with {h1:[(1,/a),(2,/b)]} the result is "h1#1@/a,,2@/b;".
	Set<String> hostNames = customDirsWithHostNames.keySet();

	for(String hostName: hostNames)
	{

		List<DirectoryDetails> dirs = customDirsWithHostNames.get(hostName);

		boolean directoryAdded = false;

		for (int i = 0; i < dirs.size(); i++)
		{
			DirectoryDetails dir = dirs.get(i);

			// A null starting value is treated as empty.
			if (originalListCustomDirs == null)
			{
				originalListCustomDirs = "";
			}
			/* first entry for a host */
			if (i == 0)
			{
				// The first directory of each host starts the entry with the host name and '#'.
				originalListCustomDirs =
						originalListCustomDirs + hostName +'#';
			}
			else if (originalListCustomDirs.
					charAt(originalListCustomDirs.length() - 1) != '#')
			{
				originalListCustomDirs =
						originalListCustomDirs + ",,";
			}
			originalListCustomDirs =
					originalListCustomDirs + dir.getId() + '@' + dir.getDirectoryPath();
			directoryAdded = true;
		}
		// A host with an empty list contributes nothing at all, not even its name.
		if(directoryAdded)
		{
			originalListCustomDirs = originalListCustomDirs + ';';
		}
	}
	// This literal is the same name as BACKUP_COMPONENT_CUSTOMDIRS. The method returns true or
	// throws.
	return updateConfigurationProperties("svrbakupevm.customdirs.val", originalListCustomDirs);

}


  /**
   * Parses the same "host#...;" format as getCustomDirs. Each entry must split into exactly two
   * parts at '#', or it is skipped. The comparison is against whole "id@path" tokens, so dir must
   * be given in that form to match.
   */
  private boolean isAlreadyRegistered(String originalListCustomDirs, String host, String dir) {
	String[] registeredDirs = originalListCustomDirs.split(";");
	for(String regDir: registeredDirs)
	{
		String[] hostAndDirs = regDir.split("#");
		if ((hostAndDirs != null) && (hostAndDirs.length == 2))
		{
			String[] dirs = hostAndDirs[1].split(",,");
			for(String directory: dirs)
			{
				if(BackupServiceUtils.isHostsEqual(hostAndDirs[0], host) &&  directory.equals(dir))
				{
					return true;
				}
			}
		}
	}
	return false;
}


  /**
   * Registers location of share vault in metadata. The shared vault location can be any local or remote location.
   *
   * @param sharedVaultLocation The local or remote location of the shared vault.
   * @throws BackupException if errors are encountered while trying to set shared vault location in metadata.
   */
  @Override
  public void setSharedVaultLocation(String sharedVaultLocation) throws BackupException
  {
    // A null or empty location is ignored without any message, and the stored value stays
    // unchanged.
    if(sharedVaultLocation != null && !sharedVaultLocation.equals(""))
    {
      updateConfigurationProperties(BACKUP_COMPONENT_SHARED_VAULT_LOCATION, sharedVaultLocation);
    }
  }


  /**
   * Allows or prevents scheduling of backups.
   *
   * @param scheduledBackupAllowed true to allow scheduling of backups. false to prohibit scheduling of backups. If set
   *          to false, scheduled backups do not run until it is reset to true.
   * @throws BackupException if errors are encountered while trying to modify scheduled backup permission.
   */
  @Override
  public void setScheduledBackupsAllowed(boolean scheduledBackupAllowed) throws BackupException
  {
    // Stored as "TRUE" or "FALSE".
    updateConfigurationProperties(BACKUP_COMPONENT_RUN_SCHEDULED_BACKUPS,
        String.valueOf(scheduledBackupAllowed).toUpperCase());
  }


  /**
   * Register the number of days the system shall maintain a backup.
   *
   * @param daysToretainBackup The retention period in days for which the system shall maintain a backup.
   * @throws BackupException if errors are encountered while trying to set retention period.
   */
  @Override
  public void setRetentionPeriod(int daysToretainBackup) throws BackupException
  {
    // No range check is made here; any int is stored as decimal text.
    updateConfigurationProperties(BACKUP_COMPONENT_RETENTION_PERIOD, Integer.toString(daysToretainBackup));
  }


/**
   * Register a schedule.
   *
   * @param schedules Schedule information.
   * @throws BackupException if errors are encountered while trying to register the schedule.
 */
  public void setSchedules(List<BackupSchedule> schedules) throws BackupException
  {
    // Build a <Schedule/> string to save in metadata.

    // The collated "hhmm" values for each weekday
    String[] schedule = new String[7];
    // The Event attribute is always "Backup". The seven Weekday attributes are added after the
    // events have been grouped by day.
    String scheduleString = "<Schedule Event=\"Backup\"";
    StringBuffer value = null;

    if (schedules != null)
    {
      // Categorize the schedules by weekday and collate all the "hour+minute" values for a weekday
      for (BackupSchedule event : schedules)
      {
        // The ordinal indexes a seven-slot array, so DayOfWeek is assumed to have at most seven
        // constants; an eighth would raise ArrayIndexOutOfBoundsException.
        int day = event.getDayOfweek().ordinal();

        // A fresh buffer per event holds the day's earlier tokens plus ';', so tokens keep list
        // order. For example Mon 01:00 then Mon 22:00 gives "0100;2200".
        value = new StringBuffer();

        if (schedule[day] != null)
        {
          value.append(schedule[day]);
          value.append(";");
        }

        // Values are padded to two digits, so hour 7 and minute 5 give "0705". There is no range
        // check, and because getSchedules reads only four characters per token, values of 100 or
        // more do not round-trip.
        if (event.getHour() < 10)
        {
          value.append("0");
        }
        value.append(Integer.toString(event.getHour()));

        if (event.getMinute() < 10)
        {
          value.append("0");
        }
        value.append(Integer.toString(event.getMinute()));

        schedule[day] = value.toString();
      }
    }

    // Now build the output string, one attribute per day of the week.
    for (int day = 0; day < 7; day++)
    {
      // Continue the schedule string for the next weekday
      scheduleString = scheduleString + " Weekday" + Integer.toString(day + 1);
      // Days without events are still written as WeekdayN="", so all seven attributes are always
      // present. A null list yields seven empty days.
      if (schedule[day] != null)
      {
        scheduleString = scheduleString + "=\"" + schedule[day] + "\"";
      }
      else
      {
        scheduleString = scheduleString + "=\"\"";
      }
    }

    // Terminate the schedule string
    scheduleString = scheduleString + "/>";

    // The whole element is stored escaped, for example &lt;Schedule Event=&quot;Backup&quot;
    // .../&gt;, and getSchedules reverses this before parsing.
    scheduleString = replaceSpCharsWithEscChars(scheduleString, true);

    updateConfigurationProperties(BACKUP_COMPONENT_SCHEDULES, scheduleString);

  }


  /**
   * replaceAll takes regular expressions, but none of these patterns has a metacharacter, so they
   * act as literal replacements. '&' itself is not escaped, so text that already contains "&lt;",
   * "&quot;" or "&gt;" comes back as '<', '"' or '>' on the reverse pass.
   */
  private String replaceSpCharsWithEscChars(String scheduleString, boolean xmlToescaped) {
	String temp = scheduleString;
	if(xmlToescaped)
	{
		 temp = temp.replaceAll("<", "&lt;");
	     temp = temp.replaceAll("\"", "&quot;");
	     temp = temp.replaceAll(">", "&gt;");
	}
	else
	{
		temp = temp.replaceAll("&lt;", "<");
	    temp = temp.replaceAll("&quot;", "\"");
	    temp = temp.replaceAll("&gt;", ">");
	}
   return temp;
}


  /**
   * Gets metadata objects of the specified class identifier.
   *
   * @param classIdentifier The class identifier of the metadata object to find.
   * @return The list of metadata objects of the specified class identifier.
   * @throws BackupException if errors are encountered while trying to retrieve metadata objects of the specified class
   *           identifier.
   */
  @SuppressWarnings("unchecked")
  @Override
  public List getSoftwareComponents(String classIdentifier) throws BackupException
  {
    // Searches for SoftwareComponent objects whose ClassIdentifier matches the argument, under one
    // aggregating filter component. getLogicalServers and getServerComponents build the same
    // filter with the same flag value, changing only the type.
    List softwareComponents = null;
    int searchFlags = 18561;

    try
    {
      FilterInterface filter = new Filter();
      FilterComponent fc = new FilterComponent();
      fc.setAggregation(1);
      fc.addComponent(new FilterComponent(CLASSIDENTIFIER, 0, classIdentifier));
      filter.setType(SOFTWARE_COMPONENT);
      filter.setOMRFlags(searchFlags);
      filter.setFilterComponent(fc);
      softwareComponents = getServer().search(filter);
    }
    catch (ServiceException e)
    {
      throw new BackupException(
          "Error encountered while trying to get software components for class identifier " + classIdentifier, e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    catch (RemoteException e)
    {
      throw new BackupException(
          "Error encountered while trying to get software components for class identifier " + classIdentifier, e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }

    return softwareComponents;
  }

  /**
   * Same search as getSoftwareComponents, but with type LogicalServer.
   */
  @SuppressWarnings("unchecked")
  @Override
  public List getLogicalServers(String classIdentifier) throws BackupException
  {
    List softwareComponents = null;
    int searchFlags = 18561;

    try
    {
      FilterInterface filter = new Filter();
      FilterComponent fc = new FilterComponent();
      fc.setAggregation(1);
      fc.addComponent(new FilterComponent(CLASSIDENTIFIER, 0, classIdentifier));
      filter.setType(LOGICAL_SERVER);
      filter.setOMRFlags(searchFlags);
      filter.setFilterComponent(fc);
      softwareComponents = getServer().search(filter);
    }
    catch (ServiceException e)
    {
      throw new BackupException(
          "Error encountered while trying to get software components for class identifier " + classIdentifier, e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    catch (RemoteException e)
    {
      throw new BackupException(
          "Error encountered while trying to get software components for class identifier " + classIdentifier, e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }

    return softwareComponents;
  }


  /**
   * Same search with type ServerComponent. It also logs the cause before wrapping the error.
   */
  public List getServerComponents(String classIdentifier) throws BackupException
  {
    List serverComponents = null;
    int searchFlags = 18561;

    try
    {
      FilterInterface filter = new Filter();
      FilterComponent fc = new FilterComponent();
      fc.setAggregation(1);
      fc.addComponent(new FilterComponent(CLASSIDENTIFIER, 0, classIdentifier));
      filter.setType(SERVER_COMPONENT);
      filter.setOMRFlags(searchFlags);
      filter.setFilterComponent(fc);
      serverComponents = getServer().search(filter);
    }
    catch (ServiceException e)
    {
      logger.error(e.getCause());
      throw new BackupException(
          "Error encountered while trying to get server components for class identifier " + classIdentifier, e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    catch (RemoteException e)
    {
      logger.error(e.getCause());
      throw new BackupException(
          "Error encountered while trying to get server components for class identifier " + classIdentifier, e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }

    return serverComponents;
  }

  /**
   * Turns a search result into a full repository object through its own object store's factory,
   * loaded with templateSoftwareComponent. getPropertySet reads property sets from the object this
   * returns.
   */
  public SoftwareComponent getSoftwareComponent(SoftwareComponentInterface smartObject) throws BackupException
  {
    int searchFlags = 18441;
    SoftwareComponent jomaObject = null;

    try
    {
      CMetadata metadataObject = (CMetadata)smartObject.getRepositoryEntity();
      MdFactory objectFactory = metadataObject.getObjectStore().getFactory();
      jomaObject = (SoftwareComponent)objectFactory.getOMIUtil().getMetadataAllDepths(metadataObject, new ArrayList(),
          null, templateSoftwareComponent, searchFlags);
    }
    catch (MdException e)
    {
      throw new BackupException(
          "Error encountered while trying to get JOMA object software components from smart object.", e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    catch (RemoteException e)
    {
      throw new BackupException(
          "Error encountered while trying to get JOMA object software components from smart object.", e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }

    return jomaObject;
  }


  /**
   * The server-component counterpart of getSoftwareComponent. It uses templateServerComponent so
   * the connections and logical servers that checkIfMetadataTier walks come back with the object.
   */
  public ServerComponent getServerComponent(ServerComponentInterface smartObject) throws BackupException
  {
    int searchFlags = 26633;
    ServerComponent jomaObject = null;

    try
    {
      CMetadata metadataObject = (CMetadata)smartObject.getRepositoryEntity();
      MdFactory objectFactory = metadataObject.getObjectStore().getFactory();
      jomaObject = (ServerComponent)objectFactory.getOMIUtil().getMetadataAllDepths(metadataObject, new ArrayList(),
          null, templateServerComponent, searchFlags);
    }
    catch (MdException e)
    {
      throw new BackupException(
          "Error encountered while trying to get JOMA object software components from smart object.", e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    catch (RemoteException e)
    {
      throw new BackupException(
          "Error encountered while trying to get JOMA object software components from smart object.", e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }

    return jomaObject;
  }


  /**
   * Gets property from the specified metadata object.
   *
   * @param metadataObject The metadata object from which to get the property.
   * @param propertyName The name of the property to get.
   * @param errorTobeUsed
   * @return The value of the specified property.
   * @throws BackupException if errors are encountered while trying to get property from the specified metadata object.
   */
  public String getSoftwareComponentProperty(SoftwareComponentInterface metadataObject, String propertyName, ErrorCodes errorTobeUsed)
    throws BackupException
  {
                // A null error code falls back to the metadata-retrieval-failed code for any
                // exception thrown below.
                if(errorTobeUsed == null)
                {
                                errorTobeUsed = ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED;                  
                }
                
    String propertyValue = null;

    // A null name returns null without contacting the server.
    if (propertyName != null)
    {
      try
      {
        // Get Public and private props
        Map<String, String> publicProperties = new HashMap<String, String>();
        Map<String, String> privateProperties = new HashMap<String, String>();

        ConfigurablePropertiesUtil.getObjectProperties(
            (SoftwareComponent)metadataObject.getRepositoryEntity(), publicProperties, privateProperties);
        // Check public props first
        for (String key : publicProperties.keySet())
        {
          // Names are matched without regard to case, and a public property wins over a private
          // one with the same name. If two public keys differ only in case, which one is found
          // depends on HashMap order.
          if (propertyName.equalsIgnoreCase(key))
          {
            propertyValue = publicProperties.get(key);
            break;
          }
        }

        // if property is not found in public then check private props
        if (propertyValue == null)
        {
          // Private properties are also searched when a matching public key exists but maps to
          // null.
          for (String key : privateProperties.keySet())
          {
            if (propertyName.equalsIgnoreCase(key))
            {
              propertyValue = privateProperties.get(key);
              break;
            }
          }
        }

      }
      catch (MdException e)
      {
        throw new BackupException(
            "Error encountered while trying to get software component property " + propertyName, e, errorTobeUsed.getErrorCode());
      }
      catch (RemoteException e)
      {
        throw new BackupException(
            "Error encountered while trying to get software component property " + propertyName, e, errorTobeUsed.getErrorCode());
      }
    }

    return propertyValue;
  }
  /**
   * Re-evaluates the metadata tier and primary flags of the given source nodes
   * using the levdirroot metadata.
   */
  @Override
  public void reloadSourceNodes(List<BackupSourceNode> sourceNodes) throws BackupException {
    // Updates the given nodes in place and never clears a flag, so tier or primary flags set
    // earlier stay set.
    logger.debug("Reloading source tier information from metadata...");
    FileInputStream fis = null;

    try
    {
      logger.debug("Searching for 'levdirroot' software component(s)...");
      // The full levdirroot list is fetched once and reused both for the tier check and for the
      // matching loop.
      List lstLevDirRoot = getSoftwareComponents(LEVDIRROOT_CLASSIDENTIFIER);

      boolean isTierCheckRequired = isTierCheckRequired(lstLevDirRoot);

      if (lstLevDirRoot != null)
      {

        // Shared across all levdirroot components, so at most one node is made primary per call:
        // the first metadata-tier match in levdirroot order, then in source-node order.
        boolean isPrimaryNodealredySet = false;
        /* for each levdirroot object */
        for (int i = 0; i < lstLevDirRoot.size(); i++)
        {
          SoftwareComponentInterface levrootInstance =
            (SoftwareComponentInterface)lstLevDirRoot.get(i);

          Map<String, String> publicProperties = new HashMap<String, String>();
          Map<String, String> privateProperties = new HashMap<String, String>();

          /* Get all the properties of levdirroot */
          logger.debug("Fetching properties for :" + levrootInstance.getName());
          ConfigurablePropertiesUtil.
            getObjectProperties((SoftwareComponent)levrootInstance.
                getRepositoryEntity(), publicProperties, privateProperties);

          String agentPort = publicProperties.get(AGENT_PORT);
          /* agent is deployed only if its port is known */
          boolean isAgentDeployed = agentPort !=null;

          String hostName =
            publicProperties.get(LEVDIRROOT_OS_HOST);
          String configDir =
            publicProperties.get(LEVDIRROOT_CONFIG_LEV_DIR);

          // Here a levdirroot without host or configuration directory stops the whole reload.
          // getSourceNodes instead skips such a component with a warning.
          if (BackupServiceUtils.isEmpty(hostName) ||
              BackupServiceUtils.isEmpty(configDir))
          {
            throw new BackupException("Either host or configuration directory information is not found in levdirroot metadata."
                ,ErrorCodes.ERROR_CODE_GENERAL_AUTO_DISCOVERY_FAILURE.getErrorCode());
          }

          // Built only to compare with the caller's nodes, so BackupSourceNode.equals decides
          // which of them correspond to this levdirroot.
          BackupSourceNode lSourceNode = new BackupSourceNode(hostName, configDir);
          for(BackupSourceNode  sourceNode: sourceNodes)
          {
              String sourceNodehostname = sourceNode.getHostName();
              // Only matching nodes on hosts with an agent are checked. checkIfMetadataTier may
              // also set the node's metadata-cluster flag as a side effect.
              if(lSourceNode.equals(sourceNode) && isAgentDeployed){
              boolean isMetadataTier = checkIfMetadataTier(sourceNode, isTierCheckRequired);

              if (isMetadataTier){
                  sourceNode.setMetadataTier(true);
                  // First metadata tier is set to primary tier
                  if(!isPrimaryNodealredySet){
                    isPrimaryNodealredySet = true;
                    // primary tier
                    sourceNode.setIsPrimary(true);
                  }
                }
          }
        }

      }
    }
    }catch(BackupException e)
    {
      // A BackupException is rethrown unchanged so its own error code survives. Any other
      // exception is wrapped with the auto-discovery-failure code.
      throw e;
    }
    catch(Exception e)
    {
      logger.error(e.getCause());
      throw new BackupException("Failed to load tier information using levdirroot metadata.", e,
          ErrorCodes.ERROR_CODE_GENERAL_AUTO_DISCOVERY_FAILURE.getErrorCode());
    }
    finally
    {
      if (fis != null)
      {
        try
        {
          fis.close();
        }
        catch (IOException e)
        {
          // Ignore
        }
      }
    }


  }

 /**
   * Finds the source nodes from the levdirroot metadata.
   */
  @Override
  public List<BackupSourceNode> getSourceNodes() throws BackupException {
      // With no session, excluded hosts are only logged and no warning is attached to a result.
      return getSourceNodes(null);
  }

  /**
   * Finds the source nodes from the levdirroot metadata.
   */
    @Override
    public List<BackupSourceNode> getSourceNodes(final BackupServiceSession<?> session) throws BackupException {
        // Stays null, and is returned as null, when the levdirroot search itself returns null.
        List<BackupSourceNode> sourceNodes = null;
        logger.debug("Retrieving host information from metadata...");
        FileInputStream fis = null;

        try {
            logger.debug("Searching for 'levdirroot' software component(s)...");
            final List lstLevDirRoot = getSoftwareComponents(LEVDIRROOT_CLASSIDENTIFIER);

            boolean isTierCheckRequired = isTierCheckRequired(lstLevDirRoot);

            if (lstLevDirRoot != null) {

                sourceNodes = new ArrayList<BackupSourceNode>();

                /* for each levdirroot object */
                boolean isPrimaryNodealredySet = false;
                boolean hostsExcluded = false;
                List<String> excludedHosts = new ArrayList<String>();
                // i is advanced while building the tier name
                for (int i = 0; i < lstLevDirRoot.size();) {
                    String hostName = null;
                    // The counter is advanced inside the nickname expression, so nicknames follow
                    // each component's 1-based position even when earlier ones are skipped. The
                    // third component is always "tier3".
                    final SoftwareComponentInterface levrootInstance = (SoftwareComponentInterface) lstLevDirRoot.get(i);

                    /* create new tier name */
                    final String tierNickName = "tier" + ++i;

                    final Map<String, String> publicProperties = new HashMap<String, String>();
                    final Map<String, String> privateProperties = new HashMap<String, String>();

                    /* Get all the properties of levdirroot */
                    logger.debug("Fetching properties for :" + levrootInstance.getName());
                    ConfigurablePropertiesUtil.getObjectProperties(
                            (SoftwareComponent) levrootInstance.getRepositoryEntity(), publicProperties,
                            privateProperties);

                    hostName = publicProperties.get(LEVDIRROOT_OS_HOST);
                    final String agentPort = publicProperties.get(AGENT_PORT);
                    logger.debug("agent port" + agentPort);
                    boolean isAgentDeployed = agentPort != null;
                    // Whether the levdirroot has dependent components is one of the three ways a
                    // host with an agent can qualify.
                    boolean hasDependentComponents = !BackupServiceUtils.isEmpty(levrootInstance.getDependentComponents());


                    final String configDir = publicProperties.get(LEVDIRROOT_CONFIG_LEV_DIR);


                    if (BackupServiceUtils.isEmpty(hostName)
                            || BackupServiceUtils.isEmpty(configDir)) {

                      logger.warn("Either host or configuration directory information is not found in levdirroot metadata.");
                      // continue is only correct because i was already incremented in the
                      // nickname; without that step the loop would revisit the same component
                      // forever.
                      continue;
                    }

                    BackupSourceNode sourceNode = new BackupSourceNode(hostName, configDir);
                    // This runs before the inclusion test because checkIfMetadataTier can set the
                    // metadata-cluster flag that the test reads next.
                    boolean isMetadataTier = checkIfMetadataTier(sourceNode, isTierCheckRequired);

                    // A node is kept only when it has an agent and at least one of three things
                    // holds: dependent components, metadata tier, or metadata cluster membership.
                    if (isAgentDeployed && (hasDependentComponents || isMetadataTier||sourceNode.isMetadataCluster())) {
                        sourceNode.setNickName(tierNickName);
                        sourceNodes.add(sourceNode);


                        if (publicProperties.get(LEVDIRROOT_SAS_HOME_DIR) != null) {
                            sourceNode.setSasHome(publicProperties.get(LEVDIRROOT_SAS_HOME_DIR));
                        }

                        if (privateProperties.get(LEVDIRROOT_SAS_ROOT_DIR) != null) {
                            logger.debug("Found sas root in levdir private props");
                            sourceNode.setSasRoot(privateProperties.get(LEVDIRROOT_SAS_ROOT_DIR));
                        }

                        if (publicProperties.get(CONFIGPROP_OS_MACHINE_TYPE) != null) {
                            sourceNode.setOsType(publicProperties.get(CONFIGPROP_OS_MACHINE_TYPE));
                        }

                        // Derived from the configuration directory rather than read from a
                        // property. For example "/opt/cfg/Lev1" gives "/opt/cfg/Lev1/Utilities".
                        sourceNode.setLevUtilitiesDir(configDir + "/" + "Utilities");

                        // The node has already been added to the list. Throwing in the else branch
                        // abandons that list, so one accepted node without this property fails the
                        // whole discovery.
                        if (privateProperties.get(LEVDIRROOT_PLATFORMTYPES_INSTALL_DIR) != null) {

                            sourceNode.setPlatformTypesInstallDir(privateProperties
                                    .get(LEVDIRROOT_PLATFORMTYPES_INSTALL_DIR));

                              // Tier and primary flags are set only for nodes that reached this
                              // branch.
                              if (isMetadataTier) {
                                  sourceNode.setMetadataTier(true);
                                  // First metadata tier is set to primary tier
                                  if (!isPrimaryNodealredySet) {
                                      isPrimaryNodealredySet = true;
                                      // primary tier
                                      sourceNode.setIsPrimary(true);
                                  }
                              }
                              if (publicProperties.get(LEVDIRROOT_LEV_APP_DATA) != null) {
                                  sourceNode.setAppDataFolder(publicProperties.get(LEVDIRROOT_LEV_APP_DATA));
                              }
                        } else {
                                throw new BackupException("Failed to load platformtypes install directory " + sourceNode,ErrorCodes.ERROR_CODE_GENERAL_AUTO_DISCOVERY_FAILURE.getErrorCode());
                        }
                    }
                    else {
                        // Only hosts that lack an agent are collected for the session warning.
                        // Hosts with an agent but no qualifying role are only logged.
                        logger.warn(hostName + " is excluded from backup because either SDA not present or no DependentComponents found.");
                        if(!isAgentDeployed)
                        {
                          logger.warn("Agent not present on " + hostName);
                          hostsExcluded = true;
                          excludedHosts.add(hostName);
                        }

                    }

                }

                // The exclusion is reported as a warning on the session result instead of being
                // thrown, so the discovered nodes are still returned.
                if(session != null && hostsExcluded)
                {
                  BackupException e = new BackupException("Some hosts are excluded because SAS Deployment is not installed on those. List of excluded hosts: " + excludedHosts,
                      ErrorCodes.WARN_CODE_HOSTS_EXCLUDED.getErrorCode());
                  session.getResult().addException(e);
                }

            }
        } catch (BackupException e) {
            throw e;
        } catch (Exception e) {
            throw new BackupException(
                    "Failed to load tier information using levdirroot metadata.", e,
                    ErrorCodes.ERROR_CODE_GENERAL_AUTO_DISCOVERY_FAILURE.getErrorCode());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        return sourceNodes;

    }

  /**
   * Check for metadata tier.
   *
   * @param sourceNode Node to be checked.
   * @param isTierCheckRequired
   * @return True if it is metadata tier.
   * @throws BackupException
   */
  public boolean checkIfMetadataTier(BackupSourceNode sourceNode, boolean isTierCheckRequired) throws BackupException
  {
    // check if metadata host is same as current node host

    boolean result = false;
    try
    {
      logger.info("Checking if it is primary metadata tier.");
      // Only the first search result is used, and only if it is an OMRServerComponent; otherwise
      // the server counts as not found.
      List metadataServers = getServerComponents(METADATA_CLASSIDENTIFIER);
      OMRServerComponent omrMetadataServer = null;
      ServerComponent metadataServer = null;


      if(metadataServers.size() > 0)
      {
        if(metadataServers.get(0) instanceof OMRServerComponent){

          omrMetadataServer = (OMRServerComponent)metadataServers.get(0);
          metadataServer = getServerComponent(omrMetadataServer);
        }
      }
      if(metadataServer == null)
      {
        throw new BackupException("NOTFOUND: Metadata server not found",ErrorCodes.ERROR_CODE_GENERAL_AUTO_DISCOVERY_FAILURE.getErrorCode());

      }
      logger.debug("Found metadata server component " + metadataServer.getName());
      // Each TCP/IP source connection whose host matches the node's host makes the node a
      // candidate metadata tier.
      AssociationList sourceConnections= metadataServer.getSourceConnections(true);

  if(sourceConnections.size() > 0)
   {

   for(int i =0;i<sourceConnections.size();i++){

    if((sourceConnections.get(i) != null) && sourceConnections.get(i) instanceof TCPIPConnection)
    {
      TCPIPConnection tcpipConnection =  (TCPIPConnection) sourceConnections.get(i);

      String metadataHostName =  tcpipConnection.getHostName();

      if(metadataHostName != null && BackupServiceUtils.isHostsEqual(metadataHostName, sourceNode.getHostName())){

        LogicalServer logicalServer=null;
        // When the tier check is not required, a host match alone decides the result.
        if(!isTierCheckRequired)
        {
          logger.info("Tier check not required. Primary Metadata tier is " + sourceNode);
          result = true;
          break;
        }
        logger.debug("Checking tier match for metadata server.");
        // Otherwise the node must also match on configuration directory. Some logical server using
        // the metadata server has to depend on a ServerContext with the exact name below, and the
        // parent of that context's directory (by BackupServiceUtils.getParentPath) has to equal
        // the node's configuration path, ignoring case.
        AssociationList logicalServers = metadataServer.getUsedByComponents(true);

        if(!BackupServiceUtils.isEmpty(logicalServers)){
          for(int index = 0;index<logicalServers.size();index++){
          // Go through each logical server of metadata server and check if it is actually metadata tie.
          if(logicalServers.get(index) instanceof LogicalServer)
          {
            logicalServer = (LogicalServer)logicalServers.get(index);
            logger.debug("Got logical server for metadata server" + logicalServer.getName());
            // For metadata tier, logical server must have sasmeta context under depends on components.
            List dependsOnComponents = logicalServer.getDependsOnComponents(true);
            if(!BackupServiceUtils.isEmpty(dependsOnComponents))
            {
              for(int cnt =0;cnt<dependsOnComponents.size();cnt++){
                if(dependsOnComponents.get(cnt) instanceof ServerContext){

                  ServerContext serverContext = (ServerContext)dependsOnComponents.get(cnt);
                  // The context name is compared case-sensitively.
                  if("SASMeta".equals(serverContext.getName())){
                    logger.debug("Found SASMeta context under logical server: " + logicalServer.getName());
                    Map<String, String> publicProperties = new HashMap<String, String>();
                    Map<String, String> privateProperties = new HashMap<String, String>();
                    // Check if this context lies under the configuration
                    // directory of the node.

                    ConfigurablePropertiesUtil.getObjectProperties(serverContext, publicProperties, privateProperties);
                    String contextPath = publicProperties.get("config.lev.appservercontext.dir");

                    if(contextPath != null){
                      if(sourceNode.getConfigDirPath() != null && sourceNode.getConfigDirPath().equalsIgnoreCase(BackupServiceUtils.getParentPath(contextPath)))
                      {
                        logger.info("Primary Metadata tier is " + sourceNode);
                        result = true;
                        break;
                      }
                    }
                  }
                }

              }
              // These repeated checks of result carry the break out through each nested loop once
              // a match is found.
              if(result)
                break;
            }

          }
        }

          if(result)
            break;

      }


    }
  
  }
   if(result){
     break;
   }
    }
   }

  if(!result){
    // A node that is not a metadata tier is checked as a cluster member. That check can only set
    // the node's cluster flag; the value returned here stays false.
    checkifMetadataClusterNode(sourceNode,metadataServer,isTierCheckRequired);
    }
  return result;
    }
    catch (RemoteException e)
    {
      throw new BackupException("Error encountered while trying to check metadata server tier.",ErrorCodes.ERROR_CODE_GENERAL_AUTO_DISCOVERY_FAILURE.getErrorCode());
    }
    catch (MdException e)
    {
      throw new BackupException("Error encountered while trying to check metadata server tier.",ErrorCodes.ERROR_CODE_GENERAL_AUTO_DISCOVERY_FAILURE.getErrorCode());
    }
  }


  /**
   * Walks each logical server that uses the metadata server, then each metadata server component
   * that uses those logical servers, then their TCP/IP connections. The first connection whose
   * host matches the node marks it as a cluster node and ends the walk. Only host names are
   * compared here, not configuration directories.
   */
  private void checkifMetadataClusterNode(BackupSourceNode sourceNode,ServerComponent metadataServer, boolean isTiercheckRequired) throws BackupException
  {
    LogicalServer logicalServer=null;
    boolean isClusterNode = false;
    try
    {
      logger.debug("Checking if " + sourceNode + " is metadata cluster node");
      AssociationList logicalServers = metadataServer.getUsedByComponents(true);

      if (!BackupServiceUtils.isEmpty(logicalServers))
      {
        for (int index = 0; index < logicalServers.size(); index++)
        {
          // Go through each logical server of metadata server and check if
          // one of its metadata server components runs on the node's host.
          if (logicalServers.get(index) instanceof LogicalServer)
          {
            logicalServer = (LogicalServer)logicalServers.get(index);
            logger.debug("Logical  metadata Server: " + logicalServer.getName());
            List usingComponents = logicalServer.getUsingComponents(true);
            for (int cnt = 0; cnt < usingComponents.size(); cnt++)
            {
              if (usingComponents.get(cnt) instanceof ServerComponent)
              {
                ServerComponent metadataComponent =
                        (ServerComponent) usingComponents.get(cnt);
                logger.debug("metadataComponent " + metadataComponent.getName());
                if (METADATA_CLASSIDENTIFIER.equals(metadataComponent.getClassIdentifier())){
                  AssociationList sourceConnections = metadataComponent.getSourceConnections(true);
                  if (sourceConnections.size() > 0)
                  {
                    for (int i = 0; i < sourceConnections.size(); i++)
                    {
                      if ((sourceConnections.get(i) != null)
                              && sourceConnections.get(i) instanceof TCPIPConnection)
                      {
                        TCPIPConnection tcpipConnection =
                                (TCPIPConnection) sourceConnections.get(i);
                        String metadataHostName = tcpipConnection.getHostName();
                        logger.debug("tcpipConnection host " + metadataHostName);
                        if (metadataHostName != null
                                && BackupServiceUtils.isHostsEqual(metadataHostName,
                                sourceNode.getHostName()))
                        {
                          logger.info("Metadata cluster node is " + sourceNode);
                          sourceNode.setMetadataCluster(true);
                          isClusterNode = true;
                          break;

                        }
                      }
                    }
                    if(isClusterNode){
                      break;
                    }
                }

                }
              }
            }
            if(isClusterNode)
              break;
          }
        }
      }
    }
    catch (RemoteException e)
    {
      throw new BackupException("Error encountered while trying to check metadata server tier.",
          ErrorCodes.ERROR_CODE_GENERAL_AUTO_DISCOVERY_FAILURE.getErrorCode());
    }
    catch (MdException e)
    {
      throw new BackupException("Error encountered while trying to check metadata server tier.",
          ErrorCodes.ERROR_CODE_GENERAL_AUTO_DISCOVERY_FAILURE.getErrorCode());
    }
  }

  @Override
  public String getSharedVaultLocation() throws BackupException {
    // Like the other getters, this runs a full search and property-set fetch for a single value.
    return getConfigurationProperties().get(BACKUP_COMPONENT_SHARED_VAULT_LOCATION);
  }

  @Override
  public String getBackupSchedules() throws BackupException {
    return getConfigurationProperties().get(BACKUP_COMPONENT_SCHEDULES);
  }

  @Override
  public Map<String, List<DirectoryDetails>> getCustomDirs() throws BackupException {

	// Inverts updateCustomDirs. For example "h1#1@/a,,2@/b;h2#3@/c;" gives {h1:[(1,/a),(2,/b)],
	// h2:[(3,/c)]}. A null or empty value gives an empty map.
	String customDirs = getConfigurationProperties().get(BACKUP_COMPONENT_CUSTOMDIRS);
	final Map<String, List<DirectoryDetails>> customDirsMap = new HashMap<String, List<DirectoryDetails>>();
    if (customDirs!= null && !customDirs.equals("")) {
        final String[] hostSpeicificCustomDirs = customDirs.split(";");
        for (String hostSpcfcDirs : hostSpeicificCustomDirs) {
          final String[] hostNameAndDirs = hostSpcfcDirs.split("#");
          // Host names are trimmed, and repeated entries for one host add to the same list.
          final String hostName = hostNameAndDirs[0].trim();

          List<DirectoryDetails> dirsList = customDirsMap.get(hostName);
          if (dirsList == null)
          {
            dirsList = new ArrayList<DirectoryDetails>();
          }

          final String[] dirsArray = hostNameAndDirs[1].split(",,");
          for (String dirDetails : dirsArray) {
            final String idAndPath[] = dirDetails.split("@");
            // A token that does not split into exactly two parts at '@' is dropped, so a path that
            // itself contains '@' is lost.
            if (idAndPath.length == 2) {
                dirsList.add(new DirectoryDetails(idAndPath[0], idAndPath[1]));
            }
          }
          customDirsMap.put(hostName, dirsList);
        }
    }

    return customDirsMap;

  }

  @Override
  public boolean isBackupServerAlreadyConfigured(BackupSourceNode sourceNode) throws BackupException {

      String lstConfiguredHosts = getConfigurationProperties().get(BACKUP_COMPOENT_CONFIGURED_HOSTS);
      //Checking if no hosts are configured then returning false
      if(lstConfiguredHosts == null || lstConfiguredHosts.length()== 0)
      {
        return false;
      }
      //splitting using comma to get list of hostname and config path
      String[] lstOfConfiguredHosts = lstConfiguredHosts.split(",");
      if (!BackupServiceUtils.isEmpty(lstOfConfiguredHosts)) {
            // check if host is already configured
            for (String configuredHostNConfigDir : lstOfConfiguredHosts) {
                // BackupSourceNode's String constructor parses each entry, and equals decides the
                // match.
                BackupSourceNode lSourceNode = new BackupSourceNode(configuredHostNConfigDir);
                if (sourceNode.equals(lSourceNode)) {
                      return true;
                }
            }
      }
      return false;
  }

  @Override
  public int getRetentionPeriod() throws BackupException {
    String retentionPeriod =
            getConfigurationProperties().get(BACKUP_COMPONENT_RETENTION_PERIOD);
    logger.debug("Retention period is: " + retentionPeriod);
    // Integer.parseInt throws the unchecked NumberFormatException when the property is missing or
    // is not a decimal integer.
    return Integer.parseInt(retentionPeriod);
  }

  @Override
  public boolean isScheduledBackupsAllowed() throws BackupException {
    String scheduledBackupsAllowed =
      getConfigurationProperties().get(BACKUP_COMPONENT_RUN_SCHEDULED_BACKUPS);
    // Defaults to true when the property is missing or empty.
    boolean result = true;

    if (!BackupServiceUtils.isEmpty(scheduledBackupsAllowed))
    {
      // Any value starting with 't' or 'T' means allowed and anything else means not allowed, so
      // the setter's "TRUE" and "FALSE" both read back correctly.
      result =
          (scheduledBackupsAllowed.startsWith("t") ||
            scheduledBackupsAllowed.startsWith("T")) ? true : false;
    }

    return result;
  }

  @Override
  public String getBackupWorkspaceDirName() throws BackupException {

    String workspaceDirName =
      getConfigurationProperties().get(BACKUP_COMPONENT_WORKSPACE_DIR);

    return workspaceDirName;
  }
  
  @Override
  public String getEmailNotificationLevel() throws BackupException {
    String notificationLevel =
      getConfigurationProperties().get(NOTIFICATION_LEVEL);
    return notificationLevel;
  }

  /**
   * synchronized, so two threads making the first call at the same time cannot create two
   * directories.
   */
  @Override
  public synchronized String getAppHomePath() throws BackupException {
    String appHomePath = null;
    // The app home is a private folder with a new random name under java.io.tmpdir (on POSIX file
    // systems open to its owner only). It is created on the first call and kept for the life of
    // this object.
    String baseTempPath = System.getProperty("java.io.tmpdir");
    // Once set, the same path is returned on later calls without checking that the directory still
    // exists.
    if(appHome == null){
       try
       {
         appHome = Files.createTempDirectory(new File(baseTempPath).toPath(), "SASDeploymentBackup_APPHOME").toFile();
       }
       catch (IOException e)
       {
         throw new BackupException("Can't create application home under "  +
             baseTempPath, e, ErrorCodes.ERROR_CODE_GENERAL_IO_FAILURE.getErrorCode());
       }
    }
    appHomePath = appHome.getAbsolutePath();

    logger.debug("App Home: " + appHomePath);
    return appHomePath;
  }

 @Override
 public Map<String, String> getConfigurationProperties()
    throws BackupException
  {
    // Reads the set chosen by getPropertySet, which is the one named BACKUP_COMPONENT_PROPERTYSET.
    PropertySet propertySet = getPropertySet();
    Map<String, String> backupComponentProperties = new HashMap<String, String>();

    try
    {
      AssociationList props = propertySet.getSetProperties(true);

      if (props.size() > 0)
      {
        for (int i = 0; i < props.size(); i++)
        {
          Property property = (Property)props.get(i);
          // Each property's default value is the value returned. If a name repeats, the later
          // property overwrites the earlier one in the map.
          backupComponentProperties.put(property.getName(), property.getDefaultValue());
        }
      }
    }
    catch (MdException e)
    {
      logger.error("NOTFOUND: Backup Component's configuration properties");
      throw new BackupException("Error encountered while trying to get properties of metadata object with class identifier "
          + BACKUP_COMPONENT_CLASSIDENTIFIER, e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    catch (RemoteException e)
    {
      throw new BackupException("Error encountered while trying to get properties of metadata object with class identifier "
          + BACKUP_COMPONENT_CLASSIDENTIFIER, e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }

    return backupComponentProperties;
  }

  /**
   * Takes the first backup software component, loads it fully through getSoftwareComponent, and
   * returns the property set whose name exactly equals BACKUP_COMPONENT_PROPERTYSET. It throws
   * when the component or all its property sets are missing, and returns null when sets exist but
   * none has that name.
   */
  private PropertySet getPropertySet() throws BackupException
  {
    PropertySetInterface propertySetInterface = null;
    PropertySet propertySet = null;
    List softwareComponents = getSoftwareComponents(BACKUP_COMPONENT_CLASSIDENTIFIER);
    SoftwareComponentInterface backupComponent = null;
    // Relies on the search returning a list; an empty one leads to the not-found exception below.
    if(softwareComponents.size() > 0)
    {
      backupComponent = (SoftwareComponentInterface)softwareComponents.get(0);
    }
    if(backupComponent == null)
    {
      throw new BackupException("NOTFOUND: Backup Component not found",ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    SoftwareComponent jomaObj = getSoftwareComponent(backupComponent);
    try
    {
      AssociationList props = (jomaObj).getPropertySets(true);
      if (props == null || props.size() == 0)
      {
        throw new BackupException("NOTFOUND: Backup Component's configuration properties",ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
      }

      for (int i = 0; i < props.size(); i++)
      {
        if (BACKUP_COMPONENT_PROPERTYSET.equals(((PropertySet)props.get(i)).getName()))
        {
          propertySet = (PropertySet)props.get(i);
          break;
        }
      }
    }
    catch (RemoteException e)
    {
      throw new BackupException("Error encountered while trying to get PropertySet of metadata object with class identifier "
          + BACKUP_COMPONENT_CLASSIDENTIFIER, e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    catch (MdException e)
    {
      throw new BackupException("Error encountered while trying to get PropertySet of metadata object with class identifier "
          + BACKUP_COMPONENT_CLASSIDENTIFIER, e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    return propertySet;
  }


  /**
   * Updates the property with the specified new value.
   *
   * @param propertyName The property name.
   * @param newValue The new value.
   * @return If the value was successfully updated.
   * @throws BackupException
   */
  @SuppressWarnings("rawtypes")
  @Override
  public boolean updateConfigurationProperties(String propertyName, String newValue)
    throws BackupException
  {

    List softwareComponents = getSoftwareComponents(BACKUP_COMPONENT_CLASSIDENTIFIER);
    SoftwareComponentInterface backupComponent = null;
    if(softwareComponents.size() > 0)
    {
      backupComponent = (SoftwareComponentInterface)softwareComponents.get(0);
    }
    if(backupComponent == null)
    {
      throw new BackupException("NOTFOUND: Backup Component not found",ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR.getErrorCode());
    }

    List propertySets = null;
    try
    {
      // Property sets come from the search result here, not from the fully loaded object that
      // getPropertySet uses.
      propertySets = backupComponent.getPropertySets();

      if (propertySets == null || propertySets.size() == 0)
      {
        throw new BackupException("NOTFOUND: Backup Component's configuration properties",ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR.getErrorCode());
      }

      // propertySets are available. Get first property set.
      PropertySetInterface propertySetInterface = (PropertySetInterface)propertySets.get(0);

      // Only the first property set is searched for the name.
      List props = propertySetInterface.getSetProperties();

      if(props.size() > 0)
      {
        for(int i =0;i<props.size();i++)
        {
          PropertyInterface property = (PropertyInterface)props.get(i);
          // Every property with exactly this name (case-sensitive) gets the new value. If none
          // matches, nothing changes, update still runs and true is returned. A null name matches
          // nothing.
          if(propertyName != null && propertyName.equals(property.getName()))
          {
            property.setValue(newValue);
          }
        }

      }

      // A single update call saves all value changes made above to the repository.
      backupComponent.update();

    }
    catch (ServiceException e)
    {
      throw new BackupException("Failed to update properties of metadata object with class identifier "
          + BACKUP_COMPONENT_CLASSIDENTIFIER, e, ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR.getErrorCode());
    }
    catch (RemoteException e)
    {
      throw new BackupException("Failed to update properties of metadata object with class identifier "
          + BACKUP_COMPONENT_CLASSIDENTIFIER, e, ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR.getErrorCode());
    }

    return true;
  }

  /**
   * Adds a property with the specified value.
   *
   * @param propName The property name.
   * @param newValue The new value.
   * @return If the value was successfully added.
   * @throws BackupException
   */
  @SuppressWarnings("rawtypes")
  @Override
  public boolean addConfigurationProperties(String propName, String newValue)
    throws BackupException
  {

    List softwareComponents = getSoftwareComponents(BACKUP_COMPONENT_CLASSIDENTIFIER);
    SoftwareComponentInterface backupComponent = null;
    if(softwareComponents.size() > 0)
    {
      backupComponent = (SoftwareComponentInterface)softwareComponents.get(0);
    }
    if(backupComponent == null)
    {
      throw new BackupException("NOTFOUND: Backup Component not found",ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR.getErrorCode());
    }

    List propertySets = null;
    try
    {
      propertySets = backupComponent.getPropertySets();

      if (propertySets == null || propertySets.size() == 0)
      {
        throw new BackupException("NOTFOUND: Backup Component's configuration properties",ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR.getErrorCode());
      }

      // propertySets are available. Get first property set.
      PropertySetInterface pset = (PropertySetInterface)propertySets.get(0);

      // No check is made for an existing property of the same name, so each call adds another
      // property.
      PropertyInterface prop = new OMRProperty();
      prop.setName(propName);
      prop.setValue(newValue);
      pset.addSetProperty(prop);
      backupComponent.update();

    }
    catch (ServiceException e)
    {
      throw new BackupException("Failed to update properties of metadata object with class identifier "
          + BACKUP_COMPONENT_CLASSIDENTIFIER, e, ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR.getErrorCode());
    }
    catch (RemoteException e)
    {
      throw new BackupException("Failed to update properties of metadata object with class identifier "
          + BACKUP_COMPONENT_CLASSIDENTIFIER, e, ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR.getErrorCode());
    }

    return true;
  }

  @Override
  public Map<String, String> getBackupUserLoginInfo() throws BackupException
  {
    return getLoginInfo(BACKUP_AUTH);
  }

  public Map<String, String> getLoginInfo(String authDomain) throws BackupException
  {
    // An empty map is returned for the not-found cases. Callers must check for the keys
    // "loginUsername", "loginPassword" and "loginDomain" rather than expect them.
    Map<String, String> loginInfo = new HashMap<String, String>();

    if (BackupServiceUtils.isEmpty(authDomain))
    {
      logger.warn("Invalid domain name.");
      return loginInfo;
    }

    // The domain object must exist before logins are queried; without it the empty map is
    // returned.
    AuthenticationDomain authDomainObj = getAuthDomainObject(BACKUP_AUTH);

    if (BackupServiceUtils.isEmpty(authDomainObj))
    {
      logger.info("NOTFOUND: " + BACKUP_AUTH +" domain information from metadata.");
      return loginInfo;
    }

    MetadataServerInterface metadataServer = (MetadataServerInterface) getServer();
    try
    {
      List<UserIdentityInterface> loginAuthDoamin = metadataServer.getLoginsForAuthDomain(authDomain);
                  
      // Only the first login in the domain is used.
      if (loginAuthDoamin.size() > 0)
      {
        UserIdentityInterface uid = loginAuthDoamin.get(0);
        if (!BackupServiceUtils.isEmpty(uid) && !BackupServiceUtils.isEmpty(uid.getPrincipal()))
        {

        	String userName = uid
                          .getPrincipal().toString();
          // The principal is split into user and domain by getUserAndDomain; the credential is
          // stored as its toString form.
          Map<String, String> userdetail=getUserAndDomain(userName);
          String password = uid.getCredential().toString();
          loginInfo.put("loginUsername", userdetail.get("loginUsername"));
          loginInfo.put("loginPassword",password);
          loginInfo.put("loginDomain", userdetail.get("loginDomain"));
          logger.debug("user name: " + userName);
        }
      }
    
     }
    catch (ServiceException e)
    {
      throw new BackupException("Failed to get Backup User metadata ", e,ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    catch (RemoteException e)
    {
      throw new BackupException("Failed to get Backup User metadata ", e,ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }

    return loginInfo;
  }
  /**
   * Get domain and UserName based on patterns
   *
   */
  private Map<String, String> getUserAndDomain(String userid) {
	// Throws IllegalStateException for a null id. The result always has both keys, and the domain
	// is "" when no pattern matches.
	Map<String, String> userDetails = new HashMap<String, String>();
	if (userid == null) {
		throw new IllegalStateException("Invalid user");
	}
    String userName = null;
	String domain = "";

	Pattern domainStyle1 = Pattern.compile(BACKSLASHSTYLE_PATTERN);
	Pattern domainStyle2 = Pattern.compile(ATSIGNSTYLE_PATTERN);

	Matcher matcher1 = domainStyle1.matcher(userid);
	Matcher matcher2 = domainStyle2.matcher(userid);

	if (matcher1.matches()) {
		domain = matcher1.group(1);
		userName = matcher1.group(2);
	} else if (matcher2.matches()) {
		domain = matcher2.group(2);
		userName = matcher2.group(1);
	} else {
		// An id with neither separator becomes the user name unchanged, with an empty domain.
		userName = userid;
		domain = "";
	}
	userDetails.put("loginUsername", userName);
	userDetails.put("loginDomain", domain);
	return userDetails;
  }


/**
   * Gets the metadata information for the specified Login.
   *
   * @param loginName The name of the Login.
   * @return The META object representing the Login.
   * @throws BackupException
   */
  @SuppressWarnings("unchecked")
  public LoginInterface getLoginObject(String loginName) throws BackupException
  {
    // Searches Login objects by exact Name and returns the first one, or null if there are none.
    LoginInterface login = null;
    List logins = null;
    int searchFlags = 18561;

    try
    {
      FilterInterface filter = new Filter();
      FilterComponent fc = new FilterComponent();
      fc.setAggregation(1);
      fc.addComponent(new FilterComponent(NAME, 0, loginName));
      filter.setType(LOGIN);
      filter.setOMRFlags(searchFlags);
      filter.setFilterComponent(fc);
      logins = getServer().search(filter);
      if(!BackupServiceUtils.isEmpty(logins))
      {
        login = (LoginInterface)logins.get(0);
      }

    }
    catch (ServiceException e)
    {
      throw new BackupException("Failed to get Login object metadata for " + loginName, e,ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    catch (RemoteException e)
    {
      throw new BackupException("Failed to get Login object metadata for " + loginName,e, ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }

    return login;
  }


  /**
   * Gets the metadata information for the backup Authentication Domain.
   *
   * @param domainName The name of the Authentication Domain.
   * @return The META object representing the Authentication Domain.
   * @throws BackupException
   */
  public AuthenticationDomain getAuthDomainObject(String domainName) throws BackupException
  {


    AuthenticationDomain domain = null;
    List authDomains = null;
    int searchFlags = 18561;
    // The XMLSelect option limits results to AuthenticationDomain objects whose Name equals the
    // literal written into it.
    String options = "<XMLSelect search=\"@Name='SASDeploymentBackupAuth'\"/>";

    try
    {
      MdFactory mdFact = ((OMIServer)getServer()).getMdFactory();
      // A new object store is created for this lookup and disposed once the first result has been
      // taken.
      MdObjectStore store = mdFact.createObjectStore();

      authDomains = (List) mdFact.getOMIUtil().getMetadataObjectsSubset(
          store,
          mdFact.getOMIUtil().getFoundationReposID(),
          "AuthenticationDomain",
          searchFlags,
          options
        );

      if(!BackupServiceUtils.isEmpty(authDomains))
      {
        domain = (AuthenticationDomain)authDomains.get(0);
      }
      store.dispose();
    }
    catch (MdException e)
    {
      throw new BackupException("Failed to get Authentication Domain metadata for " + domainName, e,ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    catch (RemoteException e)
    {
      throw new BackupException("Failed to get Authentication Domain metadata for " + domainName, e,ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    if(BackupServiceUtils.isEmpty(domain))
    {
      logger.debug("Authentication domain not found: " + domain);
    }

    return domain;
  }

  /**
   * Checks whether a login with a user name exists in the backup Authentication Domain.
   *
   * @return True if the backup user is present.
   * @throws BackupException
   */
  @Override
  @SuppressWarnings("unchecked")
  public boolean isBackupUserEnabled() throws BackupException
  {
    // True only when the domain exists, it has at least one login, and that first login has a
    // non-empty principal. The credential is not examined.
    boolean isBackupUserPresent = false;
    AuthenticationDomain authDomain = getAuthDomainObject(BACKUP_AUTH);
    try
    {
      if(!BackupServiceUtils.isEmpty(authDomain))
      {
        MetadataServerInterface metadataServer = (MetadataServerInterface) getServer();
        List<UserIdentityInterface> loginAuthDoamin = metadataServer.getLoginsForAuthDomain(BACKUP_AUTH);
        if(!BackupServiceUtils.isEmpty(loginAuthDoamin))
        {
          UserIdentityInterface uid = loginAuthDoamin.get(0);
          if (!BackupServiceUtils.isEmpty(uid) && !BackupServiceUtils.isEmpty(uid.getPrincipal()))
          {

          	 String userName = uid
                                .getPrincipal().toString();
            if (! BackupServiceUtils.isEmpty(userName))
            {
              isBackupUserPresent = true;
             logger.debug("user name: " + userName);
            }
          }
        }
      }

      if(!isBackupUserPresent)
      {
        logger.debug("Backup User is not enabled");
      }

    }
    catch (ServiceException e)
    {
      throw new BackupException("Failed to determine whether Backup user is enabled.", e,ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    catch (RemoteException e)
    {
      throw new BackupException("Failed to determine whether Backup user is enabled.", e,ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    return isBackupUserPresent;
  }


  /**
   * True only when two qualifying levdirroot components report the same host. A component
   * qualifies when it has an agent and either has dependent components or sits on the metadata
   * server's own host. One component, none, or a null search gives false.
   */
  @Override
  @SuppressWarnings("unchecked")
  public boolean isTierCheckRequired() throws BackupException
  {
    boolean result = false;

    try
    {
      List lstLevDirRoot = getSoftwareComponents(LEVDIRROOT_CLASSIDENTIFIER);
      if(!BackupServiceUtils.isEmpty(lstLevDirRoot) && lstLevDirRoot.size() == 1)
      {
        logger.debug("This is single tier setup.");
        return false;
      }

      if(!BackupServiceUtils.isEmpty(lstLevDirRoot) && lstLevDirRoot.size() >1)
      {
        Set<String> hostNames = new HashSet<String>();
        for (int i = 0; i < lstLevDirRoot.size(); i++)
        {
          SoftwareComponentInterface levrootInstance =
            (SoftwareComponentInterface)lstLevDirRoot.get(i);

          Map<String, String> publicProperties = new HashMap<String, String>();
          Map<String, String> privateProperties = new HashMap<String, String>();

          /* Get all the properties of levdirroot */
          ConfigurablePropertiesUtil.
            getObjectProperties((SoftwareComponent)levrootInstance.
                getRepositoryEntity(), publicProperties, privateProperties);

          String hostName =
            publicProperties.get(LEVDIRROOT_OS_HOST);

		 String agentPort = publicProperties.get(AGENT_PORT);
		 boolean isAgentDeployed = agentPort!=null;
         boolean hasDependentComponents = !BackupServiceUtils.isEmpty(levrootInstance.getDependentComponents());
		 // getServer is called again for every component to learn the metadata server host.
		 boolean isCurrentMetadataTier = BackupServiceUtils.isHostsEqual(getServer().getHost(), hostName);
		 if(isAgentDeployed && (hasDependentComponents || isCurrentMetadataTier))
		 {
			 // Hosts are compared with exact strings in the HashSet, not with isHostsEqual. For
			 // example hosts "h1", "h1", "h2" return true at the second "h1".
			 if(hostNames.contains(hostName))
			 {
			   logger.debug("More than one tiers are present on the host machine: " + hostName);
			   return true;
			 }
			 hostNames.add(hostName);

		 }
        }
        logger.debug("Each tier in the deployment is on distinct host machine.");
      }

    }catch(BackupException e)
    {
      throw e;
    }
    catch(Exception e)
    {
      throw new BackupException("Failed to determine whether multiple tiers are on same machine.", e,
          ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());

    }
    return result;

  }

 /**
  * Same rule as the public isTierCheckRequired, applied to a list the caller has already fetched,
  * so getSourceNodes and reloadSourceNodes avoid a second levdirroot search.
  */
 private boolean isTierCheckRequired(List lstLevDirRoot) throws BackupException
  {
    boolean result = false;

    try
    {
      if(!BackupServiceUtils.isEmpty(lstLevDirRoot) && lstLevDirRoot.size() == 1)
      {
        logger.debug("This is single tier setup.");
        return false;
      }

      if(!BackupServiceUtils.isEmpty(lstLevDirRoot) && lstLevDirRoot.size() >1)
      {
        Set<String> hostNames = new HashSet<String>();
        for (int i = 0; i < lstLevDirRoot.size(); i++)
        {
          SoftwareComponentInterface levrootInstance =
            (SoftwareComponentInterface)lstLevDirRoot.get(i);

          Map<String, String> publicProperties = new HashMap<String, String>();
          Map<String, String> privateProperties = new HashMap<String, String>();

          /* Get all the properties of levdirroot */
          ConfigurablePropertiesUtil.
            getObjectProperties((SoftwareComponent)levrootInstance.
                getRepositoryEntity(), publicProperties, privateProperties);

          String hostName =
            publicProperties.get(LEVDIRROOT_OS_HOST);

		 String agentPort = publicProperties.get(AGENT_PORT);
		 boolean isAgentDeployed = agentPort!=null;
         boolean hasDependentComponents = !BackupServiceUtils.isEmpty(levrootInstance.getDependentComponents());
		 boolean isCurrentMetadataTier = BackupServiceUtils.isHostsEqual(getServer().getHost(), hostName);
		 if(isAgentDeployed && (hasDependentComponents || isCurrentMetadataTier))
		 {
			 if(hostNames.contains(hostName))
			 {
			   logger.debug("More than one tiers are present on the host machine: " + hostName);
			   return true;
			 }
			 hostNames.add(hostName);

		 }
        }
        logger.debug("Each tier in the deployment is on distinct host machine.");
      }

    }catch(BackupException e)
    {
      throw e;
    }
    catch(Exception e)
    {
      throw new BackupException("Failed to determine whether multiple tiers are on same machine.", e,
          ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());

    }
    return result;

  }

  /**
   * Gets list of hosts by tiers.
   *
   * @return List of hosts.
 * @throws BackupException
   */
  @Override
  public List<String> getHostsInDeployment() throws BackupException
  {
    // A HashSet, so each exact host string is listed once and the returned list has no fixed
    // order.
    Set<String> hosts = null;
    logger.debug("Retrieving host information from metadata...");
    FileInputStream fis = null;

    try
    {
      logger.debug("Searching for 'levdirroot' software component(s)...");
      List lstLevDirRoot = getSoftwareComponents(LEVDIRROOT_CLASSIDENTIFIER);

      if (lstLevDirRoot != null)
      {
        hosts = new HashSet<String>();

        /* for each levdirroot object */
        boolean isPrimaryNodealredySet = false;
        // i is advanced while building the tier name
        for (int i = 0; i < lstLevDirRoot.size();)
        {
          String hostName = null;
          SoftwareComponentInterface levrootInstance =
              (SoftwareComponentInterface) lstLevDirRoot.get(i);

          /* create new tier name */
          String tierNickName = "tier" + ++i;

          Map<String, String> publicProperties = new HashMap<String, String>();
          Map<String, String> privateProperties = new HashMap<String, String>();

          /* Get all the properties of levdirroot */
          logger.debug("Fetching properties for :" + levrootInstance.getName());
          ConfigurablePropertiesUtil.
            getObjectProperties((SoftwareComponent) levrootInstance.
                getRepositoryEntity(), publicProperties, privateProperties);

          hostName = publicProperties.get(LEVDIRROOT_OS_HOST);

          String agentPort = publicProperties.get(AGENT_PORT);
          boolean isAgentDeployed = agentPort !=null;

          boolean hasDependentComponents = !BackupServiceUtils.isEmpty(levrootInstance.getDependentComponents());
          boolean isCurrentMetadataTier = BackupServiceUtils.isHostsEqual(getServer().getHost(), hostName);

          // Uses the same qualifying rule as isTierCheckRequired. Missing host or configuration
          // data causes an error only for components that qualify.
          if (isAgentDeployed &&
              (hasDependentComponents || isCurrentMetadataTier))
          {
            String configDir = publicProperties.get(LEVDIRROOT_CONFIG_LEV_DIR);
            if (BackupServiceUtils.isEmpty(hostName) ||
                BackupServiceUtils.isEmpty(configDir))
            {
              throw new BackupException("Either host or configuration directory information is not found in levdirroot metadata."
                  ,ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
            }

            hosts.add(hostName);
          }
        }
      }
    }catch(BackupException e)
    {
      throw e;
    }
    catch(RemoteException e)
    {
      throw new BackupException("Failed to retrieve host information in the SAS deployment.", e,
          ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    catch(MdException e)
    {
      throw new BackupException("Failed to retrieve host information in the SAS deployment.", e,
          ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }
    catch (ServiceException e)
    {
      throw new BackupException("Failed to retrieve host information in the SAS deployment.", e,
          ErrorCodes.ERROR_CODE_METADATA_RETRIVAL_FAILED.getErrorCode());
    }

    return new ArrayList<String>(hosts);
  }



  @Override
public String[] getEmailToList() throws BackupException {

	    // Splits on commas (the regex "\\," is a literal comma). An empty property gives null
	    // rather than an empty array.
	    String userEmails = getConfigurationProperties().get(BACKUP_COMPONENT_ADMIN_USER_EMAIL);
	    String[] userEmailId=null;
	    if(!userEmails.isEmpty()){
	    userEmailId = userEmails.split("\\,");}
	    return userEmailId;
 }



  @Override
public void setEmailToList(String[] emailToList) throws BackupException {

    
	// The separator is skipped before the first element, so ["a","b"] becomes "a,b". An empty
	// array stores "", which getEmailToList then reads back as null.
	StringBuilder builder = new StringBuilder();
	String seperator = "";
	for (String email : emailToList) {
		if(email != null) builder.append(seperator);
		seperator = ",";
		builder.append(email);
	}
  
	String emailList = builder.toString();
	
   
    if (emailList != null)
    { 
      updateConfigurationProperties(BACKUP_COMPONENT_ADMIN_USER_EMAIL, emailList);
    }
    else
    {
    	
      logger.error("Receiver email address is invalid");
    }
    
  }


  public boolean isNotificationsEnabled() throws BackupException {

	// True exactly when getEmailToList returns an array, that is, when the stored recipient
	// property is non-empty.
	boolean result = false;
	String[] emailToList = getEmailToList();
	   if(emailToList!=null)
	   {
	   result = true;
	   }
	   return result;

  }

/**
 * Gets the source nodes without duplicates.
 */
@Override
public Set<BackupSourceNode> getUniquesSourceNodes() throws BackupException {
  // Duplicates are removed by BackupSourceNode's equals and hashCode, and the discovery order is
  // not kept.
  Set<BackupSourceNode> uniquesSourceNodes = new HashSet<BackupSourceNode>();
  uniquesSourceNodes.addAll(getSourceNodes());
  return uniquesSourceNodes;
}



}
