package com.ralnoro.report.render.util;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.table.Table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Reads what a table shows on its axes from the query of its data: the data type of the table
 * and the items selected with a role (ROW or COLUMN), split into categories and measures.
 */
public class TableUtil
{
    private TableUtil()
    {
    }

    /**
     * @return the data type code of the table as AdapterUtils.getDataType gives it (1 2D, 2 MD
     *         over a relational model, 3 MD over a cube, 4 and 5 embedded), or -1 when its
     *         metadata cannot be read.
     */
    public static int getTableDataType(Table table)
    {
        try
        {
            return new AdapterUtils().getDataType(table);
        }
        catch (MetadataException e)
        {
            return -1;
        }
    }

    /**
     * @return the selected items of the table's query with the role, in selection order; empty
     *         when the table has no query or its metadata cannot be read.
     */
    public static List getSelectedItemWithRole(Table table, Role role)
    {
        List result = new ArrayList();
        BusinessQuery businessQuery = getBusinessQuery(table);
        if (businessQuery == null)
        {
            return result;
        }
        for (Iterator iter = businessQuery.getSelectedItems().iterator(); iter.hasNext();)
        {
            SelectedItem selectedItem = (SelectedItem) iter.next();
            if (role.equals(selectedItem.getRole()))
            {
                result.add(selectedItem);
            }
        }
        return result;
    }

    /**
     * @return the labels of the categories ([0]) and of the measures ([1]) with the role.
     */
    public static String[][] getCategoryMeasureNamesWithRole(Table table, Role role, Locale locale)
    {
        List categories = new ArrayList();
        List measures = new ArrayList();
        for (Iterator iter = getSelectedItemWithRole(table, role).iterator(); iter.hasNext();)
        {
            SelectedItem selectedItem = (SelectedItem) iter.next();
            (isCategory(selectedItem) ? categories : measures).add(selectedItem.getItem().getLabel(locale));
        }
        return new String[][] { (String[]) categories.toArray(new String[categories.size()]),
                                (String[]) measures.toArray(new String[measures.size()]) };
    }

    /**
     * @return the position of the first measure among the items with the role, or -1.
     */
    public static int getFirstMeasureIndexWithRole(Table table, Role role)
    {
        List items = getSelectedItemWithRole(table, role);
        for (int i = 0; i < items.size(); i++)
        {
            if (!isCategory((SelectedItem) items.get(i)))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return one header per level of the axis of the role: the label of each category, and
     *         one empty header for all the measures, at the position of the first measure.
     */
    public static String[] getCategoryMeasureHeadersWithRole(Table table, Role role, Locale locale)
    {
        List headers = new ArrayList();
        boolean hasMeasure = false;
        for (Iterator iter = getSelectedItemWithRole(table, role).iterator(); iter.hasNext();)
        {
            SelectedItem selectedItem = (SelectedItem) iter.next();
            if (isCategory(selectedItem))
            {
                headers.add(selectedItem.getItem().getLabel(locale));
            }
            else if (!hasMeasure)
            {
                headers.add("");
                hasMeasure = true;
            }
        }
        return (String[]) headers.toArray(new String[headers.size()]);
    }

    private static boolean isCategory(SelectedItem selectedItem)
    {
        return DataItemActionType.USAGE_CATEGORY.equals(selectedItem.getItem().getUsage());
    }

    private static BusinessQuery getBusinessQuery(Table table)
    {
        IQData data = (IQData) table.getEffectiveData();
        try
        {
            return data == null ? null : data.getBusinessQuery(0);
        }
        catch (MetadataException e)
        {
            return null;
        }
    }
}
