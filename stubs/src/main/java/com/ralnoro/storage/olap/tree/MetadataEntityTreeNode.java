// Stand-in for the platform's storage.olap.tree (OLAP data set model): MetadataEntityTreeNode holds what it is given.
package com.ralnoro.storage.olap.tree;

public class MetadataEntityTreeNode {
	public static final int MEMBER_TREE = 1;
}
