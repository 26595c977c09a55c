// Stand-in for the platform's prompts part: the threshold settings of dynamic prompt value lists and table helpers.
package com.ralnoro.prompts.valueprovider.dynamic;

import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;

public class DataProviderUtil {
	/** Keys of the threshold map (largest number of values a list prompt reads) and their defaults. */
	public static final String RELATIONAL_LIST_THRESHOLD = "RelationalListThreshold", OLAP_LIST_THRESHOLD = "OLAPListThreshold";
	public static final int DEFAULT_RELATIONAL_THRESHOLD = 1000, DEFAULT_OLAP_THRESHOLD = 1000;

	/** Whether the table's name must be quoted: not known here (no table metadata is available). */
	public static boolean needQuoting(PhysicalTableInterface table) {
		throw new UnsupportedOperationException("table metadata is not read here");
	}

	/** The library that holds the table: not read here (no table metadata is available). */
	public static SASLibraryInterface getLibrary(PhysicalTableInterface table) {
		throw new UnsupportedOperationException("the library of a table is not read here");
	}
}
