package com.ralnoro.report.models.xml;

import com.ralnoro.measures.Length;
import com.ralnoro.report.models.Crumbtrail;
import com.ralnoro.report.models.DisplayFilter;
import com.ralnoro.report.models.ReportConstants;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.table.Caption;
import com.ralnoro.report.models.table.Cell;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Group;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.RowNumber;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Summary;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.table.Value;
import com.ralnoro.report.models.table.Values;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

import org.w3c.dom.Node;

/** <code>XMLTable</code> handles loading and saving of a <code>Table</code> in
 * Report XML documents
 *
 */
class XMLTable extends XMLVisualElement {

    /** NumberFormat used to format number elements **/
    private NumberFormat _numberFormat;

    /** Constructor of <code>XMLTable</code>. Only sets up number format and
     * uses the default name for the element
     *
     */
    XMLTable() {
        // A fixed serialization locale keeps the decimal separator the same on write and read
        // whatever the default locale is; parsing in stringToLength depends on this.
        _numberFormat = NumberFormat.getInstance(ReportConstants.XML_SERIALIZATION_LOCALE);
        // Whole magnitudes still carry a fraction digit, so 3 becomes "3.0".
        _numberFormat.setMinimumFractionDigits(1);
    }

    /** Constructor of <code>XMLTable</code>. Sets up number format and the element name.
     *
     * @param name the name of the element
     */
    XMLTable(String name) {
        this();
        setName(name);
    }

    /** Saves a <code>ReportElement</code> as a <code>Table</code>.
     *
     * @param report the <code>Table</code> to save
     * @return true if the <code>ReportElement</code> was successfully saved
     */
    boolean saveElement(final ReportElement report) throws IOException {
        if (report instanceof Table) {
            final Table table = (Table) report;
            // A fresh Table supplies the defaults that saveAttribute compares against, so
            // attributes that still hold their default are left out of the document.
            final Table defaultTable = new Table();   //default values

            if (table.getSASReport()!=null) {
                if (table.getSASReport().getCSSStyles()) {
                    // With CSS styles on, an unstyled table or one named "ODSTable" is written
                    // under the name "Table"; loadElement maps "Table" back to "ODSTable", so the
                    // two names must stay paired. This changes the model's style name as a side
                    // effect of saving.
                    if ((table.getStyleName() == null && table.getStyle()== null) || "ODSTable".equals(table.getStyleName())) {
                        table.setStyleName("Table");
                    }
                }
            }
            //store attributes of the <Table> element
            saveAttribute("replicate", table.getReplicate(), defaultTable.getReplicate());
            saveAttribute("stylePrecedence", table.getStylePrecedence(), defaultTable.getStylePrecedence());
            saveAttribute("visibleRows", table.getVisibleRows(), defaultTable.getVisibleRows());
            saveAttribute("visibleColumns", table.getVisibleColumns(), defaultTable.getVisibleColumns());
            saveAttribute("defaultDataType", table.getDefaultDataType(), defaultTable.getDefaultDataType());
            saveAttribute("cellSpacing", table.getCellSpacing(), defaultTable.getCellSpacing());
            saveAttribute("cellPadding", table.getCellPadding(), defaultTable.getCellPadding());

            // Table attributes are written before the superclass writes its own, and sub-elements
            // only after, so attributes stay on the element ahead of any child content.
            super.saveElement(table);

            //store sub-elements of <Table>
            //(Crumbtrail, DisplayFilter, Label, Caption, Columns, ColumnGroup, Rows, RowGroup, RowNumber)
            saveSubelement("Crumbtrail", table.getCrumbtrail(), XMLCrumbtrail.class);
            saveSubelement("DisplayFilter", table.getDisplayFilter(), XMLDisplayFilter.class);
            saveSubelements("Label", table.getLabels(), XMLLabel.class);
            saveSubelement("Caption", table.getCaption(), XMLCaption.class);
            saveSubelement("Columns", table.getColumns(), XMLColumns.class);
            saveSubelements("ColumnGroup", table.getColumnGroups(), XMLColumnGroup.class);
            saveSubelement("Rows", table.getRows(), XMLRows.class);
            saveSubelements("RowGroup", table.getRowGroups(), XMLRowGroup.class);
            saveSubelement("RowNumber", table.getRowNumber(), XMLRowNumber.class);

            return true;
        }
        return false;
    }

    /** Saves a <code>Length</code> attribute
     *
     * @param attribName the name of the attribute
     * @param value the <code>Length</code> value of the attribute
     * @param defaultValue the default <code>Length</code> value
     */
    void saveAttribute(String attribName, Length value, Length defaultValue) throws IOException {
        // A null length writes nothing at all, not even when the default is non-null.
        if (null!=value) {
            String valueAsStr = lengthToString(value);
            String defaultValueAsStr = lengthToString(defaultValue);
            super.saveAttribute(attribName, valueAsStr, defaultValueAsStr);
        }
    }

    /** Loads a <code>Length</code> attribute
     *
     * @param attribName the name of the attribute
     * @param defaultValue the default <code>Length</code> value
     *
     * @return a <code>Length</code> attribute, or default value if the attribute cannot be found
     */
    Length loadAttribute(final String attribName, final Length defaultValue) {
        // The default is turned into its string form so a missing attribute goes through the same
        // parse as a present one and always yields a Length.
        String defaultValueStr = lengthToString(defaultValue);
        String valueStr = super.loadAttribute(attribName,defaultValueStr);
        return stringToLength(valueStr);
    }

    /** Returns the <code>NumberFormat</code> used by the table
     *
     * @return the <code>NumberFormat</code> used by the table
     */
    private NumberFormat getNumberFormat() {
        return _numberFormat;
    }

    /** Moves a {@link Length length} value into a string value
     *
     * @param length a <code>Length</code> object
     *
     * @return the string formatted as "<number_string><length_unit>"
     */
    private String lengthToString(Length length) {
        String retVal;
        if (null==length) {
            retVal = "0.0in";
        } else {
            NumberFormat nf = getNumberFormat();
            StringBuffer buf = new StringBuffer();
            double magnitude = length.getMagnitude();

            // The format keeps at least one fraction digit, so a magnitude of 2 is written as
            // "2.0" followed by the unit, for example "2.0pt".
            buf.append(nf.format(magnitude)).append((Object) length.getUnit());
            retVal = buf.toString();
        }
        return retVal;
    }

    /** Converts a string into a {@link Length length}.
     *
     * @param lengthStr a string that should be formatted as: "<number_string><unit_string>"
     *
     * @return a <code>Length</code> object of magnitude <number_string> and units <unit_string>
     */
    private Length stringToLength(String lengthStr) {
        NumberFormat nf = getNumberFormat();
        double magnitude=0.0d;
        String unit="";

        try {
            // The parse reads only the leading number; a trailing unit is what stops it. Example:
            // "1.5in" gives magnitude 1.5, then the scan below finds 'i' and takes "in" as the
            // unit.
            Number number = nf.parse(lengthStr);
            magnitude = number.doubleValue();
            int size = lengthStr.length();
            // The unit starts at the first letter or '%' in the whole string, so "50%" yields unit
            // "%". A string with no letter or '%' keeps the empty unit.
            for (int i=0;i<size;i++){
                char c = lengthStr.charAt(i);
                if (Character.isLetter(c) || c=='%') {
                    unit = lengthStr.substring(i);
                    break;
                }
            }
        } catch (IllegalArgumentException e) {
            magnitude = 0.0d;
            unit="in";
        } catch (ParseException pe) {
            magnitude = 0.0d;
            unit="in";
        }

        return new Length(magnitude, unit);
    }

    /** Loads a <code>Table</code>.
     *
     * @param parent The parent <code>ReportElement</code> of the <code>Table</code> being loaded
     *
     * @return a <code>Table</code> if it was successfully loaded
     */
    ReportElement loadElement(ReportElement parent) throws IOException {
        final Table table = new Table();

        // Load the attributes
        table.setReplicate(loadAttribute("replicate", table.getReplicate()));
        table.setStylePrecedence(loadAttribute("stylePrecedence", table.getStylePrecedence()));
        table.setVisibleRows(loadAttribute("visibleRows", table.getVisibleRows()));
        table.setVisibleColumns(loadAttribute("visibleColumns", table.getVisibleColumns()));
        table.setDefaultDataType(loadAttribute("defaultDataType", table.getDefaultDataType()));
        table.setCellSpacing(loadAttribute("cellSpacing", table.getCellSpacing()));
        table.setCellPadding(loadAttribute("cellPadding", table.getCellPadding()));

        table.setParent(parent);
        super.loadElement(table, parent);

        // Reverses the save-time rename: a stored "Table" style name becomes "ODSTable" in the
        // model, compared without regard to case.
        String styleName = table.getStyleName();
        if (styleName!=null && styleName.length()>0) {
            if (styleName.equalsIgnoreCase("Table")) {
                table.setStyleName("ODSTable");
            }
        }
        ReportElement element = loadSubelement("Crumbtrail", XMLCrumbtrail.class, table);
        Crumbtrail crumbtrail = (Crumbtrail) element;
        table.setCrumbtrail(crumbtrail);

        element = loadSubelement("DisplayFilter", XMLDisplayFilter.class, table);
        DisplayFilter displayFilter = (DisplayFilter) element;
        table.setDisplayFilter(displayFilter);

        // Columns and Rows are loaded before Caption, so a Caption read here can still be replaced
        // by a Label converted to a Caption further down.
        element = loadSubelement("Columns", XMLColumns.class, table);
        Columns columns = (Columns) element;
        table.setColumns(columns);

        element = loadSubelement("Rows", XMLRows.class, table);
        Rows rows = (Rows) element;
        table.setRows(rows);

        element = loadSubelement("Caption", XMLCaption.class, table);
        Caption caption = (Caption) element;
        table.setCaption(caption);

        element = loadSubelement("RowNumber", XMLRowNumber.class, table);
        RowNumber rowNumber = (RowNumber) element;
        table.setRowNumber(rowNumber);

        table.getColumnGroups().addAll(loadSubelements("ColumnGroup", XMLColumnGroup.class, table));
        table.getRowGroups().addAll(loadSubelements("RowGroup", XMLRowGroup.class, table));

        // XMLLabel may return a Caption instead of a Label for an old table label, so each result
        // is checked and non-labels are set as the table caption; a later one replaces an earlier
        // one.
        final List labels = loadSubelements("Label", XMLLabel.class, table);
        for (int i=0;i<labels.size();i++) {
            Object o = labels.get(i);
            if (o instanceof Label) {
                table.getLabels().add((Label) o);
            } else {
                table.setCaption((Caption) o);
            }
        }
        return table;
    }

    /**
     *  <br>&nbsp;&nbsp;&nbsp;&nbsp;<code>XMLCell</code> handles loading and saving of a <code>Cell</code> in
 * Report XML documents</p>
 *
     */
    static class XMLCell extends XMLViewElement {

        /** Constructor of <code>XMLCell</code>. Uses the default element name.
         *
         */
        XMLCell() {
        }

        /** Constructor of <code>XMLCell</code>.
         *
         * @param name the name of the element
         */
        XMLCell(String name) {
            setName(name);
        }

        /** Saves a <code>Cell</code>.
         *
         * @param report the <code>ReportElement</code> containing the <code>Cell</code> to save
         *
         * @return true if the <code>Cell</code> was successfully saved
         */
        boolean saveElement(final ReportElement report) throws IOException {
            if (report instanceof Cell) {
                final Cell cell = (Cell) report;
                // With CSS styles on, a cell with neither style name nor style is saved under the
                // name "Data", and the model itself is changed.
                new Cell();   //default values

                if (cell.getSASReport()!=null) {
                    if (cell.getSASReport().getCSSStyles()) {
                        if (cell.getStyleName() == null && cell.getStyle()== null) {
                            cell.setStyleName("Data");
                        }
                    }
                }
                super.saveElement(cell);

                return true;
            }
            return false;
        }

        /** Loads a <code>Cell</code>
         *
         * @param parent the parent <code>ReportElement</code> of the <code>Cell</code>
         *
         * @return a <code>Cell</code> if one was successfully loaded
         */
        ReportElement loadElement(ReportElement parent) throws IOException {
            final Cell cell = new Cell();

            cell.setParent(parent);
            super.loadElement(cell, parent);

            return cell;
        }
    }

    /**
     * <p><br>&nbsp;&nbsp;&nbsp;&nbsp;<code>XMLRowNumber</code> handles loading and saving of a <code>RowNumber</code> in
 * Report XML documents</p>
 *
     */
    static class XMLRowNumber extends XMLViewElement {

        /** Constructor of <code>XMLRowNumber</code>. Uses the default element name.
         *
         */
        XMLRowNumber() {
        }

        /** Constructor of <code>XMLRowNumber</code>
         *
         * @param name the name of the element
         */
        XMLRowNumber(String name) {
            setName(name);
        }

        /** Saves a <code>ReportElement</code> as a <code>RowNumber</code>
         *
         * @param report The <code>ReportElement</code> containing the <code>RowNumber</code> to save
         *
         * @return true if the <code>RowNumber</code> was successfully saved
         */
        boolean saveElement(final ReportElement report) throws IOException {
            if (report instanceof RowNumber) {
                final RowNumber rowNumber = (RowNumber) report;
                new RowNumber();   //default values            

                super.saveElement(rowNumber);

                //store <Label> element
                saveSubelement("Label",rowNumber.getLabel(), XMLLabel.class);

                return true;
            }
            return false;
        }

        /** Loads a <code>RowNumber</code>
         *
         * @param parent the parent <code>ReportElement</code> of the <code>RowNumber</code>
         *
         * @return a <code>RowNumber</code> if one was successfully loaded
         */
        ReportElement loadElement(ReportElement parent) throws IOException {
            final RowNumber rowNumber = new RowNumber();

            rowNumber.setParent(parent);
            super.loadElement(rowNumber, parent);

            ReportElement element = loadSubelement("Label", XMLLabel.class, rowNumber);
            Label label = (Label) element;
            rowNumber.setLabel(label);

            return rowNumber;
        }
    }

    /**
     * <p><br>&nbsp;&nbsp;&nbsp;&nbsp;<code>XMLRow</code> handles loading and saving of a <code>Row</code> in
 * Report XML documents</p>
 *
     */
    static class XMLRow extends XMLViewElement {

        /** Constructor of <code>XMLRow</code>. Uses the default element name.
         *
         */
        XMLRow() {
        }

        /** Constructor of <code>XMLRow</code>.
         *
         * @param name the name of the element
         */
        XMLRow(String name) {
            setName(name);
        }

        /** Saves a <code>Row</code>.
         *
         * @param report the <code>ReportElement</code> containing the <code>Row</code> to save
         *
         * @return true if <code>Row</code> was successfully saved
         */
        boolean saveElement(ReportElement report) throws IOException {
            if (report instanceof Row) {
                final Row row = (Row) report;
                Row defaultRow = new Row();
                super.saveElement(row);
                saveAttribute("variable", row.getVariable(), defaultRow.getVariable());
                saveAttribute("isVisible", row.isVisible(), defaultRow.isVisible());

                saveSubelements("Label", row.getLabels(), XMLLabel.class);
                saveSubelement("Cell", row.getCell(), XMLCell.class);

                return true;
            }
            return false;
        }

        /** Loads a <code>Row</code>.
         *
         * @param parent the parent <code>ReportElement</code> of the <code>Row</code>
         *
         * @return a <code>Row</code> if one was successfully loaded
         */
        ReportElement loadElement(ReportElement parent) throws IOException {
            final Row row = new Row();
            row.setVariable(loadAttribute("variable", row.getVariable()));
            row.setVisible(loadAttribute("isVisible", row.isVisible()));
            row.setParent(parent);
            super.loadElement(row, parent);

            final List labels = loadSubelements("Label", XMLLabel.class, row);
            // Only Label results are kept; anything else returned for a row label is dropped,
            // unlike the table, which keeps it as a caption.
            for (int i=0;i<labels.size();i++){
                Object o = labels.get(i);
                if (o instanceof Label) {
                    row.getLabels().add((Label)o);
                }
            }

            ReportElement element = loadSubelement("Cell", XMLCell.class, row);
            Cell cell = (Cell) element;
            row.setCell(cell);

            return row;
        }
    }

    /** <br>&nbsp;&nbsp;&nbsp;&nbsp;<code>XMLColumn</code> handles loading and saving of a <code>Column</code> in
 * Report XML documents</p>
 *
     */
    static class XMLColumn extends XMLViewElement {

        /** Constructor of <code>XMLColumn</code>. Uses the default element name.
         *
         */
        XMLColumn() {
        }

        /** Constructor of <code>XMLColumn</code>.
         *
         * @param name the name of the element
         *
         */
        XMLColumn(String name) {
            setName(name);
        }

        /** Saves a <code>Column</code>.
         *
         * @param report the <code>ReportElement</code> containing the <code>Column</code> to save
         *
         * @return true if the <code>Column</code> was successfully saved
         */
        boolean saveElement(final ReportElement report) throws IOException {
            if (report instanceof Column) {
                final Column column = (Column) report;
                Column defaultColumn = new Column();
                super.saveElement(column);
                saveAttribute("variable", column.getVariable(), defaultColumn.getVariable());
                saveAttribute("isVisible", column.isVisible(), defaultColumn.isVisible());
                saveAttribute("mergeRepeatedCells",column.getMergeRepeatedCells(), defaultColumn.getMergeRepeatedCells());

                saveSubelement("Label", column.getLabel(), XMLLabel.class);
                saveSubelement("Cell", column.getCell(), XMLCell.class);

                return true;
            }
            return false;
        }

        /** Loads a <code>Column</code>.
         *
         * @param parent the parent <code>ReportElement</code> of the <code>Column</code>
         *
         * @return a <code>Column</code> if one was successfully loaded
         */
        ReportElement loadElement(ReportElement parent) throws IOException {
            final Column column = new Column();
            column.setVariable(loadAttribute("variable", column.getVariable()));
            column.setVisible(loadAttribute("isVisible", column.isVisible()));
            column.setMergeRepeatedCells(loadAttribute("mergeRepeatedCells",column.getMergeRepeatedCells()));
            column.setParent(parent);
            super.loadElement(column, parent);

            ReportElement element = loadSubelement("Label", XMLLabel.class, column);
            Label label = (Label) element;
            column.setLabel(label);

            element = loadSubelement("Cell", XMLCell.class, column);
            Cell cell = (Cell) element;
            column.setCell(cell);

            return column;
        }
    }

    /**
     * <p><br>&nbsp;&nbsp;&nbsp;&nbsp;<code>XMLValues</code> handles loading and saving of a <code>Values</code> in
 * Report XML documents</p>
 *
     */
    static class XMLValues extends XMLViewElement {

        /** Constructor of <code>XMLValues</code>. Uses the default element name.
         *
         */
        XMLValues() {
        }

        /** Constructor of <code>XMLValues</code>.
         *
         * @param name the name of the element
         */
        XMLValues(String name) {
            setName(name);
        }

        /** Saves a <code>Values</code>.
         *
         * @param report the <code>ReportElement</code> containing the <code>Values</code> to save
         *
         * @return true if the <code>Values</code> was successfully saved
         */
        boolean saveElement(final ReportElement report) throws IOException {
            if (report instanceof Values) {
                final Values values = (Values) report;
                super.saveElement(values);

                saveSubelement("Label", values.getLabel(), XMLLabel.class);
                saveSubelements("Value", values.getValues(), XMLValue.class);

                return true;
            }
            return false;
        }

        /** Loads a <code>Values</code>.
         *
         * @param parent the parent <code>ReportElement</code> of the <code>Values</code>
         *
         * @return a <code>Values</code> if one was successfully loaded
         */
        ReportElement loadElement(ReportElement parent) throws IOException {
            final Values values = new Values();
            values.setParent(parent);
            super.loadElement(values, parent);

            ReportElement element = loadSubelement("Label", XMLLabel.class, values);
            Label label = (Label) element;
            values.setLabel(label);

            values.getValues().addAll(loadSubelements("Value", XMLValue.class, values));

            return values;
        }
    }

    /** <br>&nbsp;&nbsp;&nbsp;&nbsp;<code>XMLRows</code> handles loading and saving of a {@link Rows Rows element} in
 * Report XML documents</p>
 *
     */
    static class XMLRows extends XMLViewElement {

        /** Constructor of <code>XMLRows</code>. Uses the default element name.
         *
         */
        XMLRows() {
        }

        /** Constructor of <code>XMLRows</code>.
         *
         * @param name the name of the element
         */
        XMLRows(String name) {
            setName(name);
        }

        /** Saves a {@link Rows Rows element}
         *
         * @param report the <code>ReportElement</code> containing the {@link Rows Rows element} to save
         *
         * @return true if the {@link Rows Rows element} was successfully saved
         */
        boolean saveElement(final ReportElement report) throws IOException {
            if (report instanceof Rows) {
                final Rows rows = (Rows) report;
                final Rows defaultRows = new Rows();
                super.saveElement(rows);

                saveAttribute("order",rows.getOrder(),defaultRows.getOrder());

                //store <Label> elements and <Summary> element
                saveSubelements("Label", rows.getLabels(), XMLLabel.class);
                saveSubelement("Summary", rows.getSummary(), XMLSummary.class);
                
                // Entries are either Row or Rows, nested to any depth; anything that is not a Row
                // is written as a nested Rows element.
                final List list = rows.getRowsList();  //<Row> or <Rows> elements
                final int size = list.size();
                for (int i=0;i<size;i++) {
                    final ReportElement element = (ReportElement) list.get(i);
                    if (element instanceof Row) {
                        saveSubelement("Row", element, XMLRow.class);
                    }
                    else {
                        saveSubelement("Rows", element, XMLRows.class);
                    }
                }                

                return true;
            }
            return false;
        }

        /** Loads a {@link Rows Rows element}
         *
         * @param parent the parent <code>ReportElement</code> of the {@link Rows Rows element}
         *
         * @return a {@link Rows Rows element} if one was successfully loaded
         */
        ReportElement loadElement(ReportElement parent) throws IOException {
            final Rows rows = new Rows();
            rows.setOrder(loadAttribute("order",rows.getOrder()));
            rows.setParent(parent);
            super.loadElement(rows, parent);

            // Labels are read up front, and loadAllSubelements then goes through the children
            // again for Summary, Row and Rows, skipping Label nodes.
            final List labels = loadSubelements("Label", XMLLabel.class, rows);
            for (int i=0;i<labels.size();i++){
                Object o = labels.get(i);
                if (o instanceof Label) {
                    rows.getLabels().add((Label)o);
                }
            }

            loadAllSubelements(rows);

            return rows;
        }

        /** Reads the contents of the {@link Rows Rows element} from its DOM node and sets the contents of the {@link Rows Rows element} to
         * the new element
         *
         * @param rows the {@link Rows Rows element} containing the subelements
         *
         */
        void loadAllSubelements(final Rows rows) throws IOException {
            
            //gets all subelement nodes and checks each one to see if it's a known type of subelement
            //then constructs the appropriate element around the node
            Node node = getElement().getFirstChild();
            if (node!=null) { 
                ReportElement element = null;           
                String name = null;
                // Children are visited in document order so the Row and nested Rows entries keep
                // their order; text and other non-element nodes are skipped.
                while(node!=null) {
                    int type = node.getNodeType();
                    if (type==Node.ELEMENT_NODE) {
                        name = node.getNodeName();
                        if ("Summary".equalsIgnoreCase(name)) {
                            // Summary is added to the rows list as well as being set as the
                            // summary, since every non-null result is appended below.
                            element = loadSubelement("Summary", XMLSummary.class, rows);
                            Summary summary = (Summary) element;
                            rows.setSummary(summary);
                        }  else if ("Row".equalsIgnoreCase(name)) {
                            // The node itself is passed so each Row is built from its own DOM node
                            // and not from the first child matching the name.
                            element = loadSubelement("Row", node, XMLRow.class, rows);
                        }  else if ("Rows".equalsIgnoreCase(name)) {
                            element = loadSubelement("Rows", node, XMLRows.class, rows);
                        } else {element = null;}                        
                        if (null!=element) {
                            rows.getRowsList().add(element);
                        }
                    }
                    node = node.getNextSibling();
                }
            }
        }
    }
    
    /** <br>&nbsp;&nbsp;&nbsp;&nbsp;<code>XMLColumns</code> handles loading and saving of a {@link Columns Columns element} in
 * Report XML documents</p>
 *
     */
    static class XMLColumns extends XMLViewElement {

        /** Constructor of <code>XMLColumns</code>. Uses the default element name.
         *
         */
        XMLColumns() {
        }

        /** Constructor of <code>XMLColumns</code>.
         *
         * @param name the name of the element
         */
        XMLColumns(String name) {
            setName(name);
        }

        /** Saves a <code>Columns</code> element from a <code>ReportElement</code>
         *
         * @param report the <code>ReportElement</code> containing the <code>Columns</code> element to save
         *
         * @return true if the <code>Columns</code> element was successfully saved
         */
        boolean saveElement(final ReportElement report) throws IOException {
            if (report instanceof Columns) {
                final Columns columns = (Columns) report;
                final Columns defaultColumns = new Columns();
                super.saveElement(columns);

                //store attributes of <Columns> element
                saveAttribute("order",columns.getOrder(),defaultColumns.getOrder());
                // Column entries are written after Label and Summary; the load loop reads them in
                // document order, so this order carries over a save and load.
                saveAttribute("isStacked",columns.isStacked(),defaultColumns.isStacked());

                //store <Label> element, <Summary> element, <Column> and <Columns> elements                
                saveSubelement("Label", columns.getLabel(), XMLLabel.class);
                saveSubelement("Summary", columns.getSummary(), XMLSummary.class);                                                
                final List list = columns.getColumnsList();  //<Column> or <Columns> elements
                final int size = list.size();
                for (int i=0;i<size;i++) {
                    final ReportElement element = (ReportElement) list.get(i);
                    if (element instanceof Column) {
                        saveSubelement("Column", element, XMLColumn.class);
                    }
                    else {
                        saveSubelement("Columns", element, XMLColumns.class);
                    }
                }                

                return true;
            }
            return false;
        }

        /** Loads a <code>Columns</code> element from a DOM
         *
         * @param parent the parent <code>ReportElement</code> of the <code>Columns</code> element
         *
         * @return a <code>Columns</code> element if one was successfully loaded
         */
        ReportElement loadElement(ReportElement parent) throws IOException {
            final Columns columns = new Columns();
            columns.setOrder(loadAttribute("order",columns.getOrder()));
            columns.setStacked(loadAttribute("isStacked",columns.isStacked()));
            columns.setParent(parent);
            super.loadElement(columns, parent);

            loadAllSubelements(columns);

            return columns;
        }


        /** Reads the contents of the <code>Columns</code> element from its DOM node and sets the contents of the <code>Columns</code> element to
         * the new element
         *
         * @param columns the <code>Columns</code> element containing the subelements
         *
         */
        void loadAllSubelements(final Columns columns) throws IOException {
            //gets all subelement nodes and checks each one to see if it's a known type of subelement
            //then constructs the appropriate element around the node
            Node node = getElement().getFirstChild();
            if (node!=null) {
                ReportElement element = null;
                String name = null;
                while(node!=null) {
                    int type = node.getNodeType();
                    if (type==Node.ELEMENT_NODE) {
                        name = node.getNodeName();
                        // Label and Summary results are set on the columns and kept out of the
                        // columns list.
                        if ("Label".equalsIgnoreCase(name)) {
                            element =  loadSubelement("Label", XMLLabel.class, columns);
                            Label label = (Label) element;
                            columns.setLabel(label);                           
                        }  else if ("Summary".equalsIgnoreCase(name)) {
                            element =  loadSubelement("Summary", XMLSummary.class, columns);
                            Summary summary = (Summary) element;
                            columns.setSummary(summary);
                        }  else if ("Column".equalsIgnoreCase(name)) {
                            element =  loadSubelement("Column", node, XMLColumn.class, columns);
                        }  else if ("Columns".equalsIgnoreCase(name)) {
                            element =  loadSubelement("Columns", node, XMLColumns.class, columns);
                        } else {element = null;}
                        // Only Column and Columns results enter the columns list; unknown children
                        // are skipped.
                        if (element instanceof Column || element instanceof Columns) {
                            columns.getColumnsList().add(element);
                        }
                    }
                    node = node.getNextSibling();
                }
            }
        }
    }
    

    /**
     * <p><br>&nbsp;&nbsp;&nbsp;&nbsp;<code>XMLRowGroup</code> handles loading and saving of a <code>RowGroup</code> in
 * Report XML documents</p>
 *
     */
    static class XMLRowGroup extends XMLGroup {
        
        /** Constructor of <code>XMLRowGroup</code>. Uses the default element name.
         *
         */
        XMLRowGroup() {
        }
        
        /** Constructor of <code>XMLRowGroup</code>.
         *
         * @param name the name of the element
         */
        XMLRowGroup(String name) {
            setName(name);
        }
        
        /** Saves a <code>RowGroup</code>.
         *
         * @param report the <code>ReportElement</code> containing the <code>RowGroup</code> to save
         *
         * @return true if the <code>RowGroup</code> was successfully saved
         */
        boolean saveElement(final ReportElement report) throws IOException {
            if (report instanceof RowGroup) {
                final RowGroup rowGroup = (RowGroup) report;
                final RowGroup defaultRowGroup = new RowGroup();   //default values
                
                super.saveElement(rowGroup);

                saveAttribute("variable", rowGroup.getVariable(), defaultRowGroup.getVariable());
                saveAttribute("gradientColoring",rowGroup.getGradientColoring(),defaultRowGroup.getGradientColoring());
                saveSubelement("Label", rowGroup.getLabel(), XMLLabel.class);
                
                saveSubelement("Rows", rowGroup.getRows(), XMLRows.class);
                saveSubelements("RowGroup", rowGroup.getRowGroups(), XMLRowGroup.class);
                saveSubelements("Values", rowGroup.getValues(), XMLValues.class);
                
                return true;
            }            
            return false;
        }
        
        /** Loads a <code>RowGroup</code>.
         *
         * @param parent the parent <code>ReportElement</code> of the <code>RowGroup</code>
         *
         * @return a <code>RowGroup</code> if one was successfully loaded
         */
        ReportElement loadElement(ReportElement parent) throws IOException {
            final RowGroup rowGroup = new RowGroup();
            rowGroup.setVariable(loadAttribute("variable", rowGroup.getVariable()));
            rowGroup.setGradientColoring(loadAttribute("gradientColoring",rowGroup.getGradientColoring()));
            rowGroup.setParent(parent);
            super.loadElement(rowGroup, parent);
            
            ReportElement element = loadSubelement("Label", XMLLabel.class, rowGroup);
            Label label = (Label) element;
            rowGroup.setLabel(label);
            
            element = loadSubelement("Rows", XMLRows.class, rowGroup);
            Rows rows = (Rows) element;
            rowGroup.setRows(rows);
            
            rowGroup.getRowGroups().addAll(loadSubelements("RowGroup", XMLRowGroup.class, rowGroup));
            rowGroup.getValues().addAll(loadSubelements("Values", XMLValues.class, rowGroup));
            
            return rowGroup;
        }
    }

    /**
     * <p><br>&nbsp;&nbsp;&nbsp;&nbsp;<code>XMLColumnGroup</code> handles loading and saving of a <code>ColumnGroup</code> in
 * Report XML documents</p>
 *
     */
    static class XMLColumnGroup extends XMLGroup {
        
        /** Constructor of <code>XMLColumnGroup</code>. Uses the default element name.
         *
         */
        XMLColumnGroup() {
        }
        
        /** Constructor of <code>XMLColumnGroup</code>.
         *
         * @param name the name of the element
         */
        XMLColumnGroup(String name) {
            setName(name);
        }
        
        /** Saves a <code>ColumnGroup</code>.
         *
         * @param report the <code>ReportElement</code> containing the <code>ColumnGroup</code> to save
         *
         * @return true if the <code>ColumnGroup</code> was successfully saved
         */
        boolean saveElement(final ReportElement report) throws IOException {
            if (report instanceof ColumnGroup) {
                final ColumnGroup columnGroup = (ColumnGroup) report;
                final ColumnGroup defaultColumnGroup = new ColumnGroup();
                
                super.saveElement(columnGroup);
                
                saveAttribute("variable", columnGroup.getVariable(), defaultColumnGroup.getVariable());
                saveAttribute("gradientColoring",columnGroup.getGradientColoring(),defaultColumnGroup.getGradientColoring());
                saveSubelement("Label", columnGroup.getLabel(), XMLLabel.class);
                
                saveSubelement("Columns", columnGroup.getColumns(), XMLColumns.class);
                saveSubelements("ColumnGroup", columnGroup.getColumnGroups(), XMLColumnGroup.class);
                saveSubelements("Values", columnGroup.getValues(), XMLValues.class);
                
                return true;
            }            
            return false;
        }
        
        /** Loads a <code>ColumnGroup</code>.
         *
         * @param parent the parent <code>ReportElement</code> of the <code>ColumnGroup</code>
         *
         * @return a <code>ColumnGroup</code> if one was successfully loaded
         */
        ReportElement loadElement(ReportElement parent) throws IOException {
            final ColumnGroup columnGroup = new ColumnGroup();
            columnGroup.setVariable(loadAttribute("variable", columnGroup.getVariable()));
            columnGroup.setGradientColoring(loadAttribute("gradientColoring",columnGroup.getGradientColoring()));
            columnGroup.setParent(parent);
            super.loadElement(columnGroup, parent);
            
            // Columns is loaded before Label here, whereas saving writes Label first; each lookup
            // is by name, so the two orders do not clash.
            ReportElement element = loadSubelement("Columns", XMLColumns.class, columnGroup);
            Columns columns = (Columns) element;
            columnGroup.setColumns(columns);
            
            element = loadSubelement("Label", XMLLabel.class, columnGroup);
            Label label = (Label) element;
            columnGroup.setLabel(label);
            
            columnGroup.getColumnGroups().addAll(loadSubelements("ColumnGroup", XMLColumnGroup.class, columnGroup));
            columnGroup.getValues().addAll(loadSubelements("Values", XMLValues.class, columnGroup));
            
            return columnGroup;
        }
    }


    /** <br>&nbsp;&nbsp;&nbsp;&nbsp;<code>XMLSummary</code> handles loading and saving of a <code>Summary</code> in
 * Report XML documents</p>
 *
     */
    static class XMLSummary extends XMLViewElement {
        
        /** Constructor of <code>XMLSummary</code>. Uses the default element name.
         *
         */
        XMLSummary() {
        }
        
        /** Constructor of <code>XMLSummary</code>.
         *
         * @param name the name of the element
         */
        XMLSummary(String name) {
            setName(name);
        }
        
        /** Saves a <code>Summary</code>
         *
         * @param report the <code>Summary</code> to save
         *
         * @return true if the <code>Summary</code> was successfully saved
         */
        boolean saveElement(ReportElement report) throws IOException {            
            if (report instanceof Summary) {
                final Summary summary = (Summary) report;
                // No attributes exist to compare, so the default Summary built here is not used.
                new Summary();
                
                super.saveElement(summary);
                
                return true;
            }
            return false;
        }
        
        /** Loads a <code>Summary</code>.
         *
         * @param parent the parent <code>ReportElement</code> of the <code>Summary</code>
         *
         * @return a <code>Summary</code> if one was successfully loaded
         */
        ReportElement loadElement(ReportElement parent) throws IOException {
            final Summary summary = new Summary();
            summary.setParent(parent);
            super.loadElement(summary, parent);           
            return summary;
        }
    }

    /**
     * <p><br>&nbsp;&nbsp;&nbsp;&nbsp;<code>XMLValue</code> handles loading and saving of a <code>Value</code> in
 * Report XML documents</p>
 *
     */
    static class XMLValue extends XMLViewElement {

        /** Constructor of <code>XMLValue</code>. Uses the default element name.
         *
         */
        XMLValue() {
        }

        /** Constructor of <code>XMLValue</code>.
         *
         * @param name the name of the element
         */
        XMLValue(String name) {
            setName(name);
        }

        /** Saves a <code>Value</code>.
         *
         * @param report the <code>ReportElement</code> containing the <code>Value</code> to save
         *
         * @return true if the <code>Value</code> was successfully saved
         */
        boolean saveElement(final ReportElement report) throws IOException {
            if (report instanceof Value) {
                final Value value = (Value) report;
                Value defaultValue = new Value();

                super.saveElement(value);
                saveAttribute("level", value.getLevel(), defaultValue.getLevel());
                saveAttribute("member", value.getMember(), defaultValue.getMember());
                saveAttribute("isVisible", value.isVisible(), defaultValue.isVisible());

                saveSubelement("Label", value.getLabel(), XMLLabel.class);
                saveSubelement("Cell", value.getCell(), XMLCell.class);

                return true;
            }
            return false;
        }

        /** Loads a <code>Value</code>
         *
         * @param parent the parent <code>ReportElement</code> of the <code>Value</code>
         *
         * @return a <code>Value</code> if one was successfully loaded
         */
        ReportElement loadElement(final ReportElement parent) throws IOException {
            final Value value = new Value();
            value.setLevel(loadAttribute("level", value.getLevel()));
            value.setMember(loadAttribute("member", value.getMember()));
            value.setVisible(loadAttribute("isVisible", value.isVisible()));
            value.setParent(parent);
            super.loadElement(value, parent);

            ReportElement element = loadSubelement("Label", XMLLabel.class, value);
            Label label = (Label) element;
            value.setLabel(label);

            element = loadSubelement("Cell", XMLCell.class, value);
            Cell cell = (Cell) element;
            value.setCell(cell);

            return value;
        }
    }

    /** <br>&nbsp;&nbsp;&nbsp;&nbsp;<code>XMLCaption</code> handles loading and saving of a <code>Caption</code> in
 * Report XML documents</p>
 *
     */
    static class XMLCaption extends XMLRichText {

        /** Constructor of <code>XMLCaption</code>. Uses the default element name.
         *
         */
        XMLCaption() {
        }

        /** Constructor of <code>XMLCaption</code>.
         *
         * @param name the name of the element
         */
        XMLCaption(String name) {
            setName(name);
        }

        /** Saves a <code>Caption</code>.
         *
         * @param report the <code>ReportElement</code> containing the <code>Caption</code> to save
         *
         * @return true if the <code>Caption</code> was successfully saved
         */
        boolean saveElement(ReportElement report) throws IOException {
            if (report instanceof Caption) {
                final Caption caption = (Caption) report;
                Caption defaultCaption = new Caption();
                // The default caption borrows the real caption's parent while the superclass
                // saves, and the parent is cleared afterwards.
                defaultCaption.setParent(caption.getParent());
                super.saveElement(caption);
                defaultCaption.setParent(null);

                return true;
            }
            return false;
        }

        /** Loads a <code>Caption</code>.
         *
         * @param parent the parent <code>ReportElement</code> of the <code>Caption</code>
         *
         * @return a <code>Caption</code> if one was successfully loaded
         */
        ReportElement loadElement(ReportElement parent) throws IOException {
            final Caption caption = new Caption();
            caption.setParent(parent);
            super.loadElement(caption, parent);
            return caption;
        }
    }

    /** <br>&nbsp;&nbsp;&nbsp;&nbsp;<code>XMLLabel</code> handles loading and saving of a <code>Label</code> in
 * Report XML documents</p>
 *
     */
    static class XMLLabel extends XMLRichText {

        /** Constructor of <code>XMLLabel</code>. Uses the default element name.
         *
         */
        XMLLabel() {
        }

        /** Constructor of <code>XMLLabel</code>.
         *
         * @param name the name of the element
         */
        XMLLabel(String name) {
            setName(name);
        }

        /** Saves a <code>Label</code>.
         *
         * @param report the <code>ReportElement</code> containing the <code>Label</code> to save
         *
         * @return true if the <code>Label</code> was successfully saved
         */
        boolean saveElement(ReportElement report) throws IOException {
           if (report instanceof Label) { 
                final Label label = (Label) report;
                Label defaultLabel = new Label();
                // The default label shares the real label's parent so defaults that come from the
                // parent are used when deciding which attributes to leave out.
                defaultLabel.setParent(label.getParent());   //give the default element the same parent, so inherited defaults are used for comparison

                if(label.getSASReport()!=null){
                    if (label.getSASReport().getCSSStyles()) {
                        // && binds tighter than ||, so this is true for an unstyled label or for
                        // any label named "TableHeader"; both are written as "Header", and loading
                        // maps "Header" back to "TableHeader".
                        if (label.getStyleName() == null && label.getStyle()== null || "TableHeader".equals(label.getStyleName())) {
                            label.setStyleName("Header");
                        }                        
                    }                    
                }
                // These attributes are written before the superclass call, so they come ahead of
                // whatever the rich text content writes.
                saveAttribute("isVisible", label.isVisible(), defaultLabel.isVisible());
                saveAttribute("isStacked", label.isStacked(), defaultLabel.isStacked());
                saveAttribute("position",label.getPosition(),defaultLabel.getPosition());
                saveAttribute("rowSpan",label.getRowSpan(),defaultLabel.getRowSpan());
                saveAttribute("colSpan",label.getColSpan(),defaultLabel.getColSpan());

                super.saveElement(label);
                // The borrowed parent is cleared once saving is done.
                defaultLabel.setParent(null);   //reset the parent that was fudged for the defaults

                return true;
            }
            return false;
        }

        /** Loads a <code>Label</code>.
         *
         * @param parent the parent <code>ReportElement</code> of the <code>Label</code>
         *
         * @return a <code>Label</code> if one was successfully loaded
         */
        ReportElement loadElement(ReportElement parent) throws IOException {
            final Label label = new Label();
            label.setVisible(loadAttribute("isVisible", label.isVisible()));
            label.setStacked(loadAttribute("isStacked", label.isStacked()));
            label.setPosition(loadAttribute("position",label.getPosition()));
            label.setRowSpan(loadAttribute("rowSpan",label.getRowSpan()));
            label.setColSpan(loadAttribute("colSpan",label.getColSpan()));

            String pos = label.getPosition();
            // Only a table of version "1.0" turns a label with no position or a "top" position
            // into a Caption; any other label is loaded as a Label. A null version here would
            // throw.
            if (parent instanceof Table && parent.getVersion().equals("1.0")
                                        && (pos==null || pos.equalsIgnoreCase("top"))) {
                //a version 1.0 table label with no position or position="top" becomes a <Caption>
                final Caption caption = new Caption();
                caption.setParent(parent);
                super.loadElement(caption, parent);

                //put the position into the caption as a style property
                if (null!=pos) {
                    Style myStyle = caption.getInlineStyle();
                    // A caption with no inline style gets a new one whose parent is the caption,
                    // and it is then attached below.
                    if (null==myStyle) {
                        myStyle = new Style();
                        myStyle.setParent(caption);
                    }
                    myStyle.putProperty("caption-side", pos.equalsIgnoreCase("bottom") ? "bottom" : "top");
                    caption.setInlineStyle(myStyle);
                }
                
                //Find the table's scheme
                Scheme scheme = ((Table) parent).getStyleScheme();

                if (null!=scheme) {
                    final Style tableStyle = scheme.getStyle("Table");

                    if (null!=tableStyle) {
                        final List styles = tableStyle.getStyleList();
                        Style labelStyle = null;
                        Style captionStyle = null;

                        //Search the table style's list for the label and caption styles;
                        //if there's already a caption style, this label should cede to that definition
                        for(int i=0;i<styles.size();i++) {
                            Style style = (Style) styles.get(i);
                            if ("Label".equalsIgnoreCase(style.getContext())) {
                                labelStyle = style;
                            } else if ("Caption".equalsIgnoreCase(style.getContext())) {
                                captionStyle = style;
                                break;
                            }
                        }

                        // Only when the table style has a Label style and no Caption style is a
                        // Caption style added, and it takes the label's property bag, so the
                        // converted caption looks like the old label did.
                        if (null!=labelStyle && null==captionStyle) {
                            captionStyle = new Style();
                            captionStyle.setContext("Caption");
                            captionStyle.setNewPropertyBag(labelStyle.getNewPropertyBag());
                            
                            styles.add(captionStyle);
                        }
                    }
                }
                
                return caption;
            } else {
                label.setParent(parent);
                super.loadElement(label, parent);

                String styleName = label.getStyleName();
                if (null!=styleName && styleName.length()>0) {
                    // Maps stored style names to the names used in the model, ignoring case; other
                    // names are left as they are.
                    if (styleName.equalsIgnoreCase("Header")) {
                        label.setStyleName("TableHeader");
                    }else if (styleName.equalsIgnoreCase("Footer")) {
                        label.setStyleName("TableFooter");
                    }else if (styleName.equalsIgnoreCase("Table")) {
                        label.setStyleName("ODSTable");
                    }
                }

                return label;
            }
        }
    }

    /** <br>&nbsp;&nbsp;&nbsp;&nbsp;<code>XMLGroup</code> handles loading and saving of a <code>Group</code> in
 * Report XML documents</p>
 *
     */
    static abstract class XMLGroup extends XMLViewElement {

        /** Constructor of <code>XMLGroup</code>.
         *
         */
        XMLGroup() {
        }

        /** Constructor of <code>XMLGroup</code>.
         *
         * @param name the name of the element
         */
        XMLGroup(String name) {
            setName(name);
        }

        /** Saves a <code>ReportElement</code> as a <code>Group</code>.
         *
         * @param report the <code>ReportElement</code> containing the <code>Group</code> to save
         *
         * @return true of the <code>Group</code> was successfully saved
         */
        boolean saveElement(ReportElement report) throws IOException {
            if (report instanceof Group) {
                final Group group = (Group) report;

                super.saveElement(group);

                return true;
            }
            return false;
        }

        /** Loads a <code>ReportElement</code> as a <code>Group</code>
         *
         * @param element the <code>Group</code> being loaded
         *
         * @param parent the parent of the <code>Group</code> being loaded
         */
        void loadElement(ReportElement element, ReportElement parent) throws IOException {
            // Anything that is not a Group is ignored without loading or setting a parent.
            if (element instanceof Group) {
                Group group = (Group)element;
                group.setParent(parent);
                super.loadElement(group, parent);
            }
        }
    }
}
