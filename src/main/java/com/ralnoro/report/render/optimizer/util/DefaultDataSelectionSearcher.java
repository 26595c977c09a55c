/*
 * Searches the single data selection given at construction for items bound to a qualified column.
 * One search covers the selection's result items and the other covers the data items of its base
 * model. Each search returns the first match and null when nothing matches.
 */
package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

import java.util.Iterator;
import java.util.List;

public class DefaultDataSelectionSearcher implements DataSelectionSearcher {
	/**
	 * Set once in the constructor and read by both searches; a null selection would fail on first
	 * use.
	 */
	private final DataSelection _dataSelection;

	/**
	 * Constructor
	 */
	public DefaultDataSelectionSearcher(final DataSelection dataSelection) {
		_dataSelection = dataSelection;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.optimizer.util.DataSelectionSearcher#findDataItemReference(com.ralnoro.iquery.metadata.business.QualifiedColumn)
	 */
	@Override
	public DataItemReference findDataItemReference(QualifiedColumn qualifiedColumn) {
		DataItemReference dataItemReference = null;

		List resultItems = _dataSelection.getResultItems();
		// The null check in the loop condition ends the scan at the first hit, so an earlier
		// matching result item wins over later ones.
		for (Iterator iterator = resultItems.iterator(); iterator.hasNext() && dataItemReference == null;) {
			final DataItem dataItem = (DataItem) iterator.next();
			// Result items that are not references, or whose expression is not a qualified column,
			// are skipped.
			if (dataItem instanceof DataItemReference) {
				final DataItemReference resultItem = (DataItemReference) dataItem;
				final ExpressionInterface expression = resultItem.getExpression();
				if (expression instanceof QualifiedColumn &&
						qualifiedColumn.getColumn() == ((QualifiedColumn) expression).getColumn()) {
					dataItemReference = resultItem;
				}
			}
		}
		return dataItemReference;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.optimizer.util.DataSelectionSearcher#findDataItemOnMap(com.ralnoro.iquery.metadata.business.QualifiedColumn)
	 */
	@Override
	public DataItem findDataItemOnMap(QualifiedColumn qualifiedColumn) {
		DataItem returnedDataItem = null;

		BusinessModel baseModel = _dataSelection.getBaseModel();
		// Base models of any other kind are not searched, and the method returns null.
		if (baseModel instanceof InformationMap) {
			List dataItems = baseModel.getResources(DataItem.class);
			for(Iterator iterator = dataItems.iterator(); iterator.hasNext() && returnedDataItem == null; ) {
				final DataItem dataItem = (DataItem) iterator.next();
				final ExpressionInterface expression = dataItem.getExpression();
				if (expression instanceof QualifiedColumn) {
					final QualifiedColumn columnInMap = (QualifiedColumn) expression;
					// Unlike the result-item search, this compares whole qualified columns with
					// equals rather than column identity.
					if (columnInMap.equals(qualifiedColumn)) {
						returnedDataItem = dataItem;
					}
				}
			}
		}

		return returnedDataItem;
	}

}
