/*
 * Adapts a SAS prompt definition and a prompt value store to the application prompt API.
 * Subclasses supply the definition, the store and the conversion from text to a value. User
 * responses are text held in _pendingResponses until commitResponses validates them, converts them
 * and writes them to the store. It then clears the pending state and notifies the prompt session,
 * if one is set. Any change to the definition goes through getMutablePrompt, so it fails unless
 * the definition is mutable and not fixed. Candidate values come from
 * setResponseValueCandidateItems or loadDynamicValues, and the latter also records a load status.
 */
package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import com.ralnoro.apps.citation.model.prompts.iq.WRSDynamicValueGenerationSupport;
import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.model.prompts.session.PromptSessionInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.prompts.DynamicValueProviderInterface;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableSelectableDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.SelectableDefinitionInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * An application prompt over a SAS prompt definition and the value store its values are kept in.
 * The user's responses are text: they are held until committed, then converted (by the subclass)
 * into values and stored. The definition can be changed only when it is a mutable one.
 */
abstract class AbstractSASToWRSPromptAdapter implements WRSPromptInterface {

    private final SessionScopeManager _session;
    private String _id = null;
    /**
     * Null means nothing is pending, so reads fall back to the stored value. An empty array is a
     * pending "no response", and committing it clears the store.
     */
    private String[] _pendingResponses = null;
    /**
     * Stays null until candidates are set or loaded; nothing here fills it from a static provider.
     */
    private PromptValue[] _candidateItems = null;
    private PromptSessionInterface _promptSession = null;
    /**
     * Stays at LOAD_VALUES_NO_STATUS until loadDynamicValues has run; after that it records
     * whether the most recent attempt succeeded.
     */
    private int _loadValuesStatus = LOAD_VALUES_NO_STATUS;

    AbstractSASToWRSPromptAdapter(SessionScopeManager session) {
        _session = session;
    }

    // ----------------------------------------------------------------- for subclasses

    protected abstract PromptDefinitionInterface getSasPrompt();

    protected abstract PromptValuesInterface getValueStore();

    /** The value a response stands for. */
    protected abstract Object convertResponseIntoValue(String response) throws PromptException;

    /** The response that shows a value. */
    protected String convertValueIntoUserResponse(Object value) throws PromptException {
        // A null value shows as an empty string rather than "null".
        return value == null ? "" : value.toString();
    }

    /** Called once the definition and value store are set. */
    protected void initialize() {
    }

    protected SessionScopeManager getSessionScopeManager() {
        return _session;
    }

    protected Locale getLocale() {
        return _session.getLocale();
    }

    protected Log getLog() {
        return _session.getLog(this);
    }

    protected L10N getResourceBundle() {
        return _session.getL10N();
    }

    /**
     * Every definition setter passes through here, so an immutable or fixed definition rejects all
     * changes with DEFINITION_NOT_MUTABLE.
     */
    private MutablePromptDefinitionInterface getMutablePrompt() throws PromptException {
        if (!isDefinitionModifiable()) {
            throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
        }
        return (MutablePromptDefinitionInterface) getSasPrompt();
    }

    // ----------------------------------------------------------------- definition

    public String getId() {
        // An id set through setId overrides the definition's own id; setting null restores the
        // definition's id.
        return _id != null ? _id : getSasPrompt().getPromptID();
    }

    public void setId(String id) {
        _id = id;
    }

    public boolean isDefinitionModifiable() {
        // A fixed definition counts as unmodifiable even when its class is mutable.
        return getSasPrompt() instanceof MutablePromptDefinitionInterface && !getSasPrompt().isFixed();
    }

    /** Same kind of prompt, with the same label, details, requirement and response counts. */
    public boolean isDefinitionEqual(PromptInterface alternative) {
        // Compares exact classes, not instanceof, so a prompt of a subclass never matches. Labels
        // and details are compared null-safely, and the values and candidates play no part.
        return alternative != null && alternative.getClass() == getClass()
            && CommonUtils.equalsConsiderNull(getLabel(), alternative.getLabel())
            && CommonUtils.equalsConsiderNull(getDetails(), alternative.getDetails())
            && isResponseRequired() == alternative.isResponseRequired()
            && getMinimumResponses() == alternative.getMinimumResponses()
            && getMaximumResponses() == alternative.getMaximumResponses();
    }

    public String getLabel() {
        return getSasPrompt().getPromptLabel(getLocale());
    }

    public void setLabel(String label) throws PromptException {
        getMutablePrompt().setPromptLabel(label, getLocale());
    }

    public String getDetails() {
        return getSasPrompt().getPromptDescription(getLocale());
    }

    public void setDetails(String details) throws PromptException {
        getMutablePrompt().setPromptDescription(details, getLocale());
    }

    /**
     * This class never provides a hint, whatever the locale.
     */
    public String getHintText(Locale locale) {
        return null;
    }

    public boolean isResponseRequired() {
        return getSasPrompt().isRequired();
    }

    public boolean isMultiValueCapable() {
        return getSasPrompt() instanceof SelectableDefinitionInterface;
    }

    public int getMaximumResponses() {
        // A definition that is not selectable takes exactly one value.
        return getSasPrompt() instanceof SelectableDefinitionInterface
            ? ((SelectableDefinitionInterface) getSasPrompt()).getMaximumValueCount() : 1;
    }

    public void setMaximumResponses(int maximumResponses) throws PromptException {
        // getMutablePrompt runs first, so a non-modifiable definition fails with
        // DEFINITION_NOT_MUTABLE before the selectable check can give PARAMETER_NOT_MODIFIABLE.
        if (!(getMutablePrompt() instanceof MutableSelectableDefinitionInterface)) {
            throw new PromptException(PromptException.PARAMETER_NOT_MODIFIABLE);
        }
        ((MutableSelectableDefinitionInterface) getSasPrompt()).setMaximumValueCount(maximumResponses);
    }

    public int getMinimumResponses() {
        // For a definition that is not selectable, the minimum is 1 if a response is required and
        // 0 otherwise.
        return getSasPrompt() instanceof SelectableDefinitionInterface
            ? ((SelectableDefinitionInterface) getSasPrompt()).getMinimumValueCount() : (isResponseRequired() ? 1 : 0);
    }

    public void setMinimumResponses(int minimumResponses) throws PromptException {
        if (!(getMutablePrompt() instanceof MutableSelectableDefinitionInterface)) {
            throw new PromptException(PromptException.PARAMETER_NOT_MODIFIABLE);
        }
        ((MutableSelectableDefinitionInterface) getSasPrompt()).setMinimumValueCount(minimumResponses);
    }

    public boolean isSingleValued() {
        return getMaximumResponses() == 1;
    }

    public boolean isMultipleValuesAllowed() {
        // Any maximum other than 1 counts as multiple, including a negative one, which
        // validateResponses treats as having no upper limit.
        return getMaximumResponses() != 1;
    }

    // ----------------------------------------------------------------- defaults and candidates

    public String[] getDefaultResponses() {
        // Without a default the result is an empty array, never null.
        if (!getSasPrompt().isDefaultValueSet()) {
            return new String[0];
        }
        try {
            return convertValueIntoUserResponses(getSasPrompt().getDefaultValue());
        } catch (PromptException e) {
            // A default that cannot be converted is logged and shown as no default, so displaying
            // the prompt does not fail.
            getLog().log(Log.WARN, "Default value of prompt ", getId(), " cannot be shown: ", e);
            return new String[0];
        }
    }

    public void setDefaultResponses(String[] defaultValue) throws PromptException {
        // Fetched before validating, so an unmodifiable definition fails before any response is
        // checked.
        MutablePromptDefinitionInterface mutable = getMutablePrompt();
        if (defaultValue != null) {
            validateResponses(defaultValue);
        }
        // Null clears the default. Otherwise the default takes the same shape a commit would
        // store: one value, or a list.
        mutable.setDefaultValue(defaultValue == null ? null : toValue(defaultValue));
    }

    public String[] convertValueIntoUserResponses(Object value) throws PromptException {
        // Normalises to a collection: null gives none, a Collection is used as is, an array is
        // wrapped, and anything else is a single value. For example, a list [3, 5] becomes {"3",
        // "5"} via convertValueIntoUserResponse.
        Collection values = value == null ? new ArrayList()
            : value instanceof Collection ? (Collection) value
            : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(new Object[] { value });
        String[] rval = new String[values.size()];
        int i = 0;
        for (java.util.Iterator it = values.iterator(); it.hasNext();) {
            rval[i++] = convertValueIntoUserResponse(it.next());
        }
        return rval;
    }

    public void setResponseValueCandidateItems(PromptValue[] candidateItems) throws PromptException {
        // Stored as given, with no validation, and replaced again by loadDynamicValues.
        _candidateItems = candidateItems;
    }

    public PromptValue[] getResponseValueCandidateItems() {
        return _candidateItems;
    }

    /** Responses must come from the candidates when the definition provides its values. */
    public boolean isResponseValueCandidatesAllowedOnly() {
        // True for any provider, static or dynamic.
        return SASPromptUtil.getValueProvider(getSasPrompt()) != null;
    }

    public boolean isValueGenerationDynamic() {
        return SASPromptUtil.getValueProvider(getSasPrompt()) instanceof DynamicValueProviderInterface;
    }

    public boolean isDynamicValueGenerationEnabled() {
        // Checks only the provider type; unlike WRSDynamicValueGenerationSupport, it ignores the
        // wrs.prompts.dynamicValueGeneration.enabled property.
        return isValueGenerationDynamic();
    }

    public void loadDynamicValues() throws PromptException {
        try {
            // A new support object per call, so each load queries the provider again. On failure
            // the earlier candidates stay in place, the status becomes FAIL and the exception is
            // rethrown.
            _candidateItems = new WRSDynamicValueGenerationSupport(this, getSasPrompt(), _session).loadValues();
            _loadValuesStatus = LOAD_VALUES_SUCCESS;
        } catch (PromptException e) {
            _loadValuesStatus = LOAD_VALUES_FAIL;
            throw e;
        }
    }

    public int getLoadDynamicValuesStatus() {
        return _loadValuesStatus;
    }

    // ----------------------------------------------------------------- responses

    public void setUserResponses(String[] userResponses) {
        // No validation until commit; passing null drops the pending responses, just as
        // clearUserResponses does.
        _pendingResponses = userResponses;
    }

    /** The responses not committed yet, else those that show the stored value. */
    public String[] getUserResponses() {
        // Pending responses win even when empty, so a pending "no response" hides the stored
        // value.
        if (_pendingResponses != null) {
            return _pendingResponses;
        }
        try {
            PromptValuesInterface store = getValueStore();
            // If the store has no value, the result is no responses. A read or conversion failure
            // is logged and also gives an empty array, never null.
            return store.isPromptValueAvailable(getSasPrompt())
                ? convertValueIntoUserResponses(store.getPromptValue(getSasPrompt())) : new String[0];
        } catch (Exception e) {
            getLog().log(Log.WARN, "Value of prompt ", getId(), " cannot be read: ", e);
            return new String[0];
        }
    }

    public void clearUserResponses() {
        _pendingResponses = null;
    }

    public void validateResponses() throws PromptException {
        validateResponses(getUserResponses());
    }

    public void validateResponses(String[] responses) throws PromptException {
        // A null array counts as zero responses.
        int count = responses == null ? 0 : responses.length;
        // Checked before the count rule, so an empty response to a required prompt always reports
        // RESPONSE_REQUIRED rather than RESPONSE_COUNT_INVALID.
        if (count == 0 && isResponseRequired()) {
            throw new PromptException(PromptException.RESPONSE_REQUIRED);
        }
        int max = getMaximumResponses();
        // A negative maximum means no upper limit. For example, with minimum 1 and maximum 3, four
        // responses give RESPONSE_COUNT_INVALID, while with maximum -1 they pass the count check.
        if (count < getMinimumResponses() || (max >= 0 && count > max)) {
            throw new PromptException(PromptException.RESPONSE_COUNT_INVALID);
        }
        for (int i = 0; i < count; i++) {
            validateResponse(responses[i]);
        }
    }

    /** The response must convert into a value that the definition accepts. */
    public void validateResponse(String response) throws PromptException {
        // The subclass converts the text first, so a text that cannot be converted fails with the
        // subclass's exception before the definition sees it. A non-empty error list becomes
        // RESPONSE_INVALID, with the list as its text.
        Object value = convertResponseIntoValue(response);
        Collection errors = getSasPrompt().getPromptValueValidationErrors(value, getLocale());
        if (errors != null && !errors.isEmpty()) {
            throw new PromptException(PromptException.RESPONSE_INVALID, String.valueOf(errors));
        }
    }

    /** A single value, or the list of values of a multi-valued prompt. */
    private Object toValue(String[] responses) throws PromptException {
        if (isSingleValued()) {
            // A single-valued prompt uses only the first response. Validation has already limited
            // the count to one, and an empty array gives null.
            return responses.length == 0 ? null : convertResponseIntoValue(responses[0]);
        }
        // A multi-valued prompt stores a list of converted values in the same order as the
        // responses.
        List values = new ArrayList(responses.length);
        for (int i = 0; i < responses.length; i++) {
            values.add(convertResponseIntoValue(responses[i]));
        }
        return values;
    }

    /** Validates the pending responses and stores their value. */
    public void commitResponses() throws PromptException {
        // Without pending responses, these are the responses rebuilt from the stored value, so
        // committing then rewrites the same value.
        String[] responses = getUserResponses();
        validateResponses(responses);
        try {
            // No responses clears the stored value instead of storing an empty list or null.
            if (responses.length == 0) {
                getValueStore().clearPromptValue(getSasPrompt());
            } else {
                getValueStore().setPromptValue(getSasPrompt(), toValue(responses), getLocale());
            }
        } catch (PromptException e) {
            throw e;
        } catch (Exception e) {
            throw new PromptException(PromptException.RESPONSE_INVALID, e);
        }
        // Cleared only after the store has been updated, so a failed commit leaves the pending
        // responses for another attempt.
        _pendingResponses = null;
        // The prompt session is notified only after a successful store, and only if one has been
        // set.
        if (_promptSession != null) {
            _promptSession.notePromptValueChange();
        }
    }

    public void commitOutstandingChanges() throws PromptException {
        // Commits only pending responses, so an untouched prompt does not rewrite its stored value
        // or notify the session.
        if (_pendingResponses != null) {
            commitResponses();
        }
    }

    /** Drops the pending responses and the stored value. */
    public void reset() throws PromptException {
        // Unlike commitResponses, this does not validate and does not notify the prompt session.
        _pendingResponses = null;
        getValueStore().clearPromptValue(getSasPrompt());
    }

    public String dumpCommittedValues() {
        try {
            PromptValuesInterface store = getValueStore();
            // Uses isPromptValueSet, whereas getUserResponses checks isPromptValueAvailable. The
            // output looks like "id=(not set)", and a failure is shown inline instead of being
            // thrown.
            return getId() + "=" + (store.isPromptValueSet(getSasPrompt()) ? String.valueOf(store.getPromptValue(getSasPrompt())) : "(not set)");
        } catch (Exception e) {
            return getId() + "=(" + e + ")";
        }
    }

    public void setPromptSession(PromptSessionInterface session) {
        _promptSession = session;
    }

    public PromptSessionInterface getPromptSession() {
        return _promptSession;
    }

    public String toString() {
        // Shows the concrete class and the effective id, meaning the override if set, otherwise
        // the definition's id.
        return getClass().getName() + "(" + getId() + ")";
    }
}
