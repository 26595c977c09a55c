// Stand-in for the platform's servlet.tbeans.form.html (web component library): the HTML text field.
package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.servlet.tbeans.form.BaseTextEntry;

public class TextEntry extends BaseTextEntry {
	public TextEntry() {
	}

	public TextEntry(String id) { super(id); }
}
