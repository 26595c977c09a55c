package com.ralnoro.apps.citation.util.sgml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Makes element trees from markup: XML (through a SAX parser) or HTML; and filtered copies of
 * element trees.
 */
public abstract class ElementFactory {

    /** The tree of the markup read from the stream, as its top element. */
    public abstract ElementInterface createTopElement(InputStream stream) throws SGMLException;

    /** The tree of the markup text, as its top element. */
    public abstract ElementInterface createTopElement(String content) throws SGMLException;

    /** The tree of the markup in the file, as its top element. */
    public ElementInterface createTopElement(File file) throws SGMLException {
        // The stream is closed even when parsing fails.
        try (InputStream stream = new FileInputStream(file)) {
            return createTopElement(stream);
        } catch (IOException e) {
            throw new SGMLException(e, e.getMessage(), null, null, null);
        }
    }

    /** A factory for XML documents. */
    public static ElementFactory getSAXElementFactory() {
        return new SAXElementFactory();
    }

    /**
     * A factory for XML documents read whole before use; the element trees are the same as the
     * SAX factory's.
     */
    public static ElementFactory getDOMElementFactory() {
        return new SAXElementFactory();
    }

    /** A factory for HTML fragments and documents (names lower-cased, text kept as it is). */
    public static ElementFactory getHTMLElementFactory() {
        return new HTMLElementFactory();
    }

    /**
     * A copy of the tree that keeps only the elements named in the list (or, when keepNamed is
     * false, all but those), and always the top element, renamed to topName when given. The
     * children of an element left out move up to the nearest element kept, unless dropContent
     * is set, in which case they are left out with it. Text is always copied.
     */
    public static ElementInterface makeFilteredCopy(ElementInterface top, String[] names, boolean keepNamed,
            boolean caseSensitive, String topName, boolean dropContent) {
        Set nameSet = new HashSet();
        // A null list counts as empty. With keepNamed only the top and the text remain; otherwise
        // every element is kept.
        for (int i = 0; names != null && i < names.length; i++) {
            // Locale.US keeps lower-casing the same whatever the default locale, so names compare
            // alike everywhere.
            nameSet.add(caseSensitive ? names[i] : names[i].toLowerCase(Locale.US));
        }
        SAXElement copyTop = new SAXElement(topName == null ? top.getName() : topName, null, null, !caseSensitive);
        copyChildren(top, copyTop, nameSet, keepNamed, caseSensitive, dropContent);
        return copyTop;
    }

    private static void copyChildren(ElementInterface from, SAXElement to, Set names, boolean keepNamed,
            boolean caseSensitive, boolean dropContent) {
        for (Iterator it = from.getChildElements().iterator(); it.hasNext();) {
            ElementInterface child = (ElementInterface) it.next();
            if (child.isTextType()) {
                // Text goes to the nearest kept element, which is an ancestor when the elements
                // between were left out.
                to.addChildElement(new SAXElementFactory.TextElement(child.getValue(), to));
                continue;
            }
            String name = caseSensitive ? child.getName() : child.getName().toLowerCase(Locale.US);
            // An element is kept when it is listed and keepNamed is set, or unlisted and keepNamed
            // is not. E.g. with names {"b"} and keepNamed false, <a><b>x</b></a> becomes a top a
            // with x directly under it.
            if (names.contains(name) == keepNamed) {
                SAXElement copy = new SAXElement(child, to);
                to.addChildElement(copy);
                copyChildren(child, copy, names, keepNamed, caseSensitive, dropContent);
            } else if (!dropContent) {
                // Passes to, not a copy, so the children land under the nearest kept element.
                copyChildren(child, to, names, keepNamed, caseSensitive, dropContent);
            }
        }
    }
}
