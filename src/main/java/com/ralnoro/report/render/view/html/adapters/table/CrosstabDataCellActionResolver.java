package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.convenience.ContextValue;
import com.ralnoro.iquery.dataretrieval.convenience.HiddenValueSupport;
import com.ralnoro.iquery.dataretrieval.convenience.HiddenValueSupportFactory;
import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.actions.ActionValue;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.actions.AbstractOLAPActionValueResolver;
import com.ralnoro.report.render.view.html.actions.QueryPersistenceResolver;
import com.ralnoro.report.render.view.html.adapters.FormatType;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves action parameter values, selected values, payloads and visible values for one data cell
 * of a crosstab, addressed by its row and column position in the OLAP result set.
 */
public class CrosstabDataCellActionResolver 
	extends AbstractOLAPActionValueResolver implements QueryPersistenceResolver {

	/**
	 * constructor 
	 * @param adapter
	 * @param row
	 * @param col
	 */
    public CrosstabDataCellActionResolver(ROLAPTableAdapter adapter, int row, int col) {
        super(adapter, row, col);
    }

    /**
     * Given the action value variable and the data
     * name, resolve the value of the specified data on
     * this cell.   The adapter always knows what it's
     * representing, so it knows what data items affect it.
     *
     * @param parameter
     * @return Object
     */
    public Object getActionValue(ActionValue parameter) {
    	// Stays null when the parameter is not a Parameter.Value or when resolution throws a
    	// ReportRenderException, so callers must handle a null result.
    	Object persistableValue = null;
    	Object memberValue;
    	
		if (parameter instanceof Parameter.Value) {
			Parameter.Value parameterValue = (Parameter.Value) parameter;
			String variable = parameter.getVariable();
			String dataName = parameterValue.getData();

			try {
				// The result may be a single value, a List of values for a hidden item with
				// several members, or null when nothing matched.
				memberValue = getMemberValueForCategory(variable, dataName);
				persistableValue = getPersistableValue(memberValue);
			} catch(ReportRenderException e) {
				//do nothing
				
			}
		}
    	return persistableValue;
    }

    /**
     * We know the adapter is associated with Crosstab report
     * contents, so return it as a ROLAPTableAdapter which is
     * a more loosely-typed adapter.  The data model of the
     * ROLAPTableAdapter is the only one that makes sense in this
     * case.
     *
     * @return ROLAPTableAdapter
     */
    private ROLAPTableAdapter getTableAdapter() {
        return (ROLAPTableAdapter) _adapter;
    }

    /**
     * Gets the ResultSet data from the ROLAPTableAdapter
     *
     * @return Object
     * @throws ReportRenderException 
     */
    protected Object getModel() throws ReportRenderException {
        return getTableAdapter().getDataProvider().getData();
    }

	public Object getSelectedValue(boolean formattedValue) {
		// Keys are measure labels and every measure gets the same cell value, so a measure on both
		// axes ends up as a single entry. On failure the map holds whatever was added before the
		// exception.
		HashMap<String, Object> selected = new HashMap<String, Object>();
		
		try {
			Object cellValue = getCellValue(formattedValue);
		
			
			// The row index selects from axis 1 and the column index from axis 0, see
			// fetchCurrentRowTuple and fetchCurrentColumnTuple.
			TupleInterface rowtuple = fetchCurrentRowTuple(_row);
			TupleInterface coltuple = fetchCurrentColumnTuple(_column);
			// A length of -1 asks for all elements from index 0.
			TupleElementInterface[] rowTupleElements = rowtuple.getElements(0, -1);
			TupleElementInterface[] colTupleElements = coltuple.getElements(0, -1);
			
			//find the measures and add them to the selected map
			for(int i=0; i<rowTupleElements.length; i++) {
				if(rowTupleElements[i].getType() == TupleElementType.MEASURE)  {
					selected.put(rowTupleElements[i].getLabel(), cellValue);
				}
			}
			
			for(int i=0; i<colTupleElements.length; i++) {
				if(colTupleElements[i].getType() == TupleElementType.MEASURE)  {
					selected.put(colTupleElements[i].getLabel(), cellValue);
				}
			}
		} catch(ReportRenderException e) {
			RendererLogger.warn("ReportRenderException occurred while getting selected value:" + e.getMessage());						
		} catch(OLAPException oe) {
			RendererLogger.warn("ReportRenderException occurred while getting selected value:" + oe.getMessage());
		}
		
		return selected;
	}
	

	/**
	 * return a map containing all of the selected values
	 */
    public Object getSelectedValue() {
    	return getSelectedValue(false);
    }
    
    /**
	 * return a map containing all of the payload values
	 */
    public Object getPayload() {
		HashMap<String, String> payload = new HashMap<String, String>();
		try {		
			//add the selected items to the payload
			HashMap mapOfSelectedInfo = (HashMap) getSelectedValue(true);		
			payload.putAll(mapOfSelectedInfo);
			
			//get the dataItems for the row and column axes. we want the the dataItems corresponding to the
			//category dataitems in the rows/columns rather than the selected which is made up of the
			//measures
			TupleInterface rowtuple = fetchCurrentRowTuple(_row);
			TupleInterface coltuple = fetchCurrentColumnTuple(_column);
			TupleElementInterface[] rowTupleElements = rowtuple.getElements(0, -1);
			TupleElementInterface[] colTupleElements = coltuple.getElements(0, -1);
			
			//add the row and column items to the payload
			for(int i=0; i<rowTupleElements.length; i++) {					
				payload.put(rowTupleElements[i].getName(), rowTupleElements[i].getLabel());
			}
			for(int i=0; i<colTupleElements.length; i++) {					
				payload.put(colTupleElements[i].getName(), colTupleElements[i].getLabel());
			}	
			
		} catch(ReportRenderException e) {
			RendererLogger.warn("ReportRenderException occurred while generating payload:" + e.getMessage());						
		} catch(OLAPException oe) {
			RendererLogger.warn("ReportRenderException occurred while generating payload:" + oe.getMessage());
		}
		
		return payload;		
	}
    
    /**
     * The list of visible values for button/hyperlink items in an intractive report
     */
    public Map<String, String> getVisibleValues() {
    	HashMap<String, String> values = new HashMap<String, String>();
    	try {  
    		// The cast requires the formatted cell to be a String. Any other type throws
    		// ClassCastException, which none of the catch clauses handle.
    		String cellValue = (String)getCellValue(true);
    		
    		//get the tuples for the row and column (which contain the result set IDs as well as
	    	//the selected values in the intereactive report)
	    	TupleInterface rowtuple = fetchCurrentRowTuple(_row);
			TupleInterface coltuple = fetchCurrentColumnTuple(_column);
			TupleElementInterface[] rowTupleElements = rowtuple.getElements(0, -1);
			TupleElementInterface[] colTupleElements = coltuple.getElements(0, -1);
			
			BusinessQuery  bq  = getTableAdapter().getBusinessQuery();
			 		
			//get the category dataitems and put them in the visible values map
			List<DataItem> dataItems = bq.getResultItems(Role.COLUMN);
			String memberValue;
			// This fetches the same column tuple as coltuple above. Only categories whose label
			// appears among the axis headers get a value, otherwise null is stored under their
			// result set ID.
			TupleInterface currentColumnTuple = fetchCurrentColumnTuple(_column);
			for(DataItem di: dataItems) {
				if(di.getUsage() == DataItemActionType.USAGE_CATEGORY) {
					memberValue = getMemberValueForCategory(currentColumnTuple, di.getLabel());
					values.put(di.getResultSetID(), memberValue);						
				}	
			}		
			// Row categories are written after column categories, so a result set ID that appears
			// on both axes keeps the row member.
			dataItems = bq.getResultItems(Role.ROW);
			TupleInterface currentRowTuple = fetchCurrentRowTuple(_row);
			for(DataItem di: dataItems) {
				if(di.getUsage() == DataItemActionType.USAGE_CATEGORY) {
					memberValue = getMemberValueForCategory(currentRowTuple, di.getLabel());
					values.put(di.getResultSetID(), memberValue);						
				}	
			}
			//find the measures and add them to the visible values map
			for(int i=0; i<rowTupleElements.length; i++) {
				if(rowTupleElements[i].getType() == TupleElementType.MEASURE)  {
					String resultSetId = getResultSetIdForMeasure(rowTupleElements[i]);
					values.put(resultSetId, cellValue);
				}
			}
	
			for(int i=0; i<colTupleElements.length; i++) {
				if(colTupleElements[i].getType() == TupleElementType.MEASURE)  {
					String resultSetId = getResultSetIdForMeasure(colTupleElements[i]);
					values.put(resultSetId, cellValue);
				}
			}		
	    } catch(ReportRenderException e) {
	    	RendererLogger.warn("ReportRenderException occurred while generating visible values:" + e.getMessage());
	    } catch(MetadataException e) {
	    	RendererLogger.warn("MetadataException occurred while generating visible values:" + e.getMessage());	    	
	    } catch(OLAPException e) {
	    	RendererLogger.warn("OLAPException occurred while generating visible values:" + e.getMessage());	    	
	    }
		
		return values;
    }
    
    
    /**
     * This method returns a result set ID given a TupleElement corresponding
     * to a measure 
     * @param tuple
     * @return resultSetId
     * @throws OLAPException
     */
    private String getResultSetIdForMeasure(TupleElementInterface tuple) throws OLAPException    {
    	 // Stays empty when the name has no '['. For example, a name like "[Measures].[X1]" yields
    	 // "X1".
    	 String resultSetId = "";
    	 String n = tuple.getName();
    	 // the result set ID is the last bracketed part of the name
		 int lastSB = n.lastIndexOf("[");
		 if (lastSB >= 0)  {
			 resultSetId = n.substring(lastSB);
			 resultSetId = removeBrackets(resultSetId);
		 }
    	
    	return resultSetId;
    }

	public String getQueryPersistenceText(List<DataItem> dataItems, FormatType formatType) throws ReportRenderException {

		return getHiddenMemberQuery(getTableAdapter().getBusinessQuery(), dataItems, formatType);
	}
    
	/**
     * @param variable the result set ID of the data item
     * @param dataName the data name of the parameter
     * @return either the aggregate or the category value
     * @throws ReportRenderException 
     */
    private Object getMemberValueForCategory(String variable, String dataName) throws ReportRenderException    {
       	Object memberValue = null;
       	//does the data item to persist exist in the crosstab or not
       	if (!isDataInViewElement(dataName)) {
       		memberValue =  getByGroupMemberValue(dataName, variable);
       	} 
       // it is in the crosstab - could be hidden or not
       else  {
        	boolean isHidden = isVariableHidden(getTableAdapter().getBusinessQuery(), variable);
        	if (isHidden)  {
        		memberValue = getHiddenMemberValues(getTableAdapter().getBusinessQuery(), variable);
        	} else {
        		memberValue = getMemberValue(variable);
        	}    		
        }
        return memberValue;
    }
    

	private Object getHiddenMemberValues(BusinessQuery bq, String variable) throws ReportRenderException {
        AdapterUtils utils = new AdapterUtils();
    	// This looks up the item in the adapter's query, not in bq. If no item has the ID, it is
    	// null and getUsage below throws NullPointerException.
    	DataItem hiddenDataItem = utils.retrieveDataItemByID(getTableAdapter().getBusinessQuery().getResultItems(), variable);

    	ReportDataModelInterface reportDataModel = _adapter.getReportDataModel();
		// These are saved so they can be restored after the query. The restore is not in a finally
		// block, so an unchecked exception leaves the flattened locators set.
		SimplePageLocator[] currentFlattendByGroupPageLocators = reportDataModel.getCurrentFlattendByGroupPageLocators();
		
		// NEED TO SET THE BY GROUP LOCATORS TO THE FLATTENED LOCATORS 
		reportDataModel.setCurrentFlattenedByGroupPageLocators(_adapter.getFlattendByGroupPageLocators());
		// Can't get values without page prompts. 
		reportDataModel.setByGroupFilterValues(bq);
    	// This stays empty if any of the checked exceptions is caught. In that case the method
    	// returns null.
    	List<Object> members = new ArrayList<Object>();;
    	
    	try	{	    		
    		boolean isCategory = true;
    		if (hiddenDataItem.getUsage() == DataItemActionType.USAGE_AGGREGATE) isCategory = false;
    		List<DataItem> hiddenItems = new ArrayList<DataItem>();
    		hiddenItems.add(hiddenDataItem);
		    		
    		// we need to get to a known formatted value for the hidden item - 
    		// we cannot build the ValueDS using a printable type due to data drill down rules.  
     		int expressionType = hiddenDataItem.getExpressionTypeIgnoringFormattingForced();
     		FormatType formatType = FormatType.RETURN_TYPE_FORMATTED;
			// Only expression type 3 keeps the formatted return type. Every other type queries
			// unformatted values.
			if (expressionType != 3) formatType = FormatType.RETURN_TYPE_UNFORMATTED;
			
			BusinessQuery valueDS = getHiddenItemQuery(hiddenItems, bq, isCategory, formatType);

     		// now run the query with the correct metadata
	        members = getQueryResultsForResultSetID(reportDataModel, valueDS, hiddenDataItem.getResultSetID(),
	                 expressionType);   		
    	}
		catch (DataServicesException e) {
        	RendererLogger.warn("Exception occurred while getting query results: " + e);
        }
		catch (IntelligentQueryException ie) 
        {
        	RendererLogger.warn("Exception occurred while getting query results: " + ie);
        }		    	
		catch (SQLException e) {
        	RendererLogger.warn("Exception occurred while getting query results: " + e);
        }	 
		
		// Put back what was there.
		reportDataModel.setCurrentFlattenedByGroupPageLocators(currentFlattendByGroupPageLocators);

		// One member is returned unwrapped, several are returned as the List, and none gives null.
		if (members.size() > 1) {
			return members;
		}
		else if (members.size() == 1)
		{
			return members.get(0);
		}
		else 
		{
			return null;
		}
	}
    
	
	// We need to get the correct format for the hidden item
    private BusinessQuery getHiddenItemQuery(List<DataItem> hiddenDataItems, BusinessQuery bq, boolean isCategory, FormatType formatType) throws ReportRenderException {
    	BusinessQuery valueDS = null;
    	
    	try {
    		// first construct a metadata only query
    		HiddenValueSupport hvSupport = HiddenValueSupportFactory.getInstance();
    		// Context values pin the query to this cell's row and column category members.
    		List<ContextValue> contextValues = getContextValues();

    		if (isCategory) 
    		{
    	        valueDS = hvSupport.newCategoryQuery(hiddenDataItems, contextValues, bq);
    	    }
    		else  {
        		valueDS = hvSupport.newMeasureQuery(hiddenDataItems, contextValues, bq);
    		}
    		
    	    // restore to the print format
    	    setBusinessQueryProperty(valueDS, formatType);

    	}
    	catch (DataServicesException dse) {
    		throw new ReportRenderException(dse,"Exception while building hidden item query");
    	}
    	catch (DataRetrievalException dre) {
    		throw new ReportRenderException(dre,"Exception while building hidden item query");
    	}
	    	
    	return valueDS;
    }	
    
    private List <ContextValue> getContextValues() throws ReportRenderException {
    	List<ContextValue> contextValues = new ArrayList<ContextValue>();

	    BusinessQuery businessQuery = getTableAdapter().getBusinessQuery();    

		List<DataItem> dataItems;
	    
		try {
			dataItems = businessQuery.getResultItems(Role.COLUMN);
			TupleInterface currentColumnTuple = fetchCurrentColumnTuple(_column);	
			contextValues.addAll(getContextValuesForDataItems(dataItems, currentColumnTuple));		
		} catch (MetadataException e) {
			RendererLogger.warn("Exception while retrieving result items from the columns. ex:" + e.getMessage());
		}
		
		try {
			dataItems = businessQuery.getResultItems(Role.ROW);
			TupleInterface currentRowTuple = fetchCurrentRowTuple(_row);
			contextValues.addAll(getContextValuesForDataItems(dataItems, currentRowTuple));	
		} catch (MetadataException e) {
			RendererLogger.warn("Exception while retrieving result items from the row.  ex:" + e.getMessage());
		}
		
    	
    	return contextValues;
    }

    private List<ContextValue> getContextValuesForDataItems(List<DataItem> dataItems, TupleInterface tuple) throws ReportRenderException { 
    	List<ContextValue> contextValues = new ArrayList<ContextValue>();
    	//build the list of context values
    	for(int i=0; i<dataItems.size(); i++) {
    		DataItem dataItem = dataItems.get(i);
    		if(dataItem.getUsage() == DataItemActionType.USAGE_CATEGORY)    {
    			// The value can be null when the label is not an axis header. The ContextValue is
    			// still attempted with it.
    			String memberValue = getMemberValueForCategory(tuple, dataItem.getLabel());    		
    			try {
    				ContextValue cv =  new ContextValue(true, dataItem, memberValue);
    				contextValues.add(cv);
    			} catch(Exception e) {
    				RendererLogger.warn("Exception while creating context value: " + e.getMessage());
    			}
    		}
    	}
    	
    	return contextValues;
    }   
    
     
   
    
    private Object getMemberValue(String variable) throws ReportRenderException    {
    	Object memberValue = null;

        // This returns null if the model is not a BusinessQueryProviderInterface or the ID is
        // unknown, and then getUsage throws NullPointerException.
        DataItem di = findDataItemByResultSetId(variable, getModel());
        if(di.getUsage() == DataItemActionType.USAGE_CATEGORY)    {
            String dataItemLabel = di.getLabel();
            TupleInterface currentRowTuple = fetchCurrentRowTuple(_row);
            memberValue = getMemberValueForCategory(currentRowTuple, dataItemLabel);
            
            // If memberValue == null, let's check the columns to see if the same member is an entry in the Column header
            if (memberValue == null) {
            	TupleInterface currentColumnTuple = fetchCurrentColumnTuple(_column);
            	memberValue = getMemberValueForCategory(currentColumnTuple, dataItemLabel);
            }
        }              
        // Is a Hidden Column
        else  {
        	memberValue = getHiddenMemberValues(getTableAdapter().getBusinessQuery(), variable);
        }     
    	
    	 
    	return memberValue;
    }
    
    
	private DataItem findDataItemByResultSetId(String resultSetId, Object businessQueryModel) {
		DataItem di = null;
		
		if (businessQueryModel instanceof BusinessQueryProviderInterface)  {
			BusinessQueryProviderInterface businessQueryProvider = (BusinessQueryProviderInterface) businessQueryModel;
			BusinessQuery businessQuery = businessQueryProvider.getBusinessQuery();
			di = findDataItemByResultSetId(resultSetId, businessQuery);
		}
		
		return di;
	}
      
    private DataItem findDataItemByResultSetId(String resultSetId, BusinessQuery businessQuery) {
        DataItem di = null;

        List<DataItem> selectedItems = businessQuery.getResultItems();
        for (DataItem dataItem : selectedItems) {
            if(dataItem.getResultSetID().equals(resultSetId)) {
            	di = dataItem;
                break;
            }
        }    	
        return di;
    }
    
    private TupleInterface fetchCurrentRowTuple(int row) throws ReportRenderException {
    	try {
    		OLAPDataSetInterface olapDataSet = (OLAPDataSetInterface) getTableAdapter().getDataProvider().getData();
    		ResultSetMetadataInterface rsmi = olapDataSet.getResultSetMetadata();
    		// Axis 0 holds the column tuples and axis 1 the row tuples, despite the local variable
    		// name.
    		AxisInterface[] axes = rsmi.getAxes(0, 2);
    		AxisInterface columnAxis = axes[1];
    		TupleInterface[] rowTuples = columnAxis.getTuples(0, -1);
    		
    		// An index outside the tuple array throws ArrayIndexOutOfBoundsException, which is not
    		// wrapped.
    		return rowTuples[row];
    	} catch (OLAPException oe)  {
    		ReportRenderException renderException = new ReportRenderException(oe.getMessage());
    		renderException.initCause(oe);
    		
    		throw renderException;
    	}
    }
    
    
    private TupleInterface fetchCurrentColumnTuple(int column) throws ReportRenderException {
    	try {
    		OLAPDataSetInterface olapDataSet = (OLAPDataSetInterface) getTableAdapter().getDataProvider().getData();
    		ResultSetMetadataInterface rsmi = olapDataSet.getResultSetMetadata();
    		AxisInterface[] axes = rsmi.getAxes(0, 2);
    		AxisInterface columnAxis = axes[0];
    		TupleInterface[] columnTuples = columnAxis.getTuples(0, -1);
    		return columnTuples[column];
    	} catch (OLAPException oe)  {
    		ReportRenderException renderException = new ReportRenderException(oe.getMessage());
    		renderException.initCause(oe);
    		
    		throw renderException;
    	}
    }
    
    
    private String getMemberValueForCategory(TupleInterface tuple, String dataItemLabel) {
        String value = null;
        
        if(dataItemLabel != null) {
        	
        	// The header position is assumed to match the element position in the tuple. indexOf
        	// returns -1 when the label is absent, which leaves the value null.
        	int tupleElementIndex = findTupleElementIndexForDataItemWithLabel(tuple, dataItemLabel);
        	if(tupleElementIndex >= 0) {
        		value = getTupleElementLabelAtIndex(tuple, tupleElementIndex);
        	}
        }

        return value;
    }


	private static int findTupleElementIndexForDataItemWithLabel(TupleInterface tuple, String dataItemLabel) {
		try {
			String[] axisHeaders = tuple.getAxis().getAxisHeaders();
			return Arrays.asList(axisHeaders).indexOf(dataItemLabel);
		} catch (OLAPException e) {
			// Checked OLAP failures are rethrown unchecked, so callers' ReportRenderException
			// handlers do not catch them.
			throw new IllegalStateException(e.getMessage());
		}
	}
	
	private static String getTupleElementLabelAtIndex(TupleInterface tuple, int tupleElementIndex)  {
		try {
			return tuple.getElements(0, -1)[tupleElementIndex].getLabel();
		} catch (OLAPException oe)  {
			throw new IllegalStateException(oe.getMessage());
		}
	}
	
	private Object getCellValue(boolean formatted) throws ReportRenderException {
    	Object cellValue = null;
    	
    	OLAPDataSetInterface data = (OLAPDataSetInterface) getModel();
    	try {
        	// The coordinates are ordered column first, then row, matching axis 0 then axis 1. The
        	// ordinal is used as both start and end, so exactly one cell is requested.
        	int selectedIndex = OLAPUtil.calculateCellOrdinal(data.getResultSetMetadata(), new int[] {_column, _row});
        	Object[] cells = null;
        	
        	if(formatted) {
        		cells = data.getFormattedCells(selectedIndex, selectedIndex);
        	}  else {
        		cells = data.getCells(selectedIndex, selectedIndex);
        	}
        	
        	// A null or empty array leaves the value null.
        	if(cells != null && cells.length > 0) {
        		cellValue = cells[0];
        	}
    	} catch(OLAPException e) {
    		throw new ReportRenderException(e, e.getMessage());
    	}
    	
    	return cellValue;
    }
	
	
	private String getHiddenMemberQuery(BusinessQuery bq, List<DataItem> hiddenDataItems, FormatType formatType) throws ReportRenderException {
    	String queryXML = "";
    	
		ReportDataModelInterface reportDataModel = _adapter.getReportDataModel();
		SimplePageLocator[] currentFlattendByGroupPageLocators = reportDataModel.getCurrentFlattendByGroupPageLocators();
		
		// NEED TO SET THE BY GROUP LOCATORS TO THE FLATTENED LOCATORS 
		reportDataModel.setCurrentFlattenedByGroupPageLocators(_adapter.getFlattendByGroupPageLocators());

		// Can't get values without page prompts. 
		reportDataModel.setByGroupFilterValues(bq); 
		
    	try	{	    		
    		// This always builds a category query, even for aggregate items.
    		BusinessQuery valueDS = getHiddenItemQuery(hiddenDataItems, bq, true, formatType);
    		HiddenValueSupport hvSupport = HiddenValueSupportFactory.getInstance();
    		queryXML = hvSupport.getQueryPersistenceText(valueDS);
    	}
    	catch (MetadataException ex) {
    		throw new ReportRenderException(ex,"Exception getting hidden item query");
    	}
    	catch (DataServicesException dse) {
    		throw new ReportRenderException(dse,"Exception getting hidden item query");
    	}
    	finally
    	{		
    		// The restore runs in a finally block, so the caller's locators come back even when
    		// building the query fails.
    		reportDataModel.setCurrentFlattenedByGroupPageLocators(currentFlattendByGroupPageLocators);
    	}
    	
    	return queryXML;
	}
}
