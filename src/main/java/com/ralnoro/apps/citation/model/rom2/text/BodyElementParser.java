/*
 * Builds one Text report element from the parsed children of an xhtml body element and caches it,
 * so repeated calls return the same object. The attributes read by processAttributes into _style
 * are applied as the text's inline style after all children are added.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Text;

import java.util.Iterator;

/**
 * BodyElementParser is a delegate parser for the xhtml &lt;body&gt; 
 * element.
 */
final class BodyElementParser extends ParserImpl
{
	/**
	 * Filled by processAttributes and applied only in processChildren.
	 */
	private Style _style = new Style();
	private Text _text = null;

	protected ReportElement asRomElement(HTMLParserForTextReportElementsInterface parent)
	{
		// The cache means the children are converted once, even if the result is requested more
		// than once.
		if ( null == _text )
		{
			final Text text = new Text();
			processChildren(text);
			_text = text;
		}//end-if
		
		return _text;
	}//end-asRomElement

	protected void processAttributes(ElementInterface element)
	{
		processAttributes(element, _style);
	}//end-processAttributes

	private void processChildren(Text text)
	{
		Iterator iter = getChildren();
		while ( iter.hasNext() )
		{
			// Passing this as the parent lets CharDataParser wrap bare character data in a Span.
			ReportElement element = ((ParserImpl)iter.next()).asRomElement(this);
			if ( null != element )
			{
				TextUtil.addRichTextElement(text, element);
			}//end-if
		}//end-while
		
		// The style is set after the children have been added.
		TextUtil.setInlineStyle(text, _style);
	}//end-processChildren

}// end-BodyElementParser
