/*
 * Builds a fixed HTML 4.01 Transitional page around caller-supplied stylesheet text and body
 * markup. getPage joins the parts in order: header, optional style block, head close and body
 * open, body, body close, html close. The head element is closed only by getBodyStart, so anyone
 * building a page piece by piece must call it after any header or style output.
 */
package com.ralnoro.report.render.view.html.pagedefinition;

/** 
 * This is the page definition for HTML 4.01 output.
 */
public class Html4PageDefinition implements PageDefinitionInterface
{
	private static final String DOCTYPE = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" >";
	private static final String HTML_START = "<html lang=\"en\">";
	private static final String HEAD_START = "\t<head>";
	private static final String TITLE = "\t\t<title>SAS Report Render</title>";
	private static final String META_TAGS = "\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />";
	private static final String STYLE_START = "\t\t<style type=\"text/css\">";
	private static final String STYLE_END = "\t\t</style>";
	private static final String HEAD_END = "\t</head>";
	private static final String BODY_START = "\t<body>";
	private static final String BODY_END = "\t</body>";
	private static final String HTML_END = "</html>";

	public String getHeader() 
	{
		return DOCTYPE	+ "\n"
					+ HTML_START + "\n"
					+ HEAD_START + "\n"
					+ TITLE + "\n"
					+ META_TAGS + "\n";
	}
	

	public String getStyleStart() 
	{
		return STYLE_START + "\n";
	}


	public String getStyleEnd() 
	{
		return "\n" + STYLE_END + "\n";
	}
	

	public String getHeaderAndStyle(String style) 
	{
		String returnedString = getHeader() + getStyleStart() + style + getStyleEnd();
		// A null style would have been concatenated as the literal text "null", so it is replaced
		// by the bare header and no style element is written; an empty string still produces an
		// empty style block.
		if(style == null)
		{
			returnedString = getHeader();
		}
		return returnedString; 
	}


	public String getBodyStart() 
	{
		return HEAD_END + "\n" + BODY_START + "\n";
	}


	public String getBodyEnd() 
	{
		return "\n" + BODY_END + "\n";
	}


	public String getFooter() 
	{
		return "\n" + HTML_END;
	}
	

	public String getPage(String style, String body) 
	{
		// The body is not escaped. getBodyEnd and getFooter each add a leading newline, so the
		// page ends with "\n\t</body>\n\n</html>" and has no trailing newline.
		return getHeaderAndStyle(style) + getBodyStart() + body + getBodyEnd() + getFooter();
	}
}
