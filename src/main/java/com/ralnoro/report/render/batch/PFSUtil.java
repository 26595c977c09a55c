package com.ralnoro.report.render.batch;

import com.ralnoro.io.util.FileCleanup;
import com.ralnoro.io.util.FileCleanupInterface;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.ServiceLoader;
import com.ralnoro.services.deployment.URLMetadataSource;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.LocalDiscoveryServiceInterface;
import com.ralnoro.services.discovery.ServiceNotAvailableException;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserInitializationException;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.util.ChainedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

/**
 * A class to house PFS-related utilities.
 */

class PFSUtil {

    private static final String DEFAULTSOFTWARECOMPONENTNAME="Query and Reporting"; 

    private static final String BIP_CORE_SERVICES="BIP Core Services";

    private static final String BIP_STOREDPROCESS_SERVICE="BIP Stored Process Service";

    /**
     * Java security policy granting all permissions.
     */
    private final static String JAVA_SECURITY_POLICY = "grant { "
            + "permission java.security.AllPermission; };";

    /**
     * Default software component name for Toolbox PFS platform
     * @return the software component name
     */
    static String getDefaultSoftwareComponentName()
    {
        return DEFAULTSOFTWARECOMPONENTNAME;
    }
    
    /**
     * Deploy the Toolbox PFS platform
     *
     * @param host the PFS host
     * @param port the PFS port
     * @param trustedUser the trusted user id
     * @param trustedPassword the trusted password
     * @param contentPath the content path
     */
    static void deployPlatformServices(String host, String port,
            String trustedUser, String trustedPassword, String contentPath)
            throws MalformedURLException, ServiceException, IOException
    {
        String repositoryName = contentPath;
        // The domain is built as the content path, a dot and the host, for example "Content" on
        // "srv1" gives "Content.srv1". The JAAS config and the deployment file must both use this
        // same value.
        String reposDomain = repositoryName + "." + host;

        //----------------------------------------------------------------------
        //  Get the URL to the metadata service definition and give it to the 
        //  ServiceLoader
        //----------------------------------------------------------------------

        createJaasConfig(host, port, contentPath,
                trustedUser, trustedPassword, reposDomain);

        // Make sure a security policy is set, unless one is already configured.
        createPolicy();

        // The JAAS config and the policy are written first because both only set system
        // properties. This step throws IOException when PFS_TEMPLATE is unset or names a missing
        // file.
        String deployFilePath = createDeploymentFile(host, port, contentPath,
                reposDomain);

        URL myserviceDeployment = new File(deployFilePath).toURL();

        // -------------------------------------------------------------
        //  Deploy the BIP services
        // -------------------------------------------------------------
        LocalDiscoveryServiceInterface ldsi = DiscoveryService
                .defaultInstance();
        Set services = new HashSet();
        services.add(BIP_CORE_SERVICES );
        services.add(BIP_STOREDPROCESS_SERVICE);

        // Only the two BIP service names in the set are deployed from the generated file, under
        // the component name returned by getDefaultSoftwareComponentName.
        ServiceLoader.deployServices(new URLMetadataSource(myserviceDeployment,
            DEFAULTSOFTWARECOMPONENTNAME, services), ldsi);

    }

    /**
     * Logs in the specified user
     * @return the session context for the logged-in user
     */
    static SessionContextInterface loginUser(String username, String password,
            String domain) throws InitializationException, ServiceException,
            RemoteException
    {
        UserServiceInterface usi = (UserServiceInterface) findService
                (UserServiceInterface.class);

        UserContextInterface uci = null;
        try {
            uci = usi.newUser(username, password, domain);
        } catch (UserInitializationException uie) {
            Exception[] pMsg = uie.getExceptions();
            for (int i = 0; i < pMsg.length; i++) {
                System.out.println("XXX==========loginUser calling "
                        + "userService.newUser()==========");
                ChainedException.getRootException(pMsg[i])
                                            .printStackTrace(System.out);
                System.out.println("XXX========================="
                        + "==================================");
            }
            // On a partial login failure each nested cause is printed to stdout, and the user that
            // the exception still carries is used. It may be null, which then fails at
            // setSessionContext.
            uci = uie.getUser();
        }

        SessionServiceInterface ssi = (SessionServiceInterface)
                findService(SessionServiceInterface.class);

        SessionContextInterface sci = ssi.newSessionContext(uci);

        // The user and session are linked in both directions before the session is returned.
        uci.setSessionContext(sci);

        return sci;
    }

    /**
     *  a general purpose method for using clazz to look up services using the
     * SAS Platform Services mechanism (via DiscoveryService)
     *
     * @param clazz the target class
     *
     * @return the deployed service
     *
     * @throws ServiceNotAvailableException if the service is not available
     * @throws InitializationException
     * @throws RemoteException
     * @throws ServiceException
     */
    private static Object findService(Class clazz) throws 
            ServiceNotAvailableException, InitializationException, 
            RemoteException, ServiceException
    {
        return DiscoveryService.defaultInstance().findService(
            new ServiceTemplate(new Class[] { clazz }));
    }

    /**
     * For the current PFS host, creates the PFS Metadata Service Configuration.
     */
    private static String createDeploymentFile(String hostname,
            String portNo, String contentPath, String reposDomain)
            throws IOException
    {
        String myConfigURL = null;

        FileCleanupInterface cleanupThread = FileCleanup.getInstance();

        File jcmFile = File.createTempFile("SAS-QandR-", ".xml");

        jcmFile.deleteOnExit();

        myConfigURL = jcmFile.getCanonicalPath();

        cleanupThread.registerFileForDeletion(jcmFile);

        //----------------------------------------------------------------------
        //  Substitute into template file and save new jcm file
        //----------------------------------------------------------------------

        String rootLogLevel = "WARN";
        String protocol = "omi";
        String reposDef = ServiceDeploymentConfig.getReposDef(hostname, portNo,
                contentPath, reposDomain, protocol, contentPath, "true");

        // The template is the path given by the PFS_TEMPLATE system property, not a bundled
        // resource.
        String template = System.getProperty("PFS_TEMPLATE");

        File templateFile = null;

        if (template != null) {
            templateFile = new File(template);
        }

        if ((template != null) && templateFile.exists()) {

            ServiceDeploymentConfig sdc = new ServiceDeploymentConfig(template);
            sdc.write(reposDef, rootLogLevel, myConfigURL, protocol + "://"
                    + hostname + ":" + portNo);

            return myConfigURL;
        } else {
            throw new IOException(RenderTextResourceBundle.
                getStringResource("BatchExecution.displayHelp.HelpRun.txt"));
        }

    }

    private static void createJaasConfig(String host, String port,
            String repos, String trusteduser, String trustedpw,
            String reposDomain) throws IOException
    {
        new JaasLoginConfig().write(host,port,repos,reposDomain,
                trusteduser,trustedpw);
    } 

    private static final String UTF8 = "UTF-8";

    private static void createPolicy() throws IOException
    {
        final String JAVA_SECURITY_POLICY_PROPERTY = "java.security.policy";
        // An existing java.security.policy setting is left untouched; a temporary all-permissions
        // policy is written only when none is set.
        if (System.getProperty(JAVA_SECURITY_POLICY_PROPERTY) == null) {
            File policyFile = File.createTempFile("SAS-QandR-",".policy");
            policyFile.deleteOnExit();

            FileCleanup.getInstance().registerFileForDeletion(policyFile);

            FileOutputStream fos = new FileOutputStream(policyFile);
            OutputStreamWriter osw = new OutputStreamWriter(fos,UTF8);
            osw.write(JAVA_SECURITY_POLICY);
            osw.close();

            System.setProperty(JAVA_SECURITY_POLICY_PROPERTY,
                    policyFile.getCanonicalPath());
        }
    }
}
