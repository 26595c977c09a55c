package com.ralnoro.apps.citation.webreport;

import com.ralnoro.apps.citation.model.report.PromptContraintImpl;
import com.ralnoro.apps.citation.util.CitationException;

/**
 * this exception is thrown during report execute.
 * this exception instance wraps a {@link PromptConstraintInterface} instance which contains details about the actual response and prompt
 * its expected to be.
 *
 */
public class PromptException extends CitationException {
	/**
	 * reason failure: no response
	 */
	public static final int RESPONSE_REQUIRED = 0;
	/**
	 * reason failure: response count invalid e.g. none or too many
	 */
	public static final int RESPONSE_COUNT_INVALID = 1;
	/**
	 * reason failure: response length invalid e.g. not between minimum and maximum
	 */
	public static final int RESPONSE_LENGTH_INVALID = 2;
	/**
	 * reason failure: response out of range e.g. not between bounds
	 */
	public static final int RESPONSE_OUT_OF_RANGE = 3;
	/**
	 * reason failure: invalid response
	 */
	public static final int RESPONSE_INVALID = 4;
	/**
	 * reason failure: prompt definition not valid
	 */
	public static final int DEFINITION_NOT_VALID = 5;
	/**
	 * reason failure: conversion
	 */
	public static final int VALUE_CONVERSION = 9;
	/**
	 * reason failure: type
	 */
	public static final int PROMPT_TYPE_NOT_SUPPORTED = 10;
	/**
	 * reason failure: unknown
	 */
	public static final int GENERAL = 12;
	
	/**
	 * The wrapped model-layer exception; every accessor below delegates to it, so it must never be
	 * null.
	 */
	private com.ralnoro.apps.citation.model.prompts.PromptException _cause;
	public PromptException(com.ralnoro.apps.citation.model.prompts.PromptException cause) {
		// Dereferences cause for its message, so a null cause fails here with a
		// NullPointerException before the field is set.
		super(cause, cause.getMessage());
		this._cause = cause;
	}
	/**
	 * @return reason for this exception e.g. {@link PromptException#PROMPT_TYPE_NOT_SUPPORTED}
	 */
	public int getReasonCode() {
		return this._cause.getReasonCode();
	}
	/**
	 * @return literal value of prompt response
	 */
	public String getResponse() {
		return this._cause.getResponse();
	}
	/**
	 * get constraint details on the prompt that failed during execute.
	 * @return details of what the prompt expects and what it actually got originally.
	 */
	public PromptConstraintInterface getResponseConstraint() {
		// Builds a new wrapper on each call, so two calls return distinct objects over the same
		// constraint.
		return new PromptContraintImpl(this._cause.getResponseConstraint());
	}
	/**
	 * get message with primary failure cause
	 * @return message to go with the failure
	 */
	public String getMessage() {
		// Overrides the message given to the superclass, so callers always see the wrapped
		// exception's current message.
		return this._cause.getMessage();
	}
	/**
	 * @return reason of failure for debugging
	 */
	public String getReasonStr() {
		return this._cause.getReasonStr();
	}
}
