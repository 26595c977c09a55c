// Stand-in for the platform's servlet.tbeans.form.html (web component library): the HTML radio button.
package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.servlet.tbeans.form.BaseCheckBox;

public class Radio extends BaseCheckBox {
	public Radio() {
	}

	public Radio(String id) { super(id); }

	protected String getInputType() { return "radio"; }
}
