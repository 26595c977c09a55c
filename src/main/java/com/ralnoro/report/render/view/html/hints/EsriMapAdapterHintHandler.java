package com.ralnoro.report.render.view.html.hints;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;

/**
 * Hint handler for the MDESRIMapAdapter class.
 */
public class EsriMapAdapterHintHandler extends RefreshQueryHintHandler {

    /**
     * Creates a hint handler for the given MDESRIMapAdapter.
     */
    public EsriMapAdapterHintHandler(VisualAdapterInterface adapter) {
        super(adapter);
    }

    /**
     * @see HintHandler#processPresentationRuleHint
     * @return boolean
     */
     public boolean processPresentationRuleHint() throws ReportRenderException {
         
         /**
          * This tells the Graph Adapter that the graph write must be done again
          */
         super.processPresentationRuleHint();
         // Assumes the adapter is an MDESRIMapAdapter; any other type fails the cast.
         MDESRIMapAdapter m = (MDESRIMapAdapter)getAdapter();
         if (m.getCoreAdapter() != null)
         	m.getCoreAdapter()._graphWriter = null;
         return true;
     }

}
