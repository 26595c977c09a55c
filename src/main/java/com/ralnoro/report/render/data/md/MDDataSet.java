/*
 * Builds a crosstab data set from embedded report data and formats every cell once, when the
 * object is constructed. The steps in the constructor must run in order: fillCells reads the empty
 * flag, the style resolver and, through getResultSetMetadata, the two axes, so all of these are
 * assigned first. Cell ordinals run row by row over columns × rows. Virtual row positions get an
 * empty string and take their style from the value one row further down. getFormattedCells and
 * getCellData serve ranges of these cached strings, and getCellData pairs each string with the
 * resolver's style for its ordinal. close drops both caches.
 */
package com.ralnoro.report.render.data.md;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.data.EmbeddedData;
import com.ralnoro.report.models.data.Value;
import com.ralnoro.report.models.data.Values;
import com.ralnoro.report.models.data.ValuesList;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.data.BaseDataSet;
import com.ralnoro.report.render.data.CrosstabRenderableInterface;
import com.ralnoro.report.render.data.SingleCellData;
import com.ralnoro.report.render.data.Util;
import com.ralnoro.report.render.style.MdTableStyleInfoInterface;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class caches all data from an {@link EmbeddedData} model object
 * upon construction.
 */
public class MDDataSet extends BaseDataSet
    implements OLAPDataSetInterface,
               CrosstabRenderableInterface {

    /**
     * Either the table's first label positioned "left" or a new label built for the box area;
     * fixed at construction.
     */
    private final Label _boxAreaLabel;

    private final MdTableStyleInfoInterface _styleResolver;

    /**
     * Holds the column (0) and row (1) axes of the output data.
     */
    private ResultSetMetadataInterface _resultSetMetadata;

    /**
     * Formatted cell strings indexed by cell ordinal; null after close.
     */
    private List _formattedCells;
    /**
     * True when the embedded data has no value lists; in that case every cell is blank and
     * showCells returns false.
     */
    private boolean _isEmpty;
    
    /**
     * Constructor. Builds the axes and caches all formatted cells, adding
     * each cell's style to the style resolver.
     * @param table
     * @param embeddedData
     * @param styleResolver
     * @throws OLAPException
     */
    public MDDataSet(Table table,
                     EmbeddedData embeddedData,
                     MdTableStyleInfoInterface styleResolver)
        throws OLAPException {
        
        _isEmpty = embeddedData.getValuesList().isEmpty();
        _styleResolver = styleResolver;
        // Resolved before the metadata is built; this step only needs the table and the style
        // resolver.
        _boxAreaLabel = resolveBoxAreaText(table, _styleResolver);
        _resultSetMetadata = new ResultSetMetadata(embeddedData, _styleResolver);
        // Must come last, because fillCells reaches the axes through _resultSetMetadata.
        _formattedCells = fillCells(embeddedData);
    }

    /**
     * Returns the first label whose position is exactly "left". Without one, it makes a label
     * parented to the table, whose inline style is StyleUtility's copy of the resolver's box area
     * style.
     */
    private static Label resolveBoxAreaText(Table table,
                                            MdTableStyleInfoInterface styleResolver) {
        List labels = table.getLabels();
        for(Iterator iter = labels.iterator(); iter.hasNext();) {
            Label label = (Label)iter.next();
            if("left".equals(label.getPosition())) {
                return label;
            }
        }
        
        // no left label: create one styled as the box area label
        Label boxAreaLabel = new Label();
        boxAreaLabel.setParent(table);
        Style boxAreaLabelStyle =
            StyleUtility.copyStyle(styleResolver.getBoxAreaLabelStyle());
        boxAreaLabel.setInlineStyle(boxAreaLabelStyle);
        return boxAreaLabel;
    }

    @Override
    public Label getBoxAreaLabel() {
        return _boxAreaLabel;
    }

    @Override
    public ResultSetMetadataInterface getResultSetMetadata()
        throws OLAPException {
        return _resultSetMetadata;
    }

    /**
     * endIndex -1 passes the bounds check and is turned into count -1, the convention for "to the
     * end"; otherwise the count is inclusive, so start 2 and end 4 give 3 cells.
     */
    public String[] getFormattedCells(long startIndex, long endIndex)
                    throws OLAPException {
        if(startIndex < 0 || startIndex >= _formattedCells.size()
                || endIndex >= _formattedCells.size()) {
            throw new OLAPException(
                MessageFormat.format(RB.getStringResource("MDDataSet.getFormattedCells.invalidRange.fmt.txt"),
                                     Long.valueOf(startIndex),
                                     Long.valueOf(endIndex),
                                     Long.valueOf(getCellCount() - 1)));
        }
        int returnCellCount = (int)(endIndex == -1 ? -1 : endIndex - startIndex + 1);
        List returnedCells = Util.subList(_formattedCells,
                                          (int)startIndex,
                                          returnCellCount);
        return (String[])returnedCells.toArray(new String[returnedCells.size()]);
    }
    
    /**
     * -1 is replaced by the last ordinal before the check runs. With zero cells, the last ordinal
     * is -1 and start 0 is not below the count, so every request throws.
     */
    @Override
    public List getCellData(long startIndex, long endIndex)
        throws OLAPException {
        if(endIndex == -1) {
            endIndex = getCellCount() - 1;
        }
        if(startIndex < 0 || startIndex >= getCellCount()
                || endIndex >= getCellCount()) {
            throw new OLAPException(
                MessageFormat.format(RB.getStringResource("MDDataSet.getFormattedCells.invalidRange.fmt.txt"),
                                     Long.valueOf(startIndex),
                                     Long.valueOf(endIndex),
                                     Long.valueOf(getCellCount() - 1)));
        }
        
        List returnedCells = new ArrayList();
        // The loop is inclusive of endIndex; the style and the style class are looked up by the
        // same ordinal as the string.
        for(int cellOrdinal=(int)startIndex; cellOrdinal<=endIndex; cellOrdinal++) {
            String value = (String)_formattedCells.get(cellOrdinal);
            Style inlineStyle = _styleResolver.getInlineStyle(cellOrdinal);
            String styleClass = _styleResolver.getStyleClass(cellOrdinal);
            SingleCellData singleCellData =
                new SingleCellData(value, inlineStyle, styleClass);
            returnedCells.add(singleCellData);
        }
        return returnedCells;
    }
    
    /**
     * Formats all data values and caches them in the _formattedCells list.
     * @param embeddedData
     * @return the formatted cell values
     * @throws OLAPException
     */
    private List fillCells(EmbeddedData embeddedData)
        throws OLAPException {
        List cells = new ArrayList();
        
        // For empty data the cells are a fixed-size list of blanks from Collections.nCopies, and
        // the style resolver receives nothing.
        if(_isEmpty) {
          cells = Collections.nCopies((int)getCellCount(), "");
        }
        else {
          List romCellValues = fetchAllValues(embeddedData);
          
          ConcatenatedAxis columnsAxis =
              (ConcatenatedAxis)getResultSetMetadata().getAxis(0);
          ConcatenatedAxis rowsAxis =
              (ConcatenatedAxis)getResultSetMetadata().getAxis(1);
          int columnCount = columnsAxis.getTupleCount();
          int rowCount = rowsAxis.getTupleCount();
  
          String VIRTUAL_CELL_VALUE = "";
          int[] virtualRowIndices = rowsAxis.getVirtualIndices();
          // Walks every virtual ordinal from 0 to columns × rows - 1; a negative real index marks
          // a virtual row cell.
          for(int virtualIndex=0;
              virtualIndex<(columnCount*rowCount);
              virtualIndex++) {
              int realIdx = MDROMUtil.realCellIndex(virtualIndex, columnCount, virtualRowIndices);
              Value value;
              String cellValue;
              if(realIdx >= 0) {
                  value = (Value)romCellValues.get(realIdx);
                  String val = value.getString();
                  // A null string counts as empty; the missing-value text replaces it only when it
                  // is empty and a missing text exists. Prefix and suffix are then added around
                  // it, so "12" with prefix "$" and suffix "%" becomes "$12%".
                  val = (val == null) ? "" : val;
                  if((val.length() <= 0)
                          && (value.getMissing() != null)) {
                    val = value.getMissing();
                  }
                  StringBuffer sb = new StringBuffer(val);
                  
                  // prepend prefix
                  String prefix = value.getPrefix();
                  if( ((prefix != null) && (prefix.length() > 0)) ) {
                    sb.insert(0, prefix);
                  }
                  // append suffix
                  String suffix = value.getSuffix();
                  if( ((suffix != null) && (suffix.length() > 0)) ) {
                    sb.append(suffix);
                  }
                  
                  cellValue = sb.toString();
              }
              else {
                  // A virtual cell shows an empty string but still needs a Value for styling, so
                  // it takes the one at the same column one row further down.
                  realIdx = MDROMUtil.realCellIndex(virtualIndex + columnCount,
                                                       columnCount,
                                                       virtualRowIndices);
                  value = (Value)romCellValues.get(realIdx);
                  cellValue = VIRTUAL_CELL_VALUE;
              }
              // Called once per cell in ordinal order, including virtual cells, with column index
              // -1.
              _styleResolver.addStyleForValueAtColumnIndex(value, -1);
              cells.add(cellValue);
          }
        }
        return cells;
    }

    /**
     * Flattens the value lists into one list in cell order. The lists form groups of
     * numColumnAxes, one group per row axis, and the row count comes from the group's first list.
     * For two column axes and one row axis, row i appends the values of list 0's element i and
     * then those of list 1's element i.
     */
    private List fetchAllValues(EmbeddedData embeddedData)
        throws OLAPException {
        List allValues = new ArrayList();

        // Defaults of 1 apply when an axis is not a ConcatenatedAxis and so has no ROM axis count.
        int numColumnAxes = 1;
        int numRowAxes = 1;

        AxisInterface columnAxis = getResultSetMetadata().getAxis(0);
        if(columnAxis instanceof ConcatenatedAxis) {
            numColumnAxes = ((ConcatenatedAxis)columnAxis).getROMAxisCount();
        }

        AxisInterface rowAxis = getResultSetMetadata().getAxis(1);
        if(rowAxis instanceof ConcatenatedAxis) {
            numRowAxes = ((ConcatenatedAxis)rowAxis).getROMAxisCount();
        }

        List domValuesLists = embeddedData.getValuesList();

        for(int rowAxisIdx=0; rowAxisIdx<numRowAxes; rowAxisIdx++) {
            int romAxisIndex = rowAxisIdx * numColumnAxes + 0; // get first columns axes of set
            ValuesList domValuesList = (ValuesList)domValuesLists.get(romAxisIndex);
            int valuesCount = domValuesList.getValuesElementList().size();

            for(int rowIdx=0; rowIdx<valuesCount; rowIdx++) {
                for(int colAxisIdx=rowAxisIdx*numColumnAxes;
                    colAxisIdx < numColumnAxes*(rowAxisIdx+1);
                    colAxisIdx++) {
                    ValuesList romValuesList = (ValuesList)domValuesLists.get(colAxisIdx);
                    List valuesElementList = romValuesList.getValuesElementList();
                    Values domValuesElement = (Values)valuesElementList.get(rowIdx);
                    List values = domValuesElement.getValues();
                    // An empty values element gets a single empty value, added to the list that
                    // getValues returned, so that element still takes up a cell position.
                    if(values.isEmpty()){
                        // an empty values element gets a single empty value
                        Value val = new Value();
                        val.setString("");
                        values.add(val);
                    }
                    allValues.addAll(values);
                }
            }
        }
        return allValues;
    }
    
    /**
     * The product of the column and row tuple counts, for example 3 columns × 4 rows give 12.
     */
    public long getCellCount() throws OLAPException {
        AxisInterface columnsAxis = getResultSetMetadata().getAxis(0);
        AxisInterface rowsAxis = getResultSetMetadata().getAxis(1);
        return columnsAxis.getTupleCount() * rowsAxis.getTupleCount();
    }

    /**
     * After this call, getResultSetMetadata returns null, and any call that needs the axes or the
     * cells throws NullPointerException.
     */
    public void close() throws OLAPException {
        _formattedCells = null;
        _resultSetMetadata = null;
    }

    @Override
    public boolean showCells() {
        return (!_isEmpty);
    }

    @Override
    public MdTableStyleInfoInterface getMdTableStyleInfo() {
        return _styleResolver;
    }

}
