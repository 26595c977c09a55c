/*
 * Chooses the HTML adapter for a Graph element from two inputs: the element's data type, read
 * through the inherited getDataType, and its numeric chart type. AdapterFactoryMapper creates this
 * class for the Graph element type and calls useTemplate first. When that returns true it calls
 * createTemplateAdapter with the image URL map registered for the type; otherwise it calls
 * createAdapter. A metadata failure in either path is rethrown as a ReportRenderException carrying
 * a message from RenderTextResourceBundle.
 */
package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.adapters.TemplateAdapter;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.AbstractGraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.BarChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.BarLineChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.LineChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.LinePlotAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDBarChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDBarLineChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDLineChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDLinePlotAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDPieChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDScatterPlotAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDWaterfallChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.PieChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.RadarChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.ScatterPlotAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.WaterfallChartAdapter;

import java.util.Map;

/**
 *  Creates the different types of Graph adapters
 */
public class GraphAdapterFactory extends AbstractAdapterFactory {
	
	
	public VisualAdapterInterface createAdapter(ViewElement element) throws ReportRenderException{
		// The cast requires a Graph; any other ViewElement type fails here with a
		// ClassCastException.
		Graph graph = (Graph)element;
		int chartType = graph.getChartType();
		AbstractGraphAdapter adapter = null;
		
		try{
			// 2D and ROLAP data share one branch of relational adapters, and OLAP data gets the MD
			// variants. A data type outside the three constants matches no case and leaves adapter
			// null.
			switch (getDataType((Graph)element)) {
				case RESULTTYPE_2D:
				case RESULTTYPE_ROLAP:
				    // Chart types are matched by number, and a value with no branch leaves adapter
				    // null, so the method returns null. For example, chartType 6 gives null in
				    // both branches.
				    if (chartType == 1) {
						adapter = new BarChartAdapter();
					}
				    else if (chartType == 2) {
						adapter = new PieChartAdapter();
					} 
					else if (chartType == 3) {
						adapter = new LineChartAdapter();
					} 
					else if (chartType == 7) {
						adapter = new LinePlotAdapter();
					} 
					else if (chartType == 4) {
						adapter = new ScatterPlotAdapter();
					} 
					else if (chartType == 5) {
						adapter = new BarLineChartAdapter();
					} 
					else if (chartType == 9) {
						adapter = new RadarChartAdapter();
					}
					else if (chartType == 11) {
						adapter = new WaterfallChartAdapter();
					}
					break;	  
		
				// This branch has no case for chart type 9. A type-9 graph over OLAP data
				// therefore gets null, while the same graph over 2D or ROLAP data gets
				// RadarChartAdapter.
				case RESULTTYPE_OLAP:
					if (chartType == 1) {
						adapter = new MDBarChartAdapter();	
					}
					else if (chartType == 2) {
						adapter = new MDPieChartAdapter();	
					} 
					else if (chartType == 3) {
						adapter = new MDLineChartAdapter();	
					}		
					else if (chartType == 7) {
						adapter = new MDLinePlotAdapter();	
					} 			
					else if (chartType == 4) {
						adapter = new MDScatterPlotAdapter();	
					} 			
					else if (chartType == 5) {
						adapter = new MDBarLineChartAdapter();
					}
					else if (chartType == 11) {
						adapter = new MDWaterfallChartAdapter();
					}
					break;
			}
		} 
		catch (MetadataException e) {
			// Both the caught exception and the text looked up under this resource key are passed
			// to ReportRenderException.
			String defaultErrorMsg = RenderTextResourceBundle.getStringResource ("html.GraphAdapterFactory.createAdapter.MetadataException.txt");
			throw new ReportRenderException (e, defaultErrorMsg);
		}	
		
		return adapter;	
	}
	
	
	/**
	 * Lookup has two steps: first by the chart type boxed as an Integer, then by the element's
	 * type string, so an entry for a chart type wins over a generic one. The method returns null
	 * when the map is null or neither key is present. For example, a map holding only Integer(2)
	 * yields an adapter for chartType 2 and null for chartType 3.
	 */
	public VisualAdapterInterface createTemplateAdapter (ViewElement element, Map typeToURLMapping) {
		TemplateAdapter adapter = null;
		
		if (typeToURLMapping != null) {
			int chartType = ((Graph)element).getChartType();			
			// The key is an Integer, so a map keyed by the number's string form does not match
			// here.
			String imageURL = (String) typeToURLMapping.get (new Integer(chartType));
			if (imageURL == null) {
				imageURL = (String)typeToURLMapping.get(element.getType());
			}
			if (imageURL != null) {
				adapter = new TemplateAdapter();
				adapter.setImageURL(imageURL);
			}
		}
		return adapter;
	}	
	

	/**
	 * A template replaces the real adapter when the graph has no valid data, or when it has data
	 * but AdapterUtils reports its graph roles invalid. The role check only runs once the data
	 * check passes.
	 */
	public boolean useTemplate (ViewElement element) throws ReportRenderException {
		Graph graph = (Graph)element;
		boolean result = false;

		if (!AdapterUtils.hasValidData (graph)) {
			result = true;
		} else {
			try {
				if (!AdapterUtils.hasValidGraphRoles (graph)) {
					result = true;
				}
			}
			catch (MetadataException e) {
				String defaultErrorMsg = RenderTextResourceBundle.getStringResource ("html.GraphAdapterFactory.useTemplate.MetadataException.txt");
				throw new ReportRenderException (e, defaultErrorMsg);
			}
		}
		
		return result;
	}
}
