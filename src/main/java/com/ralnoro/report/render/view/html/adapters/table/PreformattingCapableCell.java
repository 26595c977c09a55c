package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A table cell whose contents can keep their white space (blanks and line breaks) as written.
 */
public abstract class PreformattingCapableCell extends BaseTableCell
{
	private static final long serialVersionUID = 1L;

	/**
	 * Writes the start of the cell; contents that keep their white space are wrapped in a
	 * preformatted block.
	 */
	protected void writeBeginCell(PrintWriter out, boolean preserveWhiteSpace) throws IOException
	{
		// The div opens inside the cell, after the cell's start tag.
		writeBeginCell(out);
		if (preserveWhiteSpace)
		{
			out.write("<div style=\"white-space: pre;\">");
		}
	}

	protected void writeEndCell(PrintWriter out, boolean preserveWhiteSpace) throws IOException
	{
		// Must receive the same flag as writeBeginCell. Otherwise the div is left open or a stray
		// closing tag is written.
		if (preserveWhiteSpace)
		{
			out.write("</div>");
		}
		writeEndCell(out);
	}

	/**
	 * @return an IOException caused by the exception, for the write methods, which may throw
	 *         only IOException.
	 */
	protected static IOException newIOException(Exception cause)
	{
		// The cause's message becomes the message of the IOException.
		return new IOException(cause.getMessage(), cause);
	}
}
