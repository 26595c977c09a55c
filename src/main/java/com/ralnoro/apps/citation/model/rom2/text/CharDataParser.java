package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;

/**
 * CharDataParser is a delegate parser for character data.
 */
final class CharDataParser extends ParserImpl
{
	private String _text = null;
	private ReportElement _element = null;
	private ReportElement _span = null;
	
	/**
	 * The StringData is created once from the text in effect at that moment; calling parse again
	 * later does not change it.
	 */
	public ReportElement asRomElement()
	{
		if ( null == _element )
		{
			_element = new StringData(_text);
		}//end-if
		
		return _element;
	}//end-asRomElement
	
	protected ReportElement asRomElement(HTMLParserForTextReportElementsInterface parent)
	{
		//check if character data is the child of the body tag.
		//if yes, we'll make a Span to hold the StringData element
		if ( parent instanceof BodyElementParser )
		{
			if ( null == _span )
			{
				final Span span = new Span();
				TextUtil.addRichTextElement(span, asRomElement());
				_span = span;
			}//end-if
			
			return _span;
		}//end-if
		
		return asRomElement();
	}//end-asRomElement
	
	protected void parse(ElementInterface element)
	{
		_text = element.getValue();
	}//end-parse
	
	protected void processAttributes(ElementInterface element)
	{
		//character data cannot have attributes
	}//end-processAttributes

}// end-CharDataParser
