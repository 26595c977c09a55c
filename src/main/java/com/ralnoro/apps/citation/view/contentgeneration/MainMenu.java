package com.ralnoro.apps.citation.view.contentgeneration;

import com.ralnoro.apps.citation.view.tbeans.html.MenuButton;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * The MainMenu class provides support for PopupMenu and MenuButton java beans. Use it in the toolbar or to create custom
 * menus. MenuButton creates plain and dropdown menu buttons; the popup menu is attached to the onclick event of the
 * button.
 */
public class MainMenu extends ContextMenu {

	/**
	 * The popup is named menuName plus this suffix, for example "file" becomes "file_popup", so
	 * its name differs from the button's.
	 */
	public static final String POPUP_SUFFIX = "_popup"; //$NON-NLS-1$

	public static final String DEFAULT_IMAGE_ROOT_NAME = "down_arrow"; //$NON-NLS-1$

	MenuButton _menuButton = null;

	/**
	 * Defaults to an empty string, so the getter returns "" rather than null until it is set.
	 */
	String _mruJavascript = ""; //$NON-NLS-1$

	public MainMenu(HttpServletRequest request, HttpServletResponse response,
			String kind, String menuName, String menuTextKey,
			String menuTooltipKey) {
		// A null target stops the superclass from attaching the menu to oncontextmenu. The
		// button's onclick is attached below instead.
		super(request, response, menuName + POPUP_SUFFIX, null);
		// kind must be exactly "Plain" or "Dropdown", case-sensitive. Any other value, including
		// null, throws, so _menuButton is always set after construction.
		if ("Plain".equals(kind)) //$NON-NLS-1$
		{
			createPlainMenuButton(request, menuName, menuTextKey,
					menuTooltipKey, false);
		} else if ("Dropdown".equals(kind)) //$NON-NLS-1$
		{
			createDropdownMenuButton(request, menuName, menuTextKey,
					menuTooltipKey, null, false);
		} else {
			throw new IllegalArgumentException("Unknown value for kind."); //$NON-NLS-1$
		}
	}

	public MainMenu(PageContext pageContext, String kind, String menuName,
			String menuTextKey, String menuTooltipKey) {
		this((HttpServletRequest) pageContext.getRequest(),
				(HttpServletResponse) pageContext.getResponse(), kind,
				menuName, menuTextKey, menuTooltipKey);
	}

	/**
	 * Create a plain menu button and attach this popup menu to its onclick event, positioned relative to the button.
	 * 
	 * @param request
	 * @param buttonName
	 * @param buttonTextKey
	 * @param buttonTooltipKey
	 * @param buttonDisabled
	 * @return the created menu button
	 */
	MenuButton createPlainMenuButton(HttpServletRequest request,
			String buttonName, String buttonTextKey, String buttonTooltipKey,
			boolean buttonDisabled) {
		_menuButton = MenuButton.createPlainMenuButton(request, buttonName,
				buttonTextKey, buttonTooltipKey, buttonDisabled);
		// Opens on the button's onclick and positions the popup relative to the button itself.
		attachTo(_menuButton.getName(), "onclick", _menuButton.getName()); //$NON-NLS-1$
		return _menuButton;
	}

	MenuButton createDropdownMenuButton(HttpServletRequest request,
			String buttonName, String buttonTextKey, String buttonTooltipKey,
			String imageRootName, boolean buttonDisabled) {
		_menuButton = MenuButton.createDropdownMenuButton(request, buttonName,
				buttonTextKey, buttonTooltipKey, buttonDisabled);
		attachTo(_menuButton.getName(), "onclick", _menuButton.getName()); //$NON-NLS-1$
		return _menuButton;
	}

	/**
	 * Returns the menu button whose onclick event opens this popup menu.
	 * 
	 * @return
	 */
	public MenuButton getMenuButton() {
		return _menuButton;
	}

	/**
	 * The button markup comes first, then the image script and the popup, matching toString.
	 */
	public void write(Writer out) throws IOException {
		_menuButton.write(out);
		super.write(out);
	}

	/**
	 * Returns the aggregate html of what was created for inclusion in tbeans html.
	 */
	public String toString() {
		return new StringBuffer().append(_menuButton.toString()).append(
				super.toString()).toString();
	}

	/**
	 * Returns the javascript for the most recently used report.
	 */
	public String getMostRecentlyUsedReportJavascript() {
		return _mruJavascript;
	}

	/**
	 * Sets the javascript for the most recently used report.
	 * 
	 * @param mruJavascript
	 */
	public void setMostRecentlyUsedReportJavascript(String mruJavascript) {
		_mruJavascript = mruJavascript;
	}

}
