package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.rom2.actions.PromptInfo;
import com.ralnoro.apps.citation.model.rom2.actions.PromptRule;

/**
 * The prompts of one section of a linked report, under the section's label, each with the rule
 * being edited for it (which data item gives the prompt its value).
 */
public class PromptSet {

    private final String _label;
    private final PromptInfo[] _prompts;
    private final PromptRule[] _promptRules;

    public PromptSet(String label, PromptInfo[] prompts) {
        _label = label;
        // Null prompts give an empty set, so the count is 0 and not a failure.
        _prompts = (prompts == null) ? new PromptInfo[0] : prompts;
        _promptRules = new PromptRule[_prompts.length];
        for (int i = 0; i < _prompts.length; i++) {
            // Every prompt gets a fresh rule at the same index, already addressed to that prompt's
            // id.
            _promptRules[i] = new PromptRule();
            _promptRules[i].setReceiverPromptId(_prompts[i].getId());
        }
    }

    public String getLabel() {
        return _label;
    }

    public int getPromptCount() {
        return _prompts.length;
    }

    public PromptInfo getPrompt(int index) {
        // An index outside 0 to count - 1 throws ArrayIndexOutOfBoundsException.
        return _prompts[index];
    }

    /** @return the rule being edited for the prompt at the index */
    public PromptRule getPromptRule(int index) {
        return _promptRules[index];
    }
}
