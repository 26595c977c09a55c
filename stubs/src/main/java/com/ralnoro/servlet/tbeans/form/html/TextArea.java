// Stand-in for the platform's servlet.tbeans.form.html (web component library): the HTML text area.
package com.ralnoro.servlet.tbeans.form.html;

public class TextArea extends com.ralnoro.servlet.tbeans.form.BaseTextEntry {
	public TextArea() {
	}

	public TextArea(String id) {
		super(id);
	}

	public void write(java.io.PrintWriter out) throws java.io.IOException {
		if (!isVisible()) return;
		out.print("<textarea" + controlAttributes("TEXTAREA", "textarea") + ">" + escape(getText()) + "</textarea>");
	}
}
