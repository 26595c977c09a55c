// Stand-in for the platform's storage.olap (OLAP data set model): the PropertyInterface interface.
package com.ralnoro.storage.olap;

public interface PropertyInterface {
	String getName();
	void setName(String text);
	void setValue(String text);
}
