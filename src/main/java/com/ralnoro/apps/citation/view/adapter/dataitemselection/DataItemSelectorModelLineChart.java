package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Data item selector model for Line Chart visual element.
 */
public class DataItemSelectorModelLineChart extends DataItemSelectorModelGraph
{
	// the reusing roles names
	/** The role name for a measure axis role. */
	public static final String ROLE_MEASURE_AXIS = DataItemSelectorModelGraph.ROLE_TYPE_MEASURES; 
	/** The role name for a lines role. */
	public static final String ROLE_LINES = DataItemSelectorModelGraph.ROLE_TYPE_CATEGORY;
	/** The role name for a multiple lines role. */
	public static final String ROLE_MULTIPLE_LINES = DataItemSelectorModelGraph.ROLE_TYPE_SUB_GROUP;

	// constructor
	/**
	 * Constructor.
	 * 
	 * @param visualElement the visual element
	 * @param sm reference to the session scope manager
	 */
	public DataItemSelectorModelLineChart(CitationGraph visualElement, 
			SessionScopeManager sm)
	{
		super(visualElement,sm);
	}  // end of constructor
	

	// methods

	/**
	 * Initialize the class.
	 */
	protected void init()
	{
		super.init();
		// The base roles are replaced; the order set here is the display order. Mapping the data
		// source and the initial selection must follow the role creation.
		getRolesAsList().clear();
		getRolesAsList().add(createMeasureAxisRole());
		getRolesAsList().add(createLinesRole());
		getRolesAsList().add(createMultipleLinesRole());
		getRolesAsList().add(createHorizontalMatrixRole());
		getRolesAsList().add(createVerticalMatrixRole());
		getRolesAsList().add(createHiddenRole());
		mapDataSource();
		setInitialItemSelection();
	}  // end of init method

	/**
	 * Retrieves a localized label for a role.
	 * 
	 * @param roleName role name
	 * @return String; localized text for the given role
	 */
	protected String getRoleLabel(String roleName)
	{
		// The base method handles the matrix and hidden roles first; only a null result falls
		// through to the line-chart names.
		String theRoleLabel = super.getRoleLabel(roleName);
		if(theRoleLabel != null)
		{
			return theRoleLabel;
		}
		else if(roleName.equalsIgnoreCase(ROLE_MEASURE_AXIS))
		{
			return getResourceBundle().getString("dataItem.data.role.label.lineHeight.txt");  //NON-NLS
		}
		else if(roleName.equalsIgnoreCase(ROLE_LINES))
		{
			return getResourceBundle().getString("dataItem.data.role.label.lines.txt");  //NON-NLS
		}
		else if(roleName.equalsIgnoreCase(ROLE_MULTIPLE_LINES))
		{
			return getResourceBundle().getString("dataItem.data.role.label.multipleLines.txt");  //NON-NLS
		}
		else
		{
			return null;
		}
	}  // end of getRoleLabel method

	/**
	 * Retrieves a detailed label for a role.
	 * 
	 * @param roleName role name
	 * @return String; detailed label for a role
	 */
	protected String getRoleDetailedLabel(String roleName)
	{
		// The limit-one wording is used only for the lines and multiple-lines roles, the two
		// created with a maximum of 1.
		if (roleName.equalsIgnoreCase(ROLE_LINES))
		{
			return getResourceBundle().getString("dataItem.data.role.label.lines.limit1.txt");  //NON-NLS
		}
		else if (roleName.equalsIgnoreCase(ROLE_MULTIPLE_LINES))
		{
			return getResourceBundle().getString("dataItem.data.role.label.multipleLines.limit1.txt");  //NON-NLS
		}
		else
		{
			return getRoleLabel(roleName);
		}
	}  // end of getRoleDetailedLabel method

	/**
	 * Retrieves all roles that are category only roles, in other words those roles that can only contain category data item beans 
	 * and measures have to be moved to other roles.
	 * 
	 * @return List; list with RoleInterface objects
	 */
	protected List getCategoryOnlyRoles()
	{
		// Both matrix roles count as category only, as well as lines and multiple lines, so
		// measures are never offered for any of them.
		ArrayList roles = new ArrayList(4);
		roles.add(getRoleByName(ROLE_LINES));   
		roles.add(getRoleByName(ROLE_MULTIPLE_LINES));
		roles.add(getRoleByName(ROLE_HORIZONTAL_MATRIX));
		roles.add(getRoleByName(ROLE_VERTICAL_MATRIX));
		return roles;
	}  // end of getCategoryOnlyRoles method

	/**
	 * Retrieves all roles that are measure only roles, in other words those roles that can only contain measures and category data item 
	 * beans have to be moved to other roles.
	 * 
	 * @return List; list with RoleInterface objects
	 */
	protected List getMeasureOnlyRoles()
	{
		ArrayList roles = new ArrayList(1);
		roles.add(getRoleByName(ROLE_MEASURE_AXIS));   
		return roles;
	}  // end of getMeasureOnlyRoles method

	/**
	 * Creates the measure axis role.
	 * 
	 * @return RoleInterface; the created measure axis role
	 */
	protected RoleInterface createMeasureAxisRole()
	{
		// The limits 1,0 are given here; it is filled with every stored measure, not just one.
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_MEASURE_AXIS, getRoleLabel(ROLE_MEASURE_AXIS),
			getResourceBundle().getString("dataItem.data.role.desc.measureAxis.txt"),  //NON-NLS
			1,0);
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_MEASURE_AXIS));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Line_Line_Height"));  //NON-NLS
		setRoleDataItemBeans(getGraph().getDataSettings().getMeasures(), role);
		return role;
	}  // end of createMeasureAxisRole method

	/**
	 * Creates the lines role.
	 * 
	 * @return RoleInterface; the created lines role
	 */
	protected RoleInterface createLinesRole()
	{
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_LINES, getRoleLabel(ROLE_LINES),
			getResourceBundle().getString("dataItem.data.role.desc.lines.txt"),  //NON-NLS
			1,1);
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_LINES));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Line_Horizontal_Axis"));  //NON-NLS
		addDataItemBeanToRole(getGraph().getDataSettings().getCategory(), role);
		return role;
	}  // end of createLinesRole method

	/**
	 * Creates the multiple lines role.
	 * 
	 * @return RoleInterface; the created multiple lines role
	 */
	protected RoleInterface createMultipleLinesRole()
	{
		// Multiple lines uses the limits 0,1 and gets the stored sub group, which may be null.
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_MULTIPLE_LINES, getRoleLabel(ROLE_MULTIPLE_LINES),
			getResourceBundle().getString("dataItem.data.role.desc.multipleLines.txt"),  //NON-NLS
			0,1);
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_MULTIPLE_LINES));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Line_Multiple_Lines"));  //NON-NLS
		addDataItemBeanToRole(getGraph().getDataSettings().getSubgroup(), role);
		return role;
	}  // end of createMultipleLinesRole method

	/**
	 * Creates the horizontal matrix role.
	 * 
	 * @return RoleInterface; the created horizontal matrix role
	 */
	protected RoleInterface createHorizontalMatrixRole()
	{
		// This overrides the graph version to add the icon and to fill the role from the stored
		// horizontal matrix items.
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_HORIZONTAL_MATRIX,
				getRoleLabel(ROLE_HORIZONTAL_MATRIX),
				getResourceBundle().getString("dataItem.data.role.desc.horizontalMatrix.txt"), 0,0);  //NON-NLS
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_HORIZONTAL_MATRIX));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Line_Horizontal_Matrix"));  //NON-NLS
		setRoleDataItemBeans(getGraph().getDataSettings().getHorizontalMatrix(), role);
		return role;
	}  // end of createHorizontalMatrixRole method

	/**
	 * Creates the vertical matrix role.
	 * 
	 * @return RoleInterface; the created vertical matrix role
	 */
	protected RoleInterface createVerticalMatrixRole()
	{
	  	// The vertical matrix also gets its icon and its stored items here, which the graph
	  	// version does not do.
	  	BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_VERTICAL_MATRIX, 
				getRoleLabel(ROLE_VERTICAL_MATRIX),
				getResourceBundle().getString("dataItem.data.role.desc.verticalMatrix.txt"), 0,0);  //NON-NLS
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_VERTICAL_MATRIX));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Line_Vertical_Matrix"));  //NON-NLS
		setRoleDataItemBeans(getGraph().getDataSettings().getVerticalMatrix(), role);
		return role;
	}  // end of createVerticalMatrixRole method

}  // end of class
