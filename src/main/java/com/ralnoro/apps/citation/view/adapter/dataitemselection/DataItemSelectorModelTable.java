/*
 * Adapts a CitationTable to the data-item selector, where the columns, rows and hidden roles map
 * to table axes 0, 1 and 2, and role names convert to and from those axis numbers. Roles are
 * seeded from the table's current axis items. getMoveTargetRoles narrows the roles a highlighted
 * selection may be moved into. addResultItemsToQuery writes the roles' items back into a fresh
 * TableDataRequest and updates the table, skipping the unused role, which has no axis.
 */
package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.RoleInterface;

import java.util.Iterator;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

public class DataItemSelectorModelTable extends DataItemSelectorModel {

	/**
	 * These evaluate to "0" and "1", the string forms of axes 0 and 1, so toCitationTableAxis can
	 * parse them back with Integer.parseInt.
	 */
	public static final String ROLE_COLUMNS = toSelectorRole(0);
	public static final String ROLE_ROWS = toSelectorRole(1);

	protected DataItemSelectorModelTable(CitationTable table, SessionScopeManager sessionScopeManager) {
		super(table, sessionScopeManager);
	}

	/**
	 * "ROLE_HIDDEN" maps to 2 and any other name is parsed as an integer, so "0" gives 0 and "1"
	 * gives 1; a non-numeric name such as "ROLE_UNUSED" makes Integer.parseInt throw
	 * NumberFormatException, so callers must keep it out.
	 */
	protected static int toCitationTableAxis(String selectorRole) {
		if ("ROLE_HIDDEN".equals(selectorRole))
			return 2;
		
		return Integer.parseInt(selectorRole); // works for the column and row axes
	}
	
	/**
	 * Inverse of toCitationTableAxis: axis 2 gives "ROLE_HIDDEN", and any other axis gives its
	 * decimal string.
	 */
	protected static String toSelectorRole(int citationTableAxis) {
		if (2 == citationTableAxis)
			return "ROLE_HIDDEN";
		
		return Integer.toString(citationTableAxis);
	}
	
	protected CitationTable getTable() {
		return (CitationTable)getReportElement();
	}
	
	public boolean isCrosstab() {
		return getTable().isCrosstab();
	}

	/**
	 * A null or empty list from the superclass is returned unchanged; otherwise roles are removed
	 * in place, so the returned list is the same object super produced.
	 */
	public List getMoveTargetRoles() {
		List outRoleList = super.getMoveTargetRoles();

		if ((outRoleList == null) || outRoleList.isEmpty())
			return outRoleList;

		String highlightedRoles[] = getSelectedItems();

		int highlightedCategoryCount = numberOfHighlightedCategories();
		int highlightedMeasureCount = numberOfHighlightedMeasures();

		boolean limitOneRolesRemoved = false;
		// Example: two highlighted measures remove the category-only roles and, because the count
		// exceeds one, the limit-one roles too.
		if (highlightedMeasureCount >= 1) {
			// measures - don't allow them to go to category only roles
			outRoleList.removeAll(getCategoryOnlyRoles());

			if (highlightedMeasureCount > 1) {
				List limitOneRoles = getLimitOneRoles();
				if (limitOneRoles != null) {
					outRoleList.removeAll(limitOneRoles);
					limitOneRolesRemoved = true;
				}
			}
		}

		if (highlightedCategoryCount >= 1) {
			// categories - don't allow them to go to measures only roles
			outRoleList.removeAll(getMeasureOnlyRoles());

			// The flag stops a second removal when several measures already removed the limit-one
			// roles; a single highlighted category keeps them.
			if (!limitOneRolesRemoved && (highlightedCategoryCount > 1)) {
				List limitOneRoles = getLimitOneRoles();
				if (limitOneRoles != null) {
					outRoleList.removeAll(limitOneRoles);
					limitOneRolesRemoved = true;
				}
			}
		}

		// When findSingleHighlightedRole yields a role, that role is dropped from the targets.
		RoleInterface currentRole = findSingleHighlightedRole();
		if (currentRole != null)
			outRoleList.remove(currentRole);

		CitationTable table = getTable();
		
		// Relative-time items count as acceptable if the columns role contains a time category,
		// else the rows role, else the highlighted items themselves; the flag feeds
		// isForbiddenItem below.
		RoleInterface currentRoleHability = getRoleByName(ROLE_COLUMNS);
		
		boolean okayRelativeTime = containsTimeCategory(currentRoleHability);
		if (!okayRelativeTime) {
			currentRoleHability = getRoleByName(ROLE_ROWS);
			okayRelativeTime = containsTimeCategory(currentRoleHability);
		}
		if (!okayRelativeTime)
			okayRelativeTime = containsTimeCategory(highlightedRoles);

		// a forbidden item in the hidden role may only stay in the hidden role
		for (int i = 0; i < highlightedRoles.length; i++) {
			Object item = getItemFromItemMap(highlightedRoles[i]);

			if (item != null) {
				currentRole = findRoleForItem(item);
				
				if (currentRole.getRoleName().equals("ROLE_HIDDEN")) {
				
					DataItemBean di = (DataItemBean)item;

					if (isForbiddenItem(table, di, okayRelativeTime)) {
						int count = outRoleList.size();					
												
						// The loop walks backwards so a removal does not shift indexes still to be
						// visited; only hidden roles survive, and the method returns at the first
						// forbidden hidden item.
						for (int j = count - 1; j >= 0; j--) {
							currentRole = (RoleInterface)outRoleList.get(j);
							if (!currentRole.getRoleName().equals("ROLE_HIDDEN"))
								outRoleList.remove(currentRole);
						}
						
						return outRoleList;
					}
				}
			}
		}

		return outRoleList;
	}

	/**
	 * Matching is case-insensitive, and any other role name yields null.
	 */
	protected String getRoleLabel(String role) {
		if (ROLE_COLUMNS.equalsIgnoreCase(role))
			return getResourceBundle().getString("dataItem.data.role.label.columns.txt"); //$NON-NLS-1$
		
		if (ROLE_ROWS.equalsIgnoreCase(role))
			return getResourceBundle().getString("dataItem.data.role.label.rows.txt"); //$NON-NLS-1$
			
		if ("ROLE_HIDDEN".equalsIgnoreCase(role))
			return getResourceBundle().getString("dataItem.data.role.label.hidden.txt"); //$NON-NLS-1$

		if ("ROLE_UNUSED".equalsIgnoreCase(role))
			return getResourceBundle().getString("dataItem.data.role.label.unused.txt"); //$NON-NLS-1$

		return null;
	}

	public String getStatusMessage() {
		return getStatusMessage("dataItem.data.status.message.table.txt"); //$NON-NLS-1$
	}

	/**
	 * Builds the hidden role, then fills it with the table's axis-2 items through
	 * initRoleAssignmentsBasedOnTableAssigments.
	 */
	protected RoleInterface createHiddenRole() {

		BaseDataItemSelectorModel.Role hiddenRole =
			new BaseDataItemSelectorModel.Role(
				this, 
				"ROLE_HIDDEN", 
				getRoleLabel("ROLE_HIDDEN"), 
				getResourceBundle().getString("dataItem.data.role.desc.hidden.txt"), //$NON-NLS-1$
				0, 
				0 );

		hiddenRole.setRoleDetailedLabel(getRoleDetailedLabel("ROLE_HIDDEN"));
		hiddenRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Hidden")); //$NON-NLS-1$
		
		initRoleAssignmentsBasedOnTableAssigments(hiddenRole);
		return hiddenRole;
	}

	

    /** 
     * @see com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel#isVisible(com.ralnoro.util.RoleInterface)
     */
	protected boolean isVisible(RoleInterface role){	
		// Hidden and unused roles are not shown; every other role name is visible.
		String roleName = role.getRoleName();
		
		return !"ROLE_HIDDEN".equals(roleName) && !"ROLE_UNUSED".equals(roleName);
	}

	protected List determineHiddenItems() {
		CitationTable table = getTable();
		return table.getAxisItems(2);
	}
		
	/**
	 * The axis comes from the role name, so this must not be called with the unused role; that
	 * axis's items become the role's items.
	 */
	protected void initRoleAssignmentsBasedOnTableAssigments(BaseDataItemSelectorModel.Role role) {
		int citationTableAxis = toCitationTableAxis(role.getRoleName());		
		CitationTable table = getTable();
		List assignedItems = table.getAxisItems(citationTableAxis);
		setRoleDataItemBeans(assignedItems, role);
	}
	
	protected void addResultItemsToQuery(RoleInterface rolesUsed[], String queryType) 
		throws CitationReportException 
	{
		CitationTable table = getTable();
		// Starting from an empty request means the table receives exactly the items now held by
		// the mapped roles, appended per axis in the order of rolesUsed.
		TableDataRequest tableDataRequest = new TableDataRequest();
		
		int count = rolesUsed.length;
		for (int i = 0; i < count; i++)
		{
			RoleInterface destinationRole = rolesUsed[i];
			
			if (_mapsToTableAxis(destinationRole)) {
				int citationTableAxis = toCitationTableAxis(destinationRole.getRoleName());		

				// Role items are appended to the list CitationTable.getAxisItems returns for this
				// axis of tableDataRequest; a role whose items are null adds nothing.
				List requestAxisItems = CitationTable.getAxisItems(citationTableAxis, tableDataRequest);
				
				List roleItems = rolesUsed[i].getRoleItems();
				if (roleItems != null) {
					Iterator iter = roleItems.iterator();
                 
					while (iter.hasNext()){
						DataItemBean dib = (DataItemBean)iter.next();
						requestAxisItems.add(dib);
					}			
				}
			}									
		}
		
		try {
			table.updateTable(tableDataRequest);
			// Orphan cleanup runs only after a successful update; on failure the exception is
			// logged as a warning with the table in the message and rethrown.
			table.removeOrphanedInformation();
		}
		catch ( CitationReportException cre ) {
			getLog().log(Log.WARN,
			             getResourceBundle().processFormat("dataItem.data.error.table.update.fmt.txt", table),
			             cre );
			throw cre;
		}
	}
	
	/**
	 * True for every role but the unused one, including the hidden role, which maps to axis 2.
	 */
	private boolean _mapsToTableAxis(RoleInterface role) {
		String roleName = role.getRoleName();
		
		return !"ROLE_UNUSED".equals(roleName);
	}
}
