/*
 * Builds the PDF cell for a table label from the label's effective style, then adds the font's
 * descent to the cell's bottom padding so letters that drop below the baseline keep room inside
 * the cell.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.font.FontMapper;

public class LabelCellMaker extends AbstractCellMaker {

	public LabelCellMaker(final Label label, final ReportSession reportSession, final float scaleFactor) throws ReportRenderException {
		// The label must not be null, since its effective style is read here; the session may be
		// null, as the header area code passes none.
		super(reportSession, scaleFactor, label, label.getEffectiveStyle());
	}
	
	public PdfPCell createCell() {
		PdfPCell labelCell = super.createCell();
		addFontDescentToPaddingBottom(labelCell);

		return labelCell;
	}

	/**
	 * Adds the descent of the effective font to the bottom padding of the cell.
	 * @param pdfCell the cell to pad
	 */
	private void addFontDescentToPaddingBottom(PdfPCell pdfCell) {
		FontMapper fontMapper = FontMapper.getInstance();
		Font f = fontMapper.getFont(_effectiveStyle, _scaleFactor);
		FontMapper.addFontDescentToPaddingBottom(pdfCell, f);
	}
	
}
