/*
 * Provides one lazily created, application-wide scope manager that holds a shared cache of banner
 * image URLs. getApplicationScopeManager builds the instance on its first call and returns that
 * same instance afterwards, and the private constructor keeps other code from creating more. The
 * cache field starts null and is only filled through setBannerImageUrlCache. The protected
 * overrides answer the base class with fixed values: one instance, singleton, and its class and
 * scope descriptions.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.cache.CacheBase;

public final class ApplicationScopeManager extends ScopeManager
{
  static private final String CLASS_DESCRIPTION = "ApplicationScopeManager";
  //-----------------------------------------------------------------------------
  private static ApplicationScopeManager _instance = null;
  /**
   * Get the application scope manager
   * @return _instance
   */
  public static ApplicationScopeManager getApplicationScopeManager()
  {
     if(_instance == null)
     {
        _instance = new ApplicationScopeManager();
     }
     return _instance;
  }

  /**
   * A cache of banner image URLs
   */
  private CacheBase _bannerImageUrlCache = null;
  /**
   * Returns null until setBannerImageUrlCache has been called with a cache.
   */
  public CacheBase getBannerImageUrlCache()
  {
     return _bannerImageUrlCache;
  }
  public void setBannerImageUrlCache(CacheBase bannerImageUrlCache)
  {
     _bannerImageUrlCache = bannerImageUrlCache;
  }

  //=============================================================
  /**
   * Singleton enforcer, prevent instantiation other than through
   * getApplicationScopeManager
   */
  private ApplicationScopeManager() { }
  //-------------------------------------------------------------------------
  //              Various Overrides
  //-------------------------------------------------------------------------
  protected int numMyClassCreated() { return 1; }

  protected String myClassDescription() { return CLASS_DESCRIPTION ; }
  protected String myScopeDescription() { return "Application wide scope";}

  protected boolean isSingleton() { return true; }
}
