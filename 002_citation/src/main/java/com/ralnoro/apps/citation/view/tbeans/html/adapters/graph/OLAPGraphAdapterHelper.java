package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

/**
 * OLAPGraphAdapterHelper
 */
public class OLAPGraphAdapterHelper extends GraphAdapterHelper {
}
