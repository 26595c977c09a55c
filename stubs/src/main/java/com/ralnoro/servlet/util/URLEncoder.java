// Stand-in for the platform's servlet.util (web component library): URL-encodes a parameter value in a character set.
package com.ralnoro.servlet.util;

import java.io.UnsupportedEncodingException;

public class URLEncoder {
	public static String encodeURL(String value, String charset) throws UnsupportedEncodingException {
		return java.net.URLEncoder.encode(value, charset == null ? "UTF-8" : charset);
	}
}
