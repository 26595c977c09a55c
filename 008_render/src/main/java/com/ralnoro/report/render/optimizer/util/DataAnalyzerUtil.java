package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.Logger;

import java.util.Iterator;

/**
 * Includes utility methods to evaluate different attributes of the {@link com.ralnoro.report.models.data.IQData} data object.
 */
public class DataAnalyzerUtil 
{
	/**
	 * Result-type codes returned by getDataType; -1 means undetermined.
	 */
	public static final int RESULTTYPE_2D = 1; 
	public static final int RESULTTYPE_ROLAP = 2;
	public static final int RESULTTYPE_OLAP = 3;
	
	/**
	 * Determines the result type of the data.
	 * @param iqData
	 * @return RESULTTYPE_2D, RESULTTYPE_ROLAP, RESULTTYPE_OLAP, or -1 if it cannot be determined
	 */
	public static int getDataType(IQData iqData) throws MetadataException
	{
		int ret = -1;
		
		if (iqData != null)
		{
			String dataType = iqData.getDataType();
			BusinessQuery businessQuery = iqData.getBusinessQuery(0);
			
	        if(businessQuery != null)
	        {
	           // "MD" is matched in any case, but "MDEmbedded" only exactly; every other type
	           // counts as relational 2D.
	           if(dataType.toUpperCase().equals("MD") || (dataType.equals("MDEmbedded")))
	           {
	               if(isModelROLAP(businessQuery))
	               {
	                   ret = RESULTTYPE_ROLAP;
	                   Logger.debug("DataType for report is : ROLAP");
	               }
	               else
	               {
	                   ret = RESULTTYPE_OLAP;
	                   Logger.debug("DataType for report is : OLAP");
	               }
	           }
	           else
	           {
	           		ret = RESULTTYPE_2D;
           			Logger.debug("DataType for report is : REALTIONAL 2D");
	           }
	       }		
		}		
		return ret;
	}
	
	/**
	* Determines whether the data contained within a business query
	* originated from an ROLAP data model.
	* Determination is done via searching among the 
	* role's associated with data items within the model.
	*
	*    @param businessQuery BusinessQuery -- an instance of BusinessQuery
	*    @return boolean -- true if this business query is based on an ROLAP model ref 
	*                    -- false if this business query is based on a TABLE ref
	*/
	private static boolean isModelROLAP(BusinessQuery businessQuery) throws MetadataException
	{
	    boolean ret = false;
	
	    // short-circuit if not relational, conceptually impossible if not relational
		if(!businessQuery.getInputStructure()
	                                       .isRelational())
	    {
			return ret;
		}
		
	    // examine each resultant data item for evidence that this is a ROLAP report
		Iterator it = businessQuery.getResultItems()
		                            .iterator();
		// Stops at the first matching role, so later items are not examined.
		while(it.hasNext() 
		      && !ret)
		{
		    DataItem nextDataItem = (DataItem) it.next();
	
		    Role role = businessQuery.getResultItemRole(nextDataItem);
	        if(role != null
		        && (role.equals(Role.ROW) || role.equals(Role.BACKGROUND)))
		    {
		           ret = true;
		    }
		}   
	    return ret;
	} 
}
