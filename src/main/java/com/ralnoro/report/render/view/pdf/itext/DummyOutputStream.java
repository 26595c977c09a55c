/*
 * An OutputStream that discards every byte written to it.
 */
package com.ralnoro.report.render.view.pdf.itext;

import java.io.OutputStream;

public final class DummyOutputStream extends OutputStream
{

	public void write( int b)
	{
		// Do nothing
	}
}
