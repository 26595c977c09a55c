// Stand-in for the platform's servlet.tbeans.valuepicker (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.valuepicker;

public class ValuePicker extends com.ralnoro.servlet.tbeans.BaseActionTransformation {
	private String _templateKey;
	public static final String VALUEPICKER_CUSTOM_VALUE = "VALUEPICKER_CUSTOM_VALUE";
	public void setTemplateKey(String value) {
		_templateKey = value;
	}
	public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String value) {
		throw new UnsupportedOperationException("getComponent");
	}
}
