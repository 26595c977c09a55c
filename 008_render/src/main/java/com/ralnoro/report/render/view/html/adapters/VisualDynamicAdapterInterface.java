package com.ralnoro.report.render.view.html.adapters;

/**
 * The publicly available interface that a dynamic adapter must implement when 
 * creating a custom adapter. 
 */
public interface VisualDynamicAdapterInterface extends VisualAdapterInterface 
{	
	  /**
	   * Called when the ReportDataModel properties change based on the start and end of iterating over data.
	   *
	   * @throws DataException If an error occurs while preparing data.
	   */
	  void prepareData() throws DataException;
}
