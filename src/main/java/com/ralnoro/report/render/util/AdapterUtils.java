/*
 * Helpers that render adapters use to walk a report element's parent chain and to read the
 * business query behind a data view element. Several methods climb getParent links upward, and
 * processParent passes each ancestor to a ViewElementProcessor for as long as the processor
 * returns true. The data lookups cast the element's effective data to IQData and use only business
 * query 0. From that query they work out an int data type code, filter result items by role or by
 * aggregate usage, and find a DataItem by result set ID. The menu bar methods register an
 * ActionOrderList rooted at "ROOT_NAME" with an HttpActionProvider, and the class keeps no state
 * between calls.
 */
package com.ralnoro.report.render.util;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.rpf.data.Variable;
import com.ralnoro.servlet.commands.jdbc.export.ExportToTabSeparatedCommand;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

public class AdapterUtils implements AdapterUtilsInterface {

    /**
     * Climbs from the element until its parent is a View or there is no parent, then returns that
     * ancestor's index in the view's sections. The result is -1 when the chain ends without a
     * View, or when indexOf does not find the ancestor. If the element's own parent is a View, the
     * element itself is the one looked up.
     */
    public static int getTopSectionIndex(ReportElement element) {
        ReportElement topElement = element;
        while (!(topElement.getParent() instanceof View) && (topElement.getParent() != null)) {
            topElement = topElement.getParent();
        }

        int topSectionIndex = -1;
        if (topElement.getParent() instanceof View) {
            List list = element.getSASReport().getView().getSections();
            topSectionIndex = list.indexOf(topElement);
        }
        return topSectionIndex;
    }

    /**
     * Returns the expression type of the result item whose result set ID equals resultSetID, or -1
     * when no item matches. An element that is not a DataViewElement is first replaced by its
     * nearest DataViewElement ancestor. A MetadataException is wrapped in a
     * DataConnectionException with a localized message.
     */
    public static int retrieveColumnType(String resultSetID, ViewElement element) throws DataConnectionException {
        if (!(element instanceof DataViewElement)) {
            // findParentDataViewElement returns null when no ancestor is a DataViewElement.
            element = findParentDataViewElement(element);
        }
        DataViewElement dataViewElement = (DataViewElement)element;
        IQData iqData = (IQData)dataViewElement.getEffectiveData();
        BusinessQuery businessQuery = null;
        try {
            businessQuery = iqData.getBusinessQuery(0);
        } catch (MetadataException e) {
            String msg = RB.getStringResource("AdapterUtils.retrieveColumnType.Metadata.fmt.txt");
            throw new DataConnectionException(e, msg);
        }

        // retrieveDataItemByID is an instance method, so this static method creates a throwaway
        // instance to call it.
        AdapterUtils adapterUtils = new AdapterUtils();
        DataItem dataItem = adapterUtils.retrieveDataItemByID(businessQuery.getResultItems(), resultSetID);
        int rc = -1;
        if (dataItem != null) {
            rc = dataItem.getExpressionType();
        }
        return rc;
    }

    /**
     * Linear scan that returns the first item whose result set ID equals resultSetID, or null when
     * none does. Later duplicates are never reached. equals is called on each item's ID, so each
     * item scanned needs a non-null ID.
     */
    public DataItem retrieveDataItemByID(List resultItems, String resultSetID) {
        DataItem dataItem = null;
        ListIterator li = resultItems.listIterator();
        while (li.hasNext()) {
            DataItem item = (DataItem)li.next();
            if (item.getResultSetID().equals(resultSetID)) {
                dataItem = item;
                break;
            }
        }
        return dataItem;
    }

    /**
     * Starts at the parent rather than the element itself and climbs until it finds a
     * DataViewElement or runs out of parents. Every ancestor is cast to ViewElement, so the chain
     * has to consist of ViewElements.
     */
    private static DataViewElement findParentDataViewElement(ViewElement element) {
        ViewElement parent = (ViewElement)element.getParent();
        while ((parent != null) && (!(parent instanceof DataViewElement)))
            parent = (ViewElement)parent.getParent();

        return ((DataViewElement)parent);
    }

    /**
     * When the data itself gives -1, this falls back to a Table's default data type: "2D" becomes
     * 1 and "MD" becomes 3. Non-table elements and other strings keep -1. For example, a table
     * with no effective data and default "MD" yields 3.
     */
    public int getDataType(DataViewElement dataViewElement) throws MetadataException {
        int dataType = getDataType(getData(dataViewElement));

        if (dataType == -1) {
            if (dataViewElement instanceof Table) {
                Table table = (Table)dataViewElement;
                String tableDataType = table.getDefaultDataType();
                if ("2D".equals(tableDataType)) {
                    dataType = 1;
                } else if ("MD".equals(tableDataType)) {
                    dataType = 3;
                }
            }
        }

        return dataType;
    }

    /**
     * Case-insensitive mapping: "2DEmbedded" gives 4 and "MDEmbedded" gives 5, both decided before
     * any query is read. Otherwise, if business query 0 exists, "MD" gives 2 for relational input
     * and 3 for anything else, and every other type gives 1. Null data or a missing query gives
     * -1.
     */
    public int getDataType(IQData iqData) throws MetadataException {
        if (iqData != null) {

            String dataType = iqData.getDataType();
            if ("2DEmbedded".equalsIgnoreCase(dataType)) {
                return 4;
            } else if ("MDEmbedded".equalsIgnoreCase(dataType)) {
                return 5;
            }

            BusinessQuery businessQuery = iqData.getBusinessQuery(0);

            if (businessQuery != null) {
                if ("MD".equalsIgnoreCase(dataType)) {
                    if (businessQuery.getInputStructure().isRelational()) {
                        // Model is relational
                        return 2;
                    } else {
                        // Model is cube
                        return 3;
                    }
                } else {
                    // default to 2D
                    return 1;
                }
            }
        }

        return -1;
    }

    private static IQData getData(DataViewElement dataViewElement) {
        return (IQData)dataViewElement.getEffectiveData();
    }

//Return TRUE if model is ROLAP

    private static boolean isModelROLAP(BusinessQuery model)
            throws MetadataException {

        // A relational model counts as ROLAP as soon as one result item has role ROW or
        // BACKGROUND. Non-relational models return false without looking at any items.
        boolean isRolap = false;
        if (model.getInputStructure().isRelational()) {
            // We now know we're Relational, but is it OLAP Lite ?
            List dataItems = model.getResultItems();
            Iterator dataItemsIter = dataItems.iterator();

            // Stop processing data items once isRolap is set to true
            while (dataItemsIter.hasNext() && !isRolap) {
                ExpressionInterface expr = (ExpressionInterface) dataItemsIter
                        .next();
                Role role = model.getResultItemRole((DataItem) expr);
                if ((role != null)
                        && ((role.equals(Role.ROW)) || (role
                        .equals(Role.BACKGROUND)))) {
                    isRolap = true;
                }
            }
        }
        return isRolap;
    }


    /**
     * @param model
     *            BusinessQuery
     * @return role of the first measure (aggregate) item, or COLUMN if there
     *         is none.
     * @throws MetadataException
     */
    public static Role getMeasureRole(BusinessQuery model)
            throws MetadataException {

        // A null model gets the same answer as a model that has no aggregate items.
        if (model == null)
            return Role.COLUMN;

        List list = model.getResultItems();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            DataItem item = (DataItem) iter.next();
            // Only the first aggregate item decides the role, and later aggregate items are
            // ignored.
            if (item.getUsage() == DataItemActionType.USAGE_AGGREGATE) {
                return model.getResultItemRole(item);
            }
        }
        return Role.COLUMN;
    }

    /**
     * Data is valid only when effective data exists and holds exactly one business query, so zero
     * or several queries both give false. getResultItems checks this before it reads query 0.
     */
    public boolean hasValidData(DataViewElement dataViewElement) {
        boolean rc = false;

        IQData data = (IQData)dataViewElement.getEffectiveData();

        if (data != null) {
            rc = data.getBusinessQueryCount() == 1;
        }

        return rc;
    }

    /**
     * Returns query 0, or null when the element has no effective data. Effective data is assumed
     * to be IQData.
     */
    public BusinessQuery getBusinessQuery(DataViewElement dataViewElement)
            throws MetadataException {
        BusinessQuery bq = null;
        DataElement iqData = dataViewElement.getEffectiveData();
        if (iqData != null) {
            bq = ((IQData)iqData).getBusinessQuery(0);
        }
        return bq;
    }

    /**
     * this method counts the flattened by group levels above an element.
     *
     * @param element
     * @return int
     */
    public static int determineFlattenedByGroupLevel(ReportElement element) {
        // Counting starts at the element's parent, so the element itself is never counted. The
        // processor always returns true, so every ViewElement ancestor is visited. For example,
        // ancestors that are by group sections with break "no" and "yes" give a count of 1.
        FlattenedByGroupLevelCountProcessor processor = new FlattenedByGroupLevelCountProcessor();

        ReportElement parent = element.getParent();
        if (parent instanceof ViewElement)
            processParent((ViewElement) parent, processor);

        return processor.getFlattenedByGroupLevelCount();
    }

    /**
     * Registers a new ActionOrderList named "ROOT_NAME" with no entries for the selector and area.
     */
    public static void setupDisabledMenuBar(ActionProviderMenuBar theMenuBar, HttpActionProvider ap, String selector, String theMenuBarArea) {
        ActionOrderList ol = new ActionOrderList("ROOT_NAME");
        ap.setActionOrderList(selector, ol, theMenuBar, theMenuBarArea);
    }

    /**
     * For each selected item whose result set ID is a key in sv and whose Variable is not
     * formatted, forces format type 1. All other items are left unchanged, and a null list does
     * nothing. The values in sv are cast to Variable.
     */
    public static void requestDualItems(List selectedItems, Map sv) {
        if (selectedItems!=null) {
            Iterator iter = selectedItems.iterator();
            while (iter.hasNext()) {
                SelectedItem item = (SelectedItem)iter.next();
                DataItem dataitem = item.getItem();
                String externalFormatName = dataitem.getResultSetID();
                if (sv.containsKey(externalFormatName)) {
                    Variable var = (Variable)sv.get(externalFormatName);
    
                    if (!var.isFormatted()) {
                        if (item.getFormatType() != 1) {
                            item.setFormatType(1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a single inactive, non-link "Sync" action with an inactive icon and registers it for
     * this menu bar in selector_area. It then sets inactive edge images and installs an order list
     * containing only "Sync" under menubar_support.
     */
    public static void setupDisabledLinkedMenuBar(ActionProviderMenuBar menubar, HttpActionProvider actionProvider, String menubar_support, String selector_area) {
        ActionOrderList ol = new ActionOrderList("ROOT_NAME");
        //setup the action itself
        HttpAction customaction1 = new HttpAction();
        customaction1.putValue("SmallIconName", "toolbar_synchEdit_inactive.gif");
        customaction1.setCommand(new ExportToTabSeparatedCommand());
        customaction1.setActive(false);
        customaction1.setLink(false);
        customaction1.setActionType("Sync");
        //set it up into the action provider
        Vector viewers = new Vector(1);
        viewers.add(menubar);
        actionProvider.setAction(customaction1, viewers, new Area(selector_area));
        //Configure how the ActionProvider works by configuring how the toolbar works
        ol.addElement("Sync");
        menubar.setLeftImage("toolbar_left_inactive.gif");
        menubar.setRightImage("toolbar_right_inactive.gif");
        actionProvider.setActionOrderList(menubar_support, ol, menubar, selector_area);
    }


    /**
     * Only the immediate parent container is checked; containers further up are not.
     */
    public static boolean isInLinkedContainer(VisualElement element) {
        Object parent = element.getParentContainer();
        return (parent instanceof LinkedContainer);
    }

    /**
     * Return a list of DataItem objects matching all data items with column
     * role from result items.
     * @exception DataException
     */
    public static List getColumnResultItems(BusinessQuery businessQuery) throws DataException {

        // Keeps items with role COLUMN in result order. Calling equals on Role.COLUMN means a null
        // role simply fails the test.
        List resultList = new ArrayList();

        try {
            // Get All result items.
            List dataItems = businessQuery.getResultItems();
            for (int i = 0; i < dataItems.size(); i++) {
                DataItem item = (DataItem) dataItems.get(i);
                Role role = businessQuery.getResultItemRole(item);
                if (Role.COLUMN.equals(role)) {
                    resultList.add(item);
                }
            }
        } catch (MetadataException me) {
            // The metadata error keeps its own message when it is rethrown as a DataException.
            throw new DataException(me, me.getMessage());
        }

        return resultList;
    }

    /**
     * Return a list of DataItem objects matching all data items with column or row
     * role from result items.
     * @exception DataException
     */
    public static List getColumnAndRowResultItems(BusinessQuery businessQuery) throws DataException {

        // A null query returns the shared immutable empty list, so callers must not add to the
        // result.
        if(businessQuery == null) {
            return Collections.EMPTY_LIST;
        }

        List resultList = null;
        try{
            resultList = new ArrayList();

            // Get All result items.
            List dataItems = businessQuery.getResultItems();
            for (int i = 0; i < dataItems.size(); i++) {
                DataItem item = (DataItem) dataItems.get(i);
                Role role = businessQuery.getResultItemRole(item);
                // Rows and columns stay interleaved in result-item order rather than being grouped
                // by role.
                if (Role.COLUMN.equals(role) || Role.ROW.equals(role)) {
                    resultList.add(item);
                }
            }
        } catch (MetadataException me) {
            throw new DataException(me, me.getMessage());
        }

        return resultList;
    }

    /**
     * Collects result set IDs rather than the items themselves, for aggregate-usage items only, in
     * input order.
     */
    public static List fetchMeasureItemIds(List dataItems) {
        List measures = new ArrayList();
        Iterator i = dataItems.iterator();
        while (i.hasNext()) {
            DataItem item = (DataItem) i.next();
            if (item.getUsage() == DataItemActionType.USAGE_AGGREGATE) {
                measures.add(item.getResultSetID());
            }
        }
        return measures;
    }

    /**
     * Applies the processor to the element and then to each ViewElement ancestor, stopping at the
     * first false, at a non-ViewElement parent, or at a null parent. The result is true only if
     * every visited element returned true, and a null element gives false.
     */
    public static boolean processParent(ViewElement element, ViewElementProcessor processor) {
        boolean rc = false;
        if (element != null) {
            rc = processor.process(element);
            if (rc) {
                ReportElement parent = element.getParent();
                if (parent instanceof ViewElement)
                    rc = processParent((ViewElement) parent, processor);
            }
        }
        return rc;
    }

    /**
     * Returns the shared empty list unless exactly one business query exists, so getBusinessQuery
     * is never reached with missing data.
     */
    public List getResultItems(DataViewElement dataViewElement) throws MetadataException{
        List resultItems = Collections.EMPTY_LIST;
        if (hasValidData(dataViewElement)) {
            BusinessQuery businessQuery = getBusinessQuery(dataViewElement);
            resultItems = businessQuery.getResultItems();
        }
        return resultItems;
    }

    /**
     * Starts from the element itself, so a ByGroupSection counts as being inside one;
     * determineFlattenedByGroupLevel, by contrast, starts at the parent.
     */
    public static boolean isInByGroupSection(ReportElement element) {
        ReportElement parent = element;
        while (parent != null) {
            if (parent instanceof ByGroupSection) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
}
