// Stand-in for the platform's servlet.tbeans (web component library): a bean that shows a text.
package com.ralnoro.servlet.tbeans;

public class BaseLabel extends BaseActionTransformation {
	private String _text;
	private String _value;
	private String _nullTextString = "";
	private boolean _encodeText = true;
	private String _for;

	public BaseLabel() {
	}

	public BaseLabel(String text) {
		_text = text;
	}

	public String getText() { return _text; }
	public void setText(String text) { _text = text; }
	/** A value kept with the label (not shown). */
	public String getValue() { return _value; }
	public void setValue(String value) { _value = value; }
	/** The text shown when the text is null. */
	public String getNullTextString() { return _nullTextString; }
	public void setNullTextString(String s) { _nullTextString = s; }
	public boolean isEncodeText() { return _encodeText; }
	public void setEncodeText(boolean encode) { _encodeText = encode; }
	/** The id of the form element this label is for. */
	public String getFor() { return _for; }
	public void setFor(String id) { _for = id; }

	/** The text as it is written: HTML-escaped when asked. */
	public String doEncodeText(String text) { return _encodeText ? escape(text) : text; }
}
