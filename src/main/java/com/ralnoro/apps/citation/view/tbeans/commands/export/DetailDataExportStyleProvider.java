/*
 * Supplies the stylesheet for detail-data exports. The constructor captures the request's session
 * scope manager, and getStyle loads the themed wrs_exportDetailData.css text through ThemeManager.
 * getStyleWithTags wraps that text in a style element, and it returns null whenever getStyle does.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.export;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.themes.ThemeManager;

import javax.servlet.http.HttpServletRequest;

public class DetailDataExportStyleProvider implements StyleProviderInterface {

	private SessionScopeManager _sessionScopeMgr = null;
	
	public DetailDataExportStyleProvider( HttpServletRequest request ) {
		// May be null; getStyle checks for that and returns null instead of calling ThemeManager.
		_sessionScopeMgr = SessionScopeManager.getSessionScopeManager( request );
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.apps.citation.view.tbeans.commands.export.StyleProviderInterface#getStyle()
	 */
	public String getStyle() {
		String cssString = null;

		if (_sessionScopeMgr != null) {
			ThemeManager themeManager = ThemeManager.getThemeManager(_sessionScopeMgr);
			cssString = themeManager.getThemableStyleSheetAsString( _sessionScopeMgr, "wrs_exportDetailData.css" );
		}
		return cssString;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.apps.citation.view.tbeans.commands.export.StyleProviderInterface#getStyleWithTags()
	 */
	public String getStyleWithTags() {
		String cssString = null;
		String styleString = null;
		
		cssString = getStyle();
		if ( cssString != null ) {
			// For example, css text "td{}" becomes "<style>td{}</style>".
			styleString = "<style>" + cssString + "</style>";
		}
		return styleString;
	}
}
