// Stand-in for the platform's servlet.tbeans (web component library): a push button (label, image, script).
package com.ralnoro.servlet.tbeans;

import java.io.IOException;
import java.io.PrintWriter;

public class BaseButton extends BaseActionTransformation {
	private String _label;
	private String _image;
	private String _onClick;
	private String _accessKey;
	private String _title;
	private String _alternateText;
	private String _url;
	private int _tabIndex = -1;
	private boolean _focused;
	private int _imagePosition;
	private String _onBlur, _onFocus, _onKeyDown, _onKeyPress, _onKeyUp, _onMouseDown, _onMouseOut, _onMouseOver, _onMouseUp;

	public BaseButton() {
	}

	public BaseButton(String id) { super(id); }

	public String getLabel() { return _label; }
	public void setLabel(String label) { _label = label; }
	public String getImage() { return _image; }
	public void setImage(String image) { _image = image; }
	public String getOnClick() { return _onClick; }
	public void setOnClick(String script) { _onClick = script; }
	public String getAccessKey() { return _accessKey; }
	public void setAccessKey(String key) { _accessKey = key; }
	public String getTitle() { return _title; }
	public void setTitle(String title) { _title = title; }
	/** The link the button follows, or null. */
	public String getURL() { return _url; }
	public void setURL(String url) { _url = url; }
	public int getTabIndex() { return _tabIndex; }
	public void setTabIndex(int index) { _tabIndex = index; }
	/** Whether the button has the focus when the page is shown. */
	public boolean isFocused() { return _focused; }
	public void setFocus(boolean focus) { _focused = focus; }
	/** Where the image is, relative to the label (a position code). */
	public int getImagePosition() { return _imagePosition; }
	public void setImagePosition(int position) { _imagePosition = position; }
	public String getOnBlur() { return _onBlur; }
	public void setOnBlur(String script) { _onBlur = script; }
	public String getOnFocus() { return _onFocus; }
	public void setOnFocus(String script) { _onFocus = script; }
	public String getOnKeyDown() { return _onKeyDown; }
	public void setOnKeyDown(String script) { _onKeyDown = script; }
	public String getOnKeyPress() { return _onKeyPress; }
	public void setOnKeyPress(String script) { _onKeyPress = script; }
	public String getOnKeyUp() { return _onKeyUp; }
	public void setOnKeyUp(String script) { _onKeyUp = script; }
	public String getOnMouseDown() { return _onMouseDown; }
	public void setOnMouseDown(String script) { _onMouseDown = script; }
	public String getOnMouseOut() { return _onMouseOut; }
	public void setOnMouseOut(String script) { _onMouseOut = script; }
	public String getOnMouseOver() { return _onMouseOver; }
	public void setOnMouseOver(String script) { _onMouseOver = script; }
	public String getOnMouseUp() { return _onMouseUp; }
	public void setOnMouseUp(String script) { _onMouseUp = script; }
	public String getAlternateText() { return _alternateText; }
	public void setAlternateText(String text) { _alternateText = text; }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		StringBuilder sb = new StringBuilder("<button type=\"button\"").append(idAttributes());
		if (getName() != null) sb.append(" name=\"").append(escape(getName())).append('"');
		sb.append(getStyleInfo("BUTTON", "button").toAttributes());
		if (_title != null) sb.append(" title=\"").append(escape(_title)).append('"');
		if (_accessKey != null) sb.append(" accesskey=\"").append(escape(_accessKey)).append('"');
		String click = _onClick != null ? _onClick : _url != null ? "location.href='" + _url.replace("'", "\\'") + "'" : null;
		if (click != null) sb.append(" onclick=\"").append(escape(click)).append('"');
		if (_tabIndex >= 0) sb.append(" tabindex=\"").append(_tabIndex).append('"');
		if (_focused) sb.append(" autofocus");
		String[][] ev = { { "onblur", _onBlur }, { "onfocus", _onFocus }, { "onkeydown", _onKeyDown }, { "onkeypress", _onKeyPress }, { "onkeyup", _onKeyUp },
				{ "onmousedown", _onMouseDown }, { "onmouseout", _onMouseOut }, { "onmouseover", _onMouseOver }, { "onmouseup", _onMouseUp } };
		for (int i = 0; i < ev.length; i++) if (ev[i][1] != null) sb.append(' ').append(ev[i][0]).append("=\"").append(escape(ev[i][1])).append('"');
		if (!isEnabled()) sb.append(" disabled");
		sb.append('>');
		if (_image != null) sb.append("<img src=\"").append(escape(_image)).append("\" alt=\"").append(escape(_alternateText)).append("\"/>");
		if (_label != null) sb.append(escape(_label));
		out.print(sb.append("</button>"));
	}
}
