// Stand-in for the platform's servlet.tbeans.util.validators (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.util.validators;

public class NumericInputValidator {
	private boolean _validateContinuous;
	private String _validationFunctionName;
	private boolean _validationOnChange;
	public void setValidateContinuous(boolean value) {
		_validateContinuous = value;
	}
	public void setValidationFunctionName(String value) {
		_validationFunctionName = value;
	}
	public void setValidationOnChange(boolean value) {
		_validationOnChange = value;
	}
	private com.ralnoro.text.Message _validationMessage;
	public Object setValidationMessage(com.ralnoro.text.Message value) {
		_validationMessage = value;
	}
}
