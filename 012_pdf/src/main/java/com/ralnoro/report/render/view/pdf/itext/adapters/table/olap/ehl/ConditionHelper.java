package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.ehl;

/**
 * DESC
 */
public interface ConditionHelper
{

}
