package com.ralnoro.report.render.view.pdf.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds PDF rendering settings; every lookup goes through properties that fall back to the hard
 * coded defaults.
 */
public class Configuration implements ConfigurationInterface
{
  /**
   * The filename of the configuration file; 'PdfConfiguration.properties'
   */
  private static final String CONFIG_FILE_NAME = "PdfConfiguration.properties";

  
  /**
   * Static field, so each new Configuration replaces the properties seen by every existing
   * instance.
   */
  private static Properties _properties = null;
  
  /** Store of hard coded default values */
  private static Properties _defaultProperties = new Properties();
  
  /**
   * Defaults used when a key is missing from the configuration file; they are stored as strings
   * and parsed on read.
   */
  static
  {
    // By default read all
    _defaultProperties.setProperty(ConfigurationInterface.KEY_READ_ALL, ConfigurationInterface.VALUE_READ_ALL_ON);
    
    // By default do not print debug information
    _defaultProperties.setProperty(ConfigurationInterface.KEY_DEBUG, ConfigurationInterface.VALUE_DEBUG_OFF);
    
    //By default set the headers and footer from the edge to 12 points 
    _defaultProperties.setProperty(ConfigurationInterface.DEFAULT_KEY_HEADER_FOOTER_FROM_EDGE, "12");
    
    //By default set all margins to 36, 36, 36, 36 (0.5 of an inch)
    _defaultProperties.setProperty(ConfigurationInterface.KEY_DEFAULT_MARGIN, "36");
    
    //By default set tab size value to 8
    _defaultProperties.setProperty(ConfigurationInterface.KEY_DEFAULT_TAB_SIZE, "8");
    
    //By default use itext instead of ODS
    _defaultProperties.setProperty(ConfigurationInterface.KEY_PDF_SUB_SYSTEM, ConfigurationInterface.VALUE_PDF_SUBSYSTEM_ITEXT);
  }
  
  /**
   * Create a new Configuration, using the supplied properties.
   * 
   * @param properties
   */
  public Configuration(Properties properties)
  {
    _properties = properties;
  }

  /* (non-Javadoc)
   * @see com.ralnoro.report.render.view.pdf.configuration.ConfigurationInterface#getProperty(java.lang.String)
   */
  public String getProperty(String propKey)
  {
    return _properties.getProperty(propKey);
  }
  
  /* (non-Javadoc)
   * @see com.ralnoro.report.render.view.pdf.configuration.ConfigurationInterface#getFloatProperty(java.lang.String)
   */
  public float getFloatProperty(String propKey)
  {
    // Throws NullPointerException when the key is absent and NumberFormatException when the value
    // is not a number.
    return Float.valueOf(_properties.getProperty(propKey)).floatValue();
  }

  /* (non-Javadoc)
   * @see com.ralnoro.report.render.view.pdf.configuration.ConfigurationInterface#getBooleanProperty(java.lang.String)
   */
  public boolean getBooleanProperty(String propKey)
  {
    // Any value other than "true", ignoring case, gives false, and so does a missing key.
    return Boolean.valueOf(_properties.getProperty(propKey)).booleanValue();
  }
  
  /**
   * Create a new ConfigurationInterface implementation initilised from the configuration file
   * 
   * 
   * @return configuration implementation
   */
  public static ConfigurationInterface readConfiguration()
  {
    InputStream fis = null;
    // The defaults are wrapped rather than copied, so keys from the file override them and keys
    // the file lacks fall back to them.
    Properties properties = new Properties(_defaultProperties);

    try
    {
      // The path is relative to the working directory of the process, not to the classpath.
      File configFile = new File(CONFIG_FILE_NAME);
      if (configFile.exists())
      {
        fis = new FileInputStream(configFile);
        properties.load(fis);
      }
      else
      {
        System.out.println("No Configuration file was found in " + (configFile.getAbsolutePath()));
        System.out.println("Using defaults.");
      }
    }
    catch (IOException e)
    {
      // On a read failure the error is only printed; whatever keys were loaded plus the defaults
      // are still returned.
      e.printStackTrace();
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
          e.printStackTrace();
        }
      }
    }

    return new com.ralnoro.report.render.view.pdf.configuration.Configuration(properties);
  }
  
  /**
   * Return the hard coded default properties.
   * 
   * @return the hard coded default properties
   */
  public static Properties getDefaultProperties()
  {
    // Returns the shared instance itself, so changes made through it affect every configuration
    // read after that.
    return _defaultProperties;
  }

}
