/*
 * Maps a visual adapter to its hint handler by testing the adapter's runtime type in a fixed
 * order. It builds the handler for the first type that matches and falls back to a default handler
 * when none does.
 */
package com.ralnoro.report.render.view.html.hints;

import com.ralnoro.report.render.view.html.adapters.AdapterProxy;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.band.AbstractLinkedContainerAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;

/*
 * DefaultHintHandlerFactory
 *  
 * Creates the hint handler matching the type of the given adapter.
 */
public class DefaultHintHandlerFactory implements HintHandlerFactory {


	public HintHandler newHintHandler(VisualAdapterInterface adapter) {
		// The first matching check wins, so the order matters: if a type extends one tested above
		// it, it gets the earlier handler, never its own.
		if (adapter instanceof AbstractLinkedContainerAdapter ) {
			return new LinkedContainerAdapterHintHandler(adapter);
		} else if (adapter instanceof MDTableAdapter ) {      	 
			return new MDTableAdapterRefreshQueryHintHandler(adapter);
		} else if (adapter instanceof TableAdapter) {
	   		 return new RefreshQueryHintHandler(adapter);
		 } else if (adapter instanceof MDESRIMapAdapter) {
			 return new EsriMapAdapterHintHandler(adapter);
		 } else if (adapter instanceof OLAPGraphAdapter ) {
			 return new RefreshQueryHintHandler(adapter);
		 } else if (adapter instanceof GraphAdapter ) {
			 return new RefreshQueryHintHandler(adapter);
		 } else if (adapter instanceof AdapterProxy) {
			 // This is the only branch that passes the adapter cast to its narrower type.
			 return new AdapterProxyHintHandler((AdapterProxy)adapter);
		 } else {
			 // A null adapter fails every instanceof test, so it lands here and is passed on as
			 // null.
			 return new DefaultHintHandler(adapter);
		 }
	}

}
