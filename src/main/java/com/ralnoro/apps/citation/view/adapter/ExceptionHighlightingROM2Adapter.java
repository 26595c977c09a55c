package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorInterface;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.conditions.If;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Model of the exception highlighting selector for one report element: the rules by ID, read
 * from the element's conditions by initialize and written back by commit. The dialog fills the
 * properties bean (a new rule) from the request; process adds it to the rules when it names a
 * measure.
 */
public abstract class ExceptionHighlightingROM2Adapter implements ExceptionHighlightingSelectorInterface {

    /** "measure op value" in the rule language; op is one of = <> != < <= > >=. */
    private static final Pattern COMPARISON = Pattern.compile("^(.+?)\\s*(<>|!=|<=|>=|=|<|>)\\s*(.+)$");
    /**
     * E.g. "sales BETWEEN 10 AND 'x'" gives sales, 10 and 'x'; the keyword matches in any case.
     */
    private static final Pattern BETWEEN = Pattern.compile("^(.+?)\\s+BETWEEN\\s+(.+?)\\s+AND\\s+(.+)$",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern MISSING = Pattern.compile("^(.+?)\\s+IS\\s+MISSING$", Pattern.CASE_INSENSITIVE);
    /** The level restriction an OLAP rule appends: "(rule) AND (LEVEL(...) ...)". */
    private static final Pattern LEVEL_WRAPPED = Pattern.compile("^\\((.*)\\)\\s+AND\\s+\\(LEVEL\\(.*\\)$",
            Pattern.CASE_INSENSITIVE);

    private final SessionScopeManager _sessionScopeManager;
    /**
     * Keeps rules in the order first added; a rule with a known ID replaces the old one in its
     * place.
     */
    private final Map _rules = new LinkedHashMap();
    private CitationVisualElement _ruleContextElement;
    private ExceptionHighlightingRuleInterface _propertiesBean;

    protected ExceptionHighlightingROM2Adapter(SessionScopeManager sessionScopeManager) {
        _sessionScopeManager = sessionScopeManager;
    }

    /** A new rule with default settings, of the type this element takes. */
    protected abstract ExceptionHighlightingRuleInterface getNewRule();

    /** Reads the element's conditions into the rules. */
    protected abstract void populateRules() throws Exception;

    /**
     * Writes the rules into the element. A failure is returned under "EXCEPTION_OCCURRED".
     */
    public abstract Map commit();

    /** Reads the rules from the element; throws when they cannot be read. */
    public void initialize() throws Exception {
        populateRules();
    }

    public boolean isOLAP() {
        return false;
    }

    public Map getRules() {
        return _rules;
    }

    protected void addRule(ExceptionHighlightingRuleInterface rule) {
        _rules.put(rule.getId(), rule);
    }

    /** The rule the request's parameters are applied to. */
    public Object getPropertiesBean() {
        // Made once and kept until process adds it, so every request fills the same rule.
        if (_propertiesBean == null) _propertiesBean = getNewRule();
        return _propertiesBean;
    }

    /** Adds the filled-in rule when it names a measure; the event tells its ID under "RULE_ADDED". */
    public Map process() {
        Map eventInfo = new HashMap(1);
        ExceptionHighlightingRuleInterface rule = (ExceptionHighlightingRuleInterface) getPropertiesBean();
        // A blank measure adds nothing and keeps the bean with what was filled in.
        if (rule.getMeasure() != null && rule.getMeasure().trim().length() > 0) {
            addRule(rule);
            eventInfo.put("RULE_ADDED", rule.getId());
            // The added rule is not reused; the next request fills a fresh one.
            _propertiesBean = null;
        }
        return eventInfo;
    }

    protected CitationVisualElement getRuleContextElement() {
        return _ruleContextElement;
    }

    protected void setRuleContextElement(CitationVisualElement element) {
        _ruleContextElement = element;
    }

    /** The element's result set item with this ID, or null. */
    protected DataItemBean findDataItemBeanByResultSetId(String resultSetId) {
        DataItemBean[] items = getRuleContextElement().getResultSetDataItems();
        // A null list or a null ID finds nothing.
        for (int i = 0; items != null && i < items.length; i++) {
            if (resultSetId != null && resultSetId.equals(items[i].getResultSetId())) return items[i];
        }
        return null;
    }

    protected Log getLog() {
        return _sessionScopeManager.getLog(this);
    }

    protected L10N getResourceBundle() {
        return _sessionScopeManager.getL10N();
    }

    /** The If is named by the rule ID, tests the rule's expression and styles what matches with the rule's colours. */
    protected If convertEHSRuleToIf(ExceptionHighlightingRuleInterface ehsRule) throws Exception {
        If romIf = new If();
        romIf.setName(ehsRule.getId());
        romIf.setTest(ehsRule.getExpression());
        putColor(romIf, Style.COLOR, ehsRule.getForegroundColor());
        putColor(romIf, Style.BACKGROUND_COLOR, ehsRule.getBackgroundColor());
        return romIf;
    }

    private static void putColor(If romIf, String property, String color) {
        // A blank colour is left out; others are stored trimmed.
        if (color != null && color.trim().length() > 0) romIf.getInlineStyle().putProperty(property, color.trim());
    }

    /**
     * A new rule read from an If's test, which must have the form the rules write: "m = v",
     * "m <> v" (or another comparison), "m BETWEEN a AND b" or "m IS MISSING", possibly with an
     * OLAP level restriction that the OLAP adapters read themselves.
     */
    protected ExceptionHighlightingRuleInterface convertIfToEHSRule(If romIf) throws Exception {
        ExceptionHighlightingRuleInterface newRule = getNewRule();
        // Only ExceptionHighlightingRule has the setters used below.
        if (!(newRule instanceof ExceptionHighlightingRule)) {
            throw new IllegalStateException("Rules of type " + newRule.getClass().getName() + " cannot be read.");
        }
        ExceptionHighlightingRule rule = (ExceptionHighlightingRule) newRule;
        rule.setId(romIf.getName());
        rule.setForegroundColor(romIf.getInlineStyle().getProperty(Style.COLOR));
        rule.setBackgroundColor(romIf.getInlineStyle().getProperty(Style.BACKGROUND_COLOR));
        // A missing test reads as empty, which matches no form and is rejected below.
        String test = romIf.getTest() == null ? "" : romIf.getTest().trim();
        Matcher m = LEVEL_WRAPPED.matcher(test);
        // Drops the OLAP level restriction, keeping only the rule's own test.
        if (m.matches()) test = m.group(1).trim();
        // The keyword forms come first. COMPARISON would otherwise split on an operator inside a
        // quoted bound, as in "m BETWEEN 'a=b' AND 'c'".
        if ((m = MISSING.matcher(test)).matches()) {
            rule.setMeasure(m.group(1).trim());
            rule.setCondition("==missing");
        } else if ((m = BETWEEN.matcher(test)).matches()) {
            rule.setMeasure(m.group(1).trim());
            rule.setCondition("between");
            rule.setMinValue(unquote(m.group(2)));
            rule.setMaxValue(unquote(m.group(3)));
        } else if ((m = COMPARISON.matcher(test)).matches()) {
            // The two-character operators are tried first at each place, so "x <= 5" gives "<="
            // and 5, not "<" and "= 5".
            String op = m.group(2);
            rule.setMeasure(m.group(1).trim());
            // = becomes the rule's "==" and <> its "!="; other operators stay as written. E.g.
            // "sales <> 'n/a'" gives condition "!=" and value n/a.
            rule.setCondition("=".equals(op) ? "==" : "<>".equals(op) ? "!=" : op);
            rule.setValue(unquote(m.group(3)));
        } else {
            throw new IllegalArgumentException(getResourceBundle().getString("exceptionHighlighting.error.parsing.txt")
                    + " " + test);
        }
        return rule;
    }

    /** 'text' with '' for a quote becomes text; a number stays as it is. */
    private static String unquote(String literal) {
        // E.g. "'O''Brien'" gives O'Brien, and "42" stays 42. A lone quote is too short to strip
        // and stays.
        String s = literal.trim();
        if (s.length() >= 2 && s.startsWith("'") && s.endsWith("'")) {
            return s.substring(1, s.length() - 1).replace("''", "'");
        }
        return s;
    }
}
