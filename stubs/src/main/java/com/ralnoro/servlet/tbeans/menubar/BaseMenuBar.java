// Stand-in for the platform's servlet.tbeans.menubar (web component library): a bar of menus and buttons, written in a row (or a column).
package com.ralnoro.servlet.tbeans.menubar;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseTransformation;

public class BaseMenuBar extends BaseTransformation {
	private final List _menus = new ArrayList();
	private boolean _horizontalOrientation = true;
	private int _menuType;

	/** The menus and buttons of the bar, in order. */
	public List getMenus() { return _menus; }
	public void add(BaseButton button) { _menus.add(button); }
	public void add(BaseMenu menu) { _menus.add(menu); }
	public boolean remove(BaseButton button) { return _menus.remove(button); }
	public int getMenuCount() { return _menus.size(); }
	/** The kind of bar (a plain menu bar, tabs, ...). */
	public int getMenuType() { return _menuType; }
	public void setMenuType(int type) { _menuType = type; }
	public boolean getHorizontalOrientation() { return _horizontalOrientation; }
	public void setHorizontalOrientation(boolean horizontal) { _horizontalOrientation = horizontal; }
	/** The text written between two menus; none is set here. */
	public String getSeparator() { return null; }
	/** The location of the image written between two menus; none is set here. */
	public String getSeparatorImage() { return null; }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		out.print("<div" + idAttributes() + getStyleInfo("MENUBAR", "menubar").toAttributes() + ">");
		for (Iterator it = _menus.iterator(); it.hasNext();) {
			BaseTransformation m = (BaseTransformation) it.next();
			if (!m.isVisible()) continue;
			out.print(_horizontalOrientation ? "<span>" : "<div>");
			m.write(out);
			out.print(_horizontalOrientation ? "</span>" : "</div>");
		}
		out.print("</div>");
	}
}
