/*
 * Copies metadata server, mail server and query-cache settings from a Spring application context
 * into the output management configuration. load first scans the raw arguments for -sxf or
 * --spring-xml-file and takes the token after it as the context file. It asks the factory to build
 * the context from that file. It then reads an environment Properties bean and two settings groups
 * from a configuration service bean, writing each value under a fixed configuration key. Last, it
 * marks the metadata user as trusted unless a username option was given. The same omr_user and
 * omr_password values fill both the regular and the trusted credentials.
 */
package com.ralnoro.report.output.management;

import com.ralnoro.framework.config.ConfigurationServiceInterface;
import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationInterface;
import com.ralnoro.report.output.management.configuration.SpringBasedConfigurationInterface;

import java.util.Properties;

import org.apache.commons.cli.Option;
import org.springframework.context.ApplicationContext;

public class SpringBasedConfigurationHandler implements SpringBasedConfigurationInterface
{
    /**
     * These names are lookup keys for the configuration service's settings groups and property
     * names, so they must match exactly what the service holds.
     */
    private static final String APPLICATION_CONFIGURATION_SERVICE_SETTINGS = "BI Rep Svc Wkspace Config 4.2";
    private static final String QUERY_CACHE_SERVER = "queryCacheServer";
    private static final String QUERY_CACHE_ENABLED = "queryCacheEnabled";
    private static final String QUERY_CACHE_LIBRARY = "queryCacheLibrary";

    /**
     * These bean names must match the bean ids defined in the Spring XML file.
     */
    private static final String ENVIRONMENT_BEAN_NAME = "environmentProperties";
    private static final String CONFIGURATION_SERVICE_BEAN_NAME = "configurationService";
    private static final String CONFIGURATION_SERVICE_SETTINGS = "SAS Application Infrastructure";
    private static final String EMAIL_HOST = "Email.Host";
    private static final String EMAIL_PORT = "Email.Port";
    private static final String METADATA_DOMAIN = "metadata.domain";

    private OutputManagementConfigurationInterface _configuration;
    private ApplicationContextFactoryInterface     _applicationContextFactory;



    public SpringBasedConfigurationHandler(OutputManagementConfigurationInterface configuration, ApplicationContextFactoryInterface applicationContextFactory)
    {
        _configuration = configuration;
        _applicationContextFactory = applicationContextFactory;
    }

    public void load(String[] args)
    {
        // If the option is missing, or is the last token, xmlFilename stays null and is passed to
        // the factory as null.
        String xmlFilename = parseXMLFileNameArg(args);
        ApplicationContext context = _applicationContextFactory.createApplicationContext(xmlFilename);

        // The cast needs the bean to be a Properties object, otherwise a ClassCastException is
        // thrown. A missing key yields null, and that null is passed straight to setProperty.
        Properties environmentProperties = (Properties) context.getBean(ENVIRONMENT_BEAN_NAME);
        _configuration.setProperty("MetadataServer.Name", environmentProperties.getProperty("omr_host"));
        _configuration.setProperty("MetadataServer.Port", environmentProperties.getProperty("omr_port"));
        _configuration.setProperty("MetadataServer.User.Name", environmentProperties.getProperty("omr_user"));
        _configuration.setProperty("MetadataServer.User.Password", environmentProperties.getProperty("omr_password"));
        // The trusted credentials reuse the regular omr_user and omr_password, and metadata.domain
        // fills both domain keys.
        _configuration.setProperty("MetadataServer.User.TrustedUsername", environmentProperties.getProperty("omr_user"));
        _configuration.setProperty("MetadataServer.User.TrustedPassword", environmentProperties.getProperty("omr_password"));
        _configuration.setProperty("MetadataServer.User.TrustedDomain", environmentProperties.getProperty(METADATA_DOMAIN));
        _configuration.setProperty("MetadataServer.Repository", environmentProperties.getProperty("omr_repository"));
        _configuration.setProperty("MetadataServer.Domain", environmentProperties.getProperty(METADATA_DOMAIN));

        ConfigurationServiceInterface configurationService = (ConfigurationServiceInterface) context.getBean(CONFIGURATION_SERVICE_BEAN_NAME);
        // This settings group supplies the mail host and port.
        Properties mailProperties = configurationService.getSettings(CONFIGURATION_SERVICE_SETTINGS);
        _configuration.setProperty("MailServer.Name", mailProperties.getProperty(EMAIL_HOST));
        _configuration.setProperty("MailServer.Port", mailProperties.getProperty(EMAIL_PORT));

        // This settings group supplies the query-cache server, its enabled flag and its library,
        // stored under the Optimizer keys.
        Properties applicationProperties = configurationService.getSettings(APPLICATION_CONFIGURATION_SERVICE_SETTINGS);
        _configuration.setProperty("Optimizer.WorkspaceServer.Name", applicationProperties.getProperty(QUERY_CACHE_SERVER));
        _configuration.setProperty("Optimizer.Activated", applicationProperties.getProperty(QUERY_CACHE_ENABLED));
        _configuration.setProperty("Optimizer.Libname", applicationProperties.getProperty(QUERY_CACHE_LIBRARY));

        // Runs after all values have been copied, so the trusted flag is the last property set.
        setTrustedUser(args);
    }

    /**
     * Only exact tokens match, and the first match ends the loop. For example,
     * {"-b","-sxf","ctx.xml"} gives "ctx.xml", while {"-sxf"} alone has no following token and
     * gives null.
     */
    private String parseXMLFileNameArg(String[] args)
    {
        Option option = getXMLFileOption();
        String xmlFilename = null;

        String shortOpt = "-" + option.getOpt();
        String longOpt = "--" + option.getLongOpt();

        for(int i=0; i< args.length && xmlFilename == null; i++)
        {
            String arg = args[i];
            if (arg.equals(shortOpt) || arg.equals(longOpt))
            {
                if(i < args.length - 1)
                {
                    xmlFilename = args[i + 1];
                }
            }
        }

        return xmlFilename;
    }

    /**
     * The option supplies only its short and long names for the scan; it is never registered with
     * a parser, so its description is left empty.
     */
    private Option getXMLFileOption()
    {
        Option xmlFileOption = new Option("sxf", "spring-xml-file", true,"");
        return xmlFileOption;
    }

    private void setTrustedUser(String[] args)
    {
        // Trusted mode is turned on only when containsOption finds neither -u nor --username;
        // otherwise the property is left as it was.
        if (!AbstractCommandLineHandler.containsOption(args, "u", "username"))
        {
            _configuration.setProperty("MetadataServer.User.Trusted", Boolean.toString(true));
        }
    }
}
