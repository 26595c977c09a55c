package com.ralnoro.report.render.view.pdf.itext.adapters;

/**
 * TODO
 */
public interface ImageOrAltTextCellCreator
{
}
