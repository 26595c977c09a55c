// Stand-in for the platform's iquery.metadata.physical (physical tables, columns and OLAP cube metadata): the Dimension interface.
package com.ralnoro.iquery.metadata.physical;

public interface Dimension {
	String getDimensionCaption();

	int getDimensionType();
}
