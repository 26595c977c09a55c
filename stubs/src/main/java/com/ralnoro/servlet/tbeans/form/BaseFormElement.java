// Stand-in for the platform's servlet.tbeans.form (web component library): a form control (name, form, event handlers).
package com.ralnoro.servlet.tbeans.form;

import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.form.html.Form;

public class BaseFormElement extends BaseActionTransformation {
	private Form _formObject;
	private String _title;
	private String _accessKey;
	private String _onClick;
	private String _onChange;
	private String _onFocus;
	private String _onKeyPress;
	private String _onMouseOver;

	public BaseFormElement() {
	}

	public BaseFormElement(String id) { super(id); }

	public Form getFormObject() { return _formObject; }
	public void setFormObject(Form form) { _formObject = form; }
	public String getTitle() { return _title; }
	public void setTitle(String title) { _title = title; }
	public String getAccessKey() { return _accessKey; }
	public void setAccessKey(String key) { _accessKey = key; }
	public String getOnClick() { return _onClick; }
	public void setOnClick(String script) { _onClick = script; }
	public String getOnChange() { return _onChange; }
	public void setOnChange(String script) { _onChange = script; }
	public String getOnFocus() { return _onFocus; }
	public void setOnFocus(String script) { _onFocus = script; }
	public String getOnKeyPress() { return _onKeyPress; }
	public void setOnKeyPress(String script) { _onKeyPress = script; }
	public String getOnMouseOver() { return _onMouseOver; }
	public void setOnMouseOver(String script) { _onMouseOver = script; }

	/** The id, name, style, title, disabled and event attributes of the control's tag. */
	protected String controlAttributes(String area, String defaultClass) {
		StringBuilder sb = new StringBuilder(idAttributes());
		if (getName() != null) sb.append(" name=\"").append(escape(getName())).append('"');
		sb.append(getStyleInfo(area, defaultClass).toAttributes());
		attr(sb, "title", _title);
		attr(sb, "accesskey", _accessKey);
		attr(sb, "onclick", _onClick);
		attr(sb, "onchange", _onChange);
		attr(sb, "onfocus", _onFocus);
		attr(sb, "onkeypress", _onKeyPress);
		attr(sb, "onmouseover", _onMouseOver);
		if (!isEnabled()) sb.append(" disabled");
		return sb.toString();
	}

	protected static void attr(StringBuilder sb, String name, String value) {
		if (value != null) sb.append(' ').append(name).append("=\"").append(escape(value)).append('"');
	}
}
