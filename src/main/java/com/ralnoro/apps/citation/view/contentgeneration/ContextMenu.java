package com.ralnoro.apps.citation.view.contentgeneration;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;
import com.ralnoro.servlet.tbeans.menus.popupmenu.html.PopupMenu;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * The ContextMenu class provides support for PopupMenu and MenuButton java beans. It wraps a PopupMenu. Use it
 * programmatically to build MenuButton menus directly connected to mousedown or oncontextmenu events, or to build menus
 * dynamically (e.g., in the toolbar). This makes localization easier too. Usage: first, create a ContextMenu. Then, add
 * each menuitem/checkbox/radio/ etc one by one to it. Each item can be either a javascript string, or a cascade menu.
 */
public class ContextMenu {

	/**
	 * Theme image names are resolved once in the constructor. All four unchecked states use the
	 * same "wrs_gutter" image, so enabled and disabled look different only when checked.
	 */
	String _checkboxCheckedImageName = null;

	String _checkboxUncheckedImageName = null;

	String _checkboxCheckedDisabledImageName = null;

	String _checkboxUncheckedDisabledImageName = null;

	String _radioCheckedImageName = null;

	String _radioUncheckedImageName = null;

	String _radioCheckedDisabledImageName = null;

	String _radioUncheckedDisabledImageName = null;

	L10N _resourceBundle = null;

	String _menuName = null;

	String _targetId = null;

	PopupMenu _popupMenu = null;

	/**
	 * The top-level item list. It is handed to the popup as its model in createPopupMenu, and
	 * every non-cascade add method appends here.
	 */
	ArrayList _menuItems = null;

	/**
	 * This creates a context menu, but in a JSP file, you do not really need to attach it, since it will already be
	 * attached to the oncontextmenu event via tag attributes.
	 * 
	 * @param pageContext
	 * @param menuName
	 * @param targetId
	 */
	public ContextMenu(PageContext pageContext, String menuName, String targetId) {
		this((HttpServletRequest) pageContext.getRequest(),
				(HttpServletResponse) pageContext.getResponse(), menuName,
				targetId);
	}

	/**
	 * This creates a context menu, but in a JSP file, you do not really need to attach it, since it will already be
	 * attached to the oncontextmenu event via tag attributes.
	 * 
	 * @param request
	 * @param response
	 * @param menuName
	 * @param targetId
	 *            If targetId is non-null, this context menu will attach itself to the oncontextmenu event of the
	 *            target html id.
	 */
	public ContextMenu(HttpServletRequest request,
			HttpServletResponse response, String menuName, String targetId) {
		// The request must carry a session scope manager. It supplies the localization bundle and
		// the theme used for image lookups.
		SessionScopeManager smgr = SessionScopeManager
				.getSessionScopeManager(request);
		_resourceBundle = smgr.getL10N();

		_menuName = menuName;
		_targetId = targetId;
		// Must be created before createPopupMenu, which passes this list to setModel.
		_menuItems = new ArrayList();
		_checkboxCheckedImageName = ThemeUtils.getImageFileNameAndSubFolders(
				smgr, "wrs_Check_Box_Checked");//$NON-NLS-1$
		_checkboxUncheckedImageName = ThemeUtils.getImageFileNameAndSubFolders(
				smgr, "wrs_gutter");//$NON-NLS-1$
		_checkboxCheckedDisabledImageName = ThemeUtils
				.getImageFileNameAndSubFolders(smgr,
						"wrs_Check_Box_Checked_Gray");//$NON-NLS-1$
		_checkboxUncheckedDisabledImageName = ThemeUtils
				.getImageFileNameAndSubFolders(smgr, "wrs_gutter");//$NON-NLS-1$
		_radioCheckedImageName = ThemeUtils.getImageFileNameAndSubFolders(smgr,
				"wrs_Bullet_Black");//$NON-NLS-1$
		_radioUncheckedImageName = ThemeUtils.getImageFileNameAndSubFolders(
				smgr, "wrs_gutter");//$NON-NLS-1$
		_radioCheckedDisabledImageName = ThemeUtils
				.getImageFileNameAndSubFolders(smgr,
						"wrs_Bullet_Black_Disabled");//$NON-NLS-1$
		_radioUncheckedDisabledImageName = ThemeUtils
				.getImageFileNameAndSubFolders(smgr, "wrs_gutter");//$NON-NLS-1$

		// Runs last, so the menu name, target id and item list are already set.
		createPopupMenu(request, response);
	}

	/**
	 * Create the menu object.
	 * 
	 * @param request
	 * @param response
	 */
	void createPopupMenu(HttpServletRequest request,
			HttpServletResponse response) {
		_popupMenu = new PopupMenu(_menuName);
		_popupMenu.setModel(_menuItems);
		_popupMenu.setRequest(request);
		_popupMenu.setResponse(response);
		// A null target leaves the menu unattached. MainMenu relies on this and attaches to its
		// button's onclick instead.
		if (_targetId != null) // Attach to explicitly specified event source menu items.
		{
			_popupMenu.attachTo(_targetId, null, "oncontextmenu"); //$NON-NLS-1$
		}

	}

	/**
	 * Fetch the localized text for item key.
	 * 
	 * @param itemTextKey
	 * @return
	 */
	String textFor(String itemTextKey) {
		return _resourceBundle.getString(itemTextKey);
	}

	/**
	 * Attach this menu to a new javascript event. (You can attach it to multiple events, if you want.) If positionRelative
	 * is non-null, this will position the menu relative to the specified html id, and auto flip, etc.
	 * 
	 * @param targetId
	 * @param eventName
	 * @param relativeToId
	 */
	public void attachTo(String targetId, String eventName, String relativeToId) {
		// Only the most recent target id is remembered here. Each call passes a new attachment to
		// the popup.
		_targetId = targetId;
		_popupMenu.attachTo(_targetId, null, eventName);
		if (null != relativeToId) {
			_popupMenu.setPositionRelativeTo(relativeToId);
		}
	}

	/** access the underlying PopupMenu */
	public PopupMenu getPopupMenu() {
		return _popupMenu;
	}

	/**
	 * Add a popup menu item that runs a function when activated. Returns the new MenuItem() so you can further configure
	 * it.
	 */
	public PopupMenuItem addJavascriptMenuItem(String itemTextKey,
			String itemJs, boolean itemDisabled) {
		return addRawJavascriptMenuItem(textFor(itemTextKey), itemJs,
				itemDisabled);
	}

	public PopupMenuItem addJavascriptMenuItem(String itemImage,
			String itemImageDisabled, String itemTextKey, String itemJs,
			boolean itemDisabled) {
		return addRawJavascriptMenuItem(itemImage, itemImageDisabled,
				textFor(itemTextKey), itemJs, itemDisabled);
	}

	/**
	 * Add a popup menu item that runs a function when activated. Returns the new MenuItem() so you can further configure
	 * it.
	 */
	public PopupMenuItem addRawJavascriptMenuItem(String itemText,
			String itemJs, boolean itemDisabled) {
		return addRawJavascriptMenuItem((String) null, (String) null, itemText,
				itemJs, itemDisabled);
	}

	public PopupMenuItem addRawJavascriptMenuItem(String itemImage,
			String itemImageDisabled, String itemText, String itemJs,
			boolean itemDisabled) {
		PopupMenuItem menuItem = new PopupMenuItem();
		// A null image or disabled image leaves the item's own default untouched.
		if (null != itemImage) {
			menuItem.setImage(itemImage);
		}
		if (null != itemImageDisabled) {
			menuItem.setDisabledImage(itemImageDisabled);
		}
		menuItem.setText(itemText);
		menuItem.setJavascript(itemJs);
		menuItem.setDisabled(itemDisabled);

		_menuItems.add(menuItem);
		return menuItem;
	}

	/**
	 * Add a popup menu item that runs a function when activated. Returns the new MenuItem() so you can further configure
	 * it.
	 */
	public PopupMenuItem addJavascriptCheckboxItem(String handle,
			boolean itemChecked, String itemTextKey, String itemJs,
			boolean itemDisabled) {
		return addRawJavascriptCheckboxItem(handle, itemChecked,
				textFor(itemTextKey), itemJs, itemDisabled);
	}

	public PopupMenuItem addRawJavascriptCheckboxItem(String handle,
			boolean itemChecked, String itemText, String itemJs,
			boolean itemDisabled) {
		// Disabled overrides enabled. For example, checked and disabled picks the checked-disabled
		// image. No separate disabled image is passed, so this choice alone sets the disabled
		// look.
		String imageUrl = itemChecked ? _checkboxCheckedImageName
				: _checkboxUncheckedImageName;
		if (itemDisabled) {
			imageUrl = itemChecked ? _checkboxCheckedDisabledImageName
					: _checkboxUncheckedDisabledImageName;
		}

		PopupMenuItem popupMenuItem = addRawJavascriptMenuItem(imageUrl,
				(String) null, itemText, itemJs, itemDisabled);
		popupMenuItem.setHandle(handle); // The html handle for easy, public access.

		return popupMenuItem;
	}

	/**
	 * Add a popup menu item that runs a function when activated. Returns the new MenuItem() so you can further configure
	 * it.
	 */
	public PopupMenuItem addJavascriptRadioItem(String handle,
			boolean itemChecked, String itemTextKey, String itemJs,
			boolean itemDisabled) {
		return addRawJavascriptRadioItem(handle, itemChecked,
				textFor(itemTextKey), itemJs, itemDisabled);
	}

	public PopupMenuItem addRawJavascriptRadioItem(String handle,
			boolean itemChecked, String itemText, String itemJs,
			boolean itemDisabled) {
		String imageUrl = itemChecked ? _radioCheckedImageName
				: _radioUncheckedImageName;
		if (itemDisabled) {
			imageUrl = itemChecked ? _radioCheckedDisabledImageName
					: _radioUncheckedDisabledImageName;
		}

		PopupMenuItem popupMenuItem = addRawJavascriptMenuItem(imageUrl,
				(String) null, itemText, itemJs, itemDisabled);
		popupMenuItem.setHandle(handle); // The html handle for easy, public access.

		return popupMenuItem;
	}

	/**
	 * Add a cascading parent of this menu. Sets a new empty arraylist of menuitems as the cascading menu of the given
	 * item and returns it, so the cascading items can be added to it.
	 */
	public ArrayList addCascade(PopupMenuItem parentMenuItem) {
		// Replaces any cascade already set on the parent. Items must be added to the returned
		// list, not through the top-level add methods.
		ArrayList cascadeMenuItems = new ArrayList();
		parentMenuItem.setCascadingMenu(cascadeMenuItems);
		return cascadeMenuItems;
	}

	/**
	 * Add a cascade menu item that runs a function when activated. Use addCascade to add items to a cascade.
	 */
	public PopupMenuItem addJavascriptCascadeItem(ArrayList cascadeMenuItems,
			String itemTextKey, String itemJs, boolean itemDisabled) {
		return addRawJavascriptCascadeItem(cascadeMenuItems,
				textFor(itemTextKey), itemJs, itemDisabled);
	}

	/**
	 * Add a cascade menu item that runs a function when activated. Use addCascade to add items to a cascade.
	 */
	public PopupMenuItem addJavascriptCascadeItem(ArrayList cascadeMenuItems,
			String itemImage, String itemTextKey, String itemJs,
			boolean itemDisabled) {
		return addRawJavascriptCascadeItem(cascadeMenuItems, itemImage,
				textFor(itemTextKey), itemJs, itemDisabled);
	}

	/**
	 * Add a cascade menu item that runs a function when activated. Use addCascade to add items to a cascade.
	 */
	public PopupMenuItem addRawJavascriptCascadeItem(
			ArrayList cascadeMenuItems, String itemText, String itemJs,
			boolean itemDisabled) {
		return addRawJavascriptCascadeItem(cascadeMenuItems, null, itemText,
				itemJs, itemDisabled);
	}

	/**
	 * Add a cascade menu item that runs a function when activated. Use addCascade to add items to a cascade.
	 */
	public PopupMenuItem addRawJavascriptCascadeItem(
			ArrayList cascadeMenuItems, String itemImage, String itemText,
			String itemJs, boolean itemDisabled) {
		// Cascade items take no disabled image, unlike addRawJavascriptMenuItem. cascadeMenuItems
		// must be non-null.
		PopupMenuItem menuItem = new PopupMenuItem();
		if (null != itemImage) {
			menuItem.setImage(itemImage);
		}
		menuItem.setText(itemText);
		menuItem.setJavascript(itemJs);
		menuItem.setDisabled(itemDisabled);

		cascadeMenuItems.add(menuItem);
		return menuItem;
	}

	/**
	 * Add a cascade popup menu item that runs a function when activated. Returns the new MenuItem() so you can further
	 * configure it..
	 */
	public PopupMenuItem addJavascriptCascadeCheckboxItem(String handle,
			ArrayList cascadeMenuItems, boolean itemChecked,
			String itemTextKey, String itemJs, boolean itemDisabled) {
		return addRawJavascriptCascadeCheckboxItem(handle, cascadeMenuItems,
				itemChecked, textFor(itemTextKey), itemJs, itemDisabled);
	}

	public PopupMenuItem addRawJavascriptCascadeCheckboxItem(String handle,
			ArrayList cascadeMenuItems, boolean itemChecked, String itemText,
			String itemJs, boolean itemDisabled) {
		// Same image rule as addRawJavascriptCheckboxItem, applied to a cascade list.
		String imageUrl = itemChecked ? _checkboxCheckedImageName
				: _checkboxUncheckedImageName;
		if (itemDisabled) {
			imageUrl = itemChecked ? _checkboxCheckedDisabledImageName
					: _checkboxUncheckedDisabledImageName;
		}

		PopupMenuItem popupMenuItem = addRawJavascriptCascadeItem(
				cascadeMenuItems, imageUrl, itemText, itemJs, itemDisabled);

		popupMenuItem.setHandle(handle); // The html handle for easy, public access.

		return popupMenuItem;
	}

	/**
	 * Add a cascade popup menu item that runs a function when activated. Returns the new MenuItem() so you can further
	 * configure it..
	 */
	public PopupMenuItem addJavascriptCascadeRadioItem(String handle,
			ArrayList cascadeMenuItems, boolean itemChecked, String itemTextKey,
			String itemJs, boolean itemDisabled) {
		return addRawJavascriptCascadeRadioItem(handle, cascadeMenuItems,
				itemChecked, textFor(itemTextKey), itemJs, itemDisabled);
	}

	public PopupMenuItem addRawJavascriptCascadeRadioItem(String handle,
			ArrayList cascadeMenuItems, boolean itemChecked, String itemText,
			String itemJs, boolean itemDisabled) {
		// Same image rule as addRawJavascriptRadioItem, applied to a cascade list.
		String imageUrl = itemChecked ? _radioCheckedImageName
				: _radioUncheckedImageName;
		if (itemDisabled) {
			imageUrl = itemChecked ? _radioCheckedDisabledImageName
					: _radioUncheckedDisabledImageName;
		}

		PopupMenuItem popupMenuItem = addRawJavascriptCascadeItem(
				cascadeMenuItems, imageUrl, itemText, itemJs, itemDisabled);

		popupMenuItem.setHandle(handle); // The html handle for easy, public access.

		return popupMenuItem;
	}

	/**
	 * Add a cascade menu separator.
	 */
	public void addCascadeSeparatorMenuItem(ArrayList cascadeMenuItems) {
		PopupMenuItem menuItemSeparator = new PopupMenuItem();
		menuItemSeparator.setSeparator(true);

		cascadeMenuItems.add(menuItemSeparator);
	}

	/**
	 * Add a menu separator.
	 */
	public void addSeparatorMenuItem() {
		PopupMenuItem menuItemSeparator = new PopupMenuItem();
		menuItemSeparator.setSeparator(true);

		_menuItems.add(menuItemSeparator);
	}

	/**
	 * Generate the javascript that sets up the checkbox and radio image names used by the popup menu.
	 */
	private String generateJavascript() {
		// The CDATA markers keep the script well-formed if the page is parsed as XHTML. The script
		// requires g_wrs_props to already exist on the page.
		StringBuilder sb = new StringBuilder();
		sb.append("\n<script type=\"text/javascript\"> /*<![CDATA[*/"); //$NON-NLS-1$

		// Set up the basic image names for checkboxes and radio buttons, unless already defined.
		sb
				.append("\nif(undefined==g_wrs_props.checkboxImageNames) {"); //$NON-NLS-1$
		sb.append("\n  g_wrs_props.checkboxImageNames = {};"); //$NON-NLS-1$
		sb.append("\n  g_wrs_props.checkboxImageNames.checked='").append(_checkboxCheckedImageName).append("';"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n  g_wrs_props.checkboxImageNames.unchecked='").append(_checkboxUncheckedImageName).append("';"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n  g_wrs_props.checkboxImageNames.checkedDisabled='").append( //$NON-NLS-1$
		        _checkboxCheckedDisabledImageName).append("';"); //$NON-NLS-1$
		sb.append("\n  g_wrs_props.checkboxImageNames.uncheckedDisabled='").append( //$NON-NLS-1$
		        _checkboxUncheckedDisabledImageName).append("';"); //$NON-NLS-1$
		sb.append("\n}"); //$NON-NLS-1$

		// The same first-one-wins guard applies to the radio image names.
		sb.append("\nif(undefined==g_wrs_props.radioImageNames) {"); //$NON-NLS-1$
		sb.append("\n  g_wrs_props.radioImageNames = {};"); //$NON-NLS-1$
		sb.append("\n  g_wrs_props.radioImageNames.checked='").append(_radioCheckedImageName).append("';"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n  g_wrs_props.radioImageNames.unchecked='").append(_radioUncheckedImageName).append("';"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n  g_wrs_props.radioImageNames.checkedDisabled='").append( //$NON-NLS-1$
		        _radioCheckedDisabledImageName).append("';"); //$NON-NLS-1$
		sb.append("\n  g_wrs_props.radioImageNames.uncheckedDisabled='").append( //$NON-NLS-1$
		        _radioUncheckedDisabledImageName).append("';"); //$NON-NLS-1$
		sb.append("\n}"); //$NON-NLS-1$

		sb.append("\n/*]]>*/ </script>\n");//$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * Writes the aggregate html (including javascript) to a writer.
	 */
	public void write(Writer out) throws IOException {
		// The script is written before the popup markup; toString produces the same order.
		String js = generateJavascript();
		out.write(js);

		_popupMenu.write(out);
	}

	/**
	 * Returns the aggregate html of what was created for inclusion in tbeans html.
	 */
	public String toString() {
		// The script is rebuilt on every call. If it appears twice on a page, the undefined guards
		// make the second block change nothing.
		return new StringBuffer().append(generateJavascript()).append(
				_popupMenu.toString()).toString();
	}
}
