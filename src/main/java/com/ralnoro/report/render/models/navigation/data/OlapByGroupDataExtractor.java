/*
 * Turns an OLAP data set into BY group rows during construction, one row per tuple from the result
 * set metadata, each built by DefaultByGroupRowDataFactory. getDataItems and getByGroupData only
 * return the stored results.
 */
package com.ralnoro.report.render.models.navigation.data;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.List;

public class OlapByGroupDataExtractor implements ByGroupDataExtractor {

    private final ByGroupRowDataInterface[] _byGroupRowData;
    private final List _dataItems;

    public OlapByGroupDataExtractor(List dataItems,
            OLAPDataSetInterface olapDataSet, BusinessQuery businessQuery) throws DataConnectionException {

        _dataItems = dataItems;
        _byGroupRowData = extractByGroupData(dataItems, olapDataSet, businessQuery);
    }

    /**
     * Each row gets one column per data item, not one per tuple element, since contextual elements
     * share a column with the next element. An OLAPException from reading tuples or from building
     * a row is rethrown as DataConnectionException, so no partly filled array is returned.
     */
    public ByGroupRowDataInterface[] extractByGroupData(List dataItems, OLAPDataSetInterface olapDataSet, BusinessQuery businessQuery) throws DataConnectionException {
        try {
            final ResultSetMetadataInterface resultSetMeta = olapDataSet.getResultSetMetadata();
            final TupleInterface[] tuples = resultSetMeta.getTuples(0, 0, -1);

            ByGroupRowDataInterface[] byGroupRowData = new ByGroupRowDataInterface[tuples.length];

            final int numberOfColumns = dataItems.size();
            for (int i = 0; i < tuples.length; i++) {

                // Row i is built from the elements of tuples[i] in the order they are returned,
                // which is the order their labels are stacked in a column.
                final TupleElementInterface[] tupleElement = tuples[i].getElements(0, -1);
                byGroupRowData[i] = newByGroupRowData(numberOfColumns, tupleElement, businessQuery);
            }

            return byGroupRowData;
        } catch (OLAPException e) {
            final String message = RB
                    .getStringResource("OlapByGroupDataExtractor.extractByGroupData.OLAP.exception.txt");
            throw new DataConnectionException(e, message);
        }
    }

    private ByGroupRowDataInterface newByGroupRowData(int numberOfColumns, TupleElementInterface[] tupleElement, BusinessQuery businessQuery) throws OLAPException {
        return new DefaultByGroupRowDataFactory().newInstance(tupleElement, numberOfColumns, businessQuery);
    }

    public List getDataItems() {

        return _dataItems;
    }

    public ByGroupRowDataInterface[] getByGroupData() {
        return _byGroupRowData;
    }
}
