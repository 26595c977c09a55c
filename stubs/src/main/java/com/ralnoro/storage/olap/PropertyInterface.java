// Stand-in for the platform's storage.olap (OLAP data set model): a member property of an OLAP level.
package com.ralnoro.storage.olap;

public interface PropertyInterface {
	String getName();

	String getLabel();
}
