/*
 * Lets a parsed expression node hold two child elements, left and right, each readable and
 * replaceable, so compounds can nest.
 */
package com.ralnoro.apps.citation.model.rom.parser;

/**
 * Two elements joined by a relation.
 */
public interface CompoundElementInterface extends ElementInterface {

    ElementInterface getLeftElement();

    void setLeftElement(ElementInterface element);

    ElementInterface getRightElement();

    void setRightElement(ElementInterface element);
}
