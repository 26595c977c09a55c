// Stand-in for the platform's iquery.metadata.business.impl (query business model): a data item: its expression (e.g. a column of the table), usage, aggregation, format, sort direction, steps and supported actions.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemExtendedType;
import com.ralnoro.iquery.metadata.business.Lookup;
import com.ralnoro.iquery.metadata.business.RootDataItem;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.serverprop.Function;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DataItemImpl extends BusinessItemBase implements RootDataItem {
	private List _memberProperties = Collections.EMPTY_LIST;
	private ExpressionInterface _expression;
	private int _expressionType;
	private String _resultSetID;
	private String _intraModelID;
	private String _format;
	private boolean _formattingForced;
	private Function _aggregationType;
	private String _startingLevelName;
	private boolean _calculated;

	private DataItemActionType _usage = DataItemActionType.USAGE_DETAIL;
	private DataItemActionType _sortDirection = DataItemActionType.SORT_NONE;
	private StructureOfDataItem _structure = StructureOfDataItem.STRUCTURE_RELATIONAL;
	private List _steps = new ArrayList();
	private final Set<DataItemActionType> _unsupported = EnumSet.noneOf(DataItemActionType.class);
	private final Set<Function> _aggregationTypes = new LinkedHashSet<Function>();

	public DataItemImpl(BusinessModel model, String id) {
		super(model, id);
		_resultSetID = id;
		_intraModelID = id;
	}

	public String getIntraModelIdentity() {
		return _intraModelID;
	}

	public String getIntraModelID() {
		return _intraModelID;
	}

	public void setIntraModelID(String id) {
		_intraModelID = id;
	}

	public String getIdentityString() {
		return getID();
	}

	public ExpressionInterface getExpression() {
		return _expression;
	}

	public void setExpression(ExpressionInterface expression) {
		_expression = expression;
	}

	// A calculated item is one whose expression was set in the query rather than in the map.
	public boolean isCalculatedItem() {
		return _calculated;
	}

	public void setCalculatedItem(boolean calculated) {
		_calculated = calculated;
	}

	public int getExpressionType() {
		return _expressionType;
	}

	public void setExpressionType(int type) {
		_expressionType = type;
	}

	// No formatting is forced here, so the type is the item's (a reference's is its base item's).
	public int getExpressionTypeIgnoringFormattingForced() {
		return getExpressionType();
	}

	public String getResultSetID() {
		return _resultSetID;
	}

	public void setResultSetID(String id) {
		_resultSetID = id;
	}

	public String getFormat() {
		return _format;
	}

	public void setFormat(String format) {
		_format = format;
	}

	public boolean isValidFormat(String format) {
		return true;
	}

	public boolean isFormattingForced() {
		return _formattingForced;
	}

	public void setFormattingForced(boolean forced) {
		_formattingForced = forced;
	}

	public DataItemActionType getUsage() {
		return _usage;
	}

	public void setUsage(DataItemActionType usage) {
		_usage = usage;
	}

	public DataItemActionType getSortDirection() {
		return _sortDirection;
	}

	public void setSortDirection(DataItemActionType direction) {
		_sortDirection = direction;
	}

	public Function getAggregationType() {
		return _aggregationType;
	}

	public void setAggregationType(Function function) {
		_aggregationType = function;
	}

	public List getValidAggregationTypes() {
		return new ArrayList(_aggregationTypes);
	}

	public void setAggregationTypeSupported(Function function, boolean supported) {
		if (supported) {
			_aggregationTypes.add(function);
		} else {
			_aggregationTypes.remove(function);
		}
	}

	public StructureOfDataItem getStructure() {
		return _structure;
	}

	public void setStructure(StructureOfDataItem structure) {
		_structure = structure;
	}

	public String getStartingLevelName() {
		return _startingLevelName;
	}

	public void setStartingLevelName(String name) {
		_startingLevelName = name;
	}

	public List getSteps() {
		return _steps;
	}

	public void setSteps(List steps) {
		_steps = steps == null ? new ArrayList() : steps;
	}

	public void addStep(StepInterface step) {
		_steps.add(step);
		stepsChanged();
	}

	public void removeStep(int index) {
		_steps.remove(index);
		stepsChanged();
	}

	// A new step (a rank or filter) of an item of a query changes the query: the query tells its listeners.
	private void stepsChanged() {
		if (getBusinessModel() instanceof DataSelectionImpl) {
			((DataSelectionImpl) getBusinessModel()).stepsChanged(this);
		}
	}

	public List getValidActions() {
		List result = new ArrayList();
		for (DataItemActionType a : DataItemActionType.values()) {
			if (isActionSupported(a)) {
				result.add(a);
			}
		}
		return result;
	}

	public boolean isActionSupported(DataItemActionType action) {
		return !_unsupported.contains(action);
	}

	public void setActionSupported(DataItemActionType action, boolean supported) {
		if (supported) {
			_unsupported.remove(action);
		} else {
			_unsupported.add(action);
		}
	}

	// Items of a local table look up no values.
	public Lookup getLookupType() {
		return null;
	}

	public DataItemExtendedType getExtendedType() {
		return null;
	}

	// The names of the member properties shown with the item's members (an OLAP level's).
	public List getMemberProperties() {
		return _memberProperties;
	}

	public void setMemberProperties(List names) {
		_memberProperties = names == null ? Collections.EMPTY_LIST : new ArrayList(names);
	}

	public List getReasonsLabelNotValid(String label) {
		List reasons = new ArrayList();
		if (label == null || label.trim().isEmpty()) {
			reasons.add(new com.ralnoro.iquery.metadata.business.Reason(1, 0, this, "The label is empty."));
		}
		return reasons;
	}

	public boolean isContainedInBusinessModel() {
		return getBusinessModel() != null && getBusinessModel().contains(this);
	}

	public boolean isUnresolved() {
		return false;
	}

	public boolean isUsableInQuery() {
		return true;
	}

	public List getResources(Class type, int depth) {
		List result = new ArrayList();
		ExpressionInterface expression = getExpression();
		if (expression != null) {
			if (type == null || type.isInstance(expression)) {
				result.add(expression);
			}
			if (depth > 1) {
				result.addAll(expression.getResources(type, depth - 1));
			}
		}
		return result;
	}

	public Object clone() {
		try {
			DataItemImpl copy = (DataItemImpl) super.clone();
			copy._steps = new ArrayList(_steps);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
