package com.ralnoro.apps.citation.util.sgml;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * A writable element that respects the case of names of elements and attributes.
 */
public class WritableXMLElement extends WritableElement {

    /**
     * Create an XML element that has no name.
     */
    private WritableXMLElement() {
    }

    /**
     * Create an XML element.
     *
     * @param name the name.
     *
     * @see com.ralnoro.apps.citation.util.sgml.WritableElement#WritableElement(String)
     */
    public WritableXMLElement(String name) throws IllegalArgumentException {
        // Names keep their case here, so "Item" and "item" are different elements and attributes.
        super(name);
    }

    /**
     * Writes the XML for which the given element is a parent, or, if the given element is a text element, the XML represented by the given element.
     *
     * @param element the XML element, or a text element.
     *
     * @return the XML.
     */
    public static String write(ElementInterface element) throws NullPointerException {
        // The helper instance only supplies the XML writing rules; a non-writable element is
        // deep-copied into WritableXMLElement types before output.
        return new WritableXMLElement().writeElement(element);
    }

    /**
     * @see com.ralnoro.apps.citation.util.sgml.WritableElement#createWritableElement()
     */
    protected WritableElement createWritableElement() {
        return new WritableXMLElement();
    }

    /**
     * @see com.ralnoro.apps.citation.util.sgml.WritableElement#createWritableElement(com.ralnoro.apps.citation.util.sgml.ElementInterface)
     */
    protected WritableElement createWritableElement(ElementInterface element) {
        return new WritableXMLElement(element.getName());
    }

    /**
     * @see com.ralnoro.apps.citation.util.sgml.WritableElement#writeApostrophe(java.io.OutputStreamWriter)
     */
    protected void writeApostrophe(OutputStreamWriter writer) throws IOException {
        // XML output uses the &apos; entity, while XHTML output goes through Entities instead.
        writer.write("&apos;");
    }

    /**
     * @see com.ralnoro.apps.citation.util.sgml.WritableElement#writeXMLDeclaration()
     */
    protected boolean writeXMLDeclaration() {
        // XML output always starts with the UTF-8 declaration line, written before the root
        // element.
        return true;
    }

}
