package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.report.models.actions.ActionValue;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.util.ExpressionUtil;
import com.ralnoro.report.render.util.UnitConversionUtil;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.FormatType;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base of the action value resolvers of one adapter cell (row and column; -1 where the element
 * has none): by group values, persistable values and the queries for hidden values.
 */
public abstract class AbstractActionValueResolver implements ActionValueResolver {

    protected final AbstractTransformationBeanAdapter _adapter;
    protected final int _row;
    protected final int _column;

    public AbstractActionValueResolver(AbstractTransformationBeanAdapter adapter, int row, int column) {
        _adapter = adapter;
        _row = row;
        _column = column;
    }

    public abstract Object getActionValue(ActionValue actionValue);

    /** The data the adapter shows (null when the element has none). */
    protected abstract Object getModel() throws ReportRenderException;

    protected AbstractTransformationBeanAdapter getAdapter() {
        return _adapter;
    }

    /** The query behind the model; null (logged) when the model has none or cannot be read. */
    protected BusinessQuery getBusinessQuery() {
        try {
            // Only a ReportRenderException from getModel is caught and logged; a model that is no
            // query provider also yields null.
            Object model = getModel();
            if (model instanceof BusinessQueryProviderInterface) {
                return ((BusinessQueryProviderInterface) model).getBusinessQuery();
            }
        } catch (ReportRenderException e) {
            RendererLogger.warn("Could not get the query of the model: " + e.getMessage());
        }
        return null;
    }

    /**
     * A variable counts as hidden if any selected item with that result set ID has the HIDDEN
     * role; later matches cannot clear an earlier one.
     */
    protected boolean isVariableHidden(BusinessQuery bq, String variable) throws ReportRenderException {
        boolean isHidden = false;
        
        // bq must not be null.
        List selectedItems = bq.getSelectedItems();
        Iterator itemIterator = selectedItems.iterator();
        while (itemIterator.hasNext()) {
            SelectedItem si = (SelectedItem) itemIterator.next();
            DataItem di = si.getItem();
            // A null variable never matches; a data item with a null result set ID throws
            // NullPointerException.
            if (di.getResultSetID().equals(variable))
           	    if (si.getRole() == Role.HIDDEN)
           	    	isHidden = true;
        }
        
        return isHidden;
    }

    /** Whether the data name is the data of the adapter's view element (else a by group's). */
    protected boolean isDataInViewElement(String dataName) {
        // The cast assumes the adapter's view element is a DataViewElement; a null dataName
        // throws.
        DataViewElement dataViewElement = (DataViewElement) getAdapter().getViewElement();
        return dataName.equals(dataViewElement.getEffectiveData().getName());
    }

    /**
     * The value of the by group variable for the adapter's flattened by group locators; the
     * model's locators are put back afterwards.
     */
    protected Object getByGroupMemberValue(String dataName, String variable) throws ReportRenderException {
        ReportDataModelInterface reportDataModel = getAdapter().getReportDataModel();
        // The current locators are saved before the adapter's are swapped in, so the finally block
        // restores them even when the lookup throws.
        SimplePageLocator[] current = reportDataModel.getCurrentFlattendByGroupPageLocators();
        reportDataModel.setCurrentFlattenedByGroupPageLocators(getAdapter().getFlattendByGroupPageLocators());
        try {
            return ExpressionUtil.getValue(dataName, variable, getAdapter().getViewElement(), reportDataModel);
        } finally {
            reportDataModel.setCurrentFlattenedByGroupPageLocators(current);
        }
    }

    /**
     * The value as persistence XML (a list as a list of XML strings); a value that cannot be
     * converted is kept as it is (in a list: as its text).
     */
    protected Object getPersistableValue(Object memberValue) {
        // Each list item is converted on its own; an item with no XML goes in as String.valueOf,
        // so [a, null] gives [xml of a, "null"] when null has none.
        if (memberValue instanceof List) {
            List persistable = new ArrayList();
            for (Iterator i = ((List) memberValue).iterator(); i.hasNext();) {
                Object value = i.next();
                Object xml = toXML(value);
                persistable.add(xml != null ? xml : String.valueOf(value));
            }
            return persistable;
        }
        // Null returns null without trying a conversion.
        if (memberValue == null) {
            return null;
        }
        Object xml = toXML(memberValue);
        // A single value with no XML is returned as it is, not as text as list items are.
        return xml != null ? xml : memberValue;
    }

    /**
     * Any exception, including a failed cast to AbstractPersistence, means no XML, and the caller
     * falls back.
     */
    private static Object toXML(Object value) {
        try {
            return com.ralnoro.report.models.prompteditem.Utils.getXMLForObject((AbstractPersistence) ValueUtil.getPersistableValue(value), null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A raw value as used in actions: dates shifted to GMT, times and timestamps as GMT date
     * periods, other numbers than Integer and Double as Double.
     */
    protected Object getNormalizedValue(Object value) {
        try {
            if (value instanceof java.sql.Date) {
                return UnitConversionUtil.normalizeToGMT((java.sql.Date) value);
            } else if (value instanceof java.sql.Time) {
                // Times and timestamps become GMT date periods with the JVM default locale, not
                // the view's locale.
                return new DatePeriod(UnitConversionUtil.normalizeToGMT((java.sql.Time) value), DateTypes.TIME, TimeZone.getTimeZone("GMT"), Locale.getDefault());
            } else if (value instanceof java.sql.Timestamp) {
                return new DatePeriod(UnitConversionUtil.normalizeToGMT((java.sql.Timestamp) value), DateTypes.TIMESTAMP, TimeZone.getTimeZone("GMT"), Locale.getDefault());
            } else if (value instanceof Number && !(value instanceof Integer) && !(value instanceof Double)) {
                return new Double(((Number) value).doubleValue());
            }
        } catch (Exception e) {
            RendererLogger.warn("Could not normalize value " + value + ": " + e.getMessage());
        }
        return value;
    }

    /** Makes the query return formatted or raw values. */
    protected void setBusinessQueryProperty(BusinessQuery query, FormatType formatType) {
        try {
            // True only for RETURN_TYPE_UNFORMATTED; any other format type, including null, asks
            // for formatted data.
            query.setQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA, formatType == FormatType.RETURN_TYPE_UNFORMATTED);
        } catch (MetadataException e) {
            RendererLogger.warn("Could not set the format property of the query: " + e.getMessage());
        }
    }

    /**
     * Runs the query on the model's connection and returns the distinct values of the column of
     * the result set ID: trimmed text for expression type 3 (formatted), else normalized raw
     * values.
     */
    protected List<Object> getQueryResultsForResultSetID(ReportDataModelInterface reportDataModel, BusinessQuery query, String resultSetID, int expressionType)
            throws DataServicesException, IntelligentQueryException, SQLException {
        // The connection runs a list of queries and maps their results by query ID; this runs one
        // query and takes its result.
        List queries = new ArrayList();
        queries.add(query);
        ResultSetInterface result = (ResultSetInterface) reportDataModel.getQueryConnection().retrieveQueryResultMap(queries).get(query.getID());
        List<Object> values = new ArrayList<Object>();
        // No result for the query ID gives an empty list, not an exception.
        if (result == null) {
            return values;
        }
        try {
            // The cast assumes the result wraps a JDBC result set.
            ResultSet rs = (ResultSet) result.getResultSet();
            int column;
            // A result set ID that is not a column label falls back to the first column.
            try {
                column = rs.findColumn(resultSetID);
            } catch (SQLException e) {
                column = 1; // the query holds the one hidden item
            }
            while (rs.next()) {
                Object value;
                // Type 3 reads trimmed text, so "  A " and "A" become one value; other types go
                // through getNormalizedValue.
                if (expressionType == 3) {
                    String text = rs.getString(column);
                    value = text != null ? text.trim() : null;
                } else {
                    value = getNormalizedValue(rs.getObject(column));
                }
                // Duplicates are removed by equals with first-seen order kept, so Integer 1 and
                // Double 1.0 stay apart; each row costs a scan of the list.
                if (!values.contains(value)) {
                    values.add(value);
                }
            }
        } catch (ExecutionException e) {
            // Execution failures while reading are rethrown as IntelligentQueryException;
            // SQLException from the result set passes through as declared.
            throw new IntelligentQueryException(e, e.getMessage());
        } finally {
            try {
                // Closed in finally on success and failure; a close failure is only logged, so it
                // cannot replace the original exception.
                result.close();
            } catch (ExecutionException e) {
                RendererLogger.warn("Could not close the query result: " + e.getMessage());
            }
        }
        return values;
    }
}
