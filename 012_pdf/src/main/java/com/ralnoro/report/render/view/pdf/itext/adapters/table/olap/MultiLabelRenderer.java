package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

/**
 * TODO
 */
public abstract class MultiLabelRenderer
{
}
