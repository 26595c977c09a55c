package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.actionprovider.support.graphics.DefaultGraphValueResolver;

/**
 * Reads the values of a drawn graph's data element from its image map info, for the renderer's
 * action value resolvers.
 */
public class RendererGraphValueResolver extends DefaultGraphValueResolver
{
    /** The raw value of the named column at the data element. */
    public Object getUnformattedValueAt(Object imageMapInfo, Integer row, String columnName) {
        // Always passes 0 as the last argument of the inherited four-argument form.
        return getUnformattedValueAt(imageMapInfo, row, columnName, 0);
    }
}
