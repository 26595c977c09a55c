package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.BooleanPromptInterface;
import com.ralnoro.apps.citation.model.prompts.ColorPromptInterface;
import com.ralnoro.apps.citation.model.prompts.DatePromptInterface;
import com.ralnoro.apps.citation.model.prompts.DynamicPromptValueSupportInterface;
import com.ralnoro.apps.citation.model.prompts.MultiLineTextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.NumberPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import com.ralnoro.apps.citation.model.prompts.TextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimePromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimestampPromptInterface;
import com.ralnoro.apps.citation.model.prompts.constraints.NumberRange;
import com.ralnoro.apps.citation.model.prompts.session.PromptSessionInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.entities.AttributeTypeInterface;
import com.ralnoro.entities.AttributeTypeUtility;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.ConfigurationXMLPersistenceUtility;
import com.ralnoro.entities.persist.EntityHelper;
import com.ralnoro.entities.persist.EnumerationItem;
import com.ralnoro.entities.persist.ParsedConfigurationXMLObject;
import com.ralnoro.util.ListFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class EntityBasedPromptImpl implements EntityBasedPromptInterface  {
	
	//
	// ====================================================================
	// Instance members
	// ====================================================================
	//
	
	/**
	 * System-assigned id of this prompt.
	 */
	private String _id = null;
	
	/**
	 * Transient session manager reference for accessing the session.
	 */
	private transient SessionScopeManager _smgr;
	
	/**
	 * The underlying attribute descriptor backing this prompt.
	 */
	private AttributeDescriptorInterface _prompt = null;
	
	/**
	 * The entity acting as a value store for this prompt.
	 */
	private EntityInterface _valueStoreEntity = null;
	
	/**
	 * Parsed object representing the configuration XML of <code>_prompt</code>.
	 */
	private ParsedConfigurationXMLObject _configObj = null;
	
	/**
	 * Flag indicating whether an attempt has been made to parse the XML
	 * configuration of the prompt.
	 */
	private boolean _configXMLParseAttempted = false;
	
	/**
	 * A list of PromptValue instances.
	 */
	private List _staticValueCandidates = null;
	
	/**
	 * Holds the user responses as of the last commit.
	 */
	private String[] _effectiveUserResponses = null;
	
	/**
	 * Current user responses, which may not have been committed yet.
	 */
	private String[] _userResponses = null;
	
	/**
	 * Cached default responses.
	 */
	private String[] _defaultResponses = null;
	
	/**
	 * True if prompt definition may be modified after creation.
	 */
	private boolean _isDefinitionModifiable = true;
	
	/**
	 * Cached limits on the number of responses.
	 * This is derived from the associated ParsedConfigurationXMLObject in order
	 * to avoid the need to parse the XML every time.
	 */
	private NumberRange _responseCountRange = null;
	
	/**
	 * Key into selectionRange map used in ParsedConfigurationXMLObject to indicate
	 * the minimum allowed for a selection.
	 */
	protected static final String RANGE_MIN_KEY = "min";
	
	/**
	 * Key into selectionRange map used in ParsedConfigurationXMLObject to indicate
	 * the maximum allowed for a selection.
	 */
	protected static final String RANGE_MAX_KEY = "max";
	
	/**
	 * Used to indicate that no prompt value candidates exist 
	 */
	private static final PromptValue[] _EMPTY_PROMPT_VALUE_ARRAY = new PromptValue[0];
	
	/**
	 * Helper object for dynamic value generation support 
	 */
	private DynamicPromptValueSupportInterface _dynamicValueSupport = null;
	
	/**
	 * List holding values that have been dynamically generated
	 */
	private List _dynamicValueCandidates = null;
	
	/**
	 * Tracks the status of "load dynamic values" operation. <code>0</code> for not initiated yet.
	 */
	private int _dynamicValuesLoadStatus = 0;
	
	/**
	 * The session that uses this prompt 
	 */
	private PromptSessionInterface _promptSession = null;
	
	//
	// ========================================================================
	// Constants
	// ========================================================================
	//
	
	private static final Class[] _PROMPT_TYPES = 
	{
		
			BooleanPromptInterface.class, 
			ColorPromptInterface.class, 
			DatePromptInterface.class, 
			MultiLineTextPromptInterface.class, 
			NumberPromptInterface.class, 
			TextPromptInterface.class, 
			TimePromptInterface.class, 
			TimestampPromptInterface.class
	}; 

	//
	// ========================================================================
	// Constructor(s)
	// ========================================================================
	//
	
	/**
	 * Constructor.
	 * @param prompt The underlying attribute descriptor backing this prompt.
	 * @param valueStoreEntity The underlying entity backing this prompt.
	 * @param smgr A reference to the user session. 
	 * 
	 */
	EntityBasedPromptImpl(AttributeDescriptorInterface prompt, 
			EntityInterface valueStoreEntity,
			SessionScopeManager smgr) 
	{
		super();
		// All three collaborators are required, and initialization reads from the value store
		// entity straight away.
		if (prompt == null)
		{
			throw new IllegalArgumentException("prompt parameter must be non-null");
		}
		if (valueStoreEntity == null)
		{
			throw new IllegalArgumentException("valueStoreEntity parameter must be non-null");
		}
		if (smgr == null) {
			throw new IllegalArgumentException("SessionScopeManager parameter must be non-null");
		}
		this._prompt = prompt;
		this._valueStoreEntity = valueStoreEntity;
		this.setSessionScopeManager(smgr);
		
		_initialize();
		
	} // constructor
	
	/**
	 * @return The entity acting as a value store for this prompt.
	 */
	EntityInterface getValueStoreEntity() {
		return _valueStoreEntity;
	}	
	
	/**
	 * Loads the initial user responses from the value store entity.
	 */
	private void _initialize() {
		try {
			// The initial responses come from the currently stored attribute value. A read failure
			// falls back to empty responses instead of failing construction.
			boolean isAssigned = this._valueStoreEntity.isAttributeAssigned(this._prompt.getName());
			if (isAssigned) {
				final Object currValue = this._valueStoreEntity.getAttribute(this._prompt.getName());
				setUserResponses(
						convertValueIntoUserResponses(currValue));
			}
			else {
				clearUserResponses();
			}
		}
		catch (Exception exc) {
			getLog().log(Log.INFO, "NOTE: Could not initialize user response value. Proceeding without an initial value", exc);
			clearUserResponses();
		}
		finally {
			/*
			 * Initialize effective responses field also.
			 */
			String[] eurCandidates = this._getUserResponsesInternalNonNull();
			// Runs in finally, so the committed snapshot always mirrors whatever responses
			// survived initialization, including the empty array set after a failed read. The copy
			// keeps later edits to the current responses from changing the committed snapshot.
			String[] effectiveUserResponses = new String[eurCandidates.length];
			this._copyArrayTo(eurCandidates, effectiveUserResponses);
			this._effectiveUserResponses = effectiveUserResponses;
		}

	}	

	/**
	 * Sets the session that owns this prompt.
	 */
	void setSessionScopeManager(SessionScopeManager smgr) {
		this._smgr = smgr;
	}

	/**
	 * @return The session that owns this prompt.
	 */
	protected SessionScopeManager getSessionScopeManager() {
		return _smgr;
	}	
	
	/**
	 * @return The locale to use for generating text. This is based on the locale trait
	 * of the owning session, if available.
	 */
	private Locale _getLocale() {
		return this._smgr != null ? this._smgr.getLocale() : Locale.getDefault();
	}
	
	/**
	 * @return specifc L10N implementation for this prompt.
	 * Used for translating text.
	 */
	private L10N _getResourceBundle() {
		// Falls back to the thread-bound localization when no session manager is present.
		L10N rb = getSessionScopeManager() != null ? L10N.getL10N(getSessionScopeManager()) : L10N.getThreadL10N();
		return rb;
	}
	
	private Log _log = null;
	/**
	 * @return The log for this prompt, created lazily.
	 */
	protected Log getLog () {
		if (_log == null) {
			// The log is resolved once; changing the session manager later does not switch the log
			// already created.
			_log = (this._smgr == null) ? SessionScopeManager.getLogWOSession(this) : this._smgr.getLog(this);
		}
		return _log;
	}
	
	/**
	 * @return The Java object type (represented by Class) that valued of this prompt
	 * map to by default.
	 */
	protected Class getNativeValueType() {
		return Object.class;
	}	
	
	/**
	 * Returns the current "owning" prompt session. 
	 */
	public PromptSessionInterface getPromptSession() {
		return _promptSession;
	}

	/**
	 * Sets the current "owning" prompt session. May also take
	 * <code>null</code>.
	 * 
	 * @param promptSession
	 *            The session (or null) to be associated with this prompt.
	 */
	public void setPromptSession(PromptSessionInterface promptSession) {
		this._promptSession = promptSession;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#getDetails()
	 */
	public String getDetails() {
		AttributeDescriptorInterface prompt = getPromptDescriptor();
		Locale sessionLocale = _getLocale();
		
		String retval = "";
		try {
			
			Map descMap = prompt.getDescriptions();
			if (descMap != null) {
				retval = _findBestFitText(sessionLocale, descMap);
			}
		}
		// Defensive coding measure: execution should be able to survive,
		// as long as a proper default value is returned.
		catch (Exception exc) {
			getLog().log(Log.ERROR, exc);
		}
		
		retval = (retval != null) ? retval.toString() : "";
		
		return retval;		
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#setDetails(java.lang.String)
	 */
	public synchronized void setDetails(String details) throws PromptException {

		//
		// Set current session-based locale indexed value.
		//
		if(! isDefinitionModifiable()) {
			throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
		}
		
		AttributeDescriptorInterface prompt = getPromptDescriptor();
		Locale locale = _getLocale();
		prompt.setDescription(locale, details);
		
		//
		// Set alternate locale value so that it will be available universally if the language
		// subsequently changes.
		//
		try {
			Map descMap = prompt.getDescriptions();
			if (descMap != null) {
				// Also stores the text under the null locale key as a fallback entry, so a lookup
				// for another locale can still find text through the first-value fallback.
				descMap.put(null, details);
			}
		}
		catch (Exception exc) {
			getLog().log(Log.INFO, exc);
		}

	}
	
	
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#getLabel()
	 */
	public String getLabel() {
		AttributeDescriptorInterface prompt = getPromptDescriptor();
		Locale sessionLocale = _getLocale();
		
		String retval = "";
		try {
			
			Map labelMap = prompt.getLabels();
			if (labelMap != null) {
				retval = _findBestFitText(sessionLocale, labelMap);
			}
		}
		// Defensive coding measure: execution should be able to survive,
		// as long as a proper default value is returned.
		catch (Exception exc) {
			getLog().log(Log.ERROR, exc);
		}
		
		// Falls back to the attribute name when no label text was found, so the label is never
		// null.
		retval = (retval != null) ? retval.toString() : prompt.getName();
		
		return retval;		
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#setLabel(java.lang.String)
	 */
	public synchronized void setLabel(String label) throws PromptException {

		//
		// Set current session-based locale indexed value.
		//
		if(! isDefinitionModifiable()) {
			throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
		}
		
		AttributeDescriptorInterface prompt = getPromptDescriptor();
		Locale locale = _getLocale();
		prompt.setLabel(locale, label);
		
		//
		// Set alternate locale value so that it will be available universally if the language
		// subsequently changes.
		//
		try {
			Map labelMap = prompt.getLabels();
			if (labelMap != null) {
				// Also stores the text under the null locale key as a fallback entry, so a lookup
				// for another locale can still find text through the first-value fallback.
				labelMap.put(null, label);
			}
		}
		catch (Exception exc) {
			getLog().log(Log.INFO, exc);
		}
		
	}
	
	
	/**
	 * Given a session-scope Locale, finds the best fit text, usually from 
	 * a properties collection.
	 * 
	 * @param locale The Locale that the text should vary with.
	 * @param localeToTextMap 
	 * The map in which the text has already been cached
	 * @return
	 * Best fit text value.
	 * 
	 */
	private static String _findBestFitText(Locale locale, Map localeToTextMap) {
		// Lookup order is the exact locale, then the JVM default locale, then the first value the
		// map iterates. The last choice depends on the map's iteration order, and the result is
		// null only for an empty map.
		synchronized(localeToTextMap) {
			String retval = (String)localeToTextMap.get(locale);
	
			if (retval == null) {
				retval = (String)localeToTextMap.get(Locale.getDefault());
				if (retval == null) {
					Iterator textIter = localeToTextMap.values().iterator();
					if (textIter.hasNext()) {
						retval = (String)textIter.next();
					}
				}
			}
			return retval;
		}
	}


	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#getId()
	 */
	public String getId() {
		return _id == null ? "" : _id;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#setId(java.lang.String)
	 */
	public void setId(String id) {
		_id = id;
	}


	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#isDefinitionModifiable()
	 */
	public boolean isDefinitionModifiable() {
		return _isDefinitionModifiable;
	}

	public synchronized void setDefinitionModifiable(boolean isDefinitionModifiable) {
		 _isDefinitionModifiable = isDefinitionModifiable;
	}

	/**
	 * @return Underlying <code>AttributeDescriptorInterface</code> instance. 
	 */
	AttributeDescriptorInterface getPromptDescriptor() { return this._prompt; }


	/**
	 * @return Underlying <code>AttributeDescriptorInterface</code> instance, provided
	 * <code>entity</code> is the value store entity of this prompt.
	 */
	public AttributeDescriptorInterface getPromptDescriptor(EntityInterface entity) 
		throws IllegalArgumentException {
		// Compared by identity, not equals; any other entity instance is rejected.
		if (getValueStoreEntity() != entity) {
			throw new IllegalArgumentException(
				"Entity parameter must be the entity the prompt was derived from.");		
		}
		return getPromptDescriptor();		
	}

	/**
	 * @return <code>true</code> if this prompt is backed by the given descriptor.
	 */
	public boolean isBasedUpon(AttributeDescriptorInterface promptDescriptor) {
		return (getPromptDescriptor() == promptDescriptor);
	}

	
    /* (non-Javadoc)
     * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#clearUserResponses()
     */
    public void clearUserResponses() {
    	setUserResponses(null);
    }
	
	/**
	 * Encapsulates array copy operation.
	 * 
	 * @param src Source array. Must be non-null.
	 * @param dest Destination array. Must be non-null. Must be at least as long as the
	 * source array.
	 * 
	 */
	private void _copyArrayTo(String[] src, String[] dest) {
		System.arraycopy(src, 0, dest, 0, src.length);
	}


	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.EntityBasedPromptInterface#setUserResponses(java.lang.String[])
	 */
	public synchronized void setUserResponses(String[] value) {
		if (value == null) {
			// Null input is stored as the shared empty array, so the current responses are never
			// null after this call.
			_userResponses = CommonUtils.EMPTY_STRING_ARRAY;
			return;
		}

		// The existing array is reused when the lengths match, so callers must not keep the array
		// returned by the internal accessor and expect it to stay unchanged. For example, setting
		// three responses over a three-element array overwrites it in place.
		if (_userResponses == null || _userResponses.length != value.length) {
			_userResponses = new String[value.length];
		}
		_copyArrayTo(value, _userResponses);
	}

	/**
	 * @return A copy of the current user responses. Never <code>null</code>.
	 */
	public String[] getUserResponses() {
		if (CommonUtils.isEmpty(_userResponses)) {
			return CommonUtils.EMPTY_STRING_ARRAY;
		}
		
		String[] outResponses = new String[_userResponses.length];
		
		_copyArrayTo(_userResponses, outResponses);
		return outResponses;
	}
	
	/**
	 * Direct access to <code>_userResponses</code> field variable
	 * 
	 * @return May be <code>null</code>
	 * {@link #getUserResponses()}
	 */
	private String[] _getUserResponsesInternal() {
		return _userResponses;
	}
	
	/**
	 * <code>_getUserResponsesInternal()<code> wrapper that
	 * avoids <code>null</code> returns.
	 * 
	 * @return Non-<code>null</code> result.
	 * 
	 */
	private String[] _getUserResponsesInternalNonNull() {
		String[] retval = _getUserResponsesInternal(); 
		if (retval == null) {
			return CommonUtils.EMPTY_STRING_ARRAY;
		}
		else {
			return retval;
		}
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.EntityBasedPromptInterface#getResponseValueCandidateItems()
	 */	
	public PromptValue[] getResponseValueCandidateItems() {
		/*
		 * Create local display items from candidate values and return
		 * the results.
		 */
		PromptValue[] outPvs = null;
		
		final List valueCandidates = _getInternalValueCandidates();
		if (valueCandidates != null) {
			outPvs = new PromptValue[valueCandidates.size()];	
			valueCandidates.toArray(outPvs);
		}
		
		/*
		 * Honor contract - return empty array instead of null in case of no candidate items.
		 */
		if (outPvs == null) outPvs = _EMPTY_PROMPT_VALUE_ARRAY;
		return outPvs;
	}



	public synchronized void setResponseValueCandidateItems(PromptValue[] valueCandidates)
		throws PromptException {
		
		if(! isDefinitionModifiable()) {
			throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
		}
		/*
		 * First: transform & cache the value candidates
		 */
		List entityModelAssignments = null;
		if (valueCandidates != null) {
			final int valueCount = valueCandidates.length;
			entityModelAssignments = new ArrayList(valueCount);
			
			for (int i = 0; i < valueCount; i++) {
				final PromptValue pv = valueCandidates[i];
				// Populate the entity model assignment class as
				// appropriate.
				EnumerationItem ei = new EnumerationItem();
				ei.setTextLabel(pv.getLabel());
				ei.setValue(pv.getValue());
				entityModelAssignments.add(ei);
			}
		}
		(getAttributeConfiguration()).setEnumerationData(entityModelAssignments);
		// The cached list is cleared in place before refilling, because other callers may hold the
		// list returned by the internal accessor.
		if (_staticValueCandidates != null) {
			_staticValueCandidates.clear();
		}
		
		if (valueCandidates != null) {
			_staticValueCandidates = CommonUtils.nonNull(_staticValueCandidates,
					valueCandidates.length);
			_staticValueCandidates.addAll(Arrays.asList(valueCandidates));
		}

	}

	/**
	 * @return A snapshot of the current list of value candidate objects. Objects include
	 * values contributed from potentially different sources. See below.
	 * 
	 * @see com.ralnoro.apps.citation.model.prompts.EntityBasedPromptInterface#getResponseValueCandidates()
	 */
	public List getResponseValueCandidates() {
		/*
		 * NOTE: This method can work against already constructed value candidate
		 * lists from multiple sources. See _getInternalValueCandidates() for more
		 * information.
		 */
		final List internalValueCandidates = _getInternalValueCandidates();
		final List retval = new ArrayList(internalValueCandidates.size());

		synchronized (internalValueCandidates) {
			for (Iterator valIter = internalValueCandidates.iterator();
				 valIter.hasNext(); ) {
				PromptValue pv = (PromptValue)valIter.next();
				retval.add(pv.getValue());
			}
		}
		
		return retval;
	}
	
	/**
	 * Makes sure <code>_staticValueCandidates</code> is loaded
	 * from the XML properly and sets up the object.
	 * 
	 */
	private void _ensureStaticValueCandidatesInitialized() {
		/*
		 * Build the static value candidate collection if it doesn't already exist.
		 */
		if (_staticValueCandidates == null) {
			/*
			 * Now, if the configuration object has been properly derived, attempt
			 * to process it into PromptValues.
			 */
			final ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
			if (configObj != null) {
				/*
				 * Attempt to retrieve candidate values.
				 */
				final List enumItems = configObj.getEnumerationItems();
				if (enumItems != null) {
					final List staticValueCandidates = new ArrayList(enumItems.size());
					synchronized (enumItems) {
						for (Iterator eiIter = enumItems.iterator();
							 eiIter.hasNext(); ) {
							/*
							 * Convert enum item values into user responses.
							 * Note that each enum item need not produce an entry in the
							 * staticValueCandidates collection.
							 */
							EnumerationItem ei = (EnumerationItem)eiIter.next();
							final Object eiValue = ei.getValue();
							try {
								final String userResponse = 
									convertValueIntoUserResponse(eiValue);
								String responseLabel = ei.getTextLabel(_getLocale());
								if (responseLabel == null) {
									responseLabel = ei.getTextLabel();
								}
								/*
								 * Populate prompt value then add it to the staticValueCandidates 
								 * collection
								 */
								final PromptValue pv = new PromptValue();
								pv.setValue(userResponse);
								pv.setLabel(responseLabel);
								
								staticValueCandidates.add(pv);
							}
							/*
							 * If value is not acceptable for whatever reason, do not add to candidate
							 * list, and add to log instead.
							 */
							catch (PromptException exc) {
								getLog().log(Log.DEBUG, "Predefined value candidate\n --->\n", eiValue, 
										"\n <--- \ncould not be transformed into acceptable user response &" +
										" was not added to list of value candidates. ");
							}
						}
					}
					_staticValueCandidates = staticValueCandidates;
				}
			}
			
			/*
			 * Continuing on....if there is still no static value candidates field,
			 * set it to an empty list. This will allow methods such as _getInternalValueCandidates()
			 * to function properly. 
			 */
			if (_staticValueCandidates == null) {
				// An empty list, not null, lets getResponseValueCandidates iterate and size the
				// result without a null check.
				_staticValueCandidates = new ArrayList(0);
			}
		}
	}
	
	/**
	 * <p>Retrieve a consolidated value candidate list from all base sources. This
	 * may include static values as well as dynamically obtained ones.</p>
	 * 
	 * <p>Note: If the value candidate source is dynamic, it is up to the caller
	 * to ensure that <code>loadDynamicValues()</code> is called. This will not
	 * automatically occur.</p>
	 * 
	 * @return List containing a consolidated set of value candidates referenced
	 * by the underlying prompt. May be empty but never <code>null</code>.
	 *  
	 */
	private List _getInternalValueCandidates() {
		if (isValueGenerationDynamic()) {
			if (_dynamicValueCandidates == null) {
				// Returns a fresh empty list until loadDynamicValues has run at least once.
				return ListFactory.newList(0);
			}
			return _dynamicValueCandidates;
		}
		else {
			/*
			 * Build the static value candidate collection if it doesn't already exist.
			 */
			_ensureStaticValueCandidatesInitialized();
			return _getInternalStaticValueCandidates();
		}
	}

	/**
	 * Returns the "internally tracked" list of static value candidates.
	 *  
	 * @return
	 * May be <code>null</code>
	 */
	private List _getInternalStaticValueCandidates() {
		return _staticValueCandidates;
	}
	
    /* (non-Javadoc)
     * @see com.ralnoro.apps.citation.model.prompts.entities.EntityBasedPromptInterface#isResponseValueCandidatesAllowedOnly()
     */
	public boolean isResponseValueCandidatesAllowedOnly() {
		/*
		 * Note: This method only applies to *STATIC* value candidates.
		 */
		final ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
		
		// This is true only when "others allowed" is set explicitly and is false. If the flag is
		// unset, any value is allowed.
		final boolean retval = configObj.isEnumerationOthersAllowedSet() &&
			!configObj.isEnumerationOthersAllowed();
		return retval;		
	}
	    	
	/**
	 * Returns configuration object for purposes of storing information
	 * about this prompt in a way that can be flushed to an attribute
	 * configuration later.
	 *  
	 * @return The underlying configuration information for this prompt.
	 * If none exists, an empty configuration <em>will</em>  be returned.
	 * 
	 * @see #commitOutstandingChanges()
	 */
	ParsedConfigurationXMLObject getAttributeConfiguration() {
		// The configuration XML is parsed once. A parse failure still sets the flag and leaves an
		// empty configuration, so callers never get null and a bad XML is not parsed again.
		if (!this._configXMLParseAttempted) {
			String configXML = getPromptDescriptor().getConfigurationXML();
			if (!CommonUtils.isEmptyOrWhiteSpace(configXML)) {
				try {
					this._configObj = 
						ConfigurationXMLPersistenceUtility
						.createParsedConfigurationXMLObject(configXML);
				}
				catch (RuntimeException rtExc) {
						getLog().log(Log.WARN,
								_getResourceBundle().processFormat(
										"wrs.model.prompts.entities.couldNotParseConstraintsDefintion.fmt.txt",
										getPromptDescriptor().getName()),
								rtExc);
				}
			}
			
			if (this._configObj == null) {
				this._configObj = new ParsedConfigurationXMLObject();
			}
			this._configXMLParseAttempted = true;
			
		}
		return this._configObj;
	}


    /* (non-Javadoc)
     * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#isSingleValued()
     */
    public boolean isSingleValued() {
    	boolean retval = true;
    	
    	if (isMultiValueStructured()) {
    		int maxResponseCount = getMaximumResponses();    	
    		// -1 means no upper limit
    		retval = (maxResponseCount != -1) 
    			&& (maxResponseCount < 2);
    	}
    	// else return default 'true'
    	
    	return retval;
    }
	
	/**
	 * @return <code>true</code> if the underlying attribute is structured to hold multiple values.
	 */
	protected boolean isMultiValueStructured() {
		return EntityHelper.isMultiValueStructured(getPromptDescriptor(),
				getAttributeConfiguration());
	}

    /* (non-Javadoc)
     * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#isMultiValueCapable()
     */
    public boolean isMultiValueCapable() {
    	final AttributeTypeInterface typeInfo = getPromptDescriptor().getType();
    	// An SQL type of 16 is treated as unable to hold multiple values, and a missing type is
    	// too.
    	return (typeInfo != null) && (typeInfo.getSQLType() != 16);
    }	
	
    /**
     * Marks attribute as being single or multi-value structured.
     * 
     * @param isMultiValueStructured True indicates multi-value. False indicates 
     * single-value.
     * 
     */
	private synchronized void _setMultiValueStructured(boolean isMultiValueStructured) {
    	final AttributeDescriptorInterface promptDescriptor = getPromptDescriptor();
    	promptDescriptor.setSupplementalProperty(
    			"multiValueStructured",
    			isMultiValueStructured ? Boolean.TRUE : Boolean.FALSE);
	}    	

    /* (non-Javadoc)
     * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#isMultipleValuesAllowed()
     */
    public boolean isMultipleValuesAllowed() {
    	return EntityHelper.isMultipleValuesAllowed(getPromptDescriptor(), getAttributeConfiguration());
    }
    
    /**
     * @return <code>true</code> if the attribute is required or a positive minimum
     * response count is set.
     */
    public boolean isResponseRequired() {
    	AttributeDescriptorInterface promptDescriptor = getPromptDescriptor();

    	// if null constraint violation occurs, must say that
    	// response is required
    	boolean retval = promptDescriptor.isRequired();
    	
    	if (!retval) {
    		int minResponseCount = getMinimumResponses();
    		retval = (minResponseCount != -1)
    			&& (minResponseCount > 0);
    	}
    	
    	return retval;
    }
    

	/**
	 * Writes the current user responses into the value store entity.
	 */
	public synchronized void commitResponses() throws PromptException {
		
		/*
		 * Retrieve non-null responses
		 */
		getLog().log(Log.DEBUG, "\n\nbindResponses()[START]....\n\n");
		
		synchronized (_valueStoreEntity) {
			final String[] responses = _getUserResponsesInternalNonNull();
			final String[] effectiveResponsesNonNull = (_effectiveUserResponses == null) 
				? CommonUtils.EMPTY_STRING_ARRAY : _effectiveUserResponses;
			// Compared before the write so the session is notified only when the committed content
			// actually differs from the previous commit; two empty arrays count as equal.
			final boolean responsesChanged = !Arrays.equals(responses, effectiveResponsesNonNull);

			Exception commitExc = null;
			boolean committed = false;
			try {
				final Object convertedResponse = _convertResponsesToEntityValue(responses);
				final AttributeDescriptorInterface promptDescriptor = getPromptDescriptor();
				
				/*
				 * Clear the attribute value in the case that the response to commit
				 * is null and null is not valid for the attribute type.
				 */
				boolean clearEntityValue = false;
			    // A null converted value is written as a cleared attribute when the attribute's
			    // SQL type does not accept null; otherwise the null is set directly.
			    if (convertedResponse == null) {
			        final AttributeTypeInterface typeInfo = getPromptDescriptor().getType();
			        if (typeInfo != null && 
			        	(!AttributeTypeUtility.isNullValidForAttributeType(typeInfo.getSQLType()))) {
			            clearEntityValue = true;
			        }
			    }
				
				if (clearEntityValue) {
			        _valueStoreEntity.clearAttribute(promptDescriptor.getName());
			    }
				else {					
					_valueStoreEntity.setAttribute(promptDescriptor.getName(), convertedResponse);	
				}
				committed = true;
			}
			/*
			 * Capture exception so it can be reported after cleanup.
			 */
			catch (PromptException promptExc) {
				throw promptExc;
			}
			catch (AttributeSetException setExc) {
				commitExc = setExc;
			}
			catch (RemoteException remoteExc) {
				commitExc = remoteExc;
			}
			finally {
				getLog().log(Log.DEBUG, "\n\nbindResponses()[END]....\n\n");
				if (commitExc != null) {
					final String errMsg = _getResourceBundle().processFormat("wrs.view.beans.report.commitPromptResponsesFailed.fmt.txt", _prompt.getName());
					throw new PromptException(PromptException.GENERAL, 
							commitExc, errMsg);
				}
				
				/*
				 * If the commit did not fail, update effective responses & notify the session
				 */
				final String[] effectiveUserResponses = new String[responses.length];
				this._copyArrayTo(responses, effectiveUserResponses);
				if (committed) {
					this._effectiveUserResponses = effectiveUserResponses;
				}
			
				final PromptSessionInterface promptSession = getPromptSession();
				if (promptSession != null && responsesChanged && committed) {
					promptSession.notePromptValueChange();
				}
			}
		} // synch block
	}
	

	/**
	 * Converts user responses into a form acceptable to the underlying entity
	 * attribute.
	 * @param responses
	 * @return
	 * Converted object value. May be <code>null</code>.
	 * @throws PromptException
	 * Thrown on detection of failure.
	 */
	private Object _convertResponsesToEntityValue(String[] responses) throws PromptException {
		final int responseCount = responses.length;
		Object convertedResponse = null;
		// if multi-value attribute, must have a list, in the case that values are present
		if (this.isMultiValueStructured()) {
			convertedResponse = convertResponsesIntoValue(responses);
		}
		// else pass in single value
		else {
			// Only the first response is used for a single-value attribute; any further responses
			// are dropped silently.
			convertedResponse = (responseCount > 0) ? convertResponseIntoValue(responses[0])
					: null;
		}
		return convertedResponse;
	}


	/**
	 * @return Hint text for the given locale. Base implementation returns an empty string.
	 */
	public String getHintText (Locale locale) {
		return "";
	}
	
	/**
	 * Converts each user response into an entity value.
	 */
	protected List convertResponsesIntoValue(String[] responses) throws PromptException {
		final int responseCount = (responses != null) ? responses.length : 0;
		final ArrayList transformedResponses = new ArrayList(responseCount); 
		for (int i = 0; i < responseCount; i++) {
			transformedResponses.add(convertResponseIntoValue(responses[i]));
		}
	
		return transformedResponses;
	}


	/**
	 * Converts a single user response into an entity value.
	 */
	protected Object convertResponseIntoValue(String response) throws PromptException {
		// Effectively a no-op unless changed by derived class
		return response;
	}


		
	/**
	 * Converts an entity value (single value, array or list) into user responses.
	 */
	public String[] convertValueIntoUserResponses(Object value) throws PromptException {
		String[] outResponses = null;
		if (value == null) {
			outResponses = CommonUtils.EMPTY_STRING_ARRAY;	
		}
		else if (value.getClass().isArray()) {
			Object[] valueArray = (Object[])value;
			// Only an Object array is supported here; a primitive array fails the cast.
			synchronized (valueArray) {
				final int valueCount = valueArray.length;
				outResponses = new String[valueCount];
				for (int i = 0; i < valueCount; i++) {
					outResponses[i] = convertValueIntoUserResponse(
							valueArray[i]);
				}
			}
		}
		else if (value instanceof List) {
			List valueList = (List)value;
			synchronized (valueList) {
				outResponses = new String[valueList.size()];
				int i = 0;
				for (Iterator valIter = valueList.iterator();
					 valIter.hasNext(); ) {
					outResponses[i] = convertValueIntoUserResponse(
							valIter.next());
				 	i++;
				 }
			}
		}
		else {
			outResponses = new String[1];
			outResponses[0] =
				convertValueIntoUserResponse(value);
		}
		return outResponses;
	}	
	





	/**
	 * Default implementation: Calls toString() on the value specified, and returns 
	 * its results as a user response. Subclasses should override this method
	 * to property perform a conversion into a particular string (e.g. date, number)
	 * as needed.
	 * 
	 * @param value 
	 * If <code>null</code> an empty string will be returned. If non-<code>null</code>, the
	 * base class implementation will simply return the stringified version of the
	 * object.
	 * @return
	 * Converted response, if able. Type of response depends on prompt type. If <code>value</code>
	 * cannot be transformed into an acceptable value an exception is generated.
	 * 
	 * @exception PromptException
	 * Base class implementation never throws this exception.
	 * 
	 */
	protected String convertValueIntoUserResponse(Object value) throws PromptException {
		// A null element becomes an empty string, so responses never contain null from this base
		// conversion.
		final String outResponse = (value != null) ? value.toString() : "";
		return outResponse;
	}
	


	/**
	 * Set the responses to entity defaults. As 
	 * a fall back, which is also the default behavior, this method clears
	 * all responses instead.
	 * @throws PromptException
	 * Subclasses must throw this exception on encountering a problem
	 * resetting any value to default.
	 */
	public void reset() throws PromptException {

		getLog().log(Log.DEBUG, "ENTERING RESET.....................................");
		boolean responseHandled = false;

		Object defaultValue = _prompt.getDefault();
		
		String[] defaultUserResponses = null;
		 
		//
		// If non-null default defined, transform it into an array of user responses.
		//
		if (defaultValue != null && 
			_prompt.isDefaultValueHasBeenSet()) {
			try {
				defaultUserResponses = convertValueIntoUserResponses(defaultValue);
			}
			// Chain exception in the case where default is not convertible into
			// valid responses.
			catch (PromptException pExc) {
				// A default that cannot be converted aborts the reset and leaves the current
				// responses unchanged.
				throw new PromptException(PromptException.VALUE_CONVERSION,
						pExc,
						L10N.getThreadL10N().getString("error.filter.definition.prompt.illegalDefaultValueType.txt"));
			}
		}
		
		//
		// User responses based on default value will be set if non-null.
		//
		if (defaultUserResponses != null) {
			setUserResponses(defaultUserResponses);
			responseHandled = true;
			getLog().log(Log.DEBUG, "Prompt ", 
					getPromptDescriptor().getName(),
					"has been reset to default value.");
		}
		
		if (!responseHandled) {
			/*
			 * Default to clearing response.
			 */
			getLog().log(Log.DEBUG, "clearing attribute ", 
					this.getPromptDescriptor().getName());
			clearUserResponses();
		}
		getLog().log(Log.DEBUG, "EXITING RESET.....................................");
	}


	/**
	 * Examines the current UI-selected user responses and determines whether
	 * or not the constraints are met. If this method does not throw an 
	 * exception, then constraint validation succeeded.
	 * 
	 * @throws PromptException Thrown on detection of a problem (e.g. constraint violation)
	 * resulting from field validation.
	 */
	public synchronized void validateResponses() throws PromptException {
		//
		// The user responses are passed in without transformation; a missing
		// response array is passed as an empty array.
		//
		validateResponses(
				_getUserResponsesInternalNonNull());
	}
	
	/**
	 * Internal method called to validate user responses. Base implementation may
	 * be customized by subclasses to take additional factors into consideration.
	 * 
	 * @param userResponses The user responses to validate. Must be non-null.
	 * 
	 * @throws PromptException Thrown on detection of a validation problem, but
	 * otherwise results in successful response validation.
	 */
	public synchronized void validateResponses(final String[] userResponses) 
			throws PromptException{
		final int responseCount = userResponses.length;
		
		/*
		 * If response required, make sure there is at least one 'non-empty' value contained within
		 * the user responses.
		 */
		final boolean userResponsesEmpty = CommonUtils.isEmpty(userResponses);
		boolean isResponseSet = false;
		// A response array holding only blank strings counts as no response for the required
		// check, and individual validation is then skipped.
		if (!userResponsesEmpty) {
			for (int i = 0; i < responseCount; i++) {
				if (!CommonUtils.isEmptyOrWhiteSpace(userResponses[i])) {
					isResponseSet = true;
					break;
				}
			}
		}
		
		if (isResponseRequired() && !isResponseSet) {
			final L10N rbl = _getResourceBundle();
			throw new PromptException(PromptException.RESPONSE_REQUIRED,
					rbl.getString("error.prompt.attribute.response.required.txt"));
		}
		
		
		int minResponseCount = getMinimumResponses();
		int maxResponseCount = getMaximumResponses();
		
		/*
		 * Check & validate collection. -1 means no limit.
		 */	
		if (minResponseCount != -1 &&
				responseCount < minResponseCount) {
			L10N rbl = _getResourceBundle();
			throw new PromptException(PromptException.RESPONSE_COUNT_INVALID,
					rbl.processFormat("error.prompt.attribute.response.count.too.few.fmt.txt",
							new Integer(minResponseCount)));
		}
		
		if (maxResponseCount != -1 &&
				responseCount > maxResponseCount) {
			L10N rbl = _getResourceBundle();
			throw new PromptException(PromptException.RESPONSE_COUNT_INVALID,
					rbl.processFormat("error.prompt.attribute.response.count.too.many.fmt.txt",
							Integer.valueOf(maxResponseCount)));
		}
		
		/*
		 * Validate individual response elements.
		 */
		if (isResponseSet) {
			for (int i = 0; i < userResponses.length; i++) {
				validateResponse(userResponses[i]);
			}
		}

	}


	/**
	 * <p>Validates a single user response. The default implementation does not
	 * do any validation.</p>
	 * 
	 * @param response The user response to check.
	 * 
	 * @exception PromptException Thrown on detection of a validation problem, but
	 * otherwise results in successful response validation.

	 */
	public void validateResponse(String response) 
			throws PromptException {
	}


	/**
	 * Determines the locale best suited to the localized text of this prompt:
	 * the first locale of the first static value candidate, else the first
	 * label locale, else the default locale.
	 */
	protected Locale getBestFitLocale() {
		Locale retval = null;
		final AttributeDescriptorInterface pDesc = getPromptDescriptor();
	
		// if dynamic prompt, we don't maintain cache; there is no localized info here...
		if (isValueGenerationDynamic()) {
		}
		else {
			final ParsedConfigurationXMLObject configObj = 
				getAttributeConfiguration();
			if (configObj != null) {
				final List enumItems = configObj.getEnumerationItems();
				if (enumItems != null) {
					synchronized(enumItems) {
						if (!enumItems.isEmpty()) {
							// Only the first enumeration item's first label locale is used, and
							// that depends on the map's iteration order.
							final EnumerationItem valueItem = (EnumerationItem)enumItems.get(0);
							final Map textLabelMap = valueItem.getTextLabels();
							if (textLabelMap != null) {
								Iterator lclIter = textLabelMap.keySet().iterator();
								if (lclIter.hasNext()) {
									retval = (Locale)lclIter.next();
								}
							}
						}
					}
				}
			}
		}

		
		if (retval == null) {
			final Map labelMap = pDesc.getLabels();
			if (labelMap != null) {
				Iterator lclIter = labelMap.keySet().iterator();
				if (lclIter.hasNext()) {
					retval = (Locale)lclIter.next();
				}
			}
		}
		
		if (retval == null) {
			retval = Locale.getDefault();
		}

		return retval;
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.entities.EntityBasedPromptInterface#dumpCommittedValues()
	 */
	public String dumpCommittedValues() {
		StringBuffer buffer = new StringBuffer("\n\n\tEntity key -> ");
		
		EntityInterface entity = getValueStoreEntity();
		// Locks the entity, which commitResponses also locks, so a dump does not interleave with a
		// commit.
		synchronized(entity) {
			String entityKey = null;
			try {
				entityKey = entity.getEntityKey();
			}
			catch (Exception exc) {
				// A key lookup failure is shown as a placeholder so the dump always completes.
				entityKey = "{UNKNOWN}";
			}
			
			buffer.append(entityKey);
			
			try {
				final AttributeDescriptorInterface[] descriptors = entity.getAttributeDescriptors();
				for (int i = 0; i < descriptors.length; i++) {
					
					try {
						final Object attributeValue = entity.getAttribute(descriptors[i].getName());
						buffer.append("\n\t\tattribute name := ")
							.append(descriptors[i].getName())
							.append("\n\t\tattribute value := ")
							.append(attributeValue);
					}
					catch (Exception valExc) {
						getLog().log(Log.INFO, valExc);
					}
				}
			}
			/*
			 * Handle exceptions being thrown on potential comm problems.
			 */
			catch (Exception descriptorsExc) {
				getLog().log(Log.INFO, descriptorsExc);
			}
		}
		return buffer.toString();
	}


	/**
	 * Flushes definition/configuration changes that were applied to the
	 * PromptInterface implementation. In the case of EnumerationData property,
	 * this flags that the prompt should really use a list for display as 
	 * opposed to a continuous range.
	 * @throws PromptException
	 * Thrown on detection a problem with committing outstanding changes. A reason
	 * code will be made available to help pinpoint the issuer. 
	 *  
	 */
	public void commitOutstandingChanges() throws PromptException {

		/*
		 * FIRST step of committing changes: replace EnumerationData value as needed.
		 * if range is defined
		 */
		final ParsedConfigurationXMLObject configObj = 
			this.getAttributeConfiguration();
		try {
			// A selection range with no enumeration items gets an empty enumeration list written
			// before serialization.
			if (configObj.getEnumerationItems() == null) {
				final Map selectionRangeMap = configObj.getSelectionRange();
				if (selectionRangeMap != null) {
					configObj.setEnumerationData(new ArrayList(0));
				}
			}
			// Serializes the whole parsed configuration, including any pending range and candidate
			// changes, back into the descriptor.
			final String configXML = ConfigurationXMLPersistenceUtility.writeConfigurationXML(configObj);
			getPromptDescriptor().setConfigurationXML(configXML);
		}
		catch (RuntimeException rtExc) {
			/*
			 * More or less, we should not expect anything to happen here.
			 */
			getLog().log(Log.WARN, rtExc);
			throw new PromptException(PromptException.EDIT_FAILURE,
					rtExc);
		}
		catch (Exception exc) {
			throw new PromptException(PromptException.EDIT_FAILURE,
				exc);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#getMaximumResponses()
	 */
	public int getMaximumResponses() {
		// A single-value attribute always reports a maximum of 1, whatever range is stored.
		if (!isMultiValueStructured()) {
			return 1;	
		}
		
		_ensureResponseCountCacheExists();
		return _filterResponseLength(
				(this._responseCountRange.getMaxNumber()));
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#setMaximumResponses(int)
	 */	
	public synchronized void setMaximumResponses(int maxResponses)
			throws PromptException {
		if (!isDefinitionModifiable()) {
			throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
		}
		final boolean isMultiValueCapable = isMultiValueCapable();
		if (!isMultiValueCapable) {
			throw new PromptException(PromptException.EDIT_FAILURE,
					L10N.getThreadL10N().getString("error.prompt.multiple.values.not.allowed.txt"));
		}

		_ensureResponseCountCacheExists();
		
		/*
		 * Flush the value into a local variable, then generate the Integer.
		 */
		final Number maxObj = (maxResponses < 0) ? null : Integer.valueOf(maxResponses);
		this._responseCountRange.setMaxNumber(maxObj);
		
		final ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
		Map rangeMap = configObj.getSelectionRange();
		if (rangeMap == null) {
			rangeMap = new HashMap(2);
			configObj.setSelectionRange(rangeMap);
		}
		if (maxObj == null) {
			rangeMap.remove(RANGE_MAX_KEY);
		}
		else {
			rangeMap.put(RANGE_MAX_KEY, this._responseCountRange.getMaxNumber());
		}

		
		/*
		 * Configure the prompt to be multi-valued structure.
		 */
		_setMultiValueStructured(isMultiValueCapable);

	}


	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#getMinimumResponses()
	 */
	public int getMinimumResponses() {
		_ensureResponseCountCacheExists();
		
		return _filterResponseLength(
				this._responseCountRange.getMinNumber());
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#setMinimumResponses(int)
	 */
	public synchronized void setMinimumResponses(int minResponses)
		throws PromptException {
		
		if (!isDefinitionModifiable()) {
			throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
		}
		/*
		 * If greater than 1, then must check for multi-value system,
		 * including data definition.
		 */
		if (minResponses > 1) {
			if (!isMultiValueCapable()) {
				throw new PromptException(PromptException.EDIT_FAILURE,
						L10N.getThreadL10N().getString("error.prompt.multiple.values.not.allowed.txt"));
			}
		}
		
		_ensureResponseCountCacheExists();
		
		/*
		 * Flush the value into a local variable, then generate the Integer.
		 */
		final Number minObj = (minResponses < 0) ? null : Integer.valueOf(minResponses);
		this._responseCountRange.setMinNumber(minObj);
		
		final ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
		Map rangeMap = configObj.getSelectionRange();
		if (rangeMap == null) {
			rangeMap = new HashMap(2);
			configObj.setSelectionRange(rangeMap);
		}
		if (minObj == null) {
			rangeMap.remove(RANGE_MIN_KEY);
		}
		else {
			rangeMap.put(RANGE_MIN_KEY, this._responseCountRange.getMinNumber());
		}
	}


	/**
	 * Instantiates <code>_responseCountRange</code>
	 * from configuration XML data.
	 *
	 */
	private void _ensureResponseCountCacheExists() {
		// The cache is built once from the configuration. The setters update both the cache and
		// the range map, so the two stay in step.
		if (_responseCountRange != null) return;
		
		final ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
		if (configObj != null) {
			final Map rangeMap = configObj.getSelectionRange();
			if (rangeMap != null) {
				final Object minCandidate = rangeMap.get(RANGE_MIN_KEY);
				final Object maxCandidate = rangeMap.get(RANGE_MAX_KEY);
				
				final Number min = 
					(minCandidate instanceof Number) ? ((Number)minCandidate) : null;
				final Number max = 
					(maxCandidate instanceof Number) ? ((Number)maxCandidate) : null;				
				this._responseCountRange = new NumberRange(min, max);
			}
		}
		
		/*
		 * If still null (for deeper conditions), instantiate a class that trivially accepts even a
		 * null response element.
		 */
		if (_responseCountRange == null) {
			this._responseCountRange = new NumberRange(null, true, 
					null, true);
		}
	}

	/**
	 * Converts the response count value into an acceptable
	 * "external" representation: missing or negative values become -1 (no limit).
	 * 
	 * @param responseLength The length of the response.
	 * 
	 * @return Converted value, or the original value if left unchanged.
	 * 
	 */
	private int _filterResponseLength(Number responseLength) {
		// For example, null gives -1, -5 gives -1, and 3 stays 3.
		int retval = responseLength != null ? responseLength.intValue() : -1;
		retval = (retval < 0) ? -1
				: retval;
		return retval;
	}


	public String[] getDefaultResponses() {
		// The returned cached array is shared, not copied. A default that is absent or fails to
		// convert is not cached, so it is retried on each call.
		if (_defaultResponses != null) return _defaultResponses;
		
		String[] retval = null;
		try {
			if (getPromptDescriptor().isDefaultValueHasBeenSet()) {
				retval = convertValueIntoUserResponses(getPromptDescriptor().getDefault());
				_defaultResponses = retval;
			}
		}
		// Handle unexpected problems such as encountered remote problems.
		catch (Exception exc) {
			getLog().log(Log.ERROR, exc);
		}
		
		// A fresh empty array is returned when there is no default, and it is never cached.
		return (retval == null) ? new String[0] : retval;
	}

	
	public synchronized void setDefaultResponses(String[] responses) throws PromptException {
		/*
		 * Check limits
		 */
	    final int responseCount = responses.length;
	    final int maxResponseCount = getMaximumResponses();
		if (maxResponseCount != -1 &&
				responseCount > maxResponseCount) {
			L10N rbl = _getResourceBundle();
			throw new PromptException(PromptException.RESPONSE_COUNT_INVALID,
					rbl.processFormat("error.prompt.attribute.response.count.too.many.fmt.txt",
							Integer.valueOf(maxResponseCount)));
	    }	
			
	    /*
	     * Check individual responses.
	     */
		for (int i = 0; i < responseCount; i++) {
			validateResponse(responses[i]);
		}
	    
	    try {
	    	// The cache is updated only after the descriptor accepts the new default, so a failure
	    	// leaves the old cached defaults in place.
	    	getPromptDescriptor().setDefault(_convertResponsesToEntityValue(responses));
			/*
			 * Cache is updated only after the default has been set on the descriptor.
			 */
			_defaultResponses = responses;
	    }
	    /*
	     * Pass through PromptExceptions
	     */
	    catch (PromptException pe) {
	    	throw pe;
	    }
	    /*
	     * Handle unexpected problems such as encountered remote problems.
	     */
	    catch (Exception exc) {
	    	final String errMsg = L10N.getL10N(this._getLocale()).
	    		processFormat("wrs.view.model.prompt.entities.set.default.responses.failed.fmt.txt", 
	    				getPromptDescriptor().getName());
	    	throw new PromptException(PromptException.GENERAL,
	    			exc, errMsg);
	    }

	}


	public String toString() {
		StringBuffer outStr = new StringBuffer(300);
		
		outStr.append("\n--------------------------------------")
			.append("\n")
			.append(this.getClass().getName())
			.append(" Content dump:")
			.append("\n\t")
			.append("promptName = ")
			.append(this.getPromptDescriptor().getName())
			.append("\n\t")
			.append("label = ")
			.append(this.getLabel())
			.append("\n\t")
			.append("details = ")
			.append(this.getDetails())			
			.append("\n\t")
			.append("responses= ");
		
		String[] responses = _getUserResponsesInternalNonNull();
		final int responseCount = responses.length;
		for (int i = 0; i < responseCount; i++) {
			outStr.append("\n\t").append(responses[i]);
		}
		
		Object committedResponses = null;
		try {
			committedResponses = this._valueStoreEntity.getAttribute(
					this._prompt.getName());
		}
		catch (RemoteException exc) {
			// NOOP
		}
		outStr.append("\n\t")
			.append("committed responses= ")
			.append(committedResponses);
		outStr.append("\n\t")
			.append("committed response type = ")
			.append((committedResponses != null ? committedResponses.getClass().getName() : ""));
		outStr.append("\n--------------------------------------");
		
		return outStr.toString();
	}


	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof PromptInterface)) return false;
		final PromptInterface candidate = (PromptInterface)obj;
	
		/*
		 * Two prompts are equal if their definitions, ids and user responses match.
		 */
		if (!isDefinitionEqual(candidate)) return false;
			
		if (!CommonUtils.equalsConsiderNull(getId(),
				candidate.getId())) {
			return false;
		}
		
		// Compares this prompt's current, uncommitted responses with the other prompt's, so
		// equality can change as responses are edited.
		if (!CommonUtils.equalsConsiderNull(
				this._getUserResponsesInternalNonNull(),
						candidate.getUserResponses()))
				return false;

		return true;
	}

	public boolean isDefinitionEqual(PromptInterface candidatePrompt) {
		/*
		 * Check for similar type - then check remaining properties
		 */
		for (int i = 0; i < _PROMPT_TYPES.length; i++) {
			final Class promptType = _PROMPT_TYPES[i];
			if (promptType.isInstance(this)) {
				if (!promptType.isInstance(candidatePrompt)) {
					return false;
				}
			}
		}
			
		if (!CommonUtils.equalsConsiderNull(
				getDefaultResponses(),
				candidatePrompt.getDefaultResponses())) {
			return false;
		}

		if (!CommonUtils.equalsConsiderNull(
				getDetails(),
				candidatePrompt.getDetails())) {
			return false;
		}
	
		if (!CommonUtils.equalsConsiderNull(
				getLabel(), candidatePrompt.getLabel())) {
			return false;
		}

		if (getMaximumResponses() != candidatePrompt.getMaximumResponses()) {
			return false;
		}
			
		if (getMinimumResponses() != candidatePrompt.getMinimumResponses()) {
			return false;
		}		

		// Multiple-values-allowed is compared only when both the candidate items and the defaults
		// differ.
		if (!CommonUtils.equalsConsiderNull(
				getResponseValueCandidateItems(),
				candidatePrompt.getResponseValueCandidateItems())) {
			if (!CommonUtils.equalsConsiderNull(
					getDefaultResponses(),
					candidatePrompt.getDefaultResponses())) {
				if (isMultipleValuesAllowed() 
						!= candidatePrompt.isMultipleValuesAllowed()) 
					return false;
			}
		}
		
		if (this.isMultiValueCapable() != candidatePrompt.isMultiValueCapable()) {
			return false;
		}

		if (isResponseRequired() != candidatePrompt.isResponseRequired()) {
			return false;
		}
		
		if (isResponseValueCandidatesAllowedOnly() 
				!= candidatePrompt.isResponseValueCandidatesAllowedOnly()) {
			return false;
		}						

		if (isSingleValued() 
				!= candidatePrompt.isSingleValued()) {
			return false;
		}
		
		return true;
	}


	public void setDynamicValueSupport(DynamicPromptValueSupportInterface dynamicValueSupport) {
		_dynamicValueSupport = dynamicValueSupport;
	}
	

	public int getLoadDynamicValuesStatus() {
		return _dynamicValuesLoadStatus;
	}	

	public boolean isValueGenerationDynamic() {
		if (_dynamicValueSupport == null) return false;
		return _dynamicValueSupport.isDynamicValueGenerationSpecified();
	}


	public boolean isDynamicValueGenerationEnabled() {
		if (_dynamicValueSupport == null) return false;
		return _dynamicValueSupport.isDynamicValueGenerationEnabled();
	}


	//
	// ===============================================================
	// Defaults...not really meant to be overridden
	// ================================================================
	//
	
	final public synchronized void loadDynamicValues() 
		throws PromptException {

		/*
		 * Clear previously loaded values before loading new ones.
		 */
		if (_dynamicValueCandidates != null) {
			_dynamicValueCandidates.clear();
		}

		try {
			if (!isDynamicValueGenerationEnabled()) {
				throw new PromptException(PromptException.GENERAL,
						"Dynamic value generation not enabled for prompt.");
			}

			/*
			 * Invoke the dynamic loading code - the value support is guaranteed to be
			 * non-null here.
			 */
			final PromptValue[] dynamicValues = this._dynamicValueSupport.loadValues();
			if (_dynamicValueCandidates == null) {
				// The first load creates the list; later loads refill the same instance in place.
				_dynamicValueCandidates = CommonUtils.getSizeVariantList(dynamicValues);
			}
			// reuse existing dynamic value candidates
			else {
				_dynamicValueCandidates.addAll(Arrays.asList(dynamicValues));
			}
			// The status is 1 after a successful load and 2 after a PromptException. Any other
			// exception leaves the status unchanged.
			this._dynamicValuesLoadStatus = 1;
		}
		catch (PromptException pExc) {
			this._dynamicValuesLoadStatus = 2;
			throw pExc;
		}

	}

	//
	// ======================================================
	// End class
	// ======================================================
	//

}
