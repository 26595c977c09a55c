/*
 * Parser for the html root: builds its report element by delegating to the first body parser among
 * its children, passing itself as parent. It throws IllegalStateException when no body child
 * exists.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.report.models.ReportElement;

import java.util.Iterator;

final class HtmlElementParser extends ParserImpl {

    protected ReportElement asRomElement(HTMLParserForTextReportElementsInterface parent) {
        Iterator iter = getChildren();
        do {
            if(!iter.hasNext()) {
                break;
            }
            Object child = iter.next();
            if(child instanceof BodyElementParser) {
                BodyElementParser body = (BodyElementParser) child;
                return body.asRomElement(this);
            }
        } while(true);
        throw new IllegalStateException();
    }

    /**
     * The html tag's attributes are ignored.
     */
    protected void processAttributes(ElementInterface element) {
    }

}
