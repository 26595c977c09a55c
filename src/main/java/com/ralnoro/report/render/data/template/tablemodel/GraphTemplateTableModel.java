package com.ralnoro.report.render.data.template.tablemodel;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PerformanceTuning;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;

import java.util.Locale;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A mock (hence Template) table model that implements TableModel and
 * OLAPDataSetInterface. Only the methods required for rendering a graph are
 * actually implemented.
 * <p>
 * The data for the graphs is hard coded.
 */
public class GraphTemplateTableModel
        implements TableModel, OLAPDataSetInterface
{

    private String[] _columnNames;
    /**
     * Column classes are positional and must stay in step with the column names and with each row
     * built by buildData: category, measure, subgroup, series. Only the measure column is numeric.
     */
    private Class[]  _columnClasses = { String.class, Number.class, String.class, String.class };
    private Object[][] _data;
    private BusinessQuery _businessQuery;


    /**
     * Create a new GraphTemplateTableModel for the given locale.
     *
     * @param locale the locale to be used for retrieving the localized resources.
     * All the strings in this class are retrieved from resource from the given
     * locale.
     */
    public GraphTemplateTableModel(Locale locale)
    {
        // Names and data are fixed at construction; the locale is not kept, so getLocale still
        // returns null afterwards.
        _columnNames = buildColumnNames(locale);

        _data = buildData(locale);
    }


    /**
     * Creates the data for the graph in the form of an array of arrays of
     * objects. Each of the inner arrays is a row data. The first object in each
     * row represents the category; the second represents the displayed measure;
     * the third represents the subgroup; and the fourth represents the series.
     *
     * @param locale the locale to be used for retrieving the localized resources.
     *               All the strings in this class are retrieved from resource from
     *               the given locale.
     * @return the rows of the graph data.
     */
    private Object[][] buildData(Locale locale)
    {
        // The seven labels are read once and shared, so equal categories, subgroups and series
        // compare as the same strings across rows.
        String CATEGORY1 = RB.getStringResource("GraphTemplateTableModel.Category1.txt", locale);
        String CATEGORY2 = RB.getStringResource("GraphTemplateTableModel.Category2.txt", locale);
        String CATEGORY3 = RB.getStringResource("GraphTemplateTableModel.Category3.txt", locale);
        String SUBGROUP1 = RB.getStringResource("GraphTemplateTableModel.Subgroup1.txt", locale);
        String SUBGROUP2 = RB.getStringResource("GraphTemplateTableModel.Subgroup2.txt", locale);
        String SERIES1 = RB.getStringResource("GraphTemplateTableModel.Series1.txt", locale);
        String SERIES2 = RB.getStringResource("GraphTemplateTableModel.Series2.txt", locale);

        // Twelve rows cover every combination of three categories, two subgroups and two series (3
        // x 2 x 2 = 12). Every measure is 1, so each bar or slice comes out the same size.
        Object[][] data =
        {
            { CATEGORY1, Double.valueOf(1), SUBGROUP1, SERIES1 },
            { CATEGORY1, Double.valueOf(1), SUBGROUP2, SERIES1 },
            { CATEGORY2, Double.valueOf(1), SUBGROUP1, SERIES1 },
            { CATEGORY2, Double.valueOf(1), SUBGROUP2, SERIES1 },
            { CATEGORY3, Double.valueOf(1), SUBGROUP1, SERIES1 },
            { CATEGORY3, Double.valueOf(1), SUBGROUP2, SERIES1 },
            { CATEGORY1, Double.valueOf(1), SUBGROUP1, SERIES2 },
            { CATEGORY1, Double.valueOf(1), SUBGROUP2, SERIES2 },
            { CATEGORY2, Double.valueOf(1), SUBGROUP1, SERIES2 },
            { CATEGORY2, Double.valueOf(1), SUBGROUP2, SERIES2 },
            { CATEGORY3, Double.valueOf(1), SUBGROUP1, SERIES2 },
            { CATEGORY3, Double.valueOf(1), SUBGROUP2, SERIES2 }
        };

        return data;
    }


    /**
     * Creates the column names for the graph based on the locale.
     *
     * @param locale the locale for which resources are to be retrieved. All
     * the resources that are used in this class are retrieved from the
     * resource file for the given locale.
     * @return an array of column names for the graph.
     */
    private String[] buildColumnNames(Locale locale)
    {
        // The order here fixes the column indexes used by getColumnName and by the column classes
        // array.
        String[] names =
        {
            RB.getStringResource("GraphTemplateTableModel.Category.txt", locale),
            RB.getStringResource("GraphTemplateTableModel.Measure.txt", locale),
            RB.getStringResource("GraphTemplateTableModel.Subgroup.txt", locale),
            RB.getStringResource("GraphTemplateTableModel.Series.txt", locale)
        };

        return names;
    }


    /**
     * The business query is only stored for callers; nothing in this class reads it.
     */
    public BusinessQuery getBusinessQuery()
    {
        return _businessQuery;
    }


    public void setBusinessQuery(BusinessQuery businessQuery)
    {
        _businessQuery = businessQuery;
    }

    /////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////
    /////////////////// The following methods should be implemented when required.
    /////////////////// All the following methods are implemented as though the
    /////////////////// table model is read only. 

    public void addTableModelListener(TableModelListener listener)
    {
    }


    /**
     * No range check: an index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public Class getColumnClass(int columnIndex)
    {
        return _columnClasses[columnIndex];
    }


    public int getColumnCount()
    {
        return _columnNames.length;
    }


    public String getColumnName(int columnIndex)
    {
        return _columnNames[columnIndex];
    }


    /**
     * Always 12, the number of rows built in buildData.
     */
    public int getRowCount()
    {
        return _data.length;
    }


    /**
     * Rows are returned as built; there is no bounds check beyond the array's own.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        return _data[rowIndex][columnIndex];
    }


    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // The model is read only, which matches setValueAt ignoring its input.
        return false;
    }


    public void removeTableModelListener(TableModelListener listener)
    {
    }


    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
    }


    /**
     * The OLAP methods below return null, zero or false, or do nothing. Only the TableModel side
     * carries the graph data, so callers must not depend on the OLAP results.
     */
    public void executeQuery()
            throws OLAPException
    {
    }


    public void executeQuery(String query)
            throws OLAPException
    {
    }


    public Object getConnection()
            throws OLAPException
    {
        return null;
    }


    public int getContextType()
            throws OLAPException
    {
        return 0;
    }


    public String getCubeName()
            throws OLAPException
    {
        return null;
    }


    public MetadataInterface getDatabaseMetadata()
            throws OLAPException
    {
        return null;
    }


    public Locale getLocale()
            throws OLAPException
    {
        return null;
    }


    public PerformanceTuning getPerformanceTuning()
            throws OLAPException
    {
        return null;
    }


    public void setConnection(Object connection)
            throws OLAPException
    {
    }


    public void setContextType(int contextType)
            throws OLAPException
    {
    }


    public void setLocale(Locale locale)
            throws OLAPException
    {
    }


    public void setPerformanceTuning(PerformanceTuning performanceTuning)
            throws OLAPException
    {
    }


    public void setQueryStatement(String queryStatement)
            throws OLAPException
    {
    }


    public void setReadOnly(boolean readOnly)
            throws OLAPException
    {
    }


    public void close()
            throws OLAPException
    {
    }


    /**
     * Reports no cells, even though getRowCount reports 12 rows.
     */
    public long getCellCount()
            throws OLAPException
    {
        return 0;
    }


    public Object[] getCells(long startCell, long endCell)
            throws OLAPException
    {
        return null;
    }


    public String[] getFormattedCells(long startCell, long endCell)
            throws OLAPException
    {
        return null;
    }


    public String getQueryStatement()
            throws OLAPException
    {
        return null;
    }


    public ResultSetMetadataInterface getResultSetMetadata()
            throws OLAPException
    {
        return null;
    }


    public boolean isReadOnly()
            throws OLAPException
    {
        return false;
    }


    public void setCells(long startCell, long endCell, Object[] cellValues)
            throws OLAPException
    {
    }


    public void setFormattedCells(long startCell, long endCell, String[] cellValues)
            throws OLAPException
    {
    }

}
