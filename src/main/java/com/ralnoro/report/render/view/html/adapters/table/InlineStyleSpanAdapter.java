/*
 * Wraps a span's content in an HTML span element whose inline style attribute holds the view
 * element's effective style, run through filterOutDivStyles and formatted by
 * DefaultStyleFormatter. writeStart builds that string and stores it in a field, and writeEnd
 * reads the same field to decide whether to close the tag, so writeStart must run first.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.text.SpanAdapter;
import com.ralnoro.report.render.view.html.style.DefaultStyleFormatter;

import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

public class InlineStyleSpanAdapter extends SpanAdapter implements VisualAdapterInterface
{

	private String _style;

	protected void writeStart(Writer out) throws IOException
	{
		Style style = getViewElement().getEffectiveStyle();
		Properties styleProperties = style.toProperties(null);
		Properties divStyles = filterOutDivStyles(styleProperties);
		StringBuffer styleStringBuffer = new StringBuffer();
		DefaultStyleFormatter.createStyleContent(styleStringBuffer, divStyles);
		_style = styleStringBuffer.toString();
		if (_style != null)
		{
			out.write("<span style=\"");
			out.write(_style);
			out.write("\">");
		}
	}

	protected void writeEnd(Writer out) throws IOException
	{
		if (_style != null)
		{
			out.write("</span>");
		}
	}
}
