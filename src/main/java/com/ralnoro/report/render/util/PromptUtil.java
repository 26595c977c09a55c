package com.ralnoro.report.render.util;

import com.ralnoro.datatypes.DateType;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.report.models.PromptIdReference;
import com.ralnoro.report.models.ReportUtils.PromptDefinitionValues;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.util.transforms.ObjectToStringTransform;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class for working with prompt functionality.
 */
public class PromptUtil
{
    /** Multiple prompt value delimiter */
    private static final String MULTI_PROMPT_DELIMITER = "; ";

    /** Day month year dateFormat string */
    private static final String DAY_MONTH_YEAR_FORMAT = "ddMMMyyyy";

    /** Greenwich mean time value */
    private static final String GREENWICH_MEAN_TIME = "GMT";

    /**
     * Utility method that resolves the AS Report prompt definitions values from a provided
     * PromptValue object. Once resolved this method will format a text String value
     * to be rendered on the resulting report.
     * @param promptValue {@link com.ralnoro.report.models.text.PromptValue}
     * @param locale {@link Locale}
     * @return String
     * @throws AttributeSetException if a problem occurs resolving prompt definitions values
     * @throws RemoteException if a server connectivity problem occurs during resolution
     * @throws PromptValueNotFoundException if a specific prompt value is not found
     */
    public static String getPromptValue( final PromptValue promptValue, final Locale locale )
        throws AttributeSetException, RemoteException, PromptValueNotFoundException
    {
        // Retrieve prompt value from the AttributeSet
        final String promptName = promptValue.getValue();

        // Resolve the PromptIDReference from the prompt name reference
        final PromptIdReference promptIdReference = ReportUtils.resolvePromptIdReference( promptName );

        // Resolve the actual PromptDefinitionValues from the prompt name reference
        final PromptDefinitionValues promptDefinitions =
                ReportUtils.resolvePromptRefToPromptDefinition( promptValue.getSASReport(), promptIdReference );

        // Retrieve the actual prompt definitions values for this prompt
        final PromptValuesInterface promptValues = promptDefinitions.getPromptValues();

        // We may not have a value in the prompt definition so check if we do before we query it for its value.
        // The value can be unavailable if the prompt has not been given a default (initial) value
        // before the prompt data is retrieved for the html view.
        String promptValueString = "";
        // When no value is available the method returns an empty string rather than throwing.
        if( promptValues.isPromptValueAvailable( promptDefinitions.getPrompt() ) )
        {
            // With the prompt definitions values retrieve the actual prompt value
            final Object actualPromptData = promptValues.getPromptValue( promptDefinitions.getPrompt() );

            // A List value becomes its entries joined by "; ", and any other value becomes one
            // string.
            promptValueString = createStringFromPromptData( actualPromptData, locale );
        }

        return promptValueString;
    }

    /**
     * Utility method that formats prompt value data taken from a {@link PromptValuesInterface} object.
     * This object stores the value of a prompt. A prompt can be single or multiple and the resulting prompt value
     * is either a simple Java class (String, Date, etc) or a List of simple Java classes.
     *
     * For example if we are reading the prompt value for a single String prompt we will be given a String
     * object. If we are reading the prompt value from a multiple Date prompt we will be given a List containing
     * multiple Date objects.
     * @param promptData String or List
     * @param locale {@link Locale}
     * @return String
     */
    public static String createStringFromPromptData( final Object promptData, Locale locale )
    {
        // Allow for the provide of a null locale
        if( locale == null )
        {
            // A null locale falls back to the JVM default, so output can differ from one server to
            // another.
            locale = Locale.getDefault();
        }

        // Create Day Month Year DataFormat for retrieving date values
        final DateFormat dateFormat = new DateType( TimeZone.getTimeZone( GREENWICH_MEAN_TIME ) ).getDateFormatter( null, locale );
        // Set again on the formatter, so dates are always shown in GMT and a date value does not
        // move a day with the server's time zone.
        dateFormat.setTimeZone( TimeZone.getTimeZone( GREENWICH_MEAN_TIME ) );

        // Create transform that can be used to translate any object into a String
        final ObjectToStringTransform transformer = new ObjectToStringTransform(locale);
        // The date formatter is used for Date values only; other types go through the transform's
        // own conversion.
        transformer.setDateFormatter( dateFormat );

        //need to retrieve the string representation of the actual message parameter if available
        final StringBuffer value = new StringBuffer();

        if(promptData instanceof List)
        {
            final List values = (List)promptData;
            final Iterator iter = values.iterator();
            while(iter.hasNext())
            {
                Object currentValue = iter.next();
                // Each entry is trimmed before joining. A transform result that is not a String
                // throws ClassCastException.
                value.append( ( (String) transformer.transform(currentValue) ).trim() );

                // The delimiter goes only between entries, so two values give "a; b" and one value
                // gives "a".
                if( iter.hasNext() )
                {
                    value.append( MULTI_PROMPT_DELIMITER );
                }
            }
        }
        else
        {
            // A value that is neither a List nor null is formatted as one string and trimmed.
            value.append( ( (String)transformer.transform(promptData)).trim() );
        }

        return value.toString();
    }
}
