// Stand-in for the platform's services.information.metadata: resource lookup in the "Resources" bundle of the package.
package com.ralnoro.services.information.metadata;

import com.ralnoro.util.RBBase;
import java.text.MessageFormat;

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

	/** The string for the key with {0} replaced by the argument. */
	public static String getStringResource(String key, String arg) {
		return MessageFormat.format(getStringResource(key), arg);
	}
}
