package com.ralnoro.apps.citation.util.sgml;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;

/** <p>Encapsulates the process of creating the top level
 *  elements with an appropriate prefix - for example,
 *  <code>&lt;!DOCTYPE html [&lt;!ENTITY ...&gt; ]&gt;</code>
 *  and the correct wrapping elements.</p>
 *
 *  <p>Slightly tricky in that the elements should be
 *  lowercased before processing, so as not to break
 *  the returned data - given the minimality of HTML, these
 *  guys will be lowercased.</p>
 *
 * 
 */
final class HTMLElementFactory extends SAXElementFactory {
    /** Beginning of DOCTYPE tag. */
    private static final String _DOCTYPE_START = "<!DOCTYPE ";
    /** Length of beginning of DOCTYPE tag. */
    private static final int _DS_LEN = _DOCTYPE_START.length();
    /** End of DOCTYPE tag, including standard entities. */
    private static final String _DOCTYPE_END;
    /** Length of end of DOCTYPE tag. */
    private static final int _DE_LEN;

    // compute the end tag and its length
    static {
        // This builds " [" followed by declarations for nbsp, quot, amp, lt and gt, then "]>". The
        // HTML entities these declare can then be parsed as XML without a DTD.
        String tmp = new StringBuffer()
            .append(" [")
            .append(new StringBuffer()
                .append("<!ENTITY nbsp \"").append(Entities.toEntity('\u00a0')).append("\">")
                .append("<!ENTITY quot \"").append(Entities.toEntity('"')).append("\">")
                .append("<!ENTITY amp \"").append(Entities.toEntity('&')).append("\">")
                .append("<!ENTITY lt \"").append(Entities.toEntity('<')).append("\">")
                .append("<!ENTITY gt \"").append(Entities.toEntity('>')).append("\">")
                .toString())
            .append("]>")
            .toString();
        _DOCTYPE_END = tmp;
        _DE_LEN = _DOCTYPE_END.length();
    }

    /** Constructor. */
    HTMLElementFactory() {
        super();
        // Text values are left untrimmed because whitespace in HTML content can be meaningful.
        setValuesTrimmed(false);
    }

    //================================================
    // ----- ElementFactory overrides -----

    /** {@inheritDoc} */
    public ElementInterface createTopElement(InputStream stream)
        throws SGMLException
    {
        ByteArrayOutputStream finalOut = new ByteArrayOutputStream();

        try {
            CommonUtils.copyAndCloseOutput(stream, finalOut);
        } catch( IOException e ) {
            throw handleTopLevelIOException(e);
        }

        return createTopElement(finalOut.toString());
    }

    /** {@inheritDoc} */
    public ElementInterface createTopElement(String content)
        throws SGMLException
    {
        // The input is trimmed first so that leading whitespace does not fail the "starts with <"
        // check.
        String htmlContent = content.trim();

        return encapsulateTopElement(super.createTopElement(
            addDoctypeToHtmlString(
                htmlContent, extractNameOfFirstElement(htmlContent))));
    }

    //================================================
    // ----- SAXElementFactory overrides -----

    /** Makes an HTML-y [lowercased] sax element. */
    protected SAXElement makeSAXElement(
        Attributes atts, SAXElement parent, String name)
    {
        return new SAXElement(name, atts, parent, true /* lowercased*/);
    }

    // ------ Helper methods ------

    /** @return The given ElementInterface, wrapped in <code>&lt;BODY&gt;&lt;/BODY&gt;</code> and
     *  <code>&lt;HTML&gt;&lt;/HTML&gt;</code> elements. HTML or BODY elements that are top
     *  elements are left alone.
     */
    private ElementInterface encapsulateTopElement(ElementInterface topBodyElement) {
        if( topBodyElement.getName().equalsIgnoreCase("html")) {
            return topBodyElement;
        } else if( topBodyElement.getName().equalsIgnoreCase("body")) {
            // A top element that is already html is returned unchanged. A body gets only an html
            // wrapper, and anything else gets both body and html.
            return wrapElement("html", topBodyElement);
        } else {
            return wrapElement("html", wrapElement("body", topBodyElement));
        }
    }

    /** @param tagName The name of the tag to wrap around the childElement, for example, 'html'
     *  @param childElement The element to be wrapped. This is NOT copied, so should NOT HAVE A PARENT or the parent hierarchy will be changed.
     *  @return Element with the input child element and tag name
     */
    private ElementInterface wrapElement(String tagName, ElementInterface childElement) {
        SAXElement topElement = new SAXElement(tagName);
        topElement.addChildElement(childElement);
        return topElement;
    }

    /** @return The name of the first element in the input string, for example: &lt;html&gt;&lt;some/&gt;  -&gt; html, and
     *  &lt;!doctype html ...&gt; -&gt; !doctype
     */
    private String extractNameOfFirstElement(String rawContent)
        throws SGMLException
    {
        validateMinimallySane(rawContent);
        
        // Only the text before the first '>' is examined. For "<div class=a>", the fragment is
        // "<div class=a" and the name is "div".
        String fragment = rawContent.split(">")[0];
        int start = 1;

        // This skips the '/' of a closing tag, so "</p>" gives "p". The length check keeps "</"
        // alone from being cut to an empty fragment here.
        if( fragment.length() > 2 && fragment.charAt(1) == '/' ) {
            start = 2;
        }

        String refinedFragment = fragment.substring(start).trim();
        // Any whitespace character ends the name, so a tab or newline after the tag name is not
        // part of the returned name.
        int spaceIndex = refinedFragment.replaceFirst("\\s", " ").indexOf(' ');

        if( -1 == spaceIndex ) {
            return refinedFragment;
        } else {
            return refinedFragment.substring(0, spaceIndex);
        }
    }

    /** Validates that the raw content starts with an open brace, and has a close brace.
     *  Otherwise, considers it garbage.
     * @throws SGMLException if garbage detected, with a message
     */
    private void validateMinimallySane(String rawContent)
        throws SGMLException
    {
        if( !rawContent.startsWith("<") ) {
            String startChar;
            if( CommonUtils.isEmpty(rawContent) ) {
                startChar = "";
            } else {
                startChar=rawContent.substring(0, 1);
            }
            // For empty input, the start character reported is "".
            throw new SGMLException("wrs.util.sgmlparsing.illegal.start.character.fmt.txt", startChar);
        }

        if( rawContent.indexOf(">") == -1 ) {
            throw new SGMLException("wrs.util.sgmlparsing.missing.close.character.txt", null);
        }
    }

    /** Adds the doctype tag to the input string.
     *  @param firstElementName The name of the <i>first</i> element,
     *                          used to create the doctype prefix.
     */
    private String addDoctypeToHtmlString(
        String htmlString, String firstElementName)
    {
        // The exact final length is computed up front so the buffer never grows.
        int buffersize =
            _DS_LEN + firstElementName.length() + _DE_LEN
            + htmlString.length();

        StringBuffer buffer = new StringBuffer(buffersize);
        buffer.append(_DOCTYPE_START).append(firstElementName)
            .append(_DOCTYPE_END).append(htmlString);

        return buffer.toString();
    }
}
