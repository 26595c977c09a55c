// Stand-in for the platform's print (printing support): the paper size usual in a locale's country.
package com.ralnoro.print;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PrinterUtil {
	private static final Set LETTER_COUNTRIES = new HashSet(Arrays.asList(new String[] { "US", "CA", "MX", "PH", "CL", "CO", "VE", "CR", "GT", "PR", "DO", "PA", "SV", "NI" }));

	/** "LETTER" for the countries that use letter paper, "A4" for the others; the default when the locale names no country. */
	public static String getDefaultPaperSize(Locale locale, String defaultSize) {
		if (locale == null || locale.getCountry().length() == 0) return defaultSize;
		return LETTER_COUNTRIES.contains(locale.getCountry()) ? "LETTER" : "A4";
	}
}
