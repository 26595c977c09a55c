/*
 * Signals a validation failure; it can be built empty, with a message, or with a cause and a
 * message.
 */
package com.ralnoro.report.render.batch.commandline;

import com.ralnoro.util.ChainedException;

public class ValidatorException extends ChainedException{

	public ValidatorException(){
	}

	public ValidatorException(String val){
		super(val);
	}

	public ValidatorException (Throwable parent,
                               String errorMsg){
		super(parent,errorMsg);
	}
}
