/*
 * Base for makers of a table's rich text cells. The constructor flattens the rich text once into a
 * plain string. Each createCell call then builds a new PDF cell from that string, with the stored
 * style and scale factor. Subclasses reach the session, scale and style through the protected
 * fields.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.models.text.RichText;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.RichTextResolverInterface;
import com.ralnoro.report.models.text.RichTextUtils;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;

/**
 * Builds the PDF cell of a rich text element of a table (a label or a caption): the text of its
 * strings and control characters, in the given style.
 */
public abstract class AbstractCellMaker {

	/**
	 * Keeps strings as they are and turns control characters into their toString text. Every other
	 * element becomes an empty string, so only text reaches the cell.
	 */
	private static final RichTextResolverInterface TEXT_RESOLVER = new RichTextResolverInterface() {
		public StringData resolveRichText(RichTextElementInterface element) {
			if (element instanceof StringData) {
				return (StringData) element;
			}
			return new StringData(element instanceof ControlCharacter ? element.toString() : "");
		}
	};

	protected final ReportSession _reportSession;
	protected final float _scaleFactor;
	protected final Style _effectiveStyle;
	private final String _text;

	protected AbstractCellMaker(ReportSession reportSession, float scaleFactor, RichText richText, Style effectiveStyle) throws ReportRenderException {
		_reportSession = reportSession;
		_scaleFactor = scaleFactor;
		_effectiveStyle = effectiveStyle;
		// Resolved once here, so later changes to the rich text do not reach cells made
		// afterwards.
		_text = RichTextUtils.toString(richText, TEXT_RESOLVER);
	}

	public PdfPCell createCell() {
		return TableUtil.createCell(_text, _effectiveStyle, _scaleFactor);
	}
}
