package com.ralnoro.report.output.management.util;

/**
 * XML helpers of output management.
 */
public final class XmlUtil {

	private XmlUtil() {
	}

	/**
	 * The text as a CDATA section; a "]]>" inside it is split over two sections. Null gives an
	 * empty section.
	 */
	public static String tagAsCData(String text) {
		String value = text == null ? "" : text;
		// Example: "a]]>b" gives "<![CDATA[a]]]]><![CDATA[>b]]>", which reads back as "a]]>b".
		return "<![CDATA[" + value.replace("]]>", "]]]]><![CDATA[>") + "]]>";
	}
}
