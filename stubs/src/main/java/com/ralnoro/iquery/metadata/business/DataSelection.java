// Stand-in for the platform's iquery.metadata.business (query business model): a query that is also a model for the items it adds, with parent and child selections.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import java.util.List;

public interface DataSelection extends BusinessQuery, BusinessModel {
	void addResultItems(List list, Role role) throws MetadataException;
	DataSelection getParentDataSelection();
	BusinessQueryTotalModeType getTotalMode();
	void removeChild(DataSelection dataSelection);
	void setTotalType(String text, Role role) throws MetadataException;
	String getTotalLabel(Role role, String totalType) throws MetadataException;
	void setTotalLabel(String label, Role role, String totalType) throws MetadataException;
	DataSelection copy();
	EntityInterface getEntity();
	IntelligentQueryMetadataServiceInterface getMetadataService();
	LookThroughDataSelection insertNewChild(List list);
	void removeChildAndCollapse(LookThroughDataSelection lookThroughDataSelection);
	void setSelectedItems(List items) throws MetadataException;
	void setTotalMode(BusinessQueryTotalModeType businessQueryTotalModeType);
}
