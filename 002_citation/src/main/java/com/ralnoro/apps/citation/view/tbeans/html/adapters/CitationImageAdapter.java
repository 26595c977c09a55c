package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.view.html.adapters.ImageAdapter;

/**
 * CitationImageAdapter
 */
public class CitationImageAdapter extends ImageAdapter {
}
