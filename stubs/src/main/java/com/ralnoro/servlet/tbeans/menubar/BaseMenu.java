// Stand-in for the platform's servlet.tbeans.menubar (web component library): a menu of a menu bar: a button with the items of its pop-up menu.
package com.ralnoro.servlet.tbeans.menubar;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.servlet.tbeans.BaseButton;

public class BaseMenu extends BaseButton {
	private final List _items = new ArrayList();

	public BaseMenu() {
	}

	public BaseMenu(String id) { super(id); }

	/** The menu's items (buttons, or separators as null). */
	public List getItems() { return _items; }
	public void add(BaseButton item) { _items.add(item); }
}
