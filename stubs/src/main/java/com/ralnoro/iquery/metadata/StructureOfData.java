// Stand-in for the platform's iquery.metadata (query engine): the StructureOfData interface.
package com.ralnoro.iquery.metadata;

public interface StructureOfData {
	boolean isOLAP();
	boolean isRelational();
}
