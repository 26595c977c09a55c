/*
 * Contract for a configuration source: its property map, formatted log and property-manager
 * records, a success flag and the backing property source.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.apps.citation.config.PropertySourceInterface;

import java.util.Map;

public interface ConfigurationServiceProviderInterface
{
  public Map getProperties();
  public String getLogRecord(String header);
  public String getPropertyManagerRecord();
  public boolean succeeded();
  public PropertySourceInterface getPropertySource();
}
