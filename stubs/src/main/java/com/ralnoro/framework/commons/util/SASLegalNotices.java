// Stand-in for the platform's framework.commons.util (web framework): the copyright lines shown by applications.
package com.ralnoro.framework.commons.util;

public class SASLegalNotices {
	/** "Copyright (c) first-last" (the sign written as markup when asked). */
	public static String getSingleLineCopyright(String firstYear, String lastYear, boolean html) {
		return "Copyright " + (html ? "&copy;" : "(c)") + " " + years(firstYear, lastYear);
	}

	/** The copyright line with the rights statement; the holder is named when given. */
	public static String getLegalStatement(String firstYear, String lastYear, String holder, boolean html) { return getSingleLineCopyright(firstYear, lastYear, html) + (holder != null ? " " + holder : "") + ". All rights reserved."; }

	private static String years(String first, String last) {
		return first == null || first.equals(last) ? String.valueOf(last) : first + "-" + last;
	}
}
