// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the InformationMap interface.
package com.ralnoro.iquery.metadata.business;

import java.util.List;

public interface InformationMap extends BusinessModel {
	BriefInformationMap getBriefMap();
	MapFolder getRootMapFolder();
}
