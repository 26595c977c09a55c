// Stand-in for the platform's servlet.tbeans.html (web component library): a drop-down list of colors with an automatic choice.
package com.ralnoro.servlet.tbeans.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ralnoro.servlet.tbeans.BaseActionTransformation;

public class ColorPicker extends BaseActionTransformation {
	private List _model = new ArrayList();
	private String _defaultColor;
	private String _automaticColor;
	private boolean _automaticVisible;
	private String _title;
	private String _onChange;
	private String _onClick;
	private String _launchImage;
	private String _launchImageDisabled;

	/** The colors offered (color values as written in styles). */
	public List getModel() { return _model; }
	public void setModel(List colors) { _model = colors == null ? new ArrayList() : colors; }
	public String getDefaultColor() { return _defaultColor; }
	public void setDefaultColor(String color) { _defaultColor = color; }
	/** The color used for the automatic choice, and whether it is the one chosen. */
	public void setAutomaticColor(String color, boolean selected) {
		_automaticColor = color;
		if (selected) _defaultColor = null;
	}
	public void setAutomaticVisible(boolean visible) { _automaticVisible = visible; }
	public void setTitle(String title) { _title = title; }
	public void setOnChange(String script) { _onChange = script; }
	public void setOnClick(String script) { _onClick = script; }
	public void setLaunchImage(String image) { _launchImage = image; }
	public void setLaunchImageDisabled(String image) { _launchImageDisabled = image; }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		out.print("<select" + idAttributes() + (getId() != null ? " name=\"" + escape(getId()) + "\"" : "") + getStyleInfo("COLORPICKER", "colorpicker").toAttributes()
				+ (_title != null ? " title=\"" + escape(_title) + "\"" : "") + (_onChange != null ? " onchange=\"" + escape(_onChange) + "\"" : "")
				+ (_onClick != null ? " onclick=\"" + escape(_onClick) + "\"" : "") + (isEnabled() ? "" : " disabled") + ">");
		if (_automaticVisible) out.print("<option value=\"\"" + (_defaultColor == null ? " selected" : "") + (_automaticColor != null ? " style=\"background-color:" + escape(_automaticColor) + "\"" : "") + ">auto</option>");
		for (Iterator it = _model.iterator(); it.hasNext();) {
			String c = String.valueOf(it.next());
			out.print("<option value=\"" + escape(c) + "\" style=\"background-color:" + escape(c) + "\"" + (c.equalsIgnoreCase(_defaultColor) ? " selected" : "") + ">" + escape(c) + "</option>");
		}
		out.print("</select>");
	}
}
