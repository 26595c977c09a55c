package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.ImageAdapter;
import com.ralnoro.report.render.view.pdf.rpf.actions.ImageAction;
import com.ralnoro.report.render.view.pdf.rpf.actions.TextAction;
import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.TargetInterface;

public class CellItemTarget implements TargetInterface {

	private ImageAdapter _imageAdapter = null;
	private Text _textElement = null;
	private PdfPCell _textCell;
	private float _scaleFactor = 1;

	/**
	 * Each action replaces the previous content, so the target holds either an image or text,
	 * never both; other action types leave the state unchanged.
	 */
	public void execute(ActionInterface action) {
		if (action instanceof ImageAction) {
			ImageAction imageAction = (ImageAction) action;
			_textElement = null;
			_imageAdapter = imageAction.getImageAdapter();

		} else if (action instanceof TextAction) {
			TextAction textAction = (TextAction) action;
			_imageAdapter = null;
			_textElement = textAction.getTextElement();
		}
	}

	public void reset() {
		_imageAdapter = null;
		_textElement = null;
	}

	/**
	 * An empty phrase cell is returned when the target holds no content. Images get at least 2
	 * points of top padding; text cells have their padding cleared.
	 */
	public PdfPCell createCell(Style textStyle) {
		PdfPCell textCell = null;
		if (_imageAdapter != null) {
			_imageAdapter.applyScaling(_scaleFactor);
			textCell = TableUtil.createImageCell(_imageAdapter, textStyle);
			// Force minimum spacing between the image and the cell border.
			textCell.setPaddingTop(2);
		} else if (_textElement != null) {
			_textCell = TableUtil.createTextCell(_textElement, textStyle,
					_scaleFactor);
			textCell = _textCell;
			textCell.setPadding(0);
		} else {
			textCell = new PdfPCell(new Phrase(""));
		}

		StyleUtil.setConfiguredRunDirection(textCell);

		// default to middle such that the image already in the middle
		// will not be jumped
		textCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		textCell.setBorder(Rectangle.NO_BORDER);
		return textCell;
	}

	/**
	 * Get the requested FIXED width for a table's column.
	 * 
	 */
	public float getWidth() {
		float fixedColumnWidth = 0f;
		if (_imageAdapter != null) {
			fixedColumnWidth = _imageAdapter.getImageDimensions().getWidth();
		} else if (_textElement != null) {
			fixedColumnWidth = TableUtil.calculateCellWidth(_textCell, false);
		}

		return fixedColumnWidth;
	}

	/**
	 * Get the MINIMUM width requested for a table's column.
	 * 
	 */
	public float getMinWidth() {
		float minColumnWidth = 0f;
		if (_imageAdapter != null) {
			minColumnWidth = _imageAdapter.getImageDimensions().getWidth();
		} else if (_textElement != null) {
			minColumnWidth = TableUtil.calculateCellWidth(_textCell, true);
		}

		return minColumnWidth;
	}

	/**
	 * Sets the table scale factor, used to apply to sizes.
	 * 
	 * @param scaleFactor
	 */
	public void setScaleFactor(float scaleFactor) {
		_scaleFactor = scaleFactor;
	}
}
