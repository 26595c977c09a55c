// Stand-in for the platform's iquery.metadata.physical.oma (physical tables, columns and OLAP cube metadata): the OMAHierarchy interface.
package com.ralnoro.iquery.metadata.physical.oma;

public interface OMAHierarchy {
	String getHierarchyUniqueName();
	String getDimensionName();
}
