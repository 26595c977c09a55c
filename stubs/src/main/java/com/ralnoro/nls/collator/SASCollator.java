// Stand-in for the platform's nls part: a locale collator (java.text.Collator) with a settable strength
// (0 primary: base letters only, 1 secondary: and accents, 2 tertiary: and case, 3 identical).
package com.ralnoro.nls.collator;

import java.text.Collator;
import java.util.Locale;

public class SASCollator implements SASStringComparator, java.io.Serializable {
	private final Collator collator;

	public SASCollator(Locale locale) {
		collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
	}

	/**
	 * Clamps out-of-range strengths, where Collator.setStrength would throw.
	 */
	public void setStrength(int strength) {
		collator.setStrength(strength <= 0 ? Collator.PRIMARY : strength == 1 ? Collator.SECONDARY : strength == 2 ? Collator.TERTIARY : Collator.IDENTICAL);
	}

	public int compare(String a, String b) {
		return collator.compare(a, b);
	}

	public int compare(Object a, Object b) {
		return collator.compare(String.valueOf(a), String.valueOf(b));
	}
}
