/*
 * Configuration provider that reports nothing: an empty, immutable property map, a property count
 * of zero, success, and no property source.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.apps.citation.config.PropertySourceInterface;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Collections;
import java.util.Map;

class NullConfiguration implements ConfigurationServiceProviderInterface
{
  private static final String _LS = System.getProperty("line.separator");

  @Override
	public Map getProperties()
  {  return Collections.EMPTY_MAP;  }

  @Override
	public String getLogRecord(String header)
	{
		StringBuilder rval = new StringBuilder();
				
    // The record is the header line followed by the localized count message formatted with 0, each
    // ending in the platform line separator.
    rval.append(header).append(_LS);
		String  msg = L10N.getDefaultL10N().processFormat("wrs.registered.service.configuration.property.count.fmt.txt",
                                                      Integer.valueOf(0));
		rval.append(msg).append(_LS);

    return rval.toString();
	}

  @Override
	public boolean succeeded()
	{  return true;  }

  @Override
	public String getPropertyManagerRecord()
	{
    // Formats the access-success message with the default service name, a null second argument and
    // a zero long.
    return L10N.getDefaultL10N().processFormat("wrs.registered.service.access.success.fmt.txt",
                                               ConfigurationServiceFactory.getDefaultServiceName(), null, Long.valueOf(0L));
  }

	public PropertySourceInterface getPropertySource()
	{
    return null;
  }
}
