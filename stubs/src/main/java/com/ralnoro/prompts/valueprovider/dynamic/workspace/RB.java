// Stand-in for the platform's prompts part: resource lookup in the "Resources" bundle of the prompts.valueprovider.dynamic.workspace package.
package com.ralnoro.prompts.valueprovider.dynamic.workspace;

import com.ralnoro.util.RBBase;

public final class RB extends RBBase {
	private static final RB rb = new RB();

	private RB() {
		super("Resources");
	}

	/** The string for the key; the key itself when the bundle or key is missing. */
	public static String getStringResource(String key) {
		String s = rb._getStringResource(key);
		return s != null ? s : key;
	}
}
