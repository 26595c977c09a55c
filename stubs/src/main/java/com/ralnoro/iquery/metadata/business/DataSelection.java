// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the DataSelection interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.prompts.PromptValuesInterface;
import java.util.List;
import com.ralnoro.entities.EntityInterface;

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
