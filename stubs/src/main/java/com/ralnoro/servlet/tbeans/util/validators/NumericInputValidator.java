// Stand-in for the platform's servlet.tbeans.util.validators (web component library): checks that a field holds a number.
package com.ralnoro.servlet.tbeans.util.validators;

public class NumericInputValidator extends InputValidator {
	public NumericInputValidator() { super("validateNumericInput"); }

	/** Whether the value passes: empty, or a number. */
	public boolean isValid(String value) {
		if (value == null || value.trim().length() == 0) return true;
		try {
			Double.parseDouble(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
