package com.ralnoro.report.render.view.adapters.table;

/**
 * TODO
 */
public class TableProcessor
{
}
