package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.util.ListFactory;

import java.util.Iterator;
import java.util.List;

/**
 * A user's own (custom) filter while the filter manager edits it: the label, description and
 * expression being edited, with the committed filter item (null for a filter not yet committed)
 * and, for a new filter, the item made for it before the commit.
 */
public class WorkingFilter implements FormFilterInterface {

    /**
     * Null until set. This class never derives an id from the label.
     */
    private String _id = null;
    private String _label = null;
    private String _description = null;
    private ExpressionInterface _workingExpression = null;
    private FilterItem _committedFilterItem = null;
    private FilterItem _workingFilterItem = null;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getLabel() {
        return _label;
    }

    public void setLabel(String label) {
        _label = label;
    }

    public String getDescription() {
        return _description;
    }

    public void setDecription(String description) {
        _description = description;
    }

    public ExpressionInterface getWorkingExpression() {
        return _workingExpression;
    }

    public void setWorkingExpression(ExpressionInterface workingExpression) {
        _workingExpression = workingExpression;
    }

    public FilterItem getCommittedFilterItem() {
        return _committedFilterItem;
    }

    public void setCommittedFilter(FilterItem committedFilterItem) {
        _committedFilterItem = committedFilterItem;
    }

    public FilterItem getWorkingFilterItem() {
        return _workingFilterItem;
    }

    public void setWorkingFilterItem(FilterItem workingFilterItem) {
        _workingFilterItem = workingFilterItem;
    }

    /** @return true in all cases */
    public boolean isUserDefined() {
        // Always true, since a working filter always stands for a filter the user made.
        return true;
    }

    /** @return the prompts of the working expression, each as a {@link WorkingCustomPrompt}. */
    public List getPrompts() {
        // With no expression yet, the result is an empty list, never null, so callers can iterate
        // without a check.
        if (_workingExpression == null) {
            return ListFactory.newList(0);
        }
        // Only Prompt resources are collected. The second argument is passed as it stands.
        List iqPrompts = _workingExpression.getResources(Prompt.class, 65535);
        // Sized to the prompt count because every prompt gets exactly one wrapper, kept in the
        // order the expression returns them.
        List outList = ListFactory.newList(iqPrompts.size());
        for (Iterator pItor = iqPrompts.iterator(); pItor.hasNext(); ) {
            outList.add(new WorkingCustomPrompt((Prompt) pItor.next()));
        }
        return outList;
    }

    /** A user's filter brings no cascade rules of its own; they are set on the prompt manager. */
    public CascadingPromptRuleInterface[] getSelfContainedCascadeRules() {
        // Null rather than an empty array, so callers must test for null before iterating.
        return null;
    }
}
