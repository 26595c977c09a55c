// Stand-in for the platform's iquery.util (query engine): the information maps a saved query refers to: the "model"
// attributes of its DataSelection elements (as DataSelectionImpl writes them).
package com.ralnoro.iquery.util;

import com.ralnoro.iquery.dataretrieval.LocalTable;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PersistenceUtilities {
	// 0 when the map's table exists, 1 when it does not.
	public static int checkExistence(String mapPath, SessionContextInterface session) {
		String dir = System.getProperty(LocalTable.DIRECTORY_PROPERTY);
		String name = mapPath.substring(mapPath.lastIndexOf('/') + 1);
		return dir != null && new File(dir, name + ".csv").isFile() ? 0 : 1;
	}

	public static List getReferencesToInfoMapsForQueryElement(Element query) {
		List result = new ArrayList();
		for (Element e : selections(query)) {
			String model = e.getAttribute("model");
			if (model.length() > 0 && !result.contains(model)) {
				result.add(model);
			}
		}
		return result;
	}

	public static void replaceReferencesToInfoMap(String oldMapPath, PathUrl newMapPath, Element query) {
		String oldName = oldMapPath.substring(oldMapPath.lastIndexOf('/') + 1);
		String path = newMapPath.getName() != null ? newMapPath.getName() : newMapPath.toString();
		for (Element e : selections(query)) {
			if (oldName.equals(e.getAttribute("model"))) {
				e.setAttribute("model", path.substring(path.lastIndexOf('/') + 1));
			}
		}
	}

	private static List<Element> selections(Element query) {
		List<Element> result = new ArrayList<Element>();
		if ("DataSelection".equals(query.getTagName())) {
			result.add(query);
		}
		NodeList l = query.getElementsByTagName("DataSelection");
		for (int i = 0; i < l.getLength(); i++) {
			result.add((Element) l.item(i));
		}
		return result;
	}
}
