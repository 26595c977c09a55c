package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.sgml.AttributeInterface;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Creates the providers that fetch configuration properties of a software component from the
 * configuration service, and reads their settings.  In a property file a
 * <code>&lt;ConfigurationService appName="..." serviceName="..." failOnError="..."
 * maxRetries="..." millisecondsBetweenRetries="..." alternateFile="..."/&gt;</code> element stands
 * for the properties the service returns; <code>enabled="false"</code> gives no properties.
 */
public final class ConfigurationServiceFactory
{
    /** Name of the property file element handled by a configuration service. */
    public static final String ELEMENT_NAME = "ConfigurationService";

    public static final String ATTR_APP_NAME = "appName";
    public static final String ATTR_SERVICE_NAME = "serviceName";
    public static final String ATTR_FAIL_ON_ERROR = "failOnError";
    public static final String ATTR_MAX_RETRIES = "maxRetries";
    public static final String ATTR_MS_BETWEEN_RETRIES = "millisecondsBetweenRetries";
    public static final String ATTR_ALTERNATE_FILE = "alternateFile";
    public static final String ATTR_ENABLED = "enabled";

    private ConfigurationServiceFactory()
    {
    }

    /** Whether the property file element is one a configuration service handles. */
    public static boolean processes(ElementInterface element)
    {
        return element != null && ELEMENT_NAME.equals(element.getName());
    }

    /** The provider for a configuration service element, set up from its attributes. */
    public static ConfigurationServiceProviderInterface createInstance(ElementInterface element)
    {
        // Attributes are gathered by name. A repeated name keeps its last value, and a null list
        // gives an empty map.
        Map attributes = new HashMap();
        List list = element.getAttributes();
        if (list != null) {
            for (Iterator it = list.iterator(); it.hasNext();) {
                AttributeInterface attribute = (AttributeInterface) it.next();
                attributes.put(attribute.getName(), attribute.getValue());
            }
        }
        // Only an explicit enabled="false", in any case, gives the null provider. A missing or
        // other value keeps the service on.
        if ("false".equalsIgnoreCase((String) attributes.get(ATTR_ENABLED))) return new NullConfiguration();
        return SpringBasedConfiguration.createInstance(attributes);
    }

    /** The provider for a software component, with the default settings. */
    public static ConfigurationServiceProviderInterface createInstance(String softwareComponentName)
    {
        return SpringBasedConfiguration.createInstance(softwareComponentName);
    }

    public static String getDefaultServiceName()
    {
        return PropertyHelper.getProperty("wrs.configurationService.name", "ConfigurationService");
    }

    /** How long one attempt may take, and how long to wait before the next, by default. */
    public static long getDefaultWaitTimeMS()
    {
        // 30000 ms, that is 30 seconds, unless the property sets another value.
        return PropertyHelper.getPropertyAsInt("wrs.configurationService.waitTimeMS", 30000);
    }

    public static String getAppName(Map attributes)
    {
        return (String) attributes.get(ATTR_APP_NAME);
    }

    public static String getServiceName(Map attributes)
    {
        String name = (String) attributes.get(ATTR_SERVICE_NAME);
        // A missing or blank name falls back to the default name. Otherwise the name is trimmed.
        return (name == null || name.trim().length() == 0) ? getDefaultServiceName() : name.trim();
    }

    public static boolean getFailOnError(Map attributes)
    {
        // Only "true", in any case, turns it on. A missing or other value is false.
        return "true".equalsIgnoreCase((String) attributes.get(ATTR_FAIL_ON_ERROR));
    }

    public static int getMaxRetries(Map attributes)
    {
        // 0 when missing, unparsable or negative. The value is parsed as a long and narrowed to
        // int.
        return (int) _getLong(attributes, ATTR_MAX_RETRIES, 0);
    }

    public static long getMillisecondsBetweenRetries(Map attributes)
    {
        // The default wait time applies when the value is missing, unparsable or negative. "0" is
        // kept as zero.
        return _getLong(attributes, ATTR_MS_BETWEEN_RETRIES, getDefaultWaitTimeMS());
    }

    /** The file to read the properties from when the service cannot be reached, or null. */
    public static File getAlternateFile(Map attributes)
    {
        String path = (String) attributes.get(ATTR_ALTERNATE_FILE);
        // A missing or blank path means no alternate file.
        return (path == null || path.trim().length() == 0) ? null : new File(path.trim());
    }

    private static long _getLong(Map attributes, String name, long defaultValue)
    {
        String value = (String) attributes.get(name);
        if (value == null) return defaultValue;
        try {
            long l = Long.parseLong(value.trim());
            // Negative numbers and unparsable text both give the default. For example, "-5" and
            // "abc" give defaultValue, and " 7 " gives 7.
            return (l < 0) ? defaultValue : l;
        } catch (NumberFormatException nfe) {
            return defaultValue;
        }
    }
}
