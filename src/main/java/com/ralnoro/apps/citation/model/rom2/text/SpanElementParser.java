/*
 * Turns a parsed span element into a report model element. processAttributes records the element's
 * value, a dynamic-text data type, a data item and inline style. asRomElement then builds either a
 * plain Span from the child parsers or, when a data type was given, a dynamic-text element made by
 * a creator class looked up in a static table. The creators read the parser's recorded value and
 * data item, and processDataType applies the shared style afterward. processAttributes must run
 * before asRomElement, because the data type it records decides which branch is taken.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.sgml.AttributeInterface;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.models.text.ReportValue;
import com.ralnoro.report.models.text.Span;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Each instance handles one span element; its fields are filled by processAttributes and read by
 * asRomElement and by the creator classes below.
 */
class SpanElementParser extends ParserImpl {
    /** Store the dynamic text data item */
    private String _dataItem = _EMPTY_DATAITEM;

    /** Store the dynamic text data type for this element, null if not a dynamic text */
    private String _dataType = null;

    /** Style attached to this element */
    private Style _style = new Style();

    /** Store attribute value */
    private String _value = _EMPTY_VALUE;

    /** Span element being processed */
    private ElementInterface _spanElement = null;

    /** Report element associated with this element */
    private ViewElement _viewElement = null;
    
    /**
     * Overriding superclass method
     */
    protected ReportElement asRomElement(final HTMLParserForTextReportElementsInterface caller) {
        // The result is cached, so repeated calls return the same element. A null result (unknown
        // type or failed creation) is not cached, so a later call repeats the lookup and logs its
        // warning again. The caller argument is not used.
        if (null == _viewElement) {
            // Without a data-type attribute the span is plain formatted text built from its
            // children.
            if (CommonUtils.isEmpty(_dataType)) {
                _viewElement = createSpan();
            } else {
                _viewElement = processDataType(_dataType);
            }
        }

        return _viewElement;
    }

    /**
     * Overriding superclass protected method
     */
    protected void processAttributes(ElementInterface element) {
        // Kept for the warning message produced when the data type is not recognized.
        _spanElement = element;
        
        List attributes = element.getAttributes();
        // The element's own value becomes the display value or name used by the creators.
        _value = element.getValue();

        for (Iterator iter = attributes.iterator(); iter.hasNext();) {
            AttributeInterface attribute = (AttributeInterface) iter.next();
            // Names are lowercased with a fixed locale so matching does not depend on the default
            // locale; values are trimmed so " 7 " still matches table key "7".
            String attrName = attribute.getName().toLowerCase(Locale.US);
            String attrValue = attribute.getValue().trim();

            // If an attribute kind appears more than once the last occurrence wins, since each
            // assignment overwrites; attributes matching none of the branches are ignored.
            if (DynamicTextDataType.isDataTypeAttributeName(attrName)) {
                // this span is a dynamic text
                _dataType = attrValue;
            } else if (DynamicTextDataType.isDataItemAttributeName(attrName)) {
                _dataItem = attrValue;
            } else if ("style".equals(attrName)) {
                // Style declarations accumulate into the one Style object later applied to
                // whichever element is built.
                processStyleAttribute(attrValue, _style);
            }
        }
    }
    
    /**
     * Create a simple Span
     *
     * @return A report element
     */
    private ViewElement createSpan() {
        Span span = new Span();

        // Children are converted in document order with no caller passed; those yielding null are
        // skipped.
        for (Iterator iter = getChildren(); iter.hasNext();) {
            ParserImpl parser = (ParserImpl) iter.next();
            ReportElement element = parser.asRomElement(null);

            if (null != element) {
                TextUtil.addRichTextElement(span, element);
            }
        }

        // add inline style if specified
        TextUtil.setInlineStyle(span, _style);
        
        return span;
    }

    /**
     * Persist dynamic text data item and display value
     * @param element The view element whose attributes would be persisted
     */
    private void persistDataItemAndValue(ViewElement element) {
        // Both values go into the element's attribute extensions, so the data item and the value
        // recorded by processAttributes travel with the element.
        Properties attributeExtensions = element.getAttributeExtensions();
        DynamicTextDataType.persistDataItem(attributeExtensions, _dataItem);
        DynamicTextDataType.persistDisplayValue(attributeExtensions, _value);
    }

    /**
     * Process the data type attribute
     *
     * @param dataType The data type attribute
     *
     * @return A report element
     */
    private ViewElement processDataType(final String dataType) {
        ViewElement rval = null;
        // Lookup is an exact string match against the table keys, e.g. "4" yields
        // ReportAuthorCreator while "10" yields nothing and reaches the warning branch.
        Object o = _DYNAMIC_TEXT_MAP.get(dataType);

        if (null != o) {
            Class c = (Class) o;

            try {
                // A fresh creator is made per call through its no-argument constructor; the nested
                // creator classes declare none, so they rely on the implicit one.
                ExpressionCreator creator = (ExpressionCreator) c.newInstance();
                // The creator reads this parser's _value and _dataItem, so those must already be
                // set by processAttributes.
                rval = creator.createViewElement(this);
            } catch (InstantiationException e) {
                // On a reflection failure the warning is logged and rval stays null, so no style
                // is applied and null is returned.
                createLog().log(Log.WARN, e);
            } catch (IllegalAccessException e) {
                createLog().log(Log.WARN, e);
            }
        } else {
            // The warning names the unrecognized type and the span element captured in
            // processAttributes.
            String message = L10N.getThreadL10N().processFormat("wrs.model.rom2.text.unrecognized.data.type.fmt.txt", _dataType, _spanElement);
            createLog().log(Log.WARN, message);
        }

        if (null != rval) {
            // Move the width style property, if present, into the dynamic text value extension
            String width = _style.getProperty((short) 73);

            // Removing it first keeps the width out of the inline style applied below; since
            // _style is shared, the property is also gone for any later call.
            if (null != width) {
                _style.removeProperty((short) 73);
                DynamicTextDataType.persistDynamicTextValue(rval.getAttributeExtensions(), width);
            }

            // The style is applied here for every creator, which is why the creators set no style
            // themselves.
            TextUtil.setInlineStyle(rval, _style);
        }

        return rval;
    }


    /**
     * Create a log to write output to
     * @return A log
     */
    private Log createLog() {
        // Looked up each time a warning is written rather than stored in a field.
        return SessionScopeManager.getLogWOSession(this);
    }

    /**
     * Each implementation builds one kind of dynamic-text element from the parser's recorded
     * state; processDataType instantiates them by class from the table.
     */
    private interface ExpressionCreator {
        /**
         * Create a view element appropriate for this data type. Note: There is no need to set style,
         * the caller does that.
         * @param parser The parser that is processing a span element
         * @return A view element
         */
        ViewElement createViewElement(SpanElementParser parser);
    }

    static class MeasureValueCreator implements ExpressionCreator {
        public ViewElement createViewElement(SpanElementParser parser) {
            Expression measureValueExpression = new Expression();
            // Measure values carry the display value as name and the data item as expression
            // directly on the element, not in the attribute extensions.
            measureValueExpression.setItem("VariableValue");
            measureValueExpression.setName(parser._value);
            measureValueExpression.setExpression(parser._dataItem);
            return measureValueExpression;
        }
    }

    static class PromptValueCreator implements ExpressionCreator {
        public ViewElement createViewElement(SpanElementParser parser) {
            PromptValue prompt = new PromptValue();
            // Like the measure creator, this stores the display value as name and the data item as
            // value, without using the attribute extensions.
            prompt.setName(parser._value);
            prompt.setValue(parser._dataItem);

            return prompt;
        }
    }

    static class ReportNameCreator implements ExpressionCreator {
        public ViewElement createViewElement(SpanElementParser parser) {
            ReportValue nameReportValue = new ReportValue();
            // The four report value creators differ only in this fixed value; all persist the data
            // item and display value the same way.
            nameReportValue.setValue("ReportName");
            parser.persistDataItemAndValue(nameReportValue);

            return nameReportValue;
        }
    }

    static class ReportDescCreator implements ExpressionCreator {
        public ViewElement createViewElement(SpanElementParser parser) {
            ReportValue descriptionReportValue = new ReportValue();
            descriptionReportValue.setValue("ReportDescription");
            parser.persistDataItemAndValue(descriptionReportValue);

            return descriptionReportValue;
        }
    }

    static class LastModifiedCreator implements ExpressionCreator {
        public ViewElement createViewElement(SpanElementParser parser) {
            ReportValue lastModifiedReportValue = new ReportValue();
            lastModifiedReportValue.setValue("ReportModifiedDate");
            parser.persistDataItemAndValue(lastModifiedReportValue);

            return lastModifiedReportValue;
        }
    }

    static class ReportAuthorCreator implements ExpressionCreator {
        public ViewElement createViewElement(SpanElementParser parser) {
            ReportValue authorReportValue = new ReportValue();
            authorReportValue.setValue("Author");
            parser.persistDataItemAndValue(authorReportValue);

            return authorReportValue;
        }
    }

    static class DataRefreshDateCreator implements ExpressionCreator {
        public ViewElement createViewElement(SpanElementParser parser) {
            Date date = new Date();
            // If the span style had a width, processDataType later passes it to the same persist
            // call on these extensions, after this one.
            DynamicTextDataType.persistDynamicTextValue(date.getAttributeExtensions(), "3");
            parser.persistDataItemAndValue(date);

            return date;
        }
    }

    static class DataSourceDescCreator implements ExpressionCreator {
        public ViewElement createViewElement(SpanElementParser parser) {
            Expression dataSourceDescriptionExpression = new Expression();
            // The two data source creators differ only in the item name set here.
            dataSourceDescriptionExpression.setItem("DataSourceDescription");
            parser.persistDataItemAndValue(dataSourceDescriptionExpression);

            return dataSourceDescriptionExpression;
        }
    }

    static class DataSourceLabelCreator implements ExpressionCreator {
        public ViewElement createViewElement(SpanElementParser parser) {
            Expression dataSourceLabelExpression = new Expression();
            dataSourceLabelExpression.setItem("DataSourceLabel");
            parser.persistDataItemAndValue(dataSourceLabelExpression);

            return dataSourceLabelExpression;
        }
    }

    /**
     * Maps data-type attribute values to creator classes; it is filled once in the static block
     * below and only read afterward.
     */
    private static final Map _DYNAMIC_TEXT_MAP;
    private static final String _EMPTY_DATAITEM = "";
    private static final String _EMPTY_VALUE = "";

    static {
        // Keys are strings because they are compared with the trimmed attribute text, not parsed
        // as numbers.
        Map temp = new HashMap();
        temp.put("1", DataSourceLabelCreator.class);
        temp.put("2", DataSourceDescCreator.class);
        temp.put("3", DataRefreshDateCreator.class);
        temp.put("4", ReportAuthorCreator.class);
        temp.put("5", LastModifiedCreator.class);
        temp.put("6", ReportDescCreator.class);
        temp.put("7", ReportNameCreator.class);
        temp.put("8", PromptValueCreator.class);
        temp.put("9", MeasureValueCreator.class);
        _DYNAMIC_TEXT_MAP = temp;
    }
}
