// Stand-in for the platform's text part: reads a user-defined format from its statement text,
// e.g. "VALUE AGEFMT (DEFAULT=10) 0-12='Child' 13-19='Teen' OTHER='Adult'".
package com.ralnoro.text;

import java.util.ArrayList;
import java.util.List;

public class SASUserDefinedFormat {
	public static FormatDescription createFormat(String text) {
		List<String> t = tokens(text);
		if (t.size() < 2) throw new IllegalArgumentException("not a format definition: " + text);
		FormatDescription fd = new FormatDescription(t.get(0).toUpperCase(), t.get(1));
		int i = 2;
		if (i < t.size() && t.get(i).startsWith("(")) i++;
		List<Object[]> ranges = new ArrayList<>();
		while (i < t.size()) {
			String tok = t.get(i++);
			if (tok.equals(",")) continue;
			if (tok.equals("=")) {
				String label = i < t.size() ? unquote(t.get(i++)) : "";
				if (i < t.size() && t.get(i).startsWith("(")) i++;
				for (Object[] r : ranges) fd.addMapping(r[0], r[1], r[2] != null, label);
				ranges.clear();
				continue;
			}
			if (tok.equalsIgnoreCase("other")) { ranges.add(new Object[] { null, null, Boolean.TRUE }); continue; }
			Object low = value(tok), high = low;
			if (i + 1 < t.size() && (t.get(i).equals("-") || t.get(i).equals("-<") || t.get(i).equals("<-"))) {
				i++;
				high = value(t.get(i++));
			}
			ranges.add(new Object[] { low, high, null });
		}
		return fd;
	}

	private static Object value(String tok) {
		if (tok.equalsIgnoreCase("low") || tok.equalsIgnoreCase("high")) return null;
		if (tok.startsWith("'") || tok.startsWith("\"")) return unquote(tok);
		try {
			return Double.valueOf(tok);
		} catch (NumberFormatException e) {
			return tok;
		}
	}

	private static String unquote(String s) {
		if (s.length() >= 2 && (s.charAt(0) == '\'' || s.charAt(0) == '"')) {
			char q = s.charAt(0);
			return s.substring(1, s.length() - 1).replace("" + q + q, "" + q);
		}
		return s;
	}

	/** Words, quoted strings, parenthesized groups, and the signs = , - -< <-. */
	private static List<String> tokens(String s) {
		List<String> l = new ArrayList<>();
		int i = 0, n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			int st = i;
			if (Character.isWhitespace(c)) { i++; continue; }
			if (c == '\'' || c == '"') {
				i++;
				while (i < n && !(s.charAt(i) == c && (i + 1 >= n || s.charAt(i + 1) != c))) i += s.charAt(i) == c ? 2 : 1;
				i++;
			} else if (c == '(') {
				while (i < n && s.charAt(i) != ')') i++;
				i++;
			} else if (c == '=' || c == ',') {
				i++;
			} else if (c == '-' || c == '<') {
				i++;
				if (i < n && (s.charAt(i) == '<' || s.charAt(i) == '-')) i++;
			} else {
				while (i < n && "=,<'\"(".indexOf(s.charAt(i)) < 0 && !Character.isWhitespace(s.charAt(i)) && (s.charAt(i) != '-' || i == st)) i++;
			}
			l.add(s.substring(st, Math.min(i, n)));
		}
		return l;
	}
}
