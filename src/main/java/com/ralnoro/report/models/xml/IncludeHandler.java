/*
 * Resolves an include reference string to an input stream for reading.
 */
package com.ralnoro.report.models.xml;

import java.io.IOException;
import java.io.InputStream;

public interface IncludeHandler
{
	public InputStream getInputStream(String href)
	throws IOException;

}
