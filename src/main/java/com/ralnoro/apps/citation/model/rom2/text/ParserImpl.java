package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Base of the parsers that turn one element of the editor's HTML into report elements.  Parsing
 * an element reads its attributes (processAttributes) and parses its child elements with the
 * parsers registered in HTMLParserForTextReportElements; subclasses build their report element
 * from those children.
 */
abstract class ParserImpl implements HTMLParserForTextReportElementsInterface
{
    /**
     * Child parsers in document order. The list stays empty until parse is called.
     */
    private final List _children = new ArrayList();

    /**
     * The report element for this HTML element.
     *
     * @param parent the parser of the enclosing element when that matters to the result, or null
     */
    protected abstract ReportElement asRomElement(HTMLParserForTextReportElementsInterface parent);

    /** Reads the attributes of the HTML element. */
    protected abstract void processAttributes(ElementInterface element);

    public ReportElement asRomElement()
    {
        // A null parent means no enclosing element is taken into account.
        return asRomElement(null);
    }

    public List getMeasuresUsed()
    {
        ReportElement element = asRomElement();
        // A null element gives an empty list rather than null.
        return (element == null) ? new ArrayList(0) : TextUtil.getMeasuresUsed(element);
    }

    /** Reads the element's attributes, then parses its children. */
    protected void parse(ElementInterface element)
    {
        processAttributes(element);
        List children = element.getChildElements();
        // An element without child elements leaves the list empty.
        if (children == null) return;
        for (Iterator it = children.iterator(); it.hasNext();) {
            ParserImpl child = HTMLParserForTextReportElements.parse((ElementInterface) it.next());
            // Child elements for which no parser is returned are skipped.
            if (child != null) _children.add(child);
        }
    }

    /** The parsers of the child elements, in document order. */
    protected Iterator getChildren()
    {
        return _children.iterator();
    }

    /** Reads the "style" attribute of the element into the style. */
    protected void processAttributes(ElementInterface element, Style style)
    {
        String css = element.getAttribute("style");
        // The lower-case name is tried first, then the upper-case one. A mixed-case "Style"
        // attribute is not read.
        if (css == null) css = element.getAttribute("STYLE");
        if (css != null) processStyleAttribute(css, style);
    }

    /**
     * Puts the declarations of a CSS style attribute ("font-size: 10pt; color: red") in the
     * style, under the report model's property names (fontSize, color).
     */
    protected void processStyleAttribute(String css, Style style)
    {
        if (css == null || style == null) return;
        StringTokenizer declarations = new StringTokenizer(css, ";");
        while (declarations.hasMoreTokens()) {
            String declaration = declarations.nextToken();
            int colon = declaration.indexOf(':');
            // Declarations without a colon, or starting with one and so without a name, are
            // skipped.
            if (colon <= 0) continue;
            // Locale.US keeps the lower-casing independent of the default locale; under Turkish
            // rules "I" would not become "i".
            String name = declaration.substring(0, colon).trim().toLowerCase(Locale.US);
            // Everything after the first colon is the value, so "background: url(a:b)" keeps
            // "url(a:b)". A ";" inside a value still splits the declaration.
            String value = declaration.substring(colon + 1).trim();
            if (name.length() == 0 || value.length() == 0) continue;
            style.putProperty(toStylePropertyName(name), value);
        }
    }

    /** "font-size" gives "fontSize". */
    static String toStylePropertyName(String cssName)
    {
        StringBuffer sb = new StringBuffer(cssName.length());
        // A dash is dropped and upper-cases the next character: "-webkit-x" gives "WebkitX",
        // "a--b" gives "aB", and a trailing dash vanishes.
        boolean upper = false;
        for (int i = 0; i < cssName.length(); i++) {
            char c = cssName.charAt(i);
            if (c == '-') {
                upper = true;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }
}
