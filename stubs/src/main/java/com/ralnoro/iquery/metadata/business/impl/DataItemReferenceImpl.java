// Stand-in for the platform's iquery.metadata.business.impl (query business model (information maps, data items, filters, queries)): the DataItemReferenceImpl interface.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.business.DataItemReference;

public interface DataItemReferenceImpl extends DataItemReference {
}
