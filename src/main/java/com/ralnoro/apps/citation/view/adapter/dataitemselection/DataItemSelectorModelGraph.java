package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.RoleInterface;

import java.util.List;
import com.ralnoro.apps.citation.util.Log;

/**
 * Data item selector model for Graph visual element.
 */
public class DataItemSelectorModelGraph extends DataItemSelectorModelGraphElement
{
	
		// Role names
	/** The role name for a measures role. */
	public static final String ROLE_TYPE_MEASURES = "MEASURES";  
	/** The role name for a category role. */
	public static final String ROLE_TYPE_CATEGORY = "CATEGORY";
	/** The role name for a sub_group role. */
	public static final String ROLE_TYPE_SUB_GROUP = "SUB_GROUP";
	/** The role name for a horizontal matrix role. */
	public static final String ROLE_TYPE_HORIZONTAL_MATRIX = "HORIZONTAL_MATRIX";
	/** The role name for a vertical matrix role. */
	public static final String ROLE_TYPE_VERTICAL_MATRIX = "VERTICAL_MATRIX";
	/** The role name for a barline bar role. */
	public static final String ROLE_TYPE_BARLINE_BAR = "BARLINE_BAR";
	/** The role name for a barline line role. */
	public static final String ROLE_TYPE_BARLINE_LINE = "BARLINE_LINE";
	/** The role name for a marker size role. */
	public static final String ROLE_TYPE_MARKER_SIZE = "MARKER_SIZE";

		// additional role names
	/** The role name for a horizontal matrix role. */
	public static final String ROLE_HORIZONTAL_MATRIX = "HORIZONTAL_MATRIX";
	/** The role name for a vertical matrix role. */
	public static final String ROLE_VERTICAL_MATRIX = "VERTICAL_MATRIX";

	/**
	 * Constructor.
	 * 
	 * @param visualElement the visual element that this model will be supporting
	 * @param sm reference to the session scope manager
	 */
	protected DataItemSelectorModelGraph(CitationGraph visualElement, 
			SessionScopeManager sm)
	{
		super(visualElement, sm);
	}  // end of constructor

	/**
	 * Retrieve the graph object.
	 * 
	 * @return CitationGraph; reference to the graph object
	 */
	protected CitationGraph getGraph()
	{
		// This cast relies on the constructor, which accepts only a CitationGraph.
		return (CitationGraph)getGraphElement();
	}  // end of getGraph method

	/**
	 * Retrieves a localized text for that role for display in the role list.
	 * 
	 * @param roleName the role to look for
	 * @return String; localized text for the role
	 */
	protected String getRoleLabel(String roleName)
	{
		// This returns labels only for the matrix and hidden roles and null for the rest.
		// Subclasses first call this method and then supply their own labels when it returns null.
		if(roleName.equalsIgnoreCase(ROLE_HORIZONTAL_MATRIX))
		{
			return getResourceBundle().getString("dataItem.data.role.label.horizontalMatrix.txt");  //NON-NLS
		}

		else if(roleName.equalsIgnoreCase(ROLE_VERTICAL_MATRIX))
		{
			return getResourceBundle().getString("dataItem.data.role.label.verticalMatrix.txt");  //NON-NLS 
		}

		else if (roleName.equalsIgnoreCase("ROLE_HIDDEN"))
		{
			return getResourceBundle().getString("dataItem.data.role.label.hidden.txt");  //NON-NLS
		}
		else
		{
			return null;
		}
	}  // end of getRoleLabel method

	/**
	 * Retrieve the status message for this model.
	 * 
	 * @return String; the status message
	 */
	public String getStatusMessage()
	{
		return getStatusMessage("dataItem.data.status.message.graph.txt");  //NON-NLS
	}  // end of getStatusMessage method

	/**
	 * Retrieves the data item beans that are hidden from the graph visual element.
	 * 
	 * @return List; list with hidden data item beans
	 */
	protected List /*DataItemBean*/ determineHiddenItems()
	{
		CitationGraph visualElement = getGraph();
		GraphDataSettings ds = visualElement.getDataSettings();
		return ListFactory.newList(ds.getHiddenItems());
	} // end of determineHiddenItems method

	/**
	 * Creates the horizontal matrix role.
	 * 
	 * @return RoleInterface; the created horizontal matrix role
	 */
	protected RoleInterface createHorizontalMatrixRole()
	{
		// The limits 0,0 are passed here, unlike the 1,1 used for the single-item roles; the role
		// starts empty because no items are added.
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_HORIZONTAL_MATRIX,
			getRoleLabel(ROLE_HORIZONTAL_MATRIX),
			getResourceBundle().getString("dataItem.data.role.desc.horizontalMatrix.txt"),  //NON-NLS
			0,0);
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_HORIZONTAL_MATRIX));
		return role;
	}  // end of createHorizontalMatrixRole method

	/**
	 * Creates the vertical matrix role.
	 * 
	 * @return RoleInterface; the created vertical matrix role
	 */
	protected RoleInterface createVerticalMatrixRole()
	{
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, 
				ROLE_VERTICAL_MATRIX, 
				getRoleLabel(ROLE_VERTICAL_MATRIX),
				getResourceBundle().getString("dataItem.data.role.desc.verticalMatrix.txt"),  //NON-NLS
				0,0);
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_VERTICAL_MATRIX));
		return role;
	}  // end of createVerticalMatrixRole method


	/**
	 * Retrieve a list with role names that can be selected as the target of a drag and drop or a menu operation that moves selected items 
	 * from one role to a target role.
	 * 
	 * @return List; list with RoleInterface objects
	 */
	public List getMoveTargetRoles()
	{
		List outRoleList = super.getMoveTargetRoles();
		// An empty list is returned unchanged, which skips every pruning step below.
		if (outRoleList == null || outRoleList.isEmpty())
		{
			return outRoleList;
		}
		
		String highlightedItems[] = getSelectedItems();
		int numSelCategories = numberOfHighlightedCategories();

		int numSelMeasures = numberOfHighlightedMeasures();

		// A category cannot move into the sub group while the measures role holds more than one
		// measure.
		if(numSelCategories > 0)
		{
			RoleInterface measureRole = getRoleByName(ROLE_TYPE_MEASURES);
			if (measureRole != null)
			{
				int numMeasures = getMeasureCountInRole(measureRole);
				if (numMeasures > 1)
				{
					RoleInterface groupRole = getRoleByName(ROLE_TYPE_SUB_GROUP);
					
					if(groupRole != null)
						outRoleList.remove(groupRole);
				}
			}
		}
		
		// Measures cannot join the measures role when a category already sits in the sub group and
		// the total would exceed one, unless that role is limited to one item. Example: 1 selected
		// plus 1 present gives 2, so the role is removed.
		if(numSelMeasures > 0)
		{
			RoleInterface groupRole = getRoleByName(ROLE_TYPE_SUB_GROUP);
			if(groupRole != null)
			{
				int numSelCat = getCategoryCountInRole(groupRole);
				if(numSelCat > 0)
				{
					RoleInterface measureRole = getRoleByName(ROLE_TYPE_MEASURES);
					if(measureRole != null &&
						!getLimitOneRoles().contains(measureRole) && 
						( (numSelMeasures + getMeasureCountInRole(measureRole)) > 1))
					{
						outRoleList.remove(measureRole);
					}
				}
			}
		}


			// remove ill suited target roles
		if (numSelMeasures >= 1)
		{
			// removeAll on a list that may hold null entries removes only the matching roles, so a
			// null lookup result does no harm here.
			outRoleList.removeAll(getCategoryOnlyRoles());
				// more than one selected measure cannot go into a role limited to one item
			if (numSelMeasures > 1)							
				outRoleList.removeAll(getLimitOneRoles());		
		}
		if (numSelCategories >= 1)
		{
			outRoleList.removeAll(getMeasureOnlyRoles());
				// more than one selected category cannot go into a role limited to one item
			if (numSelCategories > 1)							
				outRoleList.removeAll(getLimitOneRoles());		
		}

		RoleInterface currentRole = findSingleHighlightedRole();
		if (currentRole != null)
			outRoleList.remove(currentRole);

			// relative time items are acceptable when a time category is in the category, sub group or one of the matrix roles
		CitationVisualElement visualElement = getReportElement();
		// A relative-time item is allowed only if one of these four roles already holds a time
		// category.
		boolean okayRelativeTime = (containsTimeCategory(getRoleByName(ROLE_TYPE_CATEGORY)) || containsTimeCategory(getRoleByName(ROLE_TYPE_SUB_GROUP)) ||
					containsTimeCategory(getRoleByName(ROLE_TYPE_HORIZONTAL_MATRIX)) || containsTimeCategory(getRoleByName(ROLE_TYPE_VERTICAL_MATRIX)));

			// determine if the current roles can go into a group break role or not
		forbidGroupBreakAndInappropriateRelativeTimeItems(outRoleList, highlightedItems, visualElement, okayRelativeTime);

		return outRoleList;
	}  // end of getMoveTargetRoles method

	/**
	 * Adds result data items from interface roles to the query.
	 * 
	 * @param rolesUsed the roles used
	 * @param roleName role name
	 * @throws CitationReportException when the query cannot be updated
	 */
	protected void addResultItemsToQuery(RoleInterface rolesUsed[], String roleName) throws CitationReportException 
	{
		CitationGraph visualElement = (CitationGraph)getReportElement();
		GraphDataSettings ds = new GraphDataSettings();
		RoleInterface hiddenRole = null;
		// Multi-item roles pass their whole list, while the single-item roles (category, sub
		// group, marker size) take only the first item or null.
		for(int i = 0, iMax = rolesUsed.length; i < iMax; i++)
		
		{
			RoleInterface role = rolesUsed[i];
			List roleItems = role.getRoleItems(); // DataItemBeans
			if(roleItems != null)
			{
				DataItemBean di = null;
				if(roleItems.size() > 0)
					di = (DataItemBean)roleItems.get(0);

				roleName = rolesUsed[i].getRoleName();
							
				if (CommonUtils.equalsConsiderNull(ROLE_TYPE_MEASURES, roleName))    
				{
					// The role's own list is handed over as it is; the code does not show whether
					// the data settings copy it.
					ds.setMeasures(roleItems);
				}
				else if (CommonUtils.equalsConsiderNull(ROLE_TYPE_CATEGORY, roleName))
				{
					ds.setCategory(di);
				}			
				else if (CommonUtils.equalsConsiderNull(ROLE_TYPE_SUB_GROUP, roleName))
				{
					ds.setSubgroup(di);
				}
				else if (CommonUtils.equalsConsiderNull(ROLE_TYPE_HORIZONTAL_MATRIX, roleName))
				{
					ds.setHorizontalMatrix(roleItems);
				}
				else if(CommonUtils.equalsConsiderNull(ROLE_TYPE_VERTICAL_MATRIX, roleName)) 
				{
					ds.setVerticalMatrix(roleItems);
				}
				else if (CommonUtils.equalsConsiderNull(ROLE_TYPE_BARLINE_BAR, roleName))
				{
					ds.setBarlineBars(roleItems);
				}
				else if (CommonUtils.equalsConsiderNull(ROLE_TYPE_BARLINE_LINE, roleName))
				{
					ds.setBarlineLines(roleItems);
				}
				else if(CommonUtils.equalsConsiderNull(ROLE_TYPE_MARKER_SIZE, roleName))
				{
					ds.setMarkerSize(di);
				}
			
				else if (CommonUtils.equalsConsiderNull("ROLE_HIDDEN", roleName))
					hiddenRole = role;
					
			}
		}
		
			
		try
		{
			if( hiddenRole != null)
			{
				List roleItems = hiddenRole.getRoleItems();
				if (roleItems != null)
					ds.getHiddenItems().addAll(roleItems);       
			}
			visualElement.updateGraph(visualElement.getGraphProperties(), ds);  
		}
		catch(CitationReportException ex)
		{
			// The error is logged with the graph and then rethrown unchanged.
			getLog().log(Log.WARN, getResourceBundle().processFormat("dataItem.data.error.graph.update.fmt.txt", visualElement), ex);  //NON-NLS
			throw ex;
		}
	}  // end of addResultItemsToQuery method


}  // end of DataItemSelectorModelGraph class
