// Stand-in for the platform's util part: a named role holding an ordered list of items.
package com.ralnoro.util;

import java.util.List;

public interface RoleInterface {
	String getRoleName();

	List getRoleItems();

	void addRoleItems(List items);

	void moveRoleItem(Object item, int index);

	void removeAllRoleItems();
}
