// Stand-in for the platform's prompts part: a failure of the prompt framework, with a code.
package com.ralnoro.prompts;

public class PromptException extends Exception {
	private final int code;

	public PromptException(int code) {
		super("prompt error " + code);
		this.code = code;
	}

	public PromptException(String message) {
		super(message);
		this.code = 0;
	}

	public int getCode() {
		return code;
	}
}
