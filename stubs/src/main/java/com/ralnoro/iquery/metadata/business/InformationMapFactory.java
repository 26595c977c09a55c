// Stand-in for the platform's iquery.metadata.business (query business model): reads information maps: each is made from the local table named after it.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.dataretrieval.LocalTable;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.impl.InformationMapImpl;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;
import java.io.IOException;

public class InformationMapFactory {
	public static InformationMapFactory getInstance() {
		return new InformationMapFactory();
	}

	public InformationMap newInformationMap(SessionContextInterface session, IntelligentQueryMetadataServiceInterface service,
			BriefInformationMap briefMap) throws MetadataException {
		return read(briefMap.getName() != null ? briefMap.getName() : nameOf(briefMap.getPathUrl()), briefMap);
	}

	public InformationMap newInformationMap(SessionContextInterface session, IntelligentQueryMetadataServiceInterface service,
			PathUrl pathUrl) throws MetadataException {
		return read(nameOf(pathUrl), null);
	}

	// The map's name: the last part of its path.
	private static String nameOf(PathUrl pathUrl) {
		String path = pathUrl.getPath() != null ? pathUrl.getPath() : pathUrl.toString();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static InformationMap read(String name, BriefInformationMap briefMap) throws MetadataException {
		try {
			LocalTable table = LocalTable.read(name);
			InformationMapImpl map = new InformationMapImpl(name, briefMap);
			for (int i = 0; i < table.getHeader().size(); i++) {
				map.addColumn(table.getHeader().get(i), table.isNumeric(i));
			}
			return map;
		} catch (IOException e) {
			throw new MetadataException("The information map " + name + " could not be read: " + e.getMessage(), e);
		}
	}
}
