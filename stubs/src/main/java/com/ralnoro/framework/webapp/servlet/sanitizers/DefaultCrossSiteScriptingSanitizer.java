// Stand-in for the platform's framework.webapp.servlet.sanitizers (web framework): flags request values that carry
// script (a script, iframe, object or embed tag, a javascript: or vbscript: address, an on... event attribute in a tag),
// not other markup such as XML prompt values or an apostrophe, and escapes the markup characters of a flagged value.
package com.ralnoro.framework.webapp.servlet.sanitizers;

import com.ralnoro.framework.commons.util.Sanitizer;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import java.util.regex.Pattern;

public class DefaultCrossSiteScriptingSanitizer implements Sanitizer {
	private static final Pattern SCRIPT = Pattern.compile(
			"<\\s*/?\\s*(script|iframe|object|embed)\\b|(java|vb)script\\s*:|<[^>]*\\son[a-z]+\\s*=", Pattern.CASE_INSENSITIVE);

	public boolean matches(String value) { return value != null && SCRIPT.matcher(value).find(); }

	public String sanitize(String name, String value) { return matches(value) ? BaseTransformation.escape(value) : value; }
}
