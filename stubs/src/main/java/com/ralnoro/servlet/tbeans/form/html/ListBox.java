// Stand-in for the platform's servlet.tbeans.form.html (web component library): the HTML list box.
package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.servlet.tbeans.form.BaseListBox;

public class ListBox extends BaseListBox {
	public ListBox() {
	}

	public ListBox(String id) { super(id); }
}
