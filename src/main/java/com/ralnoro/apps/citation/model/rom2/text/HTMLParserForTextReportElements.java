/*
 * Parses editor HTML into a tree of ParserImpl objects that build report text elements. The string
 * form of parse builds an element tree through ElementFactory and keeps only the tags that have a
 * parser class (a, body, html, p and span). When empty text is not allowed, it rejects input with
 * no anchors and no visible text, then hands the filtered root to the element form of parse. That
 * form picks a parser per node: element nodes by tag name through _classMap, text nodes through
 * CharDataParser. It then calls the parser's parse method on the node. Shared static state is the
 * class map, the tag array derived from it, and a log that each call replaces.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.sgml.ElementFactory;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.SGMLException;
import com.ralnoro.apps.citation.util.sgml.WritableXHTMLElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HTMLParserForTextReportElements {

    /**
     * Lower-case tag name to parser class. Each class is instantiated by reflection for every
     * matching element, so it needs an accessible no-argument constructor.
     */
    private static final Map _classMap;
    private static String _knownTags[];
    private static Log _log;

    static{
        Map temp = new HashMap();
        temp.put("a", AnchorElementParser.class);
        temp.put("body", BodyElementParser.class);
        temp.put("html", HtmlElementParser.class);
        temp.put("p", ParagraphElementParser.class);
        temp.put("span", SpanElementParser.class);
        _classMap = temp;
        // The filter tags come from the map's keys, so filtering and parser lookup always agree on
        // which tags are kept.
        _knownTags = (String[])_classMap.keySet().toArray(new String[_classMap.size()]);
        _log = SessionScopeManager.getLogWOSession(HTMLParserForTextReportElements.class);
    }

    private HTMLParserForTextReportElements() {
    }

    public static HTMLParserForTextReportElementsInterface parse(String html, boolean allowEmptyText) throws CitationReportException, EmptyTextException, IllegalArgumentException {
        if(null == html) {
            throw new IllegalArgumentException();
        }
        ElementInterface topElement = null;
        _log = SessionScopeManager.getLogWOSession(HTMLParserForTextReportElements.class);
        try {
            topElement = ElementFactory.getHTMLElementFactory().createTopElement(html);
        } catch(SGMLException e1) {
            Throwable rootException = SGMLException.getRootException(e1);
            _log.log(Log.WARN, L10N.getThreadL10N().processFormat("wrs.model.rom2.text.error.parsing.input.fmt.txt", rootException));
            throw new CitationReportException(rootException, e1.getMessage());
        }
        if(_log.willLog(Log.INFO)) {
            _log.log(Log.INFO, "raw element data\n", WritableXHTMLElement.write(topElement));
        }
        // Keep only the tags that have a parser
        ElementInterface purgedTreeTopElement = ElementFactory.makeFilteredCopy(topElement, _knownTags, true, false, "html", false);
        if(_log.willLog(Log.INFO)) {
            _log.log(Log.INFO, "filtered element data\n", WritableXHTMLElement.write(purgedTreeTopElement));
        }
        // An anchor anywhere counts as content even when it has no text. Non-breaking spaces alone
        // do not, because hasContent treats them as spaces.
        if(!allowEmptyText && purgedTreeTopElement.getAllChildElements("a").isEmpty() && !hasContent(purgedTreeTopElement)) {
            throw new EmptyTextException();
        } else {
            return parse(purgedTreeTopElement);
        }
    }

    /**
     * Null input throws. A node that is neither element nor text, or an element whose tag has no
     * parser, returns null without being parsed.
     */
    static ParserImpl parse(ElementInterface element) {
        if(null == element) {
            throw new IllegalArgumentException();
        }
        ParserImpl parser = null;
        if(element.isElementType()) {
            parser = constructParser(element);
        } else if(element.isTextType()) {
            parser = new CharDataParser();
        }
        if(null != parser) {
            parser.parse(element);
        }
        return parser;
    }

    private static ParserImpl constructParser(ElementInterface element) {
        ParserImpl parser = null;
        // Lower-casing with Locale.US makes "P" and "p" select the same parser whatever the
        // default locale is.
        String elementName = element.getName().toLowerCase(Locale.US);
        Object o = _classMap.get(elementName);
        if(null != o) {
            Class cl = (Class) o;
            try {
                parser = (ParserImpl) cl.newInstance();
            } catch(InstantiationException e) {
                _log.log(Log.WARN, e);
            } catch(IllegalAccessException e) {
                _log.log(Log.WARN, e);
            }
        }
        return parser;
    }

    /**
     * Depth-first search that returns true at the first node whose text is not blank after
     * non-breaking spaces become spaces.
     */
    private static boolean hasContent(ElementInterface element) {
        String content = element.getValue();
        content = content.replace('\u00A0', ' ');
        if(!CommonUtils.isEmptyOrWhiteSpace(content)) {
            return true;
        }
        List children = element.getChildElements();
        Iterator iter = children.iterator();
        do {
            if(!iter.hasNext()) {
                break;
            }
            if(hasContent((ElementInterface) iter.next())) {
                return true;
            }
        } while(true);
        return false;
    }
}
