// Stand-in for the platform's iquery.metadata.physical (physical tables, columns and OLAP cube metadata): the OlapItem interface.
package com.ralnoro.iquery.metadata.physical;

public interface OlapItem {
	String getDimensionName();
	Dimension getOwningDimension();
	String getUniqueName();
}
