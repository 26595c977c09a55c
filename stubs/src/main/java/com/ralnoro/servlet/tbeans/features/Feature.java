// Stand-in for the platform's servlet.tbeans.features (web component library): something added to a bean that writes its own markup or script.
package com.ralnoro.servlet.tbeans.features;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;

public interface Feature {
	void write(HttpServletRequest request, Writer out) throws IOException;
}
