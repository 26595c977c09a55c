// Stand-in for the platform's framework.webapp.servlet.sanitizers (web framework): escapes markup characters in request values.
package com.ralnoro.framework.webapp.servlet.sanitizers;

import com.ralnoro.framework.commons.util.Sanitizer;
import com.ralnoro.servlet.tbeans.BaseTransformation;

public class DefaultCrossSiteScriptingSanitizer implements Sanitizer {
	public boolean matches(String value) { return value != null && value.matches("(?s).*[<>\"'].*"); }

	public String sanitize(String name, String value) { return matches(value) ? BaseTransformation.escape(value) : value; }
}
