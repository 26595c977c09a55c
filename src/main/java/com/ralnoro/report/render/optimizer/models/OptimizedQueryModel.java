package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;
import com.ralnoro.iquery.util.DataSelectionUtilities;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.report.render.optimizer.models.collections.DefaultDataItemMapper;
import com.ralnoro.report.render.optimizer.util.DataItemHelper;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Concrete implementation of the OptimizedQueryModelInterface. Handles the
 * "key/value pair" relationship between dataItem.getID() and dataItem
 */

public class OptimizedQueryModel implements OptimizedQueryModelInterface {

	private static Class MY_CLASS = OptimizedQueryModel.class;

	/**
	 * Name of the sas table that this model represents.
	 */
	private String _sasTablename = null;

	/**
	 * AccessPathToRelationalData table access path for the sas table.
	 */
	private AccessPathToRelationalData _tableAccessPath = null;

	/**
	 * DataSelection object. Holds onto the dataModel for execution
	 */
	private DataSelection _dataSelection = null;

	/**
	 * Map: key = dataItem.getID(). Value is dataItem.
	 */
	private Map _dataItemMap = new LinkedHashMap();

	/**
	 * Locale for this data selection. Filled in during initialize.
	 */
	private Locale _locale = null;

	private DataSelection _optimizedBaseDataSelection;
	private DataItemMapper _dataItemMapper = new DefaultDataItemMapper();
	private DataItemHelper _dataItemHelper = new DataItemUtil();

	/**
	 * Create a copy of the base data selection where all columns are mapped to
	 * dataitems.
	 * 
	 * @throws OptimizationException
	 */
	public void createOptimizedBaseDataSelection() throws OptimizationException {
		// Builds a table-based copy of the data selection and maps its items to the original's;
		// initialize must have run first, since the data selection, access path and table name all
		// come from it.
		final String METHOD_NAME = "createOptimizedBaseDataSelection()";
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME);

		try {
			_optimizedBaseDataSelection = DataSelectionUtilities.getDataSelectionForPhysicalTable(
					getDataSelection().getMetadataService(), getDataSelection(),
					getTableAccessPath(), getTablename());
			// Gives the copy the same ID as the source selection, so code that looks selections up
			// by ID finds either one.
			_optimizedBaseDataSelection.setID(getDataSelection().getID());
			if (RendererLogger.isDebugEnabled(MY_CLASS)) {
				RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "_optimizedBaseDataSelection",
						_optimizedBaseDataSelection);
			}
			// The mapping runs only after the copy exists, because it pairs items of the original
			// selection with items of the copy.
			getDataItemMapper().buildMapping(getDataSelection(), getOptimizedBaseDataSelection());

		} catch (MetadataException e) {
			// Metadata failures surface as OptimizationException, leaving
			// _optimizedBaseDataSelection set but the mapping possibly incomplete.
			throw new OptimizationException(e, e.getMessage());
		}

		RendererLogger.exit(MY_CLASS, METHOD_NAME);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.report.render.optimizer.models.OptimizedQueryModelInterface#
	 * getOptimizedBaseDataSelection()
	 */
	public DataSelection getOptimizedBaseDataSelection() {
		return _optimizedBaseDataSelection;
	}

	/**
	 * Implementation for OptimizedQueryModelInterface.
	 * 
	 * @return Locale object for this dataSelection.
	 */
	public Locale getLocale() {
		return _locale;
	}

	/**
	 * Constructor.
	 */
	public OptimizedQueryModel() {

	}

	/**
	 * Initialize this OptimizedQueryModel.
	 * 
	 * @param dataSelection
	 *            DataSelection object. Owns the line items for this
	 *            dataModel.
	 * 
	 * @param sasTableName
	 *            Optimized SAS table name. Acts as a reference for the
	 *            dataSelection object.
	 * 
	 * @param tableAccessPath
	 *            AccessPathToRelationalData table access path for the sas table.
	 */
	public void initialize(DataSelection dataSelection, String sasTableName, AccessPathToRelationalData tableAccessPath)
			throws OptimizationException {

		final String METHOD_NAME = "initialize(...)";
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME, dataSelection, sasTableName, tableAccessPath);

		// Fields are assigned before iterating, because the loop reads the selection back through
		// getDataSelection().
		_dataSelection = dataSelection;
		_sasTablename = sasTableName;
		_tableAccessPath = tableAccessPath;
		// dataSelection must be non-null; a null argument throws here before any state is logged
		// as initialized.
		_locale = dataSelection.getDataLocale();

		try {
			// iterate through the line items
			DataItem dataItem = null;
			// Result items go into a LinkedHashMap in result order, which is the order
			// getDataItemIndex later counts in. An item with a repeated ID replaces the earlier
			// value but keeps the first key position.
			Iterator iterator = getDataSelection().getResultItems().iterator();
			while (iterator.hasNext()) {
				dataItem = ((DataItem) iterator.next());

				_dataItemMap.put(dataItem.getID(), dataItem);
				if (RendererLogger.isDebugEnabled(MY_CLASS)) {
					RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "_dataItemMap.put(dataItem.getID())",
							dataItem.getID(), DataItemUtil.toString(dataItem));
				}
			}
			if (RendererLogger.isDebugEnabled(MY_CLASS)) {
				RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "after initializing _dataItemMap",
						RendererLogger.toString("_dataItemMap", _dataItemMap));
			}
		} catch (InvalidIDException e) {
			// An invalid ID aborts initialize with the map holding only the items read so far.
			throw new OptimizationException(e, RB.getStringResource("OptimizedQueryModel.optimizer.initialize.OptimizationException.txt"));
		}

		RendererLogger.exit(MY_CLASS, METHOD_NAME);
	}

	/**
	 * @return DataSelection object associated with this optimized query model.
	 *         Returns null if it hasn't been initialized.
	 */
	public DataSelection getDataSelection() {
		return _dataSelection;
	}

	/**
	 * Creates a data item reference needed from a result item.
	 * 
	 * @param dataItem
	 *            DataItem to reference.
	 * @return DataItemReference to a result item.
	 * @throws OptimizationException
	 */
	public DataItemReference newDataItemReference(DataItem dataItem) throws OptimizationException {
		return _dataItemHelper.newDataItemReference(getDataSelection(), dataItem);
	}

	/**
	 * Add a business item to the data selection.
	 * 
	 * @param businessItem
	 *            BusinessItem to add to the optimized query model.
	 * @return BusinessItem that was added to the query model
	 * @throws OptimizationException
	 */
	public BusinessItem addBusinessItem(BusinessItem businessItem) throws OptimizationException {
		return _dataItemHelper.addBusinessItem(getDataSelection(), businessItem);
	}

	/**
	 * This stores the item in _dataItemMap.
	 * 
	 * @return ID of the reference added
	 * @throws MetadataException
	 */
	public String addResultItem(DataItemReference dataItemReference, Role resultItemRole) throws MetadataException {
		final String METHOD_NAME = "addResultItem(...)";
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME, dataItemReference, resultItemRole);

		// Add result item to data model for this query
		getDataSelection().addResultItem(dataItemReference, resultItemRole);

		// Retrieve the result item
		DataItem dataItem = (DataItem) getDataSelection().getResultItems()
				.get(getDataSelection().getResultItems().size() - 1);

		// add dataItem to the map
		_dataItemMap.put(dataItem.getID(), dataItem);

		// The newly added reference is assumed to be the last result item; the map entry and the
		// returned ID both come from that position.
		String retID = dataItem.getID();

		RendererLogger.exit(MY_CLASS, METHOD_NAME, retID);

		return retID;
	}

	/**
	 * Get the Role for the selected DataItem.
	 * 
	 * @param dataItem
	 *            DataItem to find Role for.
	 * @return Role of the item. Can be null.
	 * @throws MetadataException
	 */
	public Role getResultItemRole(DataItem dataItem) throws MetadataException {
		return getDataSelection().getResultItemRole(dataItem);
	}

	/**
	 * @return SAS table name associated with the OptimizedQueryModel.
	 */
	public String getTablename() {
		return _sasTablename;
	}

	/**
	 * @return AccessPathToRelationalData object for the sas table name.
	 */
	public AccessPathToRelationalData getTableAccessPath() {
		return _tableAccessPath;
	}

	/**
	 * Returns true. The model will always have to be executed.
	 * 
	 * @return True
	 */
	public boolean isDirty() {
		// Always true, so callers never skip executing this model.
		return true;
	}

	/**
	 * Utility method to get the index for DataItem ID
	 * 
	 * @param id
	 *            of dataItem to find index for.
	 * @return Index for id
	 */
	public int getDataItemIndex(String id) {
		final String METHOD_NAME = "getDataItemIndex(String id)";
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME, id);
		// Stays -1 when the ID is not a key, including when the map is empty.
		int index = -1;
		// The index is the key's insertion position; for example keys "a", "b", "c" give "c" the
		// index 2. This matches the result item position only while items are added just through
		// initialize and addResultItem.
		Object[] keys = this._dataItemMap.keySet().toArray();

		// The loop stops at the first match, since index leaves -1 as soon as one is found.
		for (int i = 0; i < keys.length && index == -1; i++) {
			String key = (String) keys[i];
			// key.equals(id) makes a null id return -1 rather than throw.
			if (key.equals(id)) {
				index = i;
			}
		}
		RendererLogger.exit(MY_CLASS, METHOD_NAME, Integer.valueOf(index));
		return index;
	}

	public DataItemMapper getDataItemMapper() {
		return _dataItemMapper;
	}
}
