// Stand-in for the platform's iquery.metadata.physical (physical tables, columns and OLAP cube metadata): the Measure interface.
package com.ralnoro.iquery.metadata.physical;

public interface Measure {
	String getMeasureUniqueName();
	String getMeasureCaption();
}
