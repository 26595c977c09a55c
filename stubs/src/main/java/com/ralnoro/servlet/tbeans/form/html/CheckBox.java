// Stand-in for the platform's servlet.tbeans.form.html (web component library): the HTML check box.
package com.ralnoro.servlet.tbeans.form.html;

public class CheckBox extends com.ralnoro.servlet.tbeans.form.BaseCheckBox {
	public CheckBox() {
	}

	public CheckBox(String id) {
		super(id);
	}
}
