package com.ralnoro.report.output.management.util;

/**
 * HTML helpers of output management.
 */
public final class HtmlUtil {

	private HtmlUtil() {
	}

	/**
	 * Plain text as HTML: markup characters escaped, line breaks kept, in a div of the given style
	 * class. Null gives an empty div.
	 */
	public static String formatAsHtml(String text, String styleClass) {
		// The style class is written as given, without escaping.
		StringBuffer html = new StringBuffer("<div class=\"").append(styleClass).append("\">");
		String value = text == null ? "" : text;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '<': html.append("&lt;"); break;
			case '>': html.append("&gt;"); break;
			case '&': html.append("&amp;"); break;
			case '"': html.append("&quot;"); break;
			// A CR LF pair gives one <br/>, and so does a lone CR or LF. For example, "a\r\nb\rc"
			// becomes "a<br/>b<br/>c".
			case '\r':
				if (i + 1 < value.length() && value.charAt(i + 1) == '\n') {
					i++;
				}
				html.append("<br/>");
				break;
			case '\n': html.append("<br/>"); break;
			default: html.append(c);
			}
		}
		return html.append("</div>").toString();
	}
}
