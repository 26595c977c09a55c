// Stand-in for the platform's swing.models (desktop component models): tells which data items of a query are hidden or slicers.
package com.ralnoro.swing.models;

import java.util.List;

public interface DataItemRoleProvider {
	List getHiddenDataItems();
	List getSlicerDataItems();
}
