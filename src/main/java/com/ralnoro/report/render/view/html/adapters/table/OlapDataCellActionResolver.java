package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.actions.ActionValue;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.actions.AbstractOLAPActionValueResolver;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.List;

/**
 * A specific OLAPActionValueResolver to be able to resolve values for
 * a specific cell in an MDTable.
 *
 */
public class OlapDataCellActionResolver extends AbstractOLAPActionValueResolver
{
    private MDTableAdapter _adapter;
    /**
     * Row and column default to -1 before construction sets them; they index the row and column
     * axis tuple arrays.
     */
    private int _column = -1;
    private int _row = -1;

    public OlapDataCellActionResolver(MDTableAdapter adapter, int row, int column) {
        _adapter = adapter;
        _row = row;
        _column = column;
    }
	/**
	 * @return the parent adapter.
	 */
	protected AbstractTransformationBeanAdapter getAdapter()
	{
		return _adapter;
	}

	protected Object getModel()
	throws ReportRenderException
	{

		return _adapter.getDataProvider()
				.getData();

	}

    /* (non-Javadoc)
     * @see com.ralnoro.report.models.actions.ActionValueResolver#getActionValue(com.ralnoro.report.models.actions.ActionValue)
     */
    public Object getActionValue(ActionValue actionValue)
    {
        Object myPersistableValue = null;
        // Only Parameter.Value actions with a non-empty variable level resolve to a value; every
        // other case returns null.
        if((Object)actionValue instanceof Parameter.Value)
        {
            Parameter.Value value = (Parameter.Value)(Object)actionValue;
            String hiddenID = actionValue.getVariable();
            String category = value.getVariableLevel();
            String element = value.getData();
            if(category != null && category.length()>0)
            {
                try
                {
                    // resolve the tuples
                    TupleElementInterface[] tuples = resolveTupleElements();
                    Object memberValue = getMemberValueForCategory(tuples, category, hiddenID, element);
                    // now that we have the correct member value create the correct persistence object
                    myPersistableValue = getPersistableValue(memberValue);

                }
                catch (ReportRenderException reportRenderException)
                {
                 // ignore exception
                    myPersistableValue = null;
                }
            }
        }
        return myPersistableValue;
    }

	private Object getMemberValueForCategory(
			TupleElementInterface[] tuples, String category, String hiddenID, String element)
			throws ReportRenderException
	{
		Object memberValue = null;
		// Elements outside the data in view are by-group values and are resolved from the by group
		// page rather than the cell tuples.
		if(!isDataInViewElement(element))
		{
			// it is a by group element value
			memberValue = getByGroupMemberValue(element, hiddenID);
		}
		else
		{
			boolean hiddenVariable = isVariableHidden(_adapter.getBusinessQuery(), hiddenID);
			if(hiddenVariable)
			{
				// if it is a hidden value, we need to deal with it differently
				memberValue = getHiddenMemberValues(tuples, category, hiddenID);
			}
			else
			{
				memberValue = getMemberValue(tuples, category);
			}
		}
		return memberValue;
	}

	/**
	 * Gets the hidden variable value - there may not be an actual value as
	 * it may not have ever been rendered.  In this case, we need to go get
	 * the distinct member values to use.
	 *
	 * @param tuples  The tuples to get values from
	 * @param category  The requested value
	 * @param hiddenID  The ID of the variable
	 *
	 * @return The value for the variable
	 * @throws ReportRenderException
	 */
	private Object getHiddenMemberValues(
			TupleElementInterface[] tuples, String category, String hiddenID)
			throws ReportRenderException
	{
		// get the data item for the hidden id
		AdapterUtils utils = new AdapterUtils();
		// The data item is looked up among the query's result items by the hidden variable's ID.
		DataItem di = utils.retrieveDataItemByID(_adapter.getBusinessQuery().getResultItems(), hiddenID);

		// save off for restoring later
		ReportDataModelInterface reportDataModel = _adapter.getReportDataModel();

		SimplePageLocator[] currentFlattendByGroupPageLocators = reportDataModel.getCurrentFlattendByGroupPageLocators();
		// use the adapter's own by group page locators while fetching the members
		reportDataModel.setCurrentFlattenedByGroupPageLocators(_adapter.getFlattendByGroupPageLocators());
		BusinessModel bm = getBusinessModel(_adapter.getBusinessQuery(),reportDataModel);

		// If getHiddenMembers throws, the restore below is skipped and the adapter's locators stay
		// on the report data model.
		List members = getHiddenMembers(di, bm, category, tuples);
		// restore our by group page locators
		reportDataModel.setCurrentFlattenedByGroupPageLocators(currentFlattendByGroupPageLocators);
		// Several members give the whole list, one member gives that member alone, and none gives
		// null.
		if(members.size()>1)
		{
			return members;
		}
		else if(members.size()==1)
		{
			return members.get(0);
		}
		else
		{
			return null;
		}
	}

	/**
     * Gets the member value for the tupleElements, regardless of the tuple at which they occur
     * @param category The category of the member to get
     * @return The member value
     * @throws ReportRenderException
     */
	private Object getMemberValue(TupleElementInterface[] tuples, String category)
    throws ReportRenderException
    {
        Object memberValue = null;
        try
        {
            // Column tuple elements come first in the array, so a matching column tuple wins over
            // a row tuple.
            for(int i=0;i<tuples.length;i++)
            {
                TupleInterface tuple = tuples[i].getTuple();
                memberValue = getMemberValueForCategory(tuple, category);
                if(memberValue!=null)
                {
                    return memberValue;
                }
            }
        }
        catch(OLAPException oe)
        {
            ReportRenderException renderException = new ReportRenderException(oe.getMessage());
            renderException.initCause(oe);
            throw renderException;
        }
        return memberValue;
    }

	private String getMemberValueForCategory(TupleInterface tuple, String category)
    throws ReportRenderException
    {
        TupleElementInterface[] tupleElements;
        try
        {
            // Start 0 with count -1 requests every element of the tuple; the same call is used for
            // axes and tuples below.
            tupleElements = tuple.getElements(0, -1);
        }
        catch(OLAPException oe)
        {
            // A failure here becomes an unchecked IllegalStateException, not a
            // ReportRenderException.
            throw new IllegalStateException(oe.getMessage());
        }
	    if(tupleElements != null)
	    {
	        try
	        {
		        for(int i=0; i<tupleElements.length; i++)
		        {
		            if(category.equals(tupleElements[i].getUniqueLevelName()))
		            {
		                return tupleElements[i].getLabel();
		            }
		        }
		        // When no element matches the level by name, findValue is asked to look up the
		        // category in the tuple.
		        return findValue(tuple, category);
	        }
	        catch(OLAPException oe)
	        {
	            IllegalStateException illegalStateException = new IllegalStateException(oe.getMessage());
	            illegalStateException.initCause(oe);
	            throw illegalStateException;
	        }
	    }
	    return null;
    }

	/**
	 * Resolves the tuple for the clicked on cell, I.E. the intersection of a column
	 * tuple and row tuple, and a full list of tuples
	 *
	 * @return tuple values for the clicked on cell
	 * @throws ReportRenderException If the tuples cannot be resolved
	 */
	private TupleElementInterface[] resolveTupleElements()
	throws ReportRenderException
	{
	    TupleElementInterface[] colTuple = fetchCurrentColumnTuple(_column);
	    TupleElementInterface[] rowTuple = fetchCurrentRowTuple(_row);

	    // The result holds the column elements followed by the row elements; for example 2 column
	    // and 3 row elements give an array of 5 with row elements at indexes 2 to 4.
	    TupleElementInterface[] tuples = new TupleElementInterface[colTuple.length + rowTuple.length];
	    int index = 0;
	    for(int i=0;i<colTuple.length;i++)
	    {
	    	tuples[index++] = colTuple[i];
	    }
	    for(int i=0;i<rowTuple.length;i++)
	    {
	    	tuples[index++] = rowTuple[i];
	    }
	    return tuples;
	}

	/**
     * Retrieves the TupleElementInterface elements of the given OLAP column tuple.
     *
     * @param column The index of the column tuple to retrieve.
     * @return TupleElementInterface[] The TupleElementInterface array elements of the column.
     *
	 * @throws ReportRenderException
     */
	private TupleElementInterface[] fetchCurrentColumnTuple(int column)
    throws ReportRenderException
    {
        try
        {
            OLAPDataSetInterface olapDataSet = (OLAPDataSetInterface)_adapter.getDataProvider().getData();
            ResultSetMetadataInterface rsmi = olapDataSet.getResultSetMetadata();
    	    AxisInterface[] axes = rsmi.getAxes(0, 2);
    	    // Axis 0 is the column axis; an out-of-range column index throws
    	    // ArrayIndexOutOfBoundsException, which is not wrapped.
    	    AxisInterface columnAxis = axes[0];
       	    TupleInterface[] columns = columnAxis.getTuples(0, -1);
       	    
       	    TupleInterface ti = columns[column];
            return ti.getElements(0, -1);
        }
        catch (OLAPException oeAll)
        {
            ReportRenderException renderException = new ReportRenderException(oeAll.getMessage());
            renderException.initCause(oeAll);
            throw renderException;
        }
    }

    /**
     * Retrieves the TupleElementInterface elements of the given OLAP -row- tuple.
     *
     * @param row The index of the row tuple to retrieve.
     * @return TupleElementInterface[] The TupleElementInterface array elements of the row.
     *
	 * @throws ReportRenderException
     */
	private TupleElementInterface[] fetchCurrentRowTuple(int row)
    throws ReportRenderException
    {
        try
        {
            OLAPDataSetInterface olapDataSet = (OLAPDataSetInterface)_adapter.getDataProvider().getData();
            ResultSetMetadataInterface rsmi = olapDataSet.getResultSetMetadata();
    	    AxisInterface[] axes = rsmi.getAxes(0, 2);
    	    // Axis 1 holds the row tuples despite the local variable name.
    	    AxisInterface columnAxis = axes[1];
       	    TupleInterface[] rowsTuples = columnAxis.getTuples(0, -1);
       	    
       	    TupleInterface ti = rowsTuples[row];
            return ti.getElements(0, -1);
        }
        catch (OLAPException oeAll)
        {
            ReportRenderException renderException = new ReportRenderException(oeAll.getMessage());
            renderException.initCause(oeAll);
            throw renderException;
        }
    }

}
