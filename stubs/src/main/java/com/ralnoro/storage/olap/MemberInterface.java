// Stand-in for the platform's storage.olap (OLAP data set model): the MemberInterface interface.
package com.ralnoro.storage.olap;

public interface MemberInterface {
	MemberInterface[] getChildren() throws OLAPException;
	String getLabel();
	LevelInterface getLevel();
	String getName() throws OLAPException;
	String getUniqueName();
	int getChildCount() throws OLAPException;
	MemberInterface getParentMember();
	int getType();
}
