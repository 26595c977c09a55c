/*
 * Builds and maintains the top-level data selection that a report's columns and rows are drawn
 * from, over an information map. createDataSelection makes a new combined data selection, turns on
 * empty-data exclusion when its structure is OLAP, and gives it an ID built from the "DATA_"
 * prefix. updateDataSelection reads a data request's result beans and splits their data items into
 * ROW and COLUMN roles via getRoleToAssign. It registers items the selection did not already hold,
 * installs the role map, calls the addition hook for each newly registered item, stores the beans
 * as the result set and reapplies detail aggregation. removeOrphanedDataItemsFromDescendant strips
 * orphaned items from a given selection, and setDefaultsForNewItem applies relational defaults to
 * new items.
 */
package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.strategies.combined.CombinedDataSelectionFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.ralnoro.apps.citation.util.Log;

/**
 * 
 * RootDataSelectionModel contains multiple DataItemBean objects. Conceptually,
 * it is a collection of columns & rows in a report.
 * 
 */
public class RootDataSelectionModel extends AbstractDataSelectionModel {
	/**
	 * Prefix passed to newDataSelectionId, so every ID this model assigns is derived from "DATA_".
	 */
	private static final String __DATA_SELECTION_ID_ROOT = "DATA_"; //$NON-NLS-1$

	// Whether OLAP data selections created by this model exclude empty data;
	// read from a configurable property, defaults to true.
	private static final boolean _EXCLUDE_EMPTY_DATA = PropertyHelper
			.getPropertyAsBool(
					"webreportstudio.exclude.empty.parent.data", true); //$NON-NLS-1$

	public void initialize(InformationMap dataSource,
			DataSelection dataSelection, SessionScopeManager smgr)
			throws DataSelectionException {
		super.initialize(dataSource, dataSelection, smgr);
	}

	/**
	 * Always false, whatever the state of the selection.
	 */
	public boolean isSynchronized() {
		return false;
	}

	public InformationMap getDataSourceInformationMap() {
		return (InformationMap) getDataSource();
	}

	/**
	 * Only an OLAP item that is neither a measure nor user-defined in its containing query becomes
	 * ROW. Relational items, OLAP measures and user-defined OLAP items all stay COLUMN.
	 */
	protected static Role getRoleToAssign(DataItem dataItem) {
		Role retval = Role.COLUMN;
		{
			if (DataItemBean.isOLAP(dataItem)) {
				if (!DataItemBean.isUserDefinedInContainingQuery(dataItem)
						&& !DataItemBean.isMeasure(dataItem)) {
					retval = Role.ROW;
				}
			}
		}
		return retval;
	}

	protected DataSelection createDataSelection(BusinessModel businessModel) {
		DataSelection retval = CombinedDataSelectionFactory
				.newDataSelection(businessModel);
		// Exclusion is set only for OLAP structures; if setting it fails, the error is logged and
		// the selection is still returned.
		if (retval.getStructure().isOLAP()) {
			try {
				retval.setQueryProperty(
						BusinessQueryProperty.EXCLUDE_EMPTY_DATA,
						_EXCLUDE_EMPTY_DATA);
			} catch (MetadataException me) {
				getLog()
						.log(
								Log.ERROR,
								"Cannot set BusinessQueryProperty.EXCLUDE_EMPTY_DATA",
								me);
			}
		}
		// An ID failure is only logged as a warning, so the caller can get a selection without a
		// new ID.
		try {
			retval
					.setID(newDataSelectionId(RootDataSelectionModel.__DATA_SELECTION_ID_ROOT));
		} catch (MetadataException me) {
			getLog().log(Log.WARN, me);
		}
		return retval;
	}

	/**
	 * Updates the DataSelection's result items and role assignments from the
	 * DataItemBeans of the given {@link DataRequest}.
	 */
	protected void updateDataSelection(DataRequest dataRequest)
			throws DataSelectionException {
		// The request's monitor is held for the whole update, so other code synchronizing on the
		// same request waits until roles, result set and aggregation are all written.
		synchronized (dataRequest) {
			Collection dataItemBeans = dataRequest.getResultItems();
			// With null result items, the role map and the result set both come out empty.
			if (dataItemBeans == null) {
				dataItemBeans = Collections.EMPTY_LIST;
			}
			int queryType = getQueryAggregation();
			// Traced: a relational query with type 0 gets updateQueryAggregation(0), type 1 gets
			// 1, and type 2 gets no call. Any other value, for example 3, gets 1. An OLAP
			// selection never triggers the call.
			boolean isDetailQuery = !isOLAP() && queryType != 2;
			boolean detailWantsDuplicates = queryType == 0;

			List effectiveDibs = new ArrayList();
			DataSelection dataSelection = getDataSelection();
			List prevResultItems = dataSelection.getResultItems();
			List newResultDibs = new ArrayList();
			List workingRowItems = new ArrayList();
			List workingColItems = new ArrayList();
			for (Iterator dibItor = dataItemBeans.iterator(); dibItor.hasNext();) {
				DataItemBean dataItemBean = (DataItemBean) dibItor.next();
				effectiveDibs.add(dataItemBean);
				DataItem iqDi = dataItemBean.getDataItem();
				if (Role.ROW.equals(getRoleToAssign(iqDi))) {
					workingRowItems.add(iqDi);
				} else {
					workingColItems.add(iqDi);
				}
				// Items already among the previous result items are neither registered again nor
				// passed to the addition hook, so resending the same beans adds nothing new.
				if (!prevResultItems.contains(iqDi)) {
					registerNewItem(iqDi, dataSelection);
					newResultDibs.add(dataItemBean);
				}
			}

			// The insertion order keeps ROW ahead of COLUMN, and a role with no items gets no
			// entry at all.
			Map risByRole = new LinkedHashMap();
			if (!workingRowItems.isEmpty()) {
				getItemsWithRole(risByRole, Role.ROW).addAll(workingRowItems);
			}
			if (!workingColItems.isEmpty()) {
				getItemsWithRole(risByRole, Role.COLUMN).addAll(
						workingColItems);
			}
			setQueryRoleAssignments(risByRole);

			// The hook runs only after the new role assignments are installed, so it sees the
			// updated selection.
			for (Iterator newDibs = newResultDibs.iterator(); newDibs.hasNext();) {
				propagateResultItemAddition(dataSelection,
						((DataItemBean) newDibs.next()).getDataItem());
			}

			// The stored result set keeps the request's iteration order, including items that were
			// already present.
			setResultSetDataItems((DataItemBean[]) effectiveDibs
					.toArray(new DataItemBean[effectiveDibs.size()]));
			if (isDetailQuery) {
				int type;
				if (detailWantsDuplicates) {
					type = 0;
				} else {
					type = 1;
				}
				updateQueryAggregation(type);
			}
			setDataSourceChanged(false);

			newResultDibs.clear();
			workingRowItems.clear();
			workingColItems.clear();
		}
	}

	/**
	 * Called for each result item newly added to the data selection; does
	 * nothing by default.
	 * 
	 * @throws DataSelectionException
	 */
	protected void propagateResultItemAddition(DataSelection parentDS,
			DataItem parentDataItem) throws DataSelectionException {
	}

	/**
	 * Hook for the removal of a result item; does nothing by default.
	 * 
	 * @throws DataSelectionException
	 */
	protected void propagateResultItemRemoval(DataSelection parentDS,
			DataItem parentDataItem) throws DataSelectionException {
	}

	/**
	 * Unregisters the orphaned data items of the given data selection and
	 * removes its orphaned result items.
	 */
	public void removeOrphanedDataItemsFromDescendant(
			DataSelection dataSelection) throws DataSelectionException {
		// Result items are handled first: each orphaned one is unregistered and then also dropped
		// from the result list.
		try {
			// 1) process result set items first
			List resultItems = dataSelection.getResultItems();
			if (resultItems != null) {
				for (Iterator riItor = resultItems.iterator(); riItor.hasNext();) {
					DataItem dataItem = (DataItem) riItor.next();
					if (DataItemBean.isOrphaned(dataItem)) {
						unregisterItem(dataSelection, dataItem);
						dataSelection.removeResultItem(dataItem);
					}
				}
			}

			// 2) now process any other data items
			List dataItems = dataSelection.getObjects(false, DataItem.class);
			if (dataItems != null) {
				for (Iterator diItor = dataItems.iterator(); diItor.hasNext();) {
					DataItem dataItem = (DataItem) diItor.next();
					if (DataItemBean.isOrphaned(dataItem)) {
						unregisterItem(dataSelection, dataItem);
					}
				}
			}
		} catch (MetadataException mExc) {
			throw new DataSelectionException(
					12, mExc);
		}
	}

    protected void setDefaultsForNewItem(DataItem newItem)
        throws DataSelectionException
    {
        if(DataItemBean.isOLAP(newItem)) {
            _setDefaultsForNewOLAPItem(newItem);
        } else {
            _setDefaultsForNewRelationalItem(newItem);
        }
    }

	private void _setDefaultsForNewRelationalItem(DataItem newItem)
			throws DataSelectionException {
		try {
			// do NOT format measures; read-only items keep their formatting
			if (!DataItemBean.isMeasure(newItem) && !newItem.isReadOnly()){
 				newItem.setFormattingForced(true);
			}
		} catch (MetadataException mExc) {
			throw new DataSelectionException(
					12, mExc);
		}
	}
 
	/**
	 * Leave default settings as set up by the metadata.
	 */
	private void _setDefaultsForNewOLAPItem(DataItem newItem)
			throws DataSelectionException {
	}
}
