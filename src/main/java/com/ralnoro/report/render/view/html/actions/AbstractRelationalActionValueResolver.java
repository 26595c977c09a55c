/*
 * Reads one cell of a business-query table model to use as an action value, picking the formatted
 * or unformatted value from the expression type of the column's data item. Subclasses supply the
 * data provider. getValueAt is the shared helper that those subclasses can call.
 */
package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.actions.ActionValue;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;

import java.util.List;

public abstract class AbstractRelationalActionValueResolver extends
		AbstractActionValueResolver {
	public AbstractRelationalActionValueResolver(
			AbstractTransformationBeanAdapter tableAdapter, int row, int column) {
		super(tableAdapter, row, column);
	}

	protected abstract DataProvider getDataProvider()
			throws ReportRenderException;

	public Object getActionValue(ActionValue parameter) {
		return null;
	}

	/**
	 * The column index is used both for the query's COLUMN-role result items and for the table
	 * model, so both must list columns in the same order. Expression type 3 gets the formatted
	 * value. Any other type gets the unformatted value, passed through the inherited
	 * getNormalizedValue. A MetadataException becomes a ReportRenderException. Any other
	 * exception, such as an out-of-range index or a failed cast, falls back to the formatted value
	 * instead.
	 */
	protected Object getValueAt(BusinessQueryToTableModelAdapter tm, int row,
			int column) throws ReportRenderException {
		Object value = null;
		BusinessQuery businessQuery = tm.getBusinessQuery();
		try {
			List resultItems = businessQuery.getResultItems(Role.COLUMN);
			DataItem di = (DataItem) resultItems.get(column);
			int executionType = di.getExpressionTypeIgnoringFormattingForced();

			if (executionType != 3) {
				value = getNormalizedValue(tm.getUnformattedValueAt(row, column));
			} else {
				value = tm.getFormattedValueAt(row, column);
			}
		} catch (MetadataException me) {
			throw new ReportRenderException(me,
					"Error retrieving result items"); //$NON-NLS-1$
		} catch (Exception me) {
			value = tm.getFormattedValueAt(row, column);
		}
		return value;
	}
}
