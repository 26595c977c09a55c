package com.ralnoro.apps.citation.model.prompts;

/**
 * A prompt answered with numbers, optionally bounded by a minimum and a maximum.
 */
public interface NumberPromptInterface extends PromptInterface {

	/**
	 * The bounds come in pairs. Each bound has a flag that tells whether a response equal to it is
	 * accepted; the setters may refuse with PromptException.
	 */
	public Number getMaximumResponseValue();

	public void setMaximumResponseValue(Number value) throws PromptException;

	public boolean isMaximumInclusive();

	public void setMaximumInclusive(boolean maxInclusive) throws PromptException;

	public Number getMinimumResponseValue();

	public void setMinimumResponseValue(Number value) throws PromptException;

	public boolean isMinimumInclusive();

	public void setMinimumInclusive(boolean minInclusive) throws PromptException;
	/** The format the prompt's numbers are shown and read with. */
	public java.text.NumberFormat getNumberFormat();
}
