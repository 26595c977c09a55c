package com.ralnoro.apps.citation.model.rom.parser;

/**
 * An operand of an expression, known by its label.
 */
public class SimpleElement implements ElementInterface {

    /**
     * The label is taken as given. With a null label, toString also returns null.
     */
    private final String _label;

    public SimpleElement(String label) {
        _label = label;
    }

    public String getLabel() {
        return _label;
    }

    public String toString() {
        return _label;
    }
}
