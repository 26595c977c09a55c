// Stand-in for the platform's iquery.metadata.physical (physical tables, columns and OLAP cube metadata): the Level interface.
package com.ralnoro.iquery.metadata.physical;

public interface Level {
	String getLevelName();
	String getLevelUniqueName();
	String getLevelCaption();
	int getLevelType();
}
