// Stand-in for the platform's servlet.tbeans.dualselector.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.dualselector.html;

public class DualListSelector extends com.ralnoro.servlet.tbeans.BaseActionTransformation {
	private Object _formObject;
	private javax.swing.DefaultComboBoxModel _model;
	private boolean _multipleSelections;
	private boolean _submitButtonVisible;
	private boolean _targetButtonsVisible;
	private boolean _targetDuplicateAllowed;
	private int _targetMaximumCount;
	private javax.swing.DefaultComboBoxModel _targetModel;
	private boolean _transferAllButtonVisible;
	public Object getComponent(String value) {
		throw new UnsupportedOperationException("getComponent");
	}
	public Object getFormObject() {
		return _formObject;
	}
	public javax.swing.DefaultComboBoxModel getModel() {
		return _model;
	}
	public javax.swing.DefaultComboBoxModel getTargetModel() {
		return _targetModel;
	}
	public void setModel(javax.swing.DefaultComboBoxModel value) {
		_model = value;
	}
	public void setMultipleSelections(boolean value) {
		_multipleSelections = value;
	}
	public void setSubmitButtonVisible(boolean value) {
		_submitButtonVisible = value;
	}
	public void setTargetButtonsVisible(boolean value) {
		_targetButtonsVisible = value;
	}
	public void setTargetDuplicateAllowed(boolean value) {
		_targetDuplicateAllowed = value;
	}
	public void setTargetMaximumCount(int value) {
		_targetMaximumCount = value;
	}
	public void setTargetModel(javax.swing.DefaultComboBoxModel value) {
		_targetModel = value;
	}
	public void setTransferAllButtonVisible(boolean value) {
		_transferAllButtonVisible = value;
	}
}
