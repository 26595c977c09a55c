package com.ralnoro.report.render.view.pdf.itext;

/**
 * TODO
 */
public interface OutlineHelper
{
}
