// Stand-in for the platform's servlet.tbeans.form.html (web component library): the HTML text area.
package com.ralnoro.servlet.tbeans.form.html;

import java.io.IOException;
import java.io.PrintWriter;

import com.ralnoro.servlet.tbeans.form.BaseTextEntry;

public class TextArea extends BaseTextEntry {
	public TextArea() {
	}

	public TextArea(String id) { super(id); }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		out.print("<textarea" + controlAttributes("TEXTAREA", "textarea") + ">" + escape(getText()) + "</textarea>");
	}
}
