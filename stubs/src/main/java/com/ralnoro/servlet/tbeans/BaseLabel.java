// Stand-in for the platform's servlet.tbeans (web component library): a bean that shows a text.
package com.ralnoro.servlet.tbeans;

public class BaseLabel extends BaseActionTransformation {
	private String _text;
	private String _value;
	private String _nullTextString = "";
	private boolean _encodeText = true;
	private String _for;
	private String _title;
	private String _url;
	private String _target;
	private boolean _encodedURL;

	public BaseLabel() {
	}

	public BaseLabel(String text) { _text = text; }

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

	public String getTitle() { return _title; }
	public void setTitle(String title) { _title = title; }
	/** The link of the text, or null. */
	public String getURL() { return _url; }
	public void setURL(String url) { _url = url; }
	public String getTarget() { return _target; }
	public void setTarget(String target) { _target = target; }
	/** Whether the URL is already encoded for the response (else it is passed through the response's encodeURL). */
	public boolean isEncodedURL() { return _encodedURL; }
	public void setEncodedURL(boolean encoded) { _encodedURL = encoded; }

	/** The text HTML-escaped. */
	public static String doEncodeText(String text) { return escape(text); }
}
