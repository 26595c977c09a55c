package com.ralnoro.apps.citation.util.sgml;

/**
 * An attribute read by the SAX parser, or added to a writable element.
 */
final class SAXAttributeImpl implements AttributeInterface {

    private final String _name;
    private final String _value;

    SAXAttributeImpl(String name, String value) {
        _name = name;
        _value = value;
    }

    public String getName() {
        return _name;
    }

    public String getValue() {
        return _value;
    }

    public String toString() {
        // Shows name="value" with the value as stored, e.g. id="a1".
        return _name + "=\"" + _value + "\"";
    }
}
