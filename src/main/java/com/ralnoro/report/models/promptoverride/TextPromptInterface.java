/*
 * Adds text rules to the generic prompt contract: case sensitivity and a minimum and maximum
 * response length. Each setter may fail with PromptException.
 */
package com.ralnoro.report.models.promptoverride;

/**
 * A prompt answered with text of bounded length.
 */
public interface TextPromptInterface extends PromptInterface {

	public boolean isCaseSensitive();

	public void setCaseSensitive(boolean isCaseSensitive) throws PromptException;

	public int getMaximumResponseLength();

	public void setMaximumResponseLength(int responseLength) throws PromptException;

	public int getMinimumResponseLength();

	public void setMinimumResponseLength(int responseLength) throws PromptException;
}
