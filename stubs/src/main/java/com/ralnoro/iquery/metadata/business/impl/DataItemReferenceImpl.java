// Stand-in for the platform's iquery.metadata.business.impl (query business model): a query's reference to a data item of its model; it answers from the base item until its own label, format, sort, usage or aggregation is set.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.serverprop.Function;

public class DataItemReferenceImpl extends DataItemImpl implements DataItemReference {
	private final DataItem _base;
	private boolean _labelModified;
	private boolean _formatModified;
	private boolean _sortModified;
	private boolean _usageModified;

	public DataItemReferenceImpl(BusinessModel model, String id, DataItem base) {
		super(model, id);
		_base = base;
		setDescription(base.getDescription());
		setResultSetID(base.getResultSetID());
		try {
			setStartingLevelName(base.getStartingLevelName());
		} catch (com.ralnoro.iquery.metadata.MetadataException e) {
			setStartingLevelName(null);
		}
	}

	public DataItem getBaseDataItem() {
		return _base;
	}

	// A reference uses its base item (and, deeper, what the base uses) besides its expression's resources.
	public java.util.List getResources(Class type, int depth) {
		java.util.List result = super.getResources(type, depth);
		if (type == null || type.isInstance(_base)) {
			result.add(_base);
		}
		if (depth > 1) {
			result.addAll(_base.getResources(type, depth - 1));
		}
		return result;
	}

	public ExpressionInterface getExpression() {
		return super.getExpression() != null ? super.getExpression() : _base.getExpression();
	}

	public int getExpressionType() {
		return _base.getExpressionType();
	}

	public StructureOfDataItem getStructure() {
		return _base.getStructure();
	}

	public Function getAggregationType() {
		return super.getAggregationType() != null ? super.getAggregationType() : _base.getAggregationType();
	}

	public String getLabel() {
		return _labelModified ? super.getLabel() : _base.getLabel();
	}

	public String getLabel(java.util.Locale locale) {
		return getLabel();
	}

	public void setLabel(String label) {
		super.setLabel(label);
		_labelModified = true;
	}

	public String getFormat() {
		return _formatModified ? super.getFormat() : _base.getFormat();
	}

	public void setFormat(String format) {
		super.setFormat(format);
		_formatModified = true;
	}

	public boolean isFormatModified() {
		return _formatModified;
	}

	public DataItemActionType getSortDirection() {
		return _sortModified ? super.getSortDirection() : _base.getSortDirection();
	}

	public void setSortDirection(DataItemActionType direction) {
		super.setSortDirection(direction);
		_sortModified = true;
	}

	public boolean isSortDirectionModified() {
		return _sortModified;
	}

	public void resetSortDirection() {
		_sortModified = false;
	}

	public DataItemActionType getUsage() {
		return _usageModified ? super.getUsage() : _base.getUsage();
	}

	public void setUsage(DataItemActionType usage) {
		super.setUsage(usage);
		_usageModified = true;
	}

	public void resetUsage() {
		_usageModified = false;
	}

	public boolean isActionSupported(DataItemActionType action) {
		return super.isActionSupported(action) && _base.isActionSupported(action);
	}
}
