/*
 * Hint handler for linked-container adapters: a query refresh flags the adapter to refresh its
 * business query and reports no style clearing.
 */
package com.ralnoro.report.render.view.html.hints;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.band.AbstractLinkedContainerAdapter;

public class LinkedContainerAdapterHintHandler extends DefaultHintHandler implements HintHandler
{
    public LinkedContainerAdapterHintHandler(VisualAdapterInterface adapter)
    {
        super(adapter);
    }

    public boolean processRefreshQueryHint() throws ReportRenderException {
        super.processRefreshQueryHint();

        getLinkedContainerAdapter().setRefreshBusinessQuery(true);

        // Returning false means a query refresh alone neither clears styles nor reinitializes the
        // adapter in processHints.
        return false;
    }

    private AbstractLinkedContainerAdapter getLinkedContainerAdapter() {
        return (AbstractLinkedContainerAdapter)getAdapter();
    }

}
