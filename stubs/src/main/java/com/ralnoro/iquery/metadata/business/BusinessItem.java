// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the BusinessItem interface.
package com.ralnoro.iquery.metadata.business;

import java.util.Locale;
import com.ralnoro.entities.EntityInterface;

public interface BusinessItem extends BusinessModelObject, ModelItemWithIdentity {
	EntityInterface getExtendedAttributes();
	String getLabel();

	String getLabel(Locale locale);
	void setExtendedAttributes(EntityInterface entityInterface);
}
