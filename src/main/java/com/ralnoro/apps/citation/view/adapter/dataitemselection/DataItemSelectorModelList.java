/*
 * Rebuilds the table selector's role list for a list view so it holds just a column role and the
 * hidden role, then maps the data source and sets the initial selection. The column role gets its
 * own list icon and takes its items from the table's current assignments rather than from a
 * data-settings getter.
 */
package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.RoleInterface;

public class DataItemSelectorModelList extends DataItemSelectorModelTable {

	public DataItemSelectorModelList(CitationTable table, SessionScopeManager sessionScopeManager) {
		super(table, sessionScopeManager);
	}
	
	protected void init() {
		
		super.init();
		
		// Clearing after super.init() drops every role the table model added, so only the two
		// roles below remain, in the order they are added.
		getRolesAsList().clear();
	
		// add and map roles:
		getRolesAsList().add(createColumnRole());
		getRolesAsList().add(createHiddenRole());
		mapDataSource();
		
		setInitialItemSelection();
	}
	
	// overriden TABLE role creation:
	protected RoleInterface createColumnRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, DataItemSelectorModelList.ROLE_COLUMNS, getRoleLabel(DataItemSelectorModelList.ROLE_COLUMNS),getResourceBundle().getString("dataItem.data.role.desc.columns.txt"), 1, 0);	
		role.setRoleDetailedLabel(getRoleDetailedLabel(DataItemSelectorModelList.ROLE_COLUMNS));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(),"wrs_List_Columns"));
		initRoleAssignmentsBasedOnTableAssigments(role);
		return role;
	}

}
