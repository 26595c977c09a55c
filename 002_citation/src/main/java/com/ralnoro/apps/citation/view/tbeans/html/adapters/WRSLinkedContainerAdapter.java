package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.view.html.adapters.band.LinkedContainerAdapter;

/**
 * WRSLinkedContainerAdapter
 */
public class WRSLinkedContainerAdapter extends LinkedContainerAdapter {
}
