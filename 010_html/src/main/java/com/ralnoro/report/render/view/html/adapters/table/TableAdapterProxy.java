package com.ralnoro.report.render.view.html.adapters.table;

/**
 * TODO
 */
public class TableAdapterProxy
{
}
