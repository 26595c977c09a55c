/*
 * Static entry points that turn user-typed filter and calculation strings into element trees or
 * data item expressions and back, with the grammar itself left to Parser. The UniquelyKeyedHashMap
 * arguments are looked up both by label, to find an item, and by item, to find its label.
 * Relative-time calculations written as a localized function label followed by a bracketed measure
 * name skip the parser and are matched here against localized labels. Other helpers walk, list and
 * prune binary trees of compound elements.
 */
package com.ralnoro.apps.citation.model.rom.parser;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.RootDataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ParserWrapper {

    /**
     * Used when the data item has no format and no measure format applies; the percent format is
     * used for the two percent-change time functions.
     */
    private static final String _DEFAULT_FORMAT = "NLNUM25.2";
    private static final String _PERCENT_FORMAT = "NLPCT25.2";
    /**
     * Bit flags returned by identifyRelationshipOperators; ALL_AND | ALL_OR equals 3, the value of
     * ADVANCED.
     */
    public static final int NONE = 0;
    public static final int ALL_AND = 1;
    public static final int ALL_OR = 2;
    public static final int ADVANCED = 3;

    /**
     * Every public member is static, so no instance is needed.
     */
    private ParserWrapper() {

    }

    /**
     * Defaults the relation type to ADVANCED.
     */
    public static String elementToString(ElementInterface elementTree, UniquelyKeyedHashMap hashMap, Locale locale) {
        return elementToString(elementTree, hashMap, locale, ADVANCED);
    }

    public static String elementToString(ElementInterface elementTree, UniquelyKeyedHashMap hashMap,
            Locale locale, int relationType) {
        ElementToLabelInterface labelMapper = null;
        // With no map the parser gets a null label mapper.
        if (hashMap != null) {
            labelMapper = new MapBasedElementToLabel(hashMap);
        }
        return Parser.elementToString(elementTree, labelMapper, locale, relationType);
    }

    public static String elementToString(ElementInterface elementTree, ElementToLabelInterface labelMapper,
            Locale locale) {
        return Parser.elementToString(elementTree, labelMapper, locale);
    }

    /**
     * Returns NONE for null or a leaf, otherwise the OR of flags over every compound node. A
     * relation type of 0 counts as AND and any other value as OR, so a tree mixing both yields 1 |
     * 2 = 3, which is ADVANCED.
     */
    public static int identifyRelationshipOperators(ElementInterface elementTree) {

        int rval = NONE;
        if (elementTree == null) {
            return rval;
        }

        if (elementTree instanceof CompoundElement) {
            CompoundElement comp = (CompoundElement) elementTree;
            rval |= identifyRelationshipOperators(comp.getLeftElement());
            rval |= comp.getRelationType() == 0 ? ALL_AND : ALL_OR;
            rval |= identifyRelationshipOperators(comp.getRightElement());
        }
        return rval;
    }

    public static String expressionToString(DataItem dataitem, UniquelyKeyedHashMap hashMap) {
        ExpressionInterface exp = dataitem.getExpression();
        // Relative-time measures are rendered by timeExpressionToString, not by Parser.
        if (exp instanceof TimeExpressionMeasure) {
            return timeExpressionToString((TimeExpressionMeasure) exp, hashMap);
        }
        return Parser.expressionToString(exp, hashMap);
    }

    /**
     * Constant means the text holds no opening bracket, so it names no item; blank text is not
     * constant.
     */
    public static boolean stringIsConstant(String str) {
        if (CommonUtils.isEmptyOrWhiteSpace(str)) {
            return false;
        }
        return (str.indexOf('[') == -1);
    }

    public static boolean stringIsBoolean(String str, Locale locale) {
        if (CommonUtils.isEmptyOrWhiteSpace(str)) {
            return false;
        }
        return Parser.stringIsBoolean(str, locale);
    }

    public static boolean stringIsArithmetic(String str, Locale locale) {
        if (CommonUtils.isEmptyOrWhiteSpace(str)) {
            return false;
        }
        return Parser.stringIsArithmetic(str, locale);
    }

    /**
     * Matches by reference, not equals, searching depth first, left side before right; only
     * CompoundElementInterface nodes are descended into.
     */
    public static boolean containsElement(ElementInterface container, ElementInterface target) {

        if (container == null) {
            return false;
        }
        if (container == target) {
            return true;
        }

        if (!(container instanceof CompoundElementInterface)) {
            return false;
        }

        CompoundElementInterface ce = (CompoundElementInterface) container;

        ElementInterface left = ce.getLeftElement();
        if (containsElement(left, target)) {
            return true;
        }

        ElementInterface right = ce.getRightElement();
        if (containsElement(right, target)) {
            return true;
        }

        return false;
    }

    /**
     * Removes toRemove from the tree and returns the new root, or null when nothing remains. A
     * compound node with the target as a direct child is replaced by its other child, itself
     * collapsed. Example: for (A and B) or C, removing B collapses the inner node to A, so the
     * root becomes A or C.
     */
    public static ElementInterface collapse(ElementInterface toCollapse, ElementInterface toRemove) {

        if (toCollapse == null || toCollapse == toRemove) {
            return null;
        }
        if (!(toCollapse instanceof CompoundElementInterface)) {
            return toCollapse;
        }

        CompoundElementInterface ceToCollapse = (CompoundElementInterface) toCollapse;

        ElementInterface leftElement = ceToCollapse.getLeftElement();
        ElementInterface rightElement = ceToCollapse.getRightElement();

        if (leftElement == toRemove) {
            return collapse(rightElement, toRemove);
        } else if (rightElement == toRemove) {
            return collapse(leftElement, toRemove);
        }

        ElementInterface cLeft = collapse(leftElement, toRemove);
        ElementInterface cRight = collapse(rightElement, toRemove);

        // When one side collapsed away, the surviving side replaces this node; if both are gone
        // the result is null.
        if (cLeft == null || cRight == null) {
            if (cLeft == null) {
                return cRight;
            }
            if (cRight == null) {
                return cLeft;
            }
        } else {
            // Children are replaced in place, so the caller's original tree is changed as well as
            // returned.
            if (cLeft != leftElement) {
                ceToCollapse.setLeftElement(cLeft);
            }
            if (cRight != rightElement) {
                ceToCollapse.setRightElement(cRight);
            }
        }

        return ceToCollapse;
    }

    /**
     * Blank text is rejected with a ParserException wrapping a NullPointerException, before the
     * parser sees it.
     */
    public static ElementInterface stringToElement(String str, UniquelyKeyedHashMap hashMap, Locale locale) throws ParserException {
        if (CommonUtils.isEmptyOrWhiteSpace(str)) {
            throw new ParserException(new NullPointerException(), "", 1, "");
        }
        return Parser.createElementFromString(str, hashMap, locale);
    }

    /**
     * Builds or updates a data item from calculation text. With no data item a new one comes from
     * the query's business model, so query must then be non-null. The expression is stored only on
     * a RootDataItem, a format only when the item has none, usage is always set to aggregate, and
     * the aggregation function is set only when query and its server properties exist.
     */
    public static DataItem stringToExpression(String str, UniquelyKeyedHashMap hashMap, DataItem dataitem, BusinessQuery query, Locale locale) throws ParserException {
        if (CommonUtils.isEmptyOrWhiteSpace(str)) {
            throw new ParserException(new NullPointerException(), "", 1, "");
        }
        DataItem rval;
        if (dataitem == null) {
            try {
                rval = query.getBusinessModel().newDataItem();
            } catch (MetadataException e) {
                throw new ParserException(e, L10N.getThreadL10N().getString(
                        "wrs.model.rom.parser.cannot.create.dataitem.txt"),
                        5, "");
            }
        } else {
            rval = dataitem;
        }
        try {
            ParseObject focus = null;
            // Relative-time text skips the parser: the label before the bracket chooses the time
            // function and the bracketed name chooses the measure.
            if (expressionIsRelativeTime(str)) {
                String itemName = splitRelativeTimeMeasure(str);
                String timeFunction = splitRelativeTimeFunction(str);
                // The bracketed name is used as a map key for the measure; a missing entry is
                // rejected.
                DataItem timeMeasure = (DataItem) hashMap.get(itemName);
                if (timeMeasure == null) {
                    throw new ParserException(L10N.getThreadL10N().getString(
                            "wrs.model.rom.parser.cannot.set.expression.txt"),
                            5, "");
                }
                TimeExpressionMeasure timeExpression = new TimeExpressionMeasure(timeMeasure, timeFunction);
                if (rval instanceof RootDataItem) {
                    ((RootDataItem) rval).setExpression(timeExpression);
                }
                // Percent-change functions get the percent format; other time functions take the
                // measure's format, or the default when the measure has none.
                if (CommonUtils.isEmptyOrWhiteSpace(rval.getFormat())) {
                    if (timeFunction.equals("PERCENTCHANGE_PREVIOUS_PERIOD") || timeFunction.equals("PERCENTCHANGE_PREVIOUS_YEAR")) {
                        rval.setFormat(_PERCENT_FORMAT);
                    } else {
                        String format = timeMeasure.getFormat();
                        if (format == null) {
                            rval.setFormat(_DEFAULT_FORMAT);
                        } else {
                            rval.setFormat(format);
                        }
                    }
                }
            } else {
                // The parser fills focus with the built expression and the additive flag.
                focus = new ParseObject(str, hashMap, findInformationMap(hashMap));
                Parser.createExpressionFromString(focus, locale);
                if (rval instanceof RootDataItem) {
                    ((RootDataItem) rval).setExpression(focus.getExpression());
                }
                if (CommonUtils.isEmptyOrWhiteSpace(rval.getFormat())) {
                    rval.setFormat(_DEFAULT_FORMAT);
                }
            }
            rval.setUsage(DataItemActionType.USAGE_AGGREGATE);
            if (query != null) {
                ServerProperties sp = query.getBusinessModel().getServerProperties();
                if (sp != null) {
                    Function measure;
                    // focus stays null on the relative-time path, so time measures get the
                    // non-additive internal aggregation.
                    if (focus != null && focus.isAdditive()) {
                        measure = sp.getFunctionByNameID(FunctionNameID.INTERNAL_AGGREGATION_ADDITIVE);
                    } else {
                        measure = sp.getFunctionByNameID(FunctionNameID.INTERNAL_AGGREGATION);
                    }
                    rval.setAggregationType(measure);
                }
            }
        } catch (MetadataException e) {
            throw new ParserException(e, L10N.getThreadL10N().getString(
                    "wrs.model.rom.parser.cannot.set.expression.txt"),
                    5, "");
        }
        return rval;
    }

    /**
     * Reverses splitRelativeTimeFunction: the stored function code becomes its localized label and
     * the measure is looked up in the map for its name. Returns null for an unknown code or a
     * measure missing from the map. Example: code CUMULATIVE with a measure labelled M gives the
     * localized cumulative label followed by [M].
     */
    static String timeExpressionToString(TimeExpressionMeasure expression, UniquelyKeyedHashMap hashMap) {
        String fn = expression.getFunction();
        DataItem measure = expression.getMeasure();
        String functionName;
        if (fn.equals("DIFFERENCE_PREVIOUS_PERIOD")) {
            functionName = L10N.getThreadL10N().getString(
                    "calculate.data.item.difference.previous.period.txt");
        } else if (fn.equals("DIFFERENCE_PREVIOUS_YEAR")) {
            functionName = L10N.getThreadL10N().getString(
                    "calculate.data.item.difference.previous.year.txt");
        } else if (fn.equals("PERCENTCHANGE_PREVIOUS_PERIOD")) {
            functionName = L10N.getThreadL10N().getString(
                    "calculate.data.item.percent.change.previous.period.txt");
        } else if (fn.equals("PERCENTCHANGE_PREVIOUS_YEAR")) {
            functionName = L10N.getThreadL10N().getString(
                    "calculate.data.item.percent.change.previous.year.txt");
        } else if (fn.equals("CUMULATIVE")) {
            functionName = L10N.getThreadL10N().getString(
                    "calculate.data.item.cumulative.txt");
        } else {
            return null;
        }
        String measureName = (String) hashMap.get(measure);
        if (measureName == null) {
            return null;
        }
        return new StringBuffer().append(functionName).append("[").append(
                measureName).append("]").toString();
    }

    public static boolean measureIsRelativeTime(DataItem item) {
        ExpressionInterface exp = item.getExpression();
        return exp instanceof TimeExpressionMeasure;
    }

    /**
     * True only when the text before the first bracket equals a localized time-function label and
     * the first closing bracket comes after the first opening one.
     */
    public static boolean expressionIsRelativeTime(String expression) {
        return splitRelativeTimeFunction(expression) != null && splitRelativeTimeMeasure(expression) != null;
    }

    /**
     * Returns the text between the first [ and the first ]. Example: a[b]c gives b; x]y[z gives
     * null because ] at 1 comes before [ at 3; a[] gives an empty string, not null.
     */
    public static String splitRelativeTimeMeasure(String str) {
        int leftPos = str.indexOf('[');
        if (leftPos < 0) {
            return null;
        }
        int rightPos = str.indexOf(']');
        if (rightPos <= leftPos) {
            return null;
        }
        String measure = str.substring(leftPos + 1, rightPos);
        return measure;
    }

    /**
     * Trims the text before the first bracket and compares it with each localized label in turn,
     * returning the internal code of the first match or null. The match is exact and
     * case-sensitive, using the thread's localized strings.
     */
    public static String splitRelativeTimeFunction(String str) {
        int leftPos = str.indexOf('[');
        if (leftPos < 0) {
            return null;
        }
        String externalFunction = str.substring(0, leftPos).trim();
        if (matchRelativeTime(externalFunction,
                "calculate.data.item.difference.previous.period.txt")) {
            return "DIFFERENCE_PREVIOUS_PERIOD";
        } else if (matchRelativeTime(externalFunction,
                "calculate.data.item.difference.previous.year.txt")) {
            return "DIFFERENCE_PREVIOUS_YEAR";
        } else if (matchRelativeTime(externalFunction,
                "calculate.data.item.percent.change.previous.period.txt")) {
            return "PERCENTCHANGE_PREVIOUS_PERIOD";
        } else if (matchRelativeTime(externalFunction,
                "calculate.data.item.percent.change.previous.year.txt")) {
            return "PERCENTCHANGE_PREVIOUS_YEAR";
        } else if (matchRelativeTime(externalFunction,
                "calculate.data.item.cumulative.txt")) {
            return "CUMULATIVE";
        }
        return null;
    }

    private static boolean matchRelativeTime(String externalFunction,
            String propertyName) {
        String nls = L10N.getThreadL10N().getString(propertyName);
        boolean match = externalFunction.equals(nls);
        return match;
    }

    /**
     * Indexes 1 to 5 give the function codes in the order splitRelativeTimeFunction tests them;
     * any other index gives null.
     */
    String findTimeFunction(int timeFunctionIndex) {
        switch (timeFunctionIndex) {
            case 1:
                return "DIFFERENCE_PREVIOUS_PERIOD";
            case 2:
                return "DIFFERENCE_PREVIOUS_YEAR";
            case 3:
                return "PERCENTCHANGE_PREVIOUS_PERIOD";
            case 4:
                return "PERCENTCHANGE_PREVIOUS_YEAR";
            case 5:
                return "CUMULATIVE";
            default:
                return null;
        }
    }

    /**
     * Example: with labels A and B and a localized AND word w, the result is [A] w [B].
     */
    public static String createAndedElements(UniquelyKeyedHashMap labelToElementMap, List orderedElements) throws ParserException {
        StringBuffer operator = new StringBuffer(" ");
        operator.append(L10N.getThreadL10N().getString("filter.information.and.op.txt"));
        operator.append(" ");
        return createElementString(labelToElementMap, orderedElements, operator.toString());
    }

    public static String createOredElements(UniquelyKeyedHashMap labelToElementMap, List orderedElements) throws ParserException {
        StringBuffer operator = new StringBuffer(" ");
        operator.append(L10N.getThreadL10N().getString("filter.information.or.op.txt"));
        operator.append(" ");
        return createElementString(labelToElementMap, orderedElements, operator.toString());
    }

    /**
     * Throws when the map is null or empty. Walks orderedElements when given, otherwise the map's
     * values, skipping anything that is not an ElementInterface. Each element's label is written
     * in brackets, with the operator added only after the first written element, so a skipped
     * entry leaves no stray operator. An element missing from the map is written as [null].
     */
    private static String createElementString(UniquelyKeyedHashMap ukElementMap, List orderedElements, String booleanFn) throws ParserException {

        if (ukElementMap == null || ukElementMap.isEmpty()) {
            throw new ParserException(L10N.getThreadL10N().getString(
                    "wrs.model.rom.parser.cannot.create.string.txt"),
                    1, "");
        }

        StringBuffer buffer = new StringBuffer();
        boolean started = false;

        Iterator elItor;
        if (!CommonUtils.isEmpty(orderedElements)) {
            elItor = orderedElements.iterator();
        } else {
            elItor = ukElementMap.values().iterator();
        }

        while (elItor.hasNext()) {
            Object objEl = elItor.next();
            if (!(objEl instanceof ElementInterface)) {
                continue;
            }

            if (started) {
                buffer.append(booleanFn);
            }

            String label = (String) ukElementMap.get(objEl);
            buffer.append("[").append(label).append("]");

            started = true;
        }
        return buffer.toString();
    }

    /**
     * When parseArithmetic returns null the parser's current index is returned; otherwise -1,
     * which is also returned for blank text.
     */
    public static int analyzeArithmeticString(String str, Locale locale) {

        if (CommonUtils.isEmptyOrWhiteSpace(str)) {
            return -1;
        }
        Parser p = new Parser(str);
        return p.parseArithmetic(locale) == null ? p.getIndex() : -1;
    }

    /**
     * Same contract as analyzeArithmeticString, using parseBoolean.
     */
    public static int analyzeBooleanString(String str, Locale locale) {
        if (CommonUtils.isEmptyOrWhiteSpace(str)) {
            return -1;
        }
        Parser p = new Parser(str);
        return p.parseBoolean(locale) == null ? p.getIndex() : -1;
    }

    public static boolean stringIsElement(String str, UniquelyKeyedHashMap hashMap, Locale locale) {
        if (CommonUtils.isEmptyOrWhiteSpace(str)) {
            return false;
        }
        return Parser.stringIsElement(str, hashMap, locale);
    }

    /**
     * The information map comes from the first suitable data item found in the label map.
     */
    public static boolean stringIsCalculation(String str, UniquelyKeyedHashMap hashMap, Locale locale) {
        if (CommonUtils.isEmptyOrWhiteSpace(str)) {
            return false;
        }
        return Parser.stringIsCalculation(str, hashMap,
                findInformationMap(hashMap), locale);
    }

    /**
     * Pre-order walk: each node before its left subtree, then its right subtree. With
     * includeInternalNodes false only leaves are kept, so (A or B) and C gives A, B, C; with true
     * it gives the and node, the or node, A, B, C.
     */
    public static List createListOfElements(ElementInterface element, boolean includeInternalNodes) {
        List rval = new ArrayList();
        createListOfElements(rval, element, includeInternalNodes);
        return rval;
    }

    private static void createListOfElements(List rval,
            ElementInterface element, boolean includeInternalNodes) {
        if (element == null) {
            return;
        }
        boolean isCompoundElement = element instanceof CompoundElement;
        if (includeInternalNodes || !isCompoundElement) {
            rval.add(element);
        }
        if (isCompoundElement) {
            CompoundElement cElement = (CompoundElement) element;
            createListOfElements(rval, cElement.getLeftElement(), includeInternalNodes);
            createListOfElements(rval, cElement.getRightElement(), includeInternalNodes);
        }
    }

    /**
     * Scans the map's values until one yields an InformationMap. Each DataItem or
     * DataItemReference is followed through getBaseDataItem until it is no longer a reference,
     * then its business model is checked. Returns null for a null map or when no item's model is
     * an InformationMap.
     */
    private static InformationMap findInformationMap(Map map) {
        InformationMap rval = null;
        if (map != null) {
            Iterator iter = map.values().iterator();
            while (rval == null && iter.hasNext()) {
                Object dir = iter.next();
                if (!(dir instanceof DataItem || dir instanceof DataItemReference)) {
                    continue;
                }
                while (dir instanceof DataItemReference) {
                    dir = ((DataItemReference) dir).getBaseDataItem();
                }
                BusinessModel model = ((DataItem) dir).getBusinessModel();
                if (model instanceof InformationMap) {
                    rval = (InformationMap) model;
                }
            }
        }
        return rval;
    }

    /**
     * Label mapper over the uniquely keyed map: the element is the key, so an element absent from
     * the map gives a null label.
     */
    private static class MapBasedElementToLabel implements ElementToLabelInterface {

        private UniquelyKeyedHashMap _map;

        MapBasedElementToLabel(UniquelyKeyedHashMap delegate) {
            _map = delegate;
        }

        @Override
        public String toLabel(ElementInterface element) {
            Object rval = _map.get(element);
            if (rval == null) {
                return null;
            }
            return rval.toString();
        }
    }
}
