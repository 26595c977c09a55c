// Stand-in for the platform's servlet.tbeans.util.validators (web component library): checks that a field is not empty.
package com.ralnoro.servlet.tbeans.util.validators;

public class RequiredStringValidator extends InputValidator {
	public RequiredStringValidator() { super("validateRequiredString"); }

	/** Whether the value passes: it has something other than blanks. */
	public boolean isValid(String value) { return value != null && value.trim().length() > 0; }
}
