// Stand-in for the platform's iquery.metadata.business (query business model): a query: its model, result items by role, filters, sorting, steps, totals and properties.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.prompts.PromptValuesInterface;
import java.beans.PropertyChangeListener;
import java.util.List;
import org.w3c.dom.Element;

public interface BusinessQuery {
	String GRANDTOTAL = "GRANDTOTAL";
	String SUBTOTAL = "SUBTOTAL";
	void addListener(PropertyChangeListener listener);
	void addResultItem(DataItem dataItem, Role role) throws MetadataException;
	BusinessModel getBusinessModel();
	CascadeRuleSet getCascadeRuleSet() throws MetadataException;
	List getEffectiveFilters();
	List getEffectiveSortOrderPrecedence();
	List getFilters();
	String getID();
	StructureOfData getInputStructure();
	DataSelection getParentQuery();
	PromptValuesInterface getPromptValues();
	boolean getQueryProperty(BusinessQueryProperty businessQueryProperty);
	List getReasonsNotValid();
	Role getResultItemRole(DataItem dataItem) throws MetadataException;
	List getResultItems();
	List getResultItems(Role role) throws MetadataException;
	List getSelectedItems();
	List getSortCriteria(Role role);
	BusinessQueryActionType getSortDirection(Role role);
	List getSortOrderPrecedence();
	List getSteps(Role role);
	boolean isActionSupported(BusinessQueryActionType businessQueryActionType);
	boolean isValid();
	void removeListener(PropertyChangeListener listener);
	void removeResultItem(DataItem dataItem) throws MetadataException;
	void removeStep(int index, Role role) throws MetadataException;
	void setFilters(List list) throws MetadataException;
	void setID(String text) throws MetadataException;
	void setQueryProperty(BusinessQueryProperty businessQueryProperty, boolean value) throws MetadataException;
	void setSortCriteria(List list, Role role) throws MetadataException;
	void setSortDirection(BusinessQueryActionType businessQueryActionType, Role role) throws MetadataException;
	void setSortOrderPrecedence(List list) throws MetadataException;
	void setSteps(List list, Role role) throws MetadataException;
	Element write(Element element);
	List getChildren();
	List getEffectiveJoinPath() throws MetadataException;
	List getListeners();
	StructureOfData getStructure();
	String getTotalType(Role role);
	void removeResultItems(List items) throws MetadataException;
}
