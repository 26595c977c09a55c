/*
 * Builds the iText image cell for a report Image from raw image bytes. initializeImage loads the
 * image lazily, derives width and height scales from the style's explicit size and renders at
 * 100%. getDimensions and createContainerCell then report and wrap the scaled image, and
 * applyImageScaling(Rectangle) shrinks it to fit. resetImage drops the loaded image so the next
 * initializeImage starts over, while the style contributions and the scale factor persist.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.BadElementException;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.ScaleUtil;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;

import java.io.IOException;

public class ImageCellCreatorImpl implements ImageCellCreator {

  /**
   * Applied whenever the style gives neither width nor height, so a 200 by 100 image at scale 1
   * renders as 150 by 75.
   */
  private static final float DPI_SCALE_FACTOR = 0.75f;

  private final Image _romImage;
  private final byte[] _imageBytes;
  private com.lowagie.text.Image _pdfImage = null;
  private float _heightFromStyle = 0;
  private float _widthFromStyle = 0;
  private float _widthScale = 1;
  private float _heightScale = 1;
  private float _scaleFactor = 1;
  private boolean _explicitSize = false;

  public ImageCellCreatorImpl(Image romImage, byte[] imageBytes, float scaleFactor) {
    _romImage = romImage;
    _imageBytes = imageBytes;
    _scaleFactor = scaleFactor;

    // Style contributions are computed once here at the initial scale factor and are kept apart
    // from the image's own scaled size in the size calculations.
    _heightFromStyle = StyleUtil.getStyleHeightContribution(_romImage.getEffectiveStyle(), _scaleFactor);
    _widthFromStyle = StyleUtil.getStyleWidthContribution(_romImage.getEffectiveStyle(), _scaleFactor);
  }

  public void initializeImage() throws DataException {
    if (_pdfImage == null) {
      float width = 0;
      float height = 0;
      try {
        _pdfImage = com.lowagie.text.Image.getInstance(_imageBytes);

        Style s = _romImage.getEffectiveStyle();
        width = StyleUtil.getWidth(s);
        height = StyleUtil.getHeight(s, 1);
        // With only one dimension set, the other scale copies it so the aspect ratio holds; with
        // both set, width and height scale independently. Example: style width 300 on a 600 wide
        // image gives scales 0.5 and 0.5.
        _explicitSize = width > 0 || height > 0;

        if (width > 0 && height > 0) {
          float tempWidth = _pdfImage.getWidth();
          _widthScale = width / tempWidth;
         
          float tempHeight = _pdfImage.getHeight();
          _heightScale = height / tempHeight;
        }
        else if (width > 0) {
          float tempWidth = _pdfImage.getWidth();
          _widthScale = width / tempWidth;
          _heightScale = _widthScale;
        }
        else if (height > 0) {
          float tempHeight = _pdfImage.getHeight();
          _heightScale = height / tempHeight;
          _widthScale = _heightScale;
        }
      } catch (BadElementException e) {
        throw new DataException(e,
            RB.getStringResource("ImageAdapter.initializeImageInCell.BadElementException.txt"));
      } catch (IOException e) {
        throw new DataException(e,
            RB.getStringResource("ImageAdapter.initializeImageInCell.IOException.txt"));
      }

      // This also applies the DPI factor, so an unsized image starts at 75% times the current
      // scale factor.
      applyImageScaling(1.0f); //start with rendering the image at 100%

    }
  }

  /**
   * Size images differently depending on whether they are sized explicitly.
   *
   * @return the DPI scale factor if hard coded heights or widths are not set, otherwise 1
   */
  private float getDPIScale() {
    // Decided by whether the style sets a width or height, not by the resulting scales.
    return !_explicitSize ? DPI_SCALE_FACTOR : 1;
  }

  /**
   * Loads the image if needed, then adds the style contributions to the scaled image size before
   * ceil().
   */
  public Rectangle getDimensions() throws ReportRenderException {
    float widthCont = _widthFromStyle;
    float heightCont = _heightFromStyle;

    initializeImage();
    widthCont += _pdfImage.getScaledWidth();
    heightCont += _pdfImage.getScaledHeight();
    return new Rectangle(widthCont, heightCont).ceil();
  }

  /**
   * Unlike getDimensions, this does not load the image, so initializeImage must have run since the
   * last resetImage.
   */
  public Rectangle getImageDimensions() {
    float widthCont = 0;
    float heightCont = 0;

    widthCont += _pdfImage.getScaledWidth();
    heightCont += _pdfImage.getScaledHeight();

    return new Rectangle(widthCont, heightCont).ceil();
  }

  public PdfPCell createContainerCell(PdfPCell imageCell) {
    StyleUtil.applyStyles(imageCell, _romImage.getEffectiveStyle(),_scaleFactor);

    // The scaled border width sets the image padding to half of it, for example border 2 at scale
    // 1 gives padding 1. It also sizes the single cell table built around the scaled image width.
    final float borderWidth = StyleUtil.getBorderWidth(_romImage.getEffectiveStyle()) * _scaleFactor;
    //Sets the image away from the border.
    imageCell.setPadding(borderWidth / 2);

    final PdfPTable tableWithOnlyOneCell = TableUtil.createSqueezingTable(imageCell, borderWidth, _pdfImage.getScaledWidth());
    return StyleUtil.wrapInPaddingCell(tableWithOnlyOneCell, _romImage.getEffectiveStyle(), _scaleFactor);
  }

  /**
   * Rescales from the stored width and height scales, so the new percentage replaces any earlier
   * one rather than compounding, and the style contributions are multiplied by the new scale.
   */
  public void applyScaling(float scale) {
    _scaleFactor = scale;

    _widthFromStyle *= _scaleFactor;
    _heightFromStyle *= _scaleFactor;

    scale *= getDPIScale();

    final float xScale = scale * _widthScale * 100f;
    final float yScale = scale * _heightScale * 100f;

    _pdfImage.scalePercent(xScale, yScale);
  }

  /**
   * Combines the requested scale, DPI factor, style ratios and stored scale factor into one
   * percentage pair. For example, no style size, scale factor 1 and scale 0.5 give 37.5%.
   */
  private void applyImageScaling(float scale) {
    scale *= getDPIScale();

    final float xScale = (_widthScale * _scaleFactor * scale) * 100f;
    final float yScale = (_heightScale * _scaleFactor * scale) * 100f;

    _pdfImage.scalePercent(xScale, yScale);
  }

  public void applyImageScaling(Rectangle availableSpace) throws ReportRenderException {
    Rectangle imageSize = getDimensions();
    // Both the available and the required sizes exclude the style contributions; flooring the
    // space and rounding the need up keeps the fit on the conservative side.
    float availableWidth = (float)Math.floor(availableSpace.getWidth() - _widthFromStyle);
    float availableHeight = (float)Math.floor(availableSpace.getHeight() - _heightFromStyle);

    float requiredWidth = (float)Math.ceil(imageSize.getWidth() - _widthFromStyle);
    float requiredHeight = (float)Math.ceil(imageSize.getHeight() - _heightFromStyle);

    assert (requiredHeight > 0 || requiredWidth > 0): "Width or height should never be below zero.";
    assert (availableWidth > 0  && availableHeight > 0): "Available space should never be empty";

    float scaleFactor = Math.min(ScaleUtil.calculateScaleFactor(requiredWidth, availableWidth, true),
        ScaleUtil.calculateScaleFactor(requiredHeight, availableHeight, true));
    // Capping at 1 means this call can shrink the image but never enlarge it.
    if (scaleFactor > 1) {
      scaleFactor = 1;
    }
    applyImageScaling(scaleFactor);
  }

  public PdfPCell createImageCell(final boolean forceFitImage) {
    return new PdfPCell(_pdfImage, forceFitImage);

  }

  public void resetImage() {
    _pdfImage = null;
  }

}
