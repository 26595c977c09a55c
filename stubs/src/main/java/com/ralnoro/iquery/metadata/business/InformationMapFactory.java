// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): InformationMapFactory helpers.
package com.ralnoro.iquery.metadata.business;

public class InformationMapFactory {
}
