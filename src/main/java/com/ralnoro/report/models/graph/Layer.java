/*
 * Describes one layer's visibility as a string, which starts null.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

public class Layer extends ViewElement{

  public Layer( ) {
  }

  public String getVisible() {
	    return _visible;
	  }

  public void setVisible( String visible ) {
	  _visible = visible;
	  }

	  /**
	   * These are suggested values for setVisible; the setter accepts any string and does not
	   * check against them.
	   */
	  public static final String ALWAYSON = "AlwaysOn";
	  public static final String ALWAYSOFF = "AlwaysOff";
	  public static final String USEMASERVICERULES = "UseMapServiceRules";
	  
	  private String _visible = null;
}
