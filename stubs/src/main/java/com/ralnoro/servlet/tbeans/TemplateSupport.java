// Stand-in for the platform's servlet.tbeans (web component library): the cache of the page templates beans are laid out with.
package com.ralnoro.servlet.tbeans;

import java.util.HashMap;
import java.util.Map;

public class TemplateSupport {
	private static final Map _cache = new HashMap();

	/** The cached template of the key, or null. */
	public static synchronized String getTemplate(String key) { return (String) _cache.get(key); }
	public static synchronized void putTemplate(String key, String template) { _cache.put(key, template); }
	/** Forgets every cached template, so they are read again. */
	public static synchronized void clearTemplateCache() { _cache.clear(); }
}
