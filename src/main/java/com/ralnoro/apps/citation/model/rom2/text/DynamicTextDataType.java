package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.report.models.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * This class is used to define/provide constants for working with Dynamic Text.
 * It provides support for storing the different types of data required for a
 * single Dynamic Text instance.
 */
public final class DynamicTextDataType
{
    /**
     * Type codes are strings "1" to "9"; each *_MESSAGE key holds a localized label for that code.
     * PROMPT_VALUE has no message key.
     */
    static final String DATA_SOURCE_LABEL = "1";
    static final String DATA_SOURCE_LABEL_MESSAGE = "dynamic.text.label0.txt";
    
    static final String DATA_SOURCE_DESC = "2";
    static final String DATA_SOURCE_DESC_MESSAGE = "dynamic.text.label1.txt";
    
    static final String DATA_REFRESH_DATE = "3";
    static final String DATA_REFRESH_DATE_MESSAGE = "dynamic.text.label2.txt";
    
    static final String REPORT_AUTHOR = "4";
    static final String REPORT_AUTHOR_MESSAGE = "dynamic.text.label3.txt";
    
    static final String LAST_MODIFIED = "5";
    static final String LAST_MODIFIED_MESSAGE = "dynamic.text.label4.txt";
    
    static final String REPORT_DESC = "6";
    static final String REPORT_DESC_MESSAGE = "dynamic.text.label5.txt";
    
    static final String REPORT_NAME = "7";
    static final String REPORT_NAME_MESSAGE = "dynamic.text.label6.txt";
    
    static final String PROMPT_VALUE = "8";
   
    static final String MEASURE_VALUE = "9";
    static final String MEASURE_VALUE_MESSAGE = "dynamic.text.measure.label.txt";

    /**
     * The delimiter that separates a Dynmaic Text value from its label.
     */
    private static final String _MESSAGE_SPLIT_CHARACTER = "|";
    
    /**
     * The key to retrive the persisted DisplayValue from the span.
     */
    private final static String PERSISTED_DISPLAYVALUE = "wrs:editDisplayValue";
    
    /**
     * The key to retrive the persisted DataItem name from the span.
     */
    private final static String PERSISTED_DATAITEM = "wrs:dataitem";
    
    /**
     * The name of the attribute for the dynamictext data item set on a span.
     */
    private static final String _WRS_DTDATAITEM_ATTR = "wrs.dtdataitem";
    
    /**
     * The name of the attribute for the dynamictext value set on spans.
     */
    private static final String _WRS_DTTYPE_ATTR = "wrs.dttype";
    
    /**
     * The name of the archaic attribute for the dynamictext value set on spans.
     */
    private static final String _ARCHAIC_WRS_DTTYPE_ATTR = "style:wrs.dtType";
    
    
    /**
     * Tests if a Properties object has the wrs.dttype key/value.
     * 
     * @param properties The Properties object to test for the DynamicText.
     * 
     * @return True, if the Properties object contains the expected key/value.
     */
    public static boolean containsDynamicTextKey(final Properties properties)
    {
        // Both the current attribute name and the older "style:wrs.dtType" name are recognised, so
        // older content is still detected.
        return (properties.containsKey( _WRS_DTTYPE_ATTR) || properties.containsKey( _ARCHAIC_WRS_DTTYPE_ATTR));
    }
    
    
    /**
     * Finds if the persist dataitem was found.
     * 
     * @param properties The Properties to search for a persisted dataitem.
     * 
     * @return True, if the dataitem was found.
     */
    static boolean containsPersistedDataItemKey(final Properties properties)
    {
        return properties.containsKey(PERSISTED_DATAITEM);
    }
    
    
    /**
     * Returns the name of the wrs attribute used for a Dynamic Text DataItem.
     */
    static String getDataItemAttributeName()
    {
        return _WRS_DTDATAITEM_ATTR;
    }
    
    /**
     * Gets the name of the wrs attribute used for a Dynamic Text Type.
     */
    static String getDataTypeAttributeName()
    {
        return _WRS_DTTYPE_ATTR;
    }
    
    
    /**
     * Gets the Dynamic Text datatype value for the specified properties.
     * 
     * @param properties From which the wrs.dttype attribute is looked for.
     * 
     * @return The value of the wrs.dttype attribute, if contained in the Properties object,
     *              otherwise null.
     */
    static String getDynamicTextValue(final Properties properties)
    {
        // The Properties lookup falls back to the older name when the current value is null, empty
        // or whitespace. The Style overload below falls back only on null.
        String tmpVal=properties.getProperty(_WRS_DTTYPE_ATTR);
        if (CommonUtils.isEmptyOrWhiteSpace(tmpVal))
        {
            tmpVal=properties.getProperty(_ARCHAIC_WRS_DTTYPE_ATTR);
        }
        return tmpVal;
    }
    
    /**
     * Gets the Dynamic Text datatype value for the specified style.
     * 
     * @param style From which the wrs.dttype attribute is looked for.
     * 
     * @return The value of the wrs.dttype attribute, if contained in the style,
     *              otherwise null.
     */
    static String getDynamicTextValue(final Style style)
    {
        String tmpVal=style.getProperty(_WRS_DTTYPE_ATTR);
        if (null==tmpVal)
        {
            tmpVal=style.getProperty(_ARCHAIC_WRS_DTTYPE_ATTR);
        }
        return tmpVal;
    }
    
    
    /**
     * Retrives the label for the specified notation.
     * 
     * @param parsedMessage The parsed message to search and return the label.
     * 
     * @return The label for this notation.
     */
    static String getLabel(final List parsedMessage)
    {
        // The label is always the last element, so a one-element list returns its only entry as
        // the label. An empty list throws.
        int index = parsedMessage.size()-1;
        return parsedMessage.get(index).toString();
    }
    
    
    /**
     * Gets the message for this dynmaic text.
     * 
     * @param parsedMessage The parsed message from which to extract the message.
     * 
     * @return The message for this dynamic text.
     */
    static String getMessage(final List parsedMessage)
    {
        String rval = "";
        
        // A message exists only when the text held a "|" separator; otherwise this returns "".
        if (parsedMessage.size()>1)
        {
            rval = parsedMessage.get(0).toString();
        }
        
        return rval;
    }
    

    /**
     * Gets the persisted dataitem.
     * 
     * @param properties The properties associated with the span
     * 
     * @return The persisted dataitem for this span.
     */
    static String getPersistedDataItem(final Properties properties)
    {
        return fetchPropertyValue(properties, PERSISTED_DATAITEM);
    }
    
    /**
     * Gets the persisted DisplayValue.
     * 
     * @param properties The properties associated with the span
     * 
     * @return The persisted DisplayValue for this span.
     */
    static String getPersistedDisplayValue(final Properties properties)
    {
        return fetchPropertyValue(properties, PERSISTED_DISPLAYVALUE);
    }
    
    
    /**
     * Finds whether the attribute name as the name of the wrs dynamicText data item
     * attribute.
     * 
     * @param attr The attribute name being tested.
     * 
     * @return True if the specified attribute name is the name of the wrs 
     *              datItem attribute.
     */
    static boolean isDataItemAttributeName(final String attr)
    {
        return _WRS_DTDATAITEM_ATTR.equals(attr);
    }
    
    /**
     * Finds whether the attribute name as the name of the wrs dynamicText 
     * attribute..
     * 
     * @param attr The attribute name being tested.
     * 
     * @return True if the specified attribute name is the name of the wrs 
     *              style attribute.
     */
    static boolean isDataTypeAttributeName(final String attr)
    {
        return _WRS_DTTYPE_ATTR.equals(attr);
    }
    
    
    /**
     * Parses the specified message handling the special pipe character.
     * 
     * @param propertyKey Key of the dynamic text property.
     * @returns The set of all the parsed messages, which can be one or two items,
     *              depending on how the character data was parsed.
     */
    static List parseMessage(final String propertyKey, final Locale locale)
    {
        List rval = new ArrayList();
        
        String value = L10N.getL10N(locale).getString(propertyKey);
        // Splits at the last "|", so "a|b|c" gives message "a|b" and label "c". A text with no "|"
        // gives a one-element list that holds only the label.
        int pos = value.lastIndexOf(_MESSAGE_SPLIT_CHARACTER);
        
        if (-1==pos)
        {
            rval.add(value);
        }
        else
        {
            rval.add(value.substring(0, pos));
            rval.add(value.substring(pos+1));
        }
        
        return rval;
    }
    
    /**
     * Persists the DataItem name.
     * 
     * @param properties The properties associated with the span
     * @param dataItem The value to be persisted
     */
    static void persistDataItem(final Properties properties, final String dataItem)
    {
        // Empty or whitespace values are not stored, and any value already stored is left as it
        // was.
        if(!CommonUtils.isEmptyOrWhiteSpace(dataItem))
            properties.put(PERSISTED_DATAITEM, dataItem);        
    }
    
    /**
     * Persists the DisplayValue.
     * 
     * @param properties The properties associated with the span
     * @param displayValue The value to be persisted
     */
    static void persistDisplayValue(final Properties properties, final String displayValue)
    {
        if(!CommonUtils.isEmptyOrWhiteSpace(displayValue))
            properties.put(PERSISTED_DISPLAYVALUE, displayValue);
    }
    
    /**
     * Sets the dynamic text value on a Properties object.
     */
    static void persistDynamicTextValue(final Properties properties, final String dynamicTextValue)
    {
        // Always writes the current attribute name, never the older one.
        properties.put(_WRS_DTTYPE_ATTR, dynamicTextValue);
    }
    
    
    /**
     * Helper method to get the value for the specified key.
     * 
     * @param key Key of the value to retrieve.
     * 
     * @return The value for the key.  Null is possible return.
     */
    private static String fetchPropertyValue(final Properties properties, final String key)
    {
        String rval=null;
        Object o = properties.get(key);
        if (null != o)
        {
            // Non-string values are returned through toString().
            rval = o.toString();
        }
        return rval;
    }
}
