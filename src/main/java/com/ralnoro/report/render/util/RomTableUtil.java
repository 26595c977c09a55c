package com.ralnoro.report.render.util;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Cell;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Group;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.table.Value;
import com.ralnoro.report.models.table.Values;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.adapters.table.ContextAwareTableElementProcessor;
import com.ralnoro.report.render.view.adapters.table.TableElementHandlerInterface;
import com.ralnoro.report.render.view.adapters.table.TableProcessor;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides utility methods for the ROM Table model
 * classes.  Methods frequently used by the code are
 * encapsulated here.  New methods can be added as necessary.
 */
public class RomTableUtil {

    /**
     * Non-breaking space character; nothing in this class reads it.
     */
    private static final String BLANK_SPACE = "\u00A0";
    /**
     * Private constructor; the class holds only static methods.
     */
    private RomTableUtil() {
    }

    /**
     * Returns all {@link Column} model
     * objects our table contains.
     *
     * @param table the {@link Table} to check.
     * @return the array of {@link Column}
     * objects.
     */
    public static Column[] getColumns(final Table table) {
        return (Column[]) getElementsOfType(table,
                new Class[] {Column.class});
    }



    /**
     * Returns all {@link Row} model
     * objects our table contains.
     *
     * @param table the {@link Table} to check.
     * @return the array of {@link Row}
     * objects.
     */
    public static Row[] getRows(final Table table) {
        return (Row[]) getElementsOfType(table,
                new Class[] {Row.class});
    }

    /**
     * Returns all {@link Value} model
     * objects which are available from our table, starting at the column
     *
     * @param table the {@link Table} being checked for the columns
     * values
     *
     * @return the array of {@link Value}
     * objects for our table's columns.
     */
    public static Value[] getColumnValues(final Table table) {
        // The path ColumnGroup, Values, Value means only Value elements under Values under a
        // column group are returned.
        return (Value[]) getElementsOfType(table,
                new Class[] {ColumnGroup.class,Values.class, Value.class});
    }


    /**
     * Returns all {@link Values} model
     * objects which are available from our table, starting at the group type.
     *
     * @param groupClass the {@link Group}
     * class to match.
     * @param table the {@link Table} to check.
     * @return the array of {@link Values}
     * objects for our table's groups.
     */
    public static ViewElement[] getGroupValues(final Class groupClass,
            final Table table) {
        // groupClass is the first step of the path, so a caller picks row or column groups by
        // passing RowGroup.class or ColumnGroup.class.
        return (ViewElement[]) getElementsOfType(table,
                new Class[] {groupClass,Values.class});
    }

    /**
     * Returns the {@link Label} object
     * residing at
     * </p>
     * <code>ColumnGroup</code>-></code>Label</code>
     * </p>
     * @param table the {@link Table} to check.
     * @return the label representing the first column on a table.
     */
    public static Label fetchColumnGroupLabel(final Table table) {

        return (Label) fetchFirstElement(table,
            new Class[] {ColumnGroup.class, Label.class});

    }

    /**
     * Returns the {@link Label} object
     * residing at
     * </p>
     * <code>ColumnGroup</code>-></code>Label</code>
     * </p>
     * This method
     * will not create a label if one is not found.  It will return null in
     * that case.
     *
     * @param table the {@link Table} to check.
     * @param createIfMissing not used.
     * @return the label representing the first column on a table.
     */
    public static Label fetchColumnGroupLabel(final Table table,
        final boolean createIfMissing) {
        // createIfMissing has no effect; this call acts the same as the one-argument version.
        final Label retLabel = (Label) fetchFirstElement(table,
                    new Class[] {ColumnGroup.class, Label.class});
        return retLabel;
    }

    /**
     * Returns the {@link Label} object
     * residing at
     * </p>
     * <code>RowGroup</code>-></code>Label</code>
     * </p>
     *
     * @param table the {@link Table} to check.
     * @return the label representing the first column on a table.
     */
    public static Label fetchRowGroupLabel(final Table table) {
        return (Label) fetchFirstElement(table,
            new Class[] {RowGroup.class, Label.class});
    }

    /**
     *
     * @param romTable the table to query for the data cell.
     * @return the Cell found that has data.  null if non-existant.
     */
    public static Cell fetchDataCell(final Table romTable) {
            // Null when the table holds no Cell.
            final Cell cell = (Cell)fetchFirstElement(romTable,
            new Class[] {Cell.class});

        return cell;

        }


    /**
     * Returns the first {@link Column}
     * object found on a {@link Table}.  This used in
     * the case where a table has been created from meta information and
     * pdf rendering code needs to reference the first {@link Column} for
     * drawing.
     *
     * @param table the table to query
     * @return the {@link Column} found or
     * null if it doesn't exist.
     */
    public static Column fetchColumn(final Table table) {

        return (Column)fetchFirstElement(table,new Class[] {Column.class});

    }

    /**
     * Returns the first element found corresponding to the typing context
     * using the same algorithm in <code>getElementsOfType(.,.)</code>
     * @param table - the table object
     * @param context - the context to match the object to
     * @return - The first object found else null
     */
    public static Object fetchFirstElement(final Table table,
        final Class[] context) {
        // Walks the whole table even though only the first match is used, so the cost is the same
        // as getElementsOfType.
        final Object[] elements = getElementsOfType(table, context);
        if (elements.length > 0)
        {
            // "First" means first in TableProcessor's visiting order.
            return elements[0];
        }
        return null;
    }
    /**
     * Returns the list of elements based on the <code>context</code> passed.
     * We use an iterative recursive dives deep into the table to find all
     * instances which match the context.  However, the process does not stop once
     * a match is found.  The aim is to dive all the way into the table to capture
     * all instances.
     *
     * @param table - The table we are visiting.
     * @param context - The context providing the types.  Using a simple linked list
     * of types, we match the table iteratively down the table structure.
     * @return - The Object array containing the objects, if any exist, else an
     * empty array.
     */
    public static Object[] getElementsOfType(
              final Table table,
              final Class[] context) {
        // The handler below adds every element that matches the context, in visiting order.
        final ArrayList result = new ArrayList();
        try
        {
            final TableElementHandlerInterface tableElementHandler = new TableElementHandlerInterface()
            {
                public void process( ViewElement viewElement )
                {
                    result.add( viewElement );
                }
            };
            // The context gives a path of types from outer to inner; only elements matching the
            // last type are handed to the handler.
            TableProcessor.process( table, tableElementHandler, new ContextAwareTableElementProcessor( context ) );
        }
        catch( ReportRenderException e )
        {
            //do nothing
        }
        // The array's runtime type is the last context class, so callers may cast it, for example
        // to Column[]. An empty context array throws ArrayIndexOutOfBoundsException here.
        final Object[] returnArray =
            result.toArray((Object[])
                Array.newInstance(context[context.length-1], 0));
        return returnArray;
    }
    /**
     * Traverses back a <code>ViewElement</code> up the hierarchy to a
     * <code>Table</code> <code>ViewElement</code>.  Bear in mind, we may be
     * calling this on top of the structure with our own <code>Table</code>
     * <code>ViewElement</code> nullifying any services provided by the
     * <code>Table.getParent</code> call.
     *
     * @param table - The <code>Table</code> <code>ViewElement</code>.
     * @param childElement - The child <code>ViewElement</code> we are traversing
     * up using parent.
     *
     * @return - the traversal depth of the child if it is a child in the
     * hierarchy or a -1 if it is not.
     */
    public static int getChildDepth(final Table table,
            final ViewElement childElement) {
        int retDepth = 0;
        Object element = childElement;
        // The instanceof test always holds for a non-null element; only the null and table checks
        // stop the loop.
        while ((element != null && !element.equals(table)) &&
               (element instanceof ViewElement)) {

            retDepth++;
            // Assumes every element on the path is a ReportElement; any other ViewElement fails
            // here with ClassCastException.
            element = ((ReportElement) element).getParent();

        }
        // Reaching null or a different element means the child is not
        // part of this table's hierarchy.
        if ((element == null || !element.equals(table))) {

            // For example a Column whose parent is a ColumnGroup under the table gives depth 2,
            // and the table itself gives 0.
            retDepth = -1;
        }

        return retDepth;
    }

    /**
     * Returns whether the table has a Measure on the Column Axis
     *
     * @param table the table to query
     * @return boolean
     */
    public static boolean doesTableHaveMeasureOnColumn(final Table table) {
        boolean result = false;
        if(table != null){
        // Any Column anywhere in the table counts as a measure on the column axis.
        Column[] columns = (Column[]) getElementsOfType(table,
                new Class[] {Column.class});
        if (columns.length > 0) {
            result = true;
        }
        }return result;
    }

    /**
     * Returns whether the last column group of the table has columns.
     *
     * @param table the table to query
     * @return boolean
     */
    public static boolean doesTableHaveMeasureOnColumnBottom(final Table table) {
        boolean result = false;
        if (table != null) {
            final List columnGroups = table.getColumnGroups();
            if (columnGroups != null && columnGroups.size() > 0) {
                // Only the last column group is checked; columns that sit in earlier groups do not
                // count here.
                final ColumnGroup lastColumnGroup = (ColumnGroup) columnGroups.get(columnGroups.size() - 1);
                if (lastColumnGroup != null) {
                    final Columns columns = lastColumnGroup.getColumns();
                    // Assumes getColumnsList never returns null when Columns exists.
                    if (columns != null && columns.getColumnsList().size() > 0) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * This method checks to see if there are rows in the table.
     *
     * @param table - the table we are iterating on
     *
     * @return - true if measures on the row
     */
    public static boolean doesTableHaveMeasureOnRow(final Table table) {
        boolean result = false;
        if(table != null){
        final Row[] rows = (Row[]) getElementsOfType(table,
                new Class[] {Row.class});
        if (rows.length > 0) {
            result = true;
        }
        }return result;

    }

    /**
     * This method checks to see if there are column groups.
     *
     * @param table - the table we are iterating on
     *
     * @return - true if categories on the column
     */
    public static boolean doesTableHaveCategoryOnColumn(final Table table) {
        boolean result = false;
        if(table != null){
        final ColumnGroup[] columnGroups = (ColumnGroup[])
            getElementsOfType(table,
                new Class[] {ColumnGroup.class});
        if (columnGroups.length > 0) {
            result = true;
        }
        }return result;
    }


    /**
     * This method checks to see if there are row groups.
     *
     * @param table - the table we are iterating on
     *
     * @return - true if categories on the row
     */
    public static boolean doesTableHaveCategoryOnRow(final Table table) {
        boolean result = false;

        if(table != null){
        final RowGroup[] rowGroups = (RowGroup[]) getElementsOfType(table,
                new Class[] {RowGroup.class});
        if (rowGroups.length > 0) {
            result = true;
        }
        }return result;
    }

    /**
     * A null table gives false, because both helpers return false for null.
     */
    public static boolean doesTableHaveMeasure(final Table table) {
        boolean result = false;
        result = doesTableHaveMeasureOnColumn(table) ||
            doesTableHaveMeasureOnRow(table);

        return result;

    }

    /**
     * A null table gives false, because both helpers return false for null.
     */
    public static boolean doesTableHaveCategory(final Table table) {
        boolean result = false;
        result = doesTableHaveCategoryOnColumn(table) ||
            doesTableHaveCategoryOnRow(table);

        return result;

    }

    /**
     * Returns the names of the row measures of a table.
     * @param table the table to read
     * @return an array of row names, empty if the table is null
     */
    public static String[] copyRowMeasures(final Table table)
    {
        // A null table gives an empty array, never null.
        String[] stringArray = null;

        if(table != null){

        final Row[] rows = (Row[]) getElementsOfType(table,
            new Class[] {Row.class});

        stringArray = new String[rows.length];

        for(int index = 0; index < rows.length; index++)
        {
            stringArray[index] = rows[index].getName();
        }
        }else{stringArray = new String[0];}

        return stringArray;
    }

    /**
     * Returns the names of the column measures of a table.
     *
     * @param table the table to read
     * @return an array of column names, empty if the table is null
     */
    public static String[] copyColumnMeasures(final Table table)
    {
        String[] stringArray = null;

        if(table != null){

        final Column[] columns = (Column[]) getElementsOfType(table,
            new Class[] {Column.class});

        stringArray = new String[columns.length];

        for(int index = 0; index < columns.length; index++)
        {
            stringArray[index] = columns[index].getName();
        }
        }else{stringArray = new String[0];}

        return stringArray;
    }

    /**
     * Returns the count of categories in the row axis
     * @param table the table to return the category count from
     * @return the count of categories
     */
    public static int countRowCategories(final Table table)
    {
        int result = 0;

        if(table != null){

        final RowGroup[] rowGroups = (RowGroup[]) getElementsOfType(table,
            new Class[] {RowGroup.class});

        result = rowGroups.length;
        }
        return result;
    }

    /**
     * Gets row category labels
     * @param table the table from which to return the labels
     * @return an array of labels
     */
    public static String[] getRowCategoryLabels(final Table table)
    {
        String[] stringArray = null;

        if(table != null){

        final RowGroup[] rowGroups = (RowGroup[]) getElementsOfType(table,
            new Class[] {RowGroup.class});

        // Only data types 3 and 2 are handled. For any other type the array keeps its length but
        // every entry stays null.
        final int dataType = TableUtil.getTableDataType(table);
        stringArray = new String[rowGroups.length];
        for(int index = 0; index < rowGroups.length; index++)
        {
            // 3: label by name, 2: label by variable
            if (dataType == 3)
            {
                stringArray[index] = rowGroups[index].getName();
            }
            else if (dataType == 2)
            {
                stringArray[index] = rowGroups[index].getVariable();
            }
        }
        }else{stringArray = new String[0];}

        return stringArray;
    }

    /**
     * Returns the column category labels from a table
     * @param table the table from which to return the labels
     * @return an array of labels
     */
    public static String[] getColumnCategoryLabels(final Table table)
    {
        String[] stringArray = null;

        if(table != null){

        final ColumnGroup[] columnGroups = (ColumnGroup[]) getElementsOfType(table,
        new Class[] {ColumnGroup.class});

        // Same rule as the row labels: for types other than 3 and 2 the entries stay null.
        final int dataType = TableUtil.getTableDataType(table);

        stringArray = new String[columnGroups.length];

        for(int index = 0; index < columnGroups.length; index++)
        {
            // 3: label by name, 2: label by variable
            if (dataType == 3)
            {
                stringArray[index] = columnGroups[index].getName();
            }
            else if (dataType == 2)
            {
                stringArray[index] = columnGroups[index].getVariable();
            }
        }
        }else{stringArray = new String[0];}

        return stringArray;
    }

    /**
     * Returns the category names for the row axis in the
     * order they are on the table.
     *
     * @param table the table to return the labels from
     * @return an array of row category names
     */
    public static String[] copyRowCategories(final Table table)
    {

        String[] stringArray = null;

        if(table != null){

        final RowGroup[] rowGroups = (RowGroup[]) getElementsOfType(table,
            new Class[] {RowGroup.class});

        stringArray = new String[rowGroups.length];

        for(int index = 0; index < rowGroups.length; index++)
        {
            // Uses the group name whatever the table's data type, unlike getRowCategoryLabels.
            stringArray[index] = rowGroups[index].getName();
        }
        }else{stringArray = new String[0];}

        return stringArray;

    }

    /**
     * Returns the count of categories in the column axis
     * @param table the table to return the category count from
     * @return the count of categories
     */
    public static int countColumnCategories(final Table table)
    {
        int result = 0;
        if(table != null){
        final ColumnGroup[] columns = (ColumnGroup[]) getElementsOfType(table,
            new Class[] {ColumnGroup.class});
        result = columns.length;
        }
        return result;
    }

    /**
     * Utility method for returning the column labels from a table in the
     * order they are in the table.
     *
     * @param table the table
     *
     * @return an array of column labels
     */
    public static String[] copyColumnCategories(final Table table)
    {
        String[] stringArray = null;

        if(table != null){

        final ColumnGroup[] columnGroups = (ColumnGroup[]) getElementsOfType(
            table, new Class[] {ColumnGroup.class});
        stringArray = new String[columnGroups.length];

        for(int index = 0; index < columnGroups.length; index++)
        {
            stringArray[index] = columnGroups[index].getName();
        }
        }else{stringArray = new String[0];}

        return stringArray;
    }



    /**
     * Wraps each Row or Column of the list in a {@link RowColumnWrapper};
     * other elements are skipped.
     * @param rowColumnList the list of rows and columns
     * @return the list of wrappers
     */
    public static List createRowColumnWrappers(final List rowColumnList)
    {
        // Elements that are neither Row nor Column are skipped, so the result can be shorter than
        // the input. A null list throws NullPointerException.
        List rowColumnWrappers = new ArrayList();

        Iterator iter = rowColumnList.iterator();
        while(iter.hasNext())
        {
            Object element = iter.next();

            if(element instanceof Row)
            {
                Row row = (Row) element;
                rowColumnWrappers.add( new RowColumnWrapper(row) );

            }
            else if(element instanceof Column)
            {
                Column column = (Column) element;
                rowColumnWrappers.add( new RowColumnWrapper(column) );
            }

        }

        return rowColumnWrappers;
    }

    /**
     * This method creates a column label in drives it down to the categories so that they can also
     * have columns created if they are missing.  Drives the code which renders the column labels
     *
     * @param table - the table we are iterating over to create column group labels.
     * @return Label - returns the label last added which can be used for a re-validation check.
     */
    public static Label createColumnGroupLabels(final Table table)
    {
        // Each column group gets a new Label, even one that already has a label.
        final Object[] columnGroups = getElementsOfType(table,
                new Class[] {ColumnGroup.class});
        return addLabelToGroups(columnGroups);
    }

    /**
     * This will traverse the groups and add a new label to each of them.
     *
     * @param columnGroups - the array of column group objects to attach a label to.
     *
     * @return - The last label added.
     */
    private static Label addLabelToGroups(final Object[] columnGroups)
    {
        // Returns null when there are no groups; otherwise it returns the label of the last group
        // only.
        Label label = null;
        for (int i = 0; i < columnGroups.length; i++ )
        {
            // The cast to Group means any non-Group element in the array throws
            // ClassCastException.
            Group columnGroup = (Group) columnGroups[i];
                label = new Label();
                // Attaching happens through setParent alone; nothing is added to the group here.
                label.setParent(columnGroup);
        }
        return label;
    }
    /**
     * This method creates a row label in drives it down to the categories so that they can also
     * have rows created if they are missing.  Drives the code which renders the row labels
     *
     * @param table - the table we are iterating over to create row group labels.
     * @return Label - returns the label last added which can be used for a re-validation check.
     */
    public static Label createRowGroupLabels(final Table table)
    {
        final Object[] rowGroups = getElementsOfType(table,
                new Class[] {RowGroup.class});
        return addLabelToGroups(rowGroups);
    }


    /**
     * Adds a cell to every column of the table that has none.
     * @param table the table to update
     * @return the last cell added, or null if none was added
     */
    public static Cell createCells(final Table table)
    {
        final Object[] columns = getElementsOfType(table,
                new Class[] {Column.class});
        return addCellToColumns(columns);
    }


    /**
     * Columns that already have a cell are left as they are; only missing cells are created.
     */
    private static Cell addCellToColumns(final Object[] columns)
    {
        Cell cell = null;
        for (int i = 0; i < columns.length; i++ )
        {
            Column column = (Column) columns[i];
            if (column.getCell() == null)
            {
                 cell = new Cell();
                 // Cell is tied to the column through setParent; the returned cell is the last one
                 // created.
                 cell.setParent(column);
            }
        }
        return cell;
    }

    /**
     * Answers the "happy table" question of whether a category is required on the row axis.
     * If there are no categories on the row axis and no measures on the row axis a case model
     * makes no sense without a category.
     */
    public static boolean shouldDrawCategoryRequiredOnRow(final Table table)
    {
        boolean result = false;
        // True only when the row axis is empty.
        if(!doesTableHaveCategoryOnRow(table) && !doesTableHaveMeasureOnRow(table))
        {
            result = true;
            // Returns false again when there is no measure anywhere but categories exist on the
            // column, because shouldDrawMeasureRequiredOnRow covers that case.
            if(!doesTableHaveMeasure(table) && doesTableHaveCategoryOnColumn(table))
            {
                result = false;
            }
         }

        return result;
    }

    /**
     * Answer to whether we want a measure on the row axis if one is not already present.  For
     * example if we have categories in a nested table in the row axis we may want to volunteer a measure.
     *
     * <code>
     * APP
     * PERF    CPU
     *         AVG
     *         MIN
     *         MAX
     *         VAL
     * </code>
     *
     * @param table - instance of the table we are interrogating for measures.
     * @return true if we want to volunteer a measure, false otherwise.
     */
    public static boolean shouldDrawMeasureRequiredOnRow(final Table table)
    {
        boolean result = false;
        // Requires that there is no measure on either axis and at least one column category.
        if(!doesTableHaveMeasure(table) && doesTableHaveCategoryOnColumn(table))
        {
            result = true;
            // Row categories present means a row measure is not volunteered.
            if(doesTableHaveCategoryOnRow(table))
            {
                result = false;
            }
        }

        return result;
    }

    /**
     * Method to answer the question, regarding column group, should we draw a category
     * on the column axis if the table passed has measures on the row axis.
     * @param table the table we are working on
     * @return should we draw the requiired column axis category. true for yes, otherwise false
     */
    public static boolean shouldDrawCategoryRequiredOnColumn(final Table table)
    {
        boolean result = false;
        // True whenever any Row exists, whether or not the column axis already has categories.
        if(doesTableHaveMeasureOnRow(table))
        {
            result = true;
        }

        return result;
    }

    /**
     * Answer to whether we want a measure on the column axis if one was not already present.  For
     * example if we have categories in a nested table in the column axis we may want to volunteer a measure.
     *
     * @param table - instance of the table we are interrogating for measures.
     * @return true if we want to volunteer a measure, false otherwise.

     */
    public static boolean shouldDrawMeasureRequiredOnColumn(final Table table)
    {
        boolean result = false;
        // With no measure at all, the column axis gets one unless categories sit only on the
        // column axis, a case left to the row rule.
        if(!doesTableHaveMeasure(table))
        {
            result = true;
            if(doesTableHaveCategoryOnColumn(table) && !doesTableHaveCategoryOnRow(table))
            {
                result = false;
            }
        }

        return result;
    }
}
