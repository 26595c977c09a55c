package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.view.html.adapters.text.SpanAdapter;

/**
 * CitationSpanAdapter
 */
public class CitationSpanAdapter extends SpanAdapter {
}
