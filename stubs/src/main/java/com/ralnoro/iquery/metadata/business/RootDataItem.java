// Stand-in for the platform's iquery.metadata.business (query business model): a data item made in a model or query.
package com.ralnoro.iquery.metadata.business;

public interface RootDataItem extends DataItem {
}
