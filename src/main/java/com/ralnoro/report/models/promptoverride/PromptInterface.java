/*
 * Contract for a prompt whose definition can be read and, where a flag allows, changed, and whose
 * user responses are set, validated and committed. Methods that change the definition, validate or
 * commit declare PromptException. Typed subinterfaces such as the text prompt add their own rules
 * on top of this contract.
 */
package com.ralnoro.report.models.promptoverride;

import com.ralnoro.apps.citation.model.prompts.PromptValue;

import java.util.Locale;

/**
 * A prompt whose responses a user or a batch run supplies: its definition (label, details, value
 * candidates, response counts) and its user responses, validated and committed to the value store.
 */
public interface PromptInterface {

	public String getId();

	public String getLabel();

	public void setLabel(String label) throws PromptException;

	public String getDetails();

	public void setDetails(String details) throws PromptException;

	public String getHintText(Locale locale);

	public boolean isDefinitionModifiable();

	public String[] getDefaultResponses();

	public void setDefaultResponses(String[] responses) throws PromptException;

	/**
	 * User responses are held apart from the default responses, which have their own getter and
	 * setter.
	 */
	public void clearUserResponses();

	public void setUserResponses(String[] userResponses);

	public String[] getUserResponses();

	public PromptValue[] getResponseValueCandidateItems();

	public void setResponseValueCandidateItems(PromptValue[] candidateItems) throws PromptException;

	public boolean isResponseValueCandidatesAllowedOnly();

	public boolean isSingleValued();

	public boolean isMultipleValuesAllowed();

	public boolean isResponseRequired();

	public int getMaximumResponses();

	public void setMaximumResponses(int maximumResponses) throws PromptException;

	public int getMinimumResponses();

	public void setMinimumResponses(int minimumResponses) throws PromptException;

	/**
	 * The no-argument form takes no responses, unlike its overloads, which check a given array or
	 * a single response.
	 */
	public void validateResponses() throws PromptException;

	public void validateResponses(String[] responses) throws PromptException;

	public void validateResponse(String response) throws PromptException;

	/**
	 * Committing writes the responses to the value store and may fail with PromptException.
	 */
	public void commitResponses() throws PromptException;

	public void commitOutstandingChanges() throws PromptException;

	public void reset() throws PromptException;

	public String dumpCommittedValues();
}
