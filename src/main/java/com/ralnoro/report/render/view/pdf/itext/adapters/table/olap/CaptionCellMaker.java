/*
 * Builds the cell of a table caption by passing the caption and its effective style, with the
 * session and scale factor, to AbstractCellMaker.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.ralnoro.report.models.table.Caption;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

/**
 * Builds the cell of the caption of a table.
 */
public class CaptionCellMaker extends AbstractCellMaker {

	public CaptionCellMaker(final Caption caption, final ReportSession reportSession, final float scaleFactor) throws ReportRenderException {
		// The caption must not be null, because its effective style is read while the arguments to
		// the base constructor are evaluated.
		super(reportSession, scaleFactor, caption, caption.getEffectiveStyle());
	}
}
