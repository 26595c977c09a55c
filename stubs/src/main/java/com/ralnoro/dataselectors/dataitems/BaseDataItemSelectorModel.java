// Stand-in for the platform's dataselectors part: the model of the data item selector: the roles (each an ordered list of
// items with its limits), the items by ID, the selected (highlighted) item IDs, and moving items among and within roles.
package com.ralnoro.dataselectors.dataitems;

import com.ralnoro.util.RoleInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDataItemSelectorModel {
	/** A role: its name, label, description, the least and most items it takes (0 for no limit), and its items. */
	public static class Role implements RoleInterface {
		private final BaseDataItemSelectorModel model;
		private final String name, label, description;
		private final int minimumItems, maximumItems;
		private List items = new ArrayList();
		private String detailedLabel, closedIcon;

		public Role(BaseDataItemSelectorModel model, String name, String label, String description, int minimumItems, int maximumItems) {
			this.model = model;
			this.name = name;
			this.label = label;
			this.description = description;
			this.minimumItems = minimumItems;
			this.maximumItems = maximumItems;
		}

		public BaseDataItemSelectorModel getModel() { return model; }

		public String getRoleName() { return name; }

		public String getRoleLabel() { return label; }

		public String getRoleDescription() { return description; }

		public int getMinimumItems() { return minimumItems; }

		public int getMaximumItems() { return maximumItems; }

		public String getRoleDetailedLabel() { return detailedLabel; }

		public void setRoleDetailedLabel(String detailedLabel) { this.detailedLabel = detailedLabel; }

		public String getRoleClosedIcon() { return closedIcon; }

		public void setRoleClosedIcon(String closedIcon) { this.closedIcon = closedIcon; }

		public List getRoleItems() { return items; }

		public void addRoleItem(Object item) {
			if (item != null && !items.contains(item)) items.add(item);
		}

		public void addRoleItems(List l) {
			for (Object o : l) addRoleItem(o);
		}

		public void removeRoleItem(Object item) { items.remove(item); }

		/** Empties the role: a new list, so the one getRoleItems handed out before keeps the items. */
		public void removeAllRoleItems() { items = new ArrayList(); }

		/** Moves the item to the index (kept within the list). */
		public void moveRoleItem(Object item, int index) {
			if (!items.remove(item)) return;
			items.add(Math.max(0, Math.min(index, items.size())), item);
		}

		public String toString() { return label != null ? label : name; }
	}

	private final List roles = new ArrayList();
	private final Map<String, Object> itemMap = new LinkedHashMap<>();
	private String[] selectedItems = new String[0];

	/** Builds the roles; subclasses add theirs after calling this. */
	protected void init() {
		roles.clear();
	}

	/** The roles, in order (the live list). */
	public List getRolesAsList() { return roles; }

	/** The items of all roles, role by role. */
	public List getRoleItems() {
		List l = new ArrayList();
		for (Object r : roles) l.addAll(((RoleInterface) r).getRoleItems());
		return l;
	}

	public RoleInterface getRoleByName(String name) {
		for (Object r : roles) if (((RoleInterface) r).getRoleName().equals(name)) return (RoleInterface) r;
		return null;
	}

	public RoleInterface findRoleForItem(Object item) {
		for (Object r : roles) if (((RoleInterface) r).getRoleItems().contains(item)) return (RoleInterface) r;
		return null;
	}

	/** The items by ID. */
	public Map getItemMap() { return itemMap; }

	public Object getItemFromItemMap(String id) { return itemMap.get(id); }

	public void putItemInItemMap(String id, Object item) { itemMap.put(id, item); }

	/** The IDs of the selected items. */
	public String[] getSelectedItems() { return selectedItems.clone(); }

	public void setSelectedItems(String[] ids) { selectedItems = ids == null ? new String[0] : ids.clone(); }

	protected List getSelectedItemObjects() {
		List l = new ArrayList();
		for (String id : selectedItems) if (itemMap.get(id) != null) l.add(itemMap.get(id));
		return l;
	}

	/** Whether the item is a measure: here, whether it is in a measure-only role. */
	protected boolean isMeasure(Object item) {
		return getMeasureOnlyRoles().contains(findRoleForItem(item));
	}

	protected String getRoleLabel(String roleName) { return roleName; }

	protected String getRoleDetailedLabel(String roleName) {
		RoleInterface r = getRoleByName(roleName);
		return r instanceof Role ? ((Role) r).getRoleDetailedLabel() : null;
	}

	/** The role of the items that are not shown. */
	protected RoleInterface createHiddenRole() {
		return new Role(this, "ROLE_HIDDEN", getRoleLabel("ROLE_HIDDEN"), null, 0, 0);
	}

	/** The roles that selected items may be moved to. */
	public List getMoveTargetRoles() { return new ArrayList(roles); }

	protected List getMeasureOnlyRoles() { return Collections.EMPTY_LIST; }

	protected List getCategoryOnlyRoles() { return Collections.EMPTY_LIST; }

	/** The roles that take at most one item. */
	public List getLimitOneRoles() {
		List l = new ArrayList();
		for (Object r : roles) if (r instanceof Role && ((Role) r).getMaximumItems() == 1) l.add(r);
		return l;
	}

	public int getMeasureCountInRole(RoleInterface role) {
		int n = 0;
		for (Object i : role.getRoleItems()) if (isMeasure(i)) n++;
		return n;
	}

	public int getCategoryCountInRole(RoleInterface role) {
		return role.getRoleItems().size() - getMeasureCountInRole(role);
	}

	public int numberOfHighlightedMeasures() {
		int n = 0;
		for (Object i : getSelectedItemObjects()) if (isMeasure(i)) n++;
		return n;
	}

	public int numberOfHighlightedCategories() {
		return getSelectedItemObjects().size() - numberOfHighlightedMeasures();
	}

	/** The role that holds all the selected items, or null when they are in several roles or none is selected. */
	public RoleInterface findSingleHighlightedRole() {
		RoleInterface found = null;
		for (Object i : getSelectedItemObjects()) {
			RoleInterface r = findRoleForItem(i);
			if (r == null || found != null && r != found) return null;
			found = r;
		}
		return found;
	}

	/**
	 * Moves the items, in order, to the end of the target role; a role with a most number of items makes room by moving
	 * the items it held first to the hidden role.
	 */
	protected void moveItemsToRole(List items, RoleInterface targetRole) {
		for (Object i : items) {
			RoleInterface r = findRoleForItem(i);
			if (r instanceof Role) ((Role) r).removeRoleItem(i);
			else if (r != null) r.getRoleItems().remove(i);
		}
		targetRole.addRoleItems(items);
		int max = targetRole instanceof Role ? ((Role) targetRole).getMaximumItems() : 0;
		RoleInterface hidden = getRoleByName("ROLE_HIDDEN");
		while (max > 0 && targetRole.getRoleItems().size() > max && hidden != null && hidden != targetRole) hidden.addRoleItems(Collections.singletonList(targetRole.getRoleItems().remove(0)));
	}

	/** Moves the items of one role, in order, to the position in that role. */
	protected void moveItemsToPosition(List items, int positionIndex) {
		for (int k = 0; k < items.size(); k++) {
			RoleInterface r = findRoleForItem(items.get(k));
			if (r != null) r.moveRoleItem(items.get(k), positionIndex + k);
		}
	}

	/** Moves each item up (negative offset) or down in its role. */
	protected void moveItemsUpDown(List items, int offset) {
		List order = new ArrayList(items);
		if (offset > 0) Collections.reverse(order);
		for (Object i : order) {
			RoleInterface r = findRoleForItem(i);
			if (r != null) r.moveRoleItem(i, r.getRoleItems().indexOf(i) + offset);
		}
	}

	public boolean isItemMoveUpValid() {
		RoleInterface r = findSingleHighlightedRole();
		if (r == null) return false;
		for (Object i : getSelectedItemObjects()) if (r.getRoleItems().indexOf(i) == 0) return false;
		return true;
	}

	public boolean isItemMoveDownValid() {
		RoleInterface r = findSingleHighlightedRole();
		if (r == null) return false;
		for (Object i : getSelectedItemObjects()) if (r.getRoleItems().indexOf(i) == r.getRoleItems().size() - 1) return false;
		return true;
	}

	public String toString() {
		return Arrays.toString(roles.toArray());
	}
}
