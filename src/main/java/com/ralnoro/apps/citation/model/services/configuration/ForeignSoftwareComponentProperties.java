/*
 * Resolves configuration values for a named software component by merging what the component's
 * configuration service returns with a matching local property, one of which wins by a
 * caller-chosen preference. A single instance is created when the class loads, and its constructor
 * blocks until PropertyManager is initialized. Each component's map is loaded through
 * ConfigurationServiceFactory and kept in a per-instance cache. getProperty, fetchAllProperties
 * and loading all share that cache under the instance lock.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.HashMap;
import java.util.Map;
import com.ralnoro.apps.citation.util.Log;

public class ForeignSoftwareComponentProperties
{
  public final static String  SW_COMP_NAME_BI_REP_SERVICES    = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured("wrs.optimizer.softwareComponentName", "BI Rep Svc Wkspace Config 4.2");

  public final static String  PROP_DISTRIBUTION_LIBRARY       = "distributionLibrary";

  public final static String  PROP_OPTIMIZER_ENABLED          = "queryCacheEnabled";
  public final static String  PROP_OPTIMIZER_LIBRARY          = "queryCacheLibrary";
  public final static String  PROP_OPTIMIZER_SERVER           = "queryCacheServer";

  /**
   * Values for the wrsPropertyOverrides argument of getProperty.
   */
  public final static boolean PREFER_WRS_PROPERTY         = true;
  public final static boolean PREFER_FOREIGN_PROPERTY     = false;

  public static ForeignSoftwareComponentProperties instance()
  {  return _instance;  }
  private static ForeignSoftwareComponentProperties _instance = new ForeignSoftwareComponentProperties();

	private ForeignSoftwareComponentProperties()
	{
		try {
  		PropertyManager.waitUntilInitialized();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

  public synchronized String getProperty(String softwareComponentName, String propertyNameInSWComponent, String correspondingWrsPropertyName, boolean wrsPropertyOverrides)
  {
      String    rval = null;

      String    componentProp  = fetchProperty(softwareComponentName, propertyNameInSWComponent);
      // An empty local property name skips the local lookup and leaves wrsProp null.
      String    wrsProp        = CommonUtils.isEmpty(correspondingWrsPropertyName) ?
                                            null :
                                            PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(correspondingWrsPropertyName);

      // start with a value under consideration, the value may be
      //   * null
      //   * a meaningful set of characters
      rval  = (wrsPropertyOverrides && CommonUtils.isNotEmpty(wrsProp)) ? wrsProp : (CommonUtils.isNotEmpty(componentProp) ? componentProp : wrsProp);

      // Example: with component value "A" and local value "B", the result is "B" when the local
      // value overrides and "A" otherwise. If the component value is empty, the result is "B"
      // either way. If both are empty, the result is the local value, which may be null.
      return rval;
  }

	private String fetchProperty(String softwareComponentName, String propertyNameInSWComponent)
	{  
    Map   map = fetchAllProperties(softwareComponentName);
    return null == map ? null : (String)map.get(propertyNameInSWComponent);
  }

	public synchronized Map fetchAllProperties(String softwareComponentName)
	{
    Map   rval  = (Map)_cachedProperties.get(softwareComponentName);
    // A component whose stored map is null counts as not cached, so it is loaded again on the next
    // call.
    if (null == rval)
      rval = loadProperties(softwareComponentName);

    return rval;
  }

	private Map loadProperties(String softwareComponentName)
	{
    ConfigurationServiceProviderInterface configurationService = ConfigurationServiceFactory.createInstance(softwareComponentName);
    Map   p = configurationService.getProperties();
    _cachedProperties.put(softwareComponentName, p);

    SessionScopeManager.getLogWOSession(this).log(Log.INFO, "Load Properties from software component (", softwareComponentName, "), returns (", p, ")");

    return p;
	}

  private Map _cachedProperties = new HashMap();

}
