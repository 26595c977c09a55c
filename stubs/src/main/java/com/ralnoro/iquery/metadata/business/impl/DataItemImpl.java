// Stand-in for the platform's iquery.metadata.business.impl (query business model (information maps, data items, filters, queries)): the DataItemImpl interface.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.business.DataItem;

public interface DataItemImpl extends DataItem {
}
