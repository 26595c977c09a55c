/*
 * Canonical-URL redirection filter that takes its canonical location from the application's
 * configured URL and can be turned off by a property. Both overrides wait until PropertyManager
 * reports initialization before reading configuration.
 */
package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.wip.ApplicationUrl;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.framework.config.ConfigurationServiceInterface;
import com.ralnoro.svcs.webapp.servlet.CanonicalRedirectionFilter;

/**
 * Subclass that takes the canonical location from the configured application URL.
 * A property allows the filter to be disabled.
 */
public class WRSCanonicalRedirectionFilter extends CanonicalRedirectionFilter
{
   private static final String DISABLED_PROP_NAME = "wrs.canonicalUrlEnforcement.disabled";
   private Boolean _disabled;
   
   protected boolean isDisabled()
   {
      // Computed once and cached: a true property disables the filter outright, otherwise the
      // superclass decides; later calls return the cached value.
      if (_disabled == null)
         synchronized(this)
         {
            PropertyManager.waitUntilInitialized();
            boolean rval = PropertyHelper.getPropertyAsBool(DISABLED_PROP_NAME, false);
            if (!rval)
               rval = super.isDisabled();
            _disabled = rval;
         }
      return _disabled;
   }

   protected synchronized String getCanonicalUrl(String applicationName)
   {
      PropertyManager.waitUntilInitialized();
      String rval = ApplicationUrl.instance().getUrlStr();
      return rval;
   }
   
   public void setConfigurationService(ConfigurationServiceInterface configService) {
       super.setConfigurationService(configService);
   }

}
