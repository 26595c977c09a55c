// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the BusinessModelObject interface.
package com.ralnoro.iquery.metadata.business;

public interface BusinessModelObject extends BusinessModelResourceReferencer {
	BusinessModel getBusinessModel();
	boolean isReadOnly();
}
