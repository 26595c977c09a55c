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
public class DataItemSelectorModelBarLineChart extends
		DataItemSelectorModelGraph {


		

	/** This identifies this role uniquely. All other roles must have a unique identifier */
	public static final String ROLE_BAR_HEIGHT = "BARLINE_BAR";
	/** This identifies this role uniquely. All other roles must have a unique identifier */
	public static final String ROLE_LINE_HEIGHT = "BARLINE_LINE";
	/** This identifies this role uniquely. All other roles must have a unique identifier */
	public static final String ROLE_BARS = "CATEGORY";

	/**
	 * Constructor for <code>DataItemSelectorModelBarLineChart</code> is called by
	 * the adapter, before data is mapped to the data role this class sets which
	 * data roles will be available for data assignment
	 * 
	 * @param graph
	 * @param sessionScopeManager
	 */
	public DataItemSelectorModelBarLineChart(CitationGraph graph,
			SessionScopeManager sessionScopeManager) {
		super(graph, sessionScopeManager);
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

		// The line role comes right after the bar role, so both measure roles are shown next to
		// each other.
		this.getRolesAsList().add(this.createLineHeightRole());

		this.getRolesAsList().add(this.createBarsRole());
		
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

	
	/**
	 * Returns the role description/label for the given role name
	 * 
	 * @param roleName
	 * 				The name of the role we want the description for.
	 * @return the description of this role.
	 */
	@Override
	protected String getRoleLabel(String roleName) {
		// A label found in the superclass wins. ROLE_BARS is "CATEGORY", the same name the bar
		// chart uses, so a shared category label may replace the bar-and-line text below.
		String label = super.getRoleLabel(roleName);
		//If common label is found, that will be used.
		if(label != null){
			return label;
		}
		
		if (roleName.equalsIgnoreCase(ROLE_BAR_HEIGHT)) {
			return this.getResourceBundle().getString(
					"dataItem.data.role.label.barHeight.txt");
		}else if (roleName.equalsIgnoreCase(ROLE_LINE_HEIGHT)){
			return this.getResourceBundle().getString("dataItem.data.role.label.lineHeight.txt");
		}else if(roleName.equalsIgnoreCase(ROLE_BARS)){
			// The category role is given the bar-and-line label rather than a bars-only label.
			return this.getResourceBundle().getString("dataItem.data.role.label.barandline.txt");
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
		if(roleName.equalsIgnoreCase(ROLE_BAR_HEIGHT)){
			// The detailed labels for the bar and line roles use the same text keys as their plain
			// labels.
			return this.getResourceBundle().getString("dataItem.data.role.label.barHeight.txt"); 
		}else if (roleName.equalsIgnoreCase(ROLE_LINE_HEIGHT)){
			return this.getResourceBundle().getString("dataItem.data.role.label.lineHeight.txt");
		}else if (roleName.equalsIgnoreCase(ROLE_BARS)){
			return this.getResourceBundle().getString("dataItem.data.role.label.category.limit1.txt"); 
		}
		// Roles not matched above fall back to the plain label, which may be null for unknown
		// names.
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
		List roles = new ArrayList(3);
		roles.add(this.getRoleByName(ROLE_BARS));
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
		// The bar role and the line role are both measure-only roles.
		List roles = new ArrayList(2);
		roles.add(this.getRoleByName(ROLE_BAR_HEIGHT));
		roles.add(this.getRoleByName(ROLE_LINE_HEIGHT));
		return roles;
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
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_BAR_HEIGHT,
				getRoleLabel(ROLE_BAR_HEIGHT), this.getResourceBundle()
						.getString("dataItem.data.role.desc.barHeight.txt"),
				1, 0);
		role.setRoleDetailedLabel(this.getRoleDetailedLabel(ROLE_BAR_HEIGHT));
		// Unlike the bar chart, this chart takes no orientation, so each role always gets the same
		// icon.
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Barline_Bar_Height"));
		// The bar role takes the bar measures, which are kept apart from the line measures.
		this.setRoleDataItemBeans(getGraph().getDataSettings().getBarlineBars(), role);
		return role;
	}

	/**
	 * Creates the LineHeight role.
	 * 
	 * @return the LineHeight role
	 */
	protected RoleInterface createLineHeightRole() {
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_LINE_HEIGHT,
				getRoleLabel(ROLE_LINE_HEIGHT), this.getResourceBundle()
						.getString(
								"dataItem.data.role.desc.lineHeight.txt"), 1,
								0);
		role.setRoleDetailedLabel(this.getRoleDetailedLabel(ROLE_LINE_HEIGHT));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Barline_Line_Height"));
		// The line role takes the line measures, which are kept apart from the bar measures.
		this.setRoleDataItemBeans(getGraph().getDataSettings().getBarlineLines(), role);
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
		role.setRoleDetailedLabel(this.getRoleDetailedLabel(ROLE_BARS));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Barline_Horizontal_Axis"));
		// Only the single category item is added, which matches the 1, 1 arguments used for this
		// role.
		this.addDataItemBeanToRole(getGraph().getDataSettings().getCategory(), role);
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
		role.setRoleDetailedLabel(this.getRoleDetailedLabel("HORIZONTAL_MATRIX"));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Barline_Horizontal_Matrix"));
		// Every horizontal matrix item from the data settings is assigned to this role.
		this.setRoleDataItemBeans(getGraph().getDataSettings().getHorizontalMatrix(), role);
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
		role.setRoleDetailedLabel(this.getRoleDetailedLabel("VERTICAL_MATRIX"));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Barline_Vertical_Matrix"));
		// Every vertical matrix item from the data settings is assigned to this role.
		this.setRoleDataItemBeans(getGraph().getDataSettings().getVerticalMatrix(), role);
		return role;
	}
	
	
}
