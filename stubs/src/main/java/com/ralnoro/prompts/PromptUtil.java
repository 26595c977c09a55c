// Stand-in for the platform's prompts part: prompt helpers (reading prompt objects back from XML).
package com.ralnoro.prompts;

import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PromptUtil {
	/** The object that the XML (as AbstractPersistence.write gives it) stands for; options may be null. */
	public static Object newObjectFromXML(Reader reader, Map options, PromptsReadingContext context) throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setExpandEntityReferences(false);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = f.newDocumentBuilder().parse(new InputSource(reader));
		try {
			return AbstractPersistence.readObject(doc.getDocumentElement(), context);
		} catch (BackingStoreException e) {
			throw new SAXException(e.getMessage(), e);
		}
	}
}
