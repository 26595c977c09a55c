/*
 * Configures the data-item selector for a pie chart built on a CitationGraph. init() runs the
 * graph superclass setup, then replaces its roles with six: segment size, segments, pie stacks,
 * the two matrix roles and the hidden role, each seeded from the matching getter of the graph's
 * data settings. Label lookups ask the superclass first and use the pie resource keys only as a
 * fallback, while detailed labels check the pie keys first. The category-only and measure-only
 * lists pick roles back out by name, so they depend on init() having registered those names.
 */
package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.List;

public class DataItemSelectorModelPieChart extends DataItemSelectorModelGraph {

	public DataItemSelectorModelPieChart(CitationGraph graph, SessionScopeManager sessionScopeManager) {
		super(graph, sessionScopeManager);
	}
	
	
	/**
	 * These role names reuse the generic "MEASURES", "CATEGORY" and "SUB_GROUP" names, so
	 * getRoleByName with those strings returns the pie roles.
	 */
	public static final String ROLE_SEGMENT_SIZE = "MEASURES";
	public static final String ROLE_SEGMENTS = "CATEGORY";
	public static final String ROLE_PIE_STACKS = "SUB_GROUP";
	

	protected void init() {
		
		super.init();
		
		getRolesAsList().clear();
	
		// add and map roles:
		getRolesAsList().add(createSegmentSizeRole());
		getRolesAsList().add(createSegmentsRole());
		getRolesAsList().add(createPieStacksRole());
		getRolesAsList().add(createHorizontalMatrixRole());
		getRolesAsList().add(createVerticalMatrixRole());
		getRolesAsList().add(createHiddenRole());
		
		// mapDataSource and setInitialItemSelection run only after all six roles are in the list,
		// so they work on the pie roles rather than on the roles the superclass created.
		mapDataSource();
		
		setInitialItemSelection();
	}
	
	protected String getRoleLabel(String roleName) {
		String roleLabel = super.getRoleLabel(roleName);
		// A non-null superclass label wins; the pie keys below are read only when the superclass
		// returns null, and matching ignores case, so "measures" selects the segment-size key.
		if (roleLabel!=null) {
			return roleLabel;
		}
		
    	 if (roleName.equalsIgnoreCase(ROLE_SEGMENT_SIZE)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.segmentSize.txt");
    	 }
    	 else if (roleName.equalsIgnoreCase(ROLE_SEGMENTS)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.segments.txt");
    	 }
    	 else if (roleName.equalsIgnoreCase(ROLE_PIE_STACKS)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.pieStacks.txt");
    	 }
    	
         return null;
	}

	protected String getRoleDetailedLabel(String roleName) {

    	 if (roleName.equalsIgnoreCase(ROLE_SEGMENTS)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.segments.limit1.txt");
    	 }
    	 else if (roleName.equalsIgnoreCase(ROLE_PIE_STACKS)) {
    		 return getResourceBundle().getString("dataItem.data.role.label.pieStacks.limit1.txt");
    	 }
    	 
    	 // Any other name, such as HORIZONTAL_MATRIX or the segment-size name MEASURES, gets the
    	 // ordinary label through getRoleLabel.
    	 return getRoleLabel(roleName); // return standard
	}	
	

	
	/**
	 * These names must match the names the create methods below pass to the Role constructor, or
	 * the lookups will not reach those roles.
	 */
	protected List getCategoryOnlyRoles() {
		List roles = new ArrayList(4);
		roles.add(getRoleByName(ROLE_SEGMENTS));
		roles.add(getRoleByName(ROLE_PIE_STACKS));
		roles.add(getRoleByName("HORIZONTAL_MATRIX"));
		roles.add(getRoleByName("VERTICAL_MATRIX"));
		return roles;
	}

	protected List getMeasureOnlyRoles() {
		List roles = new ArrayList(1);
		roles.add(getRoleByName(ROLE_SEGMENT_SIZE));
		return roles;
	}
	
	protected RoleInterface createSegmentSizeRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_SEGMENT_SIZE, getRoleLabel(ROLE_SEGMENT_SIZE),getResourceBundle().getString("dataItem.data.role.desc.segmentSize.txt"), 1, 0);
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_SEGMENT_SIZE));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(),"wrs_Pie_SegmentSize"));
		// setRoleDataItemBeans takes the whole measures collection, whereas the segments and
		// pie-stacks roles add the single category or subgroup item with addDataItemBeanToRole.
		setRoleDataItemBeans(getGraph().getDataSettings().getMeasures(), role);
		return role;
	}
	
	protected RoleInterface createSegmentsRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_SEGMENTS, getRoleLabel(ROLE_SEGMENTS), getResourceBundle().getString("dataItem.data.role.desc.segments.txt"),1, 1);
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_SEGMENTS));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(),"wrs_Pie_Segments"));
		addDataItemBeanToRole(getGraph().getDataSettings().getCategory(), role);
		return role;
	}
	
	protected RoleInterface createPieStacksRole() {
		// Unlike segments, this role passes 0 as its fifth constructor argument, the position the
		// scatter plot fills with its minItemsRequired value.
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_PIE_STACKS, getRoleLabel(ROLE_PIE_STACKS),getResourceBundle().getString("dataItem.data.role.desc.pieStacks.txt"), 0, 1);
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_PIE_STACKS));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(),"wrs_Pie_Pie_Stacks"));
		addDataItemBeanToRole(getGraph().getDataSettings().getSubgroup(),role);
		return role;
	}
	
	protected RoleInterface createHorizontalMatrixRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, "HORIZONTAL_MATRIX", getRoleLabel("HORIZONTAL_MATRIX"),getResourceBundle().getString("dataItem.data.role.desc.horizontalMatrix.txt"), 0, 0);
		role.setRoleDetailedLabel(getRoleDetailedLabel("HORIZONTAL_MATRIX"));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(),"wrs_Pie_Horizontal_Matrix"));
		setRoleDataItemBeans(getGraph().getDataSettings().getHorizontalMatrix(),role);
		return role;
	}
	
	protected RoleInterface createVerticalMatrixRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, "VERTICAL_MATRIX", getRoleLabel("VERTICAL_MATRIX"),getResourceBundle().getString("dataItem.data.role.desc.verticalMatrix.txt"), 0, 0);
		role.setRoleDetailedLabel(getRoleDetailedLabel("VERTICAL_MATRIX"));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(),"wrs_Pie_Vertical_Matrix"));
		setRoleDataItemBeans(getGraph().getDataSettings().getVerticalMatrix(),role);
		return role;
	}

	
	
}
