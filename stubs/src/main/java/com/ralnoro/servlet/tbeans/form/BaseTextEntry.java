// Stand-in for the platform's servlet.tbeans.form (web component library): a text field.
package com.ralnoro.servlet.tbeans.form;

import java.io.IOException;
import java.io.PrintWriter;

public class BaseTextEntry extends BaseFormElement {
	private String _text;
	private int _size = 20;
	private int _maximumLength = -1;

	public BaseTextEntry() {
	}

	public BaseTextEntry(String id) { super(id); }

	public String getText() { return _text; }
	public void setText(String text) { _text = text; }
	public int getSize() { return _size; }
	public void setSize(int size) { _size = size; }
	public int getMaximumLength() { return _maximumLength; }
	public void setMaximumLength(int length) { _maximumLength = length; }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		out.print("<input type=\"text\"" + controlAttributes("TEXTENTRY", "textentry") + " value=\"" + escape(_text) + "\" size=\"" + _size + "\""
				+ (_maximumLength >= 0 ? " maxlength=\"" + _maximumLength + "\"" : "") + "/>");
	}
}
