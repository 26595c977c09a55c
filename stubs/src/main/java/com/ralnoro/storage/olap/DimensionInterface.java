// Stand-in for the platform's storage.olap (OLAP data set model): the DimensionInterface interface.
package com.ralnoro.storage.olap;

public interface DimensionInterface {
}
