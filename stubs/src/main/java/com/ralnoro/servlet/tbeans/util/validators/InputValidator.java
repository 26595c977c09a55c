// Stand-in for the platform's servlet.tbeans.util.validators (web component library): a check of a form field, run by a script function when the field changes.
package com.ralnoro.servlet.tbeans.util.validators;

import com.ralnoro.util.validators.Validator;

public class InputValidator extends Validator {
	private boolean _validationOnChange;
	private boolean _validateContinuous;
	private String _validationFunctionName;

	public InputValidator(String functionName) { _validationFunctionName = functionName; }

	/** Whether the field is checked when its value changes. */
	public boolean isValidationOnChange() { return _validationOnChange; }
	public void setValidationOnChange(boolean onChange) { _validationOnChange = onChange; }
	/** Whether the field is checked as it is typed in. */
	public boolean isValidateContinuous() { return _validateContinuous; }
	public void setValidateContinuous(boolean continuous) { _validateContinuous = continuous; }
	/** The script function that checks the field. */
	public String getValidationFunctionName() { return _validationFunctionName; }
	public void setValidationFunctionName(String name) { _validationFunctionName = name; }
}
