// Stand-in for the platform's util part: XML persistence helpers.
package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PersistHelper {
	public static final String PERSISTENCE_ID = "persistenceID";
	private static final String URL_PREFIX = "URL::";

	/** Takes the persistence ID attributes that no written reference uses off the element and its descendants. */
	public static void removeUnreferencedPersistenceIDs(Element e, PromptsWritingContext context) {
		if (e == null) return;
		if (e.hasAttribute(PERSISTENCE_ID) && !context.isReferenced(e.getAttribute(PERSISTENCE_ID))) e.removeAttribute(PERSISTENCE_ID);
		NodeList l = e.getChildNodes();
		for (int i = 0; i < l.getLength(); i++)
			if (l.item(i).getNodeType() == Node.ELEMENT_NODE) removeUnreferencedPersistenceIDs((Element) l.item(i), context);
	}

	/** The URL of a stored "URL::" reference (a plain value is returned as it is). */
	public static String parseSBIPUrl(String url) {
		return url != null && url.startsWith(URL_PREFIX) ? url.substring(URL_PREFIX.length()) : url;
	}
}
