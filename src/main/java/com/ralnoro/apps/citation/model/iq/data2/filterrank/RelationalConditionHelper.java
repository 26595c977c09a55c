/*
 * Converts between filter trees (FilterItem and CompoundFilter) and parser element trees
 * (SimpleElement and CompoundElement), so filters can be shown as text, joined with AND or OR into
 * text, and parsed back into filters. It also inspects a simple relational condition to find the
 * data item it tests and to decide whether it compares case-insensitively. Leaf filters become
 * elements named by the filter label, and compound nodes map AND to relation type 0 and OR to 1 in
 * both directions. When parsing, a label-keyed filter map becomes a map of plain SimpleElements
 * for ParserWrapper, and the parsed tree is turned back into filters by looking up each label. New
 * compound filters are then hidden unless their business model is an InformationMap.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.section.RelationalFilterManager;
import com.ralnoro.apps.citation.model.rom.parser.CompoundElement;
import com.ralnoro.apps.citation.model.rom.parser.ElementInterface;
import com.ralnoro.apps.citation.model.rom.parser.ElementToLabelInterface;
import com.ralnoro.apps.citation.model.rom.parser.ObjectToElementInterface;
import com.ralnoro.apps.citation.model.rom.parser.ParserException;
import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.model.rom.parser.SimpleElement;
import com.ralnoro.apps.citation.model.rom.parser.UniquelyKeyedHashMap;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.IsMissingConditionHelper;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.util.ListFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class provides helper API related to relational conditions.
 */
public class RelationalConditionHelper {
    /**
     * Every member is static, so the class is never instantiated.
     */
    private RelationalConditionHelper() {}

    /**
     * Calls getExpression directly, so the filter itself must not be null.
     */
    public static DataItem getDataItemBasedOnCandidate(FilterItem simpleFilter) {
	return RelationalConditionHelper.getDataItemBasedOnCandidate(simpleFilter.getExpression());
    }
    
    /**
     * Picks the expression being tested from the five supported condition kinds and returns the
     * first data item FilterRankUtil finds directly beneath it. Any other expression is then tried
     * as an is-missing condition. The result is null when nothing matches.
     */
    public static DataItem getDataItemBasedOnCandidate(ExpressionInterface simpleFilterExpression) {
	ExpressionInterface whatToCompare = null;
	// Comparison conditions test their left side, while the other four kinds expose the tested
	// side through getWhatToCompare.
	if (simpleFilterExpression instanceof SimpleConditionalExpression_Comparison) {
	    SimpleConditionalExpression_Comparison expr = (SimpleConditionalExpression_Comparison) simpleFilterExpression;
	    whatToCompare = expr.getLeftExpression();
	} else if (simpleFilterExpression instanceof SimpleConditionalExpression_In) {
	    SimpleConditionalExpression_In expr = (SimpleConditionalExpression_In) simpleFilterExpression;
	    whatToCompare = expr.getWhatToCompare();
	} else if (simpleFilterExpression instanceof SimpleConditionalExpression_Contains) {
	    SimpleConditionalExpression_Contains expr = (SimpleConditionalExpression_Contains) simpleFilterExpression;
	    whatToCompare = expr.getWhatToCompare();
	} else if (simpleFilterExpression instanceof SimpleConditionalExpression_Like) {
	    SimpleConditionalExpression_Like expr = (SimpleConditionalExpression_Like) simpleFilterExpression;
	    whatToCompare = expr.getWhatToCompare();
	} else if (simpleFilterExpression instanceof SimpleConditionalExpression_Between) {
	    SimpleConditionalExpression_Between expr = (SimpleConditionalExpression_Between) simpleFilterExpression;
	    whatToCompare = expr.getWhatToCompare();
	}
        
        // A non-null whatToCompare means one of the five kinds matched, so the is-missing test
        // below is reached only for other expression types.
        if (whatToCompare != null) {
	    List diRsrcDependencies = 
		FilterRankUtil.findImmediateDataItemDependencies(whatToCompare);
        
	    // If the tested side references several data items, only the first in the returned list is
	    // used. An expression with no data item, such as one made only of literals, yields null.
	    return diRsrcDependencies.isEmpty() ? null : (DataItem) diRsrcDependencies.get(0);
        } else if (IsMissingConditionHelper.isMissingCondition(simpleFilterExpression, false) || 
              IsMissingConditionHelper.isMissingCondition(simpleFilterExpression, true)) {
            // Both flag values were tried above, so an is-missing condition in either of its two
            // forms is resolved through IsMissingConditionHelper.
            return IsMissingConditionHelper.getDataItemBasedOn(simpleFilterExpression);
        }
        
	// No supported condition kind matched and it is not an is-missing condition, so there is no
	// data item to report.
	return null;
    }

    public static boolean isCaseInsensitiveCondition(FilterItem filter) {
	// Calls getExpression directly, so the filter must not be null.
	return RelationalConditionHelper.isCaseInsensitiveCondition(filter.getExpression());
    }
    
    /**
     * Routes each supported condition kind to an overload that gathers all of its operands. Any
     * other expression type, including is-missing conditions, counts as case-sensitive.
     */
    public static boolean isCaseInsensitiveCondition(ExpressionInterface testExpression) {
        if (testExpression instanceof SimpleConditionalExpression_Comparison) {
            return _isCaseInsensitiveCondition((SimpleConditionalExpression_Comparison) testExpression);
        } else
        if (testExpression instanceof SimpleConditionalExpression_In) {
            return _isCaseInsensitiveCondition((SimpleConditionalExpression_In) testExpression);
        } else
        if (testExpression instanceof SimpleConditionalExpression_Contains) {
            return _isCaseInsensitiveCondition((SimpleConditionalExpression_Contains) testExpression);
        } else
        if (testExpression instanceof SimpleConditionalExpression_Like) {
            return _isCaseInsensitiveCondition((SimpleConditionalExpression_Like) testExpression);
        } else
        if (testExpression instanceof SimpleConditionalExpression_Between) {
            return _isCaseInsensitiveCondition((SimpleConditionalExpression_Between) testExpression);
        }
        
        return false;
    }
    
    /**
     * Both sides must pass the case check. For example, UPCASE(name) = UPCASE('abc') passes, but
     * UPCASE(name) = 'ABC' fails because the literal side contains no UPCASE call.
     */
    private static boolean _isCaseInsensitiveCondition(SimpleConditionalExpression_Comparison condition) {
        List conditionComponents = ListFactory.newList(2);
        conditionComponents.add(condition.getLeftExpression());
        conditionComponents.add(condition.getRightExpression());
    
        return _hasCaseInsensitiveComponents(conditionComponents);
    }

    /**
     * The tested expression plus every value in the list must all be consistently
     * case-transformed.
     */
    private static boolean _isCaseInsensitiveCondition(SimpleConditionalExpression_In condition) {
        int componentCount = 1; 
        List comparisonList = condition.getComparisonList();
        // An IN condition with no values is never treated as case-insensitive.
        if (CommonUtils.isEmpty(comparisonList)) { return false; }
        // One slot for the tested expression plus one per value: an IN with 3 values gives a list
        // sized 4.
        componentCount+=comparisonList.size();
        List conditionComponents = ListFactory.newList(componentCount);
        conditionComponents.add(condition.getWhatToCompare());
        conditionComponents.addAll(comparisonList);
    
        return _hasCaseInsensitiveComponents(conditionComponents);
    }
    
    /**
     * The tested expression and the searched-for text must both carry the same case transform.
     */
    private static boolean _isCaseInsensitiveCondition(SimpleConditionalExpression_Contains condition) {        
        List conditionComponents = ListFactory.newList(2);
        conditionComponents.add(condition.getWhatToCompare());
        conditionComponents.add(condition.getWhatToContain());
    
        return _hasCaseInsensitiveComponents(conditionComponents);
    }
    
    /**
     * The pattern is checked as well as the tested expression, so a LIKE whose pattern lacks the
     * transform is case-sensitive.
     */
    private static boolean _isCaseInsensitiveCondition(SimpleConditionalExpression_Like condition) {        
        List conditionComponents = ListFactory.newList(2);
        conditionComponents.add(condition.getWhatToCompare());
        conditionComponents.add(condition.getPatternExpression());
    
        return _hasCaseInsensitiveComponents(conditionComponents);
    }
    
    /**
     * All three operands, the tested value and both bounds, must share the same case transform.
     */
    private static boolean _isCaseInsensitiveCondition(SimpleConditionalExpression_Between condition) {        
        List conditionComponents = ListFactory.newList(3);
        conditionComponents.add(condition.getWhatToCompare());
        conditionComponents.add(condition.getLeftExpression());
        conditionComponents.add(condition.getRightExpression());
    
        return _hasCaseInsensitiveComponents(conditionComponents);
    }
    
    /**
     * True when every component is consistently wrapped in UPCASE, or every component is
     * consistently wrapped in LOWCASE. A mix such as UPCASE(a) = LOWCASE(b) fails both checks.
     */
    private static boolean _hasCaseInsensitiveComponents(List conditionComponents) {
        return (_hasConsistentCaseTransformations(conditionComponents, _UPCASE_FUNCTION_ID) ||
                _hasConsistentCaseTransformations(conditionComponents, _LOWCASE_FUNCTION_ID));
    }

    /**
     * These single-element arrays act as tokens: _hasConsistentCaseTransformations compares them
     * by identity, so callers must pass these exact instances.
     */
    private static FunctionNameID[] _UPCASE_FUNCTION_ID  = new FunctionNameID[] { FunctionNameID.UPCASE  };
    private static FunctionNameID[] _LOWCASE_FUNCTION_ID = new FunctionNameID[] { FunctionNameID.LOWCASE };
    /* Transforms that, when they depend on the checked case transform, make a component inconsistent. */
    private static FunctionNameID[] _PUT_AND_UPCASE  = 
        new FunctionNameID[] { FunctionNameID.PUT, FunctionNameID.UPCASE  };
    private static FunctionNameID[] _PUT_AND_LOWCASE = 
        new FunctionNameID[] { FunctionNameID.PUT, FunctionNameID.LOWCASE };

    /**
     * For each component, requires a character expression containing a call of the checked case
     * function. No PUT call or opposite-case call found in that component may depend on that case
     * call. Any failing component ends the check with false.
     */
    private static boolean _hasConsistentCaseTransformations(List conditionComponents,
                                                             FunctionNameID[] caseTransformFunction) {
        // An empty or null component list never qualifies.
        if (CommonUtils.isEmpty(conditionComponents)) { return false; }
        FunctionNameID[] otherUsedTransformIds;
        // Identity comparison: an equal but separately built array would not match and would be
        // rejected below.
        if (caseTransformFunction == _UPCASE_FUNCTION_ID) {
            // When checking UPCASE, PUT and LOWCASE are the calls that can undo or re-format its
            // effect.
            otherUsedTransformIds = _PUT_AND_LOWCASE;
        } else 
        if (caseTransformFunction == _LOWCASE_FUNCTION_ID) {
            otherUsedTransformIds = _PUT_AND_UPCASE;
        } else {
            // Only the two token arrays are valid arguments.
            throw new IllegalArgumentException(); // coding error
        }
        Iterator componentItor = conditionComponents.iterator();
        while (componentItor.hasNext()) {
            ExpressionInterface componentExpression = (ExpressionInterface) componentItor.next();
            // Non-character operands such as numbers or dates make the whole condition
            // case-sensitive.
            if (!isCharacterExpression(componentExpression)) { return false; }
            // Only the first matching case call found in the component is used for the dependency
            // test below.
            ExpressionInterface caseTransform = getFunctionCallComponentByType(componentExpression, caseTransformFunction);
            if (caseTransform == null) { return false; }
            List otherUsedCaseTransforms = getFunctionCallComponentsByType(componentExpression, otherUsedTransformIds);
            if (!CommonUtils.isEmpty(otherUsedCaseTransforms)) {
                Iterator otItor=otherUsedCaseTransforms.iterator();
                while (otItor.hasNext()) {
                    ExpressionInterface otherTransform = (ExpressionInterface) otItor.next();
                    // Another transform that depends on the case call makes this component
                    // inconsistent, so the whole condition fails.
                    if (DataUtils.isResourceDependentOn(otherTransform, caseTransform)) { 
                        return false;
                    }
                }
            } 
        }
        // Every component is a character expression whose case call has no dependent PUT or
        // opposite-case call.
        return true;
    }
    
    /**
     * A null expression is never a character expression.
     */
    private static boolean isCharacterExpression(ExpressionInterface expression)  {
        // 3 is the character expression type
        return (expression != null && 3 == expression.getExpressionType());
    }
    
    /**
     * Collects the function-call nodes that the expression depends on, using FilterRankUtil's
     * function-call class filter.
     */
    private static List getFunctionCallComponents(ExpressionInterface expression) {
        List funcComponents = 
            FilterRankUtil.findResourceDependencies(expression, FilterRankUtil.IQ_FUNCTION_CALL_CLASS_ARRAY);
        return funcComponents;
    }
    
    /**
     * Keeps only the calls whose function name ID is one of functionTypes, preserving the order in
     * which they were found.
     */
    private static List getFunctionCallComponentsByType(ExpressionInterface expression,
                                                        FunctionNameID[] functionTypes) {
        List funcs = getFunctionCallComponents(expression); 
        // If there are no calls, or no types to filter by, the unfiltered list is returned as is.
        // An empty functionTypes therefore yields every call, not none.
        if (!(CommonUtils.isEmpty(funcs) || CommonUtils.isEmpty(functionTypes))) {
            List outFuncs = null;
            List functionTypesAsList = Arrays.asList(functionTypes);
            Iterator fItor = funcs.iterator();
            while (fItor.hasNext()) {
                FunctionCall fCall = (FunctionCall) fItor.next();
                if (functionTypesAsList.contains(fCall.getFunction().getFunctionNameID()))  {
                    // The output list is created only once the first match is found.
                    outFuncs = CommonUtils.nonNull(outFuncs); 
                    outFuncs.add(fCall);
                }
            }
            // CommonUtils.nonNull with size 0 covers the no-match case, and callers test the
            // result with CommonUtils.isEmpty.
            return CommonUtils.nonNull(outFuncs,0);
        }       
        return funcs;
    }
    
    /**
     * Returns the first call of one of the given types, or null when there is none.
     */
    private static FunctionCall getFunctionCallComponentByType(ExpressionInterface expression, 
                                                               FunctionNameID[] functionTypes) {
        List fcs = getFunctionCallComponentsByType(expression, functionTypes);
        if (CommonUtils.isEmpty(fcs)) { return null; }
        return (FunctionCall) fcs.get(0);
    }
    
    /**
     * Return the string display of the specified filter.
     */
    public static String filterToString(FilterItem filterTree, 
                        UniquelyKeyedHashMap ukFilterMap, Locale locale) {
        // A new adapter per call serves both as the element factory for the tree and as the label
        // lookup used while rendering, so its element cache lives only for this one rendering.
        FilterItemElementAdapter elementFactory = 
            new FilterItemElementAdapter();
        ElementInterface elementTree = _toElementHelper(filterTree, elementFactory);

        // Rendering is locale-dependent, so the same tree can produce different text for different
        // locales.
        return ParserWrapper.elementToString(elementTree, elementFactory, locale);
    }

    public static String filterToString(FilterItem filterTree, Locale locale) {
        // Builds the label-keyed map from the leaf filters of the tree, so the caller does not
        // have to supply one.
        Collection componentFilters = RelationalConditionHelper.toSimpleComponents(filterTree);
        UniquelyKeyedHashMap labelToComponents = filterCollectionToMap(componentFilters);
        return RelationalConditionHelper.filterToString(filterTree, labelToComponents, locale);
    }

    public static int identifyRelationshipOperators(FilterItem filterTree) {
        // Uses the shared default factory, so each leaf becomes a fresh element named by its
        // filter label.
        ElementInterface elementTree = toElement(filterTree);
        return ParserWrapper.identifyRelationshipOperators(elementTree);
    }

    public static String createAndedFilters(UniquelyKeyedHashMap ukFilterMap, List orderedFilters) 
            throws ParserException {
        // The parser works on elements, so each label key of the filter map is given a
        // SimpleElement of the same name.
        UniquelyKeyedHashMap ukElementMap = _filterMapToElementMap(ukFilterMap);
        // Without an ordering, null is passed and ParserWrapper decides the order itself.
        List orderedElements = orderedFilters == null ? null : toElements(orderedFilters, ukElementMap, ukFilterMap);
        String rval = 
            ParserWrapper.createAndedElements(ukElementMap, orderedElements);

        // The element map is local and is cleared once the text has been produced.
        ukElementMap.clear();
        return rval;
    }

    /**
     * Same steps as createAndedFilters, but the elements are joined with OR.
     */
    public static String createOredFilters(UniquelyKeyedHashMap ukFilterMap, List orderedFilters) 
            throws ParserException {
        UniquelyKeyedHashMap ukElementMap = _filterMapToElementMap(ukFilterMap);
        List orderedElements = orderedFilters == null ? null : toElements(orderedFilters, ukElementMap, ukFilterMap);
        String rval = 
            ParserWrapper.createOredElements(ukElementMap, orderedElements);

        ukElementMap.clear();

        return rval;
    }

    /**
     * Converts each filter to its element in two steps: ukFilterMap.get(filter) gives the key, and
     * ukElementMap.get(key) gives the element. A filter with no entry adds null at its position,
     * so the output keeps the input length and order.
     */
    private static List toElements(List orderedFilters, UniquelyKeyedHashMap ukElementMap, 
                            UniquelyKeyedHashMap ukFilterMap) {
        List outList = ListFactory.newList(orderedFilters.size());
        Iterator ofItor = orderedFilters.iterator();
        while(ofItor.hasNext()) {
            FilterItem f = (FilterItem) ofItor.next();
            Object element = ukElementMap.get(ukFilterMap.get(f));
            outList.add(element);
        }

        return outList;
    }

    public static boolean stringIsFilter(String str, UniquelyKeyedHashMap filterMap, Locale locale) {
        // The map is built only to validate the text against the known labels; the text is not
        // converted.
        UniquelyKeyedHashMap ukElementMap = _filterMapToElementMap(filterMap);
        return ParserWrapper.stringIsElement(str, ukElementMap, locale);
    }

    public static FilterItem stringToFilter(String str, 
            UniquelyKeyedHashMap filterMap, BusinessQuery query, Locale locale)
                throws FilterRankException {
        try {
            // Parsing needs an element for every label that may appear in the text.
            UniquelyKeyedHashMap ukElementMap = _filterMapToElementMap(filterMap);

            ElementInterface parsedComboElement = 
                ParserWrapper.stringToElement(str, ukElementMap, locale);

            ukElementMap.clear();

            // The parsed element tree is turned back into filters by resolving each leaf label in
            // filterMap and building compound filters from the query's business model.
            return toFilterItem(parsedComboElement, filterMap, query);
        } catch (ParserException pExc) {
            // Parser failures are reported as FilterRankException with code 30.
            throw new FilterRankException(30, pExc);
        }

    }
    
    public static FilterItem toFilterItem(ElementInterface element, 
            ElementToFilterInterface elementToFilter) 
            throws FilterRankException {
        // Leaf conversion and compound creation are both delegated to the caller-supplied
        // interface.
        FilterItem rval = _toFilterHelper(element, elementToFilter);
        
        // Prevent the compound filter from being displayed.
        hideCompoundFilters(rval);
        
        return rval;
    }
    
    /**
     * Walks the element tree depth-first, rebuilding each compound node from its converted
     * children. A null element gives null, so a compound node with a missing side gets a null
     * filter on that side.
     */
    private static FilterItem _toFilterHelper(ElementInterface element, 
            ElementToFilterInterface elementToFilter
            ) throws FilterRankException {
        FilterItem rval;
        if (element == null) {
            rval = null;
        } else {
            if (element instanceof CompoundElement) {
                CompoundElement ce = (CompoundElement) element;
                FilterItem leftTree = 
                    _toFilterHelper(ce.getLeftElement(), elementToFilter);

                FilterItem rightTree = 
                    _toFilterHelper(ce.getRightElement(), elementToFilter);

                // relation type 0 means AND
                ConditionalRelationType relational = 
                    ce.getRelationType() == 0 ?
                        ConditionalRelationType.AND : ConditionalRelationType.OR;

                // The caller decides which model creates compound filters; a failure there
                // propagates as FilterRankException.
                CompoundFilter cFilter = elementToFilter.newCompoundFilter();
                cFilter.setLeftFilter(leftTree);
                cFilter.setRightFilter(rightTree);
                cFilter.setRelationType(relational);

                rval = cFilter;
            } else {
                // Leaves are converted by the caller, not looked up by label.
                rval = elementToFilter.toFilter(element);
            }
        }
        return rval;
    }

    public static FilterItem toFilterItem(ElementInterface element, 
                UniquelyKeyedHashMap labelToFilterMap, BusinessQuery query) 
                throws FilterRankException {
        // Unlike the other overload, leaves are resolved by label and compound nodes come from the
        // query's business model.
        FilterItem rval = _toFilterHelper(element, labelToFilterMap, query);
        
        // Prevent the compound filter from being displayed.
        hideCompoundFilters(rval);
        
        return rval;
    }


    
    /**
     * Same recursion as the interface-based helper. Leaf elements are looked up by label, so an
     * unknown label yields a null filter.
     */
    private static FilterItem _toFilterHelper(ElementInterface element, 
                UniquelyKeyedHashMap labelToFilterMap, BusinessQuery query) 
                throws FilterRankException {
        FilterItem rval;
        if (element == null) {
            rval = null;
        } else {
            if (element instanceof CompoundElement) {
                CompoundElement ce = (CompoundElement) element;
                // Only MetadataException from compound creation is caught here.
                // FilterRankException from the recursive calls passes through unchanged.
                try {
                    FilterItem leftTree = 
                        _toFilterHelper(ce.getLeftElement(), labelToFilterMap, query);

                    FilterItem rightTree = 
                        _toFilterHelper(ce.getRightElement(), labelToFilterMap, query);

                    ConditionalRelationType relational = 
                        ce.getRelationType() == 0 ?
                            ConditionalRelationType.AND : ConditionalRelationType.OR;

                    // Compound filters are created by the query's business model, so the query and
                    // its model must not be null when the tree has any compound node.
                    CompoundFilter cFilter = 
                            query.getBusinessModel().newCompoundFilter();

                    cFilter.setLeftFilter(leftTree);
                    cFilter.setRightFilter(rightTree);
                    cFilter.setRelationType(relational);

                    rval = cFilter;
                } catch (MetadataException e) {
                    // Wrapped with the same code 30 used for parse failures, plus a localized
                    // message.
                    throw new FilterRankException(30, e, 
                        L10N.getThreadL10N().getString("wrs.model.rom.parser.error.creating.compound.filter.txt")); //$NON-NLS-1$
                }
            } else {
                // Leaves reuse the existing filter objects from the map rather than creating
                // copies.
                rval = (FilterItem) labelToFilterMap.get(element.getLabel());
            }
        }

        return rval;
    }
    
    /**
     * Recursively marks each compound node in the tree as hidden. Leaf filters and non-compound
     * input, including null, are left untouched.
     */
    private static void hideCompoundFilters(FilterItem filter) {
        if (filter instanceof CompoundFilter) {
            CompoundFilter cf = (CompoundFilter) filter;
            // Compound nodes whose business model is an InformationMap keep their visibility, but
            // the recursion still descends into their children.
            if (!(cf.getBusinessModel() instanceof InformationMap)) {
                cf.setIsHidden(true);
            }
            hideCompoundFilters(cf.getLeftFilter());
            hideCompoundFilters(cf.getRightFilter());
        }
        
    }

    /**
     * Builds a new map from label to a plain SimpleElement of the same label for every String key
     * in filterMap.
     */
    private static UniquelyKeyedHashMap 
            _filterMapToElementMap(UniquelyKeyedHashMap filterMap) {
        UniquelyKeyedHashMap rval = new UniquelyKeyedHashMap();
        Iterator entryItor = filterMap.entrySet().iterator();
        while(entryItor.hasNext()) {
            Map.Entry entry = (Map.Entry) entryItor.next();
            Object objKey = entry.getKey();
            // Entries with non-String keys are skipped, so only label-keyed entries become parser
            // elements.
            if (objKey instanceof String) {
                String key = objKey.toString();
                SimpleElement se = new SimpleElement(key);
                rval.put(key, se);
            }
        }
        return rval;
    }
    
    /**
     * A non-compound filter, including null, comes back as an immutable one-element list. Compound
     * filters are split into their leaf filters by RelationalFilterManager.
     */
    public static Collection toSimpleComponents(FilterItem filter) {
        if (!(filter instanceof CompoundFilter)) {
            return Collections.singletonList(filter);
        } else {
            return RelationalFilterManager.toComponentFilters((CompoundFilter) filter);
        }
    }

    public static ElementInterface filtersToElement(Collection filters) {
        // The shared default factory makes a new element for each leaf.
        ObjectToElementInterface adapter = FilterItemToSimpleElementFactory.INSTANCE;
        return filtersToElement(filters, adapter);
    }

    /**
     * Joins the converted filters left to right with AND, giving a left-deep tree: [a, b, c]
     * becomes ((a AND b) AND c). A null or empty collection gives null.
     */
    public static ElementInterface filtersToElement(Collection filters, ObjectToElementInterface simpleElementAdapter) {
        if (CommonUtils.isEmpty(filters)) {
            return null;
        } else {
            ElementInterface rval = null;
            Iterator fItor = filters.iterator();
            while (fItor.hasNext()) {
                FilterItem f = (FilterItem) fItor.next();
                ElementInterface tempEl = toElement(f, simpleElementAdapter);
                // The first filter's element becomes the initial tree; each later one is ANDed
                // onto the tree built so far.
                if (rval == null) {
                    rval = tempEl;
                } else {
                    CompoundElement compoundElement = new CompoundElement();
                    compoundElement.setLeftElement(rval);
                    compoundElement.setRightElement(tempEl);
                    // Relation type 0 is AND, matching the mapping used when converting elements
                    // back into filters.
                    compoundElement.setRelationType(0);

                    rval = compoundElement;

                }
            }
            return rval;
        }
    }


   public static ElementInterface toElement(FilterItem filter) {
        ObjectToElementInterface adapter = FilterItemToSimpleElementFactory.INSTANCE;

        return toElement(filter, adapter);
    }


    /**
     * A compound filter keeps its AND/OR structure, and each leaf is converted by the given
     * adapter.
     */
    public static ElementInterface toElement(FilterItem filter, 
            ObjectToElementInterface subFilterToElementMap) {
        return _toElementHelper(filter, subFilterToElementMap);
    }

    /**
     * Recursively mirrors the filter tree as an element tree. Null input gives null, and only
     * leaves reach the adapter.
     */
    private static ElementInterface _toElementHelper(FilterItem filter, 
            ObjectToElementInterface simpleElementAdapter) {
        ElementInterface rval;
        if (filter == null) {
            rval = null;
        } else {
            if (filter instanceof CompoundFilter) {
                CompoundFilter cf = (CompoundFilter) filter;
                ElementInterface leftTree = 
                    _toElementHelper(cf.getLeftFilter(), simpleElementAdapter);

                ElementInterface rightTree = 
                    _toElementHelper(cf.getRightFilter(), simpleElementAdapter);

                // 0 is AND, 1 is OR
                int relation = 
                    cf.getRelationType() == ConditionalRelationType.AND ?
                        0 : 1;

                CompoundElement cElement = new CompoundElement();
                cElement.setLeftElement(leftTree);
                cElement.setRightElement(rightTree);
                cElement.setRelationType(relation);

                rval = cElement;
            } else {
                // Leaf conversion is left entirely to the adapter; the default factory wraps the
                // filter so that the element keeps a reference back to it.
                rval = simpleElementAdapter.toElement(filter);
            }
        }
        return rval;
    }


    /** 
     * Returns a UniquelyKeyedHashMap using the label of the filter. 
     * Note that each filter label must be unique.
     */
    public static UniquelyKeyedHashMap filterCollectionToMap(Collection filters) {
        // A null or empty collection gives an empty map. Otherwise each filter is stored under its
        // label.
        UniquelyKeyedHashMap rval = new UniquelyKeyedHashMap();
        if (CommonUtils.isEmpty(filters)) {
            return rval;
        }
        Iterator itor = filters.iterator();
        while (itor.hasNext()) {
            FilterItem filter = (FilterItem) itor.next();
            rval.put(filter.getLabel(), filter);
        }

        return rval;
    }

    
    /**
     * Lets callers control how leaf elements become filters and how compound filters are created
     * when an element tree is turned back into filters.
     */
    public interface ElementToFilterInterface {
        FilterItem toFilter(ElementInterface element) 
            throws FilterRankException;

        CompoundFilter newCompoundFilter() throws FilterRankException;
    }

    /**
     * A parser element named by the filter's label that also keeps a reference to the filter it
     * was built from, so the element can be traced back to that filter.
     */
    private static class SimpleFilterElement extends SimpleElement {
        private FilterItem _filter;

        SimpleFilterElement(FilterItem filter) {
            super(filter.getLabel());
            _filter = filter;
        }

        FilterItem getFilter() {
            return _filter;
        }
    }

    /**
     * Element factory used for rendering. It also answers label lookups for ParserWrapper from its
     * own map of elements it has created.
     */
    private static class FilterItemElementAdapter 
                                extends FilterItemToSimpleElementFactory 
                                implements ElementToLabelInterface {

        /**
         * Created lazily on first use, so an adapter that has produced no elements has no map at
         * all.
         */
        private UniquelyKeyedHashMap _keyedElements = null;
        
        FilterItemElementAdapter() { super(); }

        private UniquelyKeyedHashMap _getKeyedElements() {
            if (_keyedElements == null) {
                _keyedElements = new UniquelyKeyedHashMap();
            }
            return _keyedElements;
        }

        /**
         * Null gives null. Any other element must be a SimpleFilterElement, since the cast is
         * unchecked; its label is the value the map holds for that element.
         */
        public String toLabel(ElementInterface element) {
            if (element == null) {
                return null;
            } else {
                SimpleFilterElement sfe = (SimpleFilterElement) element;
                return (String) _getKeyedElements().get(sfe);
            }
        }
        


        /**
         * Reuses an element already created for the same filter instance when one is found.
         * Otherwise it creates a new one and stores it under the element's label.
         */
        public ElementInterface toElement(Object filterItem) {
            ElementInterface rval = _getExistingElement((FilterItem) filterItem);
            if (rval == null) {
                rval = super.toElement(filterItem);
                UniquelyKeyedHashMap keyedElements = _getKeyedElements();
                keyedElements.put(rval.getLabel(), rval);
            }

            return rval;
        }

        /**
         * Searches the map's keys for a SimpleFilterElement that wraps this exact filter object,
         * comparing by identity rather than equals. Returns null before any element has been made.
         */
        private ElementInterface _getExistingElement(FilterItem filter) {
            if (_keyedElements == null) {
                return null;
            } else {
                UniquelyKeyedHashMap keyedElements = _getKeyedElements();
                Iterator keItor = keyedElements.keySet().iterator();
                while (keItor.hasNext()) {
                    Object ke = keItor.next();
                    if (ke instanceof SimpleFilterElement) {
                        SimpleFilterElement sfe = (SimpleFilterElement) ke;
                        if (sfe.getFilter() == filter) {
                            return sfe;
                        }
                    }
                }
                return null;
            }
        }
    }

    /**
     * Stateless factory that wraps each filter in a new SimpleFilterElement. The same filter
     * passed twice yields two distinct elements.
     */
    private static class FilterItemToSimpleElementFactory 
                            implements ObjectToElementInterface {
        /**
         * One shared instance is enough because the factory holds no state.
         */
        static final FilterItemToSimpleElementFactory INSTANCE = 
                new FilterItemToSimpleElementFactory();
        FilterItemToSimpleElementFactory () { super(); }
        public ElementInterface toElement(Object filterItem) {
            // The argument must be a FilterItem. Its label becomes the element name, so a null
            // filter fails when the element is constructed.
            FilterItem fi = (FilterItem) filterItem;

            return new SimpleFilterElement(fi);
        }
    }
  
  
  
  
}
