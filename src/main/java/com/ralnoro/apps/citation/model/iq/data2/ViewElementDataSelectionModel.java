package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

public abstract class ViewElementDataSelectionModel extends AbstractDataSelectionModel {
    private CitationVisualElement _view;
  // Lazily created handler for the section data change events
    private SectionDataChangeHandler _sectionDataChangeHandler = null;

	protected ViewElementDataSelectionModel(CitationVisualElement cve) {
		_view = cve;
	}

	protected CitationVisualElement getViewElement() {
		return _view;
	}

	protected Role getHiddenRole() {
		return getHiddenRole(getDataSelection());
	}

	public boolean isSynchronized() {
		CitationSection section = _view.getSection();
		return (section != null && section.isSynchronized());
	}

	/**
	 * The return type is refit after every resolve. The method is final so subclasses cannot skip
	 * this step.
	 */
	protected final synchronized void resolveDataSelection(DataRequest dataRequest)
			throws DataSelectionException {
		super.resolveDataSelection(dataRequest);
		establishBestFitDataReturnType();
	}

	protected void purgeDependencies(DataSelection dataSelection,
			DataItem busItemToRmv) throws DataSelectionException {
		super.purgeDependencies(dataSelection, busItemToRmv);
	}

	/**
	 * Rejects IDs that are already used by a data selection in the enclosing
	 * report.
	 */
	protected boolean isDataSelectionIdOk(String candidateId) {
		boolean retval = super.isDataSelectionIdOk(candidateId);
		if (!retval)
			return retval;
		// When the view has no report, only the superclass check applies.
		CitationReport report = getViewElement().getReport();
		retval = (report == null || !report
				.containsDataSelectionWithId(candidateId));
		return retval;
	}

	public void initialize(BusinessModel dataSource,
			DataSelection dataSelection, SessionScopeManager smgr)
			throws DataSelectionException {
		// A supplied selection must have the data source as its parent, compared by identity
		// rather than equals. Otherwise initialization fails before the superclass runs.
		if (dataSelection != null
				&& dataSource != dataSelection.getParentDataSelection()) {
			throw new IllegalArgumentException(
					"Parent business models for non-null DataSelections must be the same as the data source parameter.");
		}
		super.initialize(dataSource, dataSelection, smgr);
	}

	public BusinessModel getDataSource() {
		DataSelection dataSelection = getDataSelection();
		// An existing selection's parent business model takes precedence over the stored data
		// source.
		if (dataSelection != null) {
			return dataSelection.getParentBusinessModel();
		}
		return super.getDataSource();
	}

	protected void purgeFilterAndNavigationFromGroupBreakReferences(
			Collection dataItemBeans) throws DataSelectionException {
		CitationVisualElement viewElement = getViewElement();
		List hiddenByGroupDis = null;
		for (Iterator dibItor = dataItemBeans.iterator(); dibItor.hasNext();) {
			DataItemBean dib = (DataItemBean) dibItor.next();
			if (viewElement.isReferenceToGroupBreakItem(dib)) {
				// The list is created only once a group-break reference is found, so the common
				// case with none allocates nothing.
				hiddenByGroupDis = CommonUtils.nonNull(hiddenByGroupDis);
				hiddenByGroupDis.add(dib.getDataItem());
			}
		}
		// Filters and rankings are purged before navigation steps are removed from the same items.
		if (!CommonUtils.isEmpty(hiddenByGroupDis)) {
			DataUtils.purgeFilterAndRankings(getDataSelection(),
					hiddenByGroupDis);
			for (Iterator diItor = hiddenByGroupDis.iterator(); diItor.hasNext();) {
				DataItem di = (DataItem) diItor.next();
				DataItemBean.removeNavigationSteps(di);
			}
		}
	}

	/**
	 * Makes the sort precedence list hold exactly the visible result items
	 * that have a sort direction.
	 * 
	 * @param dataSelection
	 */
	protected void guaranteeThatTheSortPrecedenceListContainsAllAndOnlyVisibleSortingItems(
			DataSelection dataSelection) throws MetadataException {
		if (dataSelection.getStructure().isOLAP()) {
			return; // not tracked for OLAP
		}
		// Hidden items are removed from precedence even when they have a sort direction. Newly
		// sorting items are appended at the end, so existing order is kept.
		List allItems = dataSelection.getResultItems();
		List hiddenItems = dataSelection.getResultItems(getHiddenRole());
		List precedenceList = dataSelection.getSortOrderPrecedence();
		boolean precedenceChanged = false;
		for (Iterator it = allItems.iterator(); it.hasNext();) {
			DataItem di = (DataItem) it.next();
			DataItemActionType dir = di.getSortDirection();
			if (!hiddenItems.contains(di) && dir != null
					&& dir != DataItemActionType.SORT_NONE) {
				if (!precedenceList.contains(di)) {
					precedenceList.add(di);
					precedenceChanged = true;
				}
			} else {
				precedenceChanged |= precedenceList.remove(di);
			}
		}
		// The list is written back only when an item was added or removed in this pass.
		if (precedenceChanged) {
			dataSelection.setSortOrderPrecedence(precedenceList);
		}
	}

	protected final void establishBestFitDataReturnType()
			throws DataSelectionException {
		DataUtils.establishBestFitDataReturnType(getDataSelection());
	}

	/**
	 * 
	 * @param event
	 *            section data property change event
	 */
	public void onSectionDataChange(PropertyChangeEvent event) {
		SectionDataChangeHandler handler = getSectionDataChangeHandler();
		if (handler != null) {
			handler.handleEvent(event);
		}
	}

	/**
	 * Returns the handler for the model's section data property change
	 * events, or <code>null</code> if none.  If the model contains an OLAP
	 * query, then returns <code>null</code>.
	 * 
	 * @return <code>null</code> or the section data change handler
	 */
	protected SectionDataChangeHandler getSectionDataChangeHandler() {
		// OLAP models get no handler, so section data events are ignored for them.
		if (isOLAP()) {
			return null;
		}
		if (_sectionDataChangeHandler == null) {
			_sectionDataChangeHandler = new SectionDataChangeHandler();
		}
		return _sectionDataChangeHandler;
	}

	/**
	 * Handles data property change events for section in the view element
	 * belonging to this model.
	 */
	protected class SectionDataChangeHandler {
		private boolean _handlingEvent = false;

		public synchronized void handleEvent(PropertyChangeEvent e) {
			// ...prevent recursive calls
			if (_handlingEvent) {
				return;
			}
			try {
				_handlingEvent = true;
				// These property names must match the event names exactly. Events with any other
				// name trigger a refit.
				if ("child business model added".equals(e.getPropertyName()) || //$NON-NLS-1$
						"child business model removed".equals(e //$NON-NLS-1$
								.getPropertyName())
						|| "The list of filters has changed".equals(e
								.getPropertyName())
						|| "description changed".equals(e.getPropertyName()) || //$NON-NLS-1$
						"ID changed".equals(e.getPropertyName())
						|| "label changed".equals(e.getPropertyName()) //$NON-NLS-1$
						|| "Olap sort criteria has changed".equals(e //$NON-NLS-1$
								.getPropertyName())) {
					// ...Ignore certain property change events.
					return;
				}
				try {
					establishBestFitDataReturnType();
				} catch (DataSelectionException dse) {
					// Refit failures are logged and not rethrown, so the event source never sees
					// them.
					getLog().log(Log.WARN, dse);
				}
			} finally {
				_handlingEvent = false;
			}
		}
	}

}
