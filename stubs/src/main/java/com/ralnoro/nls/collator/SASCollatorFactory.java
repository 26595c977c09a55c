// Stand-in for the platform's nls part: makes the collator of a locale.
package com.ralnoro.nls.collator;

import java.util.Locale;

public class SASCollatorFactory {
	public static SASStringComparator createCollator(Locale locale) {
		return new SASCollator(locale);
	}
}
