package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.view.html.adapters.table.MDEmbeddedTableAdapter;

/**
 * CitationMDEmbeddedTableAdapter
 */
public class CitationMDEmbeddedTableAdapter extends MDEmbeddedTableAdapter {
}
