// Stand-in for the platform's storage.olap (OLAP data set model): the MemberInterface interface.
package com.ralnoro.storage.olap;

public interface MemberInterface {
	MemberInterface[] getChildren();
	String getLabel();
	LevelInterface getLevel();
	String getName();
	String getUniqueName();
	int getChildCount();
	MemberInterface getParentMember();
	int getType();
}
