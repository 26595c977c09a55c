package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.model.rom2.CitationReportElement;
import com.ralnoro.apps.citation.model.rom2.actions.ActionAbstraction;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.util.sgml.AttributeInterface;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.SectionLinkAction;
import com.ralnoro.report.models.actions.SectionNameValue;
import com.ralnoro.report.models.text.Span;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;

/**
 * AnchorElementParser is a delegate parser for the xhtml anchor
 * elements - &lt;a&gt; and &lt;/a&gt;.
 * 
 * The anchor's link attributes are turned into a report link,
 * section link or web site action, which is set on a span
 * holding the anchor's children.
 */
final class AnchorElementParser extends ParserImpl
{
	private static final String _EMPTY_DESTINATION = "";
	private static final String _HTTP = "http://";
	
	private ActionAbstraction _action = new ActionAbstraction();
	private Span _span = null;
	private String _destination = _EMPTY_DESTINATION;
	
	protected ReportElement asRomElement(HTMLParserForTextReportElementsInterface parent)
	{
		// The span is built once and cached, so later calls return the same element even if
		// attributes change afterwards.
		if ( null == _span )
		{
			final Span span = buildSpan();
			span.setAction( createAction() );
			_span = span;
		}//end-if
		
		return _span;
	}//end-asRomElement
	
	protected void processAttributes(ElementInterface element)
	{
		//return if no attributes
        if ( ! element.hasAttributes() )
        {
            return;
        }//end-if
        
        // All attributes are read first, because the destination and link type may come in any
        // order, and only then is the destination sent to the matching action field.
        Iterator iter = element.getAttributes().iterator();
		while ( iter.hasNext() )
		{
			processAttribute( (AttributeInterface)iter.next() );
		}//end-while
		
		final String linkType = _action.getLinkType();
		
		if("ANOTHER_REPORT".equals(linkType))
		{
			_action.setReportUrl(_destination);
		}//end-if
		else if ( "ANOTHER_SECTION".equals(linkType) )
		{
			_action.setSectionId(_destination);
		}//end-else-if
		else if ( "WEB_SITE".equals(linkType) )
		{
			try {
				// Validate the URL
				new URL(_destination);
			} catch (MalformedURLException e) {
				// If no prefix or bad prefix for the URL 
				// then assume HTTP.
				_destination = _HTTP + _destination;
			}
			_action.setWebUrl(_destination);
		}//end-else-if
	}//end-processAttributes

	private Span buildSpan()
	{
		final Span retval = new Span();
		
		Iterator iter = getChildren();
		while ( iter.hasNext() )
		{
			// Children are given a null parent, so character data inside an anchor is added as
			// plain StringData and not wrapped in its own Span.
			ReportElement element = ((ParserImpl)iter.next()).asRomElement(null);
			if ( null != element )
			{
				TextUtil.addRichTextElement(retval, element);
			}//end-if
		}//end-while
		
		return retval;
	}//end-buildSpan

	private AbstractAction createAction()
	{
		AbstractAction action = null;
		final String linkType = _action.getLinkType();
		
		if("ANOTHER_REPORT".equals(linkType))
		{
			action = ActionHelper.createReportLinkAction(_action.getReportUrl());
			action.setShow("replace");
		}
		else if ( "ANOTHER_SECTION".equals(linkType) )
		{
			final SectionLinkAction sla = new SectionLinkAction();
			final String sectionId = _action.getSectionId();
			//reuse the action's SectionNameValue if it has one,
			//otherwise create one
			SectionNameValue sectionNameValue = sla.getSectionName();
			if ( sectionNameValue == null )
			{
				sectionNameValue = new SectionNameValue(sectionId); 
				sla.setSectionName(sectionNameValue);
			}//end-if
			else
			{
				sectionNameValue.setName(sectionId);
			}//end-else
			
			action = sla;
			action.setShow("replace");
		}//end-else-if
		else
		{
			action = ActionHelper.createURLAction(_action.getWebUrl(), null);
			action.setShow("new");
		}
		
		//set the ROM properties
		action.setName( CitationReportElement.generateID(linkType) );
		action.setLabel( _action.getTooltip() );
		
		// The list is cleared before parameters are added, so none from a reused action object are
		// duplicated.
		action.getParameterList().clear();
		if ( _action.hasParameters() )
		{
			action.getParameterList().addAll( _action.getParameters() );
		}//end-if
				
		return action;
	}//end-createAction
	
	private void processAttribute(AttributeInterface attribute)
	{
		// Attribute names are lower-cased with Locale.US, so matching ignores case and does not
		// depend on the default locale.
		final String name = attribute.getName().toLowerCase( Locale.US );
		final String value = attribute.getValue();

		if ( "destination".equals(name) )
        {
			_destination = value;
        }//end-if
		else if ( "title".equals(name) )
		{
			_action.setTooltip(value);
		}//end-else-if
		else if ( "linktype".equals(name) )
		{
			_action.setLinkType(value);
		}//end-else-if
	}//end-processAttribute

}// end-AnchorElementParser
