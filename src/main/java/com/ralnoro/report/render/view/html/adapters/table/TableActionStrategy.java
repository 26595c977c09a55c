/*
 * Supplies attribute values and enabled status for actions on data cells of a relational table
 * view. getCustomAttributeValue reads the column named by the attribute and the model row from the
 * filter, fetches that cell's raw value through the business query table model, shifts dates and
 * times to GMT and widens numbers, then returns the value as persistence XML. If any step throws,
 * it falls back to the table model's plain value. getActionStatus reports status 16 for
 * HttpActions on the last row when the query has a total type.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.strategies.relational.DefaultDataCellStrategy;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.report.models.prompteditem.Utils;
import com.ralnoro.report.render.util.UnitConversionUtil;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.table.TableModel;

/**
 * This strategy handles iquery table actions.
 *
 * @see BaseAction
 */
public class TableActionStrategy extends DefaultDataCellStrategy
{
    protected Object getCustomAttributeValue(String attributeName, ActionSupportFilter filter) {

    	// These lookups run before the try block, so a missing table, column or modelRow attribute
    	// throws out of the method instead of reaching the fallback.
    	BaseTableView table = (BaseTableView)filter.getAttribute("table");
    	TableColumn column = table.getColumn(attributeName);
        int modelIndex = column.getModelIndex();
        int rowIdx = ((Integer)filter.getAttribute("modelRow")).intValue();
        Object obj;

        try{

	        Object table_model = filter.getAttribute("model");
	        int columnDataType = 0;
	        BusinessQueryToTableModelAdapter tma = (BusinessQueryToTableModelAdapter)table_model;
	        BusinessQuery bq = tma.getBusinessQuery();
            List resultItems = bq.getResultItems(Role.COLUMN);

	        // The column's model index doubles as the position in the query's COLUMN result items,
	        // so both must keep the same order.
	        DataItem column_data = (DataItem)resultItems.get(modelIndex);

	        columnDataType = column_data.getExpressionTypeIgnoringFormattingForced();


	        // Any type other than 3 reads the unformatted value; type 3 reads the table model's
	        // getValueAt value as is.
	        if(columnDataType != 3){
		         obj = tma.getUnformattedValueAt(rowIdx, modelIndex);

            // A java.sql.Date is only shifted to GMT, while Time and Timestamp are also wrapped in
            // a DatePeriod using GMT and the default locale.
            if(obj instanceof Date){
                obj = UnitConversionUtil.normalizeToGMT((Date)obj);

            } else if(obj instanceof  Time){
                obj = UnitConversionUtil.normalizeToGMT((Time)obj);
                DatePeriod dp = new DatePeriod((Time)obj,
                        DateTypes.TIME,
                        TimeZone.getTimeZone("GMT"),
                        Locale.getDefault());
                obj = dp;
            } else if(obj instanceof Timestamp) {
                obj = UnitConversionUtil.normalizeToGMT((Timestamp)obj);
                DatePeriod dp = new DatePeriod((Timestamp)obj,
                        DateTypes.TIMESTAMP,
	                    TimeZone.getTimeZone("GMT"),
	                    Locale.getDefault());
	            obj = dp;
	        
            } else if((obj instanceof Number)) {
                 // numbers other than Integer and Double are passed on as Double
	             if((!(obj instanceof Integer)) && (!(obj instanceof Double))) {
	                 // For example, a Long 5 becomes the Double 5.0 and a BigDecimal 2.5 becomes
	                 // 2.5; Integer and Double pass through unchanged.
	                 obj = Double.valueOf(((Number)obj).doubleValue());
	             }
            }
	        }
	        else{
	        
	         	TableModel tm = (TableModel)filter.getAttribute("model");

			     obj = tm.getValueAt(rowIdx, modelIndex);
	        }//end calculated
	        PersistenceInterface myPersistableValue = ValueUtil.getPersistableValue(obj);
	        return Utils.getXMLForObject((AbstractPersistence)myPersistableValue, null);
        }
        catch (Exception ex){
        	// Reached on any exception, including a failed cast when the model is not a
        	// BusinessQueryToTableModelAdapter; if the XML conversion fails again, the value's
        	// toString is returned.
        	TableModel tm = (TableModel)filter.getAttribute("model");

		     obj = tm.getValueAt(rowIdx, modelIndex);
	         PersistenceInterface myPersistableValue = ValueUtil.getPersistableValue(obj);
	         try{
	         	return Utils.getXMLForObject((AbstractPersistence)myPersistableValue, null);
	         }
	         catch (Exception ex2){
	         	return obj.toString();
	         }

        }
    }

	/**
	 * Determines the enabled status of an action that has the specified ID.
	 * @see com.ralnoro.actionprovider.ActionStatus
	 * @param action the BaseAction
	 * @param filter the ActionSupportFilter
	 */
    public int getActionStatus(BaseAction action, ActionSupportFilter filter) {
  		// Only HttpActions on a total row get a different status; all other actions keep the
  		// parent's value.
  		int status = super.getActionStatus(action, filter);

  		 if (action instanceof HttpAction) {
  			if(isTotalRow(filter))
  			 	{
  			 		status = 16;
  			 	}
  		 }

	return status;
    }
    
    private boolean isTotalRow(ActionSupportFilter filter)
    {
    	boolean result = false;
    	int rowIndex = 0;
    	
    	// Without a modelRow attribute the index stays 0, so a one-row model counts as its total
    	// row, since 1 <= 0 + 1.
    	if(((Integer) filter.getAttribute("modelRow")) != null)
			     rowIndex = ((Integer) filter.getAttribute("modelRow")).intValue();

	      Object tableModel = filter.getAttribute("model");

  	    // Models that do not implement both interfaces never count as a total row.
  	    if(tableModel instanceof BusinessQueryProviderInterface && tableModel instanceof TableModel)
    	{
	      	 BusinessQuery bQry = ((BusinessQueryProviderInterface) tableModel).getBusinessQuery();                      

	      		// The row counts as the total row when the type is one of the three names and it
	      		// is the last row, for example 10 rows with rowIndex 9 gives 10 <= 10, true, while
	      		// rowIndex 8 gives false.
	      		String type = bQry.getTotalType(Role.COLUMN); 	              
              //If the total row (last row) is selected don't allow drill/toolbar actions to be enabled.
 		    if( (type.equals("ALLTOTAL") || type.equals("AXISTOTAL") || type.equals("GRANDTOTAL")) &&
 		    	((TableModel)tableModel).getRowCount() <= rowIndex + 1){
     			result = true;
	     	}
   	 }

     return result;
    }
}
