// Stand-in for the platform's prompts part: a prompt definition for floating-point numbers.
package com.ralnoro.prompts.definitions;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.DoubleType;

public class DoubleDefinition extends BaseDefinition {
	public DoubleDefinition() {
	}

	public DoubleDefinition(String promptName) {
		super(promptName);
	}

	public DataTypeInterface getPromptDataType() {
		return DoubleType.DEFAULT_INSTANCE;
	}
}
