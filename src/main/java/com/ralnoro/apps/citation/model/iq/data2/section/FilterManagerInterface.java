/*
 * Declares what a section's filter manager offers: reading applied, unapplied custom and
 * information-map filters, creating filters, compound filters, combination filters and cascading
 * prompt rules, ordering prompts, and applying a whole FilterRequest. The creating and changing
 * methods report failure as FilterRankException.
 */
package com.ralnoro.apps.citation.model.iq.data2.section;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.rom.parser.ElementInterface;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.FilterCascadeRule;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.ModelItemWithIdentity;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.Collection;
import java.util.List;

public interface FilterManagerInterface {

    java.util.List getAppliedFilters();

    java.util.List getAvailableInformationMapFilters();

    Collection getComponentFilters(CompoundFilter compoundFilter);

    Collection getEditableCascadingPromptRules();

    List getFilterableDataItemBeans();

    String getInterModelID(ModelItemWithIdentity modelItem);

    Prompt[] getPromptOrder();

    Collection getReadOnlyCascadingPromptRules();

    java.util.List getUnappliedCustomSimpleFilters();

    boolean isInformationMapFilter(FilterItem filter);

    /**
     * This and the other creators may throw FilterRankException, so callers must handle it before
     * they use the result.
     */
    FilterCascadeRule newCascadePromptRule(Prompt dependentPrompt, FilterItem filter) throws FilterRankException;

    FilterItem newCombinationFilter(ElementInterface element, RelationalConditionHelper.ElementToFilterInterface elementToFilter) throws FilterRankException;

    CompoundFilter newCoumpoundFilterItem() throws FilterRankException;

    FilterItem newFilterItem() throws FilterRankException;

    /**
     * The order is passed as an array and read back the same way through getPromptOrder; a failure
     * comes as FilterRankException.
     */
    void setPromptOrder(Prompt[] prompts) throws FilterRankException;

    /**
     * The request carries the applied filters, the stored filters and the cascading prompt rules
     * together, so all three arrive in one call.
     */
    void updateFilters(FilterRequest filterRequest) throws FilterRankException;

    /** The description the agent makes of a filter holding the expression. */
    String generateDescription(ExpressionInterface filterExpression, DescriptionAgentInterface descriptionAgent)
        throws FilterRankException;

    /**
     * Produces the text describing a filter (e.g. for the list of applied filters); the
     * filter manager hands it a filter item holding the expression to describe.
     */
    interface DescriptionAgentInterface {
        String generateDescription(FilterItem filter);
    }
}
