/*
 * Presents a flat table's embedded data as an OLAP data set for crosstab rendering. The
 * constructor first builds axis metadata from the table. It then takes each column tuple's data
 * span from that tuple's last element. Finally it flattens every Values row into one list of
 * formatted strings, registering a style per column index with the style resolver. Reads map a
 * virtual cell ordinal onto positions in that list through MDROMUtil.realDataOrdinal and return
 * either plain strings or cell data objects. A virtual cell that spans several real values becomes
 * a composite cell.
 */
package com.ralnoro.report.render.data.tabular;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.data.EmbeddedData;
import com.ralnoro.report.models.data.Value;
import com.ralnoro.report.models.data.Values;
import com.ralnoro.report.models.data.ValuesList;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Note;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.render.data.BaseDataSet;
import com.ralnoro.report.render.data.CompositeCellData;
import com.ralnoro.report.render.data.CrosstabRenderableInterface;
import com.ralnoro.report.render.data.LabelledTupleElement;
import com.ralnoro.report.render.data.SingleCellData;
import com.ralnoro.report.render.data.md.MDROMUtil;
import com.ralnoro.report.render.style.MdTableStyleInfoInterface;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TabularDataSet extends BaseDataSet implements OLAPDataSetInterface, CrosstabRenderableInterface {
    private final Table _table;
    private final MdTableStyleInfoInterface _styleResolver;
    private ResultSetMetadataInterface _resultSetMetadata;
    /**
     * Formatted strings in the order the rows and their values were read, looked up by real
     * ordinal.
     */
    private List _formattedCells;
    /**
     * For each column tuple, the number of real data columns it covers. A span above one means
     * several values stack in one displayed cell.
     */
    protected int[] _dataColumnSpans;
    private List/*<Note>*/ _notes;
    /**
     * Row position of each note, parallel to _notes. Every Values element counts as a row,
     * including empty ones.
     */
    private List/*<Integer>*/ _noteRows;

    /**
     * Retrieves the notes for this data set.
     * 
     * @return A List of Notes.
     */
    public List getNotes() {
        return _notes;
    }

    /**
     * Retrieves a list for the row numbers where the notes
     * are displayed in this data set.
     * 
     * @return A List of row numbers (Integers).
     */
    public List getNoteRows() {
        return _noteRows;
    }
    
    public TabularDataSet(Table table, EmbeddedData embeddedData, MdTableStyleInfoInterface styleResolver) throws OLAPException{
        _table = table;
        _styleResolver = styleResolver;
        _resultSetMetadata = new ResultSetMetadata(_table);
        // Must run before fillCells, which sums these spans to find how many blank cells pad a
        // note row.
        _dataColumnSpans = fetchDataColumnSpans(_resultSetMetadata);
        _formattedCells = fillCells(embeddedData);
    }
    
    /**
     * Takes axis 0 as the columns axis. Each column tuple must have depth at least one, and its
     * last element must be a LabelledTupleElement, for the lookup and the cast to succeed.
     */
    private static int[] fetchDataColumnSpans(ResultSetMetadataInterface resultSetMetadata) throws OLAPException {
        AxisInterface columnsAxis = resultSetMetadata.getAxis(0);
        TupleInterface[] tuples = columnsAxis.getTuples(0, -1);
        int[] dataColumnSpans = new int[tuples.length];
        for (int i = 0; i < tuples.length; i++) {
            LabelledTupleElement lastElement = (LabelledTupleElement) tuples[i].getElement(tuples[i].getTupleDepth() - 1);
            dataColumnSpans[i] = lastElement.getDataColumnCount();
        }
        return dataColumnSpans;
    }

    public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException {
        return _resultSetMetadata;
    }

    public String[] getFormattedCells(long startIndex, long endIndex) throws OLAPException {
        // An endIndex of -1 means through the last cell.
        if (endIndex == -1) {
            endIndex = getCellCount() - 1;
        }
        if ((startIndex < 0) || (startIndex >= getCellCount()) || (endIndex >= getCellCount())) {
            throw new OLAPException(MessageFormat.format(RB.getStringResource("TabularDataSet.getFormattedCells.illegalRange.fmt.txt"), startIndex, endIndex, getCellCount() - 1L));
        }

        // Both bounds are inclusive: start 2 and end 5 give 4 cells.
        int returnCellCount = (int) (endIndex - startIndex + 1);

        String[] returnedCells = new String[returnCellCount];

        for (int virtualCellOrdinal = (int) startIndex; virtualCellOrdinal <= endIndex; virtualCellOrdinal++) {
            // Only the value at the real ordinal where a virtual cell starts is returned. Any
            // further stacked values in that cell are not included here.
            int realOrdinal = MDROMUtil.realDataOrdinal(virtualCellOrdinal, _dataColumnSpans);
            returnedCells[(int) (virtualCellOrdinal - startIndex)] = (String) _formattedCells.get(realOrdinal);
        }

        return returnedCells;
    }

    public List/*<CellDataInterface>*/ getCellData(long startIndex, long endIndex) throws OLAPException {
        if (endIndex == -1) {
            endIndex = getCellCount() - 1;
        }
        if ((startIndex < 0) || (startIndex >= getCellCount()) || (endIndex >= getCellCount())) {
            throw new OLAPException(MessageFormat.format(RB.getStringResource("TabularDataSet.getFormattedCells.illegalRange.fmt.txt"), startIndex, endIndex, getCellCount() - 1L));
        }

        List returnedCells = new ArrayList();

        for (int virtualCellOrdinal = (int) startIndex; virtualCellOrdinal <= endIndex; virtualCellOrdinal++) {
            int realStartOrdinal = MDROMUtil.realDataOrdinal(virtualCellOrdinal, _dataColumnSpans);
            // The gap between this cell's real start and the next virtual cell's real start gives
            // the number of values stacked in this cell.
            int nextRealOrdinal = MDROMUtil.realDataOrdinal(virtualCellOrdinal + 1, _dataColumnSpans);
            int stackedCellCount = nextRealOrdinal - realStartOrdinal;
            // Several stacked values become one CompositeCellData. It holds one SingleCellData per
            // real ordinal, each styled by that real ordinal.
            if (stackedCellCount > 1) {
                CompositeCellData compositeCellData = new CompositeCellData();
                for (int realOrdinal = realStartOrdinal; realOrdinal < nextRealOrdinal; realOrdinal++) {
                    String value = ((String) _formattedCells.get(realOrdinal));
                    Style inlineStyle = _styleResolver.getInlineStyle(realOrdinal);
                    String styleClass = _styleResolver.getStyleClass(realOrdinal);
                    compositeCellData.addCellContents(new SingleCellData(value, inlineStyle, styleClass));
                }
                returnedCells.add(compositeCellData);
            } else {
                // A single value becomes one SingleCellData styled by its real ordinal.
                String value = (String) _formattedCells.get(realStartOrdinal);
                Style inlineStyle = _styleResolver.getInlineStyle(realStartOrdinal);
                String styleClass = _styleResolver.getStyleClass(realStartOrdinal);
                SingleCellData singleCellData = new SingleCellData(value, inlineStyle, styleClass);
                returnedCells.add(singleCellData);
            }
        }

        return returnedCells;
    }

    /**
     * Reads only the first ValuesList, and each Values element in it is one row. An empty Values
     * with a note that has text adds the note's first text element, then blank cells up to the
     * total column count. An empty Values without such a note adds no cells but still advances the
     * row counter. Any other row adds one cell per value.
     */
    protected List/*<String>*/ fillCells(EmbeddedData embeddedData) throws OLAPException {
        List cells = new ArrayList();// of Strings
        _notes = new ArrayList();
        _noteRows = new ArrayList();
        {
            // Total real columns across all column tuples; for example, spans {1,2,1} give 4.
            int numberColumns = 0;
            for (int i = 0; i < _dataColumnSpans.length; i++) {
                numberColumns += _dataColumnSpans[i];
            }

            List valuesLists = embeddedData.getValuesList();

            // NOTE that this part of the code assumes that the embedded data element will contain only one
            // ValuesList Element.

            ValuesList firstAndOnlyValuesList = (ValuesList) valuesLists.get(0);

            // Counts every Values element, so each note records its position among all rows.
            int row = 0;
            Iterator iterator = firstAndOnlyValuesList.getValuesElementList().iterator();
            while (iterator.hasNext()) {
                Values values = (Values) iterator.next();
                List valuesList = values.getValues();

                if (valuesList.isEmpty()) {
                    // Note: the note text goes into the first cell only.
                    if (values.getNote() != null) {
                        Note note = values.getNote();
                        // Only consider this note if it has some text.
                        List noteTextElements = note.getRichTextElements();
                        // A note with no rich text elements is skipped completely: it adds no
                        // cells and records no row.
                        if (!noteTextElements.isEmpty()) {
                            int columnIndex = 0;
                            // Work on a copy of the note's inline style.
                            Style inlineStyleCopy = StyleUtility.copyStyle(note.getInlineStyle());
                            // The textAlign property is taken from the note's effective style.
                            inlineStyleCopy.putProperty("textAlign", note.getEffectiveStyle().getEffectiveStylePropertyValue("textAlign"));
                            // The note's style is replaced by the copy, which now carries the
                            // effective textAlign value.
                            note.setStyle(inlineStyleCopy);
                            _notes.add(note);
                            _noteRows.add(Integer.valueOf(row));
                            _styleResolver.addStyleForNoteAtColumnIndex(note, columnIndex);
                            // Only the first rich text element is used, and it must be StringData
                            // for the cast to succeed.
                            cells.add(((StringData) note.getRichTextElements().get(0)).getText());
                            columnIndex++;
                            // The code below fill the rest of the Note's row with "".
                            for (int i = 1; i < numberColumns; i++) {
                                // Each padding cell registers the style of a new, empty Value at
                                // its column index, so resolver entries stay in step with the
                                // cells.
                                _styleResolver.addStyleForValueAtColumnIndex(new Value(), columnIndex);
                                cells.add("");
                                columnIndex++;
                            }
                        }
                    }
                } else {
                    // The column index restarts at zero for each row.
                    int columnIndex = 0;
                    for (Iterator iter = valuesList.iterator(); iter.hasNext(); ) {
                        Value value = (Value) iter.next();

                        String val = value.getString();
                        if (val == null) {
                            val = "";
                        }
                        // A null string is first turned into an empty one. An empty string is then
                        // replaced by the missing-value marker when the Value has one.
                        if ((val.length() <= 0) && (value.getMissing() != null)) {
                            val = value.getMissing();
                        }
                        // Prefix and suffix wrap the value only when they are non-empty; for
                        // example, "5" with prefix "$" and suffix "%" gives "$5%".
                        StringBuffer sb = new StringBuffer(val);
                        String prefix = value.getPrefix();
                        if ((prefix != null) && (prefix.length() > 0)) {
                            sb.insert(0, prefix);
                        }
                        String suffix = value.getSuffix();
                        if ((suffix != null) && (suffix.length() > 0)) {
                            sb.append(suffix);
                        }
                        _styleResolver.addStyleForValueAtColumnIndex(value, columnIndex);
                        cells.add(sb.toString());
                        columnIndex++;
                    }
                }
                // Advances for every Values element, including empty rows and skipped notes.
                row++;
            }
        }

        return cells;// Strings
    }

    /**
     * Counts displayed (virtual) cells as column tuples times row tuples; for example, 3 columns
     * and 4 rows give 12. This count is used as the valid range for both cell read methods.
     */
    public long getCellCount() throws OLAPException {
        AxisInterface columnsAxis = getResultSetMetadata().getAxis(0);
        AxisInterface rowsAxis = getResultSetMetadata().getAxis(1);

        int columnCount = columnsAxis.getTupleCount();
        int rowCount = rowsAxis.getTupleCount();

        return columnCount * rowCount;
    }

    public void close() throws OLAPException {
    }

    public Label getBoxAreaLabel() {
        return new Label();
    }

    public boolean showCells(){
        return true;
    }
    
    public MdTableStyleInfoInterface getMdTableStyleInfo() {
        return _styleResolver;
    }
}
