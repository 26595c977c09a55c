// Stand-in for the platform's servlet.tbeans (web component library): a push button (label, image, script).
package com.ralnoro.servlet.tbeans;

public class BaseButton extends BaseActionTransformation {
	private String _label;
	private String _image;
	private String _onClick;
	private String _accessKey;
	private String _title;
	private String _alternateText;

	public BaseButton() {
	}

	public BaseButton(String id) {
		super(id);
	}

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
	public String getAlternateText() { return _alternateText; }
	public void setAlternateText(String text) { _alternateText = text; }

	public void write(java.io.PrintWriter out) throws java.io.IOException {
		if (!isVisible()) return;
		StringBuilder sb = new StringBuilder("<button type=\"button\"").append(idAttributes());
		if (getName() != null) sb.append(" name=\"").append(escape(getName())).append('"');
		sb.append(getStyleInfo("BUTTON", "button").toAttributes());
		if (_title != null) sb.append(" title=\"").append(escape(_title)).append('"');
		if (_accessKey != null) sb.append(" accesskey=\"").append(escape(_accessKey)).append('"');
		if (_onClick != null) sb.append(" onclick=\"").append(escape(_onClick)).append('"');
		if (!isEnabled()) sb.append(" disabled");
		sb.append('>');
		if (_image != null) sb.append("<img src=\"").append(escape(_image)).append("\" alt=\"").append(escape(_alternateText)).append("\"/>");
		if (_label != null) sb.append(escape(_label));
		out.print(sb.append("</button>"));
	}
}
