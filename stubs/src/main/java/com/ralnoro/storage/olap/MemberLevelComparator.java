// Stand-in for the platform's storage.olap (OLAP data set model): MemberLevelComparator helpers.
package com.ralnoro.storage.olap;

public class MemberLevelComparator {
	public static final MemberLevelComparator defaultInstance = null;
}
