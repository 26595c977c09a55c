// Stand-in for the platform's svcs.directives.client: builds the URL of a web application directive (base URL, directive name and parameters).
package com.ralnoro.svcs.directives.client;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractDirectiveUrlCreator {
	private String _directive;
	private final Map<String, String> _parameters = new LinkedHashMap<>();

	protected AbstractDirectiveUrlCreator() { }
	protected AbstractDirectiveUrlCreator(String directive) { _directive = directive; }
	public void setDirective(String directive) { _directive = directive; }
	public void addParameter(String name, String value) { _parameters.put(name, value); }
	/** ?_directive=name&p=v&... (each pair followed by '&'), to be put after the web application's URL. */
	public String getUrl() {
		StringBuilder b = new StringBuilder("?");
		if (_directive != null) b.append("_directive=").append(enc(_directive)).append('&');
		for (Map.Entry<String, String> e : _parameters.entrySet()) b.append(enc(e.getKey())).append('=').append(enc(e.getValue())).append('&');
		return b.toString();
	}
	private static String enc(String s) { return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8); }
}
