// Stand-in for the platform's storage.olap (OLAP data set model): the HierarchyInterface interface.
package com.ralnoro.storage.olap;

public interface HierarchyInterface {
	LevelInterface[] getLevels() throws OLAPException;
	MemberInterface getDefaultMember();
	String getLabel();
	MemberInterface getTopMember() throws OLAPException;
	String getUniqueName();
}
