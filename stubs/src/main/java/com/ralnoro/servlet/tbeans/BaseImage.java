// Stand-in for the platform's servlet.tbeans (web component library): an image (file in a folder, link, alternate text), optionally a form's image button.
package com.ralnoro.servlet.tbeans;

import java.io.IOException;
import java.io.PrintWriter;

public class BaseImage extends BaseActionTransformation {
	private String _imageLocation = "";
	private String _imageName;
	private String _alternateText;
	private String _title;
	private String _url;
	private String _target;
	private String _onClick;
	private boolean _useAsFormElement;
	private int _widthPercentage = -1;
	private int _heightPercentage = -1;

	public BaseImage() {
	}

	public BaseImage(String id) { super(id); }

	/** The folder of the image (a URL prefix). */
	public String getImageLocation() { return _imageLocation; }
	public void setImageLocation(String location) { _imageLocation = location == null ? "" : location; }
	public String getImageName() { return _imageName; }
	public void setImageName(String name) { _imageName = name; }
	/** Sets the image by its full URL. */
	public void setImage(String url) {
		_imageLocation = "";
		_imageName = url;
	}
	public String getAlternateText() { return _alternateText; }
	public void setAlternateText(String text) { _alternateText = text; }
	public String getTitle() { return _title; }
	public void setTitle(String title) { _title = title; }
	/** The link the image leads to, or null. */
	public String getURL() { return _url; }
	public void setURL(String url) { _url = url; }
	public String getTarget() { return _target; }
	public void setTarget(String target) { _target = target; }
	public String getOnClick() { return _onClick; }
	public void setOnClick(String script) { _onClick = script; }
	/** Whether the image is written as a form's image button. */
	public boolean isUseAsFormElement() { return _useAsFormElement; }
	public void setUseAsFormElement(boolean use) { _useAsFormElement = use; }
	public void setWidthPercentage(int percentage) { _widthPercentage = percentage; }
	public void setHeightPercentage(int percentage) { _heightPercentage = percentage; }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible() || _imageName == null) return;
		StringBuilder sb = new StringBuilder(_useAsFormElement ? "<input type=\"image\"" : "<img").append(idAttributes());
		if (_useAsFormElement && getName() != null) sb.append(" name=\"").append(escape(getName())).append('"');
		sb.append(" src=\"").append(escape(_imageLocation + _imageName)).append("\" alt=\"").append(escape(_alternateText)).append('"');
		sb.append(getStyleInfo("IMAGE", null).toAttributes());
		if (_title != null) sb.append(" title=\"").append(escape(_title)).append('"');
		if (_onClick != null) sb.append(" onclick=\"").append(escape(_onClick)).append('"');
		if (_widthPercentage >= 0) sb.append(" width=\"").append(_widthPercentage).append("%\"");
		if (_heightPercentage >= 0) sb.append(" height=\"").append(_heightPercentage).append("%\"");
		sb.append("/>");
		if (_url != null && !_useAsFormElement) {
			sb.insert(0, "<a href=\"" + escape(_url) + "\"" + (_target != null ? " target=\"" + escape(_target) + "\"" : "") + ">").append("</a>");
		}
		out.print(sb);
	}
}
