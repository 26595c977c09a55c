package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.actionprovider.support.olapgraphics.DefaultOlapGraphValueResolver;
import com.ralnoro.graphics.components.ChartImageMapInfo;
import com.ralnoro.graphics.components.ChartValueZone;
import com.ralnoro.graphics.components.LabelZoneList;
import com.ralnoro.graphics.components.PlotImageMapInfo;
import com.ralnoro.graphics.components.PlotValueZone;
import com.ralnoro.graphics.components.ValueList;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.actions.ActionValue;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.actions.AbstractOLAPActionValueResolver;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.List;

public class OLAPGraphActionValueResolver extends AbstractOLAPActionValueResolver 
{	
	// The adapter currently in scope
	private OLAPGraphAdapter _adapter;
	
	// The row within the adapter results we are currently interested in.
	private int _row;
	
	public OLAPGraphActionValueResolver(OLAPGraphAdapter adapter, int row) {
		super();
		_adapter = adapter;
		_row = row;
	}
	
	protected AbstractTransformationBeanAdapter getAdapter() {
		return _adapter;
	}
	
	protected Object getModel() throws ReportRenderException 
	{
		// The data provider's result is the OLAP data set that the tuple lookups below read from.
		return _adapter.getDataProvider().getData();
	}
	
	/**
	 * Only Parameter.Value parameters with a non-empty level name resolve to a value. Other kinds,
	 * or a blank level, give null. A render failure while looking up the value also gives null.
	 */
	public Object getActionValue(ActionValue parameter)
	{
		if(parameter == null) return null;
        
		Object valueAt = null;
		
		if (parameter instanceof Parameter.Value)
		{
			Parameter.Value parameterValue = (Parameter.Value)parameter;
			
			String variable = parameter.getVariable();
			String uniqueLevelName = parameterValue.getVariableLevel(); 
			String dataName = parameterValue.getData();
					
			if(uniqueLevelName != null && uniqueLevelName.length() > 0)
			{
				try 
				{
					Object values = getValue(getImageMapInfo(), variable, uniqueLevelName, dataName); 
					valueAt = getPersistableValue(values);
				} 
				catch (ReportRenderException e) {}
			}
		}
        
		return valueAt;
	}
	
	
	/**
	 * Find the imagemapinfo with this variable, at the appropriate row,  
	 * and return the value for this 
	 * imagemap info, and this variable. 
	 * 
	 * If the variable is not included in any of the zone lists in the ImageMapInfo,
	 * check the resultset to see if the variable has a different aggregation 
	 * between the chart members and the values requested. 
	 *  
	 * @param imageMapInfo - the image map info associated with this chart 
	 * @param variable - the unique identifier of one of the data elements 
	 * @param uniqueLevelName - the unique level name of the requested value
	 * @param dataName - the data the variable belongs to
	 * @return the value of that variable
	 * @throws ReportRenderException 
	 */
	private Object getValue(Object imageMapInfo, String variable, String uniqueLevelName, 
							String dataName) throws ReportRenderException
	{
		// The lookup takes the first branch that applies. Data outside this view element is looked
		// up by group. A variable hidden from the image map is resolved through the hidden-member
		// lookup. Anything else is read directly from the image map.
		Object valueAt = null;
        
		{
			//is the variable we are looking for one of the members associated
			// with a zone? 
			//e.g. chart is sum(object.accountname), accountcode and 
			// direct drill to accountcode, not accountname. 
			if (!isDataInViewElement(dataName)) {
				//case 1: variable is not associated with this chart
				
				//do a by group look up
				valueAt = getByGroupMemberValue(dataName, variable);
				
			} else if(isVariableHidden(getGraphBusinessQuery(), variable))
			{	
				//case 2: the data is in the viewelement, yet the variable is not in
				//the imagemapinfo. This can happen when the chart data item is a calculated 
				//measure, like sum(amount*accountcode).
				//collect the members for the current zone and look up the hidden value for them.
				
				//first, retrieve the data item for the variable
				AdapterUtils utils = new AdapterUtils();
				// The tuple order is category first, then the grouping tuples, then the response
				// measure. Null parts are left out, so the array can be shorter than the number of
				// axes.
				DataItem di = utils.retrieveDataItemByID(getGraphBusinessQuery().getResultItems(),variable);
				
				//next, collect the category, group and response tuples
				List tupleList = new ArrayList();
				TupleElementInterface categoryTuple = getCategoryTupleAt(imageMapInfo, _row, uniqueLevelName);
				
				TupleElementInterface[] groupTuples = getGroupingTuple(imageMapInfo, _row);

				TupleElementInterface responseTuple = getResponseTuple();
				
				if (categoryTuple != null)
					tupleList.add(categoryTuple);
				
				if (groupTuples != null)
					for (int i = 0; i < groupTuples.length; i++)
						tupleList.add(groupTuples[i]);
				
				if (responseTuple != null)
					tupleList.add(responseTuple);
				
				TupleElementInterface[] tuples = new TupleElementInterface[tupleList.size()];
				tuples = (TupleElementInterface[])tupleList.toArray(tuples);
				
				// find the hidden value for the n tuples given
				
				ReportDataModelInterface reportDataModel = _adapter.getReportDataModel();
				// BEGIN update dataView 
				// 
				// remember current flattenedbyGroup Pagelocators, set those
				// needed for this data item in scope , so it can be used
				// during row processing (while value is retrieved)
				SimplePageLocator[] currentFlattendByGroupPageLocators  = 
					reportDataModel.getCurrentFlattendByGroupPageLocators();
				// The adapter's flattened by-group page locators must be in scope while the hidden
				// value is read. The previous locators are saved above and put back after the
				// lookup, so later row processing sees its own locators again.
				reportDataModel.setCurrentFlattenedByGroupPageLocators(_adapter.getFlattendByGroupPageLocators());
				
				BusinessModel bm = getBusinessModel(getGraphBusinessQuery(), reportDataModel);
				
				valueAt = getHiddenMembers(di, bm, uniqueLevelName, tuples);
				
				// BEGIN restore dataView 
				reportDataModel.setCurrentFlattenedByGroupPageLocators(currentFlattendByGroupPageLocators);

			} else {				
				//case 3: we know it is in the image map info, so we can simply run the API to get those values 
				DefaultOlapGraphValueResolver resolver = new DefaultOlapGraphValueResolver();
			
				// This is the direct lookup against the image map for this row. When it finds
				// nothing, the level may sit on another axis of the same zone. For example, the
				// chart is grouped by product and customer is requested.
				valueAt = resolver.getValueAt(imageMapInfo, new Integer(_row), uniqueLevelName);

				//case 4: it is in the imagemapinfo, but on the other axis. Check for that
				//a bar chart,  it is grouped by product, and we  ask for customer 
				if (valueAt == null)
				{
					valueAt = getMemberValueForCategory(imageMapInfo, _row, uniqueLevelName);
				}
				
			}
		}
		
		return valueAt;
	}
	
	
	/**
	 * Find the category tuple element at this row and return the value
	 * for the unique level name from its tuple.
	 * 
	 * @param imageMapInfo -
	 *            the image map info associated with this chart
	 * @param row -
	 *            the row of the data element value zones
	 * @param uniqueLevelName - 
	 *            the unique level name of the requested value
	 * @return the value of that level
	 * @throws ReportRenderException
	 */
	@SuppressWarnings("unused")
	private String oldGetMemberValueForCategory(Object imageMapInfo, int row, String uniqueLevelName) throws ReportRenderException 
	{
		//LabelZone is associated with an entire row of data and contains values instead of masks (if multiple drivers in the table cell)
		TupleElementInterface categoryTuple = getCategoryTupleAt(imageMapInfo, _row, uniqueLevelName);
				
		String value = null;
		
		if (categoryTuple != null) {
			
			try {
				
				value = findValue(categoryTuple.getTuple(), uniqueLevelName);
								        
			}
			catch(OLAPException oe) {
			}
		}
		
		return value;
	}
	
	/**
	 * This differs from the unused variant above. It searches every axis of the zone for the
	 * requested dimension, not only the category axis. An OLAPException while reading the tuple
	 * gives null instead of an error.
	 */
	private String getMemberValueForCategory(Object imageMapInfo, int row, String uniqueLevelName)
	throws ReportRenderException 
	{
		//LabelZone is associated with an entire row of data and contains values instead of masks (if multiple drivers in the table cell) 
		TupleElementInterface categoryTuple = getTupleMatchingDimension(imageMapInfo, _row, uniqueLevelName);
		
		String value = null;
		
		if (categoryTuple != null) {
		
			try {
				
				value = findValue(categoryTuple.getTuple(), uniqueLevelName);
				        
			}
			catch(OLAPException oe) {
			}
		}
		
		return value;
	}
	


	
	private Object getImageMapInfo()
	{
		return _adapter.getImageMapInfo();
	}


	/**
	 * The top level is everything up to and including the first "]" that is followed by ".[". For
	 * example, "[Product].[ALL].[Sofas]" gives "[Product]". A name without that separator, or one
	 * that starts with it, gives null.
	 */
	public  String getTopLevelOfDimension(String uniqueLevelName) {
		String result = null; 
		if (uniqueLevelName != null) {
			int positionOfSeparator = uniqueLevelName.indexOf("].[",0);
			if (positionOfSeparator > 0) {
				result = uniqueLevelName.substring(0, positionOfSeparator+1);
			}
		}
		return result;
	}

	/**
	 * Search through the ValueLists until a dimension matches the uniqueLevelName.
	 * A match occurs when the root level of the hierarchy match. 
	 * 
	 * Example: [Product] in "getMember(uniqueLevelName)" would match
	 * if [Product].[ALL].[Furniture].[Sofas] in valueList 
	 * 
	 */
	public  ValueList getValueListForMatchingDimension(Object imageMapInfo, int row, String uniqueLevelName) {
		// Chart and plot image maps expose different axes. The first axis whose label zone list
		// contains the requested dimension decides which value list of the row is returned. A row
		// index at or past the zone count gives null.
		ChartValueZone cvz[] = null;
		PlotValueZone pvz[] = null;
		ChartImageMapInfo bcimi = null;
		PlotImageMapInfo pimi = null;
		
		if (imageMapInfo == null)
			return null;
		
		if (imageMapInfo instanceof ChartImageMapInfo)
			bcimi = (ChartImageMapInfo)imageMapInfo;
		else if (imageMapInfo instanceof PlotImageMapInfo)
			pimi = (PlotImageMapInfo)imageMapInfo;

		else
			return null;
	
		// The chart axes are checked in the order category, subgroup, column, row. If a dimension
		// appears on more than one axis, the earliest one in this order wins.
		if (bcimi != null) {
			cvz = bcimi.getDataElementValueZones();
			
			if (cvz != null && cvz.length > row) {
				if (isDimensionInLabelZoneList(bcimi.getCategoryLabelZoneList(),uniqueLevelName)) {
					return cvz[row].getCategoryValue();
				}
				
				else if (isDimensionInLabelZoneList(bcimi.getSubgroupLabelZoneList(),uniqueLevelName)) {
					return cvz[row].getSubgroupValue();
				}
				
				else if (isDimensionInLabelZoneList(bcimi.getColumnLabelZoneList(),uniqueLevelName)) {
					return cvz[row].getColumnValue();
				}
				
				else if (isDimensionInLabelZoneList(bcimi.getRowLabelZoneList(),uniqueLevelName)) {
					return cvz[row].getRowValue();
				}
			}
		}
		else {
			// The plot axes are checked in the order X, Y, Y2, group, column, row.
			pvz = pimi.getDataElementValueZones();
			
			if (pvz != null && pvz.length > row) {
				if (isDimensionInLabelZoneList(pimi.getXLabelZoneList(),uniqueLevelName)) {
					return pvz[row].getXValue();
				} 
				else if (isDimensionInLabelZoneList(pimi.getYLabelZoneList(),uniqueLevelName)) {
					return pvz[row].getYValue();
				}
				else if (isDimensionInLabelZoneList(pimi.getY2LabelZoneList(),uniqueLevelName)) {
					return pvz[row].getY2Value();
				}
				else if (isDimensionInLabelZoneList(pimi.getGroupLabelZoneList(),uniqueLevelName)) {
					return pvz[row].getGroupValue();
				}
				else if (isDimensionInLabelZoneList(pimi.getColumnLabelZoneList(),uniqueLevelName)) {
					return pvz[row].getColumnValue();
				} 
				else if (isDimensionInLabelZoneList(pimi.getRowLabelZoneList(),uniqueLevelName)) {
					return pvz[row].getRowValue();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Walks the whole linked list and reports whether any label zone name shares a top-level
	 * dimension with the requested level name.
	 */
	private boolean isDimensionInLabelZoneList(LabelZoneList labelZoneList, String uniqueLevelName) {

		boolean result = false;
		
		while (labelZoneList != null) {

			String labelZoneName = labelZoneList.getName();
			if (doDimensionsMatch(labelZoneName, uniqueLevelName)) {
				result = true;
			}			
			labelZoneList = labelZoneList.getNext();
		}
		return result;
	}
	
	/**
	 * Split the variable in two parts at "].[".  This is where the next level in 
	 * the hierarchy starts.  If the root levels are the same, it doesn't matter 
	 * what level they are closest to. They are the same dimension.  
     * 
     * Example: [Product] would match if [Product].[ALL].[Furniture].[Sofas] in valueList 
	 */
	private boolean doDimensionsMatch(String firstUniqueLevelName, String secondUniqueLevelName) {
		
		// A null top level on either side never matches. A top level of length one or less also
		// never matches.
		boolean result =  false;
		String dimensionOnFirst =  getTopLevelOfDimension(firstUniqueLevelName);
		String dimensionOnSecond =  getTopLevelOfDimension(secondUniqueLevelName);
		
		if (dimensionOnFirst != null && 
			dimensionOnSecond != null &&
			dimensionOnFirst.length() > 1 && 
		    dimensionOnFirst.equals(dimensionOnSecond)) {
			result = true;
		}
		return result;
	}
	/**
	 * 
	 * Search through all the valueLists in the imagemapinfo for a particular mapinfo,
	 * row,  and return the UnformattedValue of the value for that dimension. ( That is the associated 
	 * TupleElementInterface )
	 */
	private TupleElementInterface getTupleMatchingDimension(Object imageMapInfo, int row, String uniqueLevelName)
	throws ReportRenderException {
		// Returns the first tuple element of the matching axis that belongs to the requested
		// dimension. For tile charts the value list may hold something other than a tuple element.
		// In that case the tuple is found by comparing the axis's formatted labels with the result
		// set labels.
		ValueList valueList = getValueListForMatchingDimension(imageMapInfo, row, uniqueLevelName);
        if (valueList!= null) {
            Object unformattedValue = getClosestDimensionMatchFromValueList(valueList, uniqueLevelName); 
            if(unformattedValue instanceof TupleElementInterface)
                return (TupleElementInterface)unformattedValue;
            else if((getAdapter() instanceof MDTileChartAdapter) &&  unformattedValue != null){
                //getUnformattedValue may not return a TupleElementInterface here, so look the tuple up by its labels
                return findCategoryTuple(valueList);
            }
        }
        return null;
	}

	/**
	 * Return the first unformatted value in the value list that is a tuple element
	 * of the same dimension as the unique level name, or null if there is none.
	 * 
	 * @throws ReportRenderException 
	 * 
	 */

	private Object getClosestDimensionMatchFromValueList(ValueList valueList, String uniqueLevelName) throws ReportRenderException {
		// Returns the first tuple element in the list that belongs to the same dimension. An
		// OLAPException is rethrown as ReportRenderException. Entries that are not tuple elements
		// are skipped.
		Object valueAt = null;
		
		while  (valueList!= null) {
			Object unformattedValue = valueList.getUnformattedValue();
			if  (unformattedValue instanceof TupleElementInterface) {
				TupleElementInterface tupleElementInterface = (TupleElementInterface)unformattedValue;
				try {
					String uniqueLevelNameOfTuple = tupleElementInterface.getUniqueLevelName(); 
					if (doDimensionsMatch(uniqueLevelName, uniqueLevelNameOfTuple))  {
						return unformattedValue;
					}
				}
				catch (OLAPException oe)  {
					throw new ReportRenderException(oe, oe.getMessage());
				}
			}
			valueList = valueList.getNext();
		}
		return valueAt;
	}
    
	/**
	 * Return the category tuple element of the chart image map info at the given row.
	 * @param imageMapInfo
	 * @return the category tuple element, or null if none is found
	 */
	private TupleElementInterface getCategoryTupleAt(Object imageMapInfo, int row, String uniqueLevelName)
		throws ReportRenderException {	
			
		// Only a chart image map enters this block, so the plot-map check inside it can never be
		// reached. For plot maps this method always returns null.
		if (imageMapInfo != null && imageMapInfo instanceof ChartImageMapInfo) {
			ChartImageMapInfo cimi = (ChartImageMapInfo)imageMapInfo;
			ChartValueZone cvz[] =  cimi.getDataElementValueZones();
			// Expects the row to be within the data element value zones.
			ValueList valueList = cvz[row].getCategoryValue();
			
			if (valueList != null) {
                Object unformattedValue = valueList.getUnformattedValue(); 
                if(unformattedValue instanceof TupleElementInterface)
                    return (TupleElementInterface)unformattedValue;
                //getUnformattedValue may not return a TupleElementInterface here, so look the tuple up by its labels
                return findCategoryTuple(valueList);
			}
			if (imageMapInfo != null && imageMapInfo instanceof PlotImageMapInfo){
				
				PlotImageMapInfo pimi = (PlotImageMapInfo)imageMapInfo;
				PlotValueZone pvz[] =  pimi.getDataElementValueZones();
				ValueList columnValueList = pvz[row].getColumnValue();
				if (columnValueList == null)
					columnValueList = pvz[row].getGroupValue();
					
				if (columnValueList != null) {
						Object unformattedValue = columnValueList.getUnformattedValue(); 
						if(unformattedValue instanceof TupleElementInterface)
							return (TupleElementInterface)unformattedValue;
				} 
			}
		}
		
		return null;
	}


	/**
	 * Collects the formatted label of every entry in the category list, in list order. These
	 * labels are then matched position by position against the column tuples.
	 */
	private TupleElementInterface findCategoryTuple(ValueList categoryValueList) throws ReportRenderException {
		//otherwise find the tuple, at the categoryvaluelist
		List formattedValueList = new ArrayList();
		
		ValueList tmpList = categoryValueList;
		
		while (tmpList != null)
		{
			formattedValueList.add(tmpList.getFormattedValue());
			
			tmpList = tmpList.getNext();
		}
		
		return getCategoryTuple(formattedValueList);
	}
	
	/**
	 * Get the first element of the column tuple whose labels match the formatted values.
	 * 
	 * @param formattedValues
	 * @return the category tuple element, or null if no tuple matches
	 * @throws ReportRenderException
	 **/
	private TupleElementInterface getCategoryTuple(List formattedValues)
		throws ReportRenderException
	{
		TupleElementInterface categoryTuple = null;
		
		// This cast assumes the model is the OLAP data set adapter that the business query feeds.
		BusinessQueryToOLAPDataSetAdapter dsAdapter = (BusinessQueryToOLAPDataSetAdapter)_adapter.getDataProvider().getData();
		try {
			ResultSetMetadataInterface metaData = dsAdapter.getResultSetMetadata();
			// Axis 0 holds the column tuples. An end of -1 requests all tuples on that axis.
			TupleInterface colTuples[] = metaData.getTuples(0,0, -1);
			TupleInterface foundTuple = null;
			if (colTuples != null && colTuples.length > 0)
			{
				for (int i = 0; i < colTuples.length; i++)
				{
					TupleInterface tuple = colTuples[i];

					TupleElementInterface tuples[] = tuple.getElements(0, -1);
					boolean different = false;
					// The comparison stops at the shorter of the tuple and the label list. A label
					// list shorter than the tuple still matches on its prefix, and an empty label
					// list matches the first tuple. Tuple labels are trimmed before comparing, but
					// the formatted labels are not.
					for (int j = 0; j < tuples.length &&
									j < formattedValues.size() && !different; j++)
					{
						String formattedLabel = (String)formattedValues.get(j);
						if (formattedLabel == null || 
							!tuples[j].getLabel().trim().equals(formattedLabel)) 
							different = true;									
					}
					if (!different)
					{
						foundTuple = tuple;
						break;
					}
				}
			}
			if (foundTuple != null)
			{
				// Only the first element of the matching tuple is returned as the category.
				categoryTuple = foundTuple.getElement(0);
			}
		}
		catch(OLAPException oe)
		{
			ReportRenderException renderException = new ReportRenderException(oe.getMessage());
	        renderException.initCause(oe);
	        throw renderException;		
		}
		
		return categoryTuple;
	}


	/**
	 * Get the first measure tuple element of the first row tuple. 
	 */
	private TupleElementInterface getResponseTuple() 
		throws ReportRenderException 
	{
		TupleElementInterface responseTuple = null;
		BusinessQueryToOLAPDataSetAdapter dsAdapter = (BusinessQueryToOLAPDataSetAdapter)_adapter.getDataProvider().getData();
		try {
			ResultSetMetadataInterface metaData = dsAdapter.getResultSetMetadata();
			// Axis 1 holds the row tuples. Only the first row tuple is searched, and its first
			// MEASURE element is the response. No measure gives null.
			TupleInterface rowTuples[] = metaData.getTuples(1,0, -1);
			if (rowTuples != null && rowTuples.length > 0)
			{
				//search the row tuples only. 
				TupleElementInterface allResponseTuples[] = rowTuples[0].getElements(0, -1);				
				for (int i = 0; i < allResponseTuples.length;i++)
				{
					if (allResponseTuples[i].getType() == TupleElementType.MEASURE)
					{
						responseTuple = allResponseTuples[i];
						return responseTuple;
					}
				}
			}
		}
		catch(OLAPException oe)
		{
			ReportRenderException renderException = new ReportRenderException(oe.getMessage());
	        renderException.initCause(oe);
	        throw renderException;
		}
		return responseTuple;
	}
	
	
	/**
	 * Get the tuple elements for all the subgroup and group dimension variables
	 * @param imageMapInfo
	 * @param row
	 * @return an array of all the tupleelements associated with the group by variable, column, subgroup, etc. This array 
	 * is in column, row, subgroup order.
	 * 
	 * @throws ReportRenderException  
	 */
	private TupleElementInterface [] getGroupingTuple(Object imageMapInfo, int row)
		throws ReportRenderException 
	{
		// Tuple elements are gathered in the order column, row, subgroup. For plot maps the group
		// axis takes the subgroup's place. Every unformatted value on these axes is cast to a
		// tuple element. Any other image map type gives an empty array.
		List allTuples = new ArrayList();
		
		if (imageMapInfo != null && imageMapInfo instanceof ChartImageMapInfo) {
			ChartImageMapInfo cimi = (ChartImageMapInfo)imageMapInfo;
			ChartValueZone cvz[] =  cimi.getDataElementValueZones();
			ValueList columnValueList = cvz[row].getColumnValue();
			while (columnValueList != null) {
				TupleElementInterface unformattedValue = (TupleElementInterface)columnValueList.getUnformattedValue();
				allTuples.add(unformattedValue);
				columnValueList = columnValueList.getNext();
			}
			
			ValueList rowValueList = cvz[row].getRowValue();
			while (rowValueList != null) {
				TupleElementInterface unformattedValue = (TupleElementInterface)rowValueList.getUnformattedValue();
				allTuples.add(unformattedValue);
				rowValueList = rowValueList.getNext();
			}
			
			ValueList subgroupValueList = cvz[row].getSubgroupValue();
			while (subgroupValueList != null) {
				TupleElementInterface unformattedValue = (TupleElementInterface)subgroupValueList.getUnformattedValue();
				allTuples.add(unformattedValue);
				subgroupValueList = subgroupValueList.getNext();
			}
		} else if (imageMapInfo != null && imageMapInfo instanceof PlotImageMapInfo) {
			PlotImageMapInfo pimi = (PlotImageMapInfo)imageMapInfo;
			PlotValueZone cvz[] =  pimi.getDataElementValueZones();
			ValueList columnValueList = cvz[row].getColumnValue();
			while (columnValueList != null) {
				TupleElementInterface unformattedValue = (TupleElementInterface)columnValueList.getUnformattedValue();
				allTuples.add(unformattedValue);
				columnValueList = columnValueList.getNext();
			}
			
			ValueList rowValueList = cvz[row].getRowValue();
			while (rowValueList != null) {
				TupleElementInterface unformattedValue = (TupleElementInterface)rowValueList.getUnformattedValue();
				allTuples.add(unformattedValue);
				rowValueList = rowValueList.getNext();
			}
			
			ValueList subgroupValueList = cvz[row].getGroupValue();
			while (subgroupValueList != null) {
				TupleElementInterface unformattedValue = (TupleElementInterface)subgroupValueList.getUnformattedValue();
				allTuples.add(unformattedValue);
				subgroupValueList = subgroupValueList.getNext();
			}
		}
		
		return (TupleElementInterface [])allTuples.toArray(new TupleElementInterface[allTuples.size()]);
	}
	
	
	private BusinessQuery getGraphBusinessQuery() throws ReportRenderException
	{
		AdapterUtils adapterUtils = new AdapterUtils();

		BusinessQuery bq;
		
		try {
			// Resolves the business query from the adapter's view element, which this code
			// requires to be a DataViewElement. MetadataException is rethrown as
			// ReportRenderException with the original cause kept.
			bq = adapterUtils.getBusinessQuery((DataViewElement)_adapter.getViewElement());
		} catch (MetadataException me) 
		{
			ReportRenderException renderException = new ReportRenderException(me.getMessage());
	        renderException.initCause(me);
	        throw renderException;
			
		}
		return bq;
	}	
}
