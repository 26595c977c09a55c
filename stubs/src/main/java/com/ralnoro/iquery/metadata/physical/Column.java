// Stand-in for the platform's iquery.metadata.physical (physical tables, columns and OLAP cube metadata): the Column interface.
package com.ralnoro.iquery.metadata.physical;

public interface Column {
	Object getColumnName();
	Object getFQID();
	String getName();
}
