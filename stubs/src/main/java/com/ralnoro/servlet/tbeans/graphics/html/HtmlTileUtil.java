// Stand-in for the platform's servlet.tbeans.graphics.html (web component library): tile paths as sent in URLs (URL-encoded values joined by "/").
package com.ralnoro.servlet.tbeans.graphics.html;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class HtmlTileUtil {
	/** The values of a tile path ("" is the root: no values). */
	public static String[] getStringArrayPath(String path) {
		if (path == null || path.length() == 0) return new String[0];
		String[] parts = path.split("/", -1);
		try {
			for (int i = 0; i < parts.length; i++) parts[i] = URLDecoder.decode(parts[i], "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return parts;
	}

}
