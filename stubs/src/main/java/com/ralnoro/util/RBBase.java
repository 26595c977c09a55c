// Stand-in for the platform's util part: resource lookup in the "Resources" bundle of the subclass's package, by locale.
package com.ralnoro.util;

import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RBBase {
	private static final ResourceBundle NONE = new ResourceBundle() {
		protected Object handleGetObject(String key) { return null; }
		public java.util.Enumeration<String> getKeys() { return java.util.Collections.emptyEnumeration(); }
	};
	private final String baseName;
	private final Map<Locale, ResourceBundle> bundles = new ConcurrentHashMap<>();
	private Locale locale;

	protected RBBase() {
		this("Resources");
	}

	protected RBBase(String baseName) {
		Package p = getClass().getPackage();
		this.baseName = (p == null || p.getName().isEmpty() ? "" : p.getName() + ".") + baseName;
	}

	/** The bundle for the instance's locale (the default locale unless one was asked for); null if there is none. */
	protected ResourceBundle _getResources() {
		return bundle(locale);
	}

	/** The bundle for the given locale, which becomes this instance's locale; null if there is none. */
	protected ResourceBundle _getResources(Locale loc) {
		locale = loc;
		return bundle(loc);
	}

	private ResourceBundle bundle(Locale loc) {
		if (loc == null) loc = Locale.getDefault();
		ResourceBundle b = bundles.computeIfAbsent(loc, l -> {
			try {
				return ResourceBundle.getBundle(baseName, l, getClass().getClassLoader());
			} catch (MissingResourceException e) {
				return NONE;
			}
		});
		return b == NONE ? null : b;
	}

	/** The string for the key, or null if the bundle or key is missing. */
	protected String _getStringResource(String key) {
		return lookup(_getResources(), key);
	}

	protected String _getStringResource(String key, Locale loc) {
		return lookup(bundle(loc), key);
	}

	private static String lookup(ResourceBundle b, String key) {
		if (b == null || key == null) return null;
		try {
			return b.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
