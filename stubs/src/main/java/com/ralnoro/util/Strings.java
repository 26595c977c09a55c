// Stand-in for the platform's util part: string helpers (replace, split, join, escape for XML and JavaScript).
package com.ralnoro.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Strings {
	/** Replaces each occurrence of chars[i] by replacements[i]. */
	public static String replace(String s, char[] chars, String[] replacements) {
		if (s == null) return null;
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int k = 0;
			while (k < chars.length && chars[k] != c) k++;
			if (k < chars.length) b.append(replacements[k]); else b.append(c);
		}
		return b.toString();
	}

	/** Replaces the occurrences of target that lie within [start, end] (inclusive) by replacement. */
	public static String replace(String s, int start, int end, String target, String replacement) {
		if (s == null || target == null || target.isEmpty()) return s;
		StringBuilder b = new StringBuilder(s.length());
		b.append(s, 0, Math.max(0, Math.min(start, s.length())));
		int i = Math.max(0, start);
		int last = Math.min(end, s.length() - 1);
		while (i <= last) {
			if (i + target.length() - 1 <= last && s.startsWith(target, i)) {
				b.append(replacement);
				i += target.length();
			} else {
				b.append(s.charAt(i++));
			}
		}
		if (i < s.length()) b.append(s, i, s.length());
		return b.toString();
	}

	/** The indexes of c within [start, end] (inclusive). */
	public static int[] positions(String s, int start, int end, char c) {
		List<Integer> l = new ArrayList<>();
		for (int i = Math.max(0, start); i <= end && i < s.length(); i++)
			if (s.charAt(i) == c) l.add(i);
		int[] r = new int[l.size()];
		for (int i = 0; i < r.length; i++) r[i] = l.get(i);
		return r;
	}

	/** Joins the parts with the delimiter, between prefix and suffix. */
	public static String concatenate(String[] parts, String prefix, String delimiter, String suffix) {
		StringBuilder b = new StringBuilder(prefix == null ? "" : prefix);
		for (int i = 0; parts != null && i < parts.length; i++) {
			if (i > 0 && delimiter != null) b.append(delimiter);
			b.append(parts[i]);
		}
		return b.append(suffix == null ? "" : suffix).toString();
	}

	/** Splits s at the delimiter, after taking off prefix and suffix when given and present. */
	public static String[] split(String s, String prefix, String delimiter, String suffix) {
		if (prefix != null && !prefix.isEmpty() && s.startsWith(prefix)) s = s.substring(prefix.length());
		if (suffix != null && !suffix.isEmpty() && s.endsWith(suffix)) s = s.substring(0, s.length() - suffix.length());
		return s.split(Pattern.quote(delimiter), -1);
	}

	/** Escapes &amp;, &lt;, &gt;, quotes and apostrophes for XML text and attributes. */
	public static String quoteForXML(String s) {
		if (s == null) return null;
		return replace(s, new char[] { '&', '<', '>', '"', '\'' }, new String[] { "&amp;", "&lt;", "&gt;", "&quot;", "&#39;" });
	}

	public static String escapeForJavaScript(String s) {
		return escapeForJavaScript(s, false);
	}

	/** Escapes s for a JavaScript string literal; forHTML also escapes the characters that HTML treats specially. */
	public static String escapeForJavaScript(String s, boolean forHTML) {
		if (s == null) return null;
		StringBuilder b = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': b.append("\\\\"); break;
			case '"': b.append("\\\""); break;
			case '\'': b.append("\\'"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (c < ' ' || (forHTML && (c == '<' || c == '>' || c == '&'))) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
		}
		return b.toString();
	}
}
