// Stand-in for the platform's iquery.metadata.serverprop.formats (query engine): SASFormatDescriptionUtil helpers.
package com.ralnoro.iquery.metadata.serverprop.formats;

import java.util.Locale;

public class SASFormatDescriptionUtil {
	public static SASFormatAttributes getFormatAttributes(String text) {
		throw new UnsupportedOperationException("getFormatAttributes");
	}

	public static SASFormatDescription getFormatDescription(Object value, Locale locale) {
		throw new UnsupportedOperationException("getFormatDescription");
	}
}
