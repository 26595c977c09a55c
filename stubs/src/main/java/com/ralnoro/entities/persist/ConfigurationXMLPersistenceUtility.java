// Stand-in for the platform's entities.persist: reads the configuration XML of an attribute.
package com.ralnoro.entities.persist;

import java.io.StringReader;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ConfigurationXMLPersistenceUtility {
	/**
	 * Parses a configuration such as
	 * {@code <Configuration><IntegerRange min="1" max="9" increment="1"/><NumericRange min=".." max=".." minExclusive="true"/>
	 * <StringLengthRange min=".." max=".."/><SelectionRange min=".." max=".."/><Enumeration><Item value=".." label=".."/></Enumeration></Configuration>}.
	 * A null or empty text gives an empty configuration.
	 */
	public static ParsedConfigurationXMLObject createParsedConfigurationXMLObject(String xml) {
		ParsedConfigurationXMLObject o = new ParsedConfigurationXMLObject();
		if (xml == null || xml.trim().length() == 0) return o;
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read the configuration: " + e.getMessage(), e);
		}
		range(root, "IntegerRange", o.getIntegerRange(), true);
		range(root, "NumericRange", o.getNumericRange(), false);
		range(root, "StringLengthRange", o.getStringLengthRange(), true);
		range(root, "SelectionRange", o.getSelectionRange(), true);
		NodeList en = root.getElementsByTagName("Enumeration");
		if (en.getLength() > 0 && ((Element) en.item(0)).hasAttribute("othersAllowed")) o.setEnumerationOthersAllowed(Boolean.valueOf(((Element) en.item(0)).getAttribute("othersAllowed")));
		NodeList items = root.getElementsByTagName("Item");
		for (int i = 0; i < items.getLength(); i++) {
			Element e = (Element) items.item(i);
			EnumerationItem item = new EnumerationItem();
			item.setValue(e.getAttribute("value"));
			if (e.hasAttribute("label")) item.setTextLabel(e.getAttribute("label"));
			o.getEnumerationItems().add(item);
		}
		return o;
	}

	/** Writes the configuration in the form createParsedConfigurationXMLObject reads. */
	public static String writeConfigurationXML(ParsedConfigurationXMLObject o) {
		StringBuilder b = new StringBuilder("<Configuration>");
		write(b, "IntegerRange", o.getIntegerRange());
		write(b, "NumericRange", o.getNumericRange());
		write(b, "StringLengthRange", o.getStringLengthRange());
		write(b, "SelectionRange", o.getSelectionRange());
		if (!o.getEnumerationItems().isEmpty() || o.isEnumerationOthersAllowedSet()) {
			b.append("<Enumeration");
			if (o.isEnumerationOthersAllowedSet()) b.append(" othersAllowed=\"").append(o.isEnumerationOthersAllowed()).append('"');
			b.append('>');
			for (Object i : o.getEnumerationItems()) {
				EnumerationItem e = (EnumerationItem) i;
				b.append("<Item value=\"").append(esc(String.valueOf(e.getValue()))).append('"');
				if (e.getTextLabel() != null) b.append(" label=\"").append(esc(e.getTextLabel())).append('"');
				b.append("/>");
			}
			b.append("</Enumeration>");
		}
		return b.append("</Configuration>").toString();
	}
	private static void write(StringBuilder b, String tag, Map m) {
		if (m.isEmpty()) return;
		b.append('<').append(tag);
		for (Object e : m.entrySet()) b.append(' ').append(((Map.Entry) e).getKey()).append("=\"").append(esc(String.valueOf(((Map.Entry) e).getValue()))).append('"');
		b.append("/>");
	}
	private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }

	private static void range(Element root, String tag, Map m, boolean integer) {
		NodeList l = root.getElementsByTagName(tag);
		if (l.getLength() == 0) return;
		Element e = (Element) l.item(0);
		for (String k : new String[] { "min", "max", "increment" })
			if (e.hasAttribute(k)) m.put(k, integer ? (Object) Integer.valueOf(e.getAttribute(k)) : (Object) Double.valueOf(e.getAttribute(k)));
		for (String k : new String[] { "minExclusive", "maxExclusive" })
			if (e.hasAttribute(k)) m.put(k, Boolean.valueOf(e.getAttribute(k)));
	}
}
