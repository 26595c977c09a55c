// Stand-in for the platform's iquery.metadata.business (query business model): a business model: its items, rules, parent and children; it makes new items.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Locale;

public interface BusinessModel {
	void addBusinessItem(BusinessItem businessItem) throws MetadataException;
	void addBusinessRule(FilterCascadeRule filterCascadeRule);
	BusinessItem getBusinessItemByID(String text) throws MetadataException;
	Locale getDataLocale();
	String getID();
	List getObjects(boolean deep, Class type);
	List getObjectsBasedOn(BusinessItem item, Class type) throws MetadataException;
	BusinessModel getParentBusinessModel();
	ServerProperties getServerProperties() throws MetadataException;
	StructureOfData getStructure();
	CompoundFilter newCompoundFilter() throws MetadataException;
	FilterCascadeRule newFilterCascadeRule() throws MetadataException;
	FilterItem newFilterItem() throws MetadataException;
	Prompt newPrompt();
	void removeBusinessItem(BusinessItem businessItem) throws MetadataException;
	void removeBusinessRule(BusinessRule businessRule) throws MetadataException;
	boolean contains(BusinessItem item);
	void dispose();
	BusinessModel getBaseModel();
	List getChildren();
	RootDataItem newDataItem() throws MetadataException;
	DataItemReference newDataItemReference(DataItem dataItem) throws MetadataException;
	void replaceResource(Prompt oldPrompt, Prompt newPrompt, boolean deep);
	void addListener(PropertyChangeListener propertyChangeListener);
	String getDescription();
	String getLabel();
	List getListeners();
	BusinessModelReferenceInfo getReferenceInfo();
	List getResources(Class type);
	void removeListener(PropertyChangeListener propertyChangeListener);
}
