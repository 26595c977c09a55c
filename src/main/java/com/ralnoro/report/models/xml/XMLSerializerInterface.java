package com.ralnoro.report.models.xml;

import java.io.IOException;

/**
 * Interface common to XMLStringSerializer and XMLStreamSerializer
 */
interface XMLSerializerInterface {
	/**
	 * Both methods may throw IOException, so callers handle it even for in-memory output.
	 */
	public void append(String s) throws IOException;

	public void append(char ch) throws IOException;
}
