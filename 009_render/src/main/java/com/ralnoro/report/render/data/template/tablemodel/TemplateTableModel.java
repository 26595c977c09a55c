package com.ralnoro.report.render.data.template.tablemodel;

/**
 * TODO
 */
public class TemplateTableModel
{
}
