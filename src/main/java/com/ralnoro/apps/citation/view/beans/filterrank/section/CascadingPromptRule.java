/*
 * Plain holder of a cascade rule: the cascading prompt's id and the ids of the prompts it depends
 * on, both null until set.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

/**
 * A cascade rule between prompts, identified by the prompts' ids.
 */
public class CascadingPromptRule implements CascadingPromptRuleInterface {

    private String _cascadingPromptId = null;
    private String[] _dependencyPromptIds = null;

    public String getCascadingPromptId() {
        return _cascadingPromptId;
    }

    public void setCascadingPromptId(String cascadingPromptId) {
        _cascadingPromptId = cascadingPromptId;
    }

    public String[] getDependencyPromptIds() {
        return _dependencyPromptIds;
    }

    public void setDependencyPromptIds(String[] dependencyPromptIds) {
        // Stores the given array itself, so later changes to it show through the getter.
        _dependencyPromptIds = dependencyPromptIds;
    }
}
