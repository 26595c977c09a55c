// Stand-in for the platform's servlet.tbeans.form.html (web component library): the HTML check box.
package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.servlet.tbeans.form.BaseCheckBox;

public class CheckBox extends BaseCheckBox {
	public CheckBox() {
	}

	public CheckBox(String id) { super(id); }
}
