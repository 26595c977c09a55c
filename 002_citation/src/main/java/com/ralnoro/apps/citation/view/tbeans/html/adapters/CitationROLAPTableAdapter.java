package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.view.html.adapters.table.ROLAPTableAdapter;

/**
 * CitationROLAPTableAdapter
 */
public class CitationROLAPTableAdapter extends ROLAPTableAdapter {
}
