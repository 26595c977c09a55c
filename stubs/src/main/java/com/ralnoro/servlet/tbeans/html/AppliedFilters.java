// Stand-in for the platform's servlet.tbeans.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.html;

public class AppliedFilters extends com.ralnoro.servlet.tbeans.BaseTransformation {
	private com.ralnoro.swing.models.DataItemRoleProvider _dataItemRoleProvider;
	private boolean _displayHiddenOLAPFilterItems;
	private boolean _fullyQualifyOLAPMembers;
	private Object _model;
	private boolean _noFilterTextDisplayed;
	private String _oLAPFilterOutputType;
	private boolean _parentFiltersDisplayed;
	private com.ralnoro.swing.models.WRSAppliedFiltersTransform _relationalFilterTextTransform;
	private java.text.Format _relationalFilterValueFormatter;
	private int _titleDisplayed;
	private boolean _useUnfilteredMetadata;
	public java.text.Format getRelationalFilterValueFormatter() {
		return _relationalFilterValueFormatter;
	}
	public void setDataItemRoleProvider(com.ralnoro.swing.models.DataItemRoleProvider value) {
		_dataItemRoleProvider = value;
	}
	public void setDisplayHiddenOLAPFilterItems(boolean value) {
		_displayHiddenOLAPFilterItems = value;
	}
	public void setFullyQualifyOLAPMembers(boolean value) {
		_fullyQualifyOLAPMembers = value;
	}
	public void setModel(Object value) {
		_model = value;
	}
	public void setNoFilterTextDisplayed(boolean value) {
		_noFilterTextDisplayed = value;
	}
	public void setOLAPFilterOutputType(String value) {
		_oLAPFilterOutputType = value;
	}
	public void setParentFiltersDisplayed(boolean value) {
		_parentFiltersDisplayed = value;
	}
	public void setRelationalFilterTextTransform(com.ralnoro.swing.models.WRSAppliedFiltersTransform value) {
		_relationalFilterTextTransform = value;
	}
	public void setTitleDisplayed(int value) {
		_titleDisplayed = value;
	}
	public void setUseUnfilteredMetadata(boolean value) {
		_useUnfilteredMetadata = value;
	}
}
