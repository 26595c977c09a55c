// Stand-in for the platform's storage.olap (OLAP data set model): the CubeInterface interface.
package com.ralnoro.storage.olap;

public interface CubeInterface {
	boolean isDrillThroughEnabled();
}
