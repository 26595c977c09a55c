// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the BriefInformationMap interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.services.information.metadata.PathUrl;

public interface BriefInformationMap {
	PathUrl getPathUrl();
}
