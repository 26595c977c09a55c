package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.rom.parser.CompoundElement;
import com.ralnoro.apps.citation.model.rom.parser.ElementInterface;
import com.ralnoro.apps.citation.model.rom.parser.ObjectToElementInterface;
import com.ralnoro.apps.citation.model.rom.parser.ParserException;
import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.FilterItem;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.struts.action.ActionMessage;

/**
 * How the applied filters of a filter manager form are combined: a tree of AND/OR elements whose
 * leaves are the form's filters ({@link FormFilterInterface}). The tree is shown and entered as
 * text with the filters' labels in brackets, e.g. "[A] AND ([B] OR [C])".
 */
public class CombinationDescriptor {

    private final FilterManagerForm _fmForm;
    /**
     * Null while no filter is combined. The leaves are the form's filters and the inner nodes are
     * CompoundElements.
     */
    private ElementInterface _combinationElement;

    CombinationDescriptor(FilterManagerForm fmForm) {
        this(fmForm, null);
    }

    CombinationDescriptor(FilterManagerForm fmForm, ElementInterface combinationElement) {
        _fmForm = fmForm;
        _combinationElement = combinationElement;
    }

    /** @return the combination tree, or null when no filter is combined. */
    public ElementInterface getCombinationElement() {
        return _combinationElement;
    }

    /** @return true if the filter is a leaf of the combination. */
    public boolean usesElement(FormFilterInterface filter) {
        return ParserWrapper.containsElement(_combinationElement, filter);
    }

    /** Adds the filter to the combination, joined with the relation the combination uses (AND if mixed). */
    public void addFilter(FormFilterInterface filter) {
        // A null filter or one already in the tree is ignored, so each filter is a leaf at most
        // once.
        if (filter == null || usesElement(filter)) {
            return;
        }
        // The first filter becomes the whole tree, with no compound around it.
        if (_combinationElement == null) {
            _combinationElement = filter;
            return;
        }
        // The new filter is joined at the top: the old tree is the left operand and the filter the
        // right. E.g. "[A] OR [B]" plus C gives "([A] OR [B]) OR [C]".
        CompoundElement compound = new CompoundElement();
        compound.setLeftElement(_combinationElement);
        compound.setRightElement(filter);
        // Relation 1 is OR and 0 is AND. Only an all-OR tree gets OR; a mixed tree such as "[A]
        // AND ([B] OR [C])" is joined with AND.
        compound.setRelationType("RELATION_OR".equals(getComponentRelationType()) ? 1 : 0);
        _combinationElement = compound;
    }

    /** Takes the filter out of the combination; the other operand of its relation takes its place. */
    public void removeFilter(FormFilterInterface filter) {
        _combinationElement = ParserWrapper.collapse(_combinationElement, filter);
    }

    /**
     * @return "RELATION_OR" if the filters are all joined by OR, "RELATION_ADVANCED" if AND and OR
     *         are mixed, otherwise "RELATION_AND".
     */
    public String getComponentRelationType() {
        switch (ParserWrapper.identifyRelationshipOperators(_combinationElement)) {
        case ParserWrapper.ALL_OR:
            return "RELATION_OR";
        case ParserWrapper.ADVANCED:
            return "RELATION_ADVANCED";
        default:
            return "RELATION_AND";
        }
    }

    /** @return the combination as text, e.g. "[A] AND ([B] OR [C])"; empty when nothing is combined. */
    public String getCombinationDescriptorAsString(Locale locale) {
        return ParserWrapper.elementToString(_combinationElement, _fmForm.getKeyedComboElements(), locale);
    }

    /**
     * @return the combined filters as text, all joined by the given relation ("RELATION_AND" or
     *         "RELATION_OR"); empty when nothing is combined.
     */
    public String getCombinationDescriptorAsString(Locale locale, String relationType) {
        // Any value but "RELATION_OR", including "RELATION_ADVANCED" or null, joins all filters
        // with AND.
        int relation = "RELATION_OR".equals(relationType) ? ParserWrapper.ALL_OR : ParserWrapper.ALL_AND;
        return ParserWrapper.elementToString(_combinationElement, _fmForm.getKeyedComboElements(), locale, relation);
    }

    /** @return the message to show if the text is no valid combination of the form's filters, else null. */
    public ActionMessage validateCombinationRequest(String combinationString, Locale locale) {
        try {
            // Parsed only to check; the combination is not changed.
            ParserWrapper.stringToElement(combinationString, _fmForm.getKeyedComboElements(), locale);
            return null;
        } catch (ParserException pExc) {
            // The flag false makes Struts show the parser's message as literal text, not as a
            // resource key.
            return new ActionMessage(pExc.getMessage(), false);
        }
    }

    /** Replaces the combination by the one the text gives; @return the message if the text is not valid, else null. */
    public ActionMessage update(String combinationString, Locale locale) {
        try {
            // Assigned only after the parse succeeds, so on a parse error the old combination
            // stays.
            _combinationElement = ParserWrapper.stringToElement(combinationString, _fmForm.getKeyedComboElements(), locale);
            return null;
        } catch (ParserException pExc) {
            return new ActionMessage(pExc.getMessage(), false);
        }
    }

    /** @return the converter from the combination's leaves to the query's filter items. */
    public RelationalConditionHelper.ElementToFilterInterface getElementToFilterInterface() {
        return new RelationalConditionHelper.ElementToFilterInterface() {
            public FilterItem toFilter(ElementInterface element) throws FilterRankException {
                if (element instanceof InfoMapFilter) {
                    return ((InfoMapFilter) element).getIqFilterItem();
                }
                if (element instanceof WorkingFilter) {
                    WorkingFilter workingFilter = (WorkingFilter) element;
                    FilterItem committed = workingFilter.getCommittedFilterItem();
                    // A custom filter's committed item is used when there is one; until it is
                    // committed, its working item is used.
                    return (committed != null) ? committed : workingFilter.getWorkingFilterItem();
                }
                // Any other kind of leaf cannot become a filter item and fails with code 30.
                throw new FilterRankException(30, "Not a filter of the filter manager: " + element);
            }

            public CompoundFilter newCompoundFilter() throws FilterRankException {
                return _fmForm.getFilterManager().newCoumpoundFilterItem();
            }
        };
    }

    /**
     * Finds, for a filter item of the query, the form filter (information map filter or custom
     * filter) that stands for it.
     */
    public static class CollectionBasedIQFilterItemToFormFilter implements ObjectToElementInterface {

        private final List _formFilters;

        public CollectionBasedIQFilterItemToFormFilter(List formFilters) {
            _formFilters = formFilters;
        }

        public ElementInterface toElement(Object filterItem) {
            for (Iterator fItor = _formFilters.iterator(); fItor.hasNext(); ) {
                Object formFilter = fItor.next();
                // Matched by identity (==), not equals, so the item must be the very instance the
                // form filter holds. Custom filters match only by their committed item. Null is
                // returned when nothing matches.
                if (formFilter instanceof InfoMapFilter && ((InfoMapFilter) formFilter).getIqFilterItem() == filterItem) {
                    return (ElementInterface) formFilter;
                }
                if (formFilter instanceof WorkingFilter && ((WorkingFilter) formFilter).getCommittedFilterItem() == filterItem) {
                    return (ElementInterface) formFilter;
                }
            }
            return null;
        }
    }
}
