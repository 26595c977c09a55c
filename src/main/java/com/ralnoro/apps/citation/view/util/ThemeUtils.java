/*
 * Static shortcuts for theme data: application properties supply the style URL and the logon
 * title, and everything else is delegated to the ThemeManager found for a request or a session
 * scope manager. Most lookups come in pairs, one taking an HTTP request and one taking a
 * SessionScopeManager. The request forms of the image directory methods resolve the session scope
 * manager first and then call their counterparts.
 */
package com.ralnoro.apps.citation.view.util;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.themes.ThemeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public final class ThemeUtils {

	/**
	 * Gets the application style URL.
	 * @return The application style URL.
	 */
	public static String getApplicationStyleURL()
	{
		// Falls back to an empty string when the property is not set.
		return PropertyHelper.getProperty("webreportstudio.applicationstyle.url", "");
	}

	/*
	* Gets the logon title text.
	* @param pageContext The page context
	* @return The logon title text.
	*/
	public static String getLogonTitleText(PageContext pageContext)
	{
		// The configured property wins; otherwise the localized logon title label from the page
		// context is used. The label is looked up even when the property is set, because it is
		// evaluated as an argument.
		return PropertyHelper.getProperty("webreportstudio.logon.title.text", PagePropertyBean.getLabel(pageContext, "logon.title.txt"));
	}

	public static String getDefaultThemeName(ServletRequest request)
	{
		return ThemeManager.getThemeManager(request).getDefaultThemeName();
	}

	public static String getCitationThemableStyleSheetImportHtml(HttpServletRequest request, String cssFileName)
	{
		ThemeManager tm = ThemeManager.getThemeManager(request);
		return tm.getThemableStyleSheetImportHtml(request, cssFileName);
	}

	public static String getFooterXhtml(HttpServletRequest request)
    {
		return ThemeManager.getThemeManager(request).getFooterXhtml(request);
    }

	/*
	 * ************************************************************
	 *
	 * Methods for managing user specific image related paths
	 *
	 * ************************************************************
	 */

	public static String getImageDir(HttpServletRequest request)
	{
		// Resolves the session's scope manager so that both overloads share one code path.
		SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
		return ThemeUtils.getImageDir(ssm);
	}

	public static String getImageDir(SessionScopeManager ssm)
	{
		return ThemeManager.getThemeManager(ssm).getImageDir(ssm);
	}

	public static String getTableImageDir(HttpServletRequest request)
	{
		SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
		return ThemeUtils.getTableImageDir(ssm);
	}

	public static String getTableImageDir(SessionScopeManager ssm)
	{
		// Appends table/ with no separator of its own, so the image directory must end in a slash:
		// img/ gives img/table/.
		return (new StringBuffer()).append( ThemeManager.getThemeManager(ssm).getImageDir(ssm) ).append("table/").toString();
	}


	public static String getImageSourceURL(HttpServletRequest request, String logicalImageName)
	{
		return ThemeManager.getThemeManager(request).getImageURL(request, logicalImageName);
	}

	public static String getImageSourceURL(SessionScopeManager ssm, String logicalImageName)
	{
		return ThemeManager.getThemeManager(ssm).getImageURL(ssm, logicalImageName);
	}

	public static String getImageFileNameAndSubFolders(HttpServletRequest request, String logicalImageName)
	{
		return ThemeManager.getThemeManager(request).getImageFileNameAndSubFolders(request, logicalImageName);
	}

	/**
	 * The repository helper calls this form to fill its map of node-type icons.
	 */
	public static String getImageFileNameAndSubFolders(SessionScopeManager ssm, String logicalImageName)
	{
		return ThemeManager.getThemeManager(ssm).getImageFileNameAndSubFolders(ssm, logicalImageName);
	}

	public static String getImageFileName(HttpServletRequest request, String logicalImageName)
	{
		return ThemeManager.getThemeManager(request).getImageFileName(request, logicalImageName);
	}

	public static String getImageFileName(SessionScopeManager ssm, String logicalImageName)
	{
		return ThemeManager.getThemeManager(ssm).getImageFileName(ssm, logicalImageName);
	}

}
