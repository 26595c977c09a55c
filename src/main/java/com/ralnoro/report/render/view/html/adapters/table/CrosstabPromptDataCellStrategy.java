package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.report.models.prompteditem.Utils;
import com.ralnoro.servlet.tbeans.tableview.TableViewActionSupportFilter;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * CrosstabPromptDataCellStrategy implementation for cross tabs.
 */
public class CrosstabPromptDataCellStrategy extends AbstractMdPromptDataCellStrategy {


	/**
	 * The row tuple is checked before the column tuple, so a match on the row wins. A member value
	 * that cannot be turned into persisted XML is returned as the plain label.
	 */
	protected Object getCustomAttributeValue(String resultSetId, ActionSupportFilter filter) {
		if (resultSetId == null) { return null; }
		if (!(filter instanceof TableViewActionSupportFilter)) { return null; }
		TableViewActionSupportFilter tableViewActionSupportFilter = (TableViewActionSupportFilter) filter;
		
		// The "model" attribute must provide a business query; otherwise the label is null and
		// null is returned.
		String dataItemLabel = findDataItemLabelByResultSetId(resultSetId, filter.getAttribute("model")); 

		// Search on the current cell row to find resultSetID.
		TupleInterface currentRowTuple = fetchCurrentRowTuple(tableViewActionSupportFilter);
		String memberValue = getMemberValueForCategory(currentRowTuple, dataItemLabel);
		if (memberValue != null ) {
			// Store the prompt with the rich attribute value 
			try {
				PersistenceInterface myPersistableValue = ValueUtil.getPersistableValue(memberValue);
				return Utils.getXMLForObject((AbstractPersistence) myPersistableValue, null);
			} catch (Exception ex) {
				return memberValue;
			}
		}
		
		// Search on the current cell columns to find resultSetID. 
		TupleInterface currentColumnTuple = fetchCurrentColumnTuple(tableViewActionSupportFilter);
		memberValue = getMemberValueForCategory(currentColumnTuple, dataItemLabel);
		if (memberValue != null ) {
			// Store the prompt with the rich attribute value 
			try {
				PersistenceInterface myPersistableValue = ValueUtil.getPersistableValue(memberValue);
				return Utils.getXMLForObject((AbstractPersistence) myPersistableValue, null);
			} catch (Exception ex) {
				return memberValue;
			}
		}
		
		// The resultSetId was found in neither the column nor the row headers
		return null; 
	}

	/**
	 * Finds a data item label from the resultSetID of the given resultSet.
	 *
	 */
	private static String findDataItemLabelByResultSetId(String resultSetId, Object businessQueryModel) {
		if (businessQueryModel instanceof BusinessQueryProviderInterface) {
			BusinessQueryProviderInterface businessQueryProvider = (BusinessQueryProviderInterface) businessQueryModel;
			BusinessQuery businessQuery = businessQueryProvider.getBusinessQuery();
			return findDataItemLabelByResultSetId(resultSetId, businessQuery);
		}
		return null;
	}

	/**
	 * Finds a data item label from the resultSetID of the given query.
	 *
	 */
	private static String findDataItemLabelByResultSetId(String resultSetId, BusinessQuery businessQuery) {
		List selectedItems = businessQuery.getResultItems();
		for (Iterator iter = selectedItems.iterator(); iter.hasNext(); ) {

			DataItem dataItem = (DataItem) iter.next();
			// The first result item whose resultSetID matches wins; an item with a null
			// resultSetID would throw here.
			if (dataItem.getResultSetID().equals(resultSetId)) {
				return dataItem.getLabel();
			}
		}
		return null;
	}
		
	private String getMemberValueForCategory(TupleInterface tuple, String dataItemLabel) {
		if (dataItemLabel == null) { return null; }
		
		// Look up the index of the given DataItem in the current tuple.
		int tupleElementIndex = findTupleElementIndexForDataItemWithLabel(tuple, dataItemLabel);
		
		if (tupleElementIndex >= 0) {
			// Return the value for the given category.
			return getTupleElementLabelAtIndex(tuple, tupleElementIndex);
		}
		
		return null;
	}	
		
	/**
	 * Gets the label of the tuple element at the given index.
	 */
	private static String getTupleElementLabelAtIndex(TupleInterface tuple, int tupleElementIndex) {
		try {
			// Reads all elements, from 0 to -1, and relies on the index taken from the axis
			// headers matching the element order.
			return tuple.getElements(0,-1)[tupleElementIndex].getLabel();
		} catch (OLAPException oe) {
			throw new IllegalStateException(oe.getMessage());
		}
	}

	/**
	 * Finds the tuple element index which represents the given data item.
	 *
	 */
	private static int findTupleElementIndexForDataItemWithLabel(TupleInterface tuple, String dataItemLabel) {
		int tupleElementIndex; 
		try {
			String[] axisHeaders = tuple.getAxis().getAxisHeaders();
			// Matches by exact label on the axis headers; -1 if absent, and the first position
			// when a label repeats.
			tupleElementIndex  = Arrays.asList(axisHeaders).indexOf(dataItemLabel);
			return tupleElementIndex;
		} catch (OLAPException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
