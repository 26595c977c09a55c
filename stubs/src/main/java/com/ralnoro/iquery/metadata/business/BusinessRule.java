// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the BusinessRule interface.
package com.ralnoro.iquery.metadata.business;

public interface BusinessRule extends BusinessModelObject {
}
