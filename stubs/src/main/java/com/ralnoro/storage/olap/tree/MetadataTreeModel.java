// Stand-in for the platform's storage.olap.tree (OLAP data set model): MetadataTreeModel holds what it is given.
package com.ralnoro.storage.olap.tree;

public class MetadataTreeModel {
}
