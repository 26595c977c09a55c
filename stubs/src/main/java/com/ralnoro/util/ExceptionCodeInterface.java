// Stand-in for the platform's util part: an exception that gives a message in a locale.
package com.ralnoro.util;

import java.util.Locale;

public interface ExceptionCodeInterface {
	String getLocalizedMessage(Locale locale);
}
