// Stand-in for the platform's iquery.metadata.serverprop.formats (data formats): reads format names; there is no catalog of format descriptions here.
package com.ralnoro.iquery.metadata.serverprop.formats;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SASFormatDescriptionUtil {
	private static final Pattern FORMAT = Pattern.compile("(\\$?)([A-Za-z_][A-Za-z0-9_]*?)(\\d*)\\.(\\d*)");

	// NAME[w].[d], with a leading $ for character formats.
	public static SASFormatAttributes getFormatAttributes(String format) throws SASFormatException {
		Matcher m = FORMAT.matcher(format == null ? "" : format.trim());
		if (!m.matches()) {
			throw new SASFormatException("Not a format name: " + format);
		}
		return new SASFormatAttributes(m.group(1) + m.group(2).toUpperCase(), m.group(3).isEmpty() ? 0 : Integer.parseInt(m.group(3)),
				m.group(4).isEmpty() ? 0 : Integer.parseInt(m.group(4)),
				m.group(1).isEmpty() ? SASFormatCategory.NUMERIC : SASFormatCategory.CHARACTER);
	}

	// No description is known for any format here.
	public static SASFormatDescription getFormatDescription(String baseFormatName, Locale locale) {
		return null;
	}
}
