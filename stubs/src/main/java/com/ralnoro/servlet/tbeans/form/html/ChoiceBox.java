// Stand-in for the platform's servlet.tbeans.form.html (web component library): the HTML drop-down list.
package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;

public class ChoiceBox extends BaseChoiceBox {
	public ChoiceBox() {
	}

	public ChoiceBox(String id) { super(id); }
}
