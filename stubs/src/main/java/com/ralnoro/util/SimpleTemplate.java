// Stand-in for the platform's util part: a text template whose fields (marker + name, e.g. %NAME) are filled from a map;
// a field followed by an open..close section (e.g. %NAME{&x=%NAME}) writes the section only when the field has a value.
package com.ralnoro.util;

import java.util.Map;

public class SimpleTemplate implements java.io.Serializable {
	private String template;
	private final char marker;
	private final char open;
	private final char close;

	public SimpleTemplate() {
		this(null);
	}

	public SimpleTemplate(String template) {
		this(template, '%', '{', '}');
	}

	public SimpleTemplate(String template, char marker, char open, char close) {
		this.template = template;
		this.marker = marker;
		this.open = open;
		this.close = close;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getTemplate() {
		return template;
	}

	/** The template with its fields filled from the values (a missing value gives nothing). */
	public String format(Map values) {
		return template == null ? "" : fill(template, values);
	}

	private String fill(String t, Map values) {
		StringBuilder b = new StringBuilder(t.length() + 32);
		int i = 0;
		while (i < t.length()) {
			char c = t.charAt(i);
			if (c != marker) {
				b.append(c);
				i++;
				continue;
			}
			int s = ++i;
			while (i < t.length() && (Character.isLetterOrDigit(t.charAt(i)) || t.charAt(i) == '_')) i++;
			String name = t.substring(s, i);
			Object v = values == null ? null : values.get(name);
			if (i < t.length() && t.charAt(i) == open) {
				int depth = 1, e = i + 1;
				while (e < t.length() && depth > 0) {
					if (t.charAt(e) == open) depth++;
					else if (t.charAt(e) == close) depth--;
					e++;
				}
				if (v != null && !v.toString().isEmpty()) b.append(fill(t.substring(i + 1, e - 1), values));
				i = e;
			} else if (name.isEmpty()) {
				b.append(marker);
			} else if (v != null) {
				b.append(v);
			}
		}
		return b.toString();
	}

	public String toString() {
		return template;
	}
}
