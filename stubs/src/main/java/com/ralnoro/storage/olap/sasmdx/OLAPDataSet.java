// Stand-in for the platform's storage.olap.sasmdx (OLAP data set model): OLAPDataSet holds what it is given.
package com.ralnoro.storage.olap.sasmdx;

public class OLAPDataSet {
}
