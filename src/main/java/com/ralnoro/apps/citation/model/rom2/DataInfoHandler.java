/*
 * Builds descriptive data for a data view element from the business query behind it.
 * getDataItemList resolves the query, gathers measures from its result items and from the nearest
 * enclosing information map into a label-keyed map, and then turns each result item into a Triplet
 * whose expression text ParserWrapper renders using that map. getDataSource walks up the business
 * model parent chain to the first information map, and the name and description getters read that
 * map's label and description, falling back to an empty string. Every method is static and no
 * state is kept between calls.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.model.rom.parser.UniquelyKeyedHashMap;
import com.ralnoro.apps.citation.util.Triplet;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.report.models.DataViewElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extracts data item and data source information from data view elements.
 *
 */
public class DataInfoHandler
{
    /**
     * Get a list of Triplets providing name, description and expression information
     * for the data items available.
     * 
     * @param visualElement
     * @return List
     */

    public static List getDataItemList(DataViewElement visualElement)
    {
        List result = null;
        
        // This gets used a lot below
        UniquelyKeyedHashMap measuresMap = new UniquelyKeyedHashMap();
        
        BusinessQuery businessQuery = CitationReport.getBusinessQuery(visualElement);
        if (businessQuery!=null)
        {
            // The result items are iterated twice: first to fill the measures map, then to build
            // the Triplets, because rendering an expression needs the measures collected
            // beforehand.
            List resultItems = businessQuery.getResultItems();
            
            // Create a list to hold the Triplets
            result = new ArrayList(resultItems.size());
            
            // Find and save measures for ParserWrapper usage
            Iterator riItor = resultItems.iterator();
            while (riItor.hasNext())
            {
                DataItem resultItem = (DataItem)riItor.next();
                // Unwraps chains of references down to the base item; the loop ends once the item
                // is no longer a reference, which includes a base lookup that yields null.
                while (resultItem instanceof DataItemReference)
                {
                    if (resultItem!=null)
                    {
                        resultItem = ((DataItemReference)resultItem).getBaseDataItem();
                    }
                }
                
                // Save the measures in case they are needed by the ParserWrapper below
                if (resultItem!=null && DataItemWrapper.isMeasure(resultItem))
                {
                    // Measures are keyed by label, the key ParserWrapper receives through
                    // measuresMap when rendering expressions.
                    measuresMap.put(resultItem.getLabel(), resultItem);
                }
            }
            
            // look for other possible measures (in the information map)
            BusinessModel parentBusinessModel = businessQuery.getBusinessModel();
            // Climbs the parent models until an InformationMap is found or the chain runs out, the
            // same walk that getDataSource performs.
            while (!(parentBusinessModel instanceof InformationMap)&&parentBusinessModel!=null)
            {
                parentBusinessModel = parentBusinessModel.getParentBusinessModel();
            }
            
            if (parentBusinessModel!=null)
            {
                // Measures defined in the information map but not selected in the query are added
                // as well, so expressions referring to them can still be rendered.
                List otherMeasures = parentBusinessModel.getObjects(false, DataItem.class);
                Iterator riItor1 = otherMeasures.iterator();
                while (riItor1.hasNext())
                {
                    DataItem resultItem = (DataItem)riItor1.next();
                    if (DataItemWrapper.isMeasure(resultItem) && !measuresMap.containsKey(resultItem))
                    {
                        measuresMap.put(resultItem.getLabel(), resultItem);
                    }
                }
            }
            // Iterate through the result items making new Triplets
            Iterator riItor1 = resultItems.iterator();
            while (riItor1.hasNext())
            {
                DataItem resultItem = (DataItem)riItor1.next();
                
                // Create the expression
                String expressionString = ParserWrapper.expressionToString(resultItem, measuresMap);
                
                Triplet triple = null;
                // Calculated and relative-time items put the expression in the second slot and
                // leave the third empty; plain items carry label, description and expression in
                // that order.
                if(resultItem.isCalculatedItem() || ParserWrapper.measureIsRelativeTime(resultItem))
                {
                    if(resultItem.isCalculatedItem())
                    {
                        // Calculated expressions lose their square brackets, so "[Sales] * 2"
                        // becomes "Sales * 2".
                        expressionString = stripBraces(expressionString);
                    }
                    // Create a new Triplet with the necessary information
                    triple = new Triplet(resultItem.getLabel(), expressionString, "");    
                }                
                else
                {
                    // Create a new Triplet with the necessary information
                    triple = new Triplet(resultItem.getLabel(), resultItem.getDescription(), expressionString);
                }
                
                // Add this to our list
                result.add(triple);
               
            } // end while (riItor1.hasNext())
            
        } // end if (businessQuery!=null)
       
        // never return null
        if(result == null)
        {
            // When there is no business query the caller gets an empty list rather than null.
            result = new ArrayList(0);
        }
        
        return result;
    }
    
    private static String stripBraces(String s)
    {        
        int stringLength = s.length();
        // The buffer is sized for the case of no brackets at all; index counts the characters
        // kept, and only that prefix becomes the string, so "[]" yields an empty string.
        char[] rval = new char[stringLength];
        int index = 0;
        for(int i=0; i < stringLength; i++)
        {
            char c = s.charAt(i);
            if(c != '[' && c != ']')
            {
                rval[index++] = c;
            }
        }            
        return new String(rval, 0, index);
    }
    
    public static String getDataSourceName(DataViewElement visualElement)
    {
        String result = null;

        try
        {
            InformationMap dataSource = getDataSource(visualElement);
            if(dataSource != null)
                result = dataSource.getLabel();
        }
        catch (CitationReportException cre)
        {
            // A failed lookup is treated like a missing data source, so the method still returns
            // "".
            ;
        
        }
        if(result == null)
        {
            result = "";
        }
        return result;
    }
    
    public static String getDataSourceDescription(DataViewElement visualElement)
    {
        String result = null;
        try
        {
            InformationMap dataSource = getDataSource(visualElement);
            if(dataSource != null)
                result = dataSource.getDescription();
        }
        catch (CitationReportException cre)
        {
            ;
        }
        if(result == null)
        {
            result = "";
        }
        return result;
    }
    
    /**
     * 
     * @param visualElement
     * @return InformationMap
     * @throws CitationReportException
     */
    public static InformationMap getDataSource(DataViewElement visualElement)
        throws CitationReportException
    {
        InformationMap result = null;

        BusinessQuery businessQuery = CitationReport.getBusinessQuery(visualElement);
        if (businessQuery != null)
        {
            BusinessModel bm = businessQuery.getBusinessModel();

            // Stops at the first InformationMap in the chain, which can be the query's own model;
            // the result stays null when there is no business query or no such ancestor.
            while (bm != null)
            {
                if (bm instanceof InformationMap)
                {
                    result = (InformationMap)bm;
                    break;
                }
                else
                {
                    bm = bm.getParentBusinessModel();
                }
            }
        }

        return result;
    }
    
}
