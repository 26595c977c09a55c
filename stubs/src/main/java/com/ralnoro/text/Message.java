// Stand-in for the platform's text part: formats messages (java.text.MessageFormat patterns), from a pattern or a bundle key.
package com.ralnoro.text;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Message {
	private final String pattern;

	public Message(String pattern) {
		this.pattern = pattern;
	}

	public String getPattern() {
		return pattern;
	}

	public String format(Object... args) {
		return format(pattern, args);
	}

	public String toString() {
		return pattern;
	}

	/** The pattern filled with the arguments; null for a null pattern. */
	public static String format(String pattern, Object... args) {
		if (pattern == null) return null;
		return MessageFormat.format(pattern, args);
	}

	/** The bundle's pattern for the key filled with the arguments; the key stands for a missing bundle or pattern. */
	public static String format(ResourceBundle bundle, String key, Object... args) {
		String pattern = null;
		try {
			if (bundle != null && key != null) pattern = bundle.getString(key);
		} catch (MissingResourceException e) {
			pattern = null;
		}
		return pattern == null ? key : format(pattern, args);
	}
}
