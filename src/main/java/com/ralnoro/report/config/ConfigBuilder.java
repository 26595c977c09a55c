package com.ralnoro.report.config;

import java.io.IOException;

/**
 * This class is provided as a convenience to produce an SRS deployment file and
 * JAAS login configuration file. Generally these files will be provided
 * directly by the customer, but in some circumstances the customer will choose
 * to define them in terms of templates that get transformed with static
 * substitutions. This process can be used to transform the template files in
 * situations where the caller has all the configuration parameters available
 * when calling this class.
 * <p>
 * Where not passed explicitly, this class finds the deployment template using
 * the System property <code>PFS_TEMPLATE</code> and the JAAS destination file
 * using the System property <code>java.security.auth.login.config</code>,
 * and then uses the parameters in the <code>generateFiles()</code> calls in
 * order to substitute those parameters in the templates. The resulting files
 * are saved to specified pathnames that are also parameters of those calls.
 * <p>
 * There are a number of calls that allow clients to specify different degenerate
 * cases. For example, a JAAS template of <code>null</code> selects the default
 * generic template, and <code>-1</code> selects the default template without a
 * repository entry.
 * <p>
 * Four elements could be parameterized in the JAAS configuration file
 * template:
 * <ol>
 *    <li>Replacement name for the OMI host</li>
 *    <li>Replacement name for the OMI port</li>
 *    <li>Replacement name for the repository</li>
 *    <li>Replacement name for the domain</li>
 * </ol>
 * System property <code>java.security.auth.login.config</code> must be set 
 * if the filename for the JAAS file is not specified in the call.
 * <p>
 * System property <code>PFS_TEMPLATE</code> must be set if the deployment
 * template is not specified in the call.
 */
public final class ConfigBuilder
{
   // *********************************************************************
   // Public
   // *********************************************************************

   /**
    * Generates a deployment file and JAAS login configuration file from
    * templates with final names as parameterized in the arguments.
    * @param deploymentFileTemplate pathname of existing SRS deployment
    *          template.
    * @param deploymentFileDest pathname of destination for generated SRS
    *          deployment file.
    * @param jaasFileTemplate
    * @param jaasFileDest
    * @param repositoryName
    * @param omrHost
    * @param omrPort
    * @param rootLoggingLevel logging level written to the deployment file.
    * @param authenticationDomain name of the domain in the metadata repository
    *          containing the users that will be authenticated against the
    *          platform via the OMI connections.
    * @throws IOException if an I/O error occurs.
    * @throws IllegalArgumentException if a parameter is invalid.
    */
   public static void generateFiles(
      String deploymentFileTemplate,
      String deploymentFileDest,
      String jaasFileTemplate,
      String jaasFileDest,
      String repositoryName,
      String omrHost,
      String omrPort,
      String rootLoggingLevel,
      String authenticationDomain)
   throws IOException
   {
      // The repository definition name passed to the deployment file is simply the repository name
      // here, so both files name the repository the same way.
      String reposDefName = repositoryName;
      ConfigBuilder.generateDeploymentFile(
         deploymentFileTemplate, deploymentFileDest,
         repositoryName, reposDefName, omrHost, omrPort,
         rootLoggingLevel, authenticationDomain);

      // A null template selects the generic default and "-1" selects the default without a
      // repository entry; any other value is read as a UTF-8 file path.
      JaasLoginConfig jlc = new JaasLoginConfig(jaasFileTemplate);
      // The deployment file is written before the JAAS file, so an I/O failure here can leave a
      // new deployment file beside an old or missing JAAS file.
      jlc.write(omrHost, omrPort, 
                repositoryName, authenticationDomain, jaasFileDest);
   }


   /**
    * Generates a deployment file with the given authentication domain.
    * @param deploymentFileTemplate pathname of existing SRS deployment template.
    * @param deploymentFileDest pathname of destination for generated SRS
    *    deployment file.
    * @param repositoryName
    * @param repositoryDefName
    * @param omrHost
    * @param omrPort
    * @param rootLoggingLevel java logging level used.
    * @param authenticationDomain
    * @throws java.io.IOException 
    */
   public static void generateDeploymentFile(
      String deploymentFileTemplate,
      String deploymentFileDest,
      String repositoryName,
      String repositoryDefName,
      String omrHost,
      String omrPort,
      String rootLoggingLevel,
      String authenticationDomain)
   throws IOException
   {
      // The repository definition string is built before the template is read, so parameter
      // problems in it surface before any file is opened.
      String reposDefStr = ServiceDeploymentConfig.getReposDef(omrHost, 
                                                               omrPort, 
                                                               repositoryDefName, 
                                                               authenticationDomain, 
                                                               OMI_PROTOCOL, 
                                                               repositoryName, 
                                                               AUTOCONNECT_ENABLED);

      ServiceDeploymentConfig sdc = new ServiceDeploymentConfig(deploymentFileTemplate);
      String primaryDefStr = OMI_PROTOCOL + "://" + omrHost + ":" + omrPort;
      // The destination is written only after the template has been read and both definition
      // strings are built.
      sdc.write(reposDefStr, rootLoggingLevel, 
                deploymentFileDest, primaryDefStr);
   }

   /**
    * Generates a deployment file from the following user-supplied parameters.
    * The template is taken from the <code>PFS_TEMPLATE</code> System property
    * and the default logging level is used.
    * @param deploymentFileDest pathname of destination for generated SRS
    *          deployment file.
    * @param repositoryName
    * @param repositoryDefName
    * @param omrHost
    * @param omrPort
    * @param authenticationDomain
    * @throws IOException if an I/O error occurs.
    * @throws IllegalArgumentException if a parameter is invalid.
    */
   public static void generateDeploymentFile(
      String deploymentFileDest,
      String repositoryName,
      String repositoryDefName,
      String omrHost,
      String omrPort,
      String authenticationDomain)
   throws IOException
   {
      // The template path comes from a System property, not an environment variable, despite the
      // constant's name.
      String deploymentFileTemplate = System.getProperty(DEPLOYMENT_FILE_ENV_VAR);
      if (deploymentFileTemplate == null)
      {
         // A missing property is reported as an IOException, like a missing file, rather than as
         // an IllegalArgumentException.
         throw new IOException(RB.getStringResource("ConfigBuilderDeploymentVarMissing.txt"));
      }

      // Callers of this overload cannot choose the logging level; it is always "ERROR".
      String loggingLevel = DEFAULT_LOGGING_LEVEL;

      generateDeploymentFile(deploymentFileTemplate, deploymentFileDest,
                             repositoryName, repositoryDefName,
                             omrHost, omrPort, loggingLevel, 
                             authenticationDomain);
   }

   /**
    * Generates a deployment file and JAAS login configuration file.  The Jaas
    * log domain name will be based on the repositoryName and omrHost parameters.
    * @param deploymentFileTemplate
    * @param deploymentFileDest
    * @param jaasFileTemplate
    * @param jaasFileDest
    * @param repositoryName
    * @param omrHost
    * @param omrPort
    * @param rootLoggingLevel
    * @throws IOException
    */
   public static void generateFiles(
      String deploymentFileTemplate,
      String deploymentFileDest,
      String jaasFileTemplate,
      String jaasFileDest,
      String repositoryName,
      String omrHost,
      String omrPort,
      String rootLoggingLevel)
   throws IOException
   {
      // The domain is derived by joining repository and host with a dot, for example "Foundation"
      // and "myhost" give "Foundation.myhost".
      String authDomain = repositoryName + "." + omrHost;

      generateFiles(deploymentFileTemplate, 
                    deploymentFileDest, 
                    jaasFileTemplate, jaasFileDest, 
                    repositoryName, omrHost, omrPort, 
                    rootLoggingLevel, authDomain);
   }

   /**
    * Generates a deployment file and JAAS login configuration file.
    * @param deploymentFileTemplate
    * @param deploymentFileDest
    * @param jaasFileTemplate
    * @param jaasFileDest
    * @param repositoryName
    * @param omrHost
    * @param omrPort
    * @throws IOException
    */
   public static void generateFiles(
      String deploymentFileTemplate,
      String deploymentFileDest,
      String jaasFileTemplate,
      String jaasFileDest,
      String repositoryName,
      String omrHost,
      String omrPort)
   throws IOException
   {
      // This overload fills in the default "ERROR" logging level and derives the domain from
      // repository and host.
      generateFiles(deploymentFileTemplate, 
                    deploymentFileDest, 
                    jaasFileTemplate, 
                    jaasFileDest, 
                    repositoryName, 
                    omrHost, omrPort,
                    DEFAULT_LOGGING_LEVEL);
   }
   /**
    * Generates a deployment file and JAAS login configuration file.
    * @param deploymentFileTemplate
    * @param deploymentFileDest
    * @param jaasFileDest
    * @param repositoryName
    * @param omrHost
    * @param omrPort
    * @throws java.io.IOException
    */
   public static void generateFiles(
      String deploymentFileTemplate,
      String deploymentFileDest,
      String jaasFileDest,
      String repositoryName,
      String omrHost,
      String omrPort)
   throws IOException
   {
      // A null JAAS template makes the JAAS writer use its built-in generic template, which
      // includes a repository entry.
      String jaasFileTemplate = null; // use default template
      generateFiles(deploymentFileTemplate, deploymentFileDest, 
                    jaasFileTemplate, jaasFileDest,
                    repositoryName, omrHost, omrPort);
   }

   /**
    * Generates a deployment file and JAAS login configuration file.
    * @param deploymentFileDest
    * @param repositoryName
    * @param omrHost
    * @param omrPort
    * @throws IOException
    */
   public static void generateFiles(
      String deploymentFileDest,
      String repositoryName,
      String omrHost,
      String omrPort)
   throws IOException
   {
      // The deployment template is checked before the JAAS destination, so when both properties
      // are missing only the deployment message is reported.
      String deploymentFileTemplate = System.getProperty(DEPLOYMENT_FILE_ENV_VAR);
      if (deploymentFileTemplate == null)
      {
         throw new IOException(RB.getStringResource("ConfigBuilderDeploymentVarMissing.txt"));
      }


      // The JAAS destination is the same property the JVM reads for its login configuration, so
      // the file is written where JAAS will look for it.
      String jaasFileDest = System.getProperty(JAAS_FILE_ENV_VAR);
      if (jaasFileDest == null)
      {
         throw new IOException(RB.getStringResource("ConfigBuilderJaasVarMissing.txt"));
      }

      generateFiles(deploymentFileTemplate, deploymentFileDest, 
                    jaasFileDest, repositoryName, omrHost, omrPort);
   }

   /**
    * Generates a deployment file and JAAS login configuration file.
    * @param deploymentFileDest
    * @param repositoryName
    * @param omrHost
    * @param omrPort
    * @param authenticationDomain
    * @throws IOException
    */
   public static void generateFiles(
      String deploymentFileDest,
      String repositoryName,
      String omrHost,
      String omrPort,
      String authenticationDomain)
   throws IOException
   {
      String deploymentFileTemplate = System.getProperty(DEPLOYMENT_FILE_ENV_VAR);
      if (deploymentFileTemplate == null)
      {
         throw new IOException(RB.getStringResource("ConfigBuilderDeploymentVarMissing.txt"));
      }

      String jaasFileDest = System.getProperty(JAAS_FILE_ENV_VAR);
      if (jaasFileDest == null)
      {
         throw new IOException(RB.getStringResource("ConfigBuilderJaasVarMissing.txt"));
      }

      // without a repository, use the default template that has no repository entry
      String jaasFileTemplate;
      // With a null repository name, the repository tag would not be replaced, so the template
      // without a repository line is chosen instead.
      if (repositoryName == null)
      {
         jaasFileTemplate = "-1";
      }
      else
      {
         jaasFileTemplate = null;
      }
      String rootLoggingLevel = DEFAULT_LOGGING_LEVEL;

      generateFiles(deploymentFileTemplate, deploymentFileDest,
                    jaasFileTemplate, jaasFileDest,
                    repositoryName, omrHost, omrPort, 
                    rootLoggingLevel, authenticationDomain);
   }
   
   /***************************************************************************
   // Constants
   ***************************************************************************/

   public final static String AUTOCONNECT_ENABLED  = "true";
   /**
    * This scheme is used both in the repository definition and in the primary definition string.
    */
   public final static String OMI_PROTOCOL = "omi";

   public final static String DEPLOYMENT_FILE_ENV_VAR = "PFS_TEMPLATE";

   public final static String JAAS_FILE_ENV_VAR = "java.security.auth.login.config";

   public final static String DEFAULT_LOGGING_LEVEL = "ERROR"; // default JAVA logging level used

   public final static String UTF8 = "UTF-8";

   private ConfigBuilder()
   {
   }
}
