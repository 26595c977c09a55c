package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptComponentUtil;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedSessionItemInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSGroupPanelModelInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Walks WRSPromptComponentModels and in each one, stages the value using the
 * input PromptToResponseInterface input.  If any exceptions occur while
 * staging a prompt value they are caught and recorded as a staging failure.
 */
class PromptValueStager implements VisitorInterface {

    private PromptProcessor.PromptToResponseInterface _responseMapper;

    /**
     * Both trackers are created on first use, so a stager that never staged anything holds no maps
     * and its query methods return false.
     */
    private Map _stagingAttemptTracker = null;
    private Map _stagingCompletedTracker = null;
    /**
     * Starts true and is only ever set to false; a single prompt that is missing a response or
     * fails to stage makes the whole run fail.
     */
    private boolean _stagingSuccessful = true;

    private PromptValueStager(PromptProcessor.PromptToResponseInterface responseMapper) {
        _responseMapper = responseMapper;
    }

    /**
     * Releases all internal resources including cached models.
     * After calling this method, the object is no longer in a usable state.
     */
    void close() {
        _responseMapper = null;
        if(_stagingAttemptTracker != null) {
            _stagingAttemptTracker.clear();
        }
        _stagingAttemptTracker = null;
        if(_stagingCompletedTracker != null) {
            _stagingCompletedTracker.clear();
        }
        _stagingCompletedTracker = null;
    }

    /**
     * Returns true if you should be able to commit the prompt
     * session models that were walked by this visitor.  That
     * is, we have a valid prompt value available for every
     * prompt in the prompt tree relevant to this call.
     */
    boolean stagingSuccessful() {
        return _stagingSuccessful;
    }

    /**
     * Tests if staging has been attempted on the given prompt model
     * object.
     */
    boolean stagingAttempted(WRSPromptComponentModelInterface prompt) {
        // Only the key matters; the prompt is stored as both key and value, which makes the map
        // work as an identity set.
        return ((_stagingAttemptTracker != null) && _stagingAttemptTracker.containsKey(prompt));
    }

    /**
     * See stagingAttempted
     */
    void noteStagingAttempt(WRSPromptComponentModelInterface prompt) {
        if(_stagingAttemptTracker == null) {
            _stagingAttemptTracker = new HashMap();
        }
        _stagingAttemptTracker.put(prompt, prompt);
    }

    /**
     * Tests if staging has been completed already on the given prompt
     * model object.
     */
    boolean stagingCompleted(WRSPromptComponentModelInterface prompt) {
        return ((_stagingCompletedTracker != null) && _stagingCompletedTracker.containsKey(prompt));
    }

    /**
     * See stagingCompleted
     */
    void noteStagingComplete(WRSPromptComponentModelInterface prompt) {
        if(_stagingCompletedTracker == null) {
            _stagingCompletedTracker = new HashMap();
        }
        _stagingCompletedTracker.put(prompt, prompt);
    }

    /**
     * Performs prompt staging for the given prompt processor using
     * the given response mapping input.  The returned staging
     * visitor object will be in a semi-initialized state and
     * will report on the success/failure of the process.  The process
     * attempts to stage all prompt instances present in the
     * prompt processor's prompt session object.
     */
    static PromptValueStager stagePromptValues(PromptProcessor promptProcessor,
                                               PromptProcessor.PromptToResponseInterface responseMapper) {
        // When the session is null or has no prompted items, nothing is walked and the stager
        // still reports success.
        PromptValueStager stager = new PromptValueStager(responseMapper);
        SASPromptSession promptSession = promptProcessor.getPromptSession();
        if(promptSession != null) {
            int promptedItemCount = promptSession.getPromptedItemCount();
            for(int i = 0; i < promptedItemCount; i++) {
                PromptedSessionItemInterface promptedItem = promptSession.getPromptedItem(i);
                // Items without a prompt have no group to walk and are skipped.
                if(promptedItem.hasPrompt()) {
                    WRSGroupPanelModelInterface groupModel = promptedItem.getPromptGroup();
                    PromptComponentUtil.walk(groupModel, stager);
                }
            }
        }
        // the returned stager object knows how good the staging process was
        return stager;
    }

    /**
     * Invocation method for when this visitor is used with a walker
     */
    public void visit(Object object) {
        // Only report-based prompt models are staged; other nodes met during the walk, such as
        // groups, are ignored.
        if(object instanceof ReportBasedPromptComponentModelInterface) {
            _visit((ReportBasedPromptComponentModelInterface)object);
        }
    }

    private void _visit(ReportBasedPromptComponentModelInterface prompt) {
        // prompts inside a selection-dependent group are only staged when the group is relevant
        if(PromptComponentUtil.insideSelectionDependentGroup(prompt)) {
            // A prompt in a group that is not relevant is neither staged nor counted as a failure,
            // so inactive branches cannot block a commit.
            if(_isRelevantSelectionDependentGroupPrompt(prompt)) {
                _stageRelevantPrompt(prompt);
            }
        } else {
            _stageRelevantPrompt(prompt);
        }
    }

    private void _stageRelevantPrompt(ReportBasedPromptComponentModelInterface prompt) {
        // A prompt with no response counts as a failure, even though it is never marked as
        // attempted.
        if(_responseMapper.hasResponse(prompt)) {
            noteStagingAttempt(prompt);
            if(_stageWithMappingValue(prompt)) {
                noteStagingComplete(prompt);
            } else {
                _stagingSuccessful = false;
            }
        } else {
            _stagingSuccessful = false;
        }
    }

    /**
     * Tests to see if the given "prompt" is in a selection-dependent
     * group whose ancestor-or-self selection-dependent groups are a
     * proper chain of linked selection-dependent groups up to a root
     * selection-dependent group.  For all those selection-dependent
     * groups in the chain, their state of dependency parm value
     * and contained group state is valid and consistent.
     */
    private boolean _isRelevantSelectionDependentGroupPrompt(ReportBasedPromptComponentModelInterface prompt) {
        WRSGroupPanelModelInterface selectionDependentAncestor = PromptComponentUtil.getClosestSelectionDependentGroup(prompt);
        WRSPromptComponentModelInterface dependencyPrompt = PromptComponentUtil.findDependencyForSelectionDependentGroup(selectionDependentAncestor);
        return _testRelevance(dependencyPrompt, selectionDependentAncestor);
    }

    private boolean _testRelevance(WRSPromptComponentModelInterface dependencyPrompt,
                                   WRSGroupPanelModelInterface selectionDependentGroup) {
        // The group is relevant only if its dependency prompt was already staged in this walk and
        // now holds the group's choice value. That makes it depend on walk order: the dependency
        // prompt must be visited before the group.
        Object sdValue = selectionDependentGroup.getModalChoiceGroupValue();
        Object sValue = dependencyPrompt.getPromptValue();
        if( (sdValue != null) &&
            stagingCompleted(dependencyPrompt) &&
            CommonUtils.equalsConsiderNull(sdValue, sValue)) {
            WRSGroupPanelModelInterface selectionDependentGrandparent =
                PromptComponentUtil.getClosestSelectionDependentGroup(selectionDependentGroup);
            // Having no enclosing selection-dependent group means the whole chain up to the root
            // has been confirmed.
            if(selectionDependentGrandparent == null) {
                // yes, we confirmed it
                return true;
            }
            WRSPromptComponentModelInterface grandParentDependencyPrompt =
                PromptComponentUtil.findDependencyForSelectionDependentGroup(selectionDependentGrandparent);
            // Climbs one level at a time, so every ancestor group in the chain has to match its
            // own dependency value.
            return _testRelevance(grandParentDependencyPrompt, selectionDependentGrandparent);
        } else {
            return false;
        }
    }

    private boolean _stageWithMappingValue(ReportBasedPromptComponentModelInterface prompt) {
        boolean stagingSucceeded = true;
        try {
            Object stagedParmValue = _responseMapper.getCoercedResponse(prompt);
            // The value is set first, then read back through getPromptValue for validation, so the
            // check sees the value exactly as the model stored it.
            prompt.setPromptValue(stagedParmValue);
            Collection invalidValueReasons = prompt.getReasonsPromptValueNotValid(prompt.getPromptValue());
            if(CommonUtils.isEmpty(invalidValueReasons)) {
                // Values are committed only when there are no reasons against them; otherwise the
                // value stays set but uncommitted.
                prompt.commitValue();
            } else {
                stagingSucceeded = false;
            }
        } catch(Exception pe) {
            stagingSucceeded = false;
        }
        return stagingSucceeded;
    }
}
