// Stand-in for the platform's iquery.metadata.physical (physical tables, columns and OLAP cube metadata): the Hierarchy interface.
package com.ralnoro.iquery.metadata.physical;

import java.util.List;

public interface Hierarchy {
	String getDimensionName();
	String getHierarchyUniqueName();
	Object getLevels();
	List getLevels(boolean flag);
	Dimension getOwningDimension();
	String getHierarchyCaption();
	String getUniqueName();
}
