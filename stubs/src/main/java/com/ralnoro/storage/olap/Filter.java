// Stand-in for the platform's storage.olap (OLAP data set model): a metadata filter that holds the cube, hierarchy, level, member and property it names.
package com.ralnoro.storage.olap;

public class Filter {
	private String _cubeName;
	private String _uniqueHierarchyName;
	private String _uniqueLevelName;
	private String _uniqueMemberName;
	private String _memberLabel;
	private String _propertyName;

	public static final int SELF_TREE_OPERATOR = 1;
	public static final int CHILDREN_TREE_OPERATOR = 2;
	public static final int ANCESTORS_TREE_OPERATOR = 4;

	private int _treeOperator = SELF_TREE_OPERATOR;

	public String getCubeName() {
		return _cubeName;
	}

	public void setCubeName(String cubeName) {
		_cubeName = cubeName;
	}

	public String getUniqueHierarchyName() {
		return _uniqueHierarchyName;
	}

	public void setUniqueHierarchyName(String name) throws OLAPException {
		_uniqueHierarchyName = name;
	}

	public String getUniqueLevelName() {
		return _uniqueLevelName;
	}

	public void setUniqueLevelName(String name) throws OLAPException {
		_uniqueLevelName = name;
	}

	public String getUniqueMemberName() {
		return _uniqueMemberName;
	}

	public void setUniqueMemberName(String name) throws OLAPException {
		_uniqueMemberName = name;
	}

	public String getMemberLabel() {
		return _memberLabel;
	}

	public void setMemberLabel(String label) {
		_memberLabel = label;
	}

	public String getPropertyName() {
		return _propertyName;
	}

	public void setPropertyName(String name) {
		_propertyName = name;
	}

	public int getTreeOperator() {
		return _treeOperator;
	}

	public void setTreeOperator(int operator) {
		_treeOperator = operator;
	}

	public void reset() throws OLAPException {
		_cubeName = null;
		_uniqueHierarchyName = null;
		_uniqueLevelName = null;
		_uniqueMemberName = null;
		_memberLabel = null;
		_propertyName = null;
		_treeOperator = SELF_TREE_OPERATOR;
	}
}
