// Stand-in for the platform's util part: hands out the XML attributes of an element being read, each once.
package com.ralnoro.util.xmlpersist;

import org.w3c.dom.Element;

public class AttributesProvider {
	private final Element element;

	public AttributesProvider(Element element) {
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	/** The attribute's value (null if absent); it is taken off the element. */
	public String consumeAttr(String name) {
		if (!element.hasAttribute(name)) return null;
		String v = element.getAttribute(name);
		element.removeAttribute(name);
		return v;
	}

	public int consumeIntAttr(String name, int defaultValue) {
		String v = consumeAttr(name);
		try {
			return v == null ? defaultValue : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public boolean consumeBooleanAttr(String name, boolean defaultValue) {
		String v = consumeAttr(name);
		return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
	}
}
