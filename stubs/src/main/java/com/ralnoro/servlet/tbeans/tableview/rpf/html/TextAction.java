// Stand-in for the platform's servlet.tbeans.tableview.rpf.html (web component library): a rule action that adds a text to a cell (left, right, or in place of the value).
package com.ralnoro.servlet.tbeans.tableview.rpf.html;

import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.tableview.rpf.ActionLocation;

public class TextAction implements ActionInterface {
	private String _text;
	private ActionLocation _location = ActionLocation.RIGHT;
	private StyleInfo _styleInfo;

	public String getText() { return _text; }
	public void setText(String text) { _text = text; }
	public void setText(String text, ActionLocation location) {
		_text = text;
		_location = location;
	}
	public ActionLocation getLocation() { return _location; }
	public StyleInfo getStyleInfo() { return _styleInfo; }
	public void setStyleInfo(StyleInfo styleInfo) { _styleInfo = styleInfo; }
}
