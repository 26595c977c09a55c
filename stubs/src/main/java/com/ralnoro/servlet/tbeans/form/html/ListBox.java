// Stand-in for the platform's servlet.tbeans.form.html (web component library): the HTML list box.
package com.ralnoro.servlet.tbeans.form.html;

public class ListBox extends com.ralnoro.servlet.tbeans.form.BaseListBox {
	public ListBox() {
	}

	public ListBox(String id) {
		super(id);
	}
}
