/*
 * Decorator for PromptInterface in which every method forwards to a delegate set through
 * setDelegate. A subclass can wrap an existing prompt and override only the calls it changes. The
 * delegate must be set before any forwarded call, because each method dereferences it directly.
 * toString is the one exception and tolerates a missing delegate.
 */
package com.ralnoro.report.models.promptoverride;

import com.ralnoro.apps.citation.model.prompts.PromptValue;

import java.util.Locale;

/**
 * A prompt that hands every call to the prompt it wraps; subclasses override what they add.
 */
public class PromptWrapper implements PromptInterface {

	/**
	 * The single object that every call is forwarded to. The field is not checked for null, so
	 * forwarded calls made before setDelegate throw NullPointerException.
	 */
	private PromptInterface _delegate;

	/**
	 * Only subclasses can choose the target. Calling this again switches the delegate, and all
	 * later calls go to the new one.
	 */
	protected void setDelegate(PromptInterface delegate) {
		_delegate = delegate;
	}

	/**
	 * Lets a subclass reach the delegate, for example to cast it to a narrower prompt interface
	 * for methods that PromptInterface does not declare.
	 */
	protected PromptInterface getDelegate() {
		return _delegate;
	}

	public String getId() { return _delegate.getId(); }

	public String getLabel() { return _delegate.getLabel(); }

	public void setLabel(String label) throws PromptException { _delegate.setLabel(label); }

	public String getDetails() { return _delegate.getDetails(); }

	public void setDetails(String details) throws PromptException { _delegate.setDetails(details); }

	public String getHintText(Locale locale) { return _delegate.getHintText(locale); }

	public boolean isDefinitionModifiable() { return _delegate.isDefinitionModifiable(); }

	public String[] getDefaultResponses() { return _delegate.getDefaultResponses(); }

	public void setDefaultResponses(String[] responses) throws PromptException { _delegate.setDefaultResponses(responses); }

	public void clearUserResponses() { _delegate.clearUserResponses(); }

	/**
	 * The array is passed through as is. Whether it is copied depends on the delegate.
	 */
	public void setUserResponses(String[] userResponses) { _delegate.setUserResponses(userResponses); }

	public String[] getUserResponses() { return _delegate.getUserResponses(); }

	public PromptValue[] getResponseValueCandidateItems() { return _delegate.getResponseValueCandidateItems(); }

	public void setResponseValueCandidateItems(PromptValue[] candidateItems) throws PromptException {
		_delegate.setResponseValueCandidateItems(candidateItems);
	}

	public boolean isResponseValueCandidatesAllowedOnly() { return _delegate.isResponseValueCandidatesAllowedOnly(); }

	public boolean isSingleValued() { return _delegate.isSingleValued(); }

	public boolean isMultipleValuesAllowed() { return _delegate.isMultipleValuesAllowed(); }

	public boolean isResponseRequired() { return _delegate.isResponseRequired(); }

	public int getMaximumResponses() { return _delegate.getMaximumResponses(); }

	public void setMaximumResponses(int maximumResponses) throws PromptException { _delegate.setMaximumResponses(maximumResponses); }

	public int getMinimumResponses() { return _delegate.getMinimumResponses(); }

	public void setMinimumResponses(int minimumResponses) throws PromptException { _delegate.setMinimumResponses(minimumResponses); }

	/**
	 * Validation, commit and reset are forwarded unchanged, including any PromptException they
	 * throw, so the delegate alone decides the rules.
	 */
	public void validateResponses() throws PromptException { _delegate.validateResponses(); }

	public void validateResponses(String[] responses) throws PromptException { _delegate.validateResponses(responses); }

	public void validateResponse(String response) throws PromptException { _delegate.validateResponse(response); }

	public void commitResponses() throws PromptException { _delegate.commitResponses(); }

	public void commitOutstandingChanges() throws PromptException { _delegate.commitOutstandingChanges(); }

	public void reset() throws PromptException { _delegate.reset(); }

	public String dumpCommittedValues() { return _delegate.dumpCommittedValues(); }

	/**
	 * String.valueOf gives "null" when no delegate is set, so printing an unconfigured wrapper
	 * does not throw.
	 */
	public String toString() { return String.valueOf(_delegate); }
}
