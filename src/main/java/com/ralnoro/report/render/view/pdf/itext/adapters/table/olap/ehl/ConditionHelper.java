package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.ehl;

/**
 * Applies the conditions (exception highlighting) of a PDF table to its cells.
 */
public interface ConditionHelper
{

}
