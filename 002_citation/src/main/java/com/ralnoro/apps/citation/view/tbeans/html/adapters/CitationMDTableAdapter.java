package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

/**
 * CitationMDTableAdapter
 */
public class CitationMDTableAdapter extends MDTableAdapter {
}
