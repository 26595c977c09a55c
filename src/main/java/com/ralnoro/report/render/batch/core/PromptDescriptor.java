package com.ralnoro.report.render.batch.core;

import com.ralnoro.MissingValues;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeTypeInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.ConfigurationXMLPersistenceUtility;
import com.ralnoro.entities.persist.EnumerationItem;
import com.ralnoro.entities.persist.ParsedConfigurationXMLObject;
import com.ralnoro.util.transforms.MissingValuesToStringTransform;

import java.io.IOException;
import java.io.Writer;
import java.rmi.RemoteException;
import java.sql.Date;
import java.sql.Types;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Describes one report prompt, holding its name, type, description, a value and the string form
 * written to a properties stream. Most fields are filled only by the entity-based constructor.
 */
public class PromptDescriptor implements PromptDescriptorInterface
{
    private static String LINEBREAK = "\n";

    protected String _name = null;
    protected Object _defaultValue = null;
    protected Object _value = null;
    protected String _configurationXML = null;
    protected String _stringType = null;
    protected String _description = null;
    
    // optimization - cache a String reprsentation of the value
    private String _stringValue = null;

    // optimization - cache the list of legal values and their string representation
    private List _validValues = null;
    private String _stringValidValues = null;

    /**
     * Lightweight form holding just a name and a preformatted string. Every other field stays
     * null, so write() prints "null" for the description and type and adds no valid-values or
     * range lines.
     */
    public PromptDescriptor(String name, String value)
    {
        _name = name;
        _stringValue = value;
    }

    /**
     * The field assignments must come before getStringValue(spec, attributeDescriptor), because
     * that call reads _name and _defaultValue.
     */
    public PromptDescriptor(EntityInterface spec, AttributeDescriptorInterface attributeDescriptor, Object value) 
        throws RemoteException
    {
        // first, cache all of the values (except the stringValue) that we might need later 
        _name = attributeDescriptor.getName();
        _defaultValue = attributeDescriptor.getDefault();
        _value = value;
        _configurationXML = attributeDescriptor.getConfigurationXML();
        _stringType = attributeDescriptor.getType().getType();
        
        // we now have enough information to generate the string value
        _stringValue = getStringValue(spec, attributeDescriptor);

        // finally, cache the prompt's description
        _description = attributeDescriptor.getDescription(Locale.getDefault());

        // if configuration xml for this attribute is present calc the valid values
        if ((_configurationXML != null) && 
            (!_configurationXML.equals("")) ) {
            // The enumeration list is parsed once here and kept. getStringValueList() later turns
            // it into text.
            ParsedConfigurationXMLObject parsedConfigXML = 
                ConfigurationXMLPersistenceUtility.createParsedConfigurationXMLObject(_configurationXML);
            _validValues = parsedConfigXML.getEnumerationItems();
        }
     }
        
    /**
     * Precedence is the explicit value, then the attribute default, then the cached string. With
     * the name-only constructor this always returns the string.
     */
    public Object getValue()
    {
        // use the value if set, else use the default value or the stringValue if there is
        // no defaultvalue 
        Object value = null;
        
        if (_value != null) {
            value = _value;
        }
        else if (_defaultValue != null) {
            value = _defaultValue;
        }
        else {
            value = _stringValue;
        }
        
        return value;
    }

    public String getStringValue()
    {
        return _stringValue;
    }

    /**
     * Creates a string representation of the attribute value
     * @param spec
     * @param attributeDescriptor
     * @return String string representation of the value
     * @throws RemoteException
     */
    private String getStringValue(EntityInterface spec, AttributeDescriptorInterface attributeDescriptor) 
        throws RemoteException
    {
        // use the type to determine what format is needed otherwise just call toString()
        AttributeTypeInterface type =  attributeDescriptor.getType();
        String stringValue = null;
        Object transformed = null;
        
        // The attribute default is passed as the fallback, so the string form can reflect the
        // default when the entity has no value. It is looked up on the entity independently of the
        // value passed to the constructor.
        Object attributeValue = spec.getAttribute(_name, _defaultValue);
        
        if (attributeValue != null) {
            // Missing values get their own string form
            if (attributeValue instanceof MissingValues) {
                stringValue = 
                    (String) MissingValuesToStringTransform.defaultInstance.transform((MissingValues) attributeValue);
            } else if (type != null) {
                // Format the value based on the attribute type     
                final int sqlType = type.getSQLType();
                
                // Dates are written as ddMMMyyyy in the en_US locale and the GMT time zone
                if(attributeValue instanceof Date) {
                        // The pattern and locale are fixed so month names stay English whatever
                        // the JVM locale is. GMT keeps the day from shifting with the host time
                        // zone. Example: the first of March 2020 at GMT midnight formats as
                        // 01Mar2020.
                        SimpleDateFormat ebiDateFormat = new SimpleDateFormat("ddMMMyyyy", Locale.US);
                        ebiDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        stringValue = ebiDateFormat.format((Date)attributeValue); 
                } else {
                    // Date values are formatted before the SQL type is checked, so a Date is never
                    // number-formatted.
                    switch (sqlType) {
                        case Types.BIGINT:
                        case Types.DECIMAL:
                        case Types.DOUBLE:
                        case Types.FLOAT:
                        case Types.NUMERIC:
                        case Types.REAL:
                        case Types.SMALLINT:
                        case Types.TINYINT:
                        case Types.INTEGER:
                            // Number formatting for numeric attribute
                            NumberFormat numberFormat = NumberFormat.getInstance();
                            numberFormat.setGroupingUsed(false);
                            numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
                            stringValue = numberFormat.format(attributeValue);
                            break;
                          
                        // Use the default string converter for all other attribute types
                        default:
                            stringValue = attributeValue.toString();
                    }
                }
            } // Format the attribute value using the standard toString() method if no type is available
            else {
                stringValue = attributeValue.toString();
            }
        }
        
        return stringValue;
    }

    /**
     * Writes out the parameter name and value of this entry
     * 
     * @param writer Writer stream to output data
     * @param baseReport base name of entry to use as prefix
     * @throws IOException
     */
    public void write(Writer writer, String baseReport) throws IOException
    {
        // Set a prefix for all parameter key lines  
        StringBuffer parmPrefixBuffer = new StringBuffer(baseReport);
        // The key prefix has the form <baseReport>.parm.<name>. For example, baseReport "r1" and
        // name "year" give "r1.parm.year".
        parmPrefixBuffer.append(".parm.");
        parmPrefixBuffer.append(_name);
        
        StringBuffer output = new StringBuffer();
    
        // Add output parameter comments
        output.append("# "+parmPrefixBuffer.toString());
        output.append(LINEBREAK);
        output.append("# Description : ");
        output.append(_description);
        output.append(LINEBREAK);
        output.append("# Type : ");
        output.append(_stringType);
        // Add the default locale and format if applicable
        if ( (_stringType != null) && (_stringType.equals("java.sql.Date")) ) {
            // This hint matches the fixed format applied in getStringValue(spec,
            // attributeDescriptor).
            output.append(" (Format = ddMMMyyyy, Locale = en_US)");
        }
        
        output.append(LINEBREAK);

        // If an enumeration list of value was specified in ConfigurationXML add it
        if ((_configurationXML != null) && 
            (!_configurationXML.equals("")) ){
            // getStringValueList() returns null when no enumeration items were parsed, which
            // prints "null" here.
            output.append("# Valid Values : ");
            output.append(getStringValueList());
            output.append(LINEBREAK);
        }
        
        // add range info from configurationXML items
        writeConstrains(output);
        
        // Store the parameter name and value in the output file
        output.append(parmPrefixBuffer.toString());
        output.append(".value=");
        // The cached string form is written, not getValue(). A null string is written as "null".
        output.append(getStringValue());
        output.append(LINEBREAK);
        output.append(LINEBREAK);
        writer.write(output.toString());
    }

    /**
     * Parse the ConfigurationXML element of the attribute and create comments describing any range specifications.
     * 
     * An attribute MAY specify any of these ranges depending upon the data type.
     *     Type="int": <IntegerRangeMaximum> tag <IntegerRangeMinimum> tag <IntegerRangeIncrement> tag
     *     Type="float": <NumericRangeMaximum> tag <NumericRangeMinimum> tag <NumericRangeIncrement> tag
     *     Type="java.lang.String": <StringRange> tag
     * 
     * @param output string buffer we should write to
     */
    private void writeConstrains(StringBuffer output) {

        // if configuration xml for this attribute is present generate the range comments
        if ((_configurationXML != null) && 
            (!_configurationXML.equals("")) ){
            
            ParsedConfigurationXMLObject parsedConfigXML = 
                ConfigurationXMLPersistenceUtility.createParsedConfigurationXMLObject(_configurationXML);
            
            // Check xml ranges based upon the data type 
            if (_stringType.equals("int")) {   
                if (parsedConfigXML.isIntegerRangeMaximumSet()) {
                    output.append("# IntegerRangeMaximum : ");
                    output.append(parsedConfigXML.getIntegerRangeMaximum());
                    output.append(LINEBREAK);   
                }
                if (parsedConfigXML.isIntegerRangeMinimumSet()) {
                    output.append("# IntegerRangeMinimum : ");
                    output.append(parsedConfigXML.getIntegerRangeMinimum());
                    output.append(LINEBREAK);
                }
                if (parsedConfigXML.isIntegerRangeIncrementSet()) {
                    output.append("# IntegerRangeIncrement : ");
                    output.append(parsedConfigXML.getIntegerRangeIncrement());
                    output.append(LINEBREAK);
                }
            } else if (_stringType.equals("float")) {
                if (parsedConfigXML.isNumericRangeMaximumSet()) {
                    output.append("# NumericRangeMaximum : ");
                    output.append(parsedConfigXML.getNumericRangeMaximum());
                    // mark an exclusive bound
                    if (parsedConfigXML.isNumericRangeMaximumExclusive()) {
                        output.append(" exclusive");   
                    } 
                    output.append(LINEBREAK);   
                }
                if (parsedConfigXML.isNumericRangeMinimumSet()) {
                    output.append("# NumericRangeMinimum : ");
                    output.append(parsedConfigXML.getNumericRangeMinimum());
                    // mark an exclusive bound
                    if (parsedConfigXML.isNumericRangeMinimumExclusive()) {
                        output.append(" exclusive");   
                    } 
                    output.append(LINEBREAK);
                }
                if (parsedConfigXML.isNumericRangeIncrementSet()) {
                    output.append("# NumericRangeIncrement : ");
                    output.append(parsedConfigXML.getNumericRangeIncrement());   
                    output.append(LINEBREAK);
                }
            } else if (_stringType.equals("java.lang.String")) {
                // check for an optional map of string length ranges
                Map stringRange = parsedConfigXML.getStringLengthRange();
                
                // if xml ranges present write the comment lists for each element
                if ( (stringRange != null) &&
                     (!stringRange.isEmpty()) ) {
                    // write a comment describing the string range
                    String entrySeparator = "";   
                    output.append("# StringRange : ");
                    Iterator it = stringRange.keySet().iterator();
                    while( it.hasNext() ) {
                        output.append(entrySeparator);
                        String key = (String) it.next();
                        // generate an entry of the form key=value
                        output.append(key+"="+stringRange.get(key).toString()); 
                        entrySeparator = ", ";
                    } 
                    output.append(LINEBREAK);
                }   
            }
        }
    }

    /**
     * Return a String representing all possible enumeration entries for this value.
     * 
     * @return String listing all enumeration values, or null if there are none
     */
    private String getStringValueList() {
                    
        // if the stringValue is not set then set it now
        if ((_stringValidValues == null) && 
            (_validValues != null)) {
            
            // The result is built once and cached, so later changes to _validValues are not seen.
            // Vector.toString gives the bracketed form, for example [A, B].
            Vector stringValidValues = new Vector();
            
            // Add all parmValuesItems to the vector
            for(Iterator i = _validValues.iterator(); i.hasNext();) {
                EnumerationItem item = (EnumerationItem)i.next();
                stringValidValues.add(item.getValue());
            }
            
            // get string representation for all items in map 
            _stringValidValues = stringValidValues.toString();
        }
        
        return _stringValidValues;
    }

    public String getName()
    {
        return _name;
    }        
}
