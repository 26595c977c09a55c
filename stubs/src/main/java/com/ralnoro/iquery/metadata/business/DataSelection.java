// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the DataSelection interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.prompts.PromptValuesInterface;
import java.util.List;

public interface DataSelection extends BusinessQuery, BusinessModel {
	void addResultItems(List list, Role role);
	DataSelection getParentDataSelection();
	BusinessQueryTotalModeType getTotalMode();
	String getTotalType(Role role);
	void removeChild(DataSelection dataSelection);
	void setTotalType(String text, Role role);
	Object getTotalLabel(Role role, String text);
	void setTotalLabel(Object value, Role role, String text);
}
