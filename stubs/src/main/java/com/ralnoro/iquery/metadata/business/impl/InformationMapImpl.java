// Stand-in for the platform's iquery.metadata.business.impl (query business model (information maps, data items, filters, queries)): the InformationMapImpl interface.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.business.InformationMap;

public interface InformationMapImpl extends InformationMap {
}
