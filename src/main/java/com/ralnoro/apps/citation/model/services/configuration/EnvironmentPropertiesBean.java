/*
 * Keeps injected environment Properties in a static field for static readers in this package; each
 * non-null set replaces the stored value and null leaves it unchanged.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import java.util.Properties;

public class EnvironmentPropertiesBean
{
	private static Properties _environmentProperties;

	public EnvironmentPropertiesBean()  
	{
  }

	public void setEnvironmentProperties(Properties environmentProperties)
	{
		if (null == environmentProperties)
      return;

    synchronized(EnvironmentPropertiesBean.class) 
    {
      System.out.println("WRS: EnvironmentProperties initialized");
      _environmentProperties = environmentProperties;
    }
	}

	static Properties getEnvironmentProperties()
	{
    synchronized(EnvironmentPropertiesBean.class) 
    { return _environmentProperties; }
	}

  /**
   * True once any non-null Properties has been set, and it stays true because nothing clears the
   * field.
   */
  public static boolean isInitialized()
  {
    return null != _environmentProperties;
  }
}
