/*
 * Adapts a CitationTile to the data-item selector with five roles: categories, size, color,
 * aux-data tips and hidden. init rebuilds the role list and fills each role from the tile's
 * TileDataSettings. getMoveTargetRoles limits where a highlighted selection may go, based on how
 * many categories and measures it holds. addResultItemsToQuery gathers the roles' items into new
 * TileDataSettings and hands them to updateTile. When written back, size and color each carry one
 * item, while categories, tips and hidden carry lists.
 */
package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.tile.TileDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

public class DataItemSelectorModelTile extends DataItemSelectorModelGraphElement {
	
	public static final String ROLE_TILE_SIZE = "SIZE";
	public static final String ROLE_TILE_COLOR = "COLOR";
	public static final String ROLE_TILE_CATEGORY = "CATEGORY";
	public static final String ROLE_TILE_TIP = "TIP";

	public DataItemSelectorModelTile(CitationTile tile, SessionScopeManager sessionScopeManager) {
		super(tile, sessionScopeManager);
	}

	/**
	 * Hidden items come from the tile's data settings rather than from a table axis.
	 */
	protected List determineHiddenItems() {
		CitationTile tile = getTile();
		TileDataSettings dataSettings = tile.getDataSettings();
		return ListFactory.newList(dataSettings.getHiddenItems());
	}
	
	/**
	 * The comparison is called on the argument, so role must not be null; names other than the
	 * five tile roles yield null.
	 */
	protected String getRoleLabel(String role) {
		
		if (role.equalsIgnoreCase(ROLE_TILE_SIZE))
			return getResourceBundle().getString("dataItem.data.role.label.tile.measure.size.txt"); //$NON-NLS-1$
		
		if (role.equalsIgnoreCase(ROLE_TILE_COLOR))
			return getResourceBundle().getString("dataItem.data.role.label.tile.measure.color.txt"); //$NON-NLS-1$
		
		if (role.equalsIgnoreCase(ROLE_TILE_TIP))
			return getResourceBundle().getString("dataItem.data.role.label.tile.auxDataTips.txt"); //$NON-NLS-1$
		
		if (role.equalsIgnoreCase(ROLE_TILE_CATEGORY))
			return getResourceBundle().getString("dataItem.data.role.label.tile.categories.txt"); //$NON-NLS-1$
		
		if (role.equalsIgnoreCase("ROLE_HIDDEN"))
			return getResourceBundle().getString("dataItem.data.role.label.hidden.txt"); //$NON-NLS-1$
		
		return null;
	}

	/**
	 * Only size and color have their own detailed labels; every other role falls back to
	 * getRoleLabel, including its null for unknown names.
	 */
	protected String getRoleDetailedLabel(String role) {
		
		if (role.equalsIgnoreCase(ROLE_TILE_SIZE))
			return getResourceBundle().getString("dataItem.data.role.label.tile.measure.size.limit1.txt"); //$NON-NLS-1$
		
		if (role.equalsIgnoreCase(ROLE_TILE_COLOR))
			return getResourceBundle().getString("dataItem.data.role.label.tile.measure.color.limit1.txt"); //$NON-NLS-1$
		
		return getRoleLabel(role);
	}

	protected List getCategoryOnlyRoles() {
		ArrayList roles = new ArrayList(1);
		roles.add(getRoleByName(ROLE_TILE_CATEGORY));
		return roles;
	}

	/**
	 * Size, color and tips accept measures only, matching the checks made in getMoveTargetRoles.
	 */
	protected List getMeasureOnlyRoles() {
		ArrayList roles = new ArrayList(3);
		roles.add(getRoleByName(ROLE_TILE_SIZE));
		roles.add(getRoleByName(ROLE_TILE_COLOR));
		roles.add(getRoleByName(ROLE_TILE_TIP));
		return roles;
	}

	/**
	 * The roles the superclass registered are replaced by the five tile roles in this order;
	 * mapDataSource and setInitialItemSelection run afterwards, so they see the rebuilt list.
	 */
	protected void init() {
		super.init();
		getRolesAsList().clear();

		getRolesAsList().add(createCategoryRole());
		getRolesAsList().add(createSizeRole());
		getRolesAsList().add(createColorRole());
		getRolesAsList().add(createTipsRole());
		getRolesAsList().add(createHiddenRole());

		mapDataSource();
		setInitialItemSelection();
	}

	protected RoleInterface createCategoryRole() {
		
		BaseDataItemSelectorModel.Role categoryRole =
			new BaseDataItemSelectorModel.Role(
				this, 
				ROLE_TILE_CATEGORY, 
				getRoleLabel(ROLE_TILE_CATEGORY), 
				getResourceBundle().getString("dataItem.data.role.desc.tile.categories.txt"), //$NON-NLS-1$
				1, 
				0 );
		categoryRole.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_TILE_CATEGORY));
		categoryRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Tile_Categories")); //$NON-NLS-1$
		// Categories load as a whole list, whereas size and color each load one item.
		setRoleDataItemBeans(getTile().getDataSettings().getCategories(), categoryRole);
		return categoryRole;
	}

	protected RoleInterface createSizeRole() {
		
		BaseDataItemSelectorModel.Role sizeRole =
			new BaseDataItemSelectorModel.Role(
				this, 
				ROLE_TILE_SIZE, 
				getRoleLabel(ROLE_TILE_SIZE), 
				getResourceBundle().getString("dataItem.data.role.desc.tile.size.txt"), //$NON-NLS-1$
				1, 
				1 );
		// The size role receives the single item stored as the tile's size setting.
		addDataItemBeanToRole(getTile().getDataSettings().getSize(), sizeRole);
		sizeRole.setRoleDetailedLabel( getRoleDetailedLabel(ROLE_TILE_SIZE));
		sizeRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Tile_Size")); //$NON-NLS-1$
		return sizeRole;
	}

	protected RoleInterface createColorRole() {
		
		BaseDataItemSelectorModel.Role colorRole =
			new BaseDataItemSelectorModel.Role(
				this, 
				ROLE_TILE_COLOR, 
				getRoleLabel(ROLE_TILE_COLOR), 
				getResourceBundle().getString("dataItem.data.role.desc.tile.color.txt"), //$NON-NLS-1$
				0, 
				1 );
				
		// Color loads the same way as size, from the tile's single color setting.
		addDataItemBeanToRole(getTile().getDataSettings().getColor(), colorRole);
		colorRole.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_TILE_COLOR));
		colorRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Tile_Color")); //$NON-NLS-1$
		return colorRole;

	}

	protected RoleInterface createTipsRole() {

		BaseDataItemSelectorModel.Role tipsRole =
			new BaseDataItemSelectorModel.Role(
				this, 
				ROLE_TILE_TIP, 
				getRoleLabel(ROLE_TILE_TIP), 
				getResourceBundle().getString("dataItem.data.role.desc.tile.auxDataTips.txt"), //$NON-NLS-1$
				0, 
				0 );
				
		tipsRole.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_TILE_TIP));
		tipsRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Tile_Aux_Data_Tips")); //$NON-NLS-1$
		// Tips load from the aux-data tips list of the tile settings.
		setRoleDataItemBeans(getTile().getDataSettings().getAuxDataTips(), tipsRole);
		return tipsRole;
	}

	protected CitationTile getTile() {
		return (CitationTile)getGraphElement();
	}

	/**
	 * Null from the superclass is returned as null; an empty list passes through the loop
	 * untouched.
	 */
	public List getMoveTargetRoles() {
		List outRoleList = super.getMoveTargetRoles();

		if (outRoleList == null)
			return null;
			
		String highlightedRoles[] = getSelectedItems();

		int highlightedCategoryCount = numberOfHighlightedCategories();
		int highlightedMeasureCount = numberOfHighlightedMeasures();
		
		// Example: one highlighted measure gives numHighlighted 1, so only category is removed.
		// Two measures also remove size and color, leaving tips. One category removes tips, size
		// and color.
		int numHighlighted = highlightedCategoryCount+highlightedMeasureCount;
		
		int listSize = outRoleList.size();			
		// The loop iterates from the end so remove(n) never shifts an index it has yet to visit.
		for (int n=listSize-1; n>=0; n--) {
			BaseDataItemSelectorModel.Role role = (BaseDataItemSelectorModel.Role)outRoleList.get(n);
			if(role.getRoleName().equals(ROLE_TILE_CATEGORY) && 
					highlightedMeasureCount > 0){
					//measures cannot be assigned to the category role
				outRoleList.remove(n);
			}
			else if(role.getRoleName().equals(ROLE_TILE_TIP) && 
					highlightedCategoryCount > 0){
					//aux-data-tips role can only be assigned to measures. 
				outRoleList.remove(n);
			}
			else if(role.getRoleName().equals(ROLE_TILE_SIZE) && 
					(highlightedCategoryCount > 0 || numHighlighted > 1)){
					//you cannot assign categories to the size role or more than 1 item
				outRoleList.remove(n);
			}
			else if(role.getRoleName().equals(ROLE_TILE_COLOR) && 
					(highlightedCategoryCount > 0 || numHighlighted > 1)){
					//you cannot assign categories to the color role or more than 1 item
				outRoleList.remove(n);
			}
		}

		// When findSingleHighlightedRole yields a role, it is removed from the targets.
		RoleInterface currentRole = findSingleHighlightedRole();
		if (currentRole != null)
			outRoleList.remove(currentRole);

		// Relative-time items count as acceptable only when the category role contains a time
		// category; that flag, the highlighted items and the tile go to the shared filtering
		// helper.
		boolean okayRelativeTime = containsTimeCategory(getRoleByName(ROLE_TILE_CATEGORY));
		forbidGroupBreakAndInappropriateRelativeTimeItems(outRoleList, highlightedRoles, getReportElement(), okayRelativeTime);
		return outRoleList;
	}
	
	protected void addResultItemsToQuery(RoleInterface rolesUsed[], String queryType) 
		throws CitationReportException 
	{
		CitationTile tile = getTile();
		// Starting from empty settings means only the items now held by the roles reach the tile.
		TileDataSettings dataSettings = new TileDataSettings();
		
		RoleInterface hiddenRole = null;

		int count = rolesUsed.length;
		for (int i = 0; i < count; i++)
		{
			RoleInterface role = rolesUsed[i];
			List roleItems = role.getRoleItems();

			// Roles whose item list is null are skipped entirely, the hidden role included.
			if (roleItems != null) {
				DataItemBean firstRoleItem = null;
				// firstRoleItem stays null for an empty list, so an emptied size or color role
				// passes null to setSize or setColor; items after the first are ignored.
				if(roleItems.size() > 0) {
					firstRoleItem = (DataItemBean)roleItems.get(0);
				}
				String roleName = rolesUsed[i].getRoleName();
				
				if (CommonUtils.equalsConsiderNull(ROLE_TILE_SIZE, roleName)) {
					dataSettings.setSize(firstRoleItem);
				} else if (CommonUtils.equalsConsiderNull( ROLE_TILE_COLOR, roleName))	{
					dataSettings.setColor(firstRoleItem);
				} else if (CommonUtils.equalsConsiderNull(ROLE_TILE_CATEGORY, roleName)) {
					dataSettings.setCategories(roleItems);
				} else if (CommonUtils.equalsConsiderNull(ROLE_TILE_TIP, roleName)) {
					dataSettings.setAuxDataTips(roleItems);
				} else if (CommonUtils.equalsConsiderNull("ROLE_HIDDEN", roleName)) {
					// The hidden role is only remembered here and its items are appended inside
					// the try below; if rolesUsed holds it twice, the later one wins.
					hiddenRole = role;
				}
			}		
		}
		
		try {
			if(hiddenRole != null) {
				List hiddenRoleItems = hiddenRole.getRoleItems();
				if(hiddenRoleItems != null){
  		        	// Appends to the list getHiddenItems returns on the new settings rather than
  		        	// replacing it.
  		        	dataSettings.getHiddenItems().addAll(hiddenRoleItems);
				}
			}
			
			// The tile keeps its current properties and only its data settings change; a
			// CitationReportException is logged as a warning naming the tile and then rethrown.
			tile.updateTile( tile.getProperties(), dataSettings );
		}
		catch ( CitationReportException cre ) {
			getLog().log(Log.WARN,
			             getResourceBundle().processFormat("dataItem.data.error.tile.update.fmt.txt", tile),
			             cre );
			throw cre;
		}
	}
}
