// Stand-in for the platform's storage.olap (OLAP data set model): the LevelInterface interface.
package com.ralnoro.storage.olap;

public interface LevelInterface {
	MemberInterface[] getMembers(int start, int count);
	String getName();
	int getDepth();
	HierarchyInterface getHierarchy() throws OLAPException;
	int getMemberCount() throws OLAPException;
	int getType() throws OLAPException;
	String getUniqueName();
}
