package com.ralnoro.report.render.view.pdf.itext.adapters.table.relational;

import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.table.Summary;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;

import java.util.LinkedList;
import java.util.List;

/**
 *  Render Summary
 */
public class SummaryAdapter {

    /**
     * Private variables
     */
    private Summary _summary;
    private String[] _summaryValues = null; // the summary values 
    private Style[] _summaryStyles = null; // the summary styles
    private PdfPCell[] _summaryCells = null; // the summary cells
    private float[] _columnWidths; // the column widths
    private float _scaleFactor = 1.0f;

    /**
     * Prepare SummaryAdapter to render a Summary
     * 
     * @param summary - the summary to render
     * @param summaryValues - the summary values to render
     * @param columnStyles - the column styles
     * 
     */
    void prepareAdapter(Summary summary, String[] summaryValues, Style[] columnStyles) {
        // Both arrays are indexed by column, so summaryValues needs at least as many entries as
        // columnStyles; a shorter array makes createSummaryCells throw.
        _summary = summary;
        _summaryValues = summaryValues;
        // Styles must be built before cells, because createSummaryCells sizes its cell array from
        // _summaryStyles.
        createSummaryStyles(columnStyles);
        createSummaryCells();
    }

    /**
     *  Create the summary styles
     * 
     * @param columnStyles - column styles
     */
    private void createSummaryStyles(Style[] columnStyles) {
        // One style per column, so the summary row always has exactly as many cells as there are
        // column styles.
        _summaryStyles = new Style[columnStyles.length];
        Style summaryStyle = _summary.getEffectiveStyle();

        // for each column, create a summary style
        for (int i = 0; i < _summaryStyles.length; i++) {
            // Each column gets its own copy, so the per-column textAlign and borderTopWidth below
            // never leak into the shared summary style.
            _summaryStyles[i] = StyleUtility.copyStyle(summaryStyle);
            // use the text-align from the column
            String textAlign = columnStyles[i].getProperty("textAlign");
            _summaryStyles[i].putProperty("textAlign", textAlign);

            // Use border-top-width from column rather than the Summary
            String borderWidth = columnStyles[i].getProperty("borderTopWidth");
            _summaryStyles[i].putProperty("borderTopWidth", borderWidth);
        }
    }

    /**
     * Create the summary cells and calculate the column widths
     * 
     * @return - the summary cells
     */
    private PdfPCell[] createSummaryCells() {
        // Rebuilt from scratch on every call, so scaling never stacks padding onto cells that were
        // already padded.
        _summaryCells = new PdfPCell[_summaryStyles.length];

        // for each summary value create a cell
        for (int i = 0; i < _summaryCells.length; i++) {
            _summaryCells[i] = createSummaryCell(_summaryValues[i], _summaryStyles[i]);
        }

        // calculate column widths
        boolean doNotUseMinWidth = false;
        // Widths are recalculated whenever the cells are rebuilt, so after scaling they follow the
        // new cell sizes.
        _columnWidths = TableUtil.calculateWidths(_summaryCells, doNotUseMinWidth);
        return _summaryCells;
    }

    /**
     *  Create the summary cell
     * 
     * @param value - value
     * @param style - style
     *
     * @return PdfPCell
     * 
     * @see PdfPCell
     */
    private PdfPCell createSummaryCell(String value, Style style) {
        PdfPCell cell = TableUtil.createCell(value, style, _scaleFactor);
        TableUtil.addDefaultCellStyles(cell, _scaleFactor);

        // give summary values a little separation
        cell.setPaddingBottom(cell.getPaddingBottom() + (1f * _scaleFactor));

        return cell;
    }

    /**
     *  Get the summary rows
     *
     * @return List containing the array of summary cells
     */
    List getSummaryRows() {
        // The summary is a single row: the list always holds one element, the whole cell array.
        List summaryRows = new LinkedList();
        summaryRows.add(_summaryCells);
        return summaryRows;
    }

    /**
     *  Get the column widths
     * 
     *
     * @return array of float for column widths
     */
    float[] getColumnWidths() {
        return _columnWidths;
    }

    /**
     * Scale the report
     * 
     * @param scaleFactor the scale factor
     */
    public void applyScaling(float scaleFactor) {
        // An unchanged factor is skipped, which avoids rebuilding the cells and widths for
        // nothing.
        if (scaleFactor != _scaleFactor) {
            _scaleFactor = scaleFactor;
            // Cells are rebuilt from the stored values and styles rather than rescaled in place,
            // so fonts and padding both use the new factor.
            createSummaryCells();
        }
    }

}
