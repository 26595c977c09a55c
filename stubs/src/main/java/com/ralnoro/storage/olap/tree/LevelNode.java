// Stand-in for the platform's storage.olap.tree (OLAP metadata trees): the node of a level; its children are the level's members.
package com.ralnoro.storage.olap.tree;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;

public class LevelNode extends MetadataEntityTreeNode {
	public LevelNode(LevelInterface level, int valueType) throws MetadataException, OLAPException {
		super(level, valueType);
		MemberInterface[] members = level.getMembers(0, -1);
		if (members != null) {
			for (MemberInterface m : members) {
				add(new MetadataEntityTreeNode(m, valueType));
			}
		}
	}
}
