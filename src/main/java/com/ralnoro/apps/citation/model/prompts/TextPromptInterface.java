package com.ralnoro.apps.citation.model.prompts;

/**
 * A prompt answered with text of bounded length.
 */
public interface TextPromptInterface extends PromptInterface {

	/**
	 * Bounds on the length of each text response; the setters may refuse with PromptException.
	 */
	public int getMaximumResponseLength();

	public void setMaximumResponseLength(int responseLength) throws PromptException;

	public int getMinimumResponseLength();

	public void setMinimumResponseLength(int responseLength) throws PromptException;
	/** Sets the hint shown with the prompt (e.g. how to write a pattern). */
	public void setHint(String hint) throws PromptException;
}
