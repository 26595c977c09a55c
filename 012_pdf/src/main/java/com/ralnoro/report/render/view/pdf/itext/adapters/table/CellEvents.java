package com.ralnoro.report.render.view.pdf.itext.adapters.table;

/**
 * TODO
 */
public class CellEvents
{
}
