package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.geomap.GeomapDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

/**
 * Data item selector model for Geomap visual element.
 */
public class DataItemSelectorModelGeomap extends DataItemSelectorModel 
{
	/** The role name for a category role. */
	public static final String ROLE_GEOMAP_CATEGORY = "CATEGORY";
	/** The role name for a measure role. */
	public static final String ROLE_GEOMAP_MEASURE = "RESPONSE";

	/** 
	 * Retrieves the localized status message for this data item selector model.
	 * @return String; status message 
	 */
	public String getStatusMessage()
	{
		return getStatusMessage("dataItem.data.status.message.geomap.txt");  //NON-NLS
	}

		// field information
	private SessionScopeManager _scope = null;				/** Reference to the session scope manager. */

	// constructor

	/**
	 * Constructor.
	 * 
	 * @param owner * the citation report element that this data item selector model is assigned to
	 * @param sm * reference to the session scope manager 
	 */
	public DataItemSelectorModelGeomap(CitationGeomap owner, 
			SessionScopeManager sm)
	{
		// The session scope manager is kept here as well because getMoveTargetRoles passes it to
		// CitationGeomap.isGeographicalItem.
		super(owner, sm);
		_scope = sm;
	}  // end of constructor

	// methods
	
	/**
	 * Retrieves the data item beans that are hidden from the Geomap.
	 * 
	 * @return List; list with hidden data item beans
	 */
	protected List /*DataItemBean*/ determineHiddenItems()
	{
		CitationGeomap visualElement = getGeomap();
		GeomapDataSettings ds = visualElement.getDataSettings();
		return ListFactory.newList(ds.getHiddenItems());
	}  // end of determineHiddenItems method

	/**
	 * Retrieve a localized label for a role.
	 * 
	 * @param roleName * role name
	 * @return String; localized label for the given role name
	 */
	protected String getRoleLabel(String roleName)
	{
		// Role names are matched case-insensitively here, unlike addResultItemsToQuery and
		// getMoveTargetRoles, which compare exactly. Unknown names, including a null label lookup,
		// yield null.
		if (roleName.equalsIgnoreCase(ROLE_GEOMAP_CATEGORY))
			return getResourceBundle().getString("dataItem.data.role.label.geomap.category.txt");  //NON-NLS
		else if (roleName.equalsIgnoreCase(ROLE_GEOMAP_MEASURE))
			return getResourceBundle().getString("dataItem.data.role.label.geomap.measure.txt");  //NON-NLS
		else if (roleName.equalsIgnoreCase("ROLE_HIDDEN"))
			return getResourceBundle().getString("dataItem.data.role.label.hidden.txt");  //NON-NLS
		else
			return null;
	}  // end of getRoleLabel method

	/**
	 * Retrieve a detailed localized label for a role.
	 * 
	 * @param roleName * role name
	 * @return String; detailed localized label for the given role name
	 */
	protected String getRoleDetailedLabel(String roleName)
	{
		// Category and measure get the "limit1" wording because both roles are created with the
		// limits 1,1; any other name falls back to the plain label.
		if (roleName.equalsIgnoreCase(ROLE_GEOMAP_CATEGORY))
			return getResourceBundle().getString("dataItem.data.role.label.geomap.category.limit1.txt");  //NON-NLS
		else if (roleName.equalsIgnoreCase(ROLE_GEOMAP_MEASURE))
			return getResourceBundle().getString("dataItem.data.role.label.geomap.measure.limit1.txt");  //NON-NLS
		else
			return getRoleLabel(roleName);
	}  // end of getRoleDetailedLabel method

	/**
	 * Retrieves all roles that are category only roles, in other words those roles that can only contain category data item 
	 * beans and measures have to be moved to other roles.
	 * 
	 * @return List; list with RoleInterface objects
	 */
	protected List getCategoryOnlyRoles()
	{
		// Only the category role is listed, so a lookup that returns null for a missing role ends
		// up as a null entry in this list.
		ArrayList roles = new ArrayList(1);
		roles.add(getRoleByName(ROLE_GEOMAP_CATEGORY));
		return roles;
	}  // end of getCategoryOnlyRoles method

	/**
	 * Retrieves all roles that are measure only roles, in other words those roles that can only contain measures and category 
	 * data item beans have to be moved to other roles.
	 * 
	 * @return List; list with RoleInterface objects
	 */
	protected List getMeasureOnlyRoles()
	{
		ArrayList roles = new ArrayList(1);
		roles.add(getRoleByName(ROLE_GEOMAP_MEASURE));
		return roles;
	}  // end of getMeasureOnlyRoles method

	/**
	 * Initialize the class.
	 */
	protected void init()
	{
		super.init();
		// The roles built by super.init() are discarded so that the order is always category,
		// measure, hidden. mapDataSource and setInitialItemSelection run afterwards because they
		// work on the roles in this list.
		getRolesAsList().clear();
		getRolesAsList().add(createCategoryRole());
		getRolesAsList().add(createMeasureRole());
		getRolesAsList().add(createHiddenRole());
		
		mapDataSource();
		setInitialItemSelection();
	}  // end of init method

	/**
	 * Create the category role.
	 * 
	 * @return RoleInterface; the created category role
	 */
	protected RoleInterface createCategoryRole()
	{
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_GEOMAP_CATEGORY, getRoleLabel(ROLE_GEOMAP_CATEGORY),
				getResourceBundle().getString("dataItem.data.role.desc.geomap.category.txt"),  //NON-NLS
				1,1);
		// The role is filled from the current data settings, so a saved category shows up when the
		// selector opens.
		addDataItemBeanToRole(getGeomap().getDataSettings().getCategory(), role);
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_GEOMAP_CATEGORY));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Esri_Category"));  //NON-NLS
		return role;
	}  // end of createCategoryRole method

	/**
	 * Create the measure role.
	 * 
	 * @return RoleInterface; the created measure role
	 */
	protected RoleInterface createMeasureRole()
	{
		BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_GEOMAP_MEASURE, getRoleLabel(ROLE_GEOMAP_MEASURE),
				getResourceBundle().getString("dataItem.data.role.desc.geomap.measure.txt"),  //NON-NLS
				1,1);
		// The measure role likewise starts with the single measure stored in the geomap data
		// settings.
		addDataItemBeanToRole(getGeomap().getDataSettings().getMeasure(), role);
		role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_GEOMAP_MEASURE));
		role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Esri_Measure"));  //NON-NLS
		return role;
	}  // end of createMeasureRole method

	/**
	 * Retrieve the citation geomap object.
	 * 
	 * @return CitationGeomap; the citation geomap
	 */
	protected CitationGeomap getGeomap()
	{
		return (CitationGeomap)getReportElement();
	}  // end of getGeomap method

	/**
	 * Retrieve a list with role names that can be selected as the target of a drag and drop or a menu operation that moves 
	 * selected items from one role to a target role.
	 * 
	 * @return List; list with RoleInterface objects
	 */
	public List getMoveTargetRoles()
	{
		List outRoleList = super.getMoveTargetRoles();
		if (outRoleList == null)
			return null;

		// The geographical and relative-time checks below apply only when exactly one item is
		// highlighted. With two or more items both flags stay false, and the item counts already
		// exclude every target.
		String highlightedItems[] = getSelectedItems();
		int numSelCategories = numberOfHighlightedCategories();
		int numSelMeasures = numberOfHighlightedMeasures();
		// Example: one highlighted category plus one measure gives numSelItems 2, which rules out
		// both the category role and the measure role.
		int numSelItems = numSelCategories + numSelMeasures;
		
		boolean isGeographical = false;
		boolean isRelativeTime = false;
		if (highlightedItems.length == 1)
		{
			DataItemBean dib = (DataItemBean)getItemFromItemMap(highlightedItems[0]);
			isGeographical = CitationGeomap.isGeographicalItem(dib, _scope);
            isRelativeTime = dib.isRelativeTimeItem();
		}

			// remove ill suited target roles
		int nr = outRoleList.size();
		// The loop runs backwards so that remove(i) does not shift the entries that are still to
		// be checked.
		for (int i = nr - 1; i >= 0; i--)
		{
			BaseDataItemSelectorModel.Role r = (BaseDataItemSelectorModel.Role)outRoleList.get(i);
			// Category is offered only for exactly one geographical category. A non-geographical
			// or multiple selection drops it.
			if (r.getRoleName().equals(ROLE_GEOMAP_CATEGORY) && 
				(numSelMeasures > 0 || numSelItems > 1 || !isGeographical))  // only a single geographical item can be in the category role
				outRoleList.remove(i);
			else if (r.getRoleName().equals(ROLE_GEOMAP_MEASURE) && 
				(numSelCategories > 0 || numSelItems > 1 || isRelativeTime))  // only a single measure item can be in the measure role and relative time items are not supported
				outRoleList.remove(i);
				
			
		}

		// The role the selection already sits in is never offered as its own target.
		RoleInterface currentRole = findSingleHighlightedRole();
		if (currentRole != null)
			outRoleList.remove(currentRole);
		// determine if the current roles can go into a group break role or not
		forbidGroupBreakAndInappropriateRelativeTimeItems(outRoleList, highlightedItems, getReportElement(), false);

		return outRoleList;
	}  // end of getMoveTargetRoles method


	/**
	 * Adds result data items from interface roles to the query.
	 * 
	 * @param rolesUsed * the roles used
	 * @param roleName * role name
	 * @exception CitationReportException when the query cannot be updated
	 */
	protected void addResultItemsToQuery(RoleInterface rolesUsed[], 
			String roleName)
		throws CitationReportException
	{
		CitationGeomap visualElement = getGeomap();
		// A fresh settings object is built, so any role missing from rolesUsed leaves its slot
		// empty rather than keeping the old value.
		GeomapDataSettings ds = new GeomapDataSettings();
		RoleInterface hiddenRole = null;
		for (int i = 0, iMax = rolesUsed.length; i < iMax; i++)
		{
			RoleInterface role = rolesUsed[i];
			List roleItems = role.getRoleItems(); // DataItemBeans
			if (roleItems != null)
			{
				DataItemBean di = null;
				// Only the first item of a role is used, because category and measure each hold
				// one item. An empty role sets null.
				if (roleItems.size() > 0)
					di = (DataItemBean)roleItems.get(0);

				// The roleName parameter is overwritten on each pass, so the value passed in is
				// never used.
				roleName = rolesUsed[i].getRoleName();
				if (CommonUtils.equalsConsiderNull(ROLE_GEOMAP_CATEGORY, roleName))
					ds.setCategory(di);
				else if (CommonUtils.equalsConsiderNull(ROLE_GEOMAP_MEASURE, roleName))
					ds.setMeasure(di);
				else if (CommonUtils.equalsConsiderNull("ROLE_HIDDEN", roleName))
					hiddenRole = role;
				
			}
		}
				
		try
		{
			// Hidden items are added after the loop so that their list is taken from the last
			// hidden role found.
			if (hiddenRole != null)
			{
				List roleItems = hiddenRole.getRoleItems();
				if (roleItems != null)
					ds.getHiddenItems().addAll(roleItems);
			}
			
			visualElement.updateGeomap(visualElement.getProperties(), ds);
		}
		catch (CitationReportException ex)
		{
			// The failure is logged with the geomap and then rethrown, so callers still see the
			// exception.
			getLog().log(Log.WARN, getResourceBundle().processFormat("dataItem.data.error.geomap.update.fmt.txt", //NON-NLS
						visualElement), ex);
			throw ex;
		}
	}  // end of addResultItemsToQuery method
	
}  // end of DataItemSelectorModelGeomap class
