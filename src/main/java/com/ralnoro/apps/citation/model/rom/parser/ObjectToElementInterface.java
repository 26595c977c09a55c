/*
 * Maps an untyped filter item object to an expression element node.
 */
package com.ralnoro.apps.citation.model.rom.parser;

public interface ObjectToElementInterface {

    ElementInterface toElement(Object filterItem);
}
