// Stand-in for the platform's iquery.metadata.business (query business model): a query that is also a model for the items it adds, with parent and child selections.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import java.util.List;

public interface DataSelection extends BusinessQuery, BusinessModel {
	void addResultItems(List list, Role role);
	DataSelection getParentDataSelection();
	BusinessQueryTotalModeType getTotalMode();
	void removeChild(DataSelection dataSelection);
	void setTotalType(String text, Role role);
	String getTotalLabel(Role role, String totalType);
	void setTotalLabel(String label, Role role, String totalType);
	DataSelection copy();
	EntityInterface getEntity();
	IntelligentQueryMetadataServiceInterface getMetadataService();
	LookThroughDataSelection insertNewChild(List list);
	void removeChildAndCollapse(LookThroughDataSelection lookThroughDataSelection);
	void setSelectedItems(List items);
	void setTotalMode(BusinessQueryTotalModeType businessQueryTotalModeType);
}
