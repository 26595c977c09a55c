// Stand-in for the platform's util part: a validator made of validators, applied in the order they were added.
package com.ralnoro.util.validators;

import java.util.ArrayList;
import java.util.List;

public class CompositeValidator extends Validator {
	private final List<Validator> validators = new ArrayList<>();

	public void addValidator(Validator validator) {
		validators.add(validator);
	}

	public List<Validator> getValidators() {
		return validators;
	}
}
