package com.ralnoro.report.render.util;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.rpf.data.Variable;
import com.ralnoro.servlet.commands.jdbc.export.ExportToTabSeparatedCommand;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

/**
 * Contains static utility methods for inspecting the data, roles and types
 * behind report elements.
 * 
 */
public class AdapterUtils {

    private static final String GRAPH_ROLETYPE_CATEGORY = "category";

    private static final String GRAPH_ROLETYPE_MEASURE = "response";

    private static final String GRAPH_ROLETYPE_SUBGROUP = "subgroup";

    /** Constant used when the type cannot be determined */
    public static final int RESULTTYPE_UNKNOWN = -1;

    /** 2D report (i.e. single business query having relational source.) */
    public static final int RESULTTYPE_2D = 1;

    /**
     * ROLAP report (i.e. single business query with a relational source, rows,
     * columns and aggregate measures.)
     */
    public static final int RESULTTYPE_ROLAP = 2;

    /**
     * OLAP report (i.e. single business query with a OLAP cube source that has
     * rows, columns and aggregate measures.)
     */
    public static final int RESULTTYPE_OLAP = 3;

    /**
     * Returns the column type for a particular column of data
     * 
     * @param resultSetId the result set ID of the column
     * @param viewElement the element holding, or contained in, the data
     * @return columnType the expression type of the matching data item, or -1
     *         if unable to determine column type.
     */
    public static int retrieveColumnType(String resultSetId, ViewElement viewElement) throws DataConnectionException {

        // Non-data elements are resolved to their nearest DataViewElement ancestor. If there is
        // none, the cast on the next line fails.
        if (!(viewElement instanceof DataViewElement)) {
            viewElement = findParentDataViewElement(viewElement);
        }

        // Only the first business query is consulted.
        IQData data = (IQData) ((DataViewElement) viewElement).getEffectiveData();
        BusinessQuery bq = null;
        try {
            bq = data.getBusinessQuery(0);
        } catch (MetadataException e) {
            StringBuffer errorReasons = new StringBuffer();
            // bq is always null here, because the assignment failed. So the message is built with
            // an empty reason list.
            if (bq != null) {
                Iterator reasons = bq.getReasonsNotValid().iterator();
                while (reasons.hasNext()) {
                    Reason reason = (Reason) reasons.next();
                    errorReasons.append(reason.getReasonString());
                    errorReasons.append(";");
                }
            }

            throw new DataConnectionException(e, RenderTextResourceBundle.getMessageString(
                    "AdapterUtils.retrieveColumnType.Metadata.fmt.txt", new Object[] { errorReasons.toString() }));
        }
        // Returns the matched item's expression type, or -1 if no result item has this ID.
        DataItem dataItem = AdapterUtils.retrieveDataItemByID(bq.getResultItems(), resultSetId);

        int retVal = RESULTTYPE_UNKNOWN;
        if (dataItem != null) {
            retVal = dataItem.getExpressionType();
        }

        return retVal;
    }

    /**
     * Gets a data item based on a given ID
     * 
     * @param dataItems the data items
     * @param id the ID
     * @return dataItem
     */
    public static DataItem retrieveDataItemByID(List dataItems, String id) {
        DataItem dataItemToReturn = null;
        ListIterator li = dataItems.listIterator();
        while (li.hasNext()) {
            DataItem dataItem = (DataItem) li.next();
            // Returns the first match. An item with a null result set ID throws here.
            if (dataItem.getResultSetID().equals(id)) {
                dataItemToReturn = dataItem;
                break;
            }
        }
        return dataItemToReturn;
    }

    /**
     * Client needs to ensure the child is at least in a DataViewElement
     * 
     * @param child child
     * @return DataViewElement parent
     */
    private static DataViewElement findParentDataViewElement(ViewElement child) {

        // The search starts at the parent, so the child itself is never returned. Returns null
        // when no ancestor is a DataViewElement.
        ViewElement tempElement = (ViewElement) child.getParent();

        while (tempElement != null && !(tempElement instanceof DataViewElement)) {
            tempElement = (ViewElement) tempElement.getParent();
        }

        return (DataViewElement) tempElement;
    }

    /**
     * Returns one of the data type constants indicate the structure of the
     * given data view element.
     * 
     * @param dve data view element
     * @return int type
     * @exception MetadataException
     */
    public static int getDataType(DataViewElement dve) throws MetadataException {
        return getDataType(getData(dve));
    }

    /**
     * Returns -1 for null data or when there is no first business query. "MD" is matched in any
     * letter case, but "MDEmbedded" only exactly. Any other data type, including a non-null
     * unknown one, counts as 2D.
     */
    public static int getDataType(IQData data) throws MetadataException {
        int type = RESULTTYPE_UNKNOWN;

        if (data != null) {
            String dataType = data.getDataType();
            BusinessQuery bq = data.getBusinessQuery(0);
            if (bq != null) {

                if (dataType.toUpperCase().equals("MD") || dataType.equals("MDEmbedded")) {
                    // Is multidimensional
                    if (isModelROLAP(bq)) { // Multidimensional, and ROLAP
                        type = RESULTTYPE_ROLAP;
                    } else { // Multidimensional, but not ROLAP
                        type = RESULTTYPE_OLAP;
                    }
                } else { // 2D
                    type = RESULTTYPE_2D;
                }
            }
        }
        return type;
    }

    private static IQData getData(DataViewElement dve) {
        return (IQData) dve.getEffectiveData();
    }

    /**
     * ROLAP means a relational input where at least one result item has the ROW or BACKGROUND
     * role. The loop stops at the first such item.
     */
    private static boolean isModelROLAP(BusinessQuery bq) throws MetadataException {
        boolean isROLAP = false;
        // Only a relational input structure can be ROLAP.
        if (bq.getInputStructure().isRelational()) {

            Iterator items = bq.getResultItems().iterator();
            while (items.hasNext() && !isROLAP) {
                DataItem dataItem = (DataItem) items.next();
                Role role = bq.getResultItemRole(dataItem);
                if (role != null) {
                    if (role.equals(Role.ROW) || role.equals(Role.BACKGROUND)) {
                        isROLAP = true;
                    }

                }
            }
        }

        return isROLAP;
    }

    /**
     * @param bq business query
     * @return boolean true if model is ROLAP and has valid roles
     * @exception com.ralnoro.iquery.metadata.MetadataException Unable to access
     *                metadata.
     */
    public static boolean hasValidRolapRoles(BusinessQuery bq) throws MetadataException {

        boolean hasValidRoles = false;

        boolean isROLAP = isModelROLAP(bq);

        // Check if the items have correct roles. (need at least one
        // column, one row, one aggregation)
        if (isROLAP) {
            hasValidRoles = hasValidOlapRoles(bq);
        }

        return hasValidRoles;
    }

    /**
     * @param bq BusinessQuery
     * @return boolean true if the items have at least one column, one row and
     *         one aggregation
     * @exception com.ralnoro.iquery.metadata.MetadataException Unable to access
     *                metadata.
     */
    public static boolean hasValidOlapRoles(BusinessQuery bq) throws MetadataException {
        boolean colRole = false;
        boolean rowRole = false;
        boolean aggRole = false;

        boolean isOlapDataValid = false;

        Iterator items = bq.getResultItems().iterator();
        while (items.hasNext() && !isOlapDataValid) {
            DataItem dataItem = (DataItem) items.next();
            if (dataItem.getUsage() == DataItemActionType.USAGE_AGGREGATE) {
                aggRole = true;
            }
            Role role = bq.getResultItemRole(dataItem);
            if (Role.ROW.equals(role)) {
                rowRole = true;
            } else if (Role.COLUMN.equals(role)) {
                colRole = true;
            }
            isOlapDataValid = colRole && rowRole && aggRole;
        }
        return isOlapDataValid;
    }

    /**
     * @param bq BusinessQuery
     * @return the role of the first aggregate item, or COLUMN if there is none
     * @exception com.ralnoro.iquery.metadata.MetadataException Unable to access
     *                metadata.
     */
    public static Role getMeasureRole(BusinessQuery bq) throws MetadataException {
        Iterator items = bq.getResultItems().iterator();
        while (items.hasNext()) {
            DataItem dataItem = (DataItem) items.next();

            if (dataItem.getUsage() == DataItemActionType.USAGE_AGGREGATE) {
                return bq.getResultItemRole(dataItem);
            }
        }
        // no aggregate item found
        return Role.COLUMN;
    }

    /**
     * Returns the table type ("MD" or "2D") for the table
     * 
     * @param table Table
     * @return String
     */
    public static String getTableType(Table table) {
        return isTableTypeMD(table) ? "MD" : "2D"; //$NON-NLS-2$//$NON-NLS-1$
    }

    /**
     * @param table
     * @return true if the table is OLAP or a crosstab
     */
    private static boolean isTableTypeMD(Table table) {
        boolean isMD = false;
        if (isOLAP(table) || isCrosstab(table)) {
            isMD = true;
        }
        return isMD;
    }

    /**
     * @param table
     * @return true if the table has both columns and rows
     */
    private static boolean isCrosstab(Table table) {
        return (table.getColumns() != null && table.getColumns().getColumnsList() != null
                && table.getColumns().getColumnsList().size() > 0 && table.getRows() != null
                && table.getRows().getRowsList() != null && table.getRows().getRowsList().size() > 0);

    }

    /**
     * @param table
     * @return true if the table has column groups or row groups
     */
    private static boolean isOLAP(Table table) {
        return (table.getColumnGroups() != null && table.getColumnGroups().size() > 0)
                || (table.getRowGroups() != null && table.getRowGroups().size() > 0);
    }

    /**
     * Determines whether the underlying data has valid data, meaning that there
     * is only one business query for the present.
     * 
     * @param dve dve
     * @return boolean
     */
    public static boolean hasValidData(DataViewElement dve) {
        boolean isValid = false;
        IQData data = (IQData) dve.getEffectiveData();
        if (data != null) {
            isValid = data.getBusinessQueryCount() == 1;
        }
        return isValid;
    }

    /**
     * Determines whether the graph has drop zones with data. The
     * requirements are (a) at least one dropzone having the GraphRole element
     * containing the "category" roleType (b) at least another dropzone having
     * the GraphRole element containing the "response" roleType
     * 
     * @param graph graph
     * @return boolean
     * @exception com.ralnoro.iquery.metadata.MetadataException Unable to access
     *                metadata.
     */
    public static boolean hasValidGraphRoles(Graph graph) throws MetadataException {
        boolean hasValidRoles = false;

        // Iterate through the dropzones in each data instance
        int numMeasures = 0;
        int numCategories = 0;
        int numSubgroups = 0;

        // Step thru each chart data
        Iterator chartDatas = graph.getChartDataList().getChartDataElementList().iterator();
        while (chartDatas.hasNext()) {
            ChartData chartData = (ChartData) chartDatas.next();
            // Step thru the roles for the chart data
            Iterator roles = chartData.getRoleList().getRoles().iterator();
            while (roles.hasNext()) {
                com.ralnoro.report.models.graph.Role role = (com.ralnoro.report.models.graph.Role) roles.next();
                String roleType = role.getRoleType();
                if (roleType.toLowerCase().equals(GRAPH_ROLETYPE_CATEGORY)) {
                    numCategories++;
                } else if (roleType.toLowerCase().equals(GRAPH_ROLETYPE_MEASURE)) {
                    numMeasures++;
                } else if (roleType.toLowerCase().equals(GRAPH_ROLETYPE_SUBGROUP)) {
                    numSubgroups++;
                }
            }
        }

        int chartType = graph.getChartType();
        // *** Check Bar & Line Chart
        if (chartType == 5) {
            hasValidRoles = hasValidBarLineRoles(numCategories, numMeasures);
        } else if (chartType == 4) {
            // *** Check Scatter Plot Chart
            hasValidRoles = hasValidScatterPlotRoles(graph, numCategories, numMeasures, numSubgroups);
        } else { // *** All other charts. Need at least 1 Category & Response
                 // each.
            hasValidRoles = numCategories > 0 && numMeasures > 0;
        }

        return hasValidRoles;
    }

    /**
     * @param graph Graph
     * @param numCategories int
     * @param numMeasures int
     * @param numSubGroups int
     * @return boolean true if has valid roles for scatter plot
     * @exception com.ralnoro.iquery.metadata.MetadataException Unable to access
     *                metadata.
     */
    private static boolean hasValidScatterPlotRoles(Graph graph, int numCategories, int numMeasures, int numSubGroups)
            throws MetadataException {

        boolean validRolesForScatterPlot = false;
        boolean valid = numCategories > 0 && numMeasures > 0;
        if (valid) {

            // One or more category & response are okay for 2D. For
            // OLAP reports, we need one or more subgroup as well.
            boolean isOlap = getDataType(getData(graph)) == RESULTTYPE_OLAP;
            if (isOlap) {
                validRolesForScatterPlot = numSubGroups > 0;
            } else {
                validRolesForScatterPlot = valid;
            }
        }
        return validRolesForScatterPlot;
    }

    /**
     * @param numCategories
     * @param numMeasures
     * @return true if there is more than one category and more than one measure
     */
    private static boolean hasValidBarLineRoles(int numCategories, int numMeasures) {
        // The comparisons are strict, so a single category or a single measure fails.
        return numMeasures > 1 && numCategories > 1;
    }

    /**
     * Sets up a disabled menu bar with a specific area and tag.
     * 
     * @param menuBar ActionProviderMenuBar
     * @param actionProvider HttpActionProvider
     * @param reportName String
     * @param areaName String
     */
    public static void setupDisabledMenuBar(ActionProviderMenuBar menuBar, HttpActionProvider actionProvider,
            String reportName, String areaName) {

        // An order list with no entries, so the menu bar shows no actions.
        ActionOrderList aol = new ActionOrderList("ROOT_NAME");
        actionProvider.setActionOrderList(reportName, aol, menuBar, areaName);
    }

    /**
     * request dual items as formatted
     * 
     * @param selectedItems selectedItems
     * @param variables variables
     */
    public static void requestDualItems(List selectedItems, Map variables) {

        if (selectedItems != null) {
            Iterator it = selectedItems.iterator();
            while (it.hasNext()) {
                SelectedItem selectedItem = (SelectedItem) it.next();
                String id = selectedItem.getItem().getResultSetID();
                // Only items whose variable is present and unformatted are switched to format type
                // 1. Items that are not found in the map are left alone.
                if (variables.containsKey(id) && !((Variable) variables.get(id)).isFormatted()) {
                    if (selectedItem.getFormatType() != 1) {
                        selectedItem.setFormatType(1);
                    }
                }
            }
        }
    }

    /**
     * Sets up a disabled menu bar with a specific area and tag, holding an
     * inactive sync action.
     * 
     * @param menuBar ActionProviderMenuBar
     * @param actionProvider HttpActionProvider
     * @param reportName String
     * @param areaName String
     */
    public static void setupDisabledLinkedMenuBar(ActionProviderMenuBar menuBar, HttpActionProvider actionProvider,
            String reportName, String areaName) {

        ActionOrderList aol = new ActionOrderList("ROOT_NAME");

        // An inactive, non-link "Sync" action that has the inactive icon and images. It gives the
        // menu a visible but disabled sync entry.
        HttpAction action = new HttpAction();
        action.putValue("SmallIconName", "toolbar_synchEdit_inactive.gif");
        action.setCommand(new ExportToTabSeparatedCommand());
        action.setActive(false);
        action.setLink(false);
        action.setActionType("Sync");
        Vector reports = new Vector(1);
        ActionProviderMenuBar base64Menu = menuBar;
        reports.add(base64Menu);
        // The action must be registered for the menu bar before its name is added to the order
        // list that is set below.
        actionProvider.setAction(action, reports, new Area(areaName));
        aol.addElement("Sync");
        base64Menu.setLeftImage("toolbar_left_inactive.gif");
        base64Menu.setRightImage("toolbar_right_inactive.gif");

        actionProvider.setActionOrderList(reportName, aol, menuBar, areaName);
    }

}
