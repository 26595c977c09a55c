// Stand-in for the platform's storage.olap.tree (OLAP metadata trees): the tree model over a metadata node.
package com.ralnoro.storage.olap.tree;

import javax.swing.tree.DefaultTreeModel;

public class MetadataTreeModel extends DefaultTreeModel {
	public MetadataTreeModel(MetadataEntityTreeNode root) {
		super(root);
	}
}
