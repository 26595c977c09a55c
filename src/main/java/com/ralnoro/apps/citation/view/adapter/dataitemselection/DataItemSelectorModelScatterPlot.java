/*
 * Configures the data-item selector for a scatter plot on a CitationGraph. init() runs the graph
 * superclass setup, empties its role list and registers seven roles in order: vertical axis,
 * horizontal axis, marker groups, marker size, the two matrix roles and the hidden role, each
 * seeded from the graph's data settings. The value the marker-groups role passes as its minimum
 * item count depends on whether the graph is OLAP. Labels come from the superclass when it has one
 * and otherwise from scatter resource keys. The category-only and measure-only lists look roles up
 * by the names registered in init().
 */
package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.List;

public class DataItemSelectorModelScatterPlot extends DataItemSelectorModelGraph {

	public DataItemSelectorModelScatterPlot(CitationGraph graph, SessionScopeManager sessionScopeManager) {
		super(graph, sessionScopeManager);
	}
	
	
	/**
	 * The axis and marker-group roles reuse the generic "MEASURES", "CATEGORY" and "SUB_GROUP"
	 * names, while marker size has a name of its own.
	 */
	public static final String ROLE_VERTICAL_AXIS = "MEASURES";
	public static final String ROLE_HORIZONTAL_AXIS = "CATEGORY";
	public static final String ROLE_MARKER_GROUPS = "SUB_GROUP";
	public static final String ROLE_MARKER_SIZE = "MARKER_SIZE";
	
	protected void init() {
		
		super.init();
		
		getRolesAsList().clear();
	
		// add and map roles:
		getRolesAsList().add(createVerticalAxisRole());
		getRolesAsList().add(createHorizontalAxisRole());
		getRolesAsList().add(createMarkerGroupsRole());
		getRolesAsList().add(createMarkerSizeRole());
		getRolesAsList().add(createHorizontalMatrixRole());
		getRolesAsList().add(createVerticalMatrixRole());
		// The hidden role goes last, after the matrix roles, as in the other chart models.
		getRolesAsList().add(createHiddenRole());
		
		// The data source is mapped only after all seven roles exist, and the initial selection is
		// set last.
		mapDataSource();
		
		setInitialItemSelection();
	}
	
	protected String getRoleLabel(String roleName) {
		String roleLabel = super.getRoleLabel(roleName);
		// Only a null superclass label lets the scatter keys below apply; names match ignoring
		// case, so "category" resolves to the horizontal-axis key.
		if (roleLabel!=null) {
			return roleLabel;
		}

    	 if (roleName.equalsIgnoreCase(ROLE_VERTICAL_AXIS)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.verticalAxis.txt");
    	 }
    	 else if (roleName.equalsIgnoreCase(ROLE_HORIZONTAL_AXIS)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.horizontalAxis.txt");
    	 }
    	 else if (roleName.equalsIgnoreCase(ROLE_MARKER_GROUPS)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.markerGroups.txt");
    	 }
    	 else if (roleName.equalsIgnoreCase(ROLE_MARKER_SIZE)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.markerSize.txt");
    	 }
    	
         return null;
	}

	/**
	 * All four scatter roles have a limit1 detailed label, and names such as HORIZONTAL_MATRIX
	 * fall through to getRoleLabel and so to the superclass.
	 */
	protected String getRoleDetailedLabel(String roleName) {

    	 if (roleName.equalsIgnoreCase(ROLE_HORIZONTAL_AXIS)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.horizontalAxis.limit1.txt");
    	 }
    	 else if (roleName.equalsIgnoreCase(ROLE_VERTICAL_AXIS)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.verticalAxis.limit1.txt");
    	 } 
    	 else if (roleName.equalsIgnoreCase(ROLE_MARKER_GROUPS)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.markerGroups.limit1.txt");
    	 }
    	 else if (roleName.equalsIgnoreCase(ROLE_MARKER_SIZE)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.markerSize.limit1.txt");
    	 }
    	 
    	 return getRoleLabel(roleName); // return standard
	}	
	

	
	/**
	 * Marker groups and both matrix roles are listed as category-only.
	 */
	protected List getCategoryOnlyRoles() {
		List roles = new ArrayList(3);
		roles.add(getRoleByName(ROLE_MARKER_GROUPS));
		roles.add(getRoleByName("HORIZONTAL_MATRIX"));
		roles.add(getRoleByName("VERTICAL_MATRIX"));
		return roles;
	}

	protected List getMeasureOnlyRoles() {
		// The horizontal axis is listed here with the vertical axis and marker size, although
		// createHorizontalAxisRole seeds it from the category setting.
		List roles = new ArrayList(3);
		roles.add(getRoleByName(ROLE_VERTICAL_AXIS));
		roles.add(getRoleByName(ROLE_HORIZONTAL_AXIS));
		roles.add(getRoleByName(ROLE_MARKER_SIZE));
		return roles;
	}
	
	protected RoleInterface createVerticalAxisRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_VERTICAL_AXIS, getRoleLabel(ROLE_VERTICAL_AXIS),getResourceBundle().getString("dataItem.data.role.desc.verticalAxis.txt"), 1, 1);
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_VERTICAL_AXIS));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(),"wrs_Scatter_Vertical_Axis"));
		// The vertical axis takes the whole measures collection, while the horizontal axis, marker
		// groups and marker size each add one item from category, subgroup and marker size.
		setRoleDataItemBeans(getGraph().getDataSettings().getMeasures(),role);
		return role;
	}
	
	protected RoleInterface createHorizontalAxisRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_HORIZONTAL_AXIS, getRoleLabel(ROLE_HORIZONTAL_AXIS), getResourceBundle().getString("dataItem.data.role.desc.horizontalAxis.txt"),1, 1);
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_HORIZONTAL_AXIS));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(),"wrs_Scatter_Horizontal_Axis"));
		addDataItemBeanToRole(getGraph().getDataSettings().getCategory(),role);
		return role;
	}
	
	protected RoleInterface createMarkerGroupsRole() {
		// The value starts at 0 and becomes 1 only when the graph reports isOLAP(); it is passed
		// as the fifth Role argument, where the other roles here pass a fixed 0 or 1.
		int minItemsRequired = 0;
		if (getGraph().isOLAP()) {
			minItemsRequired = 1;
		}
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_MARKER_GROUPS, getRoleLabel(ROLE_MARKER_GROUPS),getResourceBundle().getString("dataItem.data.role.desc.markerGroups.txt"), minItemsRequired, 1);
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_MARKER_GROUPS));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(),"wrs_Scatter_Marker_Groups"));
		addDataItemBeanToRole(getGraph().getDataSettings().getSubgroup(),role);
		return role;
	}

	protected RoleInterface createMarkerSizeRole() {
		// Marker size passes 0 as its fifth argument, the value marker groups gets for a non-OLAP
		// graph, and 1 as its sixth.
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_MARKER_SIZE, getRoleLabel(ROLE_MARKER_SIZE),getResourceBundle().getString("dataItem.data.role.desc.markerSize.txt"), 0, 1);
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_MARKER_SIZE));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(),"wrs_Scatter_Marker_Size"));
		addDataItemBeanToRole(getGraph().getDataSettings().getMarkerSize(),role);
		return role;
	}
	
	protected RoleInterface createHorizontalMatrixRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, "HORIZONTAL_MATRIX", getRoleLabel("HORIZONTAL_MATRIX"),getResourceBundle().getString("dataItem.data.role.desc.horizontalMatrix.txt"), 0, 0);
		role.setRoleDetailedLabel(getRoleDetailedLabel("HORIZONTAL_MATRIX"));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(),"wrs_Scatter_Horizontal_Matrix"));
		// Each matrix role takes the whole horizontal or vertical matrix collection and passes 0
		// for both int arguments.
		setRoleDataItemBeans(getGraph().getDataSettings().getHorizontalMatrix(),role);
		return role;
	}
	
	protected RoleInterface createVerticalMatrixRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, "VERTICAL_MATRIX", getRoleLabel("VERTICAL_MATRIX"),getResourceBundle().getString("dataItem.data.role.desc.verticalMatrix.txt"), 0, 0);
		role.setRoleDetailedLabel(getRoleDetailedLabel("VERTICAL_MATRIX"));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(),"wrs_Scatter_Vertical_Matrix"));
		setRoleDataItemBeans(getGraph().getDataSettings().getVerticalMatrix(),role);
		return role;
	}
	

}
