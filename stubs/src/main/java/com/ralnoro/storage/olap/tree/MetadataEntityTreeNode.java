// Stand-in for the platform's storage.olap.tree (OLAP metadata trees): a tree node holding an OLAP metadata entity (level or member) and the kind of tree it belongs to.
package com.ralnoro.storage.olap.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class MetadataEntityTreeNode extends DefaultMutableTreeNode {
	private final int _valueType;

	public static final int MEMBER_TREE = 1;

	public MetadataEntityTreeNode(Object entity, int valueType) {
		super(entity);
		_valueType = valueType;
	}

	public int getValueType() {
		return _valueType;
	}
}
