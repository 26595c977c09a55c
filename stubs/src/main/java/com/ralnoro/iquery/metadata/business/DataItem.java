// Stand-in for the platform's iquery.metadata.business (query business model): a data item of a model or query: its expression, usage, aggregation, format, sorting and steps.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.serverprop.Function;
import java.beans.PropertyChangeListener;
import java.util.List;

public interface DataItem extends BusinessItem, ExpressionInterface {
	void addListener(PropertyChangeListener listener);
	void addStep(StepInterface stepInterface) throws MetadataException;
	Function getAggregationType();
	String getDescription();
	ExpressionInterface getExpression();
	int getExpressionTypeIgnoringFormattingForced();
	String getFormat();
	String getIntraModelID();
	Lookup getLookupType();
	List getReasonsLabelNotValid(String text) throws MetadataException;
	String getResultSetID();
	DataItemActionType getSortDirection();
	String getStartingLevelName() throws MetadataException;
	void setStartingLevelName(String name);
	List getSteps();
	StructureOfDataItem getStructure();
	DataItemActionType getUsage();
	List getValidActions();
	boolean isActionSupported(DataItemActionType dataItemActionType);
	boolean isCalculatedItem();
	boolean isContainedInBusinessModel();
	boolean isFormattingForced();
	boolean isUnresolved();
	boolean isUsableInQuery();
	boolean isValidFormat(String text);
	void removeListener(PropertyChangeListener listener);
	void removeStep(int index);
	void setActionSupported(DataItemActionType dataItemActionType, boolean supported) throws MetadataException;
	void setAggregationType(Function function) throws MetadataException;
	void setExpression(ExpressionInterface expressionInterface) throws MetadataException;
	void setFormat(String text);
	void setSortDirection(DataItemActionType dataItemActionType) throws MetadataException;
	void setSteps(List list) throws MetadataException;
	void setUsage(DataItemActionType dataItemActionType) throws MetadataException;
	void setFormattingForced(boolean forced) throws InvalidIDException, MetadataException;
	void setLabel(String label) throws MetadataException;
	void setResultSetID(String id) throws MetadataException;
	DataItemExtendedType getExtendedType();
	String getIdentityString();
	List getMemberProperties();

	void setMemberProperties(List names);
	List getValidAggregationTypes();
	void setAggregationTypeSupported(Function function, boolean supported) throws MetadataException;
	void setDescription(String text) throws MetadataException;
}
