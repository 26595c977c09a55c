package com.ralnoro.apps.citation.util.sgml;

/**
 * An attribute of an element: a name and a value.
 */
public interface AttributeInterface {

    /**
     * A writable element keeps at most one attribute of each name.
     */
    String getName();

    String getValue();
}
