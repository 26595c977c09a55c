package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.view.html.adapters.band.LinkedContainerAdapter;

/**
 * The viewer's adapter of a linked container on relational data. Unlike the OLAP one
 * ({@link WRSMDLinkedContainerAdapter}) it has no breadcrumb, so it adds no actions of its own.
 */
public class WRSLinkedContainerAdapter extends LinkedContainerAdapter {
}
