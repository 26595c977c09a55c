/*
 * Supplies theme-dependent output to pages: stylesheet link tags and contents, image URLs and file
 * names, the user's theme name, and footer markup read from a file at startup. initialize creates
 * one shared instance, or getInstance creates it lazily, and getThemeManager caches it in each
 * session. Per-user state lives in a ThemeHolder that getThemeHolder finds or creates on the
 * session. Most per-user getters resolve the Theme through that holder and return an empty string
 * when no theme is available or a runtime exception occurs. addCachedThemeToRequest and
 * extractAndCacheThemeInfoFromRequest copy the theme, right-to-left flag and browser type between
 * the holder and request attributes.
 */
package com.ralnoro.apps.citation.model.user.themes;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.framework.themes.client.BrowserType;
import com.ralnoro.framework.themes.client.Image;
import com.ralnoro.framework.themes.client.Theme;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * ThemeManager is used to retrieve theme information for the user's session.
 */
public final class ThemeManager
{
  /**
   * Prefix and suffix wrapped around the theme's STYLE path and a CSS file name to form a
   * stylesheet link tag.
   */
  public static final String CSS_LINK_PART_1 = "<link rel=\"stylesheet\" " + "type=\"text/css\" href=\"";
  public static final String CSS_LINK_PART_END = "\"/>\n";

  private static final String FOOTER_XHTML_PROP = "wrs.footer.xhtml.url";
	private static final String DEFAULT_THEME_NAME = "default";
  
  /**
   * Set by initialize and cleared by destroy, both synchronized on the class.
   */
  private static ThemeManager _instance = null;
  
  protected static final String WRS_STYLE_CSS_NAME = "citation.css";

  /**
   * Footer markup read once when the instance is created. It is empty when the property is unset
   * or the file cannot be read.
   */
  protected String _customFooterXhtml;
  
  private ThemeManager()
  {
  }
     
  /**
   * Returns a list of all themes known to the theme service.
   * 
   * @return java.util.List
   */
  public List getAvailableThemes(SessionScopeManager ssm)
  {
    // Exceptions from the theme service are not caught here.
    return getThemeHolder(ssm).getDeployedThemes();
  }

  /**
   * Creates the shared instance if it does not exist yet.
   */
  public synchronized static void initialize() throws ThemeManagerException
  {
    // Creating the instance and reading the footer happen together under the class lock, so a
    // repeated call does nothing.
    if(_instance == null)
    {
      _instance = new ThemeManager();
      _instance.initializeFooterXhtml();
    }
  }

  /**
   * Gets the instance of the object that has been defined as the ThemeManager.
   * 
   * @return ThemeManager
   */
  public static ThemeManager getThemeManager(SessionScopeManager session)
  {
    // The session keeps the shared instance. After destroy, a session that already holds one keeps
    // using it, while sessions without one get a newly created instance.
    ThemeManager mgr = (ThemeManager) session.getThemeManager();
    if (null == mgr)
    {
      mgr = getInstance();
      session.setThemeManager(mgr);
    }
    return mgr;
  }
  public static ThemeManager getThemeManager(ServletRequest request)
  {
    return getThemeManager(SessionScopeManager.getSessionScopeManager(request));
  }
  /**
   * Static and synchronized like initialize, so the nested call re-enters the same class lock.
   */
  private static synchronized ThemeManager getInstance()
  {
    if (_instance == null)
    {
      try
      {
        ThemeManager.initialize();
      }
      catch (ThemeManagerException e)
      {
      }
    }
    return _instance;
  }
  
  /**
   * This method is called to deactivate the state of the ThemeManager.
   */
  public synchronized static void destroy()
  {
    if(_instance != null)
    {
      _instance = null;
    }
  }
  
  /**
   * This method returns the default theme name (static).
   * 
   * @return String
   */
  public String getDefaultThemeName()
  {
    return DEFAULT_THEME_NAME;
  }
    
  /**
   * This method returns the user theme name (based on the user theme). If the
   * theme is not yet set or the user does not have a theme assigned the method
   * returns the current default theme.
   * 
   * @return String
   * 
   */
  public String getUserThemeName(SessionScopeManager ssm)
  {
    // Returns "" when no theme resolves or a runtime exception occurs.
    String userThemename = ""; 
    try
    {
      Theme userTheme = getThemeHolder(ssm).getUserTheme();
      if(userTheme != null)
      {
        userThemename = userTheme.getName();
      }
    }
    catch(RuntimeException e)
    {      
    }
    return(userThemename);
  }
    
  public String getThemableStyleSheetImportHtml(HttpServletRequest request, String cssFileName)
  { 
    String themableCitationStyleSheetImportHtml = "";
    try
    {
      SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
      Theme userTheme = getThemeHolder(ssm).getUserTheme();
      if (userTheme != null)
      {
        // The path and file name are joined with no separator. For example, a STYLE path
        // "themes/blue/styles/" and "citation.css" give href="themes/blue/styles/citation.css"
        // inside the tag, followed by a newline.
        String cssFilePath = userTheme.getFullPath("STYLE");
        themableCitationStyleSheetImportHtml = _instance.getThemableCitationStyleSheetImportHtml(
          cssFilePath, cssFileName);
      }
    }
    catch (RuntimeException e)
    {
    }
    return themableCitationStyleSheetImportHtml;    
      
  }
  
  public String getThemableStyleSheetAsString(SessionScopeManager ssm, String cssFileName)
  {
    String themableCitationStyleSheetUrl = "";
    // Unlike the other getters, this returns null rather than "" when there is no theme or reading
    // fails.
    String cssFileString = null;
    try
    {
      Theme userTheme = getThemeHolder(ssm).getUserTheme();
      if (userTheme != null)
      {
        String cssFilePath = userTheme.getFullPath("STYLE");
        
        themableCitationStyleSheetUrl = cssFilePath + cssFileName;

	    // The joined string has to form a well-formed URL, or MalformedURLException is thrown. The
	    // whole stream is read into memory and decoded with the platform default charset.
	    URL netURL = new URL(themableCitationStyleSheetUrl);
	    InputStream inStream = netURL.openStream();
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	    
	    CommonUtils.copyAndCloseOutput(inStream, outStream);
	    cssFileString = outStream.toString();          
      }
    }
    catch (Exception e)
    {
        // Any exception, checked or not, is logged at WARN by its message only.
        ssm.getLog(this).log(Log.WARN, e.getMessage());
    }
    return cssFileString;    
  }
  
  public String getFooterXhtml(HttpServletRequest request)
  {
    // The request is not consulted: every caller gets the same footer loaded when the instance was
    // created.
    return _customFooterXhtml;
  }
  
  public String getImageDir(HttpServletRequest request)
  {
    return getImageDir(SessionScopeManager.getSessionScopeManager(request));
  }
  public String getImageDir(SessionScopeManager ssm)
  {
    // Returns "" after a runtime failure, but null when the holder found no theme.
    String imageDir = ""; 
    try
    {
      imageDir = getThemeHolder(ssm).getImageDirForCurrentUserTheme();
    }
    catch(RuntimeException e)
    {
    }
    return(imageDir);    
  }

  public String getImageURL(HttpServletRequest request, String imageLogicalName)
  {
    return getImageURL(SessionScopeManager.getSessionScopeManager(request), imageLogicalName);
  }
  public String getImageURL(SessionScopeManager ssm, String imageLogicalName)
  {
    // There are three outcomes. The result is the image's file, or the logical name itself with a
    // warning when the theme lacks that image, or "" when there is no theme or a runtime exception
    // occurs.
    String imageURL = ""; 
    try
    {
      Theme userTheme = getThemeHolder(ssm).getUserTheme();
      if(userTheme != null)
      {
        Image image = userTheme.getImage(imageLogicalName, false);
        if(image != null)        
        { 
          imageURL = image.getFile();
        }
        else
        {
          ssm.getLog(this).log(
            Log.WARN,
            ssm.getL10N().processFormat(
              "wrs.util.themes.image.notFound.fmt.txt",
              imageLogicalName));
          
          imageURL = imageLogicalName;
        }
      }
    }
    catch(RuntimeException e)
    {
    }
    return(imageURL);    
  }

  public String getImageFileNameAndSubFolders(
      HttpServletRequest request, String imageLogicalName)
  {
    return getImageFileNameAndSubFolders(
      SessionScopeManager.getSessionScopeManager(request), 
      imageLogicalName);
  }
  public String getImageFileNameAndSubFolders(
      SessionScopeManager ssm, String imageLogicalName)
  {
    // Uses the same fallbacks as getImageURL, but returns the image's file name, which may include
    // sub-folders.
    String imageFileNameAndSubFolder = ""; 
    try
    {
      Theme userTheme = getThemeHolder(ssm).getUserTheme();
      if(userTheme != null)
      {
        Image image = userTheme.getImage(imageLogicalName, false);
        if(image != null)        
        { 
          imageFileNameAndSubFolder = image.getFileName();
        }
        else
        {
          ssm.getLog(this).log(
            Log.WARN,
            ssm.getL10N().processFormat(
              "wrs.util.themes.image.notFound.fmt.txt",
              imageLogicalName));
          
          imageFileNameAndSubFolder = imageLogicalName;
        }
      }
    }
    catch(RuntimeException e)
    {
    }
    return(imageFileNameAndSubFolder);    
  }

  
  public String getImageFileName(
      HttpServletRequest request, String imageLogicalName)
  {
    return getImageFileName(
      SessionScopeManager.getSessionScopeManager(request), 
      imageLogicalName);
  }
  public String getImageFileName(
      SessionScopeManager ssm, String imageLogicalName)
  {
    String imageFileName = ""; 
    try
    {
      Theme userTheme = getThemeHolder(ssm).getUserTheme();
      if(userTheme != null)
      {
        Image image = userTheme.getImage(imageLogicalName, false);
        if(image != null)        
        { 
          String imageFileNameAndSubFolder = image.getFileName();
          // For "icons/logo.gif" the index is 5 and the result is "logo.gif". For "icons/" the
          // result is "", and a name without "/" is returned whole.
          int index = imageFileNameAndSubFolder.lastIndexOf("/");
          if (index == -1)
          {
            imageFileName = imageFileNameAndSubFolder;
          }
          else
          {
            if (index+1 <= imageFileNameAndSubFolder.length())
            {
              imageFileName = imageFileNameAndSubFolder.substring(index+1);                
            }
          }

        }
        else
        {
          ssm.getLog(this).log(
            Log.WARN,
            ssm.getL10N().processFormat(
              "wrs.util.themes.image.notFound.fmt.txt",
              imageLogicalName));
          
          imageFileName = imageLogicalName;
        }
      }
    }
    catch(RuntimeException e)
    {
    }
    return(imageFileName);    
  }
  
  private void initializeFooterXhtml()
  {
    // An empty or absent property means no footer.
    String pathUrlStr = PropertyHelper.getProperty(FOOTER_XHTML_PROP, "");
    if ( CommonUtils.isEmpty(pathUrlStr) )
    {
      _customFooterXhtml = "";
    }
    else
    {
      try
      {
        URL url = new URL( pathUrlStr );
        
        // Only the path portion returned by getFile is opened with FileInputStream, so the URL has
        // to point at a file on the local file system.
        InputStream in = new FileInputStream(url.getFile());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        CommonUtils.copyAndCloseOutput(in, baos);
        _customFooterXhtml = baos.toString();
      }
      catch(IOException e)
      {
    	  // Runs without a session, so the log and L10N are obtained without one; the warning
    	  // names both the path and the property.
    	  Log log = SessionScopeManager.getLogWOSession(this);
    	  L10N l10n = L10N.getL10N((Locale)null);
        String msg = l10n.processFormat("wrs.view.theme.customFooterFileMissing.fmt.txt",pathUrlStr , FOOTER_XHTML_PROP );
        log.log( Log.WARN, msg, e );
        _customFooterXhtml = "";
      }
    }
  }
  
  /**
   * This method returns the html string to be used by a client page to point to
   * the styles sheet for a themable application in order for that application
   * to take on the look/style for the current user theme.
   * 
   * @return String
   * 
   */
  private String getThemableCitationStyleSheetImportHtml(String themedCssFilePath, String cssFileName)
  {  
    StringBuilder builder = new StringBuilder(CSS_LINK_PART_1).append(themedCssFilePath).append(cssFileName).append(CSS_LINK_PART_END);
    return builder.toString();
  }

  /**
   * Gets (find or create) the ThemeHolder object corresponding to a Session
   * Scoped attribute in the ServletContext.
   * 
   * @return ThemeHolder
   */
  private ThemeHolder getThemeHolder(SessionScopeManager session)
  {
    // The holder lives in the session, so theme state carries across requests; the first call in a
    // session creates it.
    ThemeHolder holder = (ThemeHolder) session.getThemeHolder();
    if( holder == null )
    {
      holder = new ThemeHolder( session );
      session.setThemeHolder( holder );
    }    
    return holder;
  }
  private ThemeHolder getThemeHolder(ServletRequest request)
  {
    return getThemeHolder(SessionScopeManager.getSessionScopeManager(request));
  }
  
  /**
   * <code>addCachedThemeToRequest</code> checks to see if the user's theme
   * object is set and puts it in request scope under a known key
   * (sas.framework.themeobject) unless one is already there. 
   *
   * @param request a <code>ServletRequest</code> value
   * @return a <code>boolean</code> value whether the theme and browser type cache exist in the ThemeHolder
   */
  public boolean addCachedThemeToRequest(ServletRequest request)
  {
    // Reads only an existing holder and never creates one, so before a holder exists it sets
    // nothing and returns false.
    boolean rval = false;
    try
    {
      SessionScopeManager session = SessionScopeManager.getSessionScopeManager(request);
      if( session != null )
      {
        ThemeHolder holder = (ThemeHolder) session.getThemeHolder();
        if( holder != null )
        {
          // getUserTheme may run the full theme lookup here if the holder has no theme yet.
          Theme            userTheme      = holder.getUserTheme();
          Boolean rtlSupport    = holder.getRTLSupport();
          BrowserType      browserType    = holder.getBrowserType();
          if( userTheme != null && request.getAttribute("sas.framework.themeobject") == null )
          {
            request.setAttribute("sas.framework.themeobject", userTheme);
          }
          // The right-to-left attribute is set whenever it is absent, because getRTLSupport
          // returns FALSE rather than null.
          if( request.getAttribute("sas.framework.rtl") == null )
          {
            request.setAttribute("sas.framework.rtl", rtlSupport );
          }
          if( browserType != null && request.getAttribute("sas.framework.browsertype") == null )
          {
            request.setAttribute("sas.framework.browsertype", browserType );
          }
          // True only when both a theme and a browser type are held.
          rval = ( browserType != null && userTheme != null );
        }
      }
    }
    catch (RuntimeException e)
    {
    }
    return rval;
  }
  
  /**
   * <code>extractAndCacheThemeInfoFromRequest</code> gets the theme from 
   * request scope and stores it in the ThemeHolder in the user's session.
   *
   * @param request a <code>ServletRequest</code> value
   */
  public void extractAndCacheThemeInfoFromRequest(ServletRequest request)
  {
    // Unlike addCachedThemeToRequest, this creates the holder if needed. A null attribute leaves
    // the matching holder field unchanged. A value of the wrong type throws ClassCastException,
    // which skips the remaining copies but keeps those already made.
    ThemeHolder holder = getThemeHolder(request);
    try
    {
      Theme userTheme = (Theme)request.getAttribute("sas.framework.themeobject");
      if( userTheme != null )
      {
        holder.setUserTheme( userTheme );
      }
      Boolean rtlSupport = (Boolean)request.getAttribute("sas.framework.rtl");
      if( rtlSupport != null )
      {
        holder.setRTLSupport( rtlSupport );
      }
      BrowserType browserType = (BrowserType)request.getAttribute("sas.framework.browsertype");
      if( browserType != null )
      {
        holder.setBrowserType( browserType );
      }
    }
    catch (RuntimeException e)
    {
    }
  }}
