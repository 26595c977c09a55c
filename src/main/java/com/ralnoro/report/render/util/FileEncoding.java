/*
 * Wraps file names, files and streams in readers and writers fixed to UTF-8, so text written by
 * these writers reads back unchanged through these readers whatever the platform's default charset
 * is.
 */
package com.ralnoro.report.render.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

/** 
** Creates readers and writers that use the UTF-8 encoding.
**
*/

public class FileEncoding {

    public static final String ENCODING = "UTF-8";

	public static Writer getWriter (String fileName) throws IOException {
		return new OutputStreamWriter(new FileOutputStream(fileName), Charset.forName("UTF-8"));
	}

	public static Reader getReader (File file) throws IOException {
		return new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8"));
	}
	
	/**
	 * The caller's stream is wrapped, not copied, so closing the returned reader also closes it.
	 */
	public static Reader getReader (InputStream is) throws IOException {
		return new InputStreamReader(is, Charset.forName("UTF-8"));
	}	

	public static Writer getWriter (OutputStream os) {
		return new OutputStreamWriter(os, Charset.forName("UTF-8"));
	}

}
