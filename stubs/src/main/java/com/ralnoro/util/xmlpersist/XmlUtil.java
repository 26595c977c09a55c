// Stand-in for the platform's util part: XML helpers (setting attributes, writing a node as text).
package com.ralnoro.util.xmlpersist;

import java.io.StringWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlUtil {
	/** Sets the attribute; a null value sets none. */
	public static void setAttr(Element e, String name, String value) {
		if (value != null) e.setAttribute(name, value);
	}

	public static void setIntAttr(Element e, String name, int value) {
		e.setAttribute(name, Integer.toString(value));
	}

	public static void setBooleanAttr(Element e, String name, boolean value) {
		e.setAttribute(name, Boolean.toString(value));
	}

	/** Appends the node as XML text to buf, indented if indent, with the XML declaration if declaration. */
	public static void serializeNode(Node node, StringBuffer buf, boolean indent, boolean declaration) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declaration ? "no" : "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(node), new StreamResult(w));
			buf.append(w);
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}
}
