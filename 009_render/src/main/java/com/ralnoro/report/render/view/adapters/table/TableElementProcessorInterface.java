package com.ralnoro.report.render.view.adapters.table;

/**
 * DESC
 */
public interface TableElementProcessorInterface
{

}
