package com.ralnoro.report.render.configuration;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The Configuration class reads each supplied configuration option from the
 * system properties, falling back to the option's default value where
 * allowed, and stores it in an internal Map.  Subsequent requests for such a
 * property are served from that Map.
 * 
 * 
 */
public class Configuration implements ConfigurationInterface 
{
    /**
     * Values are stored as String, Integer or Boolean according to the option type, and the
     * getters cast to match.
     */
    private Map _configuration = new HashMap();

    public Configuration(ConfigurationOption[] options)
    {
        configure(options);
    }

    public int getIntegerProperty(String key)
    {
        // Throws NullPointerException if the key was not configured, and ClassCastException if it
        // was stored under another type.
        return ((Integer)_configuration.get(key)).intValue();
    }

    public boolean getBooleanProperty(String key)
    {
        return ((Boolean)_configuration.get(key)).booleanValue();
    }

    public String getStringProperty(String key)
    {
        return (String)_configuration.get(key);
    }

    private void setStringProperty(String key, String value)
    {
        _configuration.put(key, value);
    }

    private void setBooleanProperty(String key, String value)
    {
        _configuration.put(key, Boolean.valueOf(value));
    }

    private void setIntegerProperty(String key, String value)
    {
        // Throws NumberFormatException for a non-numeric value.
        _configuration.put(key, Integer.valueOf(value));
    }

    private void configure(ConfigurationOption[] configurationOptions)
    {
        // for each configuration option, check for the property defined via
        // system property.
        for (int i = 0; i < configurationOptions.length; i++)
        {
            ConfigurationOption option = configurationOptions[i];
            String key = option.getPropertyKey();

            // get the system property
            String value = System.getProperty(key);

            // An option that is neither mandatory nor optional keeps a null value here.
            if (value == null)
            {
                if (option.isMandatory())
                {
                    // mandatory case, if property is not defined, then throw
                    // an IllegalStateException
                    String errorString = RB.getStringResource("Configuration.optimizer.IllegalStateException.fmt.txt");
                    // Configuration fails fast: later options are not processed once a mandatory
                    // one is missing.
                    throw new IllegalStateException(MessageFormat.format(errorString, new String[]{key}));
                }
                else if (option.isOptional())
                {
                    // optional case, use default value
                    value = option.getDefaultValue();
                }
            }

            // store the property according to its type
            if (option.getType() == ConfigurationOption.TYPE_STRING)
            {
                setStringProperty(key, value);
            }
            else if(option.getType() == ConfigurationOption.TYPE_INTEGER)
            {
                // A null value (optional, no default, no property) is not stored.
                if (value != null)
                {
                    setIntegerProperty(key, value);
                }
            }
            else if(option.getType() == ConfigurationOption.TYPE_BOOLEAN)
            {
                // Boolean.valueOf yields false for null or any text other than "true", ignoring
                // case.
                setBooleanProperty(key, value);
            }
        }
    }
}
