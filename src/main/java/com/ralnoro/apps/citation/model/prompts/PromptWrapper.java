/*
 * Forwards each PromptInterface call unchanged to a delegate prompt held in one private field, so
 * a subclass overrides only the calls it changes and inherits the rest. The delegate can be set
 * only through setDelegate, and until a subclass sets it, every forwarded call throws
 * NullPointerException. Nothing is copied here: arrays and sessions pass through exactly as the
 * delegate takes or returns them.
 */
package com.ralnoro.apps.citation.model.prompts;

import com.ralnoro.apps.citation.model.prompts.session.PromptSessionInterface;

import java.util.Locale;

/**
 * A prompt that hands every call to the prompt it wraps; subclasses override what they add.
 */
public class PromptWrapper implements PromptInterface {

	/**
	 * The field is not final, so a subclass may swap the wrapped prompt at any time, and later
	 * calls go to the new one.
	 */
	private PromptInterface _delegate;

	/**
	 * Null is accepted without a check; the failure shows only on the next forwarded call.
	 */
	protected void setDelegate(PromptInterface delegate) {
		_delegate = delegate;
	}

	/**
	 * Lets a subclass that overrides a method still call the wrapped behavior and add to it.
	 */
	protected PromptInterface getDelegate() {
		return _delegate;
	}

	/**
	 * The check runs against the delegate's definition, not this wrapper's, so a subclass that
	 * changes the definition must override this as well.
	 */
	public boolean isDefinitionEqual(PromptInterface alternative) { return _delegate.isDefinitionEqual(alternative); }
	public boolean isDefinitionModifiable() { return _delegate.isDefinitionModifiable(); }
	public String getDetails() { return _delegate.getDetails(); }
	public void setDetails(String details) throws PromptException { _delegate.setDetails(details); }
	public String getLabel() { return _delegate.getLabel(); }
	public void setLabel(String label) throws PromptException { _delegate.setLabel(label); }
	public String getHintText(Locale locale) { return _delegate.getHintText(locale); }
	public void setDefaultResponses(String[] defaultValue) throws PromptException { _delegate.setDefaultResponses(defaultValue); }
	public String[] getDefaultResponses() { return _delegate.getDefaultResponses(); }
	public void clearUserResponses() { _delegate.clearUserResponses(); }
	public void setUserResponses(String[] userResponses) { _delegate.setUserResponses(userResponses); }
	public String[] getUserResponses() { return _delegate.getUserResponses(); }
	public String[] convertValueIntoUserResponses(Object value) throws PromptException { return _delegate.convertValueIntoUserResponses(value); }
	public void setResponseValueCandidateItems(PromptValue[] candidateItems) throws PromptException { _delegate.setResponseValueCandidateItems(candidateItems); }
	public PromptValue[] getResponseValueCandidateItems() { return _delegate.getResponseValueCandidateItems(); }
	public boolean isResponseValueCandidatesAllowedOnly() { return _delegate.isResponseValueCandidatesAllowedOnly(); }
	public boolean isSingleValued() { return _delegate.isSingleValued(); }
	public boolean isMultiValueCapable() { return _delegate.isMultiValueCapable(); }
	public boolean isMultipleValuesAllowed() { return _delegate.isMultipleValuesAllowed(); }
	public boolean isResponseRequired() { return _delegate.isResponseRequired(); }
	/**
	 * Commit, reset and the validate methods let the delegate's PromptException through untouched,
	 * so callers see the wrapped prompt's errors.
	 */
	public void commitResponses() throws PromptException { _delegate.commitResponses(); }
	public void reset() throws PromptException { _delegate.reset(); }
	public void validateResponses() throws PromptException { _delegate.validateResponses(); }
	public void validateResponses(String[] responses) throws PromptException { _delegate.validateResponses(responses); }
	public void validateResponse(String response) throws PromptException { _delegate.validateResponse(response); }
	public String dumpCommittedValues() { return _delegate.dumpCommittedValues(); }
	public void commitOutstandingChanges() throws PromptException { _delegate.commitOutstandingChanges(); }
	public int getMaximumResponses() { return _delegate.getMaximumResponses(); }
	public void setMaximumResponses(int maximumResponses) throws PromptException { _delegate.setMaximumResponses(maximumResponses); }
	public int getMinimumResponses() { return _delegate.getMinimumResponses(); }
	public void setMinimumResponses(int minimumResponses) throws PromptException { _delegate.setMinimumResponses(minimumResponses); }
	public String getId() { return _delegate.getId(); }
	/**
	 * The session is stored on the delegate, so getPromptSession returns whatever the delegate
	 * keeps.
	 */
	public void setPromptSession(PromptSessionInterface session) { _delegate.setPromptSession(session); }
	public PromptSessionInterface getPromptSession() { return _delegate.getPromptSession(); }
	public boolean isValueGenerationDynamic() { return _delegate.isValueGenerationDynamic(); }
	public boolean isDynamicValueGenerationEnabled() { return _delegate.isDynamicValueGenerationEnabled(); }
	/**
	 * Loading and its status both run on the delegate, so a subclass that overrides one should
	 * override the other to keep them consistent.
	 */
	public void loadDynamicValues() throws PromptException { _delegate.loadDynamicValues(); }
	public int getLoadDynamicValuesStatus() { return _delegate.getLoadDynamicValuesStatus(); }
}
