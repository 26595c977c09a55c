// Stand-in for the platform's servlet.tbeans.tableview.rpf.html (web component library): a rule action that styles a cell ("CLASSID", "STYLE" attributes).
package com.ralnoro.servlet.tbeans.tableview.rpf.html;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ralnoro.rpf.ActionInterface;

public class StyleAction implements ActionInterface {
	private final Map _attributes = new LinkedHashMap();

	public StyleAction() {
	}

	/** An action that sets the inline style. */
	public StyleAction(String inlineStyle) { if (inlineStyle != null) _attributes.put("STYLE", inlineStyle); }

	public void setActionAttribute(String name, String value) { _attributes.put(name, value); }
	public String getActionAttribute(String name) { return (String) _attributes.get(name); }
}
