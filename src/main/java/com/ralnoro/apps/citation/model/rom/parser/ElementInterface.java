package com.ralnoro.apps.citation.model.rom.parser;

/**
 * A node of a parsed boolean (filter combination) expression: a named operand, or a compound
 * of two elements.
 */
public interface ElementInterface {

    /** The name the element goes by in the expression text. */
    String getLabel();
}
