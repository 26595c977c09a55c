/*
 * Exception for layout decorator failures; each constructor passes its message key and optional
 * cause unchanged to ReportRenderException.
 */
package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.render.ReportRenderException;

public class LayoutDecoratorException extends ReportRenderException
{
	public LayoutDecoratorException()
	{
		super();
	}
	public LayoutDecoratorException(final String key)
	{
		super(key);
	}
	public LayoutDecoratorException(Throwable e, final String key)
	{
		super(e, key);
	}
}
