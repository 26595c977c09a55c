/*
 * Signals a failure to resolve a proxy's text, passing the key and any cause on to
 * ReportRenderException.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.ralnoro.report.render.ReportRenderException;

public class ResolveException extends ReportRenderException
{
	public ResolveException()
	{
		super();
	}
	
	public ResolveException(String key)
	{
		super(key);
	}
	 
	public ResolveException(Throwable throwable, String key)
	{
		super(throwable, key);
	}
}
