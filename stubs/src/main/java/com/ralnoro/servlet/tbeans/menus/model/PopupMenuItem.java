// Stand-in for the platform's servlet.tbeans.menus.model (web component library): an item of a pop-up menu (text, image, script, sub-menu or separator).
package com.ralnoro.servlet.tbeans.menus.model;

import java.util.ArrayList;

public class PopupMenuItem {
	private String _handle;
	private String _text;
	private String _image;
	private String _disabledImage;
	private String _javascript;
	private boolean _disabled;
	private boolean _separator;
	private ArrayList _cascadingMenu;

	public String getHandle() { return _handle; }
	public void setHandle(String handle) { _handle = handle; }
	public String getText() { return _text; }
	public void setText(String text) { _text = text; }
	public String getImage() { return _image; }
	public void setImage(String image) { _image = image; }
	public String getDisabledImage() { return _disabledImage; }
	public void setDisabledImage(String image) { _disabledImage = image; }
	/** The script run when the item is chosen. */
	public String getJavascript() { return _javascript; }
	public void setJavascript(String script) { _javascript = script; }
	public boolean isDisabled() { return _disabled; }
	public void setDisabled(boolean disabled) { _disabled = disabled; }
	public boolean isSeparator() { return _separator; }
	public void setSeparator(boolean separator) { _separator = separator; }
	/** The items of the item's sub-menu, or null. */
	public ArrayList getCascadingMenu() { return _cascadingMenu; }
	public void setCascadingMenu(ArrayList items) { _cascadingMenu = items; }
}
