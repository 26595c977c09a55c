package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.adapters.ImageAdapter;
import com.ralnoro.report.render.view.pdf.rpf.actions.ImageAction;
import com.ralnoro.report.render.view.pdf.rpf.actions.TextAction;
import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.TargetInterface;

/**
 * Implements rpf target interface by a very simple mechanism. The target keeps
 * all the necessary information to render a single image or text element. The
 * most recent ImageAction or TextAction sent to the target determines the
 * state that is used to create a PdfPCell at createCell().
 */
public class CellItemTarget implements TargetInterface {

  /**
   * At most one of _imageAdapter and _textElement is set at a time. The last action received
   * decides which one.
   */
  private ImageAdapter _imageAdapter = null;

  private Text _textElement = null;

  /** The PdfPCell generated from a CellItemTarget */
  private PdfPCell _textCell;

  /** The justification most recently passed to createCell */
  private Style _justification = null;

  private float _scaleFactor = 1.0f;

  /**
   * Updates the information in the CellItemTarget to reflect the most recent
   * ActionInterface. Could be an imageAction or TextAction
   */
  public void execute(ActionInterface action) {

    if (action instanceof ImageAction) {
      ImageAction iAction = (ImageAction) action;
      // remove any old text elements to stop them from being rendered.
      this._textElement = null;
      // The most recent image action wins over any earlier text action.
      this._imageAdapter = iAction.getImageAdapter();
    } else if (action instanceof TextAction) {
      TextAction textAction = (TextAction) action;
      // remove any old image elements to stop them from being rendered.
      this._imageAdapter = null;
      this._textElement = textAction.getTextElement();
      this._textCell = null;
    }

  }

  /**
   * Resets the adapter to the initialized state.
   */
  public void reset() {
    _imageAdapter = null;
    _textElement = null;
    _textCell = null;
  }

  /**
   * Returns the pdf cell based on rule applied to item.
   * 
   * @return a pdf cell representing the image or text
   */
  public PdfPCell createCell(final Style justification) {
    PdfPCell conditionCell = null;

    if (_imageAdapter != null) {
      // Apply the scale factor to the image
      _imageAdapter.applyScaling(_scaleFactor);
      conditionCell = TableUtil.createImageCell(_imageAdapter, justification);
      conditionCell.setPaddingTop(2f);
    } else if (_textElement != null) {
      // The scale factor is applied to the fonts
      _justification = justification;
      _textCell = TableUtil.createTextCell(_textElement, justification, _scaleFactor);
      conditionCell = _textCell;
      conditionCell.setPadding(0);
    } else {
      // With no action applied, an empty borderless cell keeps the table's grid complete.
      conditionCell = new PdfPCell(new Phrase(AbstractTableAdapter.EMPTY_LABEL));
    }

    conditionCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
    conditionCell.setBorder(PdfPCell.NO_BORDER);
    return conditionCell;
  }

  /**
   * 
   * Go ask the current image adapter for its width.
   * 
   * @return The amount of space that a cell with content generated from this
   *         CellItemTarget will contribute to an overall table.
   */
  public float getWidth() {

    float width = 0.0f;

    if (_imageAdapter != null) {
      Rectangle imageBox = _imageAdapter.getImageDimensions();
      width = imageBox.getWidth();
    } else if (_textElement != null) {

      // If createCell has not yet run for the current text, the cell is built here.
      width = TableUtil.calculateCellWidth(currentTextCell(), false);
    }
    return width;
  }

  /**
   * 
   * Go ask the current image adapter for its minimum width.
   * 
   * @return The amount of space that a cell with content generated from this
   *         CellItemTarget will contribute to an overall table.
   */
  public float getMinWidth() {

    float minWidth = 0.0f;

    if (_imageAdapter != null) {
      Rectangle imageBox = _imageAdapter.getImageDimensions();
      // An image cannot wrap, so its minimum width equals its full width.
      minWidth = imageBox.getWidth();
    } else if (_textElement != null) {
      minWidth = TableUtil.calculateCellWidth(currentTextCell(), true);
    }
    return minWidth;
  }

  /**
   * Returns the text cell for the current text element, building it if needed.
   */
  private PdfPCell currentTextCell() {
    if (_textCell == null) {
      _textCell = TableUtil.createTextCell(_textElement, _justification, _scaleFactor);
    }
    return _textCell;
  }

  /**
   * Set the scale factor that is applied to scalable elements, such as
   * text and images.
   * 
   * @param factor
   */
  public void setScaleFactor(float factor) {
    this._scaleFactor = factor;
  }
}
