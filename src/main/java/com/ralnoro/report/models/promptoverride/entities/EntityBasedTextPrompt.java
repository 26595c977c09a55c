/*
 * Serves as the text prompt that the factory builds for VARCHAR attributes, adding case
 * sensitivity and response length limits on top of the base prompt. Case sensitivity is kept as
 * the inverse flag "promptValueUpperCased" among the descriptor's supplemental properties. Length
 * limits live in the attribute configuration's string-length-range map under the keys "min" and
 * "max", and are cached in a NumberRange built lazily on first use. Each setter updates both the
 * cache and that map. A returned length of -1 means no bound, and validateResponse checks a
 * response's length against both bounds.
 */
package com.ralnoro.report.models.promptoverride.entities;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.ParsedConfigurationXMLObject;
import com.ralnoro.report.models.promptoverride.PromptException;
import com.ralnoro.report.models.promptoverride.SessionScopeManagerStub;
import com.ralnoro.report.models.promptoverride.TextPromptInterface;
import com.ralnoro.report.models.promptoverride.constraints.NumberRange;

import java.util.HashMap;
import java.util.Map;

class EntityBasedTextPrompt
extends EntityBasedPromptImpl
implements TextPromptInterface
{
	/**
	 * Stays null until the first length getter or setter runs. After that it is never reset here,
	 * so later edits made to the configuration map by other code are not seen.
	 */
	private NumberRange _responseLengthRange	= null;	
	EntityBasedTextPrompt(
			AttributeDescriptorInterface prompt,
			EntityInterface parentEntity,
			SessionScopeManagerStub smgr
			)
	{
		super(prompt, parentEntity, smgr);
	}
	
	protected Class getNativeValueType() {
		return String.class;
	}
	
	//	TBC:	replace usages of the UpperCased property.
	public boolean isCaseSensitive() {
		// True is kept whenever the property is missing or is not a Boolean.
		boolean retval	= true;	//	default.
		
		AttributeDescriptorInterface promptDescriptor	= getPromptDescriptor();
		try {
			Object caseSensitiveProp	= promptDescriptor.getSupplementalProperty("promptValueUpperCased");
			if (caseSensitiveProp instanceof Boolean) {
				// The stored flag means "upper-cased", so it is inverted: a stored TRUE yields
				// false, meaning not case sensitive.
				retval	= !(((Boolean)caseSensitiveProp).booleanValue());
			}
		} catch (IllegalArgumentException iaExc) {
			//	Don't care.
		}
		
		return(retval);
	}
	
	public void setCaseSensitive(boolean isCaseSensitive) throws PromptException {
		// Both this setter and the length setters throw before touching anything when the
		// definition is locked.
		if (!isDefinitionModifiable()) {throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);}
		
		AttributeDescriptorInterface promptDescriptor	= getPromptDescriptor();
		promptDescriptor.setSupplementalProperty(
			"promptValueUpperCased",
			isCaseSensitive ? Boolean.FALSE : Boolean.TRUE
			);
	}
	
	public int getMaximumResponseLength() {
		_ensureResponseLengthCacheExists();
		return(
			_filterResponseLength(_responseLengthRange.getMaxNumber())
		);
	}
	
	public void setMaximumResponseLength(int responseLength) throws PromptException {
		//	Ensure that we're allowed to modify.
		if (!isDefinitionModifiable()) {throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);}
		
		//	Ensure that the in-memory representation is synchronized with the 
		//	on-disk representation.
		_ensureResponseLengthCacheExists();
		
		//	Update the in-memory version.
		Number maxObj	= responseLength < 0 ? null : new Integer(responseLength);
		// A negative argument clears the bound: -5 becomes null, and the getter then reports -1.
		_responseLengthRange.setMaxNumber(maxObj);
		
		//	Update the on-disk version.
		ParsedConfigurationXMLObject configObj	= getAttributeConfiguration();
		
		Map/*<String, Number>*/ rangeMap	= configObj.getStringLengthRange();
		// The map is created only when absent and is attached to the configuration before the put,
		// so the new value reaches the stored configuration.
		if (rangeMap == null) {
			rangeMap	= new HashMap/*<String, Number>*/ (2);
			configObj.setStringLengthRange(rangeMap);
		}
		
		// Writes the cached value, which may be null, so a cleared bound leaves the key present
		// with a null value.
		rangeMap.put("max", _responseLengthRange.getMaxNumber());
	}
	
	public int getMinimumResponseLength() {
		_ensureResponseLengthCacheExists();
		return(
			_filterResponseLength(_responseLengthRange.getMinNumber())
		);
	}
	
	public void setMinimumResponseLength(int responseLength) throws PromptException {
		//	Ensure that we're allowed to modify.
		if (!isDefinitionModifiable()) {throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);}
		
		//	Ensure that the in-memory representation is synchronized with the 
		//	on-disk representation.
		_ensureResponseLengthCacheExists();
		
		//	Update the in-memory version.
		Number minObj	= responseLength < 0 ? null : new Integer(responseLength);
		_responseLengthRange.setMinNumber(minObj);
		
		//	Update the on-disk version.
		ParsedConfigurationXMLObject configObj	= getAttributeConfiguration();
		
		Map/*<String, Number>*/ rangeMap	= configObj.getStringLengthRange();
		if (rangeMap == null) {
			rangeMap	= new HashMap/*<String, Number>*/ (2);
			configObj.setStringLengthRange(rangeMap);
		}
		
		rangeMap.put("min", _responseLengthRange.getMinNumber());
	}
	
	/**
	 * Runs once per instance. Entries under "min" or "max" that are not Numbers are treated as
	 * absent bounds.
	 */
	private void _ensureResponseLengthCacheExists() {
		if (_responseLengthRange != null) {return;}
		
		//	Get the length range.
		ParsedConfigurationXMLObject configObj	= getAttributeConfiguration();
		if (configObj != null) {
			Map/*<String, Number>*/ rangeMap	= configObj.getStringLengthRange();
			if (rangeMap != null) {
				Object minCandidate	= rangeMap.get("min");
				Object maxCandidate	= rangeMap.get("max");
				Number min	= minCandidate instanceof Number ? ((Number)minCandidate) : null;
				Number max	= maxCandidate instanceof Number ? ((Number)maxCandidate) : null;
				_responseLengthRange	= new NumberRange(
					min,
					max
					);
			}
		}
		
		//	If we weren't able to acquire the length information, 
		//	construct a placeholder.
		if (_responseLengthRange == null) {
			// Used when there is no configuration or no range map. Both bounds are null, so both
			// getters report -1.
			_responseLengthRange	= new NumberRange(
				null, true,
				null, true
				);
		}
	}
	
	/**
	 * Maps null or any negative value to -1 and truncates fractions: 12.7 gives 12, -3 gives -1, 0
	 * stays 0.
	 */
	private int _filterResponseLength(Number responseLength) {
		int retval	= responseLength != null ? responseLength.intValue() : -1;
		return(retval < 0 ? -1 : retval);
	}

	public void validateResponse(String response) throws PromptException
	{	
		// A null response counts as length 0, so any minimum of 1 or more rejects it.
		int responseLength	= response != null ? response.length() : 0;	
		
		int minLength	= getMinimumResponseLength();
		int maxLength	= getMaximumResponseLength();
		
		// With min 2 and max 5, "a" fails this check, "abcdef" (length 6) fails the next one, and
		// "abc" passes.
		boolean minReqMet	= minLength == -1 ? true : responseLength >= minLength;
		if (!minReqMet) {
			throw new PromptException(PromptException.RESPONSE_LENGTH_INVALID);
		}
		
		boolean maxReqMet	= maxLength == -1 ? true : responseLength <= maxLength;
		if (!maxReqMet) {
			throw new PromptException(PromptException.RESPONSE_LENGTH_INVALID);
		}	
	}
}	//	class EntityBasedTextPrompt.
