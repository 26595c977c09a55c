package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.view.html.adapters.TemplateAdapter;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.BarChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.BarLineChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.LineChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.LinePlotAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDBarChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDBarLineChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDLineChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDLinePlotAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDPieChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDScatterPlotAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDTileChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDWaterfallChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.PieChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.RadarChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.ScatterPlotAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.TileChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.WaterfallChartAdapter;

import java.util.Map;

/**
 * An Adapter factory for various types of graphs. This factory creates and
 * returns the correct adapter for rendering graph elements to an HTML view
 * depending on the graph type and the data type associated with a graph.
 */
public class GraphAdapterFactory extends AbstractAdapterFactory {

	/**
	 * Creates an adapter suitable for rendering a graph element to an HTML
	 * view.
	 *
	 * @param viewElement
	 *            the graph view element
	 * @return a graph adapter suitable for rendering this view element
	 * @throws ReportRenderException
	 *             if a metadata exception occurred
	 */
	public Object createAdapter(ViewElement viewElement)
			throws ReportRenderException {

		// The cast is unchecked, so any view element that is not a Graph fails here with a
		// ClassCastException before any adapter is chosen.
		Graph graph = (Graph) viewElement;
		int chartType = graph.getChartType();
		VisualAdapterInterface graphAdapter = null;

		try {
			int dataType = getDataType(graph);

			// Data types -1, 1, 2 and 4 get the plain adapters and 3 and 5 get the MD adapters;
			// any other data type matches no case and the method returns null.
			switch (dataType) {
			case -1:
			case 1:
			case 2:
			case 4:
				// An unmatched chart type leaves the adapter null. Type 13 has an adapter only in
				// the MD branch, and type 9 only in this one.
				if (chartType == Graph.BAR) {
					graphAdapter = new BarChartAdapter();
				}
				else if (chartType == Graph.PIE) {
					graphAdapter = new PieChartAdapter();
				}
				else if (chartType == Graph.LINE) {
					graphAdapter = new LineChartAdapter();
				}
				else if (chartType == Graph.LINEPLOT) {
					graphAdapter = new LinePlotAdapter();
				}
				else if (chartType == Graph.PLOT) {
					graphAdapter = new ScatterPlotAdapter();
				}
				else if (chartType == Graph.BARLINE) {
					graphAdapter = new BarLineChartAdapter();
				}
				else if (chartType == Graph.RADAR) {
					graphAdapter = new RadarChartAdapter();
				}
				else if (chartType == Graph.WATERFALL) {
					graphAdapter = new WaterfallChartAdapter();
				}
				else if (chartType == Graph.TILE) {
					graphAdapter = new TileChartAdapter();
				}
				break;

			case 3:
			case 5:
				// Data type 1, which getDataType forces for unrenderable graphs, never reaches
				// this branch, so a graph must be renderable to get an MD adapter.
				if (chartType == Graph.BAR) {
					graphAdapter = new MDBarChartAdapter();
				}
				else if (chartType == Graph.PIE) {
					graphAdapter = new MDPieChartAdapter();
				}
				else if (chartType == Graph.LINE) {
					graphAdapter = new MDLineChartAdapter();
				}
				else if (chartType == Graph.LINEPLOT) {
					graphAdapter = new MDLinePlotAdapter();
				}
				else if (chartType == Graph.PLOT) {
					graphAdapter = new MDScatterPlotAdapter();
				}
				else if (chartType == Graph.BARLINE) {
					graphAdapter = new MDBarLineChartAdapter();
				}
				else if (chartType == Graph.WATERFALL) {
					graphAdapter = new MDWaterfallChartAdapter();
				}
				else if (chartType == Graph.ESRIMAP) {
					graphAdapter = new MDESRIMapAdapter();
				}
				else if (chartType == Graph.TILE) {
					graphAdapter = new MDTileChartAdapter();
				}
				break;
			}
		}
		catch (MetadataException e) {
			// The metadata failure is wrapped with a localized message so callers only have to
			// handle ReportRenderException.
			String excString = RB.getStringResource("GraphAdapterFactory.createAdapter.MetadataException.txt");
			throw new ReportRenderException(e, excString);
		}

		// Null when no branch matched; callers must expect a null adapter.
		return graphAdapter;
}

	/**
	 *  Returns the data type of this element. A graph that is not renderable
	 *  is treated as data type 1.
	 *
	 *  @param dataViewElement
	 *             the graph view element
	 *  @return the element data type
	 *  @throws MetadataException
	 *             if a data type could not be determined from the underlying data
	 */
	protected int getDataType(DataViewElement dataViewElement) throws MetadataException {

		// The superclass lookup runs before the renderable check, so its MetadataException can be
		// thrown even for a graph that ends up as type 1.
		int dataType = super.getDataType(dataViewElement);
		Graph graph = (Graph)dataViewElement;
		// Forcing type 1 sends an unrenderable graph to the plain adapters; for example an
		// unrenderable type 3 graph gets a LineChartAdapter, not an MDLineChartAdapter.
		dataType =  graph.isRenderable() ? dataType : 1;
		return dataType;
	}

	/**
	 * Creates a template adapter suitable for rendering a graph element to an
	 * HTML view.
	 *
	 * @param viewElement
	 *            the graph view element
	 * @param templateAdapterImageURLMappings
	 *            maps chart types or element types to image URLs
	 * @return a template adapter suitable for rendering this view element
	 */
	public Object createTemplateAdapter(ViewElement viewElement, Map templateAdapterImageURLMappings) {

		TemplateAdapter adapter = null;

		// With a mapping, an adapter is returned only if an image URL is found; otherwise the
		// result is null. Without a mapping, an adapter carrying the view element is always
		// returned.
		if (templateAdapterImageURLMappings != null) {
			// check for chart type
			int chartType = ((Graph)viewElement).getChartType();
			// Chart-type keys are Integers, so the map must be keyed by Integer for this lookup to
			// match.
			String imageURL = (String)templateAdapterImageURLMappings.get(new Integer(chartType));

			// The chart type wins over the element type when both keys are present.
			if (imageURL == null) {
				// check for element type
				imageURL = (String)templateAdapterImageURLMappings.get(viewElement.getType());
			}

			if (imageURL != null) {
				adapter = new TemplateAdapter();
				adapter.setImageURL(imageURL);
				adapter.setTemplateType(new Integer(((Graph)viewElement).getChartType()));
			}
		}
		else {
			adapter = new TemplateAdapter();
			adapter.setViewElement(viewElement);
			adapter.setTemplateType(new Integer(((Graph)viewElement).getChartType()));
		}

		return adapter;
	}

	/**
	 * @inheritDoc This factory supports template mode for unsupported charts.
	 */
	public boolean useTemplate(ViewElement viewElement) throws ReportRenderException {
		if (viewElement instanceof Graph) {
			Graph graph = (Graph) viewElement;
			// Chart type -1 always renders as a template.
			if (graph.getChartType() == -1) {
				return true;
			}
			else if (graph.getChartType() == Graph.ESRIMAP && !graph.isRenderable()) {
				return true;
			}
		}
		// Elements that are not Graphs never use a template here.
		return false;
	}
}
