// Stand-in for the platform's storage.olap (OLAP data set model): the SchemaInterface interface.
package com.ralnoro.storage.olap;

public interface SchemaInterface {
}
