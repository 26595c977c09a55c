// Stand-in for the platform's storage.olap.tree (OLAP metadata trees): the tree model over a metadata node.
package com.ralnoro.storage.olap.tree;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.storage.olap.OLAPException;
import javax.swing.tree.DefaultTreeModel;

public class MetadataTreeModel extends DefaultTreeModel {
	public MetadataTreeModel(MetadataEntityTreeNode root) throws MetadataException, OLAPException {
		super(root);
	}
}
