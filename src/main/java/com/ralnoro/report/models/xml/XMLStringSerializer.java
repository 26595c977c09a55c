package com.ralnoro.report.models.xml;

import java.io.IOException;

/**
 * An implementation of the XMLSerializerInterface which writes
 * to a string buffer.
 */
class XMLStringSerializer implements XMLSerializerInterface {

	/**
	 * Keeps the whole document in memory; toString returns the text so far.
	 */
	XMLStringSerializer() {
		myBuf = new StringBuffer(512);
	}

	public void append(String s) throws IOException {
		myBuf.append(s);
	}

	public void append(char ch) throws IOException {
		myBuf.append(ch);
	}

	public String toString() {
		return myBuf.toString();
	}

	private StringBuffer myBuf;
}
