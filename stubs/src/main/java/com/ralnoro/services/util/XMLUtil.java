// Stand-in for the platform's services.util: writes DOM nodes as text.
package com.ralnoro.services.util;

import java.io.StringWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Node;

public class XMLUtil {
	public static String convertNodeToString(Node node, boolean omitDeclaration) {
		StringWriter w = new StringWriter();
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no");
			t.transform(new DOMSource(node), new StreamResult(w));
		} catch (javax.xml.transform.TransformerException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return w.toString();
	}
}
