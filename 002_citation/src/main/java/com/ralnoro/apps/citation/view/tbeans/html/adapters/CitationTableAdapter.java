package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;

/**
 * CitationTableAdapter
 */
public class CitationTableAdapter extends TableAdapter {
}
