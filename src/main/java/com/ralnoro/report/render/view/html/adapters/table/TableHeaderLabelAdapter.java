package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.report.render.view.html.adapters.text.TextAdapter;

/**
 * Adapter for Table header labels.
 * It behaves like TextAdapter, except that it applies no styles of its own.
 */
public class TableHeaderLabelAdapter extends TextAdapter
{
	/**
	 * Left empty so header labels do not register a style class of their own.
	 */
	protected void applyStyles()
	{
		// no styles applied
	}
}
