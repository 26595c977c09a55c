package com.ralnoro.report.repository;

import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.RemoteException;

/**
 * Static service methods to bring up PFS on the host
 */
public class StartPFS {

   /**
    * @return URL to the default directory into which PFS deployment file is installed
    */
   public static String getDefaultDeploymentFileURL() {
      // Every method in this class only delegates to com.ralnoro.report.config.StartPFS and adds no
      // behavior of its own.
      return com.ralnoro.report.config.StartPFS.getDefaultDeploymentFileURL();
   }

    /**
     * @return default software component name for PFS
     */
    public static  String getDefaultSoftwareComponentName() {
 	return com.ralnoro.report.config.StartPFS.getDefaultSoftwareComponentName();
    }

    /**
     * @return default PFS deployment group name
     */
      public static  String getDefaultGroupName() {
 	return com.ralnoro.report.config.StartPFS.getDefaultGroupName();
      }


   /**
    * Deploys PFS for the given OMR
    *
    * @param omrHostMachine  the host machine for OMR
    * @param omrHostPort     the port for the OMR server on the host
    * @param omrUser         User for connecting to OMR
    * @param omrUserPassword Password for the user connecting to OMR
    * @param omrRepositoryName Name of OMR to use for accessing PFS definition
    * @param applicationDeploymentName name of the PFS deployment source
    * @throws MalformedURLException  if a deployment URL is malformed
    * @throws  ServiceException if any error occurred during deployment or start
    * @throws  RepositoryException if an I/O error occurred during deployment
    */
   public static void deployPlatformServices(
      String omrHostMachine
      ,String omrHostPort
      ,String omrUser
      ,String omrUserPassword
      ,String omrRepositoryName
      ,String applicationDeploymentName)
        throws MalformedURLException
        , ServiceException, RepositoryException {
        try {
            com.ralnoro.report.config.StartPFS.deployPlatformServices(
                    omrHostMachine, omrHostPort, omrUser, omrUserPassword,
                    omrRepositoryName, applicationDeploymentName
            );
        } catch (IOException e) {
            // IOException is converted to RepositoryException, keeping both the cause and its
            // message. The other overloads do not convert it.
            throw new RepositoryException(e, e.getMessage());
        }
    }


   /**
    * Deploys the PFS platform services package using
    * the specified deployment file and software component.
    *
    *
    * @throws MalformedURLException if the deployment file URL is malformed
    * @throws ServiceException if some other error occurred
    * @param pfsDeploymentFileURL  the URL path name to the PFS deployment file
    * @param softwareComponentName the software component name for deploying PFS
    *
    */
   public static void deployPlatformServices(
      String pfsDeploymentFileURL,
      String softwareComponentName
   )
   throws MalformedURLException, ServiceException {
       // No conversion of exceptions happens here; they pass through as thrown by the config
       // class.
       com.ralnoro.report.config.StartPFS.deployPlatformServices(
               pfsDeploymentFileURL, softwareComponentName
       );
   }

   /**
    * Deploys the PFS platform services package for the given OMR and
    * service deployment group.
    *
    * @param omrHostMachine  the host machine for OMR
    * @param omrHostPort     the port for the OMR server on the host
    * @param omrUser         User for connecting to OMR
    * @param omrUserPassword password for the user connecting to OMR
    * @param omrRepositoryName name of OMR to use for accessing PFS definition
    * @param applicationDeploymentName name of the PFS deployment source
    * @param serviceDeploymentGroupName the service deployment group name
    *
    * @throws  ServiceException if any error occurred during deployment or start
    *
    */
   public static void deployPlatformServices(
      String omrHostMachine
      ,String omrHostPort
      ,String omrUser
      ,String omrUserPassword
      ,String omrRepositoryName
      ,String applicationDeploymentName
      ,String serviceDeploymentGroupName)
        throws ServiceException {
       // This overload declares only ServiceException, unlike the six-argument form.
       com.ralnoro.report.config.StartPFS.deployPlatformServices(
               omrHostMachine, omrHostPort, omrUser, omrUserPassword,
               omrRepositoryName, applicationDeploymentName,
               serviceDeploymentGroupName
       );
   }


  /**
    * Connection logic for logging on a user to the named domain
    * @param userid  the user id
    * @param password  the user's password
    * @param domain domain to authenticate on
    * @return the session context of the logged on user
    */
   public static SessionContextInterface loginUser(
         String userid,
         String password,
         String domain)
      throws InitializationException, ServiceException, RemoteException {
       // Returns whatever session context the config class produces; this method adds no checks.
       return com.ralnoro.report.config.StartPFS.loginUser(userid, password, domain);
   }


}
