// Stand-in for the platform's iquery.metadata.business (query business model): an item of a business model with an ID and label.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.entities.EntityInterface;
import java.util.Locale;

public interface BusinessItem extends BusinessModelObject, ModelItemWithIdentity {
	EntityInterface getExtendedAttributes();
	String getLabel();

	String getLabel(Locale locale);
	void setExtendedAttributes(EntityInterface entityInterface);
}
