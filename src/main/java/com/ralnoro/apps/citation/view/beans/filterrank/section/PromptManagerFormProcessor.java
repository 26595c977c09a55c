/*
 * Moves the prompt order and the cascade rules between the filter manager form and the prompt
 * manager form. initialize copies the order, the candidate prompts and filters, and clones of the
 * editable rules into the prompt manager form. commit checks the edited rules and then writes the
 * order and the rules back. For the check, each filter rule becomes a prompt rule through
 * toCascadingPromptRules, the inherited rules are added, and the set is rejected when
 * buildEffectiveCascadingPromptGraph holds a cycle.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.digraph.DirectedGraph;
import com.ralnoro.apps.citation.util.digraph.DirectedGraphUtil;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionMessage;

/**
 * Moves the prompt order and the user's cascade rules between a filter manager form and its
 * prompt manager form.
 */
public final class PromptManagerFormProcessor {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private PromptManagerFormProcessor() {
    }

    /** Fills the prompt manager form from the filter manager form. */
    public static void initialize(FilterManagerForm fmForm, PromptManagerForm pmForm, SessionScopeManager smgr) {
        // Without a saved order, the applied prompts in their own order become the starting order.
        List orderedPrompts = fmForm.getOrderedPrompts();
        if (orderedPrompts == null) {
            orderedPrompts = fmForm.getAppliedPrompts();
        }
        // The ids are taken in the same order as the prompts, so promptOrder[i] always names
        // orderable[i].
        FormPromptInterface[] orderable = (FormPromptInterface[]) orderedPrompts.toArray(new FormPromptInterface[orderedPrompts.size()]);
        String[] promptOrder = new String[orderable.length];
        for (int i = 0; i < orderable.length; i++) {
            promptOrder[i] = orderable[i].getId();
        }
        pmForm.setOrderablePrompts(orderable);
        pmForm.setPromptOrder(promptOrder);
        pmForm.setCascadablePrompts(fmForm.getCascadablePrompts());
        pmForm.setRootFilterCandidates(fmForm.getAppliedFormFilters());
        pmForm.setCascadingPromptEditingAllowed(fmForm.isCascadingPromptEditingAllowed());
        List rules = ListFactory.newList();
        for (Iterator rItor = fmForm.getEditableCascadingPromptRules().iterator(); rItor.hasNext(); ) {
            try {
                // The prompt manager form edits clones, so the filter manager's rules stay
                // unchanged until commit replaces them; a rule that cannot be cloned ends with an
                // IllegalStateException.
                rules.add(((CascadingFilterRule) rItor.next()).clone());
            } catch (CloneNotSupportedException exc) {
                throw new IllegalStateException(exc);
            }
        }
        pmForm.setCascadeRules(rules);
    }

    /**
     * Takes the prompt order and (if the user may edit them) the cascade rules of the prompt
     * manager form into the filter manager form.
     *
     * @return the message to show if the rules would make prompts depend on each other in a
     *         circle (nothing is then changed), else null.
     */
    public static ActionMessage commit(PromptManagerForm pmForm, FilterManagerForm fmForm, SessionScopeManager smgr) {
        // Locking the filter manager form keeps two commits on it from interleaving the cycle
        // check and the writes.
        synchronized (fmForm) {
            List newRules = null;
            if (pmForm.isCascadingPromptEditingAllowed()) {
                newRules = ListFactory.newList();
                for (int i = 0, n = pmForm.getCascadeRuleCount(); i < n; i++) {
                    CascadingFilterRule rule = pmForm.getCascadeRule(i);
                    FormPromptInterface prompt = pmForm.getCascadablePromptById(rule.getCascadingPromptId());
                    FormFilterInterface rootFilter = pmForm.getRootFilterCandidateById(rule.getRootFilterId());
                    // A rule is kept only if its prompt and its root filter are still candidates
                    // and no equal rule was kept before it; its labels are then refreshed from
                    // them.
                    if (prompt != null && rootFilter != null && !newRules.contains(rule)) {
                        rule.setCascadingPromptLabel(prompt.getLabel());
                        rule.setRootFilterLabel(rootFilter.getLabel());
                        newRules.add(rule);
                    }
                }
                // The check covers the user's rules together with the inherited ones, since a
                // cycle may pass through both.
                List aggregateRules = ListFactory.newList(toCascadingPromptRules(newRules, fmForm));
                Collection inheritedRules = FilterManagerFormProcessor.getEffectiveInheritedCascadeRules(fmForm);
                if (inheritedRules != null) {
                    aggregateRules.addAll(inheritedRules);
                }
                if (DirectedGraphUtil.hasCyclicPath(buildEffectiveCascadingPromptGraph(fmForm.getAppliedPrompts(), aggregateRules))) {
                    // Returning here, before the order or the rules are written, leaves the filter
                    // manager form unchanged.
                    return new ActionMessage("edit.filters.manage.prompts.validate.circularCascadeDependencyDetected.txt");
                }
            }
            String[] promptOrder = pmForm.getPromptOrder();
            if (promptOrder != null) {
                List orderedPrompts = ListFactory.newList(promptOrder.length);
                // Unknown or repeated ids are dropped: an order of ["a","x","a"] with only "a"
                // orderable gives [a].
                for (int i = 0; i < promptOrder.length; i++) {
                    FormPromptInterface prompt = pmForm.getOrderablePromptById(promptOrder[i]);
                    if (prompt != null && !orderedPrompts.contains(prompt)) {
                        orderedPrompts.add(prompt);
                    }
                }
                fmForm.setOrderedPrompts(orderedPrompts);
            }
            // newRules stays null when the user may not edit cascades, and the rules are then left
            // as they were.
            if (newRules != null) {
                // The rule list that the form returns is cleared and refilled in place.
                List editableRules = fmForm.getEditableCascadingPromptRules();
                editableRules.clear();
                editableRules.addAll(newRules);
            }
        }
        return null;
    }

    /**
     * Turns the user's rules (a prompt cascades from a filter) into prompt rules: the prompt
     * depends on the prompts of that filter. Rules whose filter is not applied are left out.
     */
    public static Collection toCascadingPromptRules(List cascadingFilterRules, FilterManagerForm fmForm) {
        List outRules = ListFactory.newList(cascadingFilterRules.size());
        List appliedFilters = fmForm.getAppliedFormFilters();
        for (Iterator rItor = cascadingFilterRules.iterator(); rItor.hasNext(); ) {
            CascadingFilterRule filterRule = (CascadingFilterRule) rItor.next();
            // Only applied filters are searched, so a rule whose root filter is not applied is
            // skipped.
            FormFilterInterface rootFilter = FilterManagerFormProcessor.getFilterById(appliedFilters, filterRule.getRootFilterId());
            if (rootFilter == null) {
                continue;
            }
            List filterPrompts = rootFilter.getPrompts();
            // Example: the rule "c cascades from filter F", where F has prompts p1 and p2, becomes
            // "c depends on p1 and p2"; a filter with null prompts gives an empty dependency
            // array.
            String[] dependencyIds = new String[filterPrompts == null ? 0 : filterPrompts.size()];
            for (int i = 0; i < dependencyIds.length; i++) {
                dependencyIds[i] = ((FormPromptInterface) filterPrompts.get(i)).getId();
            }
            CascadingPromptRule promptRule = new CascadingPromptRule();
            promptRule.setCascadingPromptId(filterRule.getCascadingPromptId());
            promptRule.setDependencyPromptIds(dependencyIds);
            outRules.add(promptRule);
        }
        return outRules;
    }

    /**
     * @return the graph of the prompts (by id): an edge goes from each prompt to every prompt that
     *         cascades from it.
     */
    public static DirectedGraph buildEffectiveCascadingPromptGraph(List appliedPrompts, Collection cascadeRules) {
        DirectedGraph graph = new DirectedGraph();
        // Every applied prompt becomes a node, even if no rule names it.
        for (Iterator pItor = appliedPrompts.iterator(); pItor.hasNext(); ) {
            graph.addNode(((FormPromptInterface) pItor.next()).getId());
        }
        for (Iterator rItor = cascadeRules.iterator(); rItor.hasNext(); ) {
            CascadingPromptRuleInterface rule = (CascadingPromptRuleInterface) rItor.next();
            String[] dependencyIds = rule.getDependencyPromptIds();
            for (int i = 0; dependencyIds != null && i < dependencyIds.length; i++) {
                // An edge runs from a dependency to the prompt that cascades from it: if c depends
                // on p1 and p1 depends on c, the edges p1→c and c→p1 form the cycle that commit
                // rejects.
                graph.addEdge(dependencyIds[i], rule.getCascadingPromptId());
            }
        }
        return graph;
    }
}
