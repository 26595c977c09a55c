// Stand-in for the platform's servlet.tbeans.html (web component library): writes a label's text in a span (a label tag when it is for a form element).
package com.ralnoro.servlet.tbeans.html;

import java.io.IOException;
import java.io.PrintWriter;

import com.ralnoro.servlet.tbeans.BaseLabel;

public class Label extends BaseLabel {
	public Label() {
	}

	public Label(String text) { super(text); }

	/** Appends the label's markup to the buffer (the indent is for a readable listing and is not written). */
	public void generateOutput(StringBuffer buffer, String indent) {
		if (!isVisible()) return;
		String tag = getFor() != null ? "label" : "span";
		if (getTagProlog() != null) buffer.append(getTagProlog());
		buffer.append('<').append(tag).append(idAttributes()).append(getStyleInfo("LABEL", null).toAttributes());
		if (getFor() != null) buffer.append(" for=\"").append(escape(getFor())).append('"');
		if (getTitle() != null) buffer.append(" title=\"").append(escape(getTitle())).append('"');
		buffer.append('>');
		String text = getText() != null ? getText() : getNullTextString();
		if (isEncodeText()) text = escape(text);
		if (getURL() != null) {
			String url = isEncodedURL() || getResponse() == null ? getURL() : getResponse().encodeURL(getURL());
			buffer.append("<a href=\"").append(escape(url)).append('"');
			if (getTarget() != null) buffer.append(" target=\"").append(escape(getTarget())).append('"');
			buffer.append('>').append(text).append("</a>");
		} else buffer.append(text);
		buffer.append("</").append(tag).append('>');
		if (getTagEpilog() != null) buffer.append(getTagEpilog());
	}

	public void write(PrintWriter out) throws IOException {
		StringBuffer sb = new StringBuffer();
		generateOutput(sb, "");
		out.print(sb);
	}
}
