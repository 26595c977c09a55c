package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.Actions;
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import com.ralnoro.apps.citation.util.Log;

/**
 * This class provides a set of useful utility methods to deal with ReportElement and rich text objects.
 */
public final class TextUtil
{
    public static List getMeasuresUsed(ReportElement element)
    {
        if (element == null) {
            return Collections.EMPTY_LIST;
        }
        // A set drops duplicate measure names across the tree; the returned list has no defined
        // order.
        Set measures = new HashSet();

            String measure = getMeasure(element);
            if(measure != null) {
                measures.add(measure);
            }

            List children = element.getChildren();
            if (children != null) {
                Iterator iter = children.iterator();

                while(iter.hasNext()) {
                    ReportElement child = (ReportElement)iter.next();
                    measures.addAll(getMeasuresUsed(child));
                }
            }
        return new ArrayList(measures);
    }

    /**
     * This method synchronizes the measures used in the ReportElement with the given identifiers.
     * @param element the ReportElement concerned
     * @param resultSetIDs A Map of measures and their resultSetID
     */
    public static void syncMeasuresInUse(ReportElement element, Map resultSetIDs)
    {
        // Nothing is changed when the map is null or all its values are empty; otherwise every
        // measure expression found as a key is rewritten.
        if(resultSetIDs == null || CommonUtils.isEmpty(resultSetIDs.values())) {
            return;
        }
        replaceMeasures(element, resultSetIDs);
    }

    /**
     * This method replaces the old measure values with their resultSetID
     * @param element the parent element
     * @param resultSetIDs A Map from each old measure value to its new value
     */
    private static void replaceMeasures(ReportElement element, Map resultSetIDs)
    {
        if (element == null)
            return;
        if(element instanceof Expression){
            Expression expression = (Expression)element;
            if(isMeasure(expression)){
                String measure = expression.getExpression();
                if(measure != null){
                    // Measures missing from the map keep their old expression.
                    Object newMeasure = resultSetIDs.get(measure);
                    if(newMeasure != null){
                        // The map values are cast to String, so any non-String value throws
                        // ClassCastException here.
                        expression.setExpression((String)newMeasure);
                    }
                }
            }

        }
        List children = element.getChildren();
        if (children != null)
        {
            Iterator iter = children.iterator();
            while(iter.hasNext()) {
                ReportElement child = (ReportElement)iter.next();
                replaceMeasures(child,resultSetIDs);
            }
        }
    }

    public static ReportElement removeUnusedMeasures(ReportElement input, List unusedMeasures)
    {
        // A null input or empty list returns input unchanged; otherwise the tree is edited in
        // place and the same object is returned.
        if (input != null && !CommonUtils.isEmpty(unusedMeasures))
        {
            purgeMeasures(input, new UnusedMeasureRemoval(unusedMeasures));
        }

        return input;
    }

    public static boolean containsVariables(ReportElement element)
    {
        if (element == null) {
            return false;
        }

        // Only variable value or label expressions and prompt values count; the search stops at
        // the first one found.
        if ((element instanceof Expression) && isMeasure((Expression)element)) {
            return true;
        }
        if (element instanceof PromptValue) {
            return true;
        }
        List children = element.getChildren();
        if (children == null) {
            return false;
        }

        Iterator iter = children.iterator();
        while(iter.hasNext())
        {
            if (containsVariables((ReportElement)iter.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method creates a Text that can contain any information on many paragraphs, inline style included
     * @param textValue the text to insert
     * @param parentStyle the parent style reference; this is used to get values for each parameter such as color or text size
     * @param includeRefreshDate whether to add the refresh date after the text
     * @return the created Text from the textValue, or null if there is nothing to create
     */
    public static Text createText(String textValue,
                                  Style parentStyle,
                                  boolean includeRefreshDate,
                                  SessionScopeManager sessionScopeManager)
    {

        // Returns null only when there is neither visible text nor a refresh date to show;
        // whitespace-only text with a refresh date still yields a Text holding just the date span.
        if (CommonUtils.isEmptyOrWhiteSpace(textValue) && !includeRefreshDate) {
            return null;
        }

        Text createdText = new Text();
        // Force a style to be assigned to the  text.
        // Use constants to be sure to have a value for these properties.
        // get the value of this style in the passed arg parentStyle if not null.
        // If the value is empty or null, use default value.
        Style style = new Style();
        // A null parent style is only logged; setProperty then falls back to each default value
        // without logging per property.
        if (parentStyle == null) {
            sessionScopeManager.getLog(TextUtil.class).log(Log.INFO,
                                     "Null parentStyle, will use default values to apply style to new Text object \"",
                                     textValue,
                                     "\"");
        }
        // Each call copies one property from the parent style or uses the given default, so every
        // property the text needs is always set on the new style.
        setProperty(style, parentStyle, (short) 41, "normal",        textValue, sessionScopeManager);
        setProperty(style, parentStyle, (short) 37, "12pt",          textValue, sessionScopeManager);
        setProperty(style, parentStyle, (short) 29, "black",         textValue, sessionScopeManager);
        setProperty(style, parentStyle, (short) 39, "normal",        textValue, sessionScopeManager);
        setProperty(style, parentStyle, (short) 36, "Trebuchet MS",  textValue, sessionScopeManager);
        setProperty(style, parentStyle, (short) 2,  "transparent",   textValue, sessionScopeManager);
        setProperty(style, parentStyle, (short) 65, "left",          textValue, sessionScopeManager);
        setProperty(style, parentStyle, (short) 66, "none", textValue, sessionScopeManager);

        setInlineStyle(createdText, style);

        // The text goes in its own span, and the refresh date gets a second span, so each starts
        // on its own line.
        if (!CommonUtils.isEmptyOrWhiteSpace(textValue)) {

            final Span span = createSpan(createdText);
            addRichTextElement(span, new StringData(textValue));
        }

        // add refresh date.
        if (includeRefreshDate)
        {
            final Span span = createSpan(createdText);
            // create a new Date object.
            Date newDate = new Date();
            // create a map for the appropriate values
            Properties dynProps = newDate.getAttributeExtensions();
            // The dynamic text value, display value and data item are stored in the Date's
            // attribute extensions, which is how this date is marked as the refresh date rather
            // than a plain date.
            DynamicTextDataType.persistDynamicTextValue(dynProps, "3");
            List l = DynamicTextDataType.parseMessage("dynamic.text.label2.txt",sessionScopeManager.getLocale());
            String displayValue = DynamicTextDataType.getMessage(l);

            DynamicTextDataType.persistDisplayValue(dynProps, displayValue);
            DynamicTextDataType.persistDataItem(dynProps, DynamicTextDataType.getLabel(l));

            addRichTextElement(span, newDate);
        }
        return createdText;
    }

    public static void addActions(Text to, Text from)
    {
        if(null == to || null == from || null == to.getSASReport()) {
            return;
        }

        final List richTextElements = from.getRichTextElements();
        // Initial capacity only; actions nested inside spans can push the count above the number
        // of top-level elements.
        final List actions = new Vector(richTextElements == null ? 0 : richTextElements.size());
        extractActions(actions, richTextElements);
        if (actions.isEmpty()) {
            return;
        }

        SASReport rom = to.getSASReport();
        Actions romActions = rom.getActions();
        // A report without an Actions container gets a fresh one, and it is read back through
        // getActions so later adds go to whatever the report actually holds.
        if(null == romActions){
            rom.setActions(new Actions());
            romActions = rom.getActions();
        }
        // Actions are appended without checking the report's existing list, so calling this twice
        // with the same source adds the names twice.
        for (int sizeLoop = 0, actionsLength = actions.size(); sizeLoop < actionsLength; sizeLoop++) {
                romActions.getActionList().add(actions.get(sizeLoop));
        }
    }

    public static void removeActions(Text text)
    {
        if(null == text || null == text.getSASReport()) {
            return;
        }
        SASReport rom = text.getSASReport();
        Actions romActions = rom.getActions();
        if(null == romActions || 0 == romActions.getActionList().size()){
               return;
        }

        final List richTextElements = text.getRichTextElements();
        final List actions = new ArrayList(richTextElements == null ? 0 : richTextElements.size());
        extractActions(actions, richTextElements);
        if (actions.isEmpty()) {
            return;
        }
        List actionList = romActions.getActionList();
        for (int i = 0, actionsLength = actions.size(); i < actionsLength; i++) {
            AbstractAction action = (AbstractAction)actions.get(i);
            // Only the first rom action whose name matches is removed, then the inner loop breaks,
            // so the loop bound taken before removal is never used past the shrunken list. Names
            // are compared case-sensitively here, while extractActions dedupes them ignoring case.
            for(int j = 0, romActionsLength = actionList.size(); j < romActionsLength; j++){
                AbstractAction romAction = (AbstractAction) actionList.get(j);
                if(romAction.getName().equals(action.getName())){
                    actionList.remove(j);
                    break;
                }
            }
        }
    }

    // ============================ TOOL METHODS ======================================

    /**
     * Add a TextElement to a parent RichTextObject, automatically add a linebreak if needed
     * @param parent the parent richtext to add the element
     * @param child the element to add
     */
    static void addRichTextElement(RichTextInterface parent, ReportElement child)
    {
        // The parent link is set before the add so the child's parent is correct by the time it
        // appears in the list.
        child.setParent((ReportElement)parent);
        parent.getRichTextElements().add(child);
        // if the element has paragraph nature then add a linebreak after it.
        if (hasParagraphNature(child
                )) {
            addRichTextElement(parent, ControlCharacter.newLineBreak());
        }
    }

    /**
     * Marks the element as having paragraph like behavior.
     *
     * @param element ReportElement
     */
    static void assertParagraphNature(ReportElement element)
    {
        element.getAttributeExtensions().put(_PARA_TAG, _PARA_TAG_VALUE);
    }

    /**
     * Returns whether this element is marked as having paragraph like behavior
     *
     * @param element ReportElement
     * @return boolean
     */
    static boolean hasParagraphNature(ReportElement element)
    {
        // Only the key's presence is checked; the stored value is not read.
        return null != element.getAttributeExtensions().get(_PARA_TAG);
    }

    /**
     * This method checks whether the given expression refers to a variable value or label
     * @param expression the element to test
     * @return true if it is a measure, false otherwise
     */
    static boolean isMeasure(Expression expression)
    {
        // A measure is an expression whose item is exactly "VariableValue" or "VariableLabel",
        // compared case-sensitively; a null item is never a measure.
        String item = expression.getItem();
        return (("VariableValue".equals(item)) || ("VariableLabel".equals(item)));
    }

    /**
     * Set the given style to the given element according to the following business logic:
     * <ul>
     *   <li>if the style has no parent, just set the style passed in arg to the element</li>
     *   <li>if the style has a parent, then the properties of the arg 'style' are copied to a new style, and the new style is set to the element.</li>
     * </ul>
     *
     * @param element The element to receive the style
     * @param style The style to apply
     */
    static void setInlineStyle(ViewElement element, Style style)
    {
        // A style that already belongs to an element gets its property bag copied into a fresh
        // Style, so the inline style set here has no parent of its own.
        ReportElement parentElement = style.getParent();
        if (parentElement == null) {
            element.setInlineStyle(style);
        } else {
            Style newStyle = new Style();
            newStyle.setNewPropertyBag(style.getNewPropertyBag());
            element.setInlineStyle(newStyle);
        }
    }

    /**
     * Tests whether or not the action already exist
     *
     * @param results list of actions
     * @param action the action to test
     * @return true if exist
     */
    private static boolean actionAlreadyExist(List results, AbstractAction action)
    {
        boolean exist = false;
        if ( (null == results) || (null == action) ) {
            return exist;
        }
        for (int resultsSize = 0, resultsLength = results.size(); resultsSize < resultsLength; resultsSize++) {
            AbstractAction next = (AbstractAction)results.get(resultsSize);
            // Names are matched ignoring case, so two span actions that differ only in case count
            // as one and only the first found is kept.
            if ( (null != next) && next.getName().equalsIgnoreCase(action.getName())) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    private static Span createSpan(Text createdText)
    {
        final Span span = new Span();
        assertParagraphNature(span);

        final Style style = new Style();
        style.putProperty((short) 46,  "0px");
        setInlineStyle(span, style);
        addRichTextElement(createdText, span);

        return span;
    }

    /**
     * Find all actions defined on spans and put them in a list
     *
     * @param results List&lt;AbstractAction&gt; receiving the actions found
     * @param list List&lt;RichTextElement&gt; a list of rich text elements to search actions in
     */
    private static void extractActions(List results, List list)
    {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Only spans are searched, recursively through their own rich text elements; other element
        // kinds are skipped even if they hold children.
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            RichTextElementInterface element = (RichTextElementInterface) i.next();
            if (element instanceof Span) {
                final Span span = (Span)element;
                final AbstractAction action = span.getAction();
                if (null != action)
                    if (!actionAlreadyExist(results, action)) {
                        results.add(action);
                    }
                extractActions(results, span.getRichTextElements());
            }
        }
    }

    /**
     * This method returns the measure name used in the element
     * @param element the element specific measure we are looking for
     * @return the measure name used in the element or null
     */
    private static String getMeasure(ReportElement element)
    {
        if (element instanceof Expression) {
            Expression expression = (Expression)element;
            if (isMeasure(expression)){
                return getMeasureValue(expression);
            }
        }
        return null;
    }

    /**
     * Get the value for the measure represented by the passed expression.
     */
    private static String getMeasureValue(Expression expression)
    {
        return expression.getExpression();
    }

    /**
     * @param input Measures with in this element and children will be purged
     * @param removal when {@code MeasureRemovalInterface.removeMeasure()} returns true, the measure will be removed
     */
    private static void purgeMeasures(ReportElement input, MeasureRemovalInterface removal)
    {
        if (input instanceof Expression) {
            Expression expression = (Expression)input;
            if (isMeasure(expression))
            {
                if (removal.removeMeasure(expression)) {
                    removeMeasure(expression);
                }

            }
        }

        // The children are copied before recursing because removeMeasure edits the parent's live
        // child list; iterating a snapshot means a removed expression doesn't disturb the loop. A
        // null children list from input.getChildren() is treated as empty, like the other
        // walkers in this class.
        List children = input.getChildren() == null ? Collections.EMPTY_LIST : new ArrayList(input.getChildren());

        for(Iterator iter = children.iterator();iter.hasNext();)
        {
            ReportElement child = (ReportElement)iter.next();
            purgeMeasures(child, removal);
        }
    }

    /**
     * Utility method for {@code TextUtil.purgeMeasures(ReportElement,MeasureRemovalInterface)}
     * @param expression the measure expression to remove from its parent
     */
    private static void removeMeasure(Expression expression)
    {
        ReportElement parent = expression.getParent();
        if(null != parent)
        {
            // The expression is removed from both the generic children list and the rich text
            // element list, since a rich text parent may hold it in either or both; removing from
            // a list that lacks it is a no-op.
            List children = parent.getChildren();
            if ((null != children) && !children.isEmpty()) {
                children.remove(expression);
            }
            if (parent instanceof RichTextInterface)
            {
                RichTextInterface richText = (RichTextInterface)parent;
                List richTextElements = richText.getRichTextElements();
                if ((null != richTextElements) ) {
                    richTextElements.remove(expression);
                }
            }
        }
    }

    /**
     * Decides whether a measure expression should be removed.
     */
    private static interface MeasureRemovalInterface {
        boolean removeMeasure(Expression expression);
    }

    private static class UnusedMeasureRemoval implements MeasureRemovalInterface
    {
        private UnusedMeasureRemoval(List unusedMeasures)
        {
            super();
            _unusedMeasures = unusedMeasures;
        }

        public final boolean removeMeasure(Expression expression)
        {
            // Matched by the expression string with List.contains, so a measure is removed only
            // when an equal string is in the unused list.
            return _unusedMeasures.contains(getMeasureValue(expression));
        }

        private List _unusedMeasures;
    }

    private static final String _PARA_TAG = "wrs:paragraph_tag";
    private static final String _PARA_TAG_VALUE = "true";

    /**
     * Puts into the new style the parent style's value for the given property, or the default value if the parent has none
     * @param newStyle the style receiving the value
     * @param parentStyle the parent style reference, may be null
     * @param id the style property
     * @param defaultValue the value used when the parent style has no value
     */
    private static void setProperty(Style newStyle, Style parentStyle, short id, String defaultValue, String textValue, SessionScopeManager sessionScopeManager)
    {
        String value = defaultValue;
        if(null != parentStyle){

            String parentValue = parentStyle.getProperty(id);
            // An empty parent value counts as missing, so the default is used and logged.
            if(CommonUtils.isNotEmpty(parentValue)){
                value = parentValue;
            }else{
                sessionScopeManager.getLog(TextUtil.class)
                           .log(Log.INFO, "Default value ", defaultValue, " used for style attribute", new Short(id), "for new Text object \"", textValue, "\"");

            }
        }
        newStyle.putProperty(id,value);
    }
}
