/*
 * Reads every row of a relational result set into BY group rows during construction, one column
 * per data item. For each cell, the string form becomes the formatted value and the label, and an
 * object read according to the data item's expression type becomes the unformatted value.
 */
package com.ralnoro.report.render.models.navigation.data;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.util.BusinessQueryUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class RelationalByGroupDataExtractor implements ByGroupDataExtractor {

    private final ByGroupRowDataInterface[] _bygroupRowData;
    private final List _dataItems;

    public RelationalByGroupDataExtractor(List dataItems, ResultSet resultSet, BusinessQuery businessQuery) throws DataConnectionException {

        this._dataItems = dataItems;
        this._bygroupRowData = extractByGroupData(dataItems, resultSet, businessQuery);
    }

    private ByGroupRowDataInterface[] extractByGroupData(List dataItems, ResultSet resultSet, BusinessQuery businessQuery) throws DataConnectionException {

        final List allRows = new ArrayList();

        try {
            // Rewinds the cursor so all rows are read even if it was moved before; this needs a
            // scrollable result set, and a SQLException here or while reading ends extraction with
            // DataConnectionException.
            resultSet.beforeFirst();

            while (resultSet.next()) {
                allRows.add(newByGroupRowData(dataItems, resultSet, businessQuery));
            }
        } catch (SQLException e) {
            final String message = RB
                    .getStringResource("RelationalByGroupDataExtractor.extractByGroupData.SQL.exception.txt");
            throw new DataConnectionException(e, message);
        }

        return (ByGroupRowDataInterface[]) allRows.toArray(new ByGroupRowDataInterface[allRows.size()]);
    }

    private ByGroupRowDataInterface newByGroupRowData(List dataItems, ResultSet resultSet, BusinessQuery businessQuery) throws SQLException {

        int numberOfColumns = dataItems.size();
        ByGroupRowData rowData = new ByGroupRowData(numberOfColumns, BusinessQueryUtil.getLocale(businessQuery));

        for (int column = 0; column < numberOfColumns; column++) {
            // JDBC columns are 1-based, so data item i is read from column i + 1. The object read
            // checks getExpressionTypeIgnoringFormattingForced, while the null handling below
            // checks getExpressionType.
            String value = resultSet.getString(column + 1);
            Object obj = getObjectValue((DataItem) dataItems.get(column), resultSet, column + 1);
            // Only the string form is replaced; the unformatted object stays null for a missing
            // value.
            if (value == null) {
                DataItem dataItem = (DataItem) dataItems.get(column);
                // expression type 3: missing values show as empty, others as "."
                if (dataItem.getExpressionType() == 3) {
                    value = "";
                } else {
                    value = ".";
                }
            }
            rowData.setValue(obj, value, column);

            // The BY group label is the same as the BY group value
            rowData.setLabel(value, column);
        }
        return rowData;
    }

    /**
     * Each date, time or timestamp read gets its own Calendar; every other expression type goes to
     * getObject, so its Java type is whatever the JDBC driver maps the column to.
     */
    private Object getObjectValue(DataItem dataItem, ResultSet resultSet, int column) throws SQLException {
        int extType = dataItem.getExpressionTypeIgnoringFormattingForced();
        Object value;
        // date (4), time (5) and datetime (6) values are read in GMT
        switch (extType) {
        case 4:
            value = resultSet.getDate(column,
                    Calendar.getInstance(TimeZone.getTimeZone("GMT")));
            break;
        case 5:
            value = resultSet.getTime(column,
                    Calendar.getInstance(TimeZone.getTimeZone("GMT")));
            break;
        case 6:
            value = resultSet.getTimestamp(column,
                    Calendar.getInstance(TimeZone.getTimeZone("GMT")));
            break;
        default:
            value = resultSet.getObject(column);
            break;
        }
        return value;
    }

    public List getDataItems() {
        return _dataItems;
    }

    public ByGroupRowDataInterface[] getByGroupData() {
        return _bygroupRowData;
    }
}
