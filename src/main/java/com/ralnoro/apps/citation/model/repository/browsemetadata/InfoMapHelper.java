/*
 * Finds information maps and classifies each one as relational, OLAP or unknown from its browse
 * metadata, without reading the map's data. getInfoMapsAsTree browses from a given URL, or from
 * the legacy maps directory when none is given, and keeps only InformationMap and Folder entries.
 * getInfoMapData computes an InfoMapData once per NameAndInfo and stores it there through
 * setOtherData, so determineMapType and later calls reuse it. Any runtime failure while doing so
 * yields null, which determineMapType reports as UNKNOWN.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

/**
 * This class accesses metadata about the maps, but does not access data in
 * them.
 */
public class InfoMapHelper {
	private static final String K_TRANSFORMATION_SOURCES = "TransformationSources";
	private static final String TYPE_CUBE = "Cube";
	private static final String TYPE_PHYSICAL_TABLE = "PhysicalTable";

	/**
	 * This currently only finds legacy maps.
	 * <p>
	 * Returned nodes all have type 'Folder' or 'InformationMap'.
	 */
	public BrowseMetadataTreeNode getInfoMapsAsTree(
		CitationUrl infoMapsUrl,
		SessionScopeManager session, 
		boolean recursive) 
				throws CitationRepositoryException {
		// The same recursive flag picks this browse filter and is also passed to getFilesAsTree
		// below.
		FilterInterface browseMetadataInfoMapFilter = (recursive) ? 
			Filters.getInfoMapFilterForRECURSIVEBrowseFetch() : 
			Filters.getInfoMapFilterForNonRecursiveBrowseFetch();

		// A null URL starts the browse at the legacy maps directory.
		if (infoMapsUrl == null) {
			infoMapsUrl = getLegacyMapsUrlOrRoot(session);
		}
		Filters.TypeSpecificFilter infoMapMidtierFilter =
			new Filters.TypeSpecificFilter("InformationMap");
		infoMapMidtierFilter.addType("Folder");

		BrowseMetadataTreeNode rval = BrowseMetadataHelper.getFilesAsTree(
			infoMapsUrl, session, 
			infoMapMidtierFilter, browseMetadataInfoMapFilter, recursive);
		session.getLog(this).log(Log.INFO, "Info Maps located: ", rval);
		return rval;
	}

	public InfoMapType determineMapType(NameAndInfo info) {
		InfoMapType infoMapType;

		InfoMapData infoMapData = getInfoMapData(info);
		if (infoMapData != null) {
			infoMapType = infoMapData.getInfoMapType();
		} else {
			infoMapType = InfoMapType.UNKNOWN;
		}
		return infoMapType;
	}
	public InfoMapData getInfoMapData(NameAndInfo info) {
		InfoMapData rval;

		try {
			Object cached = info.getOtherData();
			// Only an InfoMapData counts as cached; any other object stored as other data is
			// replaced by the freshly computed result.
			if ((cached != null) && (cached instanceof InfoMapData)) {
				rval = (InfoMapData)cached;
			} else { // Not cached.
				rval = determineInfoMapData(info);
				info.setOtherData(rval);
			}
		} catch (RuntimeException e) {
			rval = null;
		}
		return rval;
	}

	/**
	 * Reads the map's transformation sources from its browse metadata to find
	 * its tables (relational) or its cube and OLAP server (OLAP).
	 */
	private InfoMapData determineInfoMapData(NameAndInfo info) {
		InfoMapType infoMapType = null;
		List tableNames = null;
		String cubeName = null;
		String olapServerName = null;

		try {
			BrowseMetadataInterface rawData = info.getBrowseMetadata();

			// Each transformation source's native type decides the map type: PhysicalTable sources
			// make it relational and add their table names, and a Cube source makes it OLAP. The
			// type follows the last matching source in the list.
			List sources = (List)rawData.get(K_TRANSFORMATION_SOURCES);
			if ((sources != null) && (!sources.isEmpty())) {
				Iterator iter = sources.iterator();
				while (iter.hasNext()) {
					BrowseMetadataInterface transformSource = (BrowseMetadataInterface)iter.next();
					String nativeType = transformSource.getNativeType();
					if (TYPE_PHYSICAL_TABLE.equals(nativeType)) {
						infoMapType = InfoMapType.RELATIONAL;
						if (tableNames == null) {
							tableNames = new LinkedList();
						}
						tableNames.add(transformSource.getName());
					} else if (TYPE_CUBE.equals(nativeType)) {
						infoMapType = InfoMapType.OLAP;
						cubeName = transformSource.getName();
						try {
							// The server name comes from the first AssociatedOLAPSchema entry,
							// then that entry's first DeployedComponents entry. A missing or empty
							// list, or a wrong type at any step, leaves the server name null but
							// keeps the cube name.
							List associatedOLAPSchemas =
								(List)transformSource.get("AssociatedOLAPSchema");
							BrowseMetadataInterface assocOlapSchema =
								(BrowseMetadataInterface)associatedOLAPSchemas.get(0);
							BrowseMetadataInterface deployedComponent =
								(BrowseMetadataInterface)
									((List)assocOlapSchema.get("DeployedComponents")).get(0);
							olapServerName = deployedComponent.getName();
						} catch (RuntimeException e) {
							// Do not let failure to determine olapServerName create
							// an excuse to lose our cube name
						}
					}
				} // Loop over transformation sources
			}
		} catch (RuntimeException e) {
			// Whatever was gathered before the failure is still used below.
			SessionScopeManager.getLogWOSession(this).log(Log.INFO, "Unexpected", e); 
		}
		if (infoMapType == null) {
			infoMapType = InfoMapType.UNKNOWN;
		}
		InfoMapData infoMapData;
		// Any table name selects the table-list constructor; otherwise the cube and server names
		// are passed, and either of them may be null.
		if (tableNames != null) {
			infoMapData = new InfoMapData(infoMapType, tableNames);
		} else {
			infoMapData = new InfoMapData(infoMapType, cubeName, olapServerName);
		}
		return infoMapData;
	}

	public CitationUrl getLegacyMapsUrlOrRoot(SessionScopeManager session) 
			throws CitationRepositoryException {
		PathHelper pathHelper = session.getPathHelper();
		CitationUrl mapsUrl = pathHelper.getWRSLegacyMapsDir(true);
		return mapsUrl;
	}
}
