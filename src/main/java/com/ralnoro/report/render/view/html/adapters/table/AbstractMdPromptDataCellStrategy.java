package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.strategies.olap.BaseOLAPStrategy;
import com.ralnoro.actionprovider.util.olap.HttpOLAPActionUtil;
import com.ralnoro.actionprovider.util.olap.OLAPActionUtil;
import com.ralnoro.servlet.tbeans.tableview.TableViewActionSupportFilter;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.Locale;

/**
 * A collect Strategy for a prompt object attached to a data cell for a multi dimensional render pattern of collect.
 */
public abstract class AbstractMdPromptDataCellStrategy extends BaseOLAPStrategy {

	/**
	 * One utility instance is shared by every instance of every subclass.
	 */
	private static OLAPActionUtil _defaultUtil = new HttpOLAPActionUtil();
	
		public AbstractMdPromptDataCellStrategy( ){ 
			super(false,_defaultUtil);
		}

		 /**
		 * Initialize Action attributes based on the specified object.
		 *
		 * @param anAction the Action to be initialized
		 * @param objectOfContribution the object that action is being added too
		 * @param anotherLocale the locale of the action.
		 */
		protected void initializeActionAttributes(BaseAction anAction, String objectOfContribution, Locale anotherLocale)
		{
			super.initializeActionAttributes(anAction, objectOfContribution, anotherLocale);
			// Name is cleared after the superclass sets it; initialize maps it to the dynamic key
			// "dataValue", so each cell supplies its own value.
			anAction.putValue("Name", null);
		}

		/**
		 * Defines defaults for dynamic action properties.
		 *
		 * Maps dynamic actions attributes to dynamic value keys.
		 */
		protected void initialize() {
	
			super.initialize();
			// This mapping is what fills the Name cleared in initializeActionAttributes.
			addDynamicValueInfo("Name", null, "dataValue");
		}
		
		public int getActionStatus(BaseAction action, ActionSupportFilter filter) {
			int status = super.getActionStatus(action, filter);

			// if this is an http action on a total cell, then disable the action.
			if ((action instanceof HttpAction) && isTotalItem(filter)) {
				// HTTP actions on a total row or column get status 16 in place of the superclass
				// result; every other action keeps that result.
				status = 16; 
			}

			return status;
		}
		
		private boolean isTotalItem(ActionSupportFilter filter) {
			// A TOTAL element in either the column or the row tuple marks the cell as a total;
			// null elements are skipped and the loops continue after a match.
			boolean isTotal = false;
			try {
				// check the current column and row to determine if either is a total
				TupleInterface columnTuple = fetchCurrentColumnTuple(filter); 
				if (columnTuple != null) {
					int size = columnTuple.getTupleDepth();
					for (int i = 0; i < size; ++i) {
						TupleElementInterface element = columnTuple.getElement(i);
						if (element != null) {
							TupleElementType type = element.getType();
							if (type == TupleElementType.TOTAL) {
								isTotal = true;
							}
						}
					}
				} 

				TupleInterface rowTuple = fetchCurrentRowTuple(filter);
				if (rowTuple != null) {
					int size = rowTuple.getTupleDepth();
					for (int i = 0; i < size; ++i) {
						TupleElementInterface element = rowTuple.getElement(i);
						if (element != null) {
							TupleElementType type = element.getType();
							if (type == TupleElementType.TOTAL) {
								isTotal = true;
							}
						}
					}
				} 

			} catch (OLAPException ole) {
				// ignored; the result found so far is returned
			}
			return isTotal;
		}
		
		protected TupleInterface fetchCurrentColumnTuple(ActionSupportFilter filter){
			// The filter must carry a tuple array under "columnTuples", indexed by the filter's
			// column; filters that are not table-view filters give null.
			TupleInterface[] columnTupleArray = (TupleInterface[]) filter.getAttribute("columnTuples");
			TupleInterface currentTuple = null;

			if (filter instanceof TableViewActionSupportFilter) {
				int tupleIndex = ((TableViewActionSupportFilter)filter).getColumn();
				currentTuple = columnTupleArray[tupleIndex];
			}

			return currentTuple;
		}
		
		protected TupleInterface fetchCurrentRowTuple(ActionSupportFilter filter){
			// Same rule as for columns: "rowTuples" indexed by the filter's row, and null for
			// other filter types.
			TupleInterface[] rowTupleArray = (TupleInterface[]) filter.getAttribute("rowTuples");
			TupleInterface currentTuple = null;

			if (filter instanceof TableViewActionSupportFilter) {
				int tupleIndex = ((TableViewActionSupportFilter)filter).getRow();
				currentTuple = rowTupleArray[tupleIndex];
			}

			return currentTuple;
		}
}
