// Stand-in for the platform's text part: a named numeric data format "NAMEw.d" (BEST, COMMA, DOLLAR, PERCENT, NLPCT, F or
// a plain w.d), formatting numbers in a locale and right-aligning them in the width.
package com.ralnoro.text;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SASFormat extends Format {
	private static final Pattern SPEC = Pattern.compile("([A-Za-z]*?)(\\d*)\\.(\\d*)");
	private final String name;
	private final int width;
	private final DecimalFormat format;

	private SASFormat(String name, int width, DecimalFormat format) {
		this.name = name;
		this.width = width;
		this.format = format;
	}

	/** The format of the name, e.g. "DOLLAR10.2"; an unknown format is refused with IllegalArgumentException. */
	public static SASFormat getInstance(String spec, Locale locale) {
		Matcher m = SPEC.matcher(spec.trim());
		if (!m.matches()) throw new IllegalArgumentException("not a format: " + spec);
		String name = m.group(1).toUpperCase();
		int w = m.group(2).isEmpty() ? 12 : Integer.parseInt(m.group(2));
		int d = m.group(3).isEmpty() ? 0 : Integer.parseInt(m.group(3));
		StringBuilder dec = new StringBuilder(d > 0 ? "." : "");
		for (int i = 0; i < d; i++) dec.append('0');
		String pattern;
		switch (name) {
		case "": case "F": pattern = "0" + dec; break;
		case "BEST": pattern = "0.##########"; break;
		case "COMMA": pattern = "#,##0" + dec; break;
		case "DOLLAR": pattern = "\u00a4#,##0" + dec; break;
		case "PERCENT": case "NLPCT": pattern = "0" + dec + "%"; break;
		default: throw new IllegalArgumentException("unknown format: " + spec);
		}
		DecimalFormat f = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale == null ? Locale.getDefault() : locale));
		if ("DOLLAR".equals(name)) f.setCurrency(java.util.Currency.getInstance(Locale.US));
		return new SASFormat(name, w, f);
	}

	public String getName() {
		return name;
	}

	public StringBuffer format(Object value, StringBuffer buf, FieldPosition pos) {
		String s = value instanceof Number ? format.format(value) : String.valueOf(value);
		for (int i = s.length(); i < width; i++) buf.append(' ');
		return buf.append(s);
	}

	public Object parseObject(String source, ParsePosition pos) {
		return format.parseObject(source.trim(), pos);
	}
}
