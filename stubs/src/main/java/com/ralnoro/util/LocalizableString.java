// Stand-in for the platform's util part: a text held per locale.
package com.ralnoro.util;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class LocalizableString implements java.io.Serializable {
	private final Map<Locale, String> texts = new LinkedHashMap<>();

	public LocalizableString() {
	}

	public void setText(String text, Locale locale) {
		texts.put(locale, text);
	}

	/** The text for the locale, else for its language, else the first text held. */
	public String getText(Locale locale) {
		if (texts.containsKey(locale)) return texts.get(locale);
		if (locale != null)
			for (Map.Entry<Locale, String> e : texts.entrySet())
				if (e.getKey() != null && e.getKey().getLanguage().equals(locale.getLanguage())) return e.getValue();
		return texts.isEmpty() ? null : texts.values().iterator().next();
	}

	public String toString() {
		return getText(Locale.getDefault());
	}
}
