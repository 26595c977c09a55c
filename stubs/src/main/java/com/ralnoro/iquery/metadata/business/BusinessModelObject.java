// Stand-in for the platform's iquery.metadata.business (query business model): an object that belongs to a business model.
package com.ralnoro.iquery.metadata.business;

public interface BusinessModelObject extends BusinessModelResourceReferencer {
	BusinessModel getBusinessModel();
	boolean isReadOnly();
}
