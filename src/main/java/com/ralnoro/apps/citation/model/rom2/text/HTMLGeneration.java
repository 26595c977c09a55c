/*
 * Converts a report text model into a flattened XHTML string for a rich text editor. asHtmlText
 * wraps the text in html/body, and doGenerateHTMLTree then makes one element per view element.
 * Dynamic items (expressions, dates, report values, prompt values) are tagged with the
 * rte_textproxy class, a data-type code and a data item, and they use a persisted display value as
 * their text. Inline style properties become a CSS style attribute. Elements with an action become
 * anchors, and other contents recurse through generateHTMLList. Every text and attribute value
 * passes through cleanUpValue, which doubles backslashes.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.WritableXHTMLElement;
import com.ralnoro.report.models.PropertyBag;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.models.actions.ReportLinkAction;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.PageCount;
import com.ralnoro.report.models.text.PageNumber;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.models.text.ReportValue;
import com.ralnoro.report.models.text.RichText;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import com.ralnoro.apps.citation.util.Log;

/**
 * Utility holder whose private constructor blocks instances; its one public entry point is the
 * static asHtmlText.
 */
public final class HTMLGeneration {

    private HTMLGeneration() {
    }

    private static final String _HREF_ATTR = "href";
    private static final String _NUM_PROMPTS_ATTR = "numPrompts";
    private static final String _PROMPT_ID_ATTR_START = "promptID";
    private static final String _DATA_ITEM_ID_ATTR_START = "dataItemID";
    private static final String _RTECLASS_ATTR = "class";
    private static final String _EMPTY_HREF_VALUE = "";
    private static final String _RTE_TEXTPROXY_VALUE = "rte_textproxy";
    /**
     * Single backslash searched for by cleanUpValue; _DOUBLE_BACKSLASH is the two-character text
     * that replaces each one.
     */
    private static final String _BACKSLASH = "\\";
    private static final String _DOUBLE_BACKSLASH = "\\\\";

    /**
     * Builds html/body around the text's rich elements, then flattens the tree to one string and
     * logs it at level Log.INFO before returning it.
     */
    public static final String asHtmlText(Text text) {
        WritableXHTMLElement top = new WritableXHTMLElement("html");
        List textElements = text.getRichTextElements();
        // The text itself is rendered as the body element under top, carrying the text's own
        // attributes and inline style.
        doGenerateHTMLTree(text, textElements, "body", top);
        List bodyElements = top.getChildElements("body");
        if (1 == bodyElements.size()) {
            WritableXHTMLElement body = (WritableXHTMLElement) bodyElements.get(0);
            List bodyChildren = body.getChildElements();
            // A lone bare span with text is rewritten as a paragraph
            if (1 == bodyChildren.size()) {
                ElementInterface possibleSpanElement = (ElementInterface) bodyChildren.get(0);
                // The rewrite applies only to a span with no attributes and non-empty text, so
                // spans that are styled, dynamic or empty are kept as they are.
                if (possibleSpanElement.getName().equals("span") && possibleSpanElement.getAttributes().isEmpty() && (!CommonUtils.isEmpty(possibleSpanElement.getValue()))) {
                    WritableXHTMLElement p = new WritableXHTMLElement("p");
                    setValue(p, possibleSpanElement.getValue());
                    // The paragraph is added before the span is deleted, so body always holds one
                    // child while this runs.
                    body.addChildElement(p);
                    possibleSpanElement.delete();
                }
            }
        }
        top.forceFlattenedOutput();
        String output = top.toString();
        SessionScopeManager.getLogWOSession(HTMLGeneration.class).log(Log.INFO, output);
        return output;
    }

    /**
     * A null value leaves the element untouched; any other value has its backslashes doubled
     * before it is stored.
     */
    private static void setValue(WritableXHTMLElement element, String value) {
        if(null == value) {
            return;
        }
        element.setValue(cleanUpValue(value));
    }

    /**
     * Adds one element named tag under parentElement for viewElement. Its attributes come from the
     * view's type and style. It gets either a display value or, when none is found, children built
     * from containedElements.
     */
    private static void doGenerateHTMLTree(ViewElement viewElement, List containedElements, String tag, WritableXHTMLElement parentElement) {
        Properties attributeExtensions = viewElement.getAttributeExtensions();
        String emittedValue = null;
        WritableXHTMLElement child = new WritableXHTMLElement(tag);
        parentElement.addChildElement(child);
        // The editor class is written even for a plain span when its attribute extensions carry
        // dynamic text or persisted data item keys.
        if(DynamicTextDataType.containsDynamicTextKey(attributeExtensions) || DynamicTextDataType.containsPersistedDataItemKey(attributeExtensions)) {
            writeRichTextEditorClassAttribute(child);
        }
        // Each dynamic type writes its data-type code and returns its display text. For example, a
        // PromptValue gets code "8", its value as the data item and its name as the text.
        if(viewElement instanceof Expression) {
            emittedValue = generateExpressionAttributes((Expression) viewElement, child);
        } else if(viewElement instanceof Date) {
            writeDynamicTextAttribute("3", child);
            emittedValue = regeneratePersistedDataItemAndDisplayValue(viewElement, child);
        } else if(viewElement instanceof ReportValue) {
            emittedValue = generateReportValueAttributes((ReportValue) viewElement, child);
        } else if(viewElement instanceof PromptValue) {
            PromptValue prompt = (PromptValue) viewElement;
            writeDynamicTextAttribute("8", child);
            addDataItemAttribute(child, prompt.getValue());
            emittedValue = prompt.getName();
        }
        Style style = viewElement.getInlineStyle();
        if(null != style) {
            PropertyBag properties = style.getNewPropertyBag();
            if(0 != properties.count()) {
                processStyleProperties(properties, child);
            }
        }
        setValue(child, emittedValue);
        // Children are generated only when no display value was found, so a dynamic item with a
        // persisted display value is emitted as that text alone.
        if(null == emittedValue) {
            generateHTMLList(containedElements, child);
        }
    }

    private static void addDataItemAttribute(WritableXHTMLElement element, String dataItem) {
        addAttribute(element, DynamicTextDataType.getDataItemAttributeName(), dataItem);
    }

    /**
     * Maps the expression item to a data-type code: DataSourceLabel to "1" and
     * DataSourceDescription to "2", both using persisted values, and VariableValue to "9", using
     * the expression text as data item and the name as text. Any other item writes nothing and
     * returns null, so the caller renders the contained elements instead.
     */
    private static String generateExpressionAttributes(Expression expression, WritableXHTMLElement element) {
        String item = expression.getItem();
        if("DataSourceLabel".equals(item)) {
            writeDynamicTextAttribute("1", element);
            return regeneratePersistedDataItemAndDisplayValue(expression, element);
        }
        if("DataSourceDescription".equals(item)) {
            writeDynamicTextAttribute("2", element);
            return regeneratePersistedDataItemAndDisplayValue(expression, element);
        }
        if("VariableValue".equals(item)) {
            writeDynamicTextAttribute("9", element);
            addDataItemAttribute(element, expression.getExpression());
            return expression.getName();
        } else {
            return null;
        }
    }

    /**
     * Reads the persisted data item and display value from the view's attribute extensions. The
     * data item attribute is written only when present, and the returned display value may be
     * null.
     */
    private static String regeneratePersistedDataItemAndDisplayValue(ViewElement viewElement, WritableXHTMLElement element) {
        Properties attributeExtensions = viewElement.getAttributeExtensions();
        String dataItem = DynamicTextDataType.getPersistedDataItem(attributeExtensions);
        if(null != dataItem) {
            addDataItemAttribute(element, dataItem);
        }
        return DynamicTextDataType.getPersistedDisplayValue(attributeExtensions);
    }

    /**
     * Same scheme as for expressions: Author is "4", ReportModifiedDate "5", ReportDescription "6"
     * and ReportName "7". Any other value returns null with no attributes written.
     */
    private static String generateReportValueAttributes(ReportValue rv, WritableXHTMLElement element) {
        String val = rv.getValue();
        if("Author".equals(val)) {
            writeDynamicTextAttribute("4", element);
            return regeneratePersistedDataItemAndDisplayValue(rv, element);
        }
        if("ReportModifiedDate".equals(val)) {
            writeDynamicTextAttribute("5", element);
            return regeneratePersistedDataItemAndDisplayValue(rv, element);
        }
        if("ReportDescription".equals(val)) {
            writeDynamicTextAttribute("6", element);
            return regeneratePersistedDataItemAndDisplayValue(rv, element);
        }
        if("ReportName".equals(val)) {
            writeDynamicTextAttribute("7", element);
            return regeneratePersistedDataItemAndDisplayValue(rv, element);
        } else {
            return null;
        }
    }

    /**
     * Builds one style attribute from the property bag, keeping only keys found in
     * _propertyKeysToStyleAttributes and dropping the rest. For example, fontWeight=bold and
     * color=red give "font-weight: bold; color: red; ", in the order listKeys returns. No
     * attribute is written when no key maps.
     */
    private static void processStyleProperties(PropertyBag properties, WritableXHTMLElement element) {
        String keys[] = properties.listKeys();
        StyleAttributeManager attributes = new StyleAttributeManager();
        for(int i = 0; i < keys.length; i++) {
            String key = keys[i];
            Object tag = _propertyKeysToStyleAttributes.get(key);
            if(null != tag) {
                attributes.addStyleComponent(tag.toString(), properties.get(key).toString());
            }
        }

        if(attributes.hasStyle()) {
            addAttribute(element, "style", attributes.getStyleValue());
        }
    }

    /**
     * A null or empty list adds nothing. Otherwise the items are rendered in list order under the
     * same element.
     */
    private static void generateHTMLList(List list, WritableXHTMLElement element) {
        if(null == list || list.isEmpty()) {
            return;
        }
        int listSize = list.size();
        for(int i = 0; i < listSize; i++) {
            generateHTMLForRichTextElement((RichTextElementInterface) list.get(i), element);
        }

    }

    /**
     * StringData sets the text on the element itself rather than on a new child. A known view type
     * becomes a child element, and a non-breaking space control character becomes the value
     * U+00A0. A page number or page count throws, and any other type is skipped.
     */
    private static void generateHTMLForRichTextElement(RichTextElementInterface richText, WritableXHTMLElement element) throws IllegalStateException {
        if(richText instanceof StringData) {
            String textValue = ((StringData) richText).getText();
            setValue(element, textValue);
        } else if(isKnownViewElementType(richText)) {
            generateHtml((ViewElement) richText, element);
        } else if(isNonBreakingSpace(richText)) {
            setValue(element, "\u00A0");
        } else if((richText instanceof PageNumber) || (richText instanceof PageCount)) {
            // Page numbers and page counts have no HTML form here, so meeting one aborts the whole
            // conversion.
            throw new IllegalStateException();
        }
    }

    private static boolean isNonBreakingSpace(RichTextElementInterface richText) {
        return (richText instanceof ControlCharacter) && ((ControlCharacter) richText).isNBSP();
    }

    private static boolean isKnownViewElementType(RichTextElementInterface element) {
        return element instanceof Span || (element instanceof Expression) || (element instanceof Date) || (element instanceof PromptValue) || (element instanceof ReportValue);
    }

    /**
     * A rich text view with an action becomes an anchor around its contents, and the view's own
     * attributes and style are not emitted. Any other view becomes a p when TextUtil reports
     * paragraph nature and a span otherwise. A view that is not rich text has no contents.
     */
    private static void generateHtml(ViewElement view, WritableXHTMLElement element) {
        boolean isRichText = view instanceof RichText;
        if(view.containsAction() && isRichText) {
            generateHtml(view.getAction(), ((RichText) view).getRichTextElements(), element);
        } else {
            doGenerateHTMLTree(view, isRichText ? ((RichText) view).getRichTextElements() : Collections.EMPTY_LIST, TextUtil.hasParagraphNature(view) ? "p" : "span", element);
        }
    }

    /**
     * Renders an action as an a element with an empty href. The target is carried in linktype and
     * destination instead, and the contents are rendered inside the anchor.
     */
    private static void generateHtml(AbstractAction action, List list, WritableXHTMLElement element) {
        String linkType = null;
        String destination = null;
        WritableXHTMLElement child = new WritableXHTMLElement("a");
        element.addChildElement(child);
        addAttribute(child, "href", _EMPTY_HREF_VALUE);
        if(action instanceof ReportLinkAction) {
            ReportLinkAction reportAction = (ReportLinkAction) action;
            linkType = "ANOTHER_REPORT";
            destination = reportAction.getURL().getValue();
            addAttribute(child, "linktype", linkType);
            addAttribute(child, "destination", destination);
            Iterator i = reportAction.getParameterList().iterator();
            int count = 0;
            // Parameters are numbered from 0. Two parameters give promptID0, dataItemID0,
            // promptID1 and dataItemID1, and numPrompts is set to "2".
            for(; i.hasNext(); count++) {
                Parameter param = (Parameter) i.next();
                addAttribute(child, (new StringBuffer()).append("promptID").append(count).toString(), param.getName());
                // Only the first value of each parameter is used, so every parameter needs at
                // least one value.
                Parameter.Value parameterValue = (Parameter.Value) param.getValueList().get(0);
                addAttribute(child, (new StringBuffer()).append("dataItemID").append(count).toString(), (new StringBuffer()).append(parameterValue.getData()).append(".").append(parameterValue.getVariable()).toString());
            }

            addAttribute(child, "numPrompts", String.valueOf(count));
        } else if(action instanceof URLAction) {
            linkType = "WEB_SITE";
            destination = ((URLAction) action).getURL().getValue();
            addAttribute(child, "linktype", linkType);
            addAttribute(child, "destination", destination);
        }
        if(null != action.getLabel()) {
            addAttribute(child, "title", action.getLabel());
        }
        generateHTMLList(list, child);
    }

    /**
     * Ensures the editor class is present before writing the data-type code, so every dynamic item
     * carries both attributes.
     */
    private static void writeDynamicTextAttribute(String value, WritableXHTMLElement element) {
        writeRichTextEditorClassAttribute(element);
        addAttribute(element, DynamicTextDataType.getDataTypeAttributeName(), value);
    }

    private static void writeRichTextEditorClassAttribute(WritableXHTMLElement element) {
        // The check stops a second class attribute when doGenerateHTMLTree has already written one
        // for persisted keys.
        if(!element.hasAttribute(_RTECLASS_ATTR)) {
            addAttribute(element, _RTECLASS_ATTR, _RTE_TEXTPROXY_VALUE);
        }
    }

    private static void addAttribute(WritableXHTMLElement element, String name, String value) {
        element.addAttribute(name, cleanUpValue(value));
    }

    // Doubles every backslash in the value
    private static String cleanUpValue(String value) {
        String s = value;
        // The search resumes at index + 2 to step past the inserted pair, so the new backslashes
        // are not matched again. For example, "a\b" finds index 1 and becomes "a\\b", and the next
        // search from 3 finds none.
        for(int index = s.indexOf(_BACKSLASH); index != -1; index = s.indexOf(_BACKSLASH, index + 2)) {
            s = (new StringBuffer()).append(s.substring(0, index)).append(_DOUBLE_BACKSLASH).append(s.substring(index + 1)).toString();
        }

        return s;
    }

    /**
     * Collects "label: value; " pairs for one style attribute. The builder stays null until the
     * first add, so hasStyle is false and getStyleValue returns null when nothing was added.
     */
    private static class StyleAttributeManager
    {

        final void addStyleComponent(String label, String value) {
            if(null == _valueAccumulator) {
                _valueAccumulator = new StringBuilder();
            }
            _valueAccumulator.append(label);
            _valueAccumulator.append(":");
            _valueAccumulator.append(_SPACE);
            _valueAccumulator.append(value);
            _valueAccumulator.append(";");
            _valueAccumulator.append(_SPACE);
        }

        final String getStyleValue() {
            return !hasStyle() ? null : _valueAccumulator.toString();
        }

        final boolean hasStyle() {
            return null != _valueAccumulator;
        }

        private static final String _SPACE = " ";
        private StringBuilder _valueAccumulator;

        StyleAttributeManager()
        {
            _valueAccumulator = null;
        }
    }


    private static final String _DT_VALUE_DELIMITER = ".";
    /**
     * Maps property bag keys to CSS property names. processStyleProperties silently drops any key
     * that is missing from this map.
     */
    private static final Map _propertyKeysToStyleAttributes;

    static
    {
        Map temp = new HashMap();
        temp.put("backgroundColor", "background-color");
        temp.put("borderBottom", "border-bottom");
        temp.put("borderLeft", "border-left");
        temp.put("borderRight", "border-right");
        temp.put("borderTop", "border-top");
        temp.put("color", "color");
        temp.put("fontFamily", "font-family");
        temp.put("fontSize", "font-size");
        temp.put("fontStyle", "font-style");
        temp.put("fontWeight", "font-weight");
        temp.put("margin", "margin");
        temp.put("marginBottom", "margin-bottom");
        temp.put("marginLeft", "margin-left");
        temp.put("marginRight", "margin-right");
        temp.put("marginTop", "margin-top");
        temp.put("paddingLeft", "padding-left");
        temp.put("paddingRight", "padding-right");
        temp.put("textAlign", "text-align");
        temp.put("textDecoration", "text-decoration");
        _propertyKeysToStyleAttributes = temp;
    }
}
