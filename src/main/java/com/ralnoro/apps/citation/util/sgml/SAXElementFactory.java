/*
 * Parses XML text or streams with a JAXP SAX parser and builds the tree through an inner handler.
 * Each start tag becomes a SAXElement added to the element currently open, and the first such
 * element becomes the top. Text is buffered until the next tag and then attached as a TextElement.
 * Namespace processing and validation are off, and external entities and DTD loading are switched
 * off where the parser supports those features. Subclasses can change how elements are made and
 * whether text is trimmed.
 */
package com.ralnoro.apps.citation.util.sgml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.LinkedList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads XML with a SAX parser into a tree of SAXElements, text becoming text elements. External
 * entities and DTDs are not loaded.
 */
class SAXElementFactory extends ElementFactory {

    /** The text between markup. */
    static final class TextElement extends AbstractElementImpl {
        private final String _text;

        TextElement(String text, AbstractElementImpl parent) {
            // Text nodes take the name #text, as DOM text nodes do.
            super("#text", parent);
            _text = text;
        }

        public String getValue() {
            return _text;
        }

        public boolean isElementType() {
            return false;
        }

        public boolean isTextType() {
            return true;
        }
    }

    /**
     * True by default: text is trimmed, and runs of only white space between tags are dropped.
     */
    private boolean _valuesTrimmed = true;

    SAXElementFactory() {
    }

    /** Whether text is trimmed (and text of only white space left out). */
    protected final void setValuesTrimmed(boolean trimmed) {
        _valuesTrimmed = trimmed;
    }

    /** Makes the element for a start tag. */
    protected SAXElement makeSAXElement(Attributes atts, SAXElement parent, String name) {
        return new SAXElement(name, atts, parent, false);
    }

    /**
     * Wraps a read failure with no position or partial tree; parse uses it for IOExceptions.
     */
    protected final SGMLException handleTopLevelIOException(IOException e) {
        return new SGMLException(e, e.getMessage(), null, null, null);
    }

    public ElementInterface createTopElement(InputStream stream) throws SGMLException {
        return parse(new InputSource(stream));
    }

    public ElementInterface createTopElement(String content) throws SGMLException {
        return parse(new InputSource(new StringReader(content)));
    }

    private ElementInterface parse(InputSource source) throws SGMLException {
        // The handler is made before the try so that its locator and partial tree can go into the
        // exception when parsing fails.
        Handler handler = new Handler();
        try {
            // A new factory for each parse, so the settings below apply only to this parser.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setValidating(false);
            setFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
            setFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
            // This feature is specific to Apache parsers; where it is unknown, setFeature swallows
            // the error.
            setFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser parser = factory.newSAXParser();
            parser.parse(source, handler);
        } catch (IOException e) {
            throw handleTopLevelIOException(e);
        } catch (SAXException e) {
            // A parse error carries the locator for the position, and the top element built before
            // the error, if any.
            throw new SGMLException(e, e.getMessage(), null, handler._locator, handler._top);
        } catch (ParserConfigurationException e) {
            throw new SGMLException(e, e.getMessage(), null, null, null);
        }
        return handler._top;
    }

    /**
     * Each feature is set on its own, so one unknown feature does not stop the others.
     */
    private static void setFeature(SAXParserFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (Exception e) {
            // a parser without the feature reads with its defaults
        }
    }

    private final class Handler extends DefaultHandler {
        SAXElement _top = null;
        Locator _locator = null;
        /**
         * Stack of open elements, innermost last; its last entry is the parent of whatever is read
         * next.
         */
        private final LinkedList _open = new LinkedList();
        /**
         * Character data collects here because SAX may deliver one run of text in several
         * characters calls.
         */
        private final StringBuilder _text = new StringBuilder();

        public void setDocumentLocator(Locator locator) {
            _locator = locator;
        }

        private void flushText() {
            // Text with no open element, such as after the top element ends, is dropped; the
            // buffer is emptied either way.
            if (_text.length() > 0 && !_open.isEmpty()) {
                // For example, with trimming on, the text between <a> and <b> in "<a>\n  <b/>" is
                // only white space and adds no child.
                String text = _valuesTrimmed ? _text.toString().trim() : _text.toString();
                if (text.length() > 0) {
                    SAXElement parent = (SAXElement) _open.getLast();
                    parent.addChildElement(new TextElement(text, parent));
                }
            }
            _text.setLength(0);
        }

        public void startElement(String uri, String localName, String qName, Attributes atts) {
            flushText();
            // Without namespace processing the local name is usually empty, so the qualified name
            // as written is used.
            String name = (localName == null || localName.length() == 0) ? qName : localName;
            SAXElement parent = _open.isEmpty() ? null : (SAXElement) _open.getLast();
            SAXElement element = makeSAXElement(atts, parent, name);
            if (parent == null) {
                _top = element;
            } else {
                parent.addChildElement(element);
            }
            _open.addLast(element);
        }

        public void endElement(String uri, String localName, String qName) {
            // Flushed before popping, so text just before an end tag goes to the element that is
            // ending.
            flushText();
            _open.removeLast();
        }

        public void characters(char[] ch, int start, int length) {
            _text.append(ch, start, length);
        }
    }
}
