/*
 * Builds a text cell in place of a report image: the alternate text, or the file name when that
 * text is null or empty, or an empty string when both are missing. initializeImage makes the cell
 * once and keeps it. resetImage and applyScaling drop it, so the next use rebuilds it. All sizes
 * are measured on that cell, and getDimensions adds the space the image's style takes.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.render.view.pdf.itext.CellSizes;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;

/**
 * Makes the PDF cell of a report image whose picture cannot be loaded: the cell shows the
 * image's alternate text (or its file name) in the image's style.
 */
class AltTextCellCreator implements ImageOrAltTextCellCreator
{
    private final Image _romImage;
    private float _scaleFactor;
    private PdfPCell _textCell;

    AltTextCellCreator(Image romImage, float scaleFactor)
    {
        _romImage = romImage;
        _scaleFactor = scaleFactor;
    }

    public void initializeImage()
    {
        if (_textCell == null)
        {
            String text = _romImage.getAlternateText();
            if (text == null || text.length() == 0)
            {
                text = _romImage.getFile() == null ? "" : _romImage.getFile();
            }
            _textCell = TableUtil.createCell(text, _romImage.getEffectiveStyle(), _scaleFactor);
        }
    }

    public void resetImage()
    {
        _textCell = null;
    }

    public void applyScaling(float scale)
    {
        _scaleFactor = scale;
        // The kept cell was built with the old scale factor, so it is dropped and rebuilt at the
        // new one on next use.
        _textCell = null;
    }

    public Rectangle getDimensions()
    {
        Rectangle text = getImageDimensions();
        return new Rectangle(text.getWidth() + StyleUtil.getStyleWidthContribution(_romImage.getEffectiveStyle(), _scaleFactor),
                             text.getHeight() + StyleUtil.getStyleHeightContribution(_romImage.getEffectiveStyle(), _scaleFactor)).ceil();
    }

    public Rectangle getImageDimensions()
    {
        initializeImage();
        // Measured without wrapping, so the width is that of the longest line; the row height is
        // then taken at exactly that width.
        float width = new CellSizes(_textCell, false).getWidth();
        return new Rectangle(width, TableUtil.getRowHeight(_textCell, width)).ceil();
    }

    public PdfPCell createImageCell(boolean forceFitImage)
    {
        initializeImage();
        return _textCell;
    }

    public PdfPCell createContainerCell(PdfPCell imageCell)
    {
        return imageCell;
    }
}
