/*
 * Reads secure environment values from the Properties held by EnvironmentPropertiesBean and
 * reports them. getReport builds a readable summary of three known keys, while getPropertyValue
 * fetches one key and falls back to PropertyHelper when the environment lacks it. Missing data is
 * reported through logWarning rather than by an exception, so both methods still return a string
 * or null.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.Properties;
import com.ralnoro.apps.citation.util.Log;

public class SecureEnvironmentProperties
{
  public final static String  WRS_TRUSTED_USER        = "secure.userid";
  public final static String  WRS_TRUSTED_PW          = "secure.password";
  public final static String  WRS_METADATA_DOMAIN     = "metadata.domain";

  private static final String _LS                         = System.getProperty("line.separator");

	private SecureEnvironmentProperties()
	{
  }

  public static String getReport()
  {
    StringBuilder   rval = new StringBuilder();

		Properties environmentProperties = EnvironmentPropertiesBean.getEnvironmentProperties();
    // Before the environment is set, the report holds only the localized missing-data message.
    if (null == environmentProperties)
    {
      String  msg = getL10n().getString("wrs.registered.service.environment.missing.data.txt");
      rval.append(msg);
    }
    else
    {
      rval.append(WRS_TRUSTED_USER).append("=\"").append(environmentProperties.get(WRS_TRUSTED_USER)).append("\"").append(_LS);
      Object   securePassword = environmentProperties.get(WRS_TRUSTED_PW);
      // An absent password prints as null so its absence shows, while any set value is masked with
      // asterisks.
      if (null == securePassword)
        rval.append(WRS_TRUSTED_PW).append("=\"").append(securePassword).append("\"").append(_LS);
      else
        rval.append(WRS_TRUSTED_PW).append("=\"********\"").append(_LS);
      rval.append(WRS_METADATA_DOMAIN).append("=\"").append(environmentProperties.get(WRS_METADATA_DOMAIN)).append("\"").append(_LS);
    }

    return rval.toString();
  }

  public static String getPropertyValue(String key)
  {
    String  rval  = null;

		Properties environmentProperties = EnvironmentPropertiesBean.getEnvironmentProperties();
    // Without an environment, the result stays null and no fallback lookup is made.
    if (null == environmentProperties)
    {
      String  msg = getL10n().getString("wrs.registered.service.environment.missing.data.txt");
      logWarning(msg);
    }
    else
    {
      Object   vObj = environmentProperties.get(key);             // NOTE : the environment properties are objects but their usage expects strings.
      if (null != vObj)
        rval  = vObj.toString();
      else
      {
        String  msg = getL10n().processFormat("wrs.registered.service.environment.missing.property.fmt.txt", key);
        logWarning(msg);

        // A key missing from the environment is warned about and then read from the general
        // properties, which may also yield null.
        rval  = PropertyHelper.getProperty(key);
      }
    }

    return rval;
  }

  private static Properties getEnvironmentProperties()
  {
    return EnvironmentPropertiesBean.getEnvironmentProperties();
  }

	private static L10N getL10n()
	{  return L10N.getDefaultL10N();  }

  private static void logWarning(String msg)
  {
    try {
      // The session-free logger is used only when PFSFactory reports it is initialized; otherwise
      // the warning goes to standard output with a WARN prefix.
      if (PFSFactory.isPfsInitialized())
        SessionScopeManager.getLogWOSession(SecureEnvironmentProperties.class).log(Log.WARN, msg);
      else
        System.out.println(new StringBuffer().append("\nWARN: ").append(msg).toString());
    }
    catch(Exception ex) {
      // If logging throws, the bare message is printed so the warning is not lost.
      System.out.println(msg);
    }
  }
}
