// Stand-in for the platform's util part: a validator of input, with the message shown when input is not valid.
package com.ralnoro.util.validators;

import com.ralnoro.text.Message;

public class Validator implements java.io.Serializable {
	private Message validationMessage;

	public void setValidationMessage(Message validationMessage) {
		this.validationMessage = validationMessage;
	}

	public Message getValidationMessage() {
		return validationMessage;
	}
}
