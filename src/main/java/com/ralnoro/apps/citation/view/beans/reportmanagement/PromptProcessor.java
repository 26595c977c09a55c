package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import com.ralnoro.apps.citation.model.prompts.session.PromptSessionInterface;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptContainer;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.report.ReportElementPromptContainer;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptComponentUtil;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptValueCommitListener;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedSessionItemInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class PromptProcessor extends ActionForm implements
        PromptSessionInterface, PromptProcessorProviderInterface {
    /*
     * ###### CACHED CONSTANTS ######
     */
    /**
     * The <code>ActionError</code> retreival key.
     * 
     * Indicates where the prompt processor should report prompt metadata
     * retrieval failures. This value should not be used for specific property
     * errors or process-level warnings.
     **/
    private static final String _PROMPT_ERROR_KEY = "userResponses";

    /*
     * ###### CACHED CONTENTS ######
     */
    /**
     * The prompt page renderer.
     **/
    private WRSPromptContainer _renderingAgent = null;

    /**
     * The embedded prompt session.
     **/
    private SASPromptSession _promptSession = null;

    /** Logging facility */
    private transient Log _log = null;

    /*
     * ###### PROPERTY CHANGE SUPPORT ######
     */
    /** Change type indicator - prompt value change. */
    public static final String CHANGE_TYPE_PROMPT_VALUE = "PROMPT_VALUE";

    /**
     * Change support provider.
     * 
     * Notifies utilizing classes of various changes to prompt metadata. Fired
     * events include the following:
     * 
     * <blockquote>
     * <dl>
     * <dt>{@link #CHANGE_TYPE_PROMPT_VALUE PROMPT_VALUE}
     * <dd>(Boolean-valued) indicator of whether the new value is different from
     * the prior value.
     * </dl>
     * </blockquote>
     **/
    private PropertyChangeSupport _changeSupport;

    public static final String PROMPT_ID = "promptId";

    /**
     * The <code>ActionForward</code> which forwards the request to the
     * appropriate destination on submit operations.
     **/
    private ActionForward _onCommitActionForward = null;

    /**
     * The <code>ActionForward</code> which will govern what navigation choices
     * are presented after the user selects a sub-action from the on-commit
     * prompt page. This property is used when the on-commit action is to
     * progress to the post-commit action.
     **/
    private ActionForward _postCommitActionForward = null;

    /**
     * The <code>ActionForward</code> which forwards the request to the
     * appropriate destination on reset-to-defaults user actions.
     **/
    private ActionForward _onResetToDefaultsActionForward = null;

    /**
     * The <code>ActionForward</code> which is executed on page redraw.
     **/
    private ActionForward _drawPromptsActionForward = null;

    /**
     * The <code>ActionForward</code> which directs control to the default
     * prompt
     **/
    private ActionForward _defaultPromptPageActionForward = null;

    /** Contextual prompt interaction manager */
    private transient SessionScopeManager _smgr;

    /** Prompt value change recorder */
    private PromptValueCommitListener _valueChangeRecorder = null;

    /**
     * Prompt setting change recorder.
     * 
     * Notifies the property change listeners when a prompt value has been
     * committed.
     */
    private static class PromptValueChangeRecorder implements
            PromptValueCommitListener {
        /** The prompt processor to be notified of any event occurrence */
        private PromptProcessor _promptProcessor;

        /**
         * Constructor.
         * 
         * @param proc
         *            The prompt processor to be retained.
         */
        PromptValueChangeRecorder(PromptProcessor proc) {
            _promptProcessor = proc;
        }

        /**
         * Event detection handler.
         */
        public void promptValueChangeCommitted() {
            _promptProcessor.notePromptValueChange();
        }
    }

    /*
     * ###### STAGING CLASS SPECIFICATIONS ######
     */
    /**
     * Prompt-to-response routing coercion manager.
     * 
     **/
    public static interface PromptToResponseInterface {
        /**
         * Provides a consumable response for the provided prompt.
         * 
         * @param webReportPrompt
         *            the prompt to be answered
         * 
         * @return the response or <code>null</code> (if not found)
         * 
         * @throws Exception
         *             on execution failure
         */
        public Object getCoercedResponse(
                ReportBasedPromptComponentModelInterface webReportPrompt)
                throws Exception;

        /**
         * Informs the caller if the response for the provided prompt exists.
         * 
         * @param webReportPrompt
         *            the prompt to be answered
         * 
         * @return flag indicating the presence of a response in this manager
         *         for the provided prompt
         */
        public boolean hasResponse(
                ReportBasedPromptComponentModelInterface webReportPrompt);
    }

    /*
     * ###### FORM SPECIFICATIONS ######
     */

    /**
     * Creates a new <code>PromptProcesssor</code> instance.
     * 
     */
    public PromptProcessor() {
        /*
         * No content before this call.
         */
        _changeSupport = new PropertyChangeSupport(this);
        /*
         * Post-step, any/all content initialization, primitive member data
         * starts with default values.
         */
    }

    /**
     * Creates a <code>PromptProcessor</code>.
     * 
     * @param promptSession
     *            the session with which the instance will be associated
     * @param smgr
     *            the session scope manager to be associated with the instance
     */
    PromptProcessor(SASPromptSession promptSession, SessionScopeManager smgr) {
        this();
        // The default constructor must run first so that change support exists before initialize
        // attaches listeners.
        initialize(promptSession, smgr);
    }

    public PromptProcessor getPromptProcessor() {
        return this;
    }

    /**
     * Obtains the session scope manager associated with this instance.
     * 
     * @return the instance-level session scope manager
     */
    private SessionScopeManager _getSessionScopeManager() {
        return _smgr;
    }

    /**
     * Obtains an iterator of all <code>PromptComponentModelInterface</code>
     * instances associated with this instance.
     * 
     * @return model iterator
     */
    public Iterator getPromptComponentModelIterator() {
        return _extractPromptComponentModels().iterator();
    }

    /**
     * Returns the session prompt responsible for the creation of this form.
     * 
     * @return session prompt
     */
    public final SASPromptSession getPromptSession() {
        return _promptSession;
    }

    /*
     * ###### INITIALIZATION ######
     */
    /**
     * Initializes the prompt session.
     * 
     * @param promptSession
     *            the session to be associated with this instance
     * @param smgr
     *            the session scope manager providing the log
     */
    protected void initialize(SASPromptSession promptSession,
            SessionScopeManager smgr) {
        _smgr = smgr;
        _log = null;
        _promptSession = promptSession;
        // The recorder is detached before it is attached again below, so a processor that is
        // initialized twice does not get duplicate notifications. The detach works on the models
        // of the session just assigned above.
        _detachPromptValueChangeRecorder();
        _renderingAgent = null;
        if (_promptSession != null) {
            // Every prompt in the session is pointed back at this processor first. It counts down,
            // so prompts are bound from the last index to index 0.
            for (int i = _promptSession.getPromptCount(); --i >= 0;) {
                PromptInterface prompt = _promptSession.getPromptInterface(i);
                prompt.setPromptSession(this);
            }
            Iterator pcmItor = getPromptComponentModelIterator();
            while (pcmItor.hasNext()) {
                WRSPromptComponentModelInterface pcm = (WRSPromptComponentModelInterface) pcmItor
                        .next();
                // Every component model shares the same lazily created recorder. A committed value
                // on any of them ends up in notePromptValueChange.
                pcm.addPromptValueCommitListener(getPromptValueChangeRecorder());
            }
        }
        // This runs even when the session is null; capturePersistentValues checks for null itself.
        capturePersistentValues();
    }

    /**
     * Forces the load of dynamic values, if appropriate, for the indicated
     * prompt.
     * 
     * @param promptId
     *            The index of the prompt for which dynamic values should be
     *            loaded.
     * 
     * @return an <code>ActionErrors</code> instance containing any errors
     *         generated during the call (empty if no error was indicated)
     */
    public ActionErrors loadValuesForDynamicValuedPrompt(String promptId) {
        ActionErrors errors = new ActionErrors();
        // The lookup and the load run under the processor lock, like the other synchronized
        // operations on the session.
        synchronized (this) {
            PromptInterface prompt = lookupPrompt(promptId);
            if (prompt != null && prompt.isValueGenerationDynamic()) {
                ActionErrors promptErrors = _loadDynamicValues(prompt);
                _copyToRequestErrors(prompt, promptErrors, errors);
            }
        }
        return errors;
    }

    /**
     * Forces the load of dynamic values, if appropriate, for all associated
     * prompts that are defined on dynamic value metadata.
     * 
     * @return an <code>ActionErrors</code> instance containing any errors
     *         generated during the call (empty if no error was indicated)
     */
    public ActionErrors loadValuesForAllDynamicValuedPrompts() {
        ActionErrors errors = new ActionErrors();
        synchronized (this) {
            int promptCount = this.getPromptCount();
            for (int i = 0; i < promptCount; i++) {
                PromptInterface prompt = this.getPrompt(i);
                if (prompt.isValueGenerationDynamic()) {
                    ActionErrors promptErrors = _loadDynamicValues(prompt);
                    _copyToRequestErrors(prompt, promptErrors, errors);
                }
            }
        }
        return errors;
    }

    /**
     * Copies all prompt errors in <code>promptErrors</code> into
     * <code>destinationErrors</code> under the prompt's retrieval key.
     * 
     * @param prompt
     *            the source prompt being processed
     * @param promptErrors
     *            the <code>ActionErrors</code> instance who's errors are from the
     *            supplied prompt
     * @param destinationErrors
     *            the destination <code>ActionErrors</code> container of all
     *            errors
     */
    private void _copyToRequestErrors(PromptInterface prompt,
            ActionErrors promptErrors, ActionErrors destinationErrors) {
        if ((promptErrors == null) || (promptErrors.isEmpty())) {
            return; // <==== nothing to copy
        }

        // Errors are moved under a key built from the prompt's session index. For a prompt not in
        // the session, indexOf gives -1 and that index is passed through as it is.
        String strPropertyName = _getActionErrorRetrievalKey(prompt);
        Iterator promptErrorItor = promptErrors.get();
        while (promptErrorItor.hasNext()) {
            ActionMessage error = (ActionMessage) promptErrorItor.next();
            destinationErrors.add(strPropertyName, error);
        }
    }

    /**
     * Returns the session-specific ActionErrors key which is to be used to
     * retrieve prompt messages.
     * 
     * @param prompt
     *            the prompt being queried
     * @return the session-specific ActionErrors key for this instance
     */
    private String _getActionErrorRetrievalKey(PromptInterface prompt) {
        int promptIndex = indexOf(prompt);
        return PromptActionMessages.getActionErrorRetrievalKey(promptIndex);
    }

    /**
     * The maximum number of allowable choices in prompting controls.
     */
    public static final int MAX_PROMPT_CHOICES = PropertyHelper
            .getPropertyAsInt("webreportstudio.max.prompt.choices", 1000);

    /**
     * Loads dynamic values, if appropriate, for the indicated prompt.
     * 
     * @param prompt
     *            The prompt for which dynamic values should be loaded.
     * 
     * @return an <code>ActionErrors</code> instance containing any errors
     *         generated during the call; or <i>null<i> if no error was
     *         indicated;
     */
    private ActionErrors _loadDynamicValues(PromptInterface prompt) {
        ActionMessage actionError = null;
        ActionErrors errors = null;
        try {
            prompt.loadDynamicValues();
            // Limit the number of prompt selections that can be displayed.
            PromptValue[] valueItems = prompt.getResponseValueCandidateItems();
            int valueCount = valueItems.length;
            // More candidates than MAX_PROMPT_CHOICES is reported as an error, but the values stay
            // loaded. For example, 1500 values against the default limit of 1000 gives the message
            // arguments 1500 and 1000.
            if (valueCount > MAX_PROMPT_CHOICES) {
                actionError = new ActionMessage(
                        "error.prompt.maximumValuesLoaded.txt", new Integer(
                                valueCount), new Integer(MAX_PROMPT_CHOICES));
                errors = new ActionErrors();
                errors.add(_PROMPT_ERROR_KEY, actionError);
            }
        } catch (PromptException pExc) {
            // A load failure returns a general error rather than throwing. Both cases file the
            // error under the fixed key, and _copyToRequestErrors later moves it to the prompt's
            // own key.
            getLog().log(Log.WARN, pExc);
            actionError = new ActionMessage(
                    "error.prompt.load.dynamic.values.failed.txt");
            errors = new ActionErrors();
            errors.add(_PROMPT_ERROR_KEY, actionError);
        }
        return errors;
    }

    /**
     * Exracts the prompt models from the embedded session.
     * 
     * @return the collection of prompt models
     */
    private Collection _extractPromptComponentModels() {
        Collection outModels = null;

        SASPromptSession promptSession = getPromptSession();
        if (promptSession != null) {
            final int promptedItemCount = promptSession.getPromptedItemCount();

            // The list is sized at seven slots for each prompted item. This only sets its starting
            // capacity; the list grows if more models are extracted.
            outModels = ListFactory.newList((promptedItemCount * 7));
            for (int i = 0; i < promptedItemCount; i++) {
                PromptedSessionItemInterface promptedItem = promptSession
                        .getPromptedItem(i);
                PromptComponentUtil.extractPromptComponentModels(promptedItem
                        .getPromptGroup(), outModels);
            }
        }
        // With no session the result is an empty collection, not null, so callers can iterate
        // without checking.
        if (outModels == null) {
            return CommonUtils.nonNull(null, 0);
        }
        return outModels;
    }

    /**
     * Informs the caller if at least one prompt is affiliated with this
     * instance.
     * 
     * @return flag indicating if this prompt processor has at least one prompt
     *         page affiliation
     */
    public boolean hasPrompt() {
        if (getPromptSession() == null) {
            return false;
        }
        return getPromptSession().hasPrompt();
    }

    /**
     * Obtains the prompt count associated with this instance.
     * 
     * @return the prompt count
     */
    public int getPromptCount() {
        SASPromptSession promptSession = getPromptSession();
        if (promptSession == null) {
            return 0;
        }
        return promptSession.getPromptCount();
    }

    /**
     * Obtains the prompt at the specified session index.
     * 
     * @param index
     *            the index to look up
     * 
     * @return the prompt that is located at the specified index
     */
    public PromptInterface getPrompt(int index) {
        return getPromptSession().getPromptInterface(index);
    }

    /**
     * Obtains the session index of the specified prompt.
     * 
     * @param prompt
     *            the prompt to locate
     * 
     * @return index of the prompt or -1 if not found.
     */
    private int indexOf(PromptInterface prompt) {
        SASPromptSession promptSession = getPromptSession();
        if (promptSession == null) {
            return -1;
        }

        return promptSession.indexOf(prompt);
    }

    public synchronized String dumpCommittedValues() {
        final String LINE = "\n____________________________________";
        StringBuffer buffer = new StringBuffer("\n$$$$ Committed Values $$$$");
        buffer.append(LINE);
        int promptCount = getPromptCount();
        for (int i = 0; i < promptCount; i++) {
            PromptInterface prompt = getPrompt(i);
            buffer.append(prompt.dumpCommittedValues());
            buffer.append("\n-----------------\n");
        }
        buffer.append(LINE);
        return buffer.toString();
    }

    /*
     * ###### SERVER-ENVIRONMENT ASSISTANCE ######
     */
    /**
     * Obtains the log associated with this execution.
     * 
     * @return this instance's log file reference
     */
    protected Log getLog() {
        if (_log == null) {
            _log = (_getSessionScopeManager() == null) ? SessionScopeManager
                    .getLogWOSession(this) : _getSessionScopeManager().getLog(
                    this);
        }
        return _log;
    }

    /**
     * Resets prompt responses to their default values.
     * 
     * @return an error indicator: {@link null} if reset succeeds; otherwise,
     *         the <code>ActionMessage</code> indicating the failure is provided
     */
    public ActionMessage resetDefaultResponses() {
        if (getPromptSession() == null) {
            return null;
        }

        return getPromptSession().resetDefaultValues();
    }

    /**
     * Loads any persistent values established outside the form-processing
     * context.
     */
    public synchronized void capturePersistentValues() {
        if (getPromptSession() != null) {
            getPromptSession().capturePersistentValues();
        }
    }

    /**
     * Prepares the form for display.
     * <p>
     * The result of this method is the loading of all values governing display
     * (necessitating that elements such as item selectors load their values
     * prior to the call to this method).
     */
    protected void filterContentsForDisplay() {
        SASPromptSession promptSession = getPromptSession();
        if (promptSession != null) {
            promptSession.filterContentsForDisplay();
        }
    }

    /**
     * Prepares the page prompts for display.
     */
    public synchronized void preparePromptValuesForDisplay() {
        Iterator pcmItor = getPromptComponentModelIterator();
        while (pcmItor.hasNext()) {
            WRSPromptComponentModelInterface pcModel = (WRSPromptComponentModelInterface) pcmItor
                    .next();
            // A failure on one model is logged and the loop goes on, so the remaining models are
            // still prepared.
            try {
                _preparePromptValueForDisplay(pcModel);
            } catch (PromptException pe) {
                // Muffle error
                getLog().log(Log.ERROR, pe);
            }
        }
    }

    /**
     * Prepares the provided prompt hierarchy for display.
     * <p>
     * Endorsed models capture their persistent values; all others are reset
     * to their default values.
     */
    private void _preparePromptValueForDisplay(
            WRSPromptComponentModelInterface promptComponentModel) throws PromptException {
        try {
            // Endorsed models keep their persistent values; all other models go back to their
            // defaults.
            if (promptComponentModel.isEndorsed()) {
                promptComponentModel.capturePersistentValues();
            } else {
                promptComponentModel.resetToDefaultValues();
            }
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception exc) {
            throw new PromptException(12, exc);
        }
    }

    /**
     * Sets the endorsement state for all prompts.
     * 
     * @param endorse
     *            the new endorsement state to be assumed
     */
    public synchronized void endorsePrompts(boolean endorse) {
        Iterator pcmItor = getPromptComponentModelIterator();
        while (pcmItor.hasNext()) {
            WRSPromptComponentModelInterface pcModel = (WRSPromptComponentModelInterface) pcmItor
                    .next();
            pcModel.setEndorsed(endorse);
        }
    }

    /**
     * Eliminates unbound prompt endorsements.
     */
    public synchronized void cleanUnboundPromptEndorsements() {
        SASPromptSession promptSession = getPromptSession();
        if (promptSession == null) {
            return;
        }

        PromptedResourceState promptState = promptSession
                .getPromptedResourceState();
        promptState.cleanUnboundPromptEndorsements();
    }

    /**
     * Commits all buffered response values to their underlying prompts.
     * 
     * @return error message if a commit error is encountered; otherwise,
     *         <i>null</i>
     */
    public synchronized ActionMessage commitResponses() {
        ActionMessage outError = null;
        try {
            SASPromptSession promptSession = getPromptSession();
            if (promptSession != null) {
                // Prompts are endorsed only after the commit succeeds. A PromptException skips the
                // endorsement and is returned as a message instead of being thrown.
                promptSession.commitBufferedValues();
                endorsePrompts(true);
            }
        } catch (PromptException pExc) {
            getLog().log(Log.ERROR, pExc);
            outError = new ActionMessage(
                    "error.report.prompts.commit.failed.txt");
        }
        return outError;
    }

    /**
     * Informs the caller if the session associated with the current prompt
     * contains at least one prompt which cannot be answered.
     * 
     * @return flag indicating if at least one question of the current prompt is unanswerable
     *         within the current session context
     */
    public boolean hasUnanswerablePrompt() {
        if (getPromptSession() == null) {
            return false;
        }

        return getPromptSession().hasUnanswerablePrompt();
    }

    /**
     * Validate the properties that have been set for this HTTP request, and
     * return an <code>ActionErrors</code> object that encapsulates any
     * validation errors that have been found.
     * <p>
     * This is Struts' hook-up; it delegates to
     * {@link #validateCurrentResponses}.
     * 
     * @param actionMapping
     *            The ActionMapping used to select this instance.
     * 
     * @param request
     *            The current servlet request.
     * 
     * @return the validation errors of the current responses.
     */
    public ActionErrors validate(ActionMapping actionMapping,
            HttpServletRequest request) {
        // Struts calls this before the action; the result is never null.
        return validateCurrentResponses().getActionErrors();
    }

    /**
     * Validates the current buffered prompt responses.
     * 
     * @return <code>ActionMessages</code> instance that encapsulates any
     *         validation errors that have been found (<i>never</i>
     *         <code>null</code>)
     */
    public synchronized PromptActionMessages validateCurrentResponses() {
        SASPromptSession promptSession = getPromptSession();
        if (promptSession == null) {
            return new PromptActionMessages();
        }

        PromptActionMessages actionMessages = promptSession
                .validateBufferedValues();

        // The messages are stored on the session as well as returned, so later rendering can show
        // them.
        promptSession.setValidationMessages(actionMessages);

        return actionMessages; // <==== returning to our client ==============
    }

    /**
     * Validates the prompt responses in the collection (excepting <i>empty</i>
     * responses - which may be either an empty array or a collection with one
     * item of a zero length string).
     * 
     * @return <code>ActionMessages</code> instance that encapsulates any
     *         validation errors that have been found (<i>never</i>
     *         <code>null</code>)
     */
    public synchronized PromptActionMessages validateNonEmptyResponses() {
        SASPromptSession promptSession = getPromptSession();
        if (promptSession == null) {
            return new PromptActionMessages();
        }

        PromptActionMessages actionMessages = promptSession
                .validateNonEmptyBufferedValues();

        promptSession.setValidationMessages(actionMessages);

        return actionMessages; // <==== returning to our client ==============
    }

    /**
     * Outputs the prompt session content to a string.
     * 
     * @return the stringization of this instance
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer outStr = new StringBuffer(300);
        synchronized (this) {
            int promptCount = this.getPromptCount();

            outStr.append(
                    "\n*************************************************").append(
                    this.getClass().getName()).append(" Content dump:\n\n");
            outStr.append("\nprompt count: ").append(promptCount).append("\n");

            for (int i = 0; i < promptCount; i++) {
                outStr.append("\nprompt [").append(i).append("] ...\n").append(
                        this.getPrompt(i).toString());
            }
        }
        return outStr.toString();
    }

    /**
     * Reset all bean properties to their default state. This method is called
     * before the properties are populated by the controller.
     * 
     * @param mapping
     *            The mapping used to select this instance
     * 
     * @param request
     *            The HTTP request we are processing
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        synchronized (this) {
            int promptCount = this.getPromptCount();

            for (int i = 0; i < promptCount; i++) {
                // Struts calls reset before it fills in request parameters, so every prompt's
                // responses are cleared first. Responses the request does not carry stay empty.
                this.getPrompt(i).clearUserResponses();
            }
        }
    }

    /**
     * Returns The {@link ActionForward} associated with the submission of the
     * selections from a prompt page.
     * 
     * @return The post commit <code>ActionForward</code>.
     */
    public ActionForward getPostCommitAction() {
        return _postCommitActionForward;
    }

    /**
     * Accessor for the {@link ActionForward} used to transfer control from
     * <code>getPostCommitAction</code> to the next processing step.
     * 
     * @param forward
     *            The post commit action <code>ActionForward</code>.
     */
    public void setPostCommitAction(ActionForward forward) {
        _postCommitActionForward = forward;
    }

    /**
     * Returns The {@link ActionForward} associated with the committing of a
     * selections from the prompt page.
     * 
     * @return The sub-action on-commit <code>ActionForwward</code>.
     */
    public ActionForward getOnCommitAction() {
        return _onCommitActionForward;
    }

    /**
     * Accessor for the {@link ActionForward} used to transfer control from the
     * selection of the <code>getOnCommitAction</code> button on a prompt page.
     * 
     * @param forward
     *            The sub-action on-commit <code>ActionForward</code>.
     */
    public void setOnCommitAction(ActionForward forward) {
        _onCommitActionForward = forward;
    }

    /**
     * Returns the {@link ActionForward} which refreshes the prompt GUI.
     * 
     * @return The <code>ActionForward</code> to be called on prompt refresh.
     */
    public ActionForward getDrawPromptsAction() {
        return _drawPromptsActionForward;
    }

    /**
     * Sets the {@link ActionForward} which refreshes the prompt GUI.
     * 
     * @param forward
     *            The <code>ActionForward</code> to be called on prompt
     *            refresh.
     */
    public void setDrawPromptsAction(ActionForward forward) {
        _drawPromptsActionForward = forward;
    }

    /**
     * Assigns the foward for the user-initiated reload of the <i>default</i>
     * prompt instance.
     * 
     * @param forward
     *            the forward to be used
     */
    public void setDefaultPromptPageAction(ActionForward forward) {
        _defaultPromptPageActionForward = forward;
    }

    /**
     * Returns the forward for the user-initiated reload of the <i>default</i>
     * prompt instance.
     * 
     * @return the forward to be used
     */
    public ActionForward getDefaultPromptPageAction() {
        return _defaultPromptPageActionForward;
    }

    /**
     * Returns the forward to be used on reset requests.
     * 
     * @return <code>ActionForward</code> to navigate to following reset
     *         requests.
     */
    public ActionForward getOnResetToDefaultsAction() {
        return _onResetToDefaultsActionForward;
    }

    /**
     * Sets an overriding <code>ActionForward</code> to be used on reset
     * requests.
     * 
     * @param forward
     *            <code>ActionForward</code> to navigate to following reset
     *            requests.
     */
    public void setOnResetToDefaultsAction(ActionForward forward) {
        _onResetToDefaultsActionForward = forward;
    }

    /**
     * Obtains the identifier of the specified prompt.
     * 
     * @param prompt
     *            the prompt to be examined
     * 
     * @return the session-scope identifier of the specified prompt
     * @throws IllegalArgumentException
     *             if the prompt is not present in this session
     */
    public String getSessionId(PromptInterface prompt) {
        int index = indexOf(prompt);
        // Unlike lookupPrompt, an unknown prompt here throws instead of giving null.
        if (index >= 0) {
            return Integer.toString(index);
        } else {
            throw new IllegalArgumentException("Prompt not found in session!");
        }
    }

    /**
     * Resolves the <code>PromptInterface</code> instance specified by the
     * provided session id.
     * 
     * @param promptSessionId
     *            An id generated by <code>getSessionId()</code> on the
     *            target prompt.
     * 
     * @return The prompt indicated by <code>promptSessionId</code> if found;
     *         otherwise <i>null</i>.
     */
    public PromptInterface lookupPrompt(String promptSessionId) {
        try {
            // The id is the session index as a decimal string, the same form that getSessionId
            // produces. Text that is not a number is logged and gives null, and so does any index
            // outside 0 to promptCount - 1.
            int idAsInt = Integer.parseInt(promptSessionId);
            int promptCount = getPromptCount();
            if (idAsInt >= 0 && idAsInt < promptCount) {
                return getPrompt(idAsInt);
            }
        } catch (NumberFormatException nfe) {
            getLog().log(Log.WARN, nfe);
        }
        return (null);
    }

    /*
     * ###### MEMORY MANAGEMENT ######
     */
    /**
     * Clean-up resources.
     * <p>
     * This method must be called to release references and allow the objects to
     * be garbage collected.
     */
    public void close() {
        // Listeners are removed before the recorder is detached and the session is closed. After
        // close, _changeSupport is null, so notePromptValueChange, addListener and removeListener
        // would throw NullPointerException.
        PropertyChangeListener[] listeners = _changeSupport
                .getPropertyChangeListeners();
        for (int i = 0; i < listeners.length; i++) {
            _changeSupport.removePropertyChangeListener(listeners[i]);
        }
        // The detach must come before the session is nulled below, because it finds the models
        // through the session.
        _detachPromptValueChangeRecorder();
        if (_renderingAgent != null) {
            _renderingAgent.close();
        }
        if (_promptSession != null) {
            _promptSession.close();
        }
        _changeSupport = null;
        _defaultPromptPageActionForward = null;
        _drawPromptsActionForward = null;
        _log = null;
        _onCommitActionForward = null;
        _onResetToDefaultsActionForward = null;
        _postCommitActionForward = null;
        _promptSession = null;
        _renderingAgent = null;
        _smgr = null;
        _valueChangeRecorder = null;
    }

    /**
     * Removes the value change recorder from all prompt component models of
     * the current session.
     */
    private void _detachPromptValueChangeRecorder() {
        Collection pcs = _extractPromptComponentModels();
        if (!CommonUtils.isEmpty(pcs)) {
            Iterator pcmItor = pcs.iterator();
            while (pcmItor.hasNext()) {
                WRSPromptComponentModelInterface pcm = (WRSPromptComponentModelInterface) pcmItor
                        .next();
                pcm
                        .removePromptValueCommitListener(getPromptValueChangeRecorder());
            }
        }
    }
    /*
     * ###### EVENT MANAGMENT ######
     */
    /**
     * Notifies interested listeners that the underlying prompt has changed.
     * 
     */
    public void notePromptValueChange() {
        getLog().log(Log.DEBUG, "Noting prompt value change.");
        // The values true and false are fixed and always differ, so PropertyChangeSupport always
        // fires the event; the listener gets no real old or new value.
        _changeSupport.firePropertyChange(CHANGE_TYPE_PROMPT_VALUE, true,
                false);

    }

    /**
     * Adds a listener for the following
     * {@link java.beans.PropertyChangeEvent} sources:
     * <dl>
     * <dt>{@link #CHANGE_TYPE_PROMPT_VALUE PROMPT_VALUE}</dt>
     * <dd>(Boolean-valued) indicator of whether the new value is different from
     * the prior value.</dd>
     * </dl>
     * <p>
     * Adding an existing listener may result in the specified
     * <code>PropertyChangeListener</code> being notified of property change
     * events more than once for a Boolean value change.
     * 
     * @param listener
     *            The listener to which event notification should be posted.
     */
    public void addListener(PropertyChangeListener listener) {
        _changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a listener from the following
     * {@link java.beans.PropertyChangeEvent} sources:
     * <dl>
     * <dt>{@link #CHANGE_TYPE_PROMPT_VALUE PROMPT_VALUE}</dt>
     * <dd>(Boolean-valued) indicator of whether the new value is different from
     * the prior value.</dd>
     * </dl>
     * 
     * Removing a non-existant or invalid listener has no effect and will not
     * result in an error.
     * 
     * @param listener
     *            The specific instance which will be removed
     */
    public void removeListener(PropertyChangeListener listener) {
        _changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Initializes the report prompt session with the provided report values.
     * 
     * @param report
     *            the report to be staged
     * @param promptToResponseMapper
     *            the values to be used to populate the prompt session
     */
    public static void stagePromptValues(OpenReport report,
            PromptToResponseInterface promptToResponseMapper) {
        final Log log = SessionScopeManager.getLogWOSession(PromptProcessor.class);

        final WebReportInterface webReportInterface = report.getWebReport();
        final WRSReportHintsInterface reportHints = webReportInterface.getReportHints();
        final boolean hintsAreEnabled = reportHints.isEnabled();
        // Each section gets its own prompt processor; sections with no prompts are marked
        // processed at once and skipped. A failure on one section is logged and the loop goes on
        // to the next, so one bad section never stops the rest from being staged. The loop starts
        // at -1 and pre-increments, so it visits indexes 0 to resourceCount - 1; with zero
        // sections the body never runs.
        SESSION_ITERATION: for (int i = -1, resourceCount = report.getSectionCount(); ++i < resourceCount;) {
            try {
                if (!webReportInterface.isSectionPrompted(i)) {
                    webReportInterface.setPromptsHaveBeenProcessedOnSection(i);
                    continue SESSION_ITERATION; //========================================================================
                }

                final PromptProcessor localProcessor = report.newPromptProcessor(i);
                final boolean promptsSatisfied =  _stagePromptValues(localProcessor, promptToResponseMapper);
                // The local processor is closed as soon as staging returns, before the section is
                // marked processed, so its listeners and session are released even when the
                // prompts are not satisfied. If staging throws, this close is skipped and the
                // exception falls to the outer catch.
                localProcessor.close();

                // A section is marked processed only when every prompt on it was staged; otherwise
                // it stays unprocessed and can be prompted again later.
                if (promptsSatisfied) {
                    try {
                      webReportInterface.setPromptsHaveBeenProcessedOnSection(i);
                    } catch (Exception exc) {
                        log.log(Log.WARN, exc);
                    }
                }
            } catch (Exception sessionPromptExc) {
                log.log(Log.WARN, sessionPromptExc);
            }
        }
        try {
            report.endorsePrompts();
        } catch (PromptException endorseExc) {
            log.log(Log.WARN, endorseExc);
        }
        // The hints are reset only when their enabled state changed during staging, so a run that
        // leaves the state unchanged does not disturb them.
        if (hintsAreEnabled != reportHints.isEnabled()) {
            reportHints.reset();
        }
    }

    /**
     * Stages and commits the prompts in the provided prompt processor.
     * 
     * @param promptProcessor
     *            the target prompt processor
     * @param promptToResponseMapper
     *            the mapper to be used to provide response and response factory
     *            services
     * 
     * @return flag indicating if all values were successfully staged
     */
    static boolean stagePromptValues(PromptProcessor promptProcessor,
            PromptToResponseInterface promptToResponseMapper) {
        boolean rval = _stagePromptValues(promptProcessor,
                promptToResponseMapper);
        // This public form also endorses all prompts after staging, whether or not staging
        // succeeded; the section loop endorses through the report instead.
        promptProcessor.endorsePrompts(true);
        return rval;
    }

    /**
     * Stages and commits the values found the provided prompt processor.
     * 
     * @param promptProcessor
     *            the target prompt processor
     * @param promptToResponseMapper
     *            the mapper to be used to provide response and response factory
     *            services
     * 
     * @return flag indicating if all values were successfully staged
     */
    private static boolean _stagePromptValues(
            PromptProcessor promptProcessor,
            PromptToResponseInterface promptToResponseMapper) {
        // A null processor counts as fully staged.
        if (promptProcessor == null) {
            return true;
        }
        PromptValueStager stager = PromptValueStager.stagePromptValues(
                promptProcessor, promptToResponseMapper);
        return stager.stagingSuccessful();
    }

    public final WRSPromptContainer getPromptRenderingAgent() {
        return _renderingAgent;
    }

    public void resetRenderingAgent() throws Exception {
        _renderingAgent = newRenderingAgent();
    }

    /**
     * Creates a new renderer instance responsible for generating output on
     * prompt server requests.
     * 
     * @return a new renderer instance
     * @throws Exception
     *             on agent creation failure
     * @throws IllegalStateException
     *             if creation is attempted before the default prompt page
     *             action has been set
     */
    protected WRSPromptContainer newRenderingAgent()
            throws Exception {
        ActionForward defaultPromptPageAction = getDefaultPromptPageAction();
        // The rendering agent needs the default page path, so that forward must be set before this
        // is called.
        if (defaultPromptPageAction == null) {
            throw new IllegalStateException(
                    "The \"defaultPromptPageAction\" property must be set prior to "
                            + "creation of new rendering agent.");
        }

        ReportElementPromptContainer promptContainer = new ReportElementPromptContainer();

        promptContainer.setDefaultActionPath(defaultPromptPageAction.getPath());

        // With no session the container is returned without being initialized.
        if (getPromptSession() != null) {
            promptContainer.initialize(getPromptSession());
        }
        return promptContainer;
    }

    /**
     * Delegate to the renderer for processing of the user response to the
     * prompt.
     * 
     * @param request
     *            the request to be processed
     * @param response
     *            the response used to communicate to the user agent
     * 
     * @throws PromptException
     *             on processing failure
     */
    public synchronized void processPromptPageAction(HttpServletRequest request,
            HttpServletResponse response) throws PromptException {
        // If resetRenderingAgent has not been called, the container is null and this throws
        // NullPointerException; it is not wrapped as a PromptException.
        WRSPromptContainer container = getPromptRenderingAgent();

        try {
            container.processActionRequest(request, response);

        } catch (PromptException pe) {
            throw pe;
        } catch (Exception exc) {
            throw new PromptException(12, exc);
        }
    }

    /**
     * Checks if the request is an AJAX request.
     * 
     * @param request
     *            the request to be processed
     * @return flag indicating if this request is a AJAX request.
     * 
     */
    public boolean isAJAXPromptPageAction(HttpServletRequest request) {
        // Without a rendering agent, no request is treated as AJAX.
        if (_renderingAgent == null) {
            return false;
        }
        return _renderingAgent.isAJAXRequest(request);
    }

    /**
     * Accessor for the default value change listener.
     * 
     * @return the default value change listener to be used
     */
    PromptValueCommitListener getPromptValueChangeRecorder() {
        // The recorder is created lazily and reused, so detach removes the same instance that was
        // attached. After close sets it to null, a new one would be created.
        if (_valueChangeRecorder == null) {
            _valueChangeRecorder = new PromptValueChangeRecorder(this);
        }
        return _valueChangeRecorder;
    }

}
