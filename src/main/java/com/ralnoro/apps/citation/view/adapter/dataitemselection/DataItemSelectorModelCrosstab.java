package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

public class DataItemSelectorModelCrosstab extends DataItemSelectorModelTable 
{
	private List _unusedItems = null;

	public DataItemSelectorModelCrosstab(CitationTable table, SessionScopeManager sessionScopeManager) {
		super(table, sessionScopeManager);
	}
	
	/**
	 * Initializes all roles for the report type (if there are no items then 
	 * it may be the first invocation).
	 */
	protected void init() {
		super.init();
		
		getRolesAsList().clear();
		getRolesAsList().add(createColumnRole());
		getRolesAsList().add(createRowsRole());
		getRolesAsList().add(createHiddenRole());
		
		// The unused-item cache is cleared before remapping the data source, so later status
		// checks see the current table.
		_unusedItems = null;
		mapDataSource();
				
		setInitialItemSelection();
	}
	
	protected RoleInterface createColumnRole() {
		Role columnRole = new Role(this,
				                   ROLE_COLUMNS, 
				                   getRoleLabel(ROLE_COLUMNS), 
				                   getResourceBundle().getString("dataItem.data.role.desc.columns.txt"),
				                    /*minItems*/1, 
				                   /*maxItems*/0);
		columnRole.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_COLUMNS));
		
		columnRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Crosstab_Columns"));
		initRoleAssignmentsBasedOnTableAssigments(columnRole);
		return columnRole;
	}// createColumnRole()
	
	protected RoleInterface createRowsRole() {
		Role rowRole = new Role(this, 
				                ROLE_ROWS, 
				                getRoleLabel(ROLE_ROWS), 
				                getResourceBundle().getString("dataItem.data.role.desc.rows.txt"),
				                /*minItems*/1, 
				                /*maxItems*/0);
		rowRole.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_ROWS));
		
		rowRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Crosstab_Rows"));
		initRoleAssignmentsBasedOnTableAssigments(rowRole);
		return rowRole;
	}// createRowsRole()
	
	
	protected void initRoleAssignmentsBasedOnTableAssigments(Role role) {
		int citationTableAxis = toCitationTableAxis(role.getRoleName());
		CitationTable table = getTable();
		List assignedItems = table.getAxisItems(citationTableAxis);
		Iterator assignedItemItor = assignedItems.iterator();
		while(assignedItemItor.hasNext()) {
			DataItemBean dib = (DataItemBean) assignedItemItor.next();
			role.addRoleItem(dib);
		}
	}
	
	/**
	 * True when at least one item is a measure. An empty list gives false.
	 */
	private boolean hasMeasure(List items)
	{
		for (int i=0; i<items.size(); i++)
		{
			if ( isMeasure(items.get(i)) )
				return true;
		}
		
		return false;
	}
	
	/**
	 * True when at least one item is not a measure. An empty list gives false.
	 */
	private boolean hasCategory(List items)
	{
		for (int i=0; i<items.size(); i++)
		{
			if ( !isMeasure(items.get(i)) )
				return true;
		}
		
		return false;
	}
	
	protected void moveItemsUpDown(List items, int offset)
	{
		if (items.size() > 0)
		{
			// A selection with no categories is handled by moveMeasuresOnly. A mixed selection
			// moves normally, and the measures are then regrouped inside the role of the first
			// selected item.
			if (!hasCategory(items))
				moveMeasuresOnly(items, offset);
			else
			{
				super.moveItemsUpDown(items, offset);
				
				List itemsOnRoles = findRoleForItem(items.get(0)).getRoleItems();
				keepMeasuresTogether(itemsOnRoles, offset);
			}
		}
	}
	
	/**
	 * After a move that included categories, regroups the measures in a role's item list into one
	 * run. Moving up collects them beside the last measure; moving down collects them beside the
	 * first. Preconditions: items are the role's own items and contain at least one measure.
	 */
	private void keepMeasuresTogether(List items, int offset)
	{
		RoleInterface currentRole = null;
		
		// move up
		if (offset<0)
		{
			int measureInsertionPoint = 0;
			
			// find the first measure starting from the last item
			for (int i=items.size()-1; i>=0; i--)
			{
				if (isMeasure(items.get(i)))
				{
					currentRole = findRoleForItem(items.get(i));
					// The measure group is gathered just above the last measure in the list. For
					// example, with a measure at index 5, the scan begins at 4 and each measure
					// found is moved to that point.
					measureInsertionPoint = i - 1;
					break;
				}
			}
			
			// we know first and subsequent measures are already bunched together due to moveItemsUpDown before, simply locate them and move them to the first measure
			for (int i=measureInsertionPoint; i>=0; i--)
			{
				if (isMeasure(items.get(i)))
				{
					currentRole.moveRoleItem(items.get(i), measureInsertionPoint - i);
					// After moving a measure from index i to the insertion point, the insertion
					// point becomes i, so the next measure found lower down is pulled up directly
					// beneath the group. The result is contiguous measures ending at the last
					// measure found.
					measureInsertionPoint += (i - measureInsertionPoint);
				}
			}
			
		}
		else // move down
		{
			int measureInsertionPoint = 0;
			
			for (int i=0; i<items.size(); i++)
			{
				if (isMeasure(items.get(i)))
				{
					// we can go ahead and store the role since, if any measure is moved, all measures should also be moved as they should be grouped side by side
					currentRole = findRoleForItem(items.get(i));
					// The measure group is gathered just after the first measure. If no measure is
					// found, this stays 0 and currentRole stays null, so any measure found in the
					// next loop would dereference null.
					measureInsertionPoint = i+1;
					break;
				}
			}
			
			// we know first and subsequent measures are already bunched together due to moveItemsUpDown before, simply locate them and move them to the first measure
			for (int i=measureInsertionPoint; i<items.size(); i++)
			{
				if (isMeasure(items.get(i)))
				{
					currentRole.moveRoleItem(items.get(i), measureInsertionPoint - i);
					// Sets the insertion point to i. The next measure further down is then pulled
					// up to sit directly after the group, keeping the measures in one contiguous
					// run.
					measureInsertionPoint += (i - measureInsertionPoint);
				}
			}
		}
	}
	
	private void moveMeasuresOnly(List items, int offset)
	{
		if (items.isEmpty())
			return;
	
		List itemsOnRoles = findRoleForItem(items.get(0)).getRoleItems();
		
		// Runs only when the selection is all measures. If the neighbour being moved past is a
		// category, the whole measure block moves together; otherwise the selection moves within
		// the block.
		if (hasMeasure(items) && !hasCategory(items))
		{
			if (offset<0)
			{
				Object firstMeasure = firstMeasure(items);
				Object itemBeforeFirstMeasure = null;
				
				if (itemsOnRoles.indexOf(firstMeasure)>0)
				{
					itemBeforeFirstMeasure=itemsOnRoles.get(itemsOnRoles.indexOf(firstMeasure)-1);
				}
				
				if ((itemBeforeFirstMeasure != null) && !isMeasure(itemBeforeFirstMeasure))
					super.moveItemsUpDown(includeMeasures(items), offset);
				else
					super.moveItemsUpDown(items, offset);
			}
			else
			{
				Object lastMeasure = lastMeasure(items);
				Object itemAfterLastMeasure = null;
				
				if (itemsOnRoles.indexOf(lastMeasure)<itemsOnRoles.size()-1)
				{
					// Looks up the neighbour by the last selected item, not by lastMeasure. The
					// two are the same only while the selection holds nothing but measures, which
					// the check above guarantees.
					itemAfterLastMeasure=itemsOnRoles.get(itemsOnRoles.indexOf(items.get(items.size()-1))+1);
				}
				
				if ((itemAfterLastMeasure != null) && !isMeasure(itemAfterLastMeasure))
					super.moveItemsUpDown(includeMeasures(items),offset);
				else
					super.moveItemsUpDown(items, offset);
			}
		}
	}
	
	
	private Object firstMeasure(List items)
	{
		for (int i = 0; i < items.size(); i++)
		{
			if (isMeasure(items.get(i)))
			{
				return items.get(i);
			}
		}
		
		return null;
	}
	
	private Object lastMeasure(List items)
	{
		for (int i = items.size()-1; i >= 0; i--)
		{
			if (isMeasure(items.get(i)))
			{
				return items.get(i);
			}
		}
		
		return null;
	}
	
	private List getAllMeasures(List items)
	{
		List measures = new ArrayList();
		
		for (int i = 0; i < items.size(); i++)
		{
			if (isMeasure(items.get(i)))
			{
				measures.add(items.get(i));
			}
		}
		
		return measures;
	}
	
	/**
	 * Returns the items with every measure of the first item's role inserted at the position of
	 * the first selected measure. Any later selected measures are dropped, since they are already
	 * included, and categories keep their relative order. An empty input is returned unchanged.
	 */
	private List includeMeasures(List items)
	{
		if (items.isEmpty())
			return items;

		RoleInterface currentRole = findRoleForItem(items.get(0));
		List itemsAtCurrentRole = currentRole.getRoleItems();
		List allMeasuresIncluded = new ArrayList();
		boolean measureEncounted = false;
		List measures = getAllMeasures(itemsAtCurrentRole);
		
		for (int i = 0; i < items.size(); i++)
		{
			if (!measureEncounted && isMeasure(items.get(i)))
			{
				measureEncounted = true;
				
				// add all measure items to the collection as well
				for (int j = 0; j < measures.size(); j++)
				{
					if (!allMeasuresIncluded.contains(measures.get(j)))
						allMeasuresIncluded.add(measures.get(j));
				}
			}
			else if (!isMeasure(items.get(i)))
			{
				allMeasuresIncluded.add(items.get(i));
			}
		}
		
		return allMeasuresIncluded;
	}
	
	/**
	 * Moves the selection to a position in the role. Measures keep their block: they are
	 * reshuffled alone only when every moved item is a measure and the drop point touches a
	 * measure. Otherwise the whole measure block moves with the selection.
	 */
	protected void moveItemsToPosition(List items, int positionIndex) 
	{
		if (hasMeasure(items))
		{
			// if we are moving within the measure block, just call moveItemsToPosition, otherwise include all measures
			RoleInterface currentRole = findRoleForItem(items.get(0));
			
			Object afterItem = null;
			Object beforeItem = null;
			
			try
			{
				// An index at or past the end, or below zero, leaves the neighbour null, which
				// counts as non-measure.
				afterItem = currentRole.getRoleItems().get(positionIndex);
			}
			catch (IndexOutOfBoundsException e)
			{
				// ignore, this means it will be the end position
			}
			
			try
			{
				beforeItem = currentRole.getRoleItems().get(positionIndex-1);
			}
			catch (IndexOutOfBoundsException e)
			{
				// ignore, this means it will be the beginning item
			}
			
			boolean positioningWithinMeasureBlock = (isMeasure(afterItem) || isMeasure(beforeItem));
			
			boolean allMeasures = true;
			
			Iterator iter = items.iterator();
			while(iter.hasNext())
			{
				Object item = iter.next();
				
				if (!isMeasure(item))
				{
					allMeasures = false;
					break;
				}
			}
			
			if (allMeasures && positioningWithinMeasureBlock)
			{
				// simply call moveItemsToPosition, since the measures are being re-shuffled within the measure block
				super.moveItemsToPosition(items, positionIndex);
				return;
			}

			super.moveItemsToPosition(includeMeasures(items), positionIndex);
		}
		else
		{
			// we are just moving categories, so we must keep all measures together
			super.moveItemsToPosition(items, positionIndex);
			// Moving categories can split the measure block, so the block is regrouped afterwards.
			keepMeasuresTogether(findRoleForItem(items.get(0)));
		}
	}
	
	public boolean isItemMoveUpValid() {
		if (!super.isItemMoveUpValid()) {
			return false;
		}
		
		String[] highlightedItems = getSelectedItems();

		// CommonUtils.isEmpty tolerates a null selection here. The move-down check below reads
		// .length directly and would throw on null.
		if (CommonUtils.isEmpty(highlightedItems)) {
			return false;
		}
		
		return true;
	}
	
	public boolean isItemMoveDownValid() {
		if (!super.isItemMoveDownValid()) {
			return false;
		}
		
		String[] highlightedItems = getSelectedItems();
		if (highlightedItems.length==0) {
			return false;
		}

		return true;
	}
	
	protected void moveItemsToRole(List items, RoleInterface targetRole) 
	{
		// if we are moving into a visible role
		if (isVisible(targetRole))
		{
			// check the 'items' for measures, since measures are tied together in one visible role
			RoleInterface visibleMeasureRole = null;
			
			Iterator itemsItor = items.iterator();
			while (itemsItor.hasNext())
			{
				Object item = itemsItor.next();
				
				RoleInterface itemRole = findRoleForItem(item);
				if (isMeasure(item))
				{
					if (isVisible(itemRole))
					{
						visibleMeasureRole = itemRole;
						break;
					}
					else
					{
						// The measure comes from a non-visible role, so its visible partners are
						// searched for in Columns first and then in Rows.
						List otherMeasures = getAllMeasures(getRoleByName(ROLE_COLUMNS).getRoleItems());
						
						if (!otherMeasures.isEmpty())
						{
							visibleMeasureRole = getRoleByName(ROLE_COLUMNS);
						}
						else
						{
							otherMeasures = getAllMeasures(getRoleByName(ROLE_ROWS).getRoleItems());
							
							if (!otherMeasures.isEmpty())
								visibleMeasureRole = getRoleByName(ROLE_ROWS);
						}
					}
				}
			}
			
			// if we are moving measures between visible roles, append all measures to the move list
			if (visibleMeasureRole != null && visibleMeasureRole != targetRole)
			{
				List measureRoleItems = visibleMeasureRole.getRoleItems();
				
				if (measureRoleItems != null)
				{
					Iterator mriItor = measureRoleItems.iterator();
					while (mriItor.hasNext())
					{
						Object item = mriItor.next();
						
						// The caller's list is modified in place. Measures already selected are
						// not added twice.
						if (isMeasure(item) && !items.contains(item))
							items.add(item);
					}
				}
			}
		}
		
		super.moveItemsToRole(items, targetRole);
		
		// keeps measures grouped together when only a single item is moved
        List targetItems = targetRole.getRoleItems();
        // Clearing and re-adding the role's items reapplies them in the current order before the
        // regrouping below. It relies on getRoleItems returning a list that survives
        // removeAllRoleItems.
        targetRole.removeAllRoleItems();
        targetRole.addRoleItems(targetItems);
        
        keepMeasuresTogether(targetRole);
	}	
	
	/**
	 * Rebuilds the role as: items before and through the first measure block, then all later
	 * measures, then the remaining categories in their original order. The hidden role is left
	 * ungrouped.
	 */
	private void keepMeasuresTogether(RoleInterface targetRole)
	{
		// Hidden items are not shown, so the order of measures there does not matter.
		if ("ROLE_HIDDEN".equals(targetRole.getRoleName()))
			return;
		
		List targetItems = targetRole.getRoleItems();
		
		boolean foundMeasure = false;
		int index = 0;
		for (index = 0;index < targetItems.size(); index++)
		{
			if (foundMeasure && !isMeasure(targetItems.get(index)))
				break;
			
			if (isMeasure(targetItems.get(index)) && !foundMeasure)
				foundMeasure = true; 
		}
		
		// index is the position just past the first block of measures
		
		if (foundMeasure && index + 1 < targetItems.size())
		{
			List newTargetItems = new ArrayList();
			List remainingCategoryItems = new ArrayList();
			for (int i = 0; i < index; i++)
			{
				newTargetItems.add(targetItems.get(i));
			}
			
			for (int i = index; i < targetItems.size(); i++)
			{
				if (isMeasure(targetItems.get(i)))
				{
					newTargetItems.add(targetItems.get(i));
				}
				else
				{
					remainingCategoryItems.add(targetItems.get(i));
				}
			}
			
			newTargetItems.addAll(remainingCategoryItems);
			
			targetRole.removeAllRoleItems();
			targetRole.addRoleItems(newTargetItems);
		}
	}
	
	/**
	 * Filters out any move targets where moving the current selected list will break
	 * dependencies for data items. For example, a PercentOfTotal item cannot be
	 * moved to hidden if the only category chosen for it will be hidden. 
	 */
	public List getMoveTargetRoles() 
	{
		List roles = super.getMoveTargetRoles();
		
		String [] selectedItemIds = getSelectedItems();
		// Returns null, not the parent list, when nothing is selected, so callers must handle
		// null.
		if (selectedItemIds == null || selectedItemIds.length < 1)
			return null;
		
		List selectedDibs = new ArrayList(selectedItemIds.length);
		for (int i=0;i < selectedItemIds.length; i++) 
		{
			DataItemBean dib = (DataItemBean)getItemFromItemMap(selectedItemIds[i]);
			selectedDibs.add(dib);
		}
		
		// Cannot move non-ROLAP aggregated items to COLUMNS or ROWS for ROLAP data ITEMS
		if (!getTable().isOLAP()) 
		{
			Iterator selectedDibItor = selectedDibs.iterator();
			while (selectedDibItor.hasNext()) 
			{
				DataItemBean dib = (DataItemBean)selectedDibItor.next();
				// One non-ROLAP-aggregated selected item is enough to bar both visible roles. The
				// return comes early, which skips the percent-of-total checks below.
				if (!dib.isROLAPAggregated()) 
				{
					roles.remove(getRoleByName(ROLE_COLUMNS));
					roles.remove(getRoleByName(ROLE_ROWS));
					return roles;
				}
			}
		}
		
		// Hidden and unused are both excluded whenever a visible percent-of-total would lose all
		// the categories it depends on.
		if (_cannotMoveSelectionToHiddenDueToPotCategoryDependencies()) 
		{
			RoleInterface roleObj = getRoleByName("ROLE_HIDDEN");
			if (roleObj != null)
				roles.remove(roleObj);
			
			roleObj = getRoleByName("ROLE_UNUSED");
			if (roleObj != null)
				roles.remove(roleObj);
		}
		
		if (_cannotMoveSelectionOutOfHiddenDueToPotDependencies()) 
		{
			// a percent of total cannot move to columns / rows without its categories
			RoleInterface roleObj = getRoleByName(ROLE_ROWS);
			if (roleObj != null)
				roles.remove(roleObj);
			
			roleObj = getRoleByName(ROLE_COLUMNS);
			if (roleObj != null)
				roles.remove(roleObj);
		}
		
		return roles;
	}// getMoveTargetRoles()
	
	/**
	 * Computed once and cached until init resets it to null. On CitationReportException the error
	 * is logged and an empty or partial list is cached, so the message is not retried.
	 */
	private List getUnusedDataItems() {
		if (_unusedItems == null) {
			List unusedItems = ListFactory.newList();
			
			CitationTable table = getTable();
			List effectiveItems = Arrays.asList(table.getResultSetDataItems());
			
			try {
				List sectionItems = table.getTableTypeAgnosticResultItemCandidates(effectiveItems);

				Iterator sectionItemItor = sectionItems.iterator();
				while (sectionItemItor.hasNext()) {
					DataItemBean sectionDib = (DataItemBean)sectionItemItor.next();
					// Candidate items that are not among the result-set items are the unused ones.
					if (!effectiveItems.contains(sectionDib)) {
						unusedItems.add(sectionDib);
					}
				}// while: next item...
			} catch (CitationReportException e) {
				getLog().log(Log.WARN,
							 getResourceBundle().processFormat("dataItem.data.error.table.update.fmt.txt", table),
							 e);
			}
			_unusedItems = unusedItems;
		}
		return _unusedItems;
	}// getUnusedDataItems()
	
	
	/**
	 * Overrides default behavior to provide sensible status and/or error
	 * messages based on the current state of the user interface/roles when such would be helpful
	 * to the user.
	 */
	public String getStatusMessage() {
		String parentMessage = super.getStatusMessage();
		
		boolean visibleMeasureFound = false;
		boolean visibleCategoryFound = false;
		
		boolean haveRelativeTimeMeasure = false;
		boolean haveTimeCategory = false;
		
		StringBuffer rolapAggMessageBuffer = new StringBuffer(50);
		
		Iterator roleItor = getRolesAsList().iterator();
		while (roleItor.hasNext()) {
			RoleInterface currRole = (RoleInterface)roleItor.next();
			List roleItems = currRole.getRoleItems();
			if (roleItems == null) {
				continue;
			}
			
			Iterator roleItemItor = roleItems.iterator();
			while (roleItemItor.hasNext()) {
				DataItemBean dib = (DataItemBean)roleItemItor.next();
				
				if (isVisible(currRole)) {
					if (isMeasure(dib)) {
						visibleMeasureFound = true;
					} else {
						visibleCategoryFound = true;
					}
					if (dib.isTimeDimension()) {
						haveTimeCategory = true;
					}
					if (dib.isRelativeTimeItem()) {
						haveRelativeTimeMeasure = true;
					}
				}
				
			}// while: next dataitem in role...
		}// while: next role...
		

		if (getTable().isROLAP()) {
			List nonEffectiveDataItems = getUnusedDataItems();
			// Note: if any orphaned ROLAP aggregation items, add error message
			if (nonEffectiveDataItems.size() > 0) {
				Iterator removedItemItor = nonEffectiveDataItems.iterator();
				while (removedItemItor.hasNext()) {
					DataItemBean dib = (DataItemBean)removedItemItor.next();
					if (!dib.isROLAPAggregated()) {
						if (rolapAggMessageBuffer.length() > 0) {
							rolapAggMessageBuffer.append(", ");
						}
						rolapAggMessageBuffer.append(dib.getLabel());
					}
				}// while: next item to remove...
			}
		}
		// A ROLAP aggregation error is returned together with any parent message, separated by two
		// HTML line breaks. The visibility checks below then never run.
		if (rolapAggMessageBuffer.length() > 0) {
			String rolapAggMessage = 
				getResourceBundle().processFormat("dataItem.data.status.message.table.crosstab.unsupportedAggTypes.fmt.txt", rolapAggMessageBuffer);
			if (parentMessage != null) {
				return new StringBuffer(parentMessage).append("<br /><br />").append(rolapAggMessage).toString();
			} else {
				return rolapAggMessage;
			}
		} else {
			if (parentMessage != null) {
				return parentMessage;
			}
		}
		
		
		// Success needs at least one measure and one category in visible roles. A relative-time
		// measure also needs a visible time category.
		if (visibleMeasureFound && visibleCategoryFound) {
			if (haveRelativeTimeMeasure && !haveTimeCategory) {
				return "A time-based category must be assigned to Columns or Rows whenever a time-based measure is also included.";
			}
			return null;// no problem detected!
		}
		
		return getResourceBundle().getString("dataItem.data.status.message.table.crosstab.noMeasuresAndColumns.txt");
	}// getStatusMessage()
	
	/**
	 * Reports true when a selected percent-of-total depends on a category that is neither selected
	 * nor visible. Moving it into Columns or Rows would separate it from that category.
	 */
	private boolean _cannotMoveSelectionOutOfHiddenDueToPotDependencies() {
		String [] selectedItemIds = getSelectedItems();
		if (selectedItemIds == null || selectedItemIds.length < 1) {
			return false;
		}
		List selectedDibs = new ArrayList(selectedItemIds.length);
		for (int i=0;i < selectedItemIds.length; i++) {
			DataItemBean dib = (DataItemBean)getItemFromItemMap(selectedItemIds[i]);
			selectedDibs.add(dib);
		}
		// okay, selected DIBs should not include any categories that an as yet not moved percent of total item relies on...
		List visibleItems = _getVisibleDataItemsInActiveSession();
		List allDataItems = getRoleItems();

		// step through selected DIBs...
		Iterator slctItor = selectedDibs.iterator();
		while (slctItor.hasNext()) {
			DataItemBean dib = (DataItemBean)slctItor.next();
			if (dib.isPercentageItem()) {
				// Dependencies are sought among all role items, hidden ones included.
				Collection potDependencies = getDataItemDependencies(dib, allDataItems);
				Iterator pdItor = potDependencies.iterator();
				while (pdItor.hasNext()) {
					DataItemBean dependency = (DataItemBean)pdItor.next();
					if (dependency.isCategory()) {
						if (!selectedDibs.contains(dependency) && !visibleItems.contains(dependency)) {
							return true;
						}// if: dependency neither selected for move nor visible
					}// if: dependency is a category
				}
			}// if: dib is POT
		}
		return false;
	}// _cannotMoveSelectionOutOfHiddenDueToPotDependencies()

	/**
	 * Will return true if moving a list of dependencies to hidden 
	 * will break a 'visible dependency' of a visible POT item.
	 * 
	 * As a concrete example, if the categories on which a single, 
	 * visible POT item depend are all in the set of items being 
	 * moved to 'Hidden', <tt>true</tt> is returned.
	 * 
	 * @return <tt>true</tt> if moving the selected items will break 
	 *         dependencies for percentage items; <tt>false</tt> otherwise.
	 */

	private boolean _cannotMoveSelectionToHiddenDueToPotCategoryDependencies() {
		String [] selectedItemIds = getSelectedItems();
		if (selectedItemIds == null || selectedItemIds.length < 1) {
			return false;
		}
		
		List selectedDibs = new ArrayList(selectedItemIds.length);
		for (int i=0;i < selectedItemIds.length; i++) {
			DataItemBean dib = (DataItemBean)getItemFromItemMap(selectedItemIds[i]);
			selectedDibs.add(dib);
		}
		
		List visiblePots = _getVisiblePotsInActiveSession();
		if (visiblePots.isEmpty()) {
			return false;
		}
		
		// okay, at least one POT remains visible in active session; check whether selected items include
		// a category that such a POT depends on for context...

		Iterator selectedDibItor = selectedDibs.iterator();
		while (selectedDibItor.hasNext()) {
			DataItemBean selectedDib = (DataItemBean)selectedDibItor.next();
			if (selectedDib.isCategory()) {
				Collection dependentVisiblePots = getDependentPercentOfTotals(selectedDib, visiblePots);
				if (!dependentVisiblePots.isEmpty()) {
					Iterator dvpItor = dependentVisiblePots.iterator();
					while (dvpItor.hasNext()) {
						DataItemBean dependentVisiblePot = (DataItemBean)dvpItor.next();
						// Only a dependent percent-of-total that stays behind blocks the move.
						// Moving it along with its category is allowed.
						if (!selectedDibs.contains(dependentVisiblePot)) {
							return true;
						}// if: dependent visible pot not about to move out of visibility either
					}// while: next dependent POT...
				}// if: selected category has one or more relying POTs
			}// if: item is category...
		}// while: next item...
		
		return false;
	}// _cannotMoveSelectionToHiddenDueToPotCategoryDependencies()
	
	
	 /**
	  * The list returned by the table is filtered in place with the iterator, so it must support
	  * remove.
	  */
	 private Collection getDependentPercentOfTotals(DataItemBean dataItem, Collection dependentPotCandidates) {
		Collection dependentItems = getDependentDataItems(dataItem, dependentPotCandidates);
		
		// filter out non POT items from dependent items...
		Iterator diItor = dependentItems.iterator();
		while (diItor.hasNext()) {
			DataItemBean potCandidate = (DataItemBean)diItor.next();
			if (!potCandidate.isPercentageItem()) {
				diItor.remove();
			}
		}
		return dependentItems;
	}// getDependentPercentOfTotals()


	private Collection getDependentDataItems(DataItemBean dataItem, Collection dependentItemCandidates) {
		return getTable().getDependentDataItems(dataItem, dependentItemCandidates);
	}// getDependentDataItems()

	
	private Collection getDataItemDependencies(DataItemBean dataItem, Collection dependencyCandidates) {
		return getTable().getDataItemDependencies(dataItem, dependencyCandidates);
	}// getDataItemDependencies()

	  

	private List _getVisibleDataItemsInActiveSession() {
		List visibleItems = null;
		List roles = getRolesAsList();
		Iterator roleItor = roles.iterator();
		while (roleItor.hasNext()) {
			RoleInterface currRole = (RoleInterface)roleItor.next();
			if (isVisible(currRole)) {
				Collection roleItems = currRole.getRoleItems();
				if (roleItems != null) {
					// The list is created lazily on the first non-null role. The final call gives
					// an empty list when no visible role had items.
					visibleItems = CommonUtils.nonNull(visibleItems);
					visibleItems.addAll(roleItems);
				}
			}
		}
		return CommonUtils.nonNull(visibleItems, 0);
	}// _getVisibleDataItemsInActiveSession()

	private List _getVisiblePotsInActiveSession() {
		List visiblePots = null;
		List roles = getRolesAsList();
		Iterator roleItor = roles.iterator();
		while (roleItor.hasNext()) {
			RoleInterface currRole = (RoleInterface)roleItor.next();
			if (isVisible(currRole)) {
				Collection roleItems = currRole.getRoleItems();
				if (roleItems != null) {
					Iterator roleItemItor = roleItems.iterator();
					while (roleItemItor.hasNext()) {
						DataItemBean potCandidate = (DataItemBean)roleItemItor.next();
						if (potCandidate.isPercentageItem()) {
							visiblePots = CommonUtils.nonNull(visiblePots);
							visiblePots.add(potCandidate);
						}
					}// while: next viz role item...
				}// if: role not empty...
			}// if: visible role...
		}// while: next role...
		return CommonUtils.nonNull(visiblePots, 0);
	}// _getVisiblePotsInActiveSession()

}
