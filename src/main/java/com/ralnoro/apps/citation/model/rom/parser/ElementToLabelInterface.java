/*
 * Turns a parsed expression element into a label string, as implementers define.
 */
package com.ralnoro.apps.citation.model.rom.parser;

public interface ElementToLabelInterface {

    String toLabel(ElementInterface element);
}
