package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

/**
 * Detail adapter for multidimensional esri map graphs.
 */
public class MDESRIMapAdapter extends OLAPGraphAdapter
{

	/**
	 * Creates the core adapter.
	 * 
	 * @return the core adapter.
	 */
	protected AbstractGraphAdapter createCoreAdapter()
	{
		// The map configuration comes from the session's view configuration and has to be set
		// before the core adapter is prepared.
		com.ralnoro.report.render.view.adapters.graph.MDESRIMapAdapter adapter = new com.ralnoro.report.render.view.adapters.graph.MDESRIMapAdapter();
		adapter.setMapConfig(getReportSession().getViewConfiguration().getEsriMapConfig());		
		return adapter;
	}
	
	/**
	 * Gets the esri map chart component.
	 * @return the esri map chart
	 */
	protected OLAPESRIMapChart getMapComponent()
	{
		// The core chart component is cast through Object, so a component that is not an
		// OLAPESRIMapChart fails here at runtime.
		return (OLAPESRIMapChart) (Object) _graphAdapter.getChartComponent();
	}
	
	/**
	 * Creates the image data for the esri map.
	 * 
	 * @return byte[] of the graph image data.
	 */
	public byte[] getImageData()
	{
		// The base image generation is replaced by the map's print image, so no IOException
		// translation takes place here.
		return getMapComponent().getPrintImage();
	}

}
