// Stand-in for the platform's prompts part: a prompt that has no value (set or default).
package com.ralnoro.prompts;

public class PromptValueNotFoundException extends PromptException {
	public PromptValueNotFoundException(String message) {
		super(message);
	}
}
