// Stand-in for the platform's dataselectors part: resource lookup in the "Resources" bundle of the dataselectors.filterandrank package.
package com.ralnoro.dataselectors.filterandrank;

import com.ralnoro.util.RBBase;
import java.util.Locale;

public final class RB extends RBBase {
	private static final RB rb = new RB();

	private RB() {
		super("Resources");
	}

	/** The string for classKey + subKey in the locale; the key itself when the bundle or key is missing. */
	public static String getStringResource(String classKey, String subKey, Locale locale) {
		String s = rb._getStringResource(classKey + subKey, locale);
		return s != null ? s : classKey + subKey;
	}
}
