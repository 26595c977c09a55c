// Stand-in for the platform's iquery.metadata.business (query business model): reads information maps: each is made from the local table named after it;
// a map whose metadata source is a Cube (TransformationSources) is an OLAP map over the local table named after its cube.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.dataretrieval.LocalTable;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.impl.InformationMapImpl;
import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;
import java.io.IOException;

public class InformationMapFactory {
	public static InformationMapFactory getInstance() {
		return new InformationMapFactory();
	}

	public InformationMap newInformationMap(SessionContextInterface session, IntelligentQueryMetadataServiceInterface service,
			BriefInformationMap briefMap) throws MetadataException {
		try {
			String name = briefMap.getName() != null ? briefMap.getName() : nameOf(briefMap.getPathUrl());
			// A map named only (as a saved query names it) is the metadata server's map of that name.
			BriefInformationMap known = briefMap.getEntityKey() == null ? brief(name, briefMap.getPathUrl()) : null;
			return read(name, known != null ? known : briefMap);
		} catch (java.rmi.RemoteException | com.ralnoro.services.ServiceException e) {
			throw new MetadataException("The information map's path could not be read: " + e.getMessage(), e);
		}
	}

	public InformationMap newInformationMap(SessionContextInterface session, IntelligentQueryMetadataServiceInterface service,
			PathUrl pathUrl) throws MetadataException {
		String name = nameOf(pathUrl);
		return read(name, brief(name, pathUrl));
	}

	// The brief map of the metadata server's information map (a Transformation whose TransformRole is InformationMap) of that name (the CSV file's name), else null.
	private static BriefInformationMap brief(String name, PathUrl pathUrl) {
		java.util.Map<String, String> c = new java.util.HashMap<String, String>();
		c.put("Name", name);
		c.put("TransformRole", "InformationMap");
		java.util.List<MdRecord> l = MdModel.get().search(null, "Transformation", c);
		if (l.isEmpty()) return null;
		MdRecord r = l.get(0);
		// Modified when the object was last updated, else when its table file was.
		String updated = r.attr("MetadataUpdated");
		long when = updated != null && updated.matches("\\d+") ? Long.parseLong(updated) : 0;
		String dir = System.getProperty(LocalTable.DIRECTORY_PROPERTY);
		if (when == 0 && dir != null) when = new java.io.File(dir, name + ".csv").lastModified();
		return new BriefInformationMap(name, pathUrl, "omi://" + r.type + "/" + r.id, when > 0 ? new java.util.Date(when) : null);
	}

	// The map's name: the last part of its path (without the type).
	private static String nameOf(PathUrl pathUrl) {
		return pathUrl.getName();
	}

	private static InformationMap read(String name, BriefInformationMap briefMap) throws MetadataException {
		try {
			String cube = cubeOf(name);
			LocalTable table = LocalTable.read(cube != null ? cube : name);
			InformationMapImpl map = new InformationMapImpl(name, briefMap);
			if (cube != null) {
				map.addCube(cube);
			} else {
				map.addDataSource(name);
			}
			for (int i = 0; i < table.getHeader().size(); i++) {
				map.addColumn(table.getHeader().get(i), table.isNumeric(i));
			}
			return map;
		} catch (IOException e) {
			throw new MetadataException("The information map " + name + " could not be read: " + e.getMessage(), e);
		}
	}

	// The name of the Cube that the metadata server's information map of that name draws from, else null.
	private static String cubeOf(String name) {
		java.util.Map<String, String> c = new java.util.HashMap<String, String>();
		c.put("Name", name);
		c.put("TransformRole", "InformationMap");
		for (MdRecord r : MdModel.get().search(null, "Transformation", c)) {
			for (Object o : r.assoc("TransformationSources")) {
				if ("Cube".equals(MdModel.record(o).type)) return MdModel.record(o).getName();
			}
		}
		return null;
	}
}
