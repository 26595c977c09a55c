package com.ralnoro.report.render.view.html.adapters;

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
import com.ralnoro.report.models.actions.ActionValue;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.actions.AbstractRelationalActionValueResolver;
import com.ralnoro.report.render.view.html.actions.QueryPersistenceResolver;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves action parameter values, selected values, payloads and query persistence text for one
 * table data cell, fixed by the row and column given at construction.
 */
public class RelationalDataCellActionResolver extends AbstractRelationalActionValueResolver
        implements QueryPersistenceResolver {

    public RelationalDataCellActionResolver(TableAdapter adapter, int row, int column) {
        super(adapter, row, column);
    }

    protected TableAdapter getTableAdapter() {
        return (TableAdapter) _adapter;
    }

    protected DataProvider getDataProvider() throws ReportRenderException {
        return getTableAdapter().getDataProvider();
    }

    protected Object getModel() throws ReportRenderException {
        // use the base model of the data provider
        return getTableAdapter().getDataProvider().getData();
    }

    /**
     * Returns null when the parameter is not a Parameter.Value or when resolving it fails; a
     * ReportRenderException is swallowed here rather than passed on.
     */
    public Object getActionValue(ActionValue parameter) {
        Object persistableValue = null;

        // will process only when the parameter is a value type
        if (parameter instanceof Parameter.Value) {
            Parameter.Value parameterValue = (Parameter.Value) parameter;
            String variable = parameter.getVariable();
            String dataName = parameterValue.getData();

            try {
                Object memberValue = getMemberValueForCategory(variable, dataName);

                // retrieve the value of any supported items
                persistableValue = getPersistableValue(memberValue);
            } catch (ReportRenderException e) {
            }
        }

        return persistableValue;
    }

    /**
     * Returns a one-entry map from the cell's column name to its value; on a render exception the
     * map comes back empty rather than null.
     */
    public Object getSelectedValue() {
        HashMap<String, Object> retValue = new HashMap<String, Object>();
        try {
            BusinessQueryToTableModelAdapter tm = (BusinessQueryToTableModelAdapter) getTableAdapter().getDataProvider()
                    .getData();

            // put the value of the selected cell in the return object with column name as key
            retValue.put(tm.getColumnName(_column), getValueAt(tm, _row, _column));

        } catch (ReportRenderException e) {
            RendererLogger.warn("Exception while gathering selected value:" + e.getMessage());
        }

        return retValue;
    }

    /**
     * Visible values are keyed by column name, hidden and background items by data item label, so
     * a hidden item whose label matches a column name replaces that visible value.
     */
    public Object getPayload() {
        HashMap<String, Object> retValue = new HashMap<String, Object>();
        try {
            // place all visible items in the return object
            retValue.putAll(getAllVisibleValues(false));

            // filter SelectedItems to find only hidden items
            List<SelectedItem> selectedItems = getTableAdapter().getBusinessQuery().getSelectedItems();
            // Only HIDDEN and BACKGROUND roles are queried; each one runs its own hidden-value
            // query, so the cost grows with the number of hidden items.
            for (SelectedItem si : selectedItems) {
                DataItem di = si.getItem();

                // only hidden items should be added to this collection of values
                if ((si.getRole() == Role.HIDDEN) || (si.getRole() == Role.BACKGROUND)) {
                    // get the query results for this hidden item
                    String variable = di.getResultSetID();
                    Object member = getHiddenMemberValues(getTableAdapter().getBusinessQuery(), variable);

                    // put the hidden item value in the return object with the hidden item's name as key
                    retValue.put(di.getLabel(), member);
                }
            }

        } catch (ReportRenderException e) {
            RendererLogger.warn("Exception while gathering payload:" + e.getMessage());
        }

        // returns a map with name->value key pairs
        return retValue;
    }

    /**
     * Keys by result set ID where the model gives one, unlike getPayload, which keys visible
     * values by column name.
     */
    public Map<String, String> getVisibleValues() {
        return getAllVisibleValues(true);
    }

    public String getQueryPersistenceText(List<DataItem> dataItems, FormatType formatType) throws ReportRenderException {
        return this.getHiddenMemberQuery(dataItems, formatType);
    }

    /**
     * Reads every column of the current row as formatted text; any column without a unique ID, or
     * every column when byResultSetId is false, is keyed by its column name.
     */
    private Map<String, String> getAllVisibleValues(boolean byResultSetId) {
        HashMap<String, String> retValue = new HashMap<String, String>();

        try {
            BusinessQueryToTableModelAdapter tm = (BusinessQueryToTableModelAdapter) getTableAdapter().getDataProvider()
                    .getData();

            for (int i = 0; i < tm.getColumnCount(); i++) {
                Object dataItemName = null;
                if (byResultSetId) {
                    dataItemName = (Object) tm.getColumnUniqueID(i);
                }

                if (dataItemName == null) {
                    // fall back to the column name
                    dataItemName = (Object) tm.getColumnName(i);
                }

                String formattedValue = tm.getFormattedValueAt(_row, i);
                retValue.put(dataItemName.toString(), formattedValue);
            }

        } catch (ReportRenderException e) {
            RendererLogger.warn("Exception while gathering visible values:" + e.getMessage());
        }

        return retValue;

    }

    /**
     * Data outside this view element is treated as a by-group value; otherwise the variable is
     * resolved as hidden or visible against the table's business query.
     */
    private Object getMemberValueForCategory(String variable, String dataName) throws ReportRenderException {
        Object memberValue = null;

        boolean isByGroup = !isDataInViewElement(dataName);
        if (isByGroup) {
            memberValue = getByGroupMemberValue(dataName, variable);
        } else {
            // determine if variable is in the business query and if so was it hidden
            boolean isHidden = isVariableHidden(getTableAdapter().getBusinessQuery(), variable);
            if (isHidden) {
                // get the member value for a hidden variable
                memberValue = getHiddenMemberValues(getTableAdapter().getBusinessQuery(), variable);

            } else {
                // get the member value for a visible variable
                memberValue = getVisibleMemberValue(variable);
            }
        }

        return memberValue;
    }

    /**
     * Maps the variable to a model column through the rendered TableView, so a reordered display
     * column still reads the right model index; an unknown variable is logged and gives null.
     */
    private Object getVisibleMemberValue(String variable) {
        Object retValue = null;

        try {
            // get the TableView for the table in this cell
            TableViewComposite tvc = (TableViewComposite) getAdapter().getTransformationBean();
            TableView tv = (TableView) tvc.getComponent("TABLEVIEW_TABLEDATA");

            // get the column for a visible variable
            TableColumn column = tv.getColumn(variable);
            int modelIndex = column.getModelIndex();

            BusinessQueryToTableModelAdapter tm = (BusinessQueryToTableModelAdapter) getTableAdapter().getDataProvider()
                    .getData();
            retValue = getValueAt(tm, _row, modelIndex);

        } catch (ReportRenderException e) {
            RendererLogger.warn("ReportRenderException getting table column for variable:" + variable + "\nException:"
                    + e.getMessage());
        } catch (IllegalArgumentException iae) {
            RendererLogger.warn("Exception getting table column for variable:" + variable);
        }

        return retValue;
    }

    /**
     * The page locators are swapped for the flattened by-group ones and restored in the finally
     * block, even on failure; the by-group filters are set on bq before the query is built.
     */
    private Object getHiddenMemberValues(BusinessQuery bq, String variable) throws ReportRenderException {
        Object retValue = null;

        ReportDataModelInterface reportDataModel = _adapter.getReportDataModel();
        AdapterUtils utils = new AdapterUtils();
        DataItem hiddenDataItem = utils.retrieveDataItemByID(bq.getResultItems(), variable);

        // cache any current page locators being used and set the flattened values as the overriding page locators.
        SimplePageLocator[] currentFlattendByGroupPageLocators = reportDataModel
                .getCurrentFlattendByGroupPageLocators();
        reportDataModel.setCurrentFlattenedByGroupPageLocators(_adapter.getFlattendByGroupPageLocators());

        // set the by-group filters so the captured values are filtered by the flattened by values
        reportDataModel.setByGroupFilterValues(bq);
        List<Object> members = new ArrayList<Object>();
        try {
            // determine the query ds type to use
            boolean isCategory = true;
            // Aggregate items need a measure query; every other usage gets a category query.
            if (hiddenDataItem.getUsage() == DataItemActionType.USAGE_AGGREGATE) {
                isCategory = false;
            }

            // create list with data item we care about. Only need our member for the captured values
            List<DataItem> hiddenItems = new ArrayList<DataItem>();
            hiddenItems.add(hiddenDataItem);

            int expressionType = hiddenDataItem.getExpressionTypeIgnoringFormattingForced();
            FormatType formatType = FormatType.RETURN_TYPE_FORMATTED;
            // only expression type 3 keeps formatted values
            if (expressionType != 3) {
                formatType = FormatType.RETURN_TYPE_UNFORMATTED;
            }

            BusinessQuery valueDS = getHiddenItemQuery(hiddenItems, bq, isCategory, formatType);

            members = getQueryResultsForResultSetID(reportDataModel, valueDS, hiddenDataItem.getResultSetID(),
                    expressionType);
        } catch (DataServicesException e) {
            // just ignore and return a null member
            RendererLogger.warn("Exception getting hidden value support instance:" + e.getMessage());
        } catch (IntelligentQueryException e) {
            RendererLogger.warn("Exception getting query results:" + e.getMessage());
        } catch (SQLException e) {
            RendererLogger.warn("Exception getting query results:" + e.getMessage());
        } finally {
            // restore the cached page locators
            reportDataModel.setCurrentFlattenedByGroupPageLocators(currentFlattendByGroupPageLocators);
        }

        // several members are returned as a list, a single one as itself
        if (members.size() > 1) {
            retValue = members; // as a List of Objects
        } else if (members.size() == 1) {
            retValue = members.get(0); // as a single element
        }

        return retValue;

    }

    /**
     * Follows the same locator swap and restore as getHiddenMemberValues, but here failures are
     * rethrown wrapped as ReportRenderException instead of being logged.
     */
    private String getHiddenMemberQuery(List<DataItem> hiddenDataItems, FormatType formatType)
            throws ReportRenderException {
        String queryXML = "";
        ReportDataModelInterface reportDataModel = _adapter.getReportDataModel();

        // cache any current page locators being used and set the flattened values as the overriding page locators.
        SimplePageLocator[] currentFlattendByGroupPageLocators = reportDataModel
                .getCurrentFlattendByGroupPageLocators();
        reportDataModel.setCurrentFlattenedByGroupPageLocators(_adapter.getFlattendByGroupPageLocators());

        BusinessQuery bq = getBusinessQuery();

        // set the by-group filters so the captured values are filtered by the flattened by values
        reportDataModel.setByGroupFilterValues(bq);

        try {
            // always build a category query here
            BusinessQuery valueDS = getHiddenItemQuery(hiddenDataItems, bq, true, formatType);

            HiddenValueSupport hvSupport = HiddenValueSupportFactory.getInstance();
            queryXML = hvSupport.getQueryPersistenceText(valueDS);
        } catch (MetadataException ex) {
            throw new ReportRenderException(ex, "Exception getting query XML");
        } catch (DataServicesException e) {
            throw new ReportRenderException(e, "Exception getting HiddenValueSupport object");
        } finally {
            // restore the cached page locators
            reportDataModel.setCurrentFlattenedByGroupPageLocators(currentFlattendByGroupPageLocators);
        }

        return queryXML;
    }

    /**
     * Context values come only from the COLUMN-role result items, so the hidden query is limited
     * to the category values of the current row.
     */
    private BusinessQuery getHiddenItemQuery(List<DataItem> hiddenDataItems, BusinessQuery bq, boolean isCategory,
            FormatType formatType) throws ReportRenderException {
        BusinessQuery valueDS = null;
        try {
            HiddenValueSupport hvSupport = HiddenValueSupportFactory.getInstance();
            BusinessQueryToTableModelAdapter tm = (BusinessQueryToTableModelAdapter) getTableAdapter().getDataProvider()
                    .getData();
            List<DataItem> dataItems = bq.getResultItems(Role.COLUMN);

            List<ContextValue> contextValues = createContextValueList(tm, dataItems);

            if (isCategory) {
                valueDS = hvSupport.newCategoryQuery(hiddenDataItems, contextValues, bq);
            } else {
                valueDS = hvSupport.newMeasureQuery(hiddenDataItems, contextValues, bq);
            }

            setBusinessQueryProperty(valueDS, formatType);
        } catch (DataRetrievalException dre) {
            throw new ReportRenderException(dre, "Exception while building hidden item query");
        } catch (DataServicesException e) {
            throw new ReportRenderException(e, "Exception while building hidden item query");
        } catch (MetadataException e) {
            throw new ReportRenderException(e, "Exception while building hidden item query");
        }

        return valueDS;
    }

    private List<ContextValue> createContextValueList(BusinessQueryToTableModelAdapter tm, List<DataItem> dataItems) {
        // create list with the category data items only; measures are not used as context values
        List<ContextValue> contextValues = new ArrayList<ContextValue>();
        // The index i must match the model column index for tm, because createContextValue reads
        // column i of the current row.
        for (int i = 0; i < dataItems.size(); i++) {
            DataItem dataItem = dataItems.get(i);
            if (dataItem.getUsage() == DataItemActionType.USAGE_CATEGORY) {
                try {
                    contextValues.add(createContextValue(tm, dataItem, i));
                } catch (Exception e) {
                    // don't rethrow, just log that this context value was skipped
                    RendererLogger.warn("Exception while creating ContextValue for dataItem:" + dataItem.getLabel()
                            + ", exception:" + e);
                }
            }
        }

        return contextValues;
    }

    /**
     * Expression type 2 tries the unformatted value first; the isFormatted flag passed on must
     * describe whichever value was actually read.
     */
    private ContextValue createContextValue(BusinessQueryToTableModelAdapter tm, DataItem dataItem, int column)
            throws Exception {
        int expressionType = dataItem.getExpressionTypeIgnoringFormattingForced();
        Object value = null;
        boolean isFormatted = true;

        if (expressionType == 2) {
            try {
                // the unformatted value may not be available; fall back to the formatted value
                value = tm.getUnformattedValueAt(_row, column);
                isFormatted = false;
            } catch (IllegalStateException ise) {
                value = tm.getFormattedValueAt(_row, column);
                isFormatted = true;
            }
        } else {
            value = tm.getFormattedValueAt(_row, column);
        }

        return new ContextValue(isFormatted, dataItem, value);
    }
}
