package com.ralnoro.apps.citation.util.sgml;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A writable element for XHTML that forces names of elements and attributes to be lowercase.
 */
public class WritableXHTMLElement extends WritableElement {

    /**
     * Elements to be written in shorthand when empty, instead of being written in longhand.
     */
    private static final Set _elementsToBeWrittenInShorthandWhenEmpty;
    static {
        // Empty elements whose names are in this set are written as "<br />"; any other empty
        // element such as p is written as "<p></p>".
        Set s = new HashSet();
        s.add("area");
        s.add("base");
        s.add("basefont");
        s.add("br");
        s.add("col");
        s.add("hr");
        s.add("img");
        s.add("input");
        s.add("isindex");
        s.add("link");
        s.add("meta");
        s.add("param");
        _elementsToBeWrittenInShorthandWhenEmpty = Collections.unmodifiableSet(s);
    }
    
    /**
     * Create an XHTML element that has no name.
     */
    private WritableXHTMLElement() {
    }

    /**
     * Create an XHTML element.
     * <p>
     * The name is shifted to lowercase as a courtesy.
     *
     * @param name the name.
     *
     * @see com.ralnoro.apps.citation.util.sgml.WritableElement#WritableElement(String)
     */
    public WritableXHTMLElement(String name) throws IllegalArgumentException {
        // Lowercasing happens before validation, so "BR" is accepted and stored as "br"; a null
        // name still reaches validateName() and fails there.
        super(fixIdentifierName(name));
    }

    /**
     * @see com.ralnoro.apps.citation.util.sgml.ElementInterface#addAttribute(String, String)
     */
    public void addAttribute(String name, String value) throws IllegalArgumentException, NullPointerException {
        // Attribute names are lowercased too, so "ID" and "id" collide as duplicates.
        super.addAttribute(fixIdentifierName(name), value);
    }

    /**
     * Writes the XHTML for which the given element is a parent, or, if the given element is a text element, the XHTML represented by the given element.
     *
     * @param element the XML element, or a text element.
     *
     * @return the XHTML.
     */
    public static String write(ElementInterface element) throws NullPointerException {
        // A throwaway nameless instance is used only to reach writeElement(); it is never part of
        // the tree being written.
        return new WritableXHTMLElement().writeElement(element);
    }

    /**
     * @see com.ralnoro.apps.citation.util.sgml.WritableElement#createWritableElement()
     */
    protected WritableElement createWritableElement() {
        return new WritableXHTMLElement();
    }

    /**
     * @see com.ralnoro.apps.citation.util.sgml.WritableElement#createWritableElement(com.ralnoro.apps.citation.util.sgml.ElementInterface)
     */
    protected WritableElement createWritableElement(ElementInterface element) {
        return new WritableXHTMLElement(element.getName());
    }

    /**
     * @see com.ralnoro.apps.citation.util.sgml.WritableElement#shouldImposeSpaceOnEmptyShorthand()
     */
    protected boolean shouldImposeSpaceOnEmptyShorthand() {
        return true;
    }

    /**
     * @see com.ralnoro.apps.citation.util.sgml.WritableElement#shouldWriteEmptyElementsInFull()
     */
    protected boolean shouldWriteEmptyElementsInFull() {
        // if the name of this element is not in a specific list of shorthand elements, then it must be written in longhand
        return !_elementsToBeWrittenInShorthandWhenEmpty.contains(getName());
    }

    /**
     * @see com.ralnoro.apps.citation.util.sgml.WritableElement#writeApostrophe(java.io.OutputStreamWriter)
     */
    protected void writeApostrophe(OutputStreamWriter writer) throws IOException {
        // XHTML output writes the apostrophe through Entities rather than the literal &apos; used
        // for XML.
        writer.write(Entities.toEntity('\''));
    }

    /**
     * @see com.ralnoro.apps.citation.util.sgml.WritableElement#writeXMLDeclaration()
     */
    protected boolean writeXMLDeclaration() {
        return false;
    }

    private static String fixIdentifierName(String identifierName) {
        if (null == identifierName) {
            return identifierName; // validation will take care of this later
        }

        // Locale.US keeps lowercasing independent of the default locale, e.g. "TITLE" always
        // becomes "title".
        return identifierName.toLowerCase(Locale.US);
    }

}
