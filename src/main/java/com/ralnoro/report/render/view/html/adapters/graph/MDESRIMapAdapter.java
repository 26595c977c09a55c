package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractMDGraphAdapter;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.BaseMapChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

/**
 * Keeps the map chart's mode across bean recreation, so a user's mode choice survives a rebuild.
 */
public class MDESRIMapAdapter extends OLAPGraphAdapter
{
	/**
	 * Marks that no mode has been captured yet.
	 */
	private static final int UNDEFINED_MODE = -1;
	private int _currentMapChartMode;
    
    public MDESRIMapAdapter()
    {
    	_currentMapChartMode = UNDEFINED_MODE;
    }
    
	/**
	 * 
	 * Each time the map chart is recreated, the last mode of the previous
	 * map chart is kept as the current mode and applied to the new one.
	 * 
	 * @throws TransformationBeanCreationException if the transformation bean cannot be created
	 */
	protected void createTransformationBean()
    		throws TransformationBeanCreationException
    {
		// The core adapter and chart exist only after a first creation; on the first call the mode
		// stays undefined.
		if(getCoreAdapter() != null) {
			OLAPESRIMapChart currentMapChart = getMapComponent();
			if(currentMapChart != null) {
				_currentMapChartMode = currentMapChart.getMode();
			}
		}
		super.createTransformationBean();
		OLAPESRIMapChart mapChart = getMapComponent();
		// if there is a current mode, use it; otherwise keep the mode
		// set when the map is created
		if (_currentMapChartMode != UNDEFINED_MODE) {
			// Overrides the default mode of the new chart with the one captured from the old
			// chart.
			mapChart.setMode( _currentMapChartMode);
		}
		
		// set this to the newly updated mode.  If a change happens, this will
		// be the starting point.
		_currentMapChartMode = mapChart.getMode();
    }
		
	/**
	 * Create a corresponding multidimensional ESRI Map chart graph adapter.
	 */
	protected AbstractMDGraphAdapter createCoreAdapter()
	{
		// The core adapter needs the ESRI map configuration from the session's view configuration
		// before use.
		com.ralnoro.report.render.view.adapters.graph.MDESRIMapAdapter coreMapAdapter = 
			new com.ralnoro.report.render.view.adapters.graph.MDESRIMapAdapter();
		coreMapAdapter.setMapConfig(
				getReportSession()
					.getViewConfiguration()
					.getEsriMapConfig());
		return coreMapAdapter;
	}

	/**
	 * Get the ESRI map chart component
	 * 
	 * @return MDESRI Map Chart
	 */
	protected OLAPESRIMapChart getMapComponent() {
		return (OLAPESRIMapChart)getChartComponent();
	}

	/**
	 * @return image map info use to generate the image map
	 */
	public Object getImageMapInfo() {
		// Returns null unless the component is a map chart.
		BaseGraph baseGraph = getChartComponent();

		if (baseGraph instanceof BaseMapChart) {
			return ((BaseMapChart)baseGraph).getImageMapInfo();
		}

		return null;
	}
}
