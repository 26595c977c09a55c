// Stand-in for the platform's servlet.tbeans.form.html (web component library): the HTML drop-down list.
package com.ralnoro.servlet.tbeans.form.html;

public class ChoiceBox extends com.ralnoro.servlet.tbeans.form.BaseChoiceBox {
	public ChoiceBox() {
	}

	public ChoiceBox(String id) {
		super(id);
	}
}
