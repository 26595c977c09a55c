/*
 * Parser for p tags: builds a Span marked with paragraph nature from its child parsers' report
 * elements, in child order, and gives it the style collected from the tag's attributes. The Span
 * is built once and cached, so later calls return the same instance whatever parent they pass.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Span;

import java.util.Iterator;

class ParagraphElementParser extends ParserImpl {

    protected ReportElement asRomElement(HTMLParserForTextReportElementsInterface parent) {
        if(null == _span) {
            Span span = new Span();
            TextUtil.assertParagraphNature(span);
            Iterator iter = getChildren();
            do {
                if(!iter.hasNext()) {
                    break;
                }
                // Children are asked with a null parent, and children that produce no element are
                // skipped.
                ReportElement element = ((ParserImpl) iter.next()).asRomElement(null);
                if(null != element) {
                    TextUtil.addRichTextElement(span, element);
                }
            } while(true);
            TextUtil.setInlineStyle(span, _style);
            _span = span;
        }
        return _span;
    }

    protected void processAttributes(ElementInterface element) {
        // Fills the same Style object that asRomElement attaches to the span when it builds it.
        processAttributes(element, _style);
    }

    private Span _span = null;
    private Style _style = new Style();

}
