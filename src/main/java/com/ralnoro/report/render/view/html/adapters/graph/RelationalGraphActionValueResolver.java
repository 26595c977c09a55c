package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.actionprovider.support.graphics.ColumnNameResolver;
import com.ralnoro.actionprovider.support.graphics.DefaultColumnNameResolver;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.convenience.ContextValue;
import com.ralnoro.iquery.dataretrieval.convenience.HiddenValueSupport;
import com.ralnoro.iquery.dataretrieval.convenience.HiddenValueSupportFactory;
import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.iquery.util.DataSelectionUtilities;
import com.ralnoro.report.models.actions.ActionValue;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.RoleList;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.UnitConversionUtil;
import com.ralnoro.report.render.view.html.actions.AbstractRelationalActionValueResolver;
import com.ralnoro.report.render.view.html.actions.QueryPersistenceResolver;
import com.ralnoro.report.render.view.html.adapters.FormatType;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.table.TableModel;

/**
 * The ActionValueResolver for Graphs with a relational data model.
 */
public class RelationalGraphActionValueResolver extends AbstractRelationalActionValueResolver
        implements QueryPersistenceResolver {
    private ColumnNameResolver _columnNameResolver = new DefaultColumnNameResolver();
    private RendererGraphValueResolver _valueResolver = new RendererGraphValueResolver();

    public RelationalGraphActionValueResolver(GraphAdapter adapter, int row) {
        // The column is fixed at -1 because graph values are resolved by row and column name
        // rather than by a column index.
        super(adapter, row, -1);
    }

    protected GraphAdapter getGraphAdapter() {
        return (GraphAdapter) _adapter;
    }

    @Override
    protected Object getModel() throws ReportRenderException {
        return getGraphAdapter().getDataProvider().getData();
    }

    @Override
    protected DataProvider getDataProvider() throws ReportRenderException {
        return getGraphAdapter().getDataProvider();
    }

    @Override
    public Object getActionValue(ActionValue parameter) {
        Object persistableValue = null;
        // Only Parameter.Value carries a data name. Other ActionValue kinds return null without
        // touching the model.
        if ((Object) parameter instanceof Parameter.Value) {
            Parameter.Value parameterValue = (Parameter.Value) (Object) parameter;
            String variable = parameter.getVariable();
            String dataName = parameterValue.getData();
            try {
                BusinessQueryToTableModelAdapter tm = (BusinessQueryToTableModelAdapter) getModel();
                String columnName = _columnNameResolver.getColumnName(tm, variable);
                Object value = getValue(variable, columnName, dataName);
                persistableValue = getPersistableValue(value);
            } catch (ReportRenderException e) {
                RendererLogger.warn("Exception occurred while retrieving value:" + e.getMessage());
            }
        }
        return persistableValue;
    }


    /**
     * Converts the data for each column in a row to a HashMap.
     * @return a payload HashMap containing the values for each column in a row
     */
    @Override
    public Object getPayload() {
        HashMap payload = new HashMap();
        try {
            BusinessQuery bq = getBusinessQuery();
            List<SelectedItem> selectedItems = bq.getSelectedItems();
            for (SelectedItem si : selectedItems) {
                DataItem di = si.getItem();
                String variable = di.getResultSetID();
                // Hidden and background items are keyed by label, while visible items are keyed by
                // resolved column name. The two kinds of keys can collide, and then a later item
                // overwrites an earlier one.
                if ((si.getRole() == Role.BACKGROUND) || (si.getRole() == Role.HIDDEN)) {
                    Object value = getHiddenValues(bq, variable, true);
                    payload.put(di.getLabel(), value);
                } else {
                    String columnName = _columnNameResolver.getColumnName((TableModel) getModel(), variable);
                    Object value = getNonHiddenValue(variable, columnName, true);
                    payload.put(columnName, value);
                }
            }
        } catch (ReportRenderException rre) {
        }
        return payload;
    }

    /**
     * Retrieves a collection of data from the row of the data model that
     * corresponds to non-hidden variables in the query.
     */
    @Override
    public Map<String, String> getVisibleValues() {
        HashMap<String, String> retValue = new HashMap();
        try {
            BusinessQuery bq = getBusinessQuery();
            List<SelectedItem> selectedItems = bq.getSelectedItems();
            for (SelectedItem si : selectedItems) {
                DataItem di = si.getItem();
                String variable = di.getResultSetID();
                if ((si.getRole() == Role.BACKGROUND) || (si.getRole() == Role.HIDDEN)) {
                    continue;
                } else {
                    String columnName = _columnNameResolver.getColumnName((TableModel) getModel(), variable);

                    Object value = getNonHiddenValue(variable, columnName, true);
                    // Only String values are kept here, so unformatted values such as dates or
                    // numbers are dropped.
                    if (value instanceof String) retValue.put(variable, (String)value);
                }
            }
        } catch (ReportRenderException rre) {
        }
        return retValue;
    }


    /**
     * Retrieves a hash map (key = column name, value = resolved value) with
     * the response, size and color values for the selected row.
     * @return the map of resolved values
     */
    @Override
    public Object getSelectedValue() {
        HashMap<String, Object> selectedValue = new HashMap();
        try {
            BusinessQueryToTableModelAdapter tm = (BusinessQueryToTableModelAdapter) getModel();

            // get all response, size and color role variables
            ArrayList<String> responseVariables = getResponseVariables();

            for (String variable : responseVariables) {
                String columnName = _columnNameResolver.getColumnName(tm, variable);
                Object value = getNonHiddenValue(variable, columnName, false);
                selectedValue.put(columnName, value);
            }
        } catch (ReportRenderException e) {
            e.printStackTrace();
        }
        return selectedValue;
    }


    /* (non-Javadoc)
     * @see com.ralnoro.report.render.view.html.actions.QueryPersistenceResolver#getQueryPersistenceText(java.util.List<com.ralnoro.iquery.metadata.business.DataItem>, com.ralnoro.report.render.view.html.adapters.FormatType)
     */
    @Override
    public String getQueryPersistenceText(List<DataItem> dataItems, FormatType formatType) throws ReportRenderException {
        // The persisted query is always a category query filtered by the current row's context
        // values.
        return getHiddenMemberQuery(dataItems, formatType);
    }


    private Object getValue(String variable, String columnName, String dataName) throws ReportRenderException {
        Object memberValue = null;
        // Data outside this view element is resolved from by-group member values instead of from
        // the graph row.
        if (!isDataInViewElement(dataName)) {
            memberValue = getByGroupMemberValue(dataName, variable);
        } else {
            boolean isHidden = isVariableHidden(getBusinessQuery(), variable);
            if (isHidden) {
                memberValue = getHiddenValues(getBusinessQuery(), variable, false);
            } else {
                memberValue = getNonHiddenValue(variable, columnName, false);
            }
        }
        return memberValue;
    }

    /**
     * Resolves hidden variables.
     * @param bq the BusinessQuery containing the variable
     * @param variable the data item reference
     * @param forceFormatted force formatted values regardless of expression type
     * @return the resolved value
     * @throws ReportRenderException if an exception occurs
     */
    private Object getHiddenValues(BusinessQuery bq, String variable, boolean forceFormatted) throws ReportRenderException{
        AdapterUtils utils = new AdapterUtils();
        DataItem hiddenDataItem = utils.retrieveDataItemByID(bq.getResultItems(), variable);
        ReportDataModelInterface reportDataModel = _adapter.getReportDataModel();
        // The current by-group page locators are saved before being replaced with this adapter's
        // locators. The finally block restores them, so the shared report data model is left as it
        // was even when the query fails.
        SimplePageLocator[] currentFlattendByGroupPageLocators = reportDataModel.getCurrentFlattendByGroupPageLocators();
        reportDataModel.setCurrentFlattenedByGroupPageLocators(_adapter.getFlattendByGroupPageLocators());
        reportDataModel.setByGroupFilterValues(bq);

        List<Object> members = new ArrayList<Object>(); // query results
        try {
            boolean isCategory = true;
            // Aggregate items get a measure query and every other usage gets a category query.
            if (hiddenDataItem.getUsage() == DataItemActionType.USAGE_AGGREGATE) isCategory = false;

            // retrieve value
            List<DataItem> hiddenItems = new ArrayList<DataItem>();
            hiddenItems.add(hiddenDataItem);
            int expressionType = hiddenDataItem.getExpressionTypeIgnoringFormattingForced();
            FormatType formatType = FormatType.RETURN_TYPE_FORMATTED;
            // The value is unformatted only when the type is not 3 and formatting is not forced.
            // For example, getPayload passes true and always gets formatted values, while getValue
            // passes false.
            if (expressionType != 3 && !forceFormatted) {
                formatType = FormatType.RETURN_TYPE_UNFORMATTED;
            }
            BusinessQuery valueDS = getHiddenItemQuery(hiddenItems, bq, isCategory, formatType);
            // If the query fails, members stays empty and the method returns null. A checked
            // exception other than the three caught here propagates only after the finally block
            // has restored the locators.
            members = getQueryResultsForResultSetID(reportDataModel, valueDS, hiddenDataItem.getResultSetID(), expressionType);

        } catch (DataServicesException e) {
            RendererLogger.warn("Exception occurred while retrieving hidden item: " + e.getMessage());
        } catch (IntelligentQueryException e) {
            RendererLogger.warn("Exception occurred while retrieving hidden item: " + e.getMessage());
        } catch (SQLException e) {
            RendererLogger.warn("Exception occurred while retrieving hidden item: " + e.getMessage());
        } finally {
            reportDataModel.setCurrentFlattenedByGroupPageLocators(currentFlattendByGroupPageLocators);
        }
        // With several matches the whole list is returned. With exactly one, the bare element is
        // returned, so callers must handle either a List or a single Object.
        if (members.size() > 1) {
            // more than one value
            return members;
        } else if (members.size() == 1) {
            // single value
            return members.get(0);
        }
        // no values
        return null;
    }

    /**
     * Generates a business query from a set of dataItems, filtered by the
     * context values of the current row.
     * @param hiddenDataItems the data items to be added to the query
     * @param bq the BusinessQuery from which the hiddenDataItems originate
     * @param isCategory indicates whether to run category or measure query
     * @param formatType indicates which formating to apply for the returned values (WYSIWYG or unformatted)
     * @return BusinessQuery corresponding to the supplied hidden data items
     * @throws ReportRenderException if some other, less specific exception occurs
     */
    private BusinessQuery getHiddenItemQuery(List<DataItem> hiddenDataItems, BusinessQuery bq, boolean isCategory, FormatType formatType) throws ReportRenderException {
        BusinessQuery valueDS = null;
        try {
            HiddenValueSupport hvSupport = HiddenValueSupportFactory.getInstance();
            List<ContextValue> contextValues = getContextValues(bq, hiddenDataItems);
            if (isCategory) {
                valueDS = hvSupport.newCategoryQuery(hiddenDataItems, contextValues, bq);
            } else {
                valueDS = hvSupport.newMeasureQuery(hiddenDataItems, contextValues, bq);
            }
            setBusinessQueryProperty(valueDS, formatType);
        } catch (DataServicesException e) {
            throw new ReportRenderException(e, "Exception while creating hidden item query");
        } catch (DataRetrievalException e) {
            throw new ReportRenderException(e, "Exception while creating hidden item query");
        }
        return valueDS;
    }


    /**
     * Retrieves a set of context values from the image map (to be used to filter hidden variable value)
     * @param bq the BusinessQuery containing all the relational item info
     * @param hiddenDataItems the data items for the hidden query
     * @return a list of ContextValue
     * @throws ReportRenderException if some other, less specific exception occurs
     */
    private List<ContextValue> getContextValues(BusinessQuery bq, List<DataItem> hiddenDataItems) throws ReportRenderException {
        List<ContextValue> contextValues = new ArrayList<ContextValue>();
        Object imageMapInfo = null;
        try {
            imageMapInfo = getImageMapInfo();
        } catch (IllegalStateException ise) {
            throw new ReportRenderException(ise, "Exception retrieving image map info");
        }
        BusinessQueryToTableModelAdapter tm = (BusinessQueryToTableModelAdapter)this.getModel();
        try {
            List<DataItem> dataItems = (List<DataItem>) bq.getResultItems(Role.COLUMN);
            for (int i=0; i<dataItems.size(); i++) {
                DataItem dataItem = dataItems.get(i);
                // Only category columns that are not themselves being queried become filters, so
                // the hidden query is constrained by the current row's category values and not by
                // measures.
                if ((!hiddenDataItems.contains(dataItem)) && (dataItem.getUsage() == DataItemActionType.USAGE_CATEGORY)) {
                    ContextValue cv = getContextValue(imageMapInfo, _row, dataItem, tm);
                    // A context value that could not be built is skipped, which leaves the hidden
                    // query less filtered and not failed.
                    if (cv != null) contextValues.add(cv);
                }
            }
        } catch (MetadataException e) {
            RendererLogger.warn("Exception getting column result items:" + e);
        }
        return contextValues;
    }


    /**
     * Creates a ContextValue object from the supplied DataItem.
     * @param imageMapInfo image map info for the graph
     * @param row the current row number
     * @param dataItem the current DataItem
     * @param tm the BusinessQueryToTableModelAdapter
     * @return the ContextValue, or null if it could not be created
     */
    private ContextValue getContextValue(Object imageMapInfo, int row, DataItem dataItem, BusinessQueryToTableModelAdapter tm) {
        ContextValue cv = null;
        String columnName = _columnNameResolver.getColumnName(tm, dataItem.getResultSetID());
        try {
            String format = dataItem.getFormat();
            Object value = null;
            boolean isFormatted = true;
            // A null or blank format reads the raw value and asks the query whether the data is
            // pre-formatted. With an explicit format, the formatted value is read and its
            // capitalization corrected.
            if ((format == null) || (format.trim().length() <= 0)) {
                isFormatted = DataSelectionUtilities.isPreFormattedData(tm.getBusinessQuery(), dataItem);
                value = _valueResolver.getUnformattedValueAt(imageMapInfo, Integer.valueOf(row), columnName);
            } else {
                value = _valueResolver.getValueAt(imageMapInfo, row, columnName);
                value = correctFormattedValue(value, format);
            }
            // Any failure here yields null, which getContextValues drops.
            cv = new ContextValue(isFormatted, dataItem, value);
        } catch (Exception e) {
            RendererLogger.warn("Exception creating ContextValue: " + e);
        }
        return cv;
    }

    /**
     * Corrects capitalization of formatted string values whose format
     * starts with DATE or MONYY by converting them to upper case.
     * @param value the formatted value
     * @param format the format
     * @return the corrected value
     */
    private Object correctFormattedValue(Object value, String format) {
        Object corrected = value;
        if (value instanceof String) {
            if (isFormatWithIncorrectCapitalization(format)) {
                corrected = ((String)value).toUpperCase();
            }
        }
        return corrected;
    }

    /**
     * Determines whether a format needs capitalization correction.
     * @param format the format to correct
     * @return true if capitalization needs correction, false otherwise.
     */
    private boolean isFormatWithIncorrectCapitalization(String format) {
        // This is a case-sensitive prefix test, so "DATE9." and "MONYY7." match but "date9." does
        // not.
        return (format.startsWith("DATE") || format.startsWith("MONYY"));
    }


    /**
     * Retrieves the value for a non-hidden variable in the current row.
     * Falls back to the hidden value query if the value cannot be resolved.
     * @param variable the resultSetID of the column with non-hidden data
     * @param columnName the column name of the data
     * @param forceFormatted force formatted values regardless of expression type
     * @return the value for the given variable.
     * @throws ReportRenderException if some other, less specific exception occurs
     */
    private Object getNonHiddenValue(String variable, String columnName, boolean forceFormatted) throws ReportRenderException {
        Object value = null;
        Object imageMapInfo = null;
        try {
            imageMapInfo = getImageMapInfo();
        } catch (IllegalStateException ise) {
            throw new ReportRenderException(ise, "Exception retrieving image map info");
        }
        try {
            BusinessQueryToTableModelAdapter tm = (BusinessQueryToTableModelAdapter) getModel();
            BusinessQuery businessQuery = tm.getBusinessQuery();
            List resultItems = businessQuery.getResultItems(Role.COLUMN);
            // determine column expression type
            int modelIndex = -1;
            // The loop is bounded by the table model's column count but indexes the COLUMN result
            // items. If there are fewer result items than model columns, get throws and the catch
            // below falls back to the hidden query.
            for (int i=0; i<tm.getColumnCount(); i++) {
                DataItem dataItem = (DataItem)resultItems.get(i);
                if (variable.equals(dataItem.getResultSetID())) {
                    modelIndex = i;
                    break;
                }
            }
            // When the variable is not found among the column result items, the expression type
            // stays 0. That value is not 3, so the unformatted path is used unless forceFormatted
            // is set.
            int expressionType = modelIndex != -1? ((DataItem)resultItems.get(modelIndex)).getExpressionTypeIgnoringFormattingForced(): 0;
            // An expression type of 3 takes the formatted path, and so does forceFormatted. The
            // formatted value is cast to String and trimmed, so a null or non-String value throws
            // here and falls through to the hidden value query below.
            if ((expressionType == 3) || forceFormatted) {
                value = _valueResolver.getValueAt(imageMapInfo, _row, columnName);
                value = ((String)value).trim();
            } else {
                value = _valueResolver.getUnformattedValueAt(imageMapInfo, Integer.valueOf(_row), columnName, expressionType);
                // Temporal values are shifted to GMT so they compare consistently. Time and
                // Timestamp values are then wrapped in a DatePeriod fixed to GMT with the default
                // locale, while java.sql.Date stays a Date.
                if (value instanceof java.sql.Date) {
                    value = UnitConversionUtil.normalizeToGMT((java.sql.Date)value);
                } else if (value instanceof java.sql.Time) {
                    value = UnitConversionUtil.normalizeToGMT((java.sql.Time)value);
                    value = new DatePeriod((java.sql.Time)value, DateTypes.TIME, TimeZone.getTimeZone("GMT"), Locale.getDefault());
                } else if (value instanceof java.sql.Timestamp) {
                    value = UnitConversionUtil.normalizeToGMT((java.sql.Timestamp)value);
                    value = new DatePeriod((java.sql.Timestamp)value, DateTypes.TIMESTAMP, TimeZone.getTimeZone("GMT"), Locale.getDefault());
                } else if ((value instanceof Number) && !(value instanceof Integer) && !(value instanceof Double)) {
                    value = ((Number)value).doubleValue();
                }
            }
        } catch (Exception e) {
            // This is the fallback for any failure above, including an unmatched column, a failed
            // cast or a resolver error. The value is re-queried as a hidden item, so a non-hidden
            // variable can still resolve through a separate query.
            value = getHiddenValues(getBusinessQuery(), variable, false);
        }
        return value;
    }


    /**
     * Generates query xml from a set of dataItems.
     * @param hiddenDataItems the data items to be added to the query
     * @param formatType indicates which formating to apply for the returned values (WYSIWYG or unformatted)
     * @return String containing the query xml
     * @throws ReportRenderException if some other, less specific exception occurs
     */
    private String getHiddenMemberQuery(List<DataItem> hiddenDataItems, FormatType formatType) throws ReportRenderException {
        String query = null;
        BusinessQuery bq = getBusinessQuery();
        ReportDataModelInterface reportDataModel = _adapter.getReportDataModel();
        SimplePageLocator[] currentFlattendByGroupPageLocators = reportDataModel.getCurrentFlattendByGroupPageLocators();
        // The same save, replace and restore of by-group locators as in getHiddenValues protects
        // the shared data model while the query is built.
        reportDataModel.setCurrentFlattenedByGroupPageLocators(_adapter.getFlattendByGroupPageLocators());
        reportDataModel.setByGroupFilterValues(bq);
        try {
            // Category is passed as true regardless of item usage, unlike getHiddenValues.
            BusinessQuery valueDS = getHiddenItemQuery(hiddenDataItems, bq, true, formatType);
            HiddenValueSupport hvSupport = HiddenValueSupportFactory.getInstance();
            query = hvSupport.getQueryPersistenceText(valueDS);
        } catch (DataServicesException e) {
            throw new ReportRenderException(e, "Exception when generating query XML");
        } catch (MetadataException e) {
            throw new ReportRenderException(e, "Exception when generating query XML");
        } finally {
            reportDataModel.setCurrentFlattenedByGroupPageLocators(currentFlattendByGroupPageLocators);
        }
        return query;
    }


    /**
     * Returns a list of all variables in Response, Size or Color roles.
     * @return list of all variables in Response, Size or Color roles
     */
    private ArrayList<String> getResponseVariables() {
        ArrayList<String> responseVariables = new ArrayList();

         // find all roles
         Graph graphViewElement = (Graph) getGraphAdapter().getViewElement();
         ChartDataList chartDataList = graphViewElement.getChartDataList();
         Iterator<ChartData> chartDataElementIterator = chartDataList.getChartDataElementList().iterator();
         while (chartDataElementIterator.hasNext()) {
             ChartData chartData = chartDataElementIterator.next();
             RoleList roleList = chartData.getRoleList();
             List<com.ralnoro.report.models.graph.Role> roles = roleList.getRoles();
             Iterator<com.ralnoro.report.models.graph.Role> roleIterator = roles.iterator();
             while (roleIterator.hasNext()) {
                 com.ralnoro.report.models.graph.Role role = roleIterator.next();
                 String roleType = role.getRoleType();
                 if ("RESPONSE".equals(roleType) || "SIZE".equals(roleType) || "COLOR".equals(roleType)) {
                     String roleVariable = role.getVariableID();
                     responseVariables.add(roleVariable);
                 }
             }
         }
         return responseVariables;
    }


    private Object getImageMapInfo() {
        return getGraphAdapter().getImageMapInfo();
    }
}
