// Stand-in for the platform's util part: an object that writes itself to XML.
package com.ralnoro.util.xmlpersist;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface PersistenceInterface {
	Element write(Document doc, PromptsWritingContext context) throws Exception;
}
