/*
 * Configures the data-item selector for a progressive bar chart on a CitationGraph. init() runs
 * the graph superclass setup, discards its roles and registers five in order: bar height, bars,
 * the horizontal and vertical matrix roles and the hidden role, then maps the data source and sets
 * the initial selection. Bar height is filled from the measures collection and bars from the
 * single category item. Labels prefer the superclass text, and detailed labels prefer the local
 * limit1 keys, each falling back to the more general lookup.
 */
package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.List;

public class DataItemSelectorModelProgressiveBarChart extends DataItemSelectorModelGraph {

	public DataItemSelectorModelProgressiveBarChart(CitationGraph graph, SessionScopeManager sessionScopeManager) {
		super(graph, sessionScopeManager);
	}
	
	
	/**
	 * Bar height and bars carry the generic "MEASURES" and "CATEGORY" names, so getRoleByName with
	 * those strings returns these roles.
	 */
	public static final String ROLE_BAR_HEIGHT = "MEASURES";
	public static final String ROLE_BARS = "CATEGORY";

	protected void init() {
		
		super.init();
		
		// Clearing drops whatever the superclass put in the list, so the roles below are the only
		// ones and appear in the order they are added.
		getRolesAsList().clear();
	
		// add and map roles:
		getRolesAsList().add(createBarHeightRole());
		getRolesAsList().add(createBarsRole());
		getRolesAsList().add(createHorizontalMatrixRole());
		getRolesAsList().add(createVerticalMatrixRole());
		getRolesAsList().add(createHiddenRole());
		
		mapDataSource();
		
		setInitialItemSelection();
	}
	
	protected String getRoleLabel(String roleName) {
		String roleLabel = super.getRoleLabel(roleName);
		if (roleLabel!=null) {
			return roleLabel;
		}
		
    	 if (roleName.equalsIgnoreCase(ROLE_BAR_HEIGHT)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.barHeight.txt");
    	 }
    	 else if (roleName.equalsIgnoreCase(ROLE_BARS)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.bars.txt");
    	 }
         // This null is returned for any name that neither the superclass nor these two keys
         // cover, and getRoleDetailedLabel passes it on for such names.
         return null;
	}

	protected String getRoleDetailedLabel(String roleName) {

    	 // Both local roles have a limit1 detailed label, while the matrix roles fall through to
    	 // getRoleLabel, which asks the superclass first.
    	 if (roleName.equalsIgnoreCase(ROLE_BAR_HEIGHT)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.barHeight.limit1.txt");
    	 }
    	 else if (roleName.equalsIgnoreCase(ROLE_BARS)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.bars.limit1.txt");
    	 }
    	 
    	 return getRoleLabel(roleName); // return standard
	}	
	

	
	protected List getCategoryOnlyRoles() {
		// The bars role and both matrix roles are category-only here, and bar height is the sole
		// measure-only role.
		List roles = new ArrayList(3);
		roles.add(getRoleByName(ROLE_BARS));
		roles.add(getRoleByName("HORIZONTAL_MATRIX"));
		roles.add(getRoleByName("VERTICAL_MATRIX"));
		return roles;
	}

	protected List getMeasureOnlyRoles() {
		List roles = new ArrayList(1);
		roles.add(getRoleByName(ROLE_BAR_HEIGHT));
		return roles;
	}
	
	protected RoleInterface createBarHeightRole() {
		// Bar height and bars both pass 1 and 1 as the two int arguments, while the matrix roles
		// pass 0 and 0.
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_BAR_HEIGHT, getRoleLabel(ROLE_BAR_HEIGHT),getResourceBundle().getString("dataItem.data.role.desc.barHeight.txt"), 1, 1);
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_BAR_HEIGHT));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(),"wrs_Progressive_Bar_Bar_Height"));
		setRoleDataItemBeans(getGraph().getDataSettings().getMeasures(),role);
		return role;
	}
	
	protected RoleInterface createBarsRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_BARS, getRoleLabel(ROLE_BARS),getResourceBundle().getString("dataItem.data.role.desc.bars.txt"), 1, 1);
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_BARS));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(),"wrs_Progressive_Bar_Bars"));
		addDataItemBeanToRole(getGraph().getDataSettings().getCategory(), role);
		return role;
	}

	protected RoleInterface createHorizontalMatrixRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, "HORIZONTAL_MATRIX", getRoleLabel("HORIZONTAL_MATRIX"),getResourceBundle().getString("dataItem.data.role.desc.horizontalMatrix.txt"), 0, 0);
		role.setRoleDetailedLabel(getRoleDetailedLabel("HORIZONTAL_MATRIX"));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(),"wrs_Progressive_Bar_Horizontal_Matrix"));
		setRoleDataItemBeans(getGraph().getDataSettings().getHorizontalMatrix(),role);
		return role;
	}
	
	protected RoleInterface createVerticalMatrixRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, "VERTICAL_MATRIX", getRoleLabel("VERTICAL_MATRIX"),getResourceBundle().getString("dataItem.data.role.desc.verticalMatrix.txt"), 0, 0);
		role.setRoleDetailedLabel(getRoleDetailedLabel("VERTICAL_MATRIX"));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(),"wrs_Progressive_Bar_Vertical_Matrix"));
		setRoleDataItemBeans(getGraph().getDataSettings().getVerticalMatrix(),role);
		return role;
	}

	
	
}
