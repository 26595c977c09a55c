package com.ralnoro.report.render.view.pdf.itext.layout;

/**
 * TODO
 */
public class EmptyRenderedElement
{
}
