/*
 * Holds one session's theme state: the resolved Theme, the image directory taken from it, and the
 * right-to-left flag and browser type copied in from request scope. getUserTheme resolves the
 * theme lazily. It gets the theme service and finds a resolver, either from the Spring web context
 * or, when there is no servlet context, by building one from repository metadata and two remote
 * proxies. It then asks the resolver for the current theme name and falls back to the theme named
 * "default". Once a theme is cached, getUserTheme and getImageDirForCurrentUserTheme reuse it, and
 * setUserTheme replaces it directly. ThemeManager creates one holder per session and stores it
 * there.
 */
package com.ralnoro.apps.citation.model.user.themes;

import com.ralnoro.apps.citation.model.services.theme.SpringBasedThemeServiceBean;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Bootstrap;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.framework.commons.resolvers.ThemeResolverInterface;
import com.ralnoro.framework.services.metadata.BrowseMetadataUtil;
import com.ralnoro.framework.themes.client.BrowserType;
import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeServiceInterface;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.prefs.client.PreferenceBasedThemeResolver;
import com.ralnoro.svcs.prefs.client.SASPreferences;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;
import com.ralnoro.svcs.remoting.client.SASClientHttpServiceProxy;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;

import org.springframework.context.ApplicationContext;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ThemeHolder
{
  /**
   * Source of the log, localized messages and user context for every lookup; set once by the
   * constructor.
   */
  private SessionScopeManager _session = null;
  /**
   * Stays null until a lookup succeeds or setUserTheme supplies a theme, so a failed lookup is
   * tried again on the next getUserTheme call.
   */
  private Theme _userTheme = null;

  /**
   * Null until setRTLSupport is called; getRTLSupport reports null as FALSE.
   */
  private Boolean _rightToLeftSupport;
  private BrowserType _browserType;
  
  /**
   * Directory where images belonging to the users theme are stored. This is
   * important because it is used in quite a few places and can be somewhat
   * expensive to calculate. Caching that which is immutable is a GOOD idea.
   */
  private String _imageDir = null;

  // Metadata template used when searching the repository for the
  // service registry deployment and its connection
  private static final String _FILTER_TEMPLATE = 
    "<Templates>" +
        "<DeployedComponent>" +
            "<DescriptiveComponent />" +
            "<SourceConnections search=\"@Name='Connection URI'\"/>" +
        "</DeployedComponent>" +
        "<SoftwareComponent>" +
            "<DeployedComponents " +
            "search=\"@Name='Registered SAS Application'\"/>" +
        "</SoftwareComponent>" +
        "<TCPIPConnection " +
            "Name=\"\" " +
            "CommunicationProtocol=\"\" " +
            "HostName=\"\" " +
            "Port=\"\" " +
            "Service=\"\"/>" +
    "</Templates>";

  ThemeHolder(SessionScopeManager ssm)
  {
    _session = ssm;
  }

  /**
   * If getUserTheme has not been called, it is called once with the current 
   * user context to initailize the desired theme.
   * @return Theme 
   */
  Theme getUserTheme()
  {
    if (_userTheme == null)
    {
      String themeName = null;
      Log log = _session.getLog(this);
      try
      {
        log.log(
          Log.WARN,
          _session.getL10N().getString("wrs.util.themes.userTheme.notFound.txt"));
        ThemeServiceInterface themeService = getThemeService();
        ThemeResolverInterface themeResolver = getThemeResolver(themeService);        
        // A null resolver leaves themeName null, which sends control straight to the default-theme
        // fallback below.
        if (themeResolver != null)
        {
          themeName = themeResolver.getCurrentThemeName();
          if (log.willLog(Log.DEBUG))
          {
            log.log(
              Log.DEBUG,
              _session.getL10N().processFormat(
                "wrs.util.themes.userTheme.available.fmt.txt",
                 themeName));
          }
        }
        // A null or empty name, or a name the service does not know, leaves _userTheme null and
        // falls through to the default theme.
        if (!CommonUtils.isEmpty(themeName))
        {
          _userTheme = themeService.getTheme(themeName);
        }
        if (_userTheme == null)
        {
          // pick the default theme
          _userTheme = themeService.getTheme("default");
          // If the service has no "default" theme either, only an error is logged and null is
          // returned; the next call repeats the whole lookup.
          if (_userTheme == null)
          {
            log.log(
              Log.ERROR,
              _session.getL10N().getString("wrs.util.themes.initialization.failure.txt"));
          }
          else
          {
            log.log(
              Log.WARN,
              _session.getL10N().getString("wrs.util.themes.userTheme.useDefault.txt"));
          }
        }
        if (_userTheme != null)
        {
          // The image directory is filled in as soon as a theme is known, so
          // getImageDirForCurrentUserTheme usually finds it cached.
          _imageDir = _userTheme.getFullPath("IMAGE");
        }
      }
      catch (RuntimeException e)
      {
        // Any runtime failure is logged here, including the IllegalStateException Spring throws
        // when no root web context is registered. Whatever was assigned before the failure is
        // kept, and the method still returns _userTheme.
        log.log(
          Log.ERROR,
          _session.getL10N().getString("wrs.util.themes.initialization.failure.txt"));
      }
    }
    return _userTheme;
  }

  /**
   * Set the user's theme.
   * @param theme Theme
   */
  void setUserTheme(Theme theme)
  {
    // Passing null clears the theme, so the next getUserTheme call resolves it again, but
    // _imageDir keeps its previous value.
    _userTheme = theme;
    if (_userTheme != null)
    {
      _imageDir = _userTheme.getFullPath("IMAGE");
    }
  }

  /**
   * Gets the fullpath of the Theme's Image Directory
   * @return String
   */
  String getImageDirForCurrentUserTheme()
  {
    // Null both before the first resolution and when no theme could be found; in the second case
    // each call tries again and may still return null.
    if (_imageDir == null)
    {
      Log log = _session.getLog(this);
      try
      {
        // Resolving the theme normally fills _imageDir as a side effect; reading the IMAGE path
        // again here gives the same value.
        Theme userTheme = getUserTheme();
        if (userTheme != null)
        {
          _imageDir = userTheme.getFullPath("IMAGE");
        }
      }
      catch (RuntimeException e)
      {
        log.log(
          Log.WARN,
          _session.getL10N().getString("wrs.util.themes.imageDirectory.notFound.txt"));
      }

    }
    return _imageDir;
  }


  /**
   * Does nothing.
   * @param themeName String
   */
  void setUserPreferredThemeName(String themeName)
  {
  }

  /**
   * Gets a list of all the themes known to the WebRunService's ThemeService.
   * @return List
   */
  List getDeployedThemes()
  {
    // Themes come back in the order of the service's name list, and a name whose getTheme returns
    // null is dropped. Exceptions from the service are not caught here and reach the caller.
    List deployedThemes = new ArrayList();

    ThemeServiceInterface themeService = getThemeService();
    List themeNames = themeService.getThemeNames();
    String themeName = null;
    Theme theme = null;
    for (Iterator iter = themeNames.iterator(); iter.hasNext();)
    {
      themeName = (String) iter.next();
      theme = themeService.getTheme(themeName);
      if (theme != null)
      {
        deployedThemes.add(theme);
      }
    }
    return deployedThemes;
  }

  private ThemeResolverInterface getThemeResolver(ThemeServiceInterface themeService)
  {
    // With a servlet context, the resolver is the Spring bean named "themeResolver". Without one,
    // it is assembled by hand from repository metadata.
    ServletContext servletContext = Bootstrap.getServletContext();
    if (null != servletContext)
    {
      ApplicationContext applicationContext = 
        WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
      return (ThemeResolverInterface) applicationContext.getBean("themeResolver");
    }
    return findThemeResolverWithoutWIP(themeService);
  }
  
  private ThemeResolverInterface findThemeResolverWithoutWIP(ThemeServiceInterface themeService)
  {
    // Stays null on any failure, which getUserTheme treats the same as having no resolver.
    ThemeResolverInterface rval = null;

    try
    {
      // Searches the user's authenticated repository for DeployedComponent objects matched on
      // ClassIdentifier; the template asks for the associations read below.
      Filter filter = new Filter(
          "ClassIdentifier",
          0,
          "com.ralnoro.svcs.registry.ServiceRegistryInterface ");
      filter.setType("DeployedComponent");
      filter.setOMRTemplate(_FILTER_TEMPLATE);
      filter.setOMRFlags(768);

      UserContextInterface userContext = _session.getUserContext();
      RepositoryInterface repos = userContext.getAuthRepository();

      List results = repos.browseSearch(filter);
      // Only the first search result and its first descriptive component are used. An empty list
      // throws IndexOutOfBoundsException, which the catch below turns into a warning and a null
      // result.
      BrowseMetadataInterface bmi = (BrowseMetadataInterface) results.get(0);

      List descriptiveComponents = BrowseMetadataUtil.getAssociation(bmi,
          "DescriptiveComponent");
      BrowseMetadataInterface descriptiveComponent = 
        (BrowseMetadataInterface) descriptiveComponents.get(0);

      List deployedComponents = BrowseMetadataUtil.getAssociation(
        descriptiveComponent, "DeployedComponents");
      BrowseMetadataInterface applicationComponent = null;
      // Stops at the first deployed component whose name equals the one used in the filter
      // template.
      for (Iterator it = deployedComponents.iterator(); it.hasNext();)
      {
        applicationComponent = (BrowseMetadataInterface) it.next();
        if ("Registered SAS Application".equals(applicationComponent.getName()))
        {
          break;
        }
      }

      List sourceConnections =BrowseMetadataUtil.getAssociation(
        applicationComponent, "SourceConnections");
      BrowseMetadataInterface sourceConnection = 
        (BrowseMetadataInterface) sourceConnections.get(0);

      // The connection attributes are combined into a URL. For example, a Service of "/svc" gives
      // the file part "/svc/remote/ServiceRegistry", which is joined with the protocol, host and
      // port. A non-numeric Port throws NumberFormatException, which is caught below.
      String protocol = BrowseMetadataUtil.getAttribute(sourceConnection,
          "CommunicationProtocol");
      String host = BrowseMetadataUtil.getAttribute(sourceConnection,
          "HostName");
      int port = Integer.parseInt(BrowseMetadataUtil
          .getAttribute(sourceConnection, "Port"));
      String file = BrowseMetadataUtil.getAttribute(sourceConnection, "Service") + "/remote/ServiceRegistry";
      String url = new URL(protocol, host, port, file).toExternalForm();

      // Spring builds the HTTP invoker proxy in afterPropertiesSet, so that call has to come
      // before getObject.
      HttpInvokerProxyFactoryBean proxyGen = new HttpInvokerProxyFactoryBean();
      proxyGen.setServiceUrl(url);
      proxyGen.setServiceInterface(ServiceRegistryInterface.class);
      proxyGen.afterPropertiesSet();

      ServiceRegistryInterface registry = (ServiceRegistryInterface) proxyGen
          .getObject();

      // The registry proxy feeds a second proxy, configured and completed in the same order, which
      // yields the preferences service the resolver reads from.
      SASClientHttpServiceProxy proxy = new SASClientHttpServiceProxy();
      proxy.setServiceRegistry(registry);
      proxy.setServiceInterface(SASPreferences.class);
      proxy.afterPropertiesSet();

      SASPreferences preferences = (SASPreferences) proxy.getObject();

      PreferenceBasedThemeResolver themeResolver = new PreferenceBasedThemeResolver();
      themeResolver.setPreferences(preferences);
      rval = themeResolver;
      // Set theme service on theme resolver
      themeResolver.setThemeService(themeService);
    }
    catch (Exception e)
    {
    	// Any exception, checked or runtime, is logged at WARN and swallowed.
    	_session.getLog(this).log(Log.WARN, e);
    }

    return rval;
  }


  private ThemeServiceInterface getThemeService()
  {
    return SpringBasedThemeServiceBean.getService();
  }

  Boolean getRTLSupport()
  {
	  if( _rightToLeftSupport == null )
		  return Boolean.FALSE;
	  return _rightToLeftSupport;
  }
  
  /**
   * @param rtlSupport the _rightToLeftSupport to set
   */
  void setRTLSupport(Boolean rtlSupport)
  {
    this._rightToLeftSupport = rtlSupport;
  }

  /**
   * @param browserType the _browserType to set
   */
  void setBrowserType(BrowserType browserType)
  {
    this._browserType = browserType;
  }

  BrowserType getBrowserType()
  {
    return _browserType;
  }
}
