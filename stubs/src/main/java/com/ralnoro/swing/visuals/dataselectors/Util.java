// Stand-in for the platform's swing.visuals.dataselectors (desktop components): the text of a rank filter.
package com.ralnoro.swing.visuals.dataselectors;

import java.text.NumberFormat;
import java.util.Locale;

public class Util {
	/**
	 * The text of a rank: order "T" (top) or "B" (bottom), the rank value, type "C" (count), "P" (percent) or "S" (sum),
	 * ties "1" (kept) or "0", and the members ranked (or null). Codes that are null or unknown leave their word out.
	 */
	public static String getLocalizedRankStatus(String order, Object value, String type, String ties, String members, Locale locale) {
		StringBuilder sb = new StringBuilder("T".equals(order) ? "Top" : "B".equals(order) ? "Bottom" : "Rank");
		sb.append(' ').append(value instanceof Number ? NumberFormat.getInstance(locale == null ? Locale.getDefault() : locale).format(value) : String.valueOf(value));
		if ("P".equals(type)) sb.append(" percent");
		else if ("S".equals(type)) sb.append(" by sum");
		if ("1".equals(ties)) sb.append(" (with ties)");
		if (members != null && members.length() > 0) sb.append(" of ").append(members);
		return sb.toString();
	}
}
