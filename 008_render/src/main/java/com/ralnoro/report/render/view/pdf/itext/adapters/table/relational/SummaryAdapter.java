package com.ralnoro.report.render.view.pdf.itext.adapters.table.relational;

import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.table.Summary;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

public class SummaryAdapter {

    /**
     * Summary model
     */
    private Summary _summary = null;
    /**
     * Summary values
     */
    private String[] _summaryValues = null;
    /**
     * Summary cell styles
     */
    private Style[] _summaryStyles = null;
    /**
     * Summary cells
     */
    private PdfPCell[] _summaryCells = null;
    /**
     * Border top width
     */
    private float _borderTopWidth = -1;
    /**
     * Border top color
     */
    private Color _borderTopColor;
    /**
     * Array of column widths
     */
    private float[] _columnWidths;
    /**
     * Scale factor for all the summary related measurements.
     */
    private float _scaleFactor = 1f;

    /**
     * Set up the adapter with the summary model, summary values and column header styles and create the summary cells
     *
     * @param summary Summary model
     * @param values Summary values
     * @param headerStyles Column header styles
     */
    void prepareAdapter(Summary summary, String[] values, Style[] headerStyles) {
        _summary = summary;
        _summaryValues = values;
        // Styles must be built before the cells, because createSummaryCells reads _summaryStyles.
        createSummaryStyles(headerStyles);
        Style summaryStyle = summary.getEffectiveStyle();
        _borderTopWidth = StyleUtil.getBorderTopWidth(summaryStyle);
        _borderTopColor = StyleUtil.getBorderTopColor(summaryStyle);

        createSummaryCells();
    }

    /**
     * Based on the header and summary styles provide a list of all summary cell styles
     *
     * @param headerStyles Column header styles
     */
    private void createSummaryStyles(Style[] headerStyles) {
        // There is one summary style per header column, so values must have at least as many
        // entries as headerStyles.
        _summaryStyles = new Style[headerStyles.length];
        Style summaryStyle = _summary.getEffectiveStyle();

        for (int i = 0; i < _summaryStyles.length; i++) {
            // Each column gets its own copy of the style, so the per-column properties below do
            // not leak between columns.
            _summaryStyles[i] = StyleUtil.copyStyle(summaryStyle);

            // Alignment and top border width come from the matching column header, so summary
            // values line up with their columns.
            String textAlign = headerStyles[i].getProperty("textAlign");
            _summaryStyles[i].putProperty("textAlign", textAlign);

            String borderTopWidth = headerStyles[i].getProperty("borderTopWidth");
            _summaryStyles[i].putProperty("borderTopWidth", borderTopWidth);
        }
    }

    /**
     * Create a single cell array with summary cells
     */
    private PdfPCell[] createSummaryCells() {
        _summaryCells = new PdfPCell[_summaryStyles.length];

        for (int i = 0; i < _summaryCells.length; i++) {
            _summaryCells[i] = createSummaryCell(_summaryValues[i], _summaryStyles[i]);
        }
        // Widths are recomputed whenever the cells are rebuilt, so they always match the current
        // scale.
        _columnWidths = TableUtil.calculateWidths(_summaryCells, false);
        return _summaryCells;
    }

    /**
     * Create a summary cell with the given value and style
     *
     * @param cellValue
     * @param style
     */
    private PdfPCell createSummaryCell(String cellValue, Style style) {

        PdfPCell pdfPCell = TableUtil.createCell(cellValue, style, _scaleFactor);

        TableUtil.addDefaultCellStyles(pdfPCell, _scaleFactor);
        // One extra unit of bottom padding, scaled, is added on top of the default cell styles.
        pdfPCell.setPaddingBottom(pdfPCell.getPaddingBottom() + 1 * _scaleFactor);

        return pdfPCell;
    }

    /**
     * Create a horizontal border row
     *
     * @param numColumn Size of horizontal border row to be created
     * @param fixedHeight Row height
     * @param backgroundColor Row background color
     * @param scaleFactor Scale factor to be applied to all the measurements involved
     */
    private static PdfPCell[] createHorizontalBorderRow(int numColumn, float fixedHeight, Color backgroundColor,
            float scaleFactor) {
        PdfPCell[] pdfPCell = new PdfPCell[numColumn];

        for (int i = 0; i < pdfPCell.length; i++) {
            pdfPCell[i] = new PdfPCell(new Phrase(""));
            pdfPCell[i].setFixedHeight(fixedHeight * scaleFactor);
            pdfPCell[i].setBackgroundColor(backgroundColor);
            pdfPCell[i].setBorder(Rectangle.NO_BORDER);
            pdfPCell[i].setPadding(0);
        }

        return pdfPCell;
    }

    /**
     * Return the summary rows
     */
    List getSummaryRows() {
        List<PdfPCell[]> rows = new LinkedList<PdfPCell[]>();
        // The list always holds a single row.
        rows.add(_summaryCells);

        return rows;
    }

    float[] getColumnWidths() {
        return _columnWidths;
    }

    public void applyScaling(float scaleFactor) {
        // The cells are rebuilt only when the scale actually changes, because cell sizes depend on
        // _scaleFactor.
        if (scaleFactor != _scaleFactor) {
            _scaleFactor = scaleFactor;
            createSummaryCells();
        }
    }
}
