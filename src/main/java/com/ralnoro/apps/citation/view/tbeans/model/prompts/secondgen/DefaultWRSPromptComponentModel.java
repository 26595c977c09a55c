package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.datatypes.CollectionType;
import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.prompts.DynamicPromptValueContext;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.DynamicValueProviderInterface;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValueChangeListener;
import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptValueChangeEvent;
import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface;
import com.ralnoro.prompts.valueprovider.dynamic.iq.OLAPDataItemValueProvider;
import com.ralnoro.report.models.prompteditem.Utils;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.storage.valueprovider.ValueType;
import com.ralnoro.storage.valueprovider.olap.MemberValueProvider;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.ValueItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionMessage;

/**
 * <p> This prompt model is bound to a PromptDefinitionInterface and a PromptValuesInterface store,
 * allowing it to get represented in the user interface and its value in the store
 * to change as its buffer is committed.   
 * 
 */
public class DefaultWRSPromptComponentModel implements WRSPromptComponentModelInterface {
   
	private PromptDefinitionInterface _promptDefinition;
    private PromptValuesInterface _persistentValueStore;
    private Object _bufferValue = null;
    private List _selectionItemsAsList = null;
    private TreeModel _selectionItemsAsTree = null;  // alt. to selection items for dynamic prompt
    private PromptGroupPanelModelInterface _parentGroupModel = null;
    private Locale _locale = null;
    private Log _log = null;
    private EventListenerList _valueChangeListeners = new EventListenerList();
    private EventListenerList _valueChangeCommittedListeners = new EventListenerList();
    private boolean _endorsed = false;  // ... tracks whether prompt is considered 'endorsed' for filter application
    boolean _IGNORE_PROMPT_REQUIRED_SETTING = PropertyHelper.getPropertyAsBool("wrs.ignore.prompt.required.status", false);

    private List _annotations = null;
    private DynamicPromptValueContextInterface _dynamicValueContext = null;
    
    /**
     * Construct a WebReportStudio implementation of a PromptComponentModel,
     * which should be bound to a specific PromptValues instance originating
     * on the parent object.
     * 
     * @param prompt PromptDefinitionInterface representing the prompt
     * @param persistentValueStore PromptValuesInterface in which to store values originating on this model
     *                             (usually the store manager on the parent report)
     * @param locale Locale used for this model
     */
	protected DefaultWRSPromptComponentModel(PromptDefinitionInterface prompt, PromptValuesInterface persistentValueStore, Locale locale) {
		this(prompt, persistentValueStore, null, locale);
	}
	
    /**
     * Construct a WebReportStudio implementation of a PromptComponentModel,
     * which should be bound to a specific PromptValues instance originating
     * on the parent object. 
     * 
     * @param prompt PromptDefinitionInterface representing the prompt
     * @param persistentValueStore PromptValuesInterface in which to store values originating on this model
     *                             (usually the store manager on the parent report)
     * @param parentGroup PromptGroupPanelModelInterface that will contain this prompt
     */
    protected DefaultWRSPromptComponentModel(PromptDefinitionInterface prompt, PromptValuesInterface persistentValueStore, PromptGroupPanelModelInterface parentGroup) {
        this(prompt, persistentValueStore, parentGroup, null);
    }
    
    private DefaultWRSPromptComponentModel(PromptDefinitionInterface prompt, PromptValuesInterface persistentValueStore, PromptGroupPanelModelInterface parentGroup, Locale locale) {
    	_promptDefinition = prompt;
        _persistentValueStore = persistentValueStore;
    	_parentGroupModel = parentGroup;
    	_locale = locale;
    }

    /**
     * Query as to whether prompt is endorsed as filterable; meaning,
     * if its value should be considered for application by automatic prompt-filters.
     * 
     * @return boolean
     */
    public boolean isEndorsed() {
        return _endorsed;
    }
    
    /**
     * Whether or not prompt is currently endorsed as filterable.
     * 
     * @param endorsed when true, prompt is endorsed; else, not endorsed.
     */
    public void setEndorsed(boolean endorsed) {
        _endorsed = endorsed;
    }

    
    /**
     * {@inheritDoc}
     */
    public boolean isBound() {
        PromptValuesInterface valueStore = _getPersistentValueStore();
        // The model counts as bound when its own store can find values for this prompt definition;
        // a null store field makes this throw.
        PromptValuesInterface lookupStore = valueStore.findPromptValuesForPromptDefinition(getPromptDefinition());
        return lookupStore != null;
    }

    public String getGUID() {
        // The identity hash gives a per-instance id, so two models for the same prompt get
        // different ids; getContextualHashCode is the value-based counterpart.
        return Integer.toString(this.hashCode());
    }
    
    public Locale getLocale() {
        // The locale comes from the explicit value first, then the parent group, then the JVM
        // default.
        if (_locale != null) return _locale;
        if (getParentGroupModel() != null) return getParentGroupModel().getLocale();
        return Locale.getDefault();
    }
    
    protected Log getLog() {
        if (_log == null) {
            _log = SessionScopeManager.getLogWOSession(this);
        }
        return _log;
    }

    public PromptGroupPanelModelInterface getParentGroupModel() {
        return _parentGroupModel;
    }
    
    protected void setParentGroupModel(PromptGroupPanelModelInterface parentGroupModel) {
        _parentGroupModel = parentGroupModel;
    }
    
    protected void initialize() throws Exception {
    	// Will throw for invalid prompt; if too throttling then change logic in upper level ...
        if (isChoicePrompt() && !isDynamicChoicePrompt()) {
        	_selectionItemsAsList = getStaticSelectionChoicesAsList(getPromptDefinition()); 
        }
    	// Seeds the buffer from the store without firing listeners, so building the model never
    	// looks like a user edit.
    	Object persistentValue = getPersistentValue();
    	setBufferValueNoSignal(persistentValue);
    }

    /**
     * Compute the prompt model's hash.
     * @return int - the hash.
     */
    public int getContextualHashCode() {
        PromptDefinitionInterface promptDefinition = this.getPromptDefinition();
        PromptValuesInterface valueStore = this._getPersistentValueStore();
        // Combines the definition and store hashes in the usual 31-multiplier form, with null
        // counted as 0; for example a definition hash of 1 and a null store give (31*7+1)*31 =
        // 6758.
        int hash = 7;
        hash = 31 * hash + (null == promptDefinition ? 0 :promptDefinition.hashCode());
        hash = 31 * hash + (null == valueStore ? 0 :valueStore.hashCode());
        return hash;
    }
    
    // ======================================
    // Prompt Attributes
    // ====================================

    public PromptDefinitionInterface getPromptDefinition() {
        return _promptDefinition;
    }
    
    /**
     * Set / change the value for this prompt model. The buffer is set to the value,
     * but value is not persisted to the 'domain model' until commitValue is called.
     * 
     * @param value
     * @throws InvalidPromptValueException
     */
    public void setPromptValue(Object value) throws InvalidPromptValueException {
    	// Falls back to the raw value when coercion fails, so an invalid value still enters the
    	// buffer and reaches listeners; validateValue or getReasonsPromptValueNotValid is where
    	// such a value gets rejected.
    	Object bufferValueCandidate = value;
    	try {
    	    bufferValueCandidate = validatePromptValueDataType(value);
    	} catch (InvalidPromptValueException dataTypeException) {
    	    // TODO -- log it.
    	}
    	// Listeners fire only on a real change, compared after coercion, so setting the same value
    	// twice signals once.
    	if (!CommonUtils.equalsConsiderNull(_bufferValue, bufferValueCandidate)) {
    		// Fire ...
    		Object oldValue = _bufferValue;
    		setBufferValueNoSignal(bufferValueCandidate);
    		_firePromptValueChanged(oldValue, bufferValueCandidate);
    	}
    }
    
    protected void setBufferValueNoSignal(Object coercedValue) {
        _bufferValue = coercedValue;
    }
    
    public Object getPromptValue() {
        return _bufferValue;
    }
    
    /**
     * <p> Determine whether the current (buffered) value of the prompt is valid.
     * Throw exception with error details if invalid.
     */
    public void validateValue() throws Exception {
    	validatePromptValueDataType(getPromptValue());
    }
        
    public Collection getReasonsPromptValueNotValid(Object value) {
    	// A missing value on a required prompt gives one localized message, or no errors at all
    	// when the wrs.ignore.prompt.required.status property is true; the definition's own
    	// validation is skipped in both cases.
    	if (getPromptDefinition().isRequired() && value == null) {
    		if (_IGNORE_PROMPT_REQUIRED_SETTING) {
                return Collections.EMPTY_LIST;
    		}
    		String msg = L10N.getL10N(this.getLocale()).getString("error.prompt.attribute.response.required.txt");
    		return Collections.singletonList(new ValidationEntry(-1L, msg));
    	}
        try {
        	PromptDefinitionInterface promptDefinition = getPromptDefinition();
			Collection outErrors = promptDefinition.getPromptValueValidationErrors(value, getLocale());

        	// The data type coercion runs only when the definition reports no errors; a coercion
        	// failure lands in the catch below and becomes the generic invalid-response message.
        	if (CommonUtils.isEmpty(outErrors)) {
        	    // Finally, got the right data type?
        	    promptDefinition.getPromptDataType().coerceValue(value, getLocale());
        	}
        	return outErrors;

        } catch (Exception exc) {
        	String msg = L10N.getL10N(this.getLocale()).getString("error.prompt.attribute.response.invalid.txt");
        	return Collections.singletonList(new ValidationEntry(-1L, msg));
        }
    }
    
    protected Object validatePromptValueDataType(Object value) throws InvalidPromptValueException {
        try {
            PromptDefinitionInterface promptDefinition = getPromptDefinition();
            return promptDefinition.getPromptDataType().coerceValue(value, getLocale());
        } catch (Exception exc) {
		    // Wraps the coercion failure with an empty error list and keeps the original exception
		    // as the cause.
		    InvalidPromptValueException vExc = new InvalidPromptValueException(getPromptDefinition(), value, this.getLocale(), Collections.EMPTY_LIST);
		    vExc.initCause(exc);
            throw vExc;
		}
    	
    }

    /**
     * Reset the buffer value to the prompt definition's default value 
     * with the understanding that changes are NOT persisted until commit is called.
     */
    public void resetToDefaultValues() throws InvalidPromptValueException {
    	PromptDefinitionInterface promptDef = getPromptDefinition();
    	// A prompt without a default resets to null, and it goes through setPromptValue so
    	// listeners see the reset.
    	Object defaultValue = promptDef.isDefaultValueSet() ? 
    			promptDef.getDefaultValue() : null;
    	setPromptValue(defaultValue);
    }
    
    public void capturePersistentValues() {
    	try {
    	    // Any RuntimeException passes through unchanged; checked failures are only logged,
    	    // leaving the buffer as it was.
    	    Object persistentValue = getPersistentValue();
		    setPromptValue(persistentValue);
    	} catch (RuntimeException re) {
    		throw re;
    	} catch (Exception exc) {
    		getLog().log(Log.WARN, exc);
    	}
    }
    
    /**
     * <p> Returns whether or not this prompt currently is associated with an otherwise persisted value.
     * 
     * @return <code>true</code> if the prompt currently is associated with a persisted value, otherwise
     *         returns <code>false</code>.
     */
    public boolean hasPersistentValue() {
        return getPersistentValue() != null;
    }

    /**
     * Access value in string format; in case client needs to do string-based manipulations, etc., on
     * the bufferred value.
     */
    public String getPromptValueAsString() {
    	Object rawValue = getPromptValue();
        // Null shows as an empty string, not as the data type's text for null.
        if (rawValue == null) {
        	return "";
        }
        return getPromptDefinition().getPromptDataType().getValueAsString(rawValue, getLocale());
    }

    /**
     * Commit the state of this prompt component such that it is in sync with its persistent store.
     * If the commit causes the component's underlying value to change, notify any registered listeners.
     * 
     * @see PromptValueCommitListener
     */
    public void commitValue() throws Exception {
        // Snapshots both values before comparing, so listeners fire only when the normalized
        // buffer differs from what the store already holds; committing an unchanged buffer is a
        // no-op and fires nothing.
        Object bufferedValue = getPromptValue();
    	Object origPersistentValue = getPersistentValue();
    	
		Object[] normedOldAndNew = _normValues(origPersistentValue, bufferedValue);
		
		if (!CommonUtils.equalsConsiderNull(normedOldAndNew[0], normedOldAndNew[1])) {
			// We have a change ...
			// Set it if we have a new value provided, else, null it out.
			if (bufferedValue == null) {
			    if (!getPromptDefinition().isFixed()) {
			        _getPersistentValueStore().clearPromptValue(getPromptDefinition());
			    }
			} else {
			    _getPersistentValueStore().setPromptValue(getPromptDefinition(), bufferedValue);
			}
			
			// Fire ...
			_firePromptValueChangeCommitted();
		}
    }
    
    /* Defensive ... 
     * Some prompts, even though they may be multi-value, do not return list responses.  So, 
     * when either value is a collection, wrap the other in a list for greater commonality in comparison. 
     */
    private Object[] _normValues(Object o1, Object o2) {
    	// Wraps only the non-collection side in a one-element list, so a single value "A" and a
    	// list ["A"] compare equal; when neither side is a collection both pass through unchanged,
    	// and null against a list becomes [null].
    	Object norm1 = o1;
    	Object norm2 = o2;
    	
    	if (o1 instanceof Collection  || o2 instanceof Collection) {
    		// If not, well, we'll be back to treating as single valued
    		// anyway ... defensive ...
        	if (!(o1 instanceof Collection)) {
        		List o1L = new ArrayList(1);
        		o1L.add(o1);
        		norm1 = o1L;
        	}
        	if (!(o2 instanceof Collection)) {
        		List o2L = new ArrayList(1);
        		o2L.add(o2);
        		norm2 = o2L;
        	}
    	}
    	
    	return new Object[] {norm1, norm2};
    }
    
    /**
     * Obtain the currently set persisted value for the prompt from the prompt value store.
     * @return the current persistent value.
     */
    protected Object getPersistentValue() {
    	try {
    	    PromptDefinitionInterface promptDefinition = getPromptDefinition();
    	    // Defend against PromptValueNotFoundException for non-fixed explicit prompts,
    	    // which are allowed to have no backing pre-set values.   Don't want an undue exception
    	    // trace bubbling up ...
    	    if (promptDefinition.isFixed() || _getPersistentValueStore().isPromptValueSet(promptDefinition)) {
            return _getPersistentValueStore().getPromptValue(getPromptDefinition());
    	} else {
    	    return null;
    	}
    	} catch (PromptValueNotFoundException pe) {
    		// defensive only; not clear the underlying store impl. properly manages this anyway.
    		return null;
    	}
    }

    private PromptValuesInterface _getPersistentValueStore() {
        return _persistentValueStore;
    }
    
    // ============================================
    // DYNAMIC PROMPT SUPPORT
    // ============================================

    public boolean isChoicePrompt() {
    	return getValueProvider() != null;
    }

    public boolean isDynamicChoicePrompt() {
        return getValueProvider() instanceof DynamicValueProviderInterface;
    }

    protected ValueProviderInterface getValueProvider() {
        return SASPromptUtil.getValueProvider(getPromptDefinition());
    }
        
    /**
     * Returns the currently loaded list of selection choices: the static choices
     * captured at initialization, or dynamic choices loaded as a list.
     * 
     * @return the choices, or null if none have been loaded as a list
     */
    public ValueItem[] getSelectionChoices() {
    	if (_selectionItemsAsList != null) {
    		return (ValueItem[])_selectionItemsAsList.toArray(new ValueItem[_selectionItemsAsList.size()]);
    	}
    	return null;
    }
    
    List getStaticSelectionChoicesAsList(PromptDefinitionInterface promptDefinition) {
    	try {
			List choices = null;
			if (promptDefinition instanceof ValueProviderDefinitionInterface) {
				ValueProviderDefinitionInterface valueProviderPrompt = (ValueProviderDefinitionInterface)promptDefinition;
				// The cast assumes the provider returns a List; a checked exception falls back to
				// an empty list below, while runtime exceptions propagate.
				choices = (List)valueProviderPrompt.getValueProvider().getValues(getLocale());
			}
			if (choices == null) choices = ListFactory.newList(0);
			
			return choices;
    		
    	} catch (RuntimeException rte) {
    		throw rte;
    	} catch (Exception exc) {
    		// good enough for now ...
    		return ListFactory.newList(0);
    	}
    }

    public void loadDynamicChoices() throws Exception {
        // Non-dynamic prompts keep the choices captured at initialization.
        if (!isDynamicChoicePrompt()) return;
        
         try {
            ValueProviderDefinitionInterface valueProviderPrompt = (ValueProviderDefinitionInterface)getPromptDefinition();

            ValueProviderInterface valueProvider = valueProviderPrompt.getValueProvider();
            if (valueProvider instanceof DynamicValueProviderInterface) {
            	DynamicValueProviderInterface dvp = (DynamicValueProviderInterface)valueProvider;
            	// OLAP providers load as a tree and leave the list field untouched; all others
            	// load as a list, with null replaced by an empty list.
            	if (isDynamicTreeValueProvider(dvp)) {
                	TreeModel selectionTree = (TreeModel)dvp.getValues(this.getLocale(), ValueType.TREE);
                	_selectionItemsAsTree = selectionTree;
            	} else {
                	List choiceList = (List)dvp.getValues(this.getLocale(), ValueType.LIST);
                	if (choiceList == null) {
                		choiceList = ListFactory.newList(0);
                	}
            		_selectionItemsAsList = choiceList;
            	}
            }
 		} catch (RuntimeException rte) {
    		throw rte;
        } catch (Exception exc) {
            throw exc;
        }
    }
    
    public TreeModel getSelectionChoicesAsTree() {
    	return _selectionItemsAsTree;
    }
    
    boolean isDynamicTreeValueProvider(DynamicValueProviderInterface valueProvider) {
    	return valueProvider instanceof OLAPDataItemValueProvider
    			|| valueProvider instanceof MemberValueProvider;
    }
    
    public DynamicPromptValueContextInterface getDynamicPromptValuesContext() {
    	if (_dynamicValueContext == null) {
    		// Created on first use with all-null arguments and reused afterward.
    		_dynamicValueContext = new DynamicPromptValueContext(null, null, null, null);
    	}
    	return _dynamicValueContext;
    }

    public Collection getPromptViewFilterExpressions() {
    	return Collections.EMPTY_LIST;
    }
    
    // =================
    // VALUE CHANGE LISTENERS
    // =================

    public void addPromptValueChangeListener(PromptValueChangeListener listener) {
    	// The same listener key class must be used to add, remove and fire.
    	_valueChangeListeners.add(PromptValueChangeListener.class, listener);
    }
    
    public void removePromptValueChangeListener(PromptValueChangeListener listener) {
    	_valueChangeListeners.remove(PromptValueChangeListener.class, listener);
    }
    
    private void _firePromptValueChanged(Object oldValue, Object newValue) {
        Object[] listeners = _valueChangeListeners.getListenerList();
        if (listeners.length == 0) return;  // quick way out
        
        PromptValueChangeEvent event = new PromptValueChangeEvent(this, oldValue, newValue);
        // EventListenerList stores pairs of (class, listener), so the loop steps by two from the
        // end and notifies listeners newest-first.
        for (int i=listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PromptValueChangeListener.class) {
                ((PromptValueChangeListener)listeners[i + 1]).promptValueChanged(event);
            }
        }
    }

    public void addPromptValueCommitListener(PromptValueCommitListener listener) {
    	_valueChangeCommittedListeners.add(PromptValueCommitListener.class, listener);
    }
    
    public void removePromptValueCommitListener(PromptValueCommitListener listener) {
    	_valueChangeCommittedListeners.remove(PromptValueCommitListener.class, listener);
    }
    
    private void _firePromptValueChangeCommitted() {
        Object[] listeners = _valueChangeCommittedListeners.getListenerList();
        if (listeners.length == 0) return;  // quick way out
        
        for (int i=listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PromptValueCommitListener.class) {
                ((PromptValueCommitListener)listeners[i + 1]).promptValueChangeCommitted();
            }
        }
    }

    public List getPromptDefinitionCombinations()
    {
        return Collections.EMPTY_LIST;
    }

   //////////////////////////////////////////////////////////////////////////
    public Object consumeTransportableValue(String transportableValue) throws Exception
    {
        // A null transport string yields a null value.
        if (transportableValue == null) return null;

        try {
            // Expects XML for a BasePersistedValue; if parsing, casting or normalizing fails, the
            // raw string is coerced directly with the full data type and a null locale.
            BasePersistedValue basePersisted = (BasePersistedValue)Utils.getObjectForXML(transportableValue);
            Object rval = basePersisted.getValue();
            rval = normalizeCoercedTransportValue(rval);
            return rval;
        } catch (Exception re) {
            // Fall back to coercing the raw transport string for values in an older,
            // unrecognized format.
            getLog().log(Log.INFO, "Value consumption encountered transport value in unrecognized format.", "\nPossibly a transport value that pre-dates 9.2 prompt definition model.", re);
            DataTypeInterface dataType = getPromptDefinition().getPromptDataType();
            return dataType.coerceValue(transportableValue, null);
        }
    }
    
    protected Object normalizeCoercedTransportValue(Object val)
    {
        DataTypeInterface dataType = getPromptDefinition().getPromptDataType();
        // For a collection type, each value is coerced with the element type, since a transported
        // value holds single items.
        if (dataType instanceof CollectionType)
        {
            dataType = ((CollectionType)dataType).getTypeOfData();
        }
        return dataType.coerceValue(val, null);
    }

    public String toTransportableValue(Object value) throws Exception {
        // Round-trips the value through the transport format and validates the result, so this
        // throws if the encoded form cannot be read back as a valid value.
        Object normedValue = normalizeCoercedTransportValue(value);
        String transportableValue = SASPromptUtil.toTransportableValue(normedValue);
        Object pseudoTransportedObj = consumeTransportableValue(transportableValue);
        validatePromptValueDataType(pseudoTransportedObj);
        return transportableValue;
    }
    

// ========================
// ACTION MESSAGE ANNOTATIONS
// ==========================
	
    private List _getAnnotationsNonNull() {
        if (_annotations == null) {
        	_annotations = ListFactory.newList();
        }
        return _annotations;	
    }

    public ActionMessage[] getAnnotations() {
        // An empty annotation list gives null, not an empty array.
        if (CommonUtils.isEmpty(_annotations)) {
        	return null;
        }
        ActionMessage[] rvals = new ActionMessage[_annotations.size()];
        _annotations.toArray(rvals);
        return rvals;
    }
    
    public void addAnnotation(ActionMessage annotation) {
        List annotations = _getAnnotationsNonNull();
        // Duplicates by equals are ignored, so an annotation is held at most once.
        if (!annotations.contains(annotation)) {
        	annotations.add(annotation);
        }
    }

    public void removeAnnotation(ActionMessage annotation) {
        if (_annotations != null) {
        	_annotations.remove(annotation);
        }
    }
}
