package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.rom.parser.ParserException;
import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.model.rom.parser.UniquelyKeyedHashMap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSource;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.RootDataItem;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractDataSelectionModel implements PropertyChangeListener {
	/** Hot fix Switches */
	private static final boolean HOTFIX_ALLOW_FULL_CLOSE = PropertyHelper.getPropertyAsBool(
			"wrs.abstractDataSelectionModel.hotfix.allowFullClose", true);
	public static final String DATA_SOURCE_PROPERTY_NAME = "DATA_SOURCE_PROPERTY";
	protected static final int DEFAULTS_BASE = 1;
	protected static final int DEFAULTS_DATA_SOURCE = 2;
	protected static final int ALL_DEFAULTS = DEFAULTS_BASE | DEFAULTS_DATA_SOURCE;

	/* 
	 * These constants indicate the query detail vs aggregation property mode.
	 */
	/**
	 * Query returns detail rows, including duplicates.
	 */
	public static final int QUERY_AGGREGATION_DETAIL = 0;
	/**
	 * Query returns detail rows with duplicates eliminated.
	 */
	public static final int QUERY_AGGREGATION_DETAIL_NO_DUPLICATES = 1;
	/**
	 * Query returns aggregated values.
	 */
	public static final int QUERY_AGGREGATION_CATEGORY_SUMMARIZATION = 2;

	/**
	 * Delegate for property change support and events.
	 */
	private PropertyChangeSupport _propertySupport;
	/**
	 * The session scope manager associated with this instance. May be used for
	 * logging, getting locale, and other session services.
	 */
	private SessionScopeManager _sessionScopeManager;
	private boolean _hasDataSourceChanged = false;
	/**
	 * The currently selected data source. May be null.
	 */
	private BusinessModel _dataSource = null;
	private DataSelection _dataSelection = null;
	private boolean _isOLAP;
	private DataItemBean[] _resultSetDataItems;
	private boolean _isInitialized = false;
	/* measures available for the current data source */
	private List _availableMeausureBeans = new ArrayList();
	private UniquelyKeyedHashMap _dataSourceMeasureMap = new UniquelyKeyedHashMap();

	/**
	 * Default constructor.
	 */
	protected AbstractDataSelectionModel() {
		this._propertySupport = new PropertyChangeSupport(this);
		// The model listens to its own support object; propertyChange only refires events whose
		// source is the data selection, so its own events are not refired.
		this._propertySupport.addPropertyChangeListener(this);
		setInitialized(false);
		// Starts with an empty array rather than null, so count methods work before initialize.
		clearResultSetDataItems();
	}

	private void _baseInitialization(SessionScopeManager sessionScopeManager) throws IllegalArgumentException {
		this._sessionScopeManager = sessionScopeManager;
		setAllDefaults();
	}

	protected void initialize(BusinessModel dataSource, DataSelection dataSelection, SessionScopeManager smgr)
			throws DataSelectionException {
		// Resets the base and data source defaults and stores the manager before the data source
		// is set, so a failure leaves the fields already cleared.
		_baseInitialization(smgr);
		try {
			Locale locale = smgr.getLocale();
			setDataSource(dataSource, locale);
			// setDataSource marks a change when the source differs from the null left by the
			// defaults; initialization clears that flag so only later changes count.
			setDataSourceChanged(false);
		} catch (RuntimeException rtExc) {
			setInitialized(false);
			throw rtExc;
		} catch (DataSelectionException dse) {
			setInitialized(false);
			throw dse;
		} catch (Exception exc) {
			setInitialized(false);
			throw new DataSelectionException(3, exc);
		}
		if (dataSelection == null) {
			dataSelection = createDataSelection(dataSource);
		}
		// Result items are read before the listener is moved, so a failure here leaves the old
		// selection's listener attached.
		readDataItems(dataSelection);
		// Detach from any previous selection before switching, so its events are no longer refired
		// by this model.
		if (this._dataSelection != null) {
			this._dataSelection.removeListener(this);
		}
		this._dataSelection = dataSelection;
		this._dataSelection.addListener(this);
	}

	protected void readDataItems(DataSelection dataSelection) throws DataSelectionException {
		DataItemBean[] resultSetDibs = _getDataItemBeans(dataSelection.getResultItems());
		setResultSetDataItems(resultSetDibs);
	}

	/**
	 * Close the model, closing the result set data items, clearing them and
	 * disposing the data selection.
	 */
	public void close() {
		// The property defaults to true; when false, result item beans are not closed, only
		// dropped.
		if (HOTFIX_ALLOW_FULL_CLOSE) {
			try {
				DataItemBean[] dataItems = getResultSetDataItems();
				// One failing close logs and stops closing the remaining items.
				for (int i = 0; dataItems != null && i < dataItems.length; i++) {
					dataItems[i].close();
				}
			} catch (Exception e) {
				getLog().log(Log.WARN, e);
			}
		}
		// Stop listening before dispose, so disposal events are not refired to this model's
		// listeners.
		disengage();
		setResultSetDataItems(null);
		if (this._dataSelection != null) {
			try {
				this._dataSelection.dispose();
			} catch (Exception de) {
				getLog().log(Log.WARN, de);
			}
		}
	}

	/**
	 * Detaches from all listeners and objects not owned by this model without
	 * disposing any objects whose lifecycle are owned by the model (e.g. the
	 * underlying IQ data selection).
	 */
	public void disengage() {
		if (this._dataSelection != null) {
			this._dataSelection.removeListener(this);
		}
	}

	/**
	 * 
	 * @param isInitialized
	 *            {@code true} if initialize has been called, {@code false}
	 *            otherwise.
	 */
	protected void setInitialized(boolean isInitialized) {
		this._isInitialized = isInitialized;
	}

	/**
	 * @return {@code true} if initialized has occurred i.e. initialize was called
	 *         at least once, {@code false} otherwise.
	 */
	protected boolean isInitialized() {
		return this._isInitialized;
	}

	private DataItemBean[] _getDataItemBeans(List iqRsItems) throws DataSelectionException {
		DataItemBean[] retval;
		if (iqRsItems == null) {
			retval = new DataItemBean[0];
		} else {
			retval = new DataItemBean[iqRsItems.size()];

			int i = 0;
			for (Iterator rsIter = iqRsItems.iterator(); rsIter.hasNext(); i++) {
				retval[i] = getMutableInstance((DataItem) rsIter.next());
			}
		}
		return retval;
	}

	/**
	 * @return {@code true} if the model allows the selection to contain zero data
	 *         items, {@code false} otherwise.
	 */
	public boolean isEmptySelectionAllowed() {
		return true;
	}

	public boolean hasDataSourceChanged() {
		return this._hasDataSourceChanged;
	}

	protected void setDataSourceChanged(boolean dataSourceChanged) {
		this._hasDataSourceChanged = dataSourceChanged;
	}

	protected void setDataSource(BusinessModel dataSource, Locale locale) throws DataSelectionException {
		try {
			// check the data source exists and whether it supports OLAP
			List sourceObjects = dataSource.getObjects(true,
					DataSource.class);
			if ((sourceObjects == null) || (sourceObjects.size() < 1)) {
				throw new DataSelectionException(3);

			}
			// Queries the objects a second time instead of reusing sourceObjects.
			DataSource firstDataSource = (DataSource) dataSource.getObjects(true,
					DataSource.class)
					.get(0);
			boolean newIsOLAP = firstDataSource.getStructure().isOLAP();
			_setDataSourceInfo(dataSource, newIsOLAP, locale);
		} catch (RuntimeException rtExc) {
			throw rtExc;
		} catch (DataSelectionException dsExc) {
			throw dsExc;
		} catch (Exception exc) {
			// Unexpected checked exceptions are logged and wrapped with reason code 3; runtime and
			// DataSelectionException pass through unchanged.
			getLog().log(Log.ERROR,
					L10N.getL10N(getSessionScopeManager()).getString("wrs.view.beans.report.errorUsingPreviousMap.txt"),
					exc);
			throw new DataSelectionException(3, exc);
		}
	}

	private void _setDataSourceInfo(BusinessModel dataSource, boolean isOLAP, Locale locale)
			throws DataSelectionException {
		// Measures are always reloaded, but the change flag and event are raised only when the
		// model object differs by identity.
		BusinessModel previousDataSource = this._dataSource;
		this._dataSource = dataSource;

		this._isOLAP = isOLAP;
		_updateAvailableMeasures(locale);
		/* notify if the data source has changed */
		if (this._dataSource != previousDataSource) {
			setDataSourceChanged(true);
			firePropertyChangeEvent(DATA_SOURCE_PROPERTY_NAME, previousDataSource, this._dataSource);
		}
	}

	protected BusinessModel getDataSource() {
		return this._dataSource;
	}

	public DataSelection getDataSelection() {
		return this._dataSelection;
	}

	public boolean isOLAP() {
		return this._isOLAP;
	}

	protected void clearResultSetDataItems() {
		DataItemBean[] dibs = getResultSetDataItems();
		// Replaces null or a non-empty array; an existing empty array is kept.
		if ((dibs == null) || (dibs.length != 0)) {
			setResultSetDataItems(new DataItemBean[0]);
		}
	}

	public DataItemBean[] getResultSetDataItems() {
		return this._resultSetDataItems;
	}

	protected void setResultSetDataItems(DataItemBean[] resultSetDataItems) {
		this._resultSetDataItems = resultSetDataItems;
	}

	public DataItemBean getResultSetDataItem(int index) {
		if ((this._resultSetDataItems != null) && (index > -1) && (index < this._resultSetDataItems.length)) {
			return this._resultSetDataItems[index];
		}
		return null;
	}

	public int getResultSetItemCount() {
		return (getResultSetDataItems() == null) ? 0 : getResultSetDataItems().length;
	}

	public DataItemBean[] getOrphanedResultSetDataItems() {
		// getResultSetDataItemCount dereferences the array directly and fails on null, unlike
		// getResultSetItemCount.
		int riCount = getResultSetDataItemCount();
		List orphans = null;
		for (int i = 0; i < riCount; i++) {
			DataItemBean ri = getResultSetDataItem(i);
			if (ri.isOrphaned()) {
				// The list is created only when the first orphan is found; with none, a fresh
				// empty array is returned.
				orphans = CommonUtils.nonNull(orphans);
				orphans.add(ri);
			}
		}
		if (orphans == null) {
			return new DataItemBean[0];
		}
		return (DataItemBean[]) orphans.toArray(new DataItemBean[orphans.size()]);
	}

	public Collection getDependentDataItems(DataItemBean dataItem, Collection dependItemCandidates) {
		// Empty or null candidates short-circuit to an empty list without touching the data item.
		if (CommonUtils.isEmpty(dependItemCandidates)) {
			return ListFactory.newList(0);
		}
		try {
			DataItem iqDataItem = dataItem.getDataItem();

			BusinessModel diBusinessModel = iqDataItem.getBusinessModel();
			List dependentIqDataItems = diBusinessModel.getObjectsBasedOn(iqDataItem,
					DataItem.class);
			Collection dependentDibs = toDataItemBeans(dependentIqDataItems, dependItemCandidates);
			return dependentDibs;
		} catch (Exception exc) {
			getLog().log(Log.WARN, exc);
			return ListFactory.newList(0);
		}
	}

	public Collection getDataItemDependencies(DataItemBean dataItem, Collection dependencyCandidates) {
		if (CommonUtils.isEmpty(dependencyCandidates)) {
			return ListFactory.newList(0);
		}
		List dependencies = ListFactory.newList(dependencyCandidates.size());
		for (Iterator dcItor = dependencyCandidates.iterator(); dcItor.hasNext();) {
			DataItemBean dependencyCandidate = (DataItemBean) dcItor.next();
			DataItem iqDependencyCandidate = dependencyCandidate.getDataItem();
			if (DataUtils.isResourceDependentOn(dataItem.getDataItem(), iqDependencyCandidate)) {
				dependencies.add(dependencyCandidate);
			}
		}
		return dependencies;
	}

	protected static Collection toDataItemBeans(Collection dataItems, Collection dataItemBeanCandidates) {
		List outWrappers = ListFactory.newList(dataItems.size());
		for (Iterator diItor = dataItems.iterator(); diItor.hasNext();) {
			DataItem dataItem = (DataItem) diItor.next();
			DataItemBean wrapper = DataUtils.findDataItemBean(dataItemBeanCandidates, dataItem);
			if (wrapper != null) {
				outWrappers.add(wrapper);
			}
		}
		return outWrappers;
	}

	/**
	 * Check if each proposed labels are valid for their respective data items.
	 * Throws if any label is not valid.
	 * 
	 * @param dibs
	 *            The data items.
	 * @param labelCandidates
	 *            The proposed corresponding label candidates for each data item. The
	 *            array lengths must agree (be the same).
	 * 
	 * @throws DataSelectionException
	 *             if the label candidates are not unique or a label is not valid
	 *             for its data item.
	 */
	public void validateDataItemLabelCandidates(DataItemBean[] dibs, String[] labelCandidates)
			throws DataSelectionException {
		// Uniqueness is checked across all labels before any single label; the arrays are paired
		// by index, so labelCandidates must be at least as long as dibs.
		if (!CommonUtils.hasUniqueContents(Arrays.asList(labelCandidates))) {
			throw new DataSelectionException(10);
		}
		int diCount = dibs.length;
		for (int i = 0; i < diCount; i++) {
			dibs[i].validateLabel(labelCandidates[i]);
		}
	}

	protected abstract DataSelection createDataSelection(BusinessModel dataSource);

	protected void resolveDataItemReference(DataItemBean workingDib, DataSelection dataSelection)
			throws DataSelectionException {
		if (workingDib.isResolved()) {
			/* requested item is already in query */
			DataItem resolvedItem = workingDib.getDataItem();
			// A resolved bean must already belong to this selection; beans are never moved between
			// models (reason code 25).
			if (dataSelection != resolvedItem.getBusinessModel()) {
				// cannot change the model for an existing DataItemBean.
				/* invalid data source */
				throw new DataSelectionException(25, null,
						"Working Data Item " + workingDib.getLabel()
								+ " was not resolved from current model DataSelection.");
			}
		} else {
			/* resolve data item in data source for the query session */
			DataItemReferenceBean workingRefBean = (DataItemReferenceBean) workingDib;
			String dataSourceItemId = workingRefBean.getDataSourceItemId();
			BusinessItem dataSourceItem = null;
			try {
				dataSourceItem = getDataSource().getBusinessItemByID(dataSourceItemId);
			} catch (MetadataException me) {
				throw new DataSelectionException(9, me,
						workingRefBean.getLabel());
			}
			// A null item (ID not found) fails the instanceof test; the message then names the
			// requested ID instead of a label.
			if (!(dataSourceItem instanceof DataItem)) {
				throw new DataSelectionException(6, null,
						"data source item (" + (dataSourceItem == null ? dataSourceItemId : dataSourceItem.getLabel())
								+ ") could not be resolved. Is not a dataItem. ");
			}
			/* create a reference in the query */
			try {
				DataItem dataItemToAdd = dataSelection.newDataItemReference((DataItem) dataSourceItem);
				workingRefBean.setDataItem(dataItemToAdd);
				workingRefBean.setInterModelId(dataItemToAdd.getID());
			} catch (MetadataException me) {
				throw new DataSelectionException(6, me);
			}
		}

	}

	/**
	 * Resolve a {@code DataItemBean} that wraps a new user defined item within this
	 * model's data selection. For a {@code CalculatedItemBean} the expression is
	 * parsed into the underlying data item and the bean format is updated.
	 *
	 * @param dataItemBean
	 *            The {@code DataItemBean} to resolve against this model's
	 *            associated data selection.
	 * @param locale
	 *            The locale used to parse the expression.
	 * @throws DataSelectionException
	 */
	public void resolveUserDefinedItem(DataItemBean dataItemBean, Locale locale) throws DataSelectionException {
		DataSelection dataSelection = getDataSelection();

		try {
			DataItem userDefinedItem = null;
			if (!dataItemBean.isResolved()) {
				/* create a new user defined data item */
				userDefinedItem = dataSelection.newDataItem();
				userDefinedItem = dataSelection.newDataItemReference(userDefinedItem);
				dataItemBean.setDataItem(userDefinedItem);
				dataItemBean.setInterModelId(userDefinedItem.getID());
			} else {
				/* fetch the previously resolved user defined item */
				userDefinedItem = dataItemBean.getDataItem();

				/* validate the previously resolved user defined item */
				if ((userDefinedItem != null) && (dataSelection != userDefinedItem.getBusinessModel())) {
					/* Cannot change the model for a previously resolved item */
					throw new DataSelectionException(25, null,
							"Working Data Item " + dataItemBean.getLabel()
									+ " was not resolved from current model DataSelection.");
				}
			}

			DataItem baseUserItem = userDefinedItem;
			if (baseUserItem != null) {
				// The expression is parsed into the root ancestor, not the reference the bean
				// holds.
				baseUserItem = DataItemBean.getRootAncestor(baseUserItem);
			}

			if (dataItemBean instanceof CalculatedItemBean) {
				// Populate the data item with the desired expression
				String expression = ((CalculatedItemBean) dataItemBean).getExpression();
				// Parse failures become reason code 14; other checked exceptions reason code 6.
				baseUserItem = ParserWrapper.stringToExpression(expression, getMeasureMap(false), baseUserItem,
						dataSelection, locale);

				/*
				 * if the data item is a calculated item, set the format to match the format of
				 * the new expression.
				 */
				dataItemBean.setFormat(baseUserItem.getFormat());
			}
		} catch (RuntimeException rtExc) {
			throw rtExc;
		} catch (ParserException pExc) {
			throw new DataSelectionException(14, pExc);
		} catch (Exception exc) {
			throw new DataSelectionException(6, exc);
		}
	}

	/**
	 * Override to relax the requirement that an OLAP data selection contains at
	 * least one measure and at least one category.
	 * 
	 * @return {@code true} if an OLAP data selection requires at least one measure
	 *         and one category.
	 */
	protected boolean verifyCompleteOLAPDataSelection() {
		return true;
	}

	protected void validate(DataRequest dataRequest) throws DataSelectionException {
		Collection dataItemBeans = dataRequest.getResultItems();

		/* check for duplicate labels. Last line of defense */
		if (!CommonUtils.hasUniqueContents(getItemNames(dataItemBeans))) {
			throw new DataSelectionException(10);
		}

		/* check size of query */
		if (!isEmptySelectionAllowed() && dataItemBeans.isEmpty()) {
			throw new DataSelectionException(5);
		}

		Iterator dibIterator = dataItemBeans.iterator();
		int dibCount = dataItemBeans.size();
		int numMeasures = 0;
		int numCategories = 0;
		int numConstants = 0;
		boolean containsTimeCategory = false;
		boolean containsRelativeTimeMeasure = false;
		DataItemBean dib;

		/* count the kinds of items in the request */
		while (dibIterator.hasNext()) {
			dib = (DataItemBean) dibIterator.next();
			// An item is counted as a measure or a category, never both; constant, time and
			// relative-time checks apply to every item on their own.
			if (dib.isMeasure()) {
				numMeasures++;
			} else if (dib.isCategory()) {
				numCategories++;
			}

			if (dib.isConstant()) {
				numConstants++;
			}

			if (dib.isTimeDimension()) {
				containsTimeCategory = true;
			}
			if (dib.isRelativeTimeItem()) {
				containsRelativeTimeMeasure = true;
			}
		}
		/* cannot select constants only */
		if (dibCount > 0) {
			// Constants-only selections are rejected, e.g. 2 constants out of 2 items gives reason
			// code 11.
			if (numConstants == dibCount) {
				throw new DataSelectionException(11);
			}

			/*
			 * check for OLAP validation requirements
			 */
			if (isOLAP()) {
				// enforce at least one measure
				if (verifyCompleteOLAPDataSelection() && numMeasures < 1) {
					throw new DataSelectionException(8);
				}

				// enforce at least one category
				if (verifyCompleteOLAPDataSelection() && numCategories < 1) {
					throw new DataSelectionException(7);
				}

				// a relative time item requires a time category
				if (containsRelativeTimeMeasure && !containsTimeCategory) {
					throw new DataSelectionException(17);
				}
			}

		}
	}

	protected abstract void updateDataSelection(DataRequest dataRequest) throws DataSelectionException;

	/**
	 * Checks for changes in the specified data item roles, updates the associated
	 * model data selection accordingly.
	 * 
	 * @param resultItemsByRole
	 *            Data item lists keyed by {@code Role} persistent form. Must agree
	 *            with current list of requested query result items against the
	 *            model data selection.
	 * @throws DataSelectionException
	 */
	protected final void setQueryRoleAssignments(Map resultItemsByRole) throws DataSelectionException {
		/*
		 * foreach role, generate selected item list
		 */
		DataSelection query = getDataSelection();
		// Captured before setSelectedItems so the old items can still be compared and unregistered
		// afterwards.
		Collection origSelectedItems = query.getSelectedItems();
		try {
			List updatedSelectedItems = ListFactory.newList();
			for (Iterator roleEntries = resultItemsByRole.entrySet().iterator(); roleEntries.hasNext();) {
				Map.Entry roleEntry = (Map.Entry) roleEntries.next();
				String roleID = (String) roleEntry.getKey();
				Role roleObj = Role.fromPersistentForm(roleID);
				List roleDataItems = (List) roleEntry.getValue();
				Collection roleSelectedItems = _toSelectedItems(roleDataItems, origSelectedItems, roleObj);
				updatedSelectedItems.addAll(roleSelectedItems);
			}
			// The selection is replaced as a whole; a role missing from the map drops its items
			// from the selected list.
			query.setSelectedItems(updatedSelectedItems);
		} catch (MetadataException mExc) {
			throw newDataSelectionException(12, mExc, "");
		}

		/*
		 * Unregister the original selected items that no longer have a requested
		 * role, purging the sorts and filters dependent on them.
		 */
		if (!CommonUtils.isEmpty(origSelectedItems)) {
			for (Iterator origSiItor = origSelectedItems.iterator(); origSiItor.hasNext();) {
				SelectedItem si = (SelectedItem) origSiItor.next();
				Role requestedRole = getDataItemRole(si.getItem(), resultItemsByRole);
				if (requestedRole == null) {
					unregisterItem(query, si.getItem());
				}
			}
		}
	}

	private List _toSelectedItems(List dataItems, Collection baselineSelectedItems, Role role) {
		if (CommonUtils.isEmpty(dataItems)) {
			return Collections.EMPTY_LIST;
		}
		List outSelectedItems = ListFactory.newList(dataItems.size());

		for (Iterator diItor = dataItems.iterator(); diItor.hasNext();) {
			DataItem dataItem = (DataItem) diItor.next();
			SelectedItem outSelectedItem = null;
			// Reusing a clone of the existing selected item keeps its settings while changing only
			// the role; a new SelectedItem is made only for items not already selected.
			SelectedItem baselineSI = DataUtils.findSelectedItem(dataItem, baselineSelectedItems);
			if (baselineSI == null) {
				outSelectedItem = new SelectedItem(dataItem, role);
			} else {
				try {
					// If clone is refused, outSelectedItem stays null and the setRole below throws
					// NullPointerException.
					outSelectedItem = (SelectedItem) baselineSI.clone();
				} catch (CloneNotSupportedException cnsExc) {
					// suppress
				}
				outSelectedItem.setRole(role);
			}
			outSelectedItems.add(outSelectedItem);
		}
		return outSelectedItems;
	}

	protected abstract void setDefaultsForNewItem(DataItem dataItem) throws DataSelectionException;

	protected void unregisterItem(DataSelection dataSelection, DataItem dataItem) throws DataSelectionException {
		try {

			DataItem busItemToRmv = dataItem;
			// walk the reference chain while the referenced item belongs to this
			// selection
			while (busItemToRmv instanceof DataItemReference) {
				DataItemReference diReference = (DataItemReference) busItemToRmv;
				DataItem referencedItem = diReference.getBaseDataItem();
				if (dataSelection == referencedItem.getBusinessModel()) {
					busItemToRmv = referencedItem;
				} else {
					break;
				}
			}
			/* purge filter filtersAndRankings and sortings dependent on selected item to rmv */
			purgeDependencies(dataSelection, busItemToRmv);

			// The chain can end at an item owned by another model; only items owned by this
			// selection are removed.
			if (busItemToRmv.getBusinessModel() == dataSelection) {
				dataSelection.removeBusinessItem(busItemToRmv);
			}
		} catch (MetadataException me) {
			throw new DataSelectionException(12, me);
		}
	}

	/**
	 * Purge all filters and rankings sets and any sorts based on the specified data
	 * item to remove from the data selection.
	 * 
	 * @param dataSelection
	 * @param busItemToRmv
	 * @throws DataSelectionException
	 */
	protected void purgeDependencies(DataSelection dataSelection, DataItem busItemToRmv)
			throws DataSelectionException {
		List itemsToRmv = Collections.singletonList(busItemToRmv);
		DataUtils.purgeFilterAndRankings(dataSelection, itemsToRmv);
		DataUtils.purgeSorts(dataSelection, itemsToRmv);
	}

	/**
	 * This method verifies the selected data and dataSelection are valid by
	 * validating and updating as appropriate.
	 * 
	 * @param dataRequest
	 *            The data creation request.
	 * 
	 * @see AbstractDataSelectionModel#validate
	 * @see AbstractDataSelectionModel#updateDataSelection
	 */
	protected synchronized void resolveDataSelection(DataRequest dataRequest) throws DataSelectionException {
		if (getDataSource() == null) {
			throw new IllegalStateException(
					"No data source has been specified or loaded successfully to choose DataItems from");
		}

		// Validation runs before any update, so a rejected request leaves the selection unchanged.
		try {
			validate(dataRequest);
			updateDataSelection(dataRequest);
		} catch (DataSelectionException dsExc) {
			throw dsExc;
		}
	}

	/**
	 * Sets the model sort priority to the specified data items.
	 * 
	 * @param sortPriority
	 *            A list of data item beans in the order to be sorted. Each data
	 *            item must be a member of this model's data selection.
	 * @throws DataSelectionException
	 *             if any sort item is not a member of this model's data selection.
	 *             Reason code is 25.
	 */
	public void setSortPriority(List sortPriority) throws DataSelectionException {
		DataSelection dataSelection = getDataSelection();
		List iqSortPriority = new ArrayList(sortPriority.size());
		Iterator sortPriorityIt = sortPriority.iterator();
		while (sortPriorityIt.hasNext()) {
			DataItemBean sortItem = (DataItemBean) sortPriorityIt.next();
			DataItem iqSortItem = sortItem.getDataItem();
			// Every item is checked before the precedence is set, so a bad item leaves the old
			// sort order in place.
			if (!dataSelection.contains(iqSortItem)) {
				throw new DataSelectionException(25, null);
			}
			iqSortPriority.add(iqSortItem);
		}
		try {
			dataSelection.setSortOrderPrecedence(iqSortPriority);
		} catch (MetadataException mExc) {
			throw new DataSelectionException(25, mExc);
		}
	}

	/**
	 * Get the current query sort priority.
	 * 
	 * @return The sort priority {@code List} of {@code DataItemBean} instances.
	 *         Empty if no sort precedence has been specified.
	 * @throws DataSelectionException
	 *             if any sort item in the current query does not have a result set
	 *             equivalent. Reason code is 25.
	 */
	public List getSortPriority() throws DataSelectionException {
		DataSelection dataSelection = getDataSelection();
		List outList;
		// Locks the data selection so the precedence is read in one pass; every sort item must map
		// to a result bean, else reason code 25.
		synchronized (dataSelection) {
			DataItemBean[] resultDibs = getResultSetDataItems();
			List iqSortPriority = dataSelection.getSortOrderPrecedence();
			outList = new ArrayList(iqSortPriority.size());
			Iterator iqSortPriorityIt = iqSortPriority.iterator();
			while (iqSortPriorityIt.hasNext()) {
				DataItem sortItem = (DataItem) iqSortPriorityIt.next();
				DataItemBean sortDib = DataUtils.findDataItemBean(resultDibs, sortItem);
				if (sortDib == null) {
					throw new DataSelectionException(25, null);
				}
				outList.add(sortDib);
			}
		}
		return outList;
	}

	protected void registerNewItem(DataItem dataItem, DataSelection dataSelection) throws DataSelectionException {
		// Defaults are applied before the item is added to the selection.
		setDefaultsForNewItem(dataItem);
		try {
			if (DataItemBean.isUserDefinedInContainingQuery(dataItem)) {
				// Walk from the requested item down through references whose base still belongs to
				// this selection, stopping at the first base owned elsewhere.
				List referenceChain = new ArrayList(4);
				DataItem baseItemToAdd = dataItem;
				referenceChain.add(baseItemToAdd);
				boolean continueWalking = true;
				while (continueWalking && baseItemToAdd instanceof DataItemReference) {
					baseItemToAdd = ((DataItemReference) baseItemToAdd).getBaseDataItem();
					if (baseItemToAdd.getBusinessModel() == dataSelection) {
						referenceChain.add(baseItemToAdd);
					} else {
						continueWalking = false;
					}
				}
				// add from the base item up to the requested item
				ListIterator refIterator = referenceChain.listIterator(referenceChain.size());
				while (refIterator.hasPrevious()) {
					dataSelection.addBusinessItem((DataItem) refIterator.previous());
				}
			} else {
				dataSelection.addBusinessItem(dataItem);
			}
		} catch (MetadataException exc) {
			throw new DataSelectionException(12, exc);
		}
	}

	/**
	 * Read the data items stored in the subject data selection, returning a
	 * (possibly empty) collection of instances.
	 * 
	 * @return A {@code List} of instances of {@code DataItemBean} to wrap the
	 *         underlying {@code DataItem}s. These data item bean instances may be
	 *         subclasses depending on the current items types in the query.
	 */
	public List getBusinessDataItems() throws DataSelectionException {
		List outList = new ArrayList();
		DataSelection dataSelection = getDataSelection();
		List registeredDis = dataSelection.getObjects(false,
				DataItem.class);
		if (registeredDis != null) {
			DataItemBean[] rsDibs = getResultSetDataItems();
			Iterator registeredItems = registeredDis.iterator();
			while (registeredItems.hasNext()) {
				DataItem di = (DataItem) registeredItems.next();
				DataItemBean dib = DataUtils.findDataItemBean(rsDibs, di);
				if (dib == null) {
					outList.add(getMutableInstance(di));
				} else {
					// resolved item already, return
					outList.add(dib);
				}
			}
		}
		return outList;
	}

	public List createReferencesToDataSourceDataItems(boolean resultItemsOnly) throws DataSelectionException {
		List outList = new ArrayList();
		BusinessModel dataSource = getDataSource();
		List dataSourceDis = null;
		// Only a DataSelection source can limit to its result items; other sources always give all
		// data items.
		if (dataSource instanceof DataSelection && resultItemsOnly) {
			dataSourceDis = ((DataSelection) dataSource).getResultItems();
		} else if (dataSource != null) {
			dataSourceDis = dataSource.getObjects(false,
					DataItem.class);
		}
		if (dataSourceDis != null) {
			Iterator dataSourceItems = dataSourceDis.iterator();
			while (dataSourceItems.hasNext()) {
				String dataSourceItemId;
				DataItem dataSourceDi = (DataItem) dataSourceItems.next();
				try {
					dataSourceItemId = dataSourceDi.getID();
				} catch (MetadataException mExc) {
					throw new DataSelectionException(25, mExc);
				}
				// Each call creates a new reference in the current selection for every source
				// item.
				DataItemBean dib = newDataItemReferenceBean(dataSourceItemId);
				outList.add(dib);
			}
		}
		return outList;
	}

	/**
	 * Get the synchronization state of this data selection model.
	 * <ul>
	 * <li>If synchronized, {@code getResultItemCandidates} wraps each data source
	 * item not matched by an existing candidate with {@code getMutableInstance}.
	 * <li>If not synchronized, {@code getResultItemCandidates} returns references
	 * in the data selection to the data source items, followed by the existing
	 * non-reference candidates.
	 * </ul>
	 * 
	 * @return {@code true} if the model is synchronized, {@code false} otherwise.
	 */
	public abstract boolean isSynchronized();

	/**
	 * Returns a list of {@code DataItemBean}s representing all possible result item
	 * candidates based on the current data source. Existing candidates matching a
	 * data source item are reused.
	 * 
	 * @param existingCandidates
	 *            The {@code DataItemBean}s already created as candidates.
	 * @return A list of wrappers, ordered with the items corresponding to the
	 *         parent data selection result items first.
	 * @throws DataSelectionException
	 * @see #isSynchronized
	 */
	public List getResultItemCandidates(Collection existingCandidates) throws DataSelectionException {
		List res;
		if (isSynchronized()) {
			res = _getResultItemCandidatesSynchronized(existingCandidates);
		} else {
			res = _getResultItemCandidatesUnsynchronized(existingCandidates);
		}
		return res;
	}

	private List _getResultItemCandidatesUnsynchronized(Collection existingCandidates) throws DataSelectionException {
		List outList = new ArrayList();
		DataSelection dataSelection = getDataSelection();

		/*
		 * populate list with available item references (in the current data selection)
		 * from the current data source
		 */
		BusinessModel dataSource = getDataSource();

		List dataSourceDis = dataSource.getObjects(false,
				DataItem.class);

		dataSourceDis = reorderCandidateItemsBasedOnParentResultItems(dataSourceDis);

		// Reference beans are matched against source items; non-reference beans must belong to
		// this selection (else reason code 25) and are appended after all source-derived entries.
		List existingRefCandidates = new ArrayList(existingCandidates.size());
		List nonRefCandidates = new ArrayList();
		for (Iterator ecItor = existingCandidates.iterator(); ecItor.hasNext();) {
			DataItemBean existingCandidate = (DataItemBean) ecItor.next();
			if (existingCandidate instanceof DataItemReferenceBean) {
				existingRefCandidates.add(existingCandidate);
			} else if (existingCandidate.getDataItem().getBusinessModel() != dataSelection) {
				throw new DataSelectionException(25, null,
						getResourceBundle()
								.processFormat("wrs.model.iq.data2.result.item.candidate.retrieval.failed."
										+ "invalid.existing.candidate.encountered.fmt.txt", existingCandidate.getLabel()));
			} else {
				nonRefCandidates.add(existingCandidate);
			}
		}
		DataItemBean[] existingRefCandidatesAsArray = (DataItemBean[]) existingRefCandidates.toArray(new DataItemBean[existingRefCandidates.size()]);

		if (dataSourceDis != null) {
			Iterator dataSourceItems = dataSourceDis.iterator();
			while (dataSourceItems.hasNext()) {
				DataItemBean outDib = null;
				DataItem dataSourceDi = (DataItem) dataSourceItems.next();
				// Reuses an existing bean when it wraps any reference to this source item in the
				// selection; otherwise a new reference bean is created.
				List dataSourceItemReferences = getDataItemReferences(dataSelection, dataSourceDi, null);
				/*
				 * when performing this iterative search it is expected that
				 * existingCandidates length is significantly smaller than the number of data
				 * source items (the size of this collection)
				 */
				for (Iterator dataSourceItemReferences_iter = dataSourceItemReferences.iterator(); dataSourceItemReferences_iter
						.hasNext();) {
					DataItem ref = (DataItem) dataSourceItemReferences_iter.next();
					outDib = DataUtils.findDataItemBean(existingRefCandidatesAsArray, ref);
					if (outDib != null) {
						break;
					}
				}
				if (outDib == null) {
					String dataSourceItemId;
					try {
						dataSourceItemId = dataSourceDi.getID();
					} catch (MetadataException mExc) {
						throw new DataSelectionException(25, mExc);
					}
					outDib = newDataItemReferenceBean(dataSourceItemId);
				}
				outList.add(outDib);
			}
		}
		outList.addAll(nonRefCandidates);
		return outList;
	}

	private List _getResultItemCandidatesSynchronized(Collection existingCandidates) throws DataSelectionException {
		List outList = new ArrayList();

		/*
		 * populate list with the items of the current data source
		 */
		BusinessModel dataSource = getDataSource();

		List dataSourceDis = dataSource.getObjects(false,
				DataItem.class);

		dataSourceDis = reorderCandidateItemsBasedOnParentResultItems(dataSourceDis);

		DataItemBean[] existingCandidatesAsArray = (DataItemBean[]) existingCandidates.toArray(new DataItemBean[existingCandidates.size()]);

		if (dataSourceDis != null) {
			Iterator dataSourceItems = dataSourceDis.iterator();
			while (dataSourceItems.hasNext()) {
				DataItemBean outDib = null;
				DataItem dataSourceDi = (DataItem) dataSourceItems.next();
				/*
				 * when performing this iterative search it is expected that
				 * existingCandidates length is significantly smaller than the number of data
				 * source items (the size of this collection).
				 */
				outDib = DataUtils.findDataItemBean(existingCandidatesAsArray, dataSourceDi);
				if (outDib == null) {
					outDib = getMutableInstance(dataSourceDi);
				}
				outList.add(outDib);
			}
		}
		return outList;
	}

	/*
	 * Rearrange the dataSourceDis items so that those corresponding to the result
	 * items of the first data selection that is not a look-through data selection
	 * come first, in that order, followed by the remaining items.
	 */
	private List reorderCandidateItemsBasedOnParentResultItems(List dataSourceDis) {
		DataSelection ds = getDataSelection();
		// Climb past look-through selections so ordering follows the first real parent query's
		// result items; assumes the chain ends in a non look-through selection, otherwise ds
		// becomes null and getResultItems fails.
		while (ds instanceof LookThroughDataSelection) {
			ds = ds.getParentDataSelection();
		}
		List parentResultItems = ds.getResultItems();
		int numParentItems = parentResultItems.size();
		int numdataSourceDis = dataSourceDis.size();
		List newList = new ArrayList();
		for (int n = 0; n < numParentItems; n++) {
			DataItem di = (DataItem) parentResultItems.get(n);
			for (int k = 0; k < numdataSourceDis; k++) {
				DataItem candidate = (DataItem) dataSourceDis.get(k);
				DataItem correspondingItem = DataItemBean.getRootDataSelectionAncestor(candidate);
				// A parent result item matches a candidate when the candidate's root data
				// selection ancestor equals it; only the first matching candidate per parent item
				// is moved forward, the rest stay in source order below.
				if (correspondingItem.equals(di)) {
					newList.add(candidate);
					break;
				}
			}
		}
		// Append every candidate not already placed, keeping the original data source order. Cost
		// is numParentItems x numdataSourceDis plus a linear contains per candidate.
		for (int k = 0; k < numdataSourceDis; k++) {
			DataItem candidate = (DataItem) dataSourceDis.get(k);
			if (!newList.contains(candidate)) {
				newList.add(candidate);
			}
		}
		dataSourceDis = newList;
		return dataSourceDis;
	}

	protected static boolean hasRow(LookThroughDataSelection childDS) throws MetadataException {
		List rowItems = childDS.getResultItems(Role.ROW);
		boolean hasSomethingOnRow = (rowItems != null && !rowItems.isEmpty());
		return hasSomethingOnRow;
	}

	/**
	 * Helper method to retrieve an {@link com.ralnoro.iquery.metadata.business.DataItem
	 * DataItem} from a collection that has the same interModelId as the specified
	 * string.
	 * 
	 * @param dataItems
	 *            Collection of {@link com.ralnoro.iquery.metadata.business.DataItem
	 *            DataItems} to search.
	 * @param interModelId
	 *            String id of the {@link com.ralnoro.iquery.metadata.business.DataItem
	 *            DataItem} to find.
	 * @return DataItem with an ID of the specified value or null if none found.
	 */
	protected DataItem getDataItem(Collection dataItems, String interModelId) {
		DataItem retval = null;
		Iterator diIterator = dataItems.iterator();
		while (diIterator.hasNext()) {
			DataItem dataItem = (DataItem) diIterator.next();
			try {
				if (interModelId.equals(dataItem.getID())) {
					retval = dataItem;
					break;
				}
			} catch (MetadataException exc) {
				getLog().log(Log.WARN, L10N.getL10N(getSessionScopeManager())
						.processFormat("wrs.view.beans.report.skipDataItem.fmt.txt", exc));
			}
		}

		return retval;
	}

	/**
	 * Return references for a base data item passed in. If a
	 * DataItemReference.getBaseDataItem is equal to the specified data item
	 * include it.
	 * 
	 * @param dataSelection
	 *            The data selection to search.
	 * @param referencedMapItem
	 *            The data item whose references are searched for.
	 * @param referenceIdToLocate
	 *            String ID of the DataItemReference to find or null if searching for
	 *            all references.
	 * @return List of Data item refrences found list may empty but not null.
	 */
	static List getDataItemReferences(DataSelection dataSelection, DataItem referencedMapItem,
			String referenceIdToLocate) {
		List dirList = dataSelection.getObjects(false,
				DataItemReference.class);
		List outList;
		if (dirList != null) {
			outList = new ArrayList(1);
			Iterator diIterator = dirList.iterator();
			while (diIterator.hasNext()) {
				DataItemReference currentRef = (DataItemReference) diIterator.next();
				try {
					// Matching is by ID; a blank referenceIdToLocate returns all references to the
					// item, otherwise at most the one with that ID. References whose IDs are
					// invalid are skipped.
					if (currentRef.getBaseDataItem().getID().equals(referencedMapItem.getID())) {
						if (CommonUtils.isNotEmpty(referenceIdToLocate)) {
							if (currentRef.getID().equals(referenceIdToLocate)) {
								outList.add(currentRef);
								break;
							}
						} else {
							outList.add(currentRef);
						}
					}
				} catch (InvalidIDException ide) {
					// suppress
				}
			}
		} else {
			outList = new ArrayList(0);
		}
		return outList;
	}

	/**
	 * Check if the data item is in the supplied data selection.
	 * 
	 * @param dataSelection
	 * @param targetDataItem
	 * @return {@code true} if target is contained within data selection,
	 *         {@code false} otherwise.
	 */
	protected static boolean containsDataItem(DataSelection dataSelection, DataItem targetDataItem) {
		return dataSelection.contains(targetDataItem);
	}

	/**
	 * Check if this model for a result set item label corresponds to an existing
	 * result set item.
	 *
	 * @param testLabel
	 *            The presumed result set item label to match.
	 *
	 * @return {@code true} if there is a result set item with the specified label,
	 *         {@code false} otherwise.
	 */
	public boolean isResultSetItemWithLabel(String testLabel) {
		return getSelectedIndexWithLabel(testLabel) != -1;
	}

	/**
	 * Get the index of data item bean with the specified label. (i.e. The position
	 * of the data item within the result set data items whose label text matches
	 * {@code testLabel}.)
	 * 
	 * @param testLabel
	 *            The label to test.
	 * 
	 * @return -1 If there is no matching item; otherwise the index of the first
	 *         matching item.
	 */
	public int getSelectedIndexWithLabel(String testLabel) {
		return _getIndexWithLabel(getResultSetDataItems(), testLabel);
	}

	private static int _getIndexWithLabel(DataItemBean[] dataItemBeans, String testLabel) {
		int retval = -1;
		// Assumes a non-null array; labels are compared on the underlying data item, and null
		// matches null.
		int dataItemCount = dataItemBeans.length;
		for (int i = 0; i < dataItemCount; i++) {
			DataItemBean dataItemBean = dataItemBeans[i];
			String diLabel = dataItemBean.getDataItem().getLabel();
			if (CommonUtils.equalsConsiderNull(diLabel, testLabel)) {
				retval = i;
				break;
			}
		}
		return retval;
	}

	protected static Collection getItemNames(Collection dataItemBeans) {
		List outList;
		// Locks the caller's collection while copying labels, guarding against concurrent changes
		// to synchronized collections.
		synchronized (dataItemBeans) {
			outList = new ArrayList(dataItemBeans.size());
			Iterator dibIt = dataItemBeans.iterator();
			while (dibIt.hasNext()) {
				outList.add(((DataItemBean) dibIt.next()).getLabel());
			}
		}
		return outList;
	}

	public int getAvailableMeasureCount() {
		return this._availableMeausureBeans.size();
	}

	public DataItemWrapper getAvailableMeasure(int index) {
		return (DataItemWrapper) this._availableMeausureBeans.get(index);
	}

	public UniquelyKeyedHashMap getMeasureMap() {
		return getMeasureMap(false);
	}

	protected UniquelyKeyedHashMap getMeasureMap(boolean reset) {
		// The map is rebuilt only on reset or when empty; with no available measures it stays
		// empty and is rebuilt (to empty) on every call.
		if (reset || this._dataSourceMeasureMap.isEmpty()) {
			this._dataSourceMeasureMap.clear();
			int measureCount = getAvailableMeasureCount();
			for (int i = 0; i < measureCount; i++) {
				DataItemWrapper measureWrapper = getAvailableMeasure(i);
				String label = measureWrapper.getLabel();
				// make duplicate labels unique with a numeric suffix
				if (this._dataSourceMeasureMap.get(label) != null) {
					String original = label;
					int num = 2;
					label = original + " (" + num + ")";
					while (this._dataSourceMeasureMap.get(label) != null) {
						num++;
						label = original + " (" + num + ")";
					}
					measureWrapper.setLabel(label);
				}
				DataItem item = measureWrapper.getDataItem();
				this._dataSourceMeasureMap.put(label, item);
			}
		}
		return this._dataSourceMeasureMap;
	}

	/**
	 * Obtain a list of distinct exposable measures from the specified data model.
	 * 
	 * @param businessModel
	 *            The data source, or data query, from which available measures are
	 *            to be selected.
	 * @return List of measures: the data item references first, followed by the
	 *         other measure data items.
	 */
	static List findAvailableMeasures(BusinessModel businessModel) {
		List allDis = businessModel.getObjects(false,
				DataItem.class);
		List outList = new ArrayList(allDis.size());
		// use list to gather tmp dirs and enforce uniqueness through reference
		// equality
		List tempDirs = new ArrayList();
		// use map to get strict dis and enforce uniqueness through reference
		// equality
		Map tempStrictDis = new HashMap();
		Iterator allDiIter = allDis.iterator();
		while (allDiIter.hasNext()) {
			DataItem measureCandidate = (DataItem) allDiIter.next();
			// Only exposable measures are kept; references go straight to the output, so they come
			// first, and non-reference items are gathered in a map keyed by the item itself.
			if (DataItemBean.isMeasure(measureCandidate) && DataItemWrapper.isExposable(measureCandidate)) {
				if (measureCandidate instanceof DataItemReference) {
					outList.add(measureCandidate);
				} else {
					tempStrictDis.put(measureCandidate, measureCandidate);
				}
			}
		}

		// eliminate DataItems based on DataItemReferences if it exists
		for (Iterator diGrpItems = tempStrictDis.keySet().iterator(); diGrpItems.hasNext();) {
			DataItem strictDi = (DataItem) diGrpItems.next();
			boolean suitableForInclusion = true;
			for (Iterator tempDirItems = tempDirs.iterator(); tempDirItems.hasNext();) {
				DataItemReference dir = (DataItemReference) tempDirItems.next();
				Iterator refChain_iter = DataItemBean.getReferenceChain(dir).iterator();
				while (refChain_iter.hasNext()) {
					if (tempStrictDis.containsKey(strictDi)) {
						suitableForInclusion = false;
						break;
					}
				}
				if (!suitableForInclusion)
					break;
			}
			if (suitableForInclusion) {
				outList.add(strictDi);
			}
		}
		// Both temporaries are local; clearing them only drops references early.
		tempDirs.clear();
		tempStrictDis.clear();
		return outList;
	}

	private void _updateAvailableMeasures(Locale locale) throws DataSelectionException {
		this._availableMeausureBeans.clear();
		List measures = findAvailableMeasures(getDataSource());
		// Sorting before building the map decides which of several same-labelled measures keeps
		// the plain label and which get numbered suffixes.
		DataUtils.sortDataItemsByLabel(measures, locale);
		for (Iterator availableMeasures = measures.iterator(); availableMeasures.hasNext();) {
			DataItem di = (DataItem) availableMeasures.next();
			DataItemWrapper measureBean = getImmutableInstance(di);
			this._availableMeausureBeans.add(measureBean);
		}
		// Force a rebuild so the measure map matches the measure list just loaded for the new data
		// source.
		getMeasureMap(true);
	}

	protected void setAllDefaults() {
		setDefaults(ALL_DEFAULTS);
	}

	protected void setDefaults(int defaults) {
		// Flags combine bitwise: ALL_DEFAULTS = 1 | 2 = 3 clears both groups; 2 alone clears only
		// the selection and result items.
		if (isFlagSet(DEFAULTS_BASE, defaults)) {
			this._dataSource = null;
			setDataSourceChanged(false);
			this._isOLAP = false;
		}

		if (isFlagSet(DEFAULTS_DATA_SOURCE, defaults)) {
			this._dataSelection = null;
			clearResultSetDataItems();
		}
	}

	/**
	 * @param dataSelection
	 *            The data selection to read from.
	 * 
	 * @return A list of the user defined result items in {@code dataSelection}.
	 */
	protected static List getUserDefinedItems(DataSelection dataSelection) {
		List outList = new ArrayList();

		/* let's only look at the result items */
		List dsResultItems = dataSelection.getResultItems();
		for (Iterator riIterator = dsResultItems.iterator(); riIterator.hasNext();) {
			DataItem dsResultItem = (DataItem) riIterator.next();
			if (DataItemBean.isUserDefinedInContainingQuery(dsResultItem)) {
				outList.add(dsResultItem);
			}
		}
		return outList;
	}

	/**
	 * 
	 * @param dataSourceItemId
	 *            The ID of the data source item to which to obtain a reference in
	 *            the current {@code DataSelection}.
	 * @return An immutable reference (wrapped as a {@code DataItemReferenceBean})
	 *         to the data source item with the specified ID.
	 * @throws DataSelectionException
	 *             if there is no data item in the data source with the specified
	 *             ID.
	 */
	public DataItemReferenceBean newDataItemReferenceBean(String dataSourceItemId) throws DataSelectionException {
		BusinessModel dataSource = getDataSource();
		if (dataSource == null) {
			throw new IllegalStateException("Data source must be set before using this method.");
		}

		DataSelection dataSelection = getDataSelection();
		if (dataSelection == null) {
			throw new IllegalStateException("Data must have an existing DataSelection before using this method.");
		}

		try {
			BusinessItem dataSourceItem = dataSource.getBusinessItemByID(dataSourceItemId);
			if (!(dataSourceItem instanceof DataItem)) {
				throw new DataSelectionException(9);
			}
			DataItemReference iqDir = dataSelection.newDataItemReference((DataItem) dataSourceItem);
			return new DataItemReferenceBean(iqDir);
		} catch (MetadataException mExc) {
			throw new DataSelectionException(25, mExc);
		}
	}

	/**
	 * 
	 * @return An instance of {@code CalculatedItemBean} wrapping a new data item
	 *         of the current data selection.
	 * @throws IllegalStateException
	 *             if there is no data source or data selection.
	 */
	public CalculatedItemBean newCalculatedItemBean() throws DataSelectionException {
		BusinessModel dataSource = getDataSource();
		if (dataSource == null) {
			throw new IllegalStateException("Data source must be set before using this method.");
		}

		DataSelection dataSelection = getDataSelection();
		if (dataSelection == null) {
			throw new IllegalStateException("Data must have an existing DataSelection before using this method.");
		}
		try {
			DataItem iqDi = dataSelection.newDataItem();
			return new CalculatedItemBean(iqDi, getMeasureMap());
		} catch (MetadataException mExc) {
			throw new DataSelectionException(25, mExc);
		}
	}

	public DataItemBean newPercentItemBean(FractionOfTotalExpression fractionExpression)
			throws MetadataException, DataSelectionException {
		BusinessModel dataSource = getDataSource();
		if (dataSource == null) {
			throw new IllegalStateException("Data source must be set before using this method.");
		}

		DataSelection dataSelection = getDataSelection();
		if (dataSelection == null) {
			throw new IllegalStateException("Data must have an existing DataSelection before using this method.");
		}
		if (fractionExpression == null) {
			throw new IllegalArgumentException();
		}
		try {
			RootDataItem percentItem = getDataSelection().newDataItem();
			percentItem.setExpression(fractionExpression);
			// Percent-of-total items are aggregates with a fixed percent format.
			percentItem.setFormat("NLPCT10.2");
			percentItem.setUsage(DataItemActionType.USAGE_AGGREGATE);

			return new DataItemBean(percentItem);
		} catch (MetadataException mExc) {
			throw new DataSelectionException(25, mExc);
		}
	}

	/**
	 * Create a new data item wrapper applicable to the specific data item type.
	 * <p>
	 * Percent of total items result in plain DataItemBeans, user defined items in
	 * CalculatedItemBeans, DataItemReferences in DataItemReferenceBeans. Otherwise
	 * normal DataItemBean wrappers are returned.
	 * 
	 * @param dataItem
	 *            The data item to wrap.
	 * @return A {@code DataItemBean} or a concrete subclass according to the type
	 *         of {@code dataItem}.
	 */
	DataItemBean getMutableInstance(DataItem dataItem) throws DataSelectionException {
		// Order matters: percent-of-total is tested before user-defined, so such items get a plain
		// DataItemBean rather than a CalculatedItemBean.
		if (DataItemBean.isPercentOfTotal(dataItem)) {
			return new DataItemBean(dataItem);
		} else if (DataItemBean.isUserDefinedInContainingQuery(dataItem)) {
			return new CalculatedItemBean(dataItem, getMeasureMap());
		} else if (dataItem instanceof DataItemReference) {
			return new DataItemReferenceBean((DataItemReference) dataItem);
		} else {
			return new DataItemBean(dataItem);
		}
	}

	/**
	 * Get an immutable wrapper for the specified data item.
	 * 
	 * @param dataItem
	 *            The data item to wrap.
	 * @return A data item wrapper instance for the specified item.
	 */
	public DataItemWrapper getImmutableInstance(DataItem dataItem) throws DataSelectionException {
		return new DataItemWrapper(dataItem);
	}

	/**
	 * Check if a specified flag is set in a flags value.
	 *
	 * @param flag
	 *            The flag to check.
	 * @param flags
	 *            The flags value to check.
	 *
	 * @return {@code true} if {@code flag} belongs to {@code flags}, {@code false}
	 *         otherwise.
	 */
	protected boolean isFlagSet(int flag, int flags) {
		// Flag must be fully contained: isFlagSet(3, 1) is false, isFlagSet(1, 3) is true.
		return ((flag & flags) == flag);
	}

	/**
	 * Returns the session scope manager provided on initialization. May be
	 * {@code null} if the model has not been initialized.
	 * 
	 * @return The session scope manager associated with this model.
	 */
	protected SessionScopeManager getSessionScopeManager() {
		return this._sessionScopeManager;
	}

	/**
	 * The log for use with the add on data selection model, if session scope
	 * manager is {@code null}, a generic non-session specific log is returned.
	 * 
	 * @return The appropriate log.
	 */
	protected Log getLog() {
		return this._sessionScopeManager == null ? SessionScopeManager.getLogWOSession(this)
				: this._sessionScopeManager.getLog(this);
	}

	/**
	 * The localized resources class wrapping the properties bundle used with this
	 * model, if session scope manager is {@code null}, a generic non-session
	 * specific manager is returned.
	 * 
	 * @return The appropriate localized resources wrapper.
	 */
	protected L10N getResourceBundle() {
		return (getSessionScopeManager() != null) ? L10N.getL10N(getSessionScopeManager()) : L10N.getThreadL10N();
	}

	/**
	 * 
	 * @param reasonCode
	 *            The reason code.
	 * @param rootException
	 *            The underlying exception that caused the {@code reasonCode}
	 *            exception to be thrown.
	 * @param msg
	 *            Accompanying exception message.
	 * @return A new data selection exception.
	 */
	protected DataSelectionException newDataSelectionException(int reasonCode, Throwable rootException, String msg) {
		return new DataSelectionException(reasonCode, rootException, msg);
	}

	/**
	 * Add a property change listener.
	 *
	 * @param listener
	 *            The listener instance to add.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this._propertySupport.addPropertyChangeListener(listener);
	}

	/**
	 * Remove an existing property change listener.
	 *
	 * @param listener
	 *            The listener instance to remove.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this._propertySupport.removePropertyChangeListener(listener);
	}

	public PropertyChangeListener[] getPropertyChangeListeners() {
		return this._propertySupport.getPropertyChangeListeners();
	}

	/**
	 * Fires a property change event upon a property change.
	 *
	 * @param propertyName
	 *            The name of the property that changed.
	 * @param oldValue
	 *            The property's old value.
	 * @param newValue
	 *            The property's new value.
	 */
	protected void firePropertyChangeEvent(String propertyName, Object oldValue, Object newValue) {
		this._propertySupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void firePropertyChangeEvent(PropertyChangeEvent event) {
		this._propertySupport.firePropertyChange(event);
	}

	public void propertyChange(PropertyChangeEvent e) {
		// Only events from the current data selection are refired, with this model as source and
		// the same propagation id.
		if (e.getSource() == getDataSelection()) {
			/*
			 * refire the data selection event with this model as source, keeping the
			 * propagation id
			 */
			PropertyChangeEvent propagationEvent = new PropertyChangeEvent(this, e.getPropertyName(), e.getOldValue(),
					e.getNewValue());
			propagationEvent.setPropagationId(e.getPropagationId());
			firePropertyChangeEvent(propagationEvent);
		}
	}

	/**
	 * Get the query detail property aggregation mode.
	 * 
	 * @return One of the QUERY_AGGREGATION_* constants.
	 * @see #QUERY_AGGREGATION_DETAIL
	 * @see #QUERY_AGGREGATION_CATEGORY_SUMMARIZATION
	 */
	public int getQueryAggregation() {
		/* first check mode */
		int mode;
		// An empty result counts as summarization; otherwise the first result item's usage alone
		// decides the mode.
		if (getResultSetDataItemCount() == 0) {
			/*
			 * Treat no result query as summarization.
			 */
			mode = QUERY_AGGREGATION_CATEGORY_SUMMARIZATION;
		} else if (getResultSetDataItem(0).getDataItem().getUsage() != DataItemActionType.USAGE_DETAIL) {
			mode = QUERY_AGGREGATION_CATEGORY_SUMMARIZATION;
		} else {
			if (getDataSelection().getQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES)) {
				mode = QUERY_AGGREGATION_DETAIL_NO_DUPLICATES;
			} else {
				mode = QUERY_AGGREGATION_DETAIL;
			}
		}
		return mode;
	}

	private void applyCategorySummariation() throws DataSelectionException {
		/*
		 * User defined items are set to aggregate usage; references get their
		 * usage reset.
		 */
		for (int i = getResultSetDataItemCount() - 1; i >= 0; i--) {
			try {
				DataItemBean dib = getResultSetDataItem(i);
				if (dib.isUserDefinedInContainingQuery()) {
					dib.getDataItem().setUsage(DataItemActionType.USAGE_AGGREGATE);
				} else {
					DataItem iqDi = dib.getDataItem();
					if (iqDi instanceof DataItemReference) {
						((DataItemReference) iqDi).resetUsage();
					}

				}
			} catch (MetadataException me) {
				/* should not happen */
				throw new DataSelectionException(12, me);
			}
		}
		try {
			getDataSelection().setQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES, false);
		} catch (MetadataException me) {
			/* should not happen */
			throw new DataSelectionException(12, me);
		}
	}

	private void applyDetailSummarization(boolean returnDuplicateValues) throws DataSelectionException {
		for (int i = (getResultSetDataItemCount() - 1); i >= 0; i--) {
			try {
				DataItemBean dib = getResultSetDataItem(i);
				dib.getDataItem().setUsage(DataItemActionType.USAGE_DETAIL);
				dib.verifyFormat();
			} catch (MetadataException me) {
				/* should not happen */
				throw new DataSelectionException(12, me);
			}
		}
		try {
			DataSelection queryDefn = getDataSelection();
			// Distinct values are returned only when duplicates are not wanted, e.g.
			// QUERY_AGGREGATION_DETAIL_NO_DUPLICATES sets it true.
			queryDefn.setQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES, !returnDuplicateValues);
		} catch (MetadataException me) {
			/* should not happen */
			throw new DataSelectionException(12, me);
		}
	}


	/**
	 * Updates the query return option by setting each result item usage as
	 * appropriate and the {@code RETURN_DISTINCT_VALUES} query property.
	 * 
	 * @param aggregationType
	 *            The new aggregation model. See QUERY_AGGREGATION_* constants for
	 *            valid values.
	 * @throws DataSelectionException
	 *             if there is no data selection, or with internal error.
	 */
	public void updateQueryAggregation(int aggregationType) throws DataSelectionException {
		DataSelection queryDefn = getDataSelection();
		if (queryDefn == null) {
			// query no longer valid
			throw new DataSelectionException(12);
		}
		switch (aggregationType) {
		case QUERY_AGGREGATION_DETAIL:
		case QUERY_AGGREGATION_DETAIL_NO_DUPLICATES:
			// Unknown aggregation values match no case and change nothing.
			applyDetailSummarization(aggregationType != QUERY_AGGREGATION_DETAIL_NO_DUPLICATES);
			break;
		case QUERY_AGGREGATION_CATEGORY_SUMMARIZATION:
			applyCategorySummariation();
			break;
		}
	}

	public boolean isDetailable() {
		boolean detailable;
		DataItemBean[] resultItemBeans = getResultSetDataItems();
		if (resultItemBeans != null) {
			// A null or empty result set counts as detailable.
			for (int i = 0; i < resultItemBeans.length; i++) {
				if (!resultItemBeans[i].isDetailUsageAllowed()) {
					return false;
				}
			}
		}
		detailable = true;
		return detailable;
	}

	public int getResultSetDataItemCount() {
		return getResultSetDataItems().length;
	}

	/**
	 * Extracts all items having a role contained in {@code iqRoles} from a map of
	 * data item lists index by persistent role form.
	 * 
	 * @param risByRole
	 *            A map of data item lists keyed by persistent role forms. May not
	 *            be {@code null}.
	 * @param iqRoles
	 *            The collection of roles to check against. A collection of
	 *            {@code Role}s. Duplicates are permitted (but not discarded), and
	 *            no items are extracted if {@code iqRoles} is {@code null}.
	 * 
	 * @return A (possibly empty) list of all members of {@code risByRole} that map
	 *         to a role in {@code iqRoles}. Duplicates may be included depending on
	 *         {@code iqRoles} contents
	 */
	protected static List extractItemsByRole(Map risByRole, Collection iqRoles) {
		List outItems = null;
		if (iqRoles != null) {
			for (Iterator iqRoleItor = iqRoles.iterator(); iqRoleItor.hasNext();) {
				Role role = (Role) iqRoleItor.next();
				List itemsOnRole = getItemsWithRole(risByRole, role);
				if (!itemsOnRole.isEmpty()) {
					outItems = CommonUtils.nonNull(outItems);
					outItems.addAll(itemsOnRole);
				}
			}
		}
		// A list is allocated only if some role has items; otherwise an empty list is returned.
		return CommonUtils.nonNull(outItems, 0);
	}

	/**
	 * Get all the data items associated with the specified role in the specified
	 * map. If no such items exist add the role with an empty list.
	 * 
	 * @param roleMap
	 *            The arg role map to read from. Maps role persistent form to a
	 *            {@code List} of data item beans that belong to that role.
	 * @param role
	 *            The role to check.
	 * 
	 * @return A (possibly empty) list of data items in {@code roleMap} that are
	 *         associated with {@code role}.
	 */
	protected static List getItemsWithRole(Map roleMap, Role role) {
		List outList = (List) roleMap.get(role.getPersistentForm());
		// Side effect: a missing role is added to the map with an empty list, so lookups grow the
		// caller's map.
		if (outList == null) {
			outList = new ArrayList();
			roleMap.put(role.getPersistentForm(), outList);
		}
		return outList;
	}

	/**
	 * Get the role to which the specified data item bean belongs.
	 * 
	 * @param dataItem
	 *            The data item to check.
	 * @param roleMap
	 *            The role map to read from. A with Role.getPersistentForm() as keys
	 *            and values {@code List}s of corresponding {@code Role}-assigned
	 *            data items. Permitted to be null
	 * 
	 * @return The role of {@code dataItem} or null if {@code dataItem} has not been
	 *         assigned to a role in the specified role map.
	 */
	protected static Role getDataItemRole(DataItem dataItem, Map roleMap) {
		/* return beans that reference di in roleMap */
		if (roleMap != null && !roleMap.isEmpty()) {
			for (Iterator roleMapEntryItor = roleMap.entrySet().iterator(); roleMapEntryItor.hasNext();) {
				Map.Entry roleMapEntry = (Map.Entry) roleMapEntryItor.next();
				Collection dataItemsInRole = (Collection) roleMapEntry.getValue();
				if (!CommonUtils.isEmpty(dataItemsInRole)) {
					// Returns the first matching role in map iteration order; an item listed under
					// several roles gets any one of them.
					if (dataItemsInRole.contains(dataItem)) {
						String persistentRoleForm = (String) roleMapEntry.getKey();
						return Role.fromPersistentForm(persistentRoleForm);
					}
				}
			}
		}
		return null;
	}

	/**
	 * @return The inactive role of the specified query, used for items that are
	 *         hidden from the result.
	 * 
	 */
	public static Role getHiddenRole(BusinessQuery query) {
		return Role.getInactiveRole(query);
	}

	private String _newDataSelectionIdCandidate(String idRoot) {
		return new StringBuilder(idRoot).append(newIdSuffix()).toString();
	}

	public static final String newIdSuffix() {
		return CommonUtils.newTimeBasedIdentificationTag();
	}

	/**
	 * Check if the proposed data selection ID is valid, for this model.
	 * 
	 * @param candidateId
	 *            The proposed id.
	 * @return {@code true} if the id is not empty or white space only.
	 */
	protected boolean isDataSelectionIdOk(String candidateId) {
		if (CommonUtils.isEmptyOrWhiteSpace(candidateId)) {
			return false;
		}
		return true;
	}

	/**
	 * Create a new data selection id by appending a time based suffix to the
	 * specified root, repeating until the candidate is accepted by
	 * {@code isDataSelectionIdOk}.
	 * 
	 * @param idRoot
	 *            The id prefix.
	 * @return A new data selection identifier.
	 */
	protected final String newDataSelectionId(String idRoot) {
		String retval = _newDataSelectionIdCandidate(idRoot);
		// Retries with new time-based suffixes until the subclass accepts the id; it never ends if
		// isDataSelectionIdOk always rejects.
		while (!isDataSelectionIdOk(retval)) {
			retval = _newDataSelectionIdCandidate(idRoot);
		}
		return retval;
	}

}
