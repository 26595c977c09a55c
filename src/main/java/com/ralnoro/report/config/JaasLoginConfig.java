package com.ralnoro.report.config;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to house a JAAS login configuration and provide services
 * for creating a JAAS configuration file that OMI requires. A generic
 * configuration is provided by default, but customers may also provide a specific
 * template that will be modified for profile specific differences. The
 * modifications are the host name and port of the metadata server,
 * repository and domain names.
 */
class JaasLoginConfig
{
   private static final Logger log = Logger.getLogger(JaasLoginConfig.class.getName());

   // *********************************************************************
   // Public
   // *********************************************************************

   /**
    * Constructs JAAS configuration object with the given template. The 
    * template path field may be null in which case the default generic
    * configuration is used, or <code>-1</code> in which case the default
    * configuration without a repository entry is used.
    * @param templatePathname pathname of JAAS template file
    * @throws IOException if an I/O error occurs.
    */
   public JaasLoginConfig(String templatePathname)
   throws IOException
   {
      if (templatePathname == null)
      {
         myTemplate = DEFAULT_TEMPLATE;
      }
      else if (templatePathname.equals("-1"))
      {
         myTemplate = DEFAULT_TEMPLATE_NO_REPOSITORY;
      }
      else
      {
         FileInputStream fis = new FileInputStream(templatePathname);
         InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
         BufferedReader templateFile = new BufferedReader(isr);

         // read entire template into myTemplate
         StringBuffer buf = new StringBuffer();
         int inpChar = templateFile.read();
         while (inpChar != -1)
         {
            buf.append((char)inpChar);
            inpChar = templateFile.read();
         }

         templateFile.close();
         
         myTemplate = buf.toString();
      }

      // With fine logging, insert a debug option in front of the host entry.
      if (log.isLoggable(Level.FINE))
      {
         log.fine("Enabling debug logging in JAAS template");

         int hostEquals = myTemplate.indexOf("host=");

         if (hostEquals < 0)
         {
            throw new IllegalStateException(RBUtil.getStringResource("JaasLoginConfig.debugRequestedButNoCurly.txt"));
         }

         myTemplate = myTemplate.substring(0, hostEquals) + "debug=\"true\"\n   " +
                      myTemplate.substring(hostEquals);

         log.fine("JAAS TEMPLATE:\n" + myTemplate);
      }
   }

   /**
    * Gets JAAS login configuration text with substituted host, port, repository
    * and domain names.
    * @param host host name of open metadata server.
    * @param port port number of open metadata server.
    * @param repository name of the metadata repository; may be null, in which
    *    case no repository substitution is made.
    * @param domain name of the authentication domain.
    * @return substituted JAAS template.
    */
   public String getText(String host, String port, String repository, String domain)
   {
      String text = myTemplate.replaceAll(HOST_TAG, host);
      text = text.replaceAll(PORT_TAG, port);
      if (repository != null)
      {
          text = text.replaceAll(REPOSITORY_TAG, repository);
      }
      text = text.replace(DOMAIN_TAG, domain);
      return text;
   }

   /**
    * Creates a JAAS login configuration file with substituted endpoint,
    * repository and domain parameters from this object's template.
    * @param host host name of open metadata server.
    * @param port port number of open metadata server.
    * @param repository name of the metadata repository; may be null.
    * @param domain name of the authentication domain.
    * @param outputPathname pathname of the generated file
    * @throws IOException if an I/O error occurs.
    */
   public void write(String host, String port, String repository, String domain, 
                     String outputPathname)
   throws IOException
   {
      FileOutputStream fos = new FileOutputStream(outputPathname);
      OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");

      String config = getText(host, port, repository, domain);

      osw.write(config);
      osw.close();
   }

   public final static String HOST_TAG = "<PUT_JAAS_HOST_HERE>";
   public final static String PORT_TAG = "<PUT_JAAS_PORT_HERE>";
   public final static String REPOSITORY_TAG = "<PUT_JAAS_REPOSITORY_HERE>";
   public final static String DOMAIN_TAG = "<PUT_JAAS_DOMAIN_HERE>";

   public final static String DEFAULT_TEMPLATE =
   "/** Generated JAAS Login Configuration... do not edit **/\n" +
   "PFS {\n" +
   "   com.ralnoro.services.security.login.OMILoginModule  optional\n" +
   "   host=\"" + HOST_TAG + "\"\n" +
   "   port=\"" + PORT_TAG + "\"\n" +
   "   repository=\"" + REPOSITORY_TAG + "\"\n" +
   "   domain=\"" + DOMAIN_TAG + "\";\n" +
   "};";

  public final static String DEFAULT_TEMPLATE_NO_REPOSITORY =
   "/** Generated JAAS Login Configuration... do not edit **/\n" +
   "PFS {\n" +
   "   com.ralnoro.services.security.login.OMILoginModule  optional\n" +
   "   host=\"" + HOST_TAG + "\"\n" +
   "   port=\"" + PORT_TAG + "\"\n" +
   "   domain=\"" + DOMAIN_TAG + "\";\n" +
   "};";


   // *********************************************************************
   // Private
   // *********************************************************************

   private String myTemplate;
}
