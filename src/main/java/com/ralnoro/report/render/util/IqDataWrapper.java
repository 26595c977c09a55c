package com.ralnoro.report.render.util;

import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.data.IQData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Wraps an IqData object to hide DB specific details
 * from the users.
 */
public class IqDataWrapper
    implements DataSelectionInfo
{
    /**
     * Filled in result-item order; getMeasureResultItems and the two maps derive from it, so it is
     * never null after construction.
     */
    private DataItem[] _dataItems;
    private BusinessQuery _businessQuery;
    private IQData _iqData;

    /**
     * Only the first business query is wrapped; any further queries in the IQData are ignored
     * here.
     */
    public IqDataWrapper( IQData iqData )
        throws MetadataException
    {
        super();
        _iqData = iqData;
        //TODO: There can be more than 1 business query
        if( iqData.getBusinessQueryCount() > 0 ){
            // Sets both _dataItems and _businessQuery; with no query the else branch gives an
            // empty array and a null query.
            createDataItemList( iqData.getBusinessQuery( 0 ) );
        } else {
            _dataItems = new DataItem[0];
            _businessQuery = null;
        }
    }

    /**
     * Leaves _iqData null, so getIqData returns null for wrappers built this way.
     */
    public IqDataWrapper( DataSelection dataSelection )
    {
        super();
        createDataItemList( dataSelection );
    }

    /**
     * Copies the query's result items into an array in iteration order; a query with no result
     * items yields an empty array.
     */
    private void createDataItemList( BusinessQuery businessQuery )
    {
        _businessQuery = businessQuery;
        List resultItems = _businessQuery.getResultItems();
        _dataItems = new DataItem[ resultItems.size() ];

        int dataItemIndex = 0;
        Iterator iter = resultItems.iterator();

        while( iter.hasNext() )
        {
            final DataItem dataItem = (DataItem)iter.next();
            // Each element is cast to DataItem, so a result list holding any other type fails here
            // with ClassCastException.
            _dataItems[ dataItemIndex++ ] = dataItem;
        }
    }

    /**
     * An array of columns.
     * Since this media object renderer supports multidimensional objects
     * The returned array must contain the appropriate DataItems in order.  See metadata objects table model for convenience.
     * @return DataItem[] an array of DataItems
     */
    public DataItem[] getResultItems()
    {
        // Returns the internal array itself, so a caller writing into it changes what later calls
        // see.
        return _dataItems;
    }

    /**
     * An array of columns that have an Aggregate usage type.
     * @return DataItem[] an array of DataItems
     */
    public DataItem[] getMeasureResultItems()
    {
        final DataItem[] resultItems = getResultItems();
        //need to know how many items to create array for
        final List measureItems = new ArrayList( resultItems.length );

        for( int i = 0; i < resultItems.length; i++ )
        {
            // Identity comparison against the shared USAGE_AGGREGATE constant; items of any other
            // usage are left out.
            if( resultItems[i].getUsage() == DataItemActionType.USAGE_AGGREGATE )
            {
                measureItems.add( resultItems[i] );
            }
        }

        // Keeps the result-item order; with no aggregate items the array is empty, never null.
        return (DataItem[])measureItems.toArray( new DataItem[measureItems.size()] );
    }

    /**
     * Returns a Map
     * The key is the measure DataItem that was retrieved and its value is the BaseItem that were used to
     * produce the measure item via aggregation.
     * <p>
     * If, for some reason, the BaseItem to measure item mapping cannot be found
     * an IllegalStateException is thrown.
     * @return Map
     */
    public Map getMeasureResultItemsWithBaseItems()
    {
        final DataItem[] measureResultItems = getMeasureResultItems();
        final Map measureItemToBaseItem = new HashMap( measureResultItems.length );
        for( int i = 0; i < measureResultItems.length; i++ )
        {
            // Throws IllegalStateException on the first measure with no base item, so the caller
            // gets no partial map.
            measureItemToBaseItem.put( measureResultItems[i], findBaseItem( measureResultItems[i] ) );
        }
        return measureItemToBaseItem;
    }

    /**
     * Returns a Map
     * The key is the measure DataItem that was retrieved and its value is the SQL function nameID that was used to
     * produce the measure item via aggregation or pass-through (e.g. procvalue, procmax, procmin, procsum, procn, fpassthrough, etc)
     * @return Map
     */
    public Map getMeasureResultItemsWithFunctions()
    {
        final DataItem[] measureResultItems = getMeasureResultItems();
        final Map measureItemToFunctionNameId = new HashMap( measureResultItems.length );

        for( int i = 0; i < measureResultItems.length; i++ )
        {
            // Fails with NullPointerException if a measure item has no aggregation type.
            measureItemToFunctionNameId.put( measureResultItems[i], measureResultItems[i].getAggregationType().getFunctionNameID() );
        }

        return measureItemToFunctionNameId;
    }

    /**
     * Finds the base column the current col was derived from.  When we have
     * a measure (in the data set this a measure has a column name like
     * "<base>.<function>") we need to determine what the base metadata Data
     * Item was in order to match up with the correct metadata objects.
     * @param dataItem the measure column from the data set
     * @return DataItem the base column
     */
    private DataItem findBaseItem( final DataItem dataItem )
    {
        // A null result means the measure could not be traced to a base item, which is treated as
        // an error.
        DataItem returnBaseDataItem = ByGroupCreator.returnBaseDataItem( dataItem );
        if (returnBaseDataItem == null)
        {
            throw new IllegalStateException(RB.getStringResource("IqDataWrapper.findBaseItem.NullBaseItem.exception.txt"));
        }
        return returnBaseDataItem;
   }

    /**
     * @return BusinessQuery
     */
    public BusinessQuery getBusinessQuery()
    {
        return _businessQuery;
    }

    /**
     * @return DataSelection
     */
    public DataSelection getDataSelection()
    {
        // False for a null _businessQuery, so a wrapper with no query also returns null here.
        if( _businessQuery instanceof DataSelection )
        {
            return (DataSelection)_businessQuery;
        }
        // case where we do not have a DataSelection is for the tklike dataset
        // since there are no metadata objects associated with it
        return null;
    }

    /**
     * @return IQData
     */
    public IQData getIqData()
    {
        return _iqData;
    }
}
