/*
 * Keeps one theme service in a static field: setService on any instance stores it, and static
 * methods let any code read it or check whether one has been set.
 */
package com.ralnoro.apps.citation.model.services.theme;

import com.ralnoro.framework.themes.client.ThemeServiceInterface;

public class SpringBasedThemeServiceBean
{
   public void setService(ThemeServiceInterface service)
   {
      synchronized (SpringBasedThemeServiceBean.class)
      {
         System.out.println("WRS: ThemeService initialized");
         _service = service;
      }
   }

   static public ThemeServiceInterface getService()
   {
      synchronized (SpringBasedThemeServiceBean.class)
      {
         return _service;
      }
   }
   static private ThemeServiceInterface _service = null;
   static public boolean isInitialized()
   {
      return _service != null;
   }
}
