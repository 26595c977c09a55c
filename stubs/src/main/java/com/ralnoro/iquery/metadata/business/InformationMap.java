// Stand-in for the platform's iquery.metadata.business (query business model): an information map: the business model that queries start from.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
public interface InformationMap extends BusinessModel {
	BriefInformationMap getBriefMap();
	MapFolder getRootMapFolder() throws MetadataException;
}
