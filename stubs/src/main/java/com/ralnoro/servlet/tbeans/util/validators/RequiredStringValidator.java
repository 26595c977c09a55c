// Stand-in for the platform's servlet.tbeans.util.validators (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.util.validators;

public class RequiredStringValidator {
	private boolean _validateContinuous;
	private boolean _validationOnChange;
	public void setValidateContinuous(boolean value) {
		_validateContinuous = value;
	}
	public void setValidationOnChange(boolean value) {
		_validationOnChange = value;
	}
}
