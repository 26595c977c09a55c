// Stand-in for the platform's framework.commons.util (web framework (themes, configuration, filters)): holds what it is given.
package com.ralnoro.framework.commons.util;

public class SASLegalNotices {
	public static Object getLegalStatement(String arg0, String arg1, Object arg2, boolean arg3) {
		throw new UnsupportedOperationException("getLegalStatement");
	}
	public static Object getSingleLineCopyright(String arg0, String arg1, boolean arg2) {
		throw new UnsupportedOperationException("getSingleLineCopyright");
	}
}
