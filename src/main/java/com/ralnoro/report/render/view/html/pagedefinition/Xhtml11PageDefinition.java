/*
 * Supplies the fixed pieces of an XHTML 1.1 page, each with a newline at its join so that pieces
 * written in turn fall on separate lines. The header leaves html and head open. getBodyStart
 * closes head before opening body, and getFooter closes html. Pages come out well-formed only when
 * written as header, style start and end, body start and end, then footer.
 */
package com.ralnoro.report.render.view.html.pagedefinition;

/** 
 * This is the page definition for XHTML 1.1 output.
 */
public class Xhtml11PageDefinition implements PageDefinitionInterface
{
	private static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	private static final String DOCTYPE = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">";
	private static final String HTML_START = "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"en\">";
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
		return XML_DECLARATION + "\n"
					+ DOCTYPE + "\n"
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

	public String getBodyStart() 
	{
		// Head is closed here rather than in getStyleEnd, so a page written without a style block
		// still gets a closed head.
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
}
