// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the BusinessItem interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.entities.EntityInterface;

public interface BusinessItem extends BusinessModelObject, ModelItemWithIdentity {
	EntityInterface getExtendedAttributes();
	String getLabel();
	void setExtendedAttributes(EntityInterface entityInterface);
}
