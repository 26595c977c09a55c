package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the model for the data item selector. It initializes all the
 * roles and renders them based on which DataItemSelector parts they are
 * assigned to.
 * 
 */
public class DataItemSelectorModelBarChart extends DataItemSelectorModelGraph {


	

	/** This identifies this role uniquely. All other roles must have a unique identifier */
	public static final String ROLE_BAR_HEIGHT = "MEASURES";
	/** This identifies this role uniquely. All other roles must have a unique identifier */
	public static final String ROLE_BARS = "CATEGORY";
	/** This identifies this role uniquely. All other roles must have a unique identifier */
	public static final String ROLE_BAR_SUBGROUP = "SUB_GROUP";

	/** This indicates if the bars are to run horizontally */
	private boolean _hOrientation;

	/**
	 * Constructor for <code>DataItemSelectorModelBarChart</code> is called by
	 * the adapter, before data is mapped to the data role this class sets which
	 * data roles will be available for data assignment
	 * 
	 * @param graph
	 * @param sessionScopeManager
	 */
	public DataItemSelectorModelBarChart(CitationGraph graph, SessionScopeManager sessionScopeManager) {
		// Runs the superclass setup first; if that setup calls init(), the role create methods
		// read _hOrientation before the lines below assign it, so their icons use the vertical
		// names.
		super(graph, sessionScopeManager);

		//set the orientation
		String orientation = graph.getGraphProperties().getOrientation();
		// A null orientation leaves _hOrientation false, so the chart is treated as vertical.
		if (orientation != null) {
			// The match ignores case, so "HORIZONTAL" and "horizontal" both count; any other value
			// means vertical bars.
			_hOrientation = orientation.equalsIgnoreCase("Horizontal");
		}
	}
	
	/**
	 * Returns the role description/label for the given role name
	 * 
	 * @param roleName
	 * 				The name of the role we want the description for.
	 * @return the description of this role.
	 */
	@Override
	protected String getRoleLabel(String roleName) {
		// A label found in the superclass wins over the bar-specific labels below, so a shared
		// role name such as the category one may never reach the ROLE_BARS branch.
		String label = super.getRoleLabel(roleName);
		//If common label is found, that will be used.
		if(label != null){
			return label;
		}
		
		if (roleName.equalsIgnoreCase(ROLE_BAR_HEIGHT)) {
			return this.getResourceBundle().getString(
					"dataItem.data.role.label.barHeight.txt");
		}else if(roleName.equalsIgnoreCase(ROLE_BARS)){
			return this.getResourceBundle().getString(
					"dataItem.data.role.label.bars.txt");
		}else if(roleName.equalsIgnoreCase(ROLE_BAR_SUBGROUP)){
			return this.getResourceBundle().getString(
					"dataItem.data.role.label.barSubgroup.txt");
		}
		// Returns null for any unknown role; callers that use the label must allow for null.
		return null;
	}

	/**
	 * Returns a more detailed description/label for the role.
	 * The detailedDescription is used in the grid view.
	 * If there is no detailed desc we should display the default desciption.
	 * 
	 * @return the detailed label, or the default label if this role does not
	 * have a specialised one
	 */
	@Override
	protected String getRoleDetailedLabel(String roleName) {
		if(roleName.equalsIgnoreCase(ROLE_BARS)){
			return this.getResourceBundle().getString("dataItem.data.role.label.bars.limit1.txt"); 
		}else if(roleName.equalsIgnoreCase(ROLE_BAR_SUBGROUP)){
			return this.getResourceBundle().getString("dataItem.data.role.label.barSubgroup.limit1.txt");
		}
		// Roles with no limit-specific text fall back to the plain label, which may be null for
		// unknown names.
		return getRoleLabel(roleName);
	}

	/**
	 * Returns roles that only accept category data roles.
	 * 
	 * @return list of roles that only accept categories.
	 */
	@Override
	protected List getCategoryOnlyRoles() {
		// Every role listed here must already be in the role list, which init() builds first; a
		// role that getRoleByName cannot find may be added to this list as null.
		List roles = new ArrayList(4);
		roles.add(this.getRoleByName(ROLE_BARS));
		roles.add(this.getRoleByName(ROLE_BAR_SUBGROUP));
		// The matrix role names are written out in full here and in their create methods; any
		// rename must change both places.
		roles.add(this.getRoleByName("HORIZONTAL_MATRIX"));
		roles.add(this.getRoleByName("VERTICAL_MATRIX"));
		return roles;
	}

	/**
	 * Returns roles that only accept measure data roles.
	 * 
	 * @return list of roles that only accept measures.
	 */
	@Override
	protected List getMeasureOnlyRoles() {
		List roles = new ArrayList(1);
		roles.add(this.getRoleByName(ROLE_BAR_HEIGHT));
		return roles;
	}
	
	/**
	 * Create roles for data item selector
	 * 
	 */
	@Override
	protected void init() {
		// The superclass init runs first, and then its role list is cleared so that only the roles
		// built below are kept.
		super.init();
		
		//get the list of roles we will construct
		this.getRolesAsList().clear();
		
		//add roles
		this.getRolesAsList().add(this.createBarHeightRole());
		this.getRolesAsList().add(this.createBarsRole());
		this.getRolesAsList().add(this.createBarSubgroupRole());
		this.getRolesAsList().add(this.createHorizontalMatrixRole());
		this.getRolesAsList().add(this.createVerticalMatrixRole());
		
		//add Hidden role that hold all the data that is not displayed in the gui
		this.getRolesAsList().add(this.createHiddenRole());
		
		// Data is mapped only after every role, including the hidden one, exists, so each data
		// item has a role to go to.
		mapDataSource();
		
		// The initial selection depends on the mapping just done, so this must stay last.
		setInitialItemSelection();
	}

	/*
	 * Role Creation Methods
	 * 
	 * Create methods for role that display in the part
	 * ------------------------------------------------
	 */

	/**
	 * Creates the BarHeight role.
	 * 
	 * @return the BarHeight role
	 */
	protected RoleInterface createBarHeightRole() {
		// The last two arguments are 1 and 0; the Bars role passes 1 and 1, and the matrix roles
		// pass 0 and 0.
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_BAR_HEIGHT,
				getRoleLabel(ROLE_BAR_HEIGHT), this.getResourceBundle()
						.getString("dataItem.data.role.desc.barHeight.txt"),
				1, 0);
		role.setRoleDetailedLabel(this.getRoleDetailedLabel(ROLE_BAR_HEIGHT));
		// The icon depends on _hOrientation, so it must be set before this method is called.
		role.setRoleClosedIcon(_hOrientation ? ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Hbar_Measure_Axis") : ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Bar_Bar_Height"));
		// Every measure in the graph's data settings is assigned to this role.
		this.setRoleDataItemBeans(getGraph().getDataSettings().getMeasures(), role);
		return role;
	}

	/**
	 * Creates the Bars role.
	 * 
	 * @return the Bars role
	 */
	protected RoleInterface createBarsRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_BARS, getRoleLabel(ROLE_BARS),
				this.getResourceBundle().getString(
						"dataItem.data.role.desc.bars.txt"), 1,
				1);
		// Only the single category item is added, which matches the 1, 1 arguments used for this
		// role.
		this.addDataItemBeanToRole(getGraph().getDataSettings().getCategory(), role);
		role.setRoleDetailedLabel(this.getRoleDetailedLabel(ROLE_BARS));
		role.setRoleClosedIcon(_hOrientation ? ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Hbar_Bars") : ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Bar_Bars"));
		return role;
	}

	/**
	 * Creates the BarSubgroup role.
	 * 
	 * @return the BarSubgroup role
	 */
	protected RoleInterface createBarSubgroupRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_BAR_SUBGROUP,
				getRoleLabel(ROLE_BAR_SUBGROUP), this.getResourceBundle()
						.getString(
								"dataItem.data.role.desc.barSubgroup.txt"), 0,
								1);
		// The subgroup item is added to a role that was created with 0, 1 as its last two
		// arguments.
		this.addDataItemBeanToRole(getGraph().getDataSettings().getSubgroup(), role);
		role.setRoleDetailedLabel(this.getRoleDetailedLabel(ROLE_BAR_SUBGROUP));
		role.setRoleClosedIcon(_hOrientation ? ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Hbar_Bar_Subgroups") : ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Bar_Bar_Subgroup"));

		return role;
	}
	
	/**
	 * Creates the Horizontal Matrix role.
	 * 
	 * @return the Horizontal Matrix role
	 */
	protected RoleInterface createHorizontalMatrixRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, "HORIZONTAL_MATRIX",
				getRoleLabel("HORIZONTAL_MATRIX"), this.getResourceBundle()
						.getString(
								"dataItem.data.role.desc.horizontalMatrix.txt"), 0,
								0);
		// Every horizontal matrix item from the data settings is assigned to this role.
		this.setRoleDataItemBeans(getGraph().getDataSettings().getHorizontalMatrix(), role);
		role.setRoleDetailedLabel(this.getRoleDetailedLabel("HORIZONTAL_MATRIX"));
		role.setRoleClosedIcon(_hOrientation ? ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Hbar_Horizontal_Matrix") : ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Bar_Horizontal_Matrix"));

		return role;
	}
	
	/**
	 * Creates the Vertical Matrix role.
	 * 
	 * @return the Vertical Matrix role
	 */
	protected RoleInterface createVerticalMatrixRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, "VERTICAL_MATRIX",
				getRoleLabel("VERTICAL_MATRIX"), this.getResourceBundle()
						.getString(
								"dataItem.data.role.desc.verticalMatrix.txt"), 0,
								0);
		// Every vertical matrix item from the data settings is assigned to this role.
		this.setRoleDataItemBeans(getGraph().getDataSettings().getVerticalMatrix(), role);
		role.setRoleDetailedLabel(this.getRoleDetailedLabel("VERTICAL_MATRIX"));
		role.setRoleClosedIcon(_hOrientation ? ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Hbar_Vertical_Matrix") : ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Bar_Vertical_Matrix"));

		return role;
	}
}
