// Stand-in for the platform's storage.olap (OLAP data set model): orders members by the depth of their level.
package com.ralnoro.storage.olap;

import java.util.Comparator;

public class MemberLevelComparator implements Comparator<MemberInterface> {
	public static final MemberLevelComparator defaultInstance = new MemberLevelComparator();

	public int compare(MemberInterface a, MemberInterface b) {
		return Integer.compare(a.getLevel().getDepth(), b.getLevel().getDepth());
	}
}
