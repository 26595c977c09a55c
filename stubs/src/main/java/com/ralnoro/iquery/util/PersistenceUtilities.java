// Stand-in for the platform's iquery.util (query engine): PersistenceUtilities helpers.
package com.ralnoro.iquery.util;

import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;
import java.util.List;
import org.w3c.dom.Element;

public class PersistenceUtilities {
	public static int checkExistence(String text, SessionContextInterface sessionContextInterface) {
		throw new UnsupportedOperationException("checkExistence");
	}
	public static List getReferencesToInfoMapsForQueryElement(Element element) {
		throw new UnsupportedOperationException("getReferencesToInfoMapsForQueryElement");
	}
	public static void replaceReferencesToInfoMap(String text, PathUrl pathUrl, Element element) {
		throw new UnsupportedOperationException("replaceReferencesToInfoMap");
	}
}
