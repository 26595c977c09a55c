// Stand-in for the platform's iquery.metadata.physical (physical tables, columns and OLAP cube metadata): a physical table column.
package com.ralnoro.iquery.metadata.physical;

public interface Column {
	String getName();

	String getLabel();

	String getSasName();
}
