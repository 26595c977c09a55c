package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.view.html.adapters.text.TextAdapter;

/**
 * CitationTextAdapter
 */
public class CitationTextAdapter extends TextAdapter {
}
