// Stand-in for the platform's servlet.tbeans.form (web component library): a check box with its label text.
package com.ralnoro.servlet.tbeans.form;

import java.io.IOException;
import java.io.PrintWriter;

public class BaseCheckBox extends BaseFormElement {
	private boolean _selected;
	private String _text;
	private String _value = "on";

	public BaseCheckBox() {
	}

	public BaseCheckBox(String id) { super(id); }

	public boolean getSelected() { return _selected; }
	public boolean isSelected() { return _selected; }
	public void setSelected(boolean selected) { _selected = selected; }
	public String getText() { return _text; }
	public void setText(String text) { _text = text; }
	public String getValue() { return _value; }
	public void setValue(String value) { _value = value; }

	protected String getInputType() { return "checkbox"; }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		out.print("<input type=\"" + getInputType() + "\"" + controlAttributes("CHECKBOX", getInputType()) + " value=\"" + escape(_value) + "\"" + (_selected ? " checked" : "") + "/>");
		if (_text != null) out.print("<label" + (getId() != null ? " for=\"" + escape(getId()) + "\"" : "") + getStyleInfo("RADIO_LABEL", "label").toAttributes() + ">" + escape(_text) + "</label>");
	}
}
