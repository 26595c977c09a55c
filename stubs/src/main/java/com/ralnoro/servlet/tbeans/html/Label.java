// Stand-in for the platform's servlet.tbeans.html (web component library): writes a label's text in a span (a label tag when it is for a form element).
package com.ralnoro.servlet.tbeans.html;

import java.io.IOException;
import java.io.PrintWriter;

import com.ralnoro.servlet.tbeans.BaseLabel;

public class Label extends BaseLabel {
	public Label() {
	}

	public Label(String text) {
		super(text);
	}

	/** Appends the label's markup to the buffer (the indent is for a readable listing and is not written). */
	public void generateOutput(StringBuffer buffer, String indent) {
		if (!isVisible()) return;
		String tag = getFor() != null ? "label" : "span";
		buffer.append('<').append(tag).append(idAttributes()).append(getStyleInfo("LABEL", null).toAttributes());
		if (getFor() != null) buffer.append(" for=\"").append(escape(getFor())).append('"');
		buffer.append('>').append(doEncodeText(getText() != null ? getText() : getNullTextString())).append("</").append(tag).append('>');
	}

	public void write(PrintWriter out) throws IOException {
		StringBuffer sb = new StringBuffer();
		generateOutput(sb, "");
		out.print(sb);
	}
}
