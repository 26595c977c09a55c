package com.ralnoro.report.models.graph;

import java.util.List;

/**
 * @see com.ralnoro.report.models.ReportElement
 * @see com.ralnoro.report.models.graph.Chart
 */

public class ESRIMap  extends Chart
{
  /**
  * Returns the number of intervals.
  * @return int type
 */
  public int getNumIntervals()
  {
    return _numIntervals;
  }
  
  /**
  * Sets the number of intervals.
  * @param intervals int type
  */
  public void setNumIntervals(int intervals)
  {
    // Not validated; zero or negative interval counts are stored as given. The default is 5.
    _numIntervals = intervals;
  }
  
  /**
   * Returns the render algorithim. Used to set the interval.
   * @return String type
   */
  public String getRenderAlgorithm()
  {
    return _renderAlgorithm;
  }

  /**
  * Sets the render algorithim. Used to set the interval.
  * @param algorithm Render algorithim must be one of ESRIMap.EQUALINTERVAL,
  *                  ESRIMap.QUANTILE, ESRIMap.NATURALBREAKS or ESRIMap.STANDARDDEVIATION
 */
  public void setRenderAlgorithm(String algorithm)
  {
    // Any string is accepted; the class constants are the documented choices and the default
    // matches EQUALINTERVAL.
    _renderAlgorithm = algorithm;
  }
  
  /**
  * Returns the minimum X geographic boundary of the map.
  * @return String type
  */
  public String getXMinExtent()
  {
    return _xMinExtent;
  }

  /**
  * Sets the minimum X geographic boundary of the map.
  * @param xMinExtent boundary
  */
  public void setXMinExtent(String xMinExtent)
  {
    // Extents are kept as strings and never parsed or checked against each other, so a minimum
    // larger than its maximum is stored unchanged.
    _xMinExtent = xMinExtent;
  }
  
  /**
  * Returns the maximum X geographic boundary of the map.
  * @return String type
  */
  public String getXMaxExtent()
  {
    return _xMaxExtent;
  }

  /**
  * Sets the maximum X geographic boundary of the map.
  * @param xMaxExtent boundary
  */
  public void setXMaxExtent(String xMaxExtent)
  {
    _xMaxExtent = xMaxExtent;
  }
  
  /**
  * Returns the minimum Y geographic boundary of the map.
  * @return String type
  */
  public String getYMinExtent()
  {
    return _yMinExtent;
  }

  /**
  * Sets the minimum Y geographic boundary of the map.
  * @param yMinExtent boundary
  */
  public void setYMinExtent(String yMinExtent)
  {
    _yMinExtent = yMinExtent;
  }
  
  /**
  * Returns the maximum Y geographic boundary of the map.
  * @return String type
  */
  public String getYMaxExtent()
  {
    return _yMaxExtent;
  }

  /**
  * Sets the maximum Y geographic boundary of the map.
  * @param yMaxExtent boundary
  */
  public void setYMaxExtent(String yMaxExtent)
  {
    _yMaxExtent = yMaxExtent;
  }
  
  /**
  * Determines whether the labels should be shown.
  * @return boolean type
  */
  public boolean isShowLabels()
  {
    return _showLabels;
  }

  /**
  * Sets whether the labels should be shown.
  * @param labels labels
  */
  public void setShowLabels(boolean labels)
  {
    _showLabels = labels;
  }
  
  /**
  * Returns the Layers object associated with this map.
  * @return Layers reference
  */
  public Layers getLayers()
  {
    return _layers;
  }

  /**
  * Sets the Layers object associated with this map.
  * @param layers Layers reference
  */
  public void setLayers(Layers layers)
  {
    // remove the old layers, set its parent to null
    if (_layers != null)
      _layers.setParent(null);

    _layers = layers;

    // set parent
    if (_layers != null)
      _layers.setParent(this);
  }
    
  /**
  * Returns the Crossings object associated with this map.
  * @return Crossings reference
  */
  public Crossings getCrossings()
  {
    return _crossings;
  }

  /**
  * Sets the Crossings object associated with this map.
  * @param crossing Crossings reference
  */
  public void setCrossings(Crossings crossing)
  {
    // remove the old crossing, set its parent to null
    if (_crossings != null)
      _crossings.setParent(null);

    _crossings = crossing;

    // set parent
    if (_crossings != null)
      _crossings.setParent(this);
  }
  
    /**
     * Returns an ArrayList of contained child ReportElements where each contained
     * ReportElement Parent attribute is set to this instance of ESRIMap.
     * @return ArrayList containing contained children ReportElements
     */
    public List getChildren()
    {
        List children = super.getChildren();

       // Crossings are listed before layers among the children.
       appendToList( children, _crossings );
       appendToList( children, _layers );

        return children;
    }
  /**
   * The default render algorithm is the same string as EQUALINTERVAL, which is declared further
   * down.
   */
  private String _renderAlgorithm = "EqualInterval";
  private int _numIntervals = 5;
  private boolean _showLabels = false;
  private String _xMinExtent;
  private String _xMaxExtent;
  private String _yMinExtent;
  private String _yMaxExtent;
  private Layers _layers;
  private Crossings _crossings;
  
  public static final String EQUALINTERVAL = "EqualInterval";
  public static final String QUANTILE = "Quantile";
  public static final String NATURALBREAKS = "NaturalBreaks";
  public static final String STANDARDDEVIATION = "StandardDeviation";
}
