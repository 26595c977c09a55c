// Stand-in for the platform's iquery.metadata.business.impl (query business model (information maps, data items, filters, queries)): the AbstractModel interface.
package com.ralnoro.iquery.metadata.business.impl;

public interface AbstractModel {
}
