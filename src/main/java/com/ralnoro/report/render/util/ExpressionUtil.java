package com.ralnoro.report.render.util;

import com.ralnoro.MissingValues;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.swing.visuals.olaptableview.OLAPCellRendererManager;
import com.ralnoro.util.transforms.ObjectToStringTransform;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * Utility class to handle the business logic for converting report references (expression variable keys) into the
 * related metadata information.
 */
public class ExpressionUtil {
    /**
     * This is a hidden utility class we only obtain a gateway to the implemented interface methods
     */
    private static AdapterUtilsInterface _adapterUtils = new AdapterUtils();

    /**
     * Returns the label information for the specified report element reference.
     *
     * @param expression The report element reference.
     * @return The label for the report reference.
     * @exception MetadataException
     *                    Thrown when there is a problem obtaining the needed metadata.
     */
    public static String getVariableLabel(Expression expression) throws MetadataException {
        // The expression text is the result item ID used to look the data item up in the business
        // query.
        String resultSetId = expression.getExpression();
        // All expressions are to the single business query in one data selection
        BusinessQuery businessQuery = ((IQData) expression.getEffectiveData()).getBusinessQuery(0);

        // Walks from a reference to its base item until one carries a label; a non-reference item
        // with no label ends the walk, and its label is then taken as empty.
        DataItem dataItem;
        for (dataItem = _adapterUtils.retrieveDataItemByID(businessQuery.getResultItems(), resultSetId); dataItem != null
                && dataItem.getLabel() == null; dataItem = ((DataItemReference) dataItem).getBaseDataItem()) {
            if (!(dataItem instanceof DataItemReference)) {
                break;
            }
        }

        // The label is trimmed, and a non-empty starting level name is appended after a dot, e.g.
        // "Sales" and level "Year" give "Sales.Year".
        // An ID that matches no result item renders as a question mark rather than failing.
        if (dataItem == null) {
            return "?";
        }
        String label = dataItem.getLabel();
        StringBuffer labelAndStartingLevel = new StringBuffer(label == null ? "" : label.trim());

        String levelName = dataItem.getStartingLevelName();
        if ((levelName != null) && (levelName.length() != 0)) {
            labelAndStartingLevel.append('.').append(levelName);
        }
        return labelAndStartingLevel.toString();
    }

    /**
     * Returns the data source label information for the specified report element reference.
     *
     * @param expression The report element reference.
     * @return The label for the data source.
     */
    public static String getDataSourceLabel(Expression expression) throws Exception {
        // NOTE: resolveExpressionReference returns label
        return ReportUtils.resolveExpressionReference(expression);
    }

    /**
     * Returns the data source description information for the specified report element reference.
     *
     * @param expression The report element reference.
     * @return The label for the data source.
     */
    public static String getDataSourceDescription(Expression expression) throws Exception {
        // NOTE: resolveExpressionReference returns label
        return ReportUtils.resolveExpressionReference(expression);
    }

    /**
     * Returns the OLAP cell value for an OLAPReference for the specified BusinessQueryToOLAPDataSetAdapter for the
     * current row.
     *
     * @param expression The OLAP cell reference.
     * @param dataModel    The report data model.
     * @return The OLAP cell value for an OLAPReference for the current row. If the metadata is bad , it renders a
     *         question mark.
     * @exception MetadataException
     *                        thrown if there is a problem with the metadata.
     * @exception OLAPException
     *                        thrown if the role of the data item is unsupported or there is some other problem with
     *                        reading the OLAP data.
     */
    public static Object getOlapValue(Expression expression, ReportDataModelInterface dataModel)
            throws MetadataException, OLAPException {
        // Value stays null if the Hierarchy or Level branch finds no matching dimension or level
        // in the first tuple.
        String uniqueName = null;
        Object value = null;
        BusinessQuery businessQuery = ((IQData) expression.getEffectiveData()).getBusinessQuery(0);
        String expressionDataItemId = expression.getExpression();
        DataItem expressionDataItem = _adapterUtils.retrieveDataItemByID(businessQuery.getResultItems(), expressionDataItemId);

        // An ID that matches no result item renders as a question mark rather than failing.
        if (expressionDataItem == null) {
            return "?";
        }

        // The adapter is closed before return; its close failure is ignored because the value is
        // already read.
        BusinessQueryToOLAPDataSetAdapter modelAdapter = new BusinessQueryToOLAPDataSetAdapter(businessQuery, dataModel);

        // Row items are read from axis 1 and column items from axis 0; any other role, such as a
        // measure, is rejected with a formatted message.
        Role expressionDataItemRole = businessQuery.getResultItemRole(expressionDataItem);
        int axisIndex;
        if (expressionDataItemRole == Role.ROW) {
            axisIndex = 1;
        } else if (expressionDataItemRole == Role.COLUMN) {
            axisIndex = 0;
        } else {
            Object[] arg = { expressionDataItemRole.toString() };
            String stringResource = RB.getStringResource("ExpressionUtil.getOlapValue.Role.fmt.txt");
            throw new OLAPException(MessageFormat.format(stringResource, arg));
        }

        ExpressionInterface olapExpression = expressionDataItem.getExpression();

        // either the expression is a Hierarchy, Level, Measure or ResourceAwareStringExpression
        int index = -1;

        ResultSetMetadataInterface metaData = modelAdapter.getResultSetMetadata();

        // For a hierarchy, the label of the first tuple's element at the dimension's position on
        // the axis is the value.
        if (olapExpression instanceof Hierarchy) {
            // go to the column or row dim
            Hierarchy hie = (Hierarchy) olapExpression;
            uniqueName = hie.getDimensionName();
            // get the column or row dims
            AxisInterface[] axis = metaData.getAxes(axisIndex, -1);
            String[] dimensionNames = axis[0].getDimensionNames();
            // get first tuple and check
            TupleInterface[] tuples = metaData.getTuples(axisIndex, 0, 1);
            TupleInterface tuple = tuples[0];
            for (int i = 0; i < dimensionNames.length; i++) {
                if (dimensionNames[i].equals(uniqueName)) {
                    value = tuple.getElements(i, 1)[0].getLabel();
                    break;
                }
            }

        } else if (olapExpression instanceof Level) {

            // For a level, each depth of the first tuple is checked for a matching unique level
            // name.
            Level level = (Level) olapExpression;
            // go to the column or row dim
            uniqueName = level.getLevelUniqueName();

            // get first cell and check
            TupleInterface[] tuples = metaData.getTuples(axisIndex, 0, 1);
            TupleInterface tuple = tuples[0];

            TupleElementInterface tupleElement = null;

            // loop over levels if tuple depth is bigger than 1
            for (int i = 0; i < tuple.getTupleDepth(); i++) {

                tupleElement = tuple.getElements(i, 1)[0];
                if (tupleElement.getUniqueLevelName().equals(uniqueName)) {
                    value = tupleElement.getLabel();
                    break; // stop looping over tuple depth
                }

            }

        } else if (olapExpression instanceof Measure || olapExpression instanceof ResourceAwareStringExpression) {

            // For a measure or calculated expression, the index of the tuple holding this data
            // item is searched across all tuples on the axis.
            AxisInterface[] axis = metaData.getAxes(axisIndex, -1);
            // get all tuples for this axis
            TupleInterface[] tuples = axis[0].getTuples(0, -1);
            for (int i = 0; i < tuples.length; i++) {

                TupleInterface tuple = tuples[i];

                TupleElementInterface[] tupleElements = tuple.getElements(0, -1);
                for (int j = 0; j < tupleElements.length; j++) {
                    DataItem tupleDI = OLAPCellRendererManager.findDataItem(businessQuery, tupleElements[j]);
                    // The inner break leaves only the element loop, so a later tuple that also
                    // matches overwrites index; the last match wins.
                    if (tupleDI.equals(expressionDataItem)) {
                        index = i;
                        break;
                    }
                }
            }

            // When no tuple matched, index stays -1 and no cell is read; the empty result renders
            // as the missing-value dot.
            String[] formattedCells = index < 0 ? new String[0] : modelAdapter.getFormattedCells(index, index);
            if (formattedCells.length > 0) {
                value = formattedCells[0];
            } else {
                value = MissingValues.Dot;
            }

        }

        try {
            modelAdapter.close();
        } catch (OLAPException e1) {
            // ignore exception
        }

        return value;
    }

    /**
     * Returns the value of a column value from a relational query for a specified report element reference. Currently
     * type DataField from IQData.
     *
     * @param expression The column reference.
     * @param dataModel    The report data model.
     * @return The column value for the first row. If the metadata is bad , it renders a question mark.
     */
    public static Object getRelationalValue(Expression expression, ReportDataModelInterface dataModel)
            throws MetadataException {

        // Only the first business query of the effective data is consulted.
        BusinessQuery businessQuery = ((IQData) expression.getEffectiveData()).getBusinessQuery(0);

        String column = expression.getExpression();
        Object value = null;
        List resultItems = businessQuery.getResultItems();
        DataItem dataItem = _adapterUtils.retrieveDataItemByID(resultItems, column);
        if (dataItem != null) {
            // The table column index counts only column-role items, so it can differ from the
            // position in the result item list.
            int dataItemIndex = findResultSetColumnIndex(businessQuery, dataItem);
            BusinessQueryToTableModelAdapter modelAdapter = new BusinessQueryToTableModelAdapter(businessQuery, dataModel);
            // Row 0 is read, so the value is the first row's value of that column.
            value = modelAdapter.getValueAt(0, dataItemIndex);
            try {
                modelAdapter.close();
            } catch (ExecutionException e) {

            }
        } else {
            // An unknown column ID renders as a question mark.
            value = "?";
        }
        return value;
    }

    /**
     * Returns the value of a specified by group variable or expression.
     *
     * @param expression The report element reference of the by group variable.
     * @param dataModel  The report data model that holds the current by group.
     * @return The value of the specified by group variable or expression.
     * @exception ReportRenderException
     *                        thrown if there is a problem resolving the metadata.
     */
    public static String getBygroupValue(Expression expression, ReportDataModelInterface dataModel)
            throws ReportRenderException {
        String column = expression.getExpression();
        try {
            BusinessQuery businessQuery = ((IQData) expression.getEffectiveData()).getBusinessQuery(0);
            return getByGroupValue(dataModel, column, businessQuery);
        } catch (MetadataException e) {
            throw new ReportRenderException(e, RB.getStringResource("ExpressionUtil.getByGroupValue.MetadataException.txt"));
        }
    }

    /**
     * Looks the query up by data name; a name that matches nothing yields a null query.
     */
    public static String getBygroupValue(String variableId, String iqDataName, ReportElement element,
            ReportDataModelInterface dataModel)
            throws ReportRenderException {
        try {
            BusinessQuery query = findBusinessQuery(iqDataName, element);
            return getByGroupValue(dataModel, variableId, query);
        } catch (MetadataException e) {
            throw new ReportRenderException(e, RB.getStringResource("ExpressionUtil.getByGroupValue.MetadataException.txt"));
        }
    }

    /**
     * The lookup result is passed on even when no item matched, leaving null handling to the data
     * model.
     */
    private static String getByGroupValue(ReportDataModelInterface dataModel, String column, BusinessQuery businessQuery)
            throws ReportRenderException {
        DataItem dataItem = _adapterUtils.retrieveDataItemByID(businessQuery.getResultItems(), column);
        return dataModel.getCurrentByGroupLabel(dataItem);

    }

    /**
     * Returns whether a specified report element has a parent section that contains by groups.
     *
     * @param element The expression to check.
     * @return If true-- element is contained in a by group section. If false--element is not contained in a by group.
     * @exception ReportRenderException
     *                        is thrown if there is a problem resolving the metadata.
     */
    public static boolean isByGroupDriven(Expression element) throws ReportRenderException {
        String expresssionID = element.getExpression();
        IQData iqData = (IQData) element.getEffectiveData();
        BusinessQuery businessQuery;
        try {
            businessQuery = iqData.getBusinessQuery(0);
        } catch (MetadataException e) {
            throw new ReportRenderException(e, RB.getStringResource("ExpressionUtil.isByGroupDriven.MetadataException"));
        }

        // Expression-based variant: uses the element's own effective data query.
        return isByGroupDriven(expresssionID, businessQuery, element);
    }

    /**
     * Note the argument order here is data name first, variable ID second.
     */
    public static boolean isByGroupDriven(String iqDataName, String variableId, ReportElement element)
            throws ReportRenderException {
        BusinessQuery query;
        try {
            query = findBusinessQuery(iqDataName, element);
        } catch (MetadataException e) {
            throw new ReportRenderException(e, RB.getStringResource("ExpressionUtil.isByGroupDriven.MetadataException"));
        }
        // An unknown data name means the value cannot be by-group driven.
        if (query != null)
            return isByGroupDriven(variableId, query, element);
        else
            return false;

    }

    /**
     * Data names compare case-insensitively; the first match wins and null is returned when none
     * matches.
     */
    private static BusinessQuery findBusinessQuery(String iqDataName, ReportElement element) throws MetadataException {
        List dataList = element.getSASReport().getData().getIQDataList();
        Iterator iter = dataList.iterator();
        while (iter.hasNext()) {
            IQData iqData = (IQData) iter.next();
            if (iqData.getName().equalsIgnoreCase(iqDataName)) {
                return iqData.getBusinessQuery(0);
            }
        }
        return null;
    }

    /**
     * Climbs the parent chain up to the enclosing View; true only when a by-group section uses the
     * same query and a variable equal to the ID, ignoring case.
     */
    private static boolean isByGroupDriven(String expresssionID, BusinessQuery businessQuery, ReportElement element)
            throws ReportRenderException {
        boolean isByGroup = false;
        if (businessQuery != null) {
            ReportElement parent = element.getParent();
            // The loop relies on every element reaching a View ancestor; a null parent would fail
            // here.
            while (!(parent instanceof View)) {
                if (parent instanceof ByGroupSection) {
                    ByGroupSection byGroupSection = (ByGroupSection) parent;

                    BusinessQuery parentBusinessQuery;

                    try {
                        parentBusinessQuery = ((IQData) byGroupSection.getEffectiveData()).getBusinessQuery(0);
                    } catch (MetadataException e) {
                        throw new ReportRenderException(e, RB
                                .getStringResource("ExpressionUtil.isByGroupDriven.MetadataException"));
                    }
                    if (parentBusinessQuery.equals(businessQuery)
                            && byGroupSection.getVariable().toUpperCase().equals(expresssionID.toUpperCase())) {

                        isByGroup = true;
                        break;
                    }
                }
                parent = parent.getParent();
            }
        }
        return isByGroup;
    }

    /**
     * Returns the value for the specified report element reference. The value may be an OLAP cell value, a column value
     * or a by group variable.
     *
     * @param expression  The report cell reference.
     * @param dataModel   The report data model.
     * @param locale      The locale used to format the value, or null for the default.
     * @return expressionValue The expression value for the specified row will be returned.
     * @exception Exception
     *                        is thrown if there is a problem with the metadata or a problem with rendering the labels.
     */
    public static String getValue(Expression expression, ReportDataModelInterface dataModel, Locale locale)
            throws Exception {
        String expressionValue = "";
        // Without valid data the value is the empty string.
        if (_adapterUtils.hasValidData(expression)) {
            String item = expression.getItem();
            // A null item is treated the same as "VariableValue".
            if (item == null || item.equalsIgnoreCase("VariableValue")) {
                Object value = null;
                // Inside a matching by-group section the current by-group label wins over any data
                // lookup.
                if (isByGroupDriven(expression)) {
                    // get variable column
                    value = getBygroupValue(expression, dataModel);
                } else {
                    int dataType = _adapterUtils.getDataType(expression);
                    // Types 1 and 2 go through the relational path and 3 through the OLAP path;
                    // any other type leaves the value null.
                    switch (dataType) {
                    // relational data
                    case 1:
                    case 2:
                        value = getRelationalValue(expression, dataModel);
                        break;
                    // OLAP data
                    case 3:
                        value = getOlapValue(expression, dataModel);
                        break;
                    default:
                        break;
                    }
                }
                // Used to transform stored type to text
                ObjectToStringTransform transformer;
                if (locale == null) {
                    transformer = new ObjectToStringTransform();
                } else {
                    transformer = new ObjectToStringTransform(locale);
                }
                // The transformed text is trimmed, so surrounding blanks in the data never reach
                // the output.
                expressionValue = ((String) transformer.transform(value)).trim();
            } else {
                // An unrecognised item name leaves the empty string.
                if (item.equalsIgnoreCase("VariableLabel")) {
                    expressionValue = getVariableLabel(expression);
                } else if (item.equalsIgnoreCase("DataSourceDescription")) {
                    expressionValue = getDataSourceDescription(expression);
                } else if (item.equalsIgnoreCase("DataSourceLabel")) {
                    expressionValue = getDataSourceLabel(expression);
                }
            }

        }
        return expressionValue;
    }

    /**
     * Returns null whenever the variable is not by-group driven; only by-group values are resolved
     * here.
     */
    public static String getValue(String iqDataName, String variableId, ReportElement element,
            ReportDataModelInterface dataModel)
            throws ReportRenderException {
        String value = null;

        BusinessQuery query;
        try {
            query = findBusinessQuery(iqDataName, element);
        } catch (MetadataException e) {
            throw new ReportRenderException(e, RB.getStringResource("ExpressionUtil.getValue.MetadataException.txt"));
        }
        // A null query from an unknown data name makes this return false, so the result is null.
        if (isByGroupDriven(variableId, query, element)) {
            // get variable column
            value = getBygroupValue(variableId, iqDataName, element, dataModel);
        }
        return value;
    }

    /**
     * This method can be used to locate the result set column index for a result item of role column. Only result
     * items with a role of "column" are counted, in the order of the result items of the BusinessQuery.
     *
     * @param dataSelection
     *            The business query that holds the result items.
     * @param itemToFind
     *            The data item to locate; it must have the role "column".
     * @return int
     * @exception MetadataException
     *                            if a problem with the meta data is detected
     */
    public static int findResultSetColumnIndex(BusinessQuery dataSelection, DataItem itemToFind) throws MetadataException {
        if (dataSelection == null) {
            String message = RB.getStringResource("ExpressionUtil.findResultSetColumnIndex.noDataSelection.exception.txt");
            throw new IllegalArgumentException(message);
        }

        if (itemToFind == null) {
            String message = RB.getStringResource("ExpressionUtil.findResultSetColumnIndex.noDataItem.exception.txt");
            throw new IllegalArgumentException(message);
        }

        // Column index example: result items [A:ROW, B:COLUMN, C:COLUMN] give C the index 1.
        List resultItems = dataSelection.getResultItems();
        int currentColumnIndex = 0;

        for (Iterator iter = resultItems.iterator(); iter.hasNext();) {
            DataItem dataItem = (DataItem) iter.next();
            Role resultItemRole = dataSelection.getResultItemRole(dataItem);

            // Counting happens after the match test, so the found item's own position is not
            // counted.
            if (dataItem.equals(itemToFind)) {
                if (!Role.COLUMN.equals(resultItemRole)) {
                    String message = RB
                            .getStringResource("ExpressionUtil.findResultSetColumnIndex.notRoleColumn.exception.fmt.txt");
                    message = MessageFormat.format(message, new Object[] { resultItemRole, itemToFind });
                    throw new IllegalArgumentException(message);
                }
                return currentColumnIndex; // exit here
            }

            if (Role.COLUMN.equals(resultItemRole)) {
                currentColumnIndex++;
            }
        }

        String message = RB.getStringResource("ExpressionUtil.findResultSetColumnIndex.notFound.exception.fmt.txt");
        MessageFormat.format(message, new Object[] { itemToFind });

        // The thrown message is built in English; the formatted resource text above is not used.
        throw new NoSuchElementException("Data item not found as result item: " + itemToFind);
    }

}
