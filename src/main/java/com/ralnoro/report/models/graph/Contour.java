package com.ralnoro.report.models.graph;

import java.util.List;

/**
 * Contour chart.
 * @see com.ralnoro.report.models.ReportElement
 * @see com.ralnoro.report.models.graph.Chart
 */

public class Contour extends Chart
{
    /**
     * Sets the name of the category axis.
     * @param axis String type
     */
    public void setCategoryAxis(String axis)
  {
    // Stored as given; null is allowed and no check is made that the axis exists.
    _categoryAxis = axis;
  }

    /**
     * Returns the name of the category axis
     * @return String type
     */
      public String getCategoryAxis()
  {
    return _categoryAxis;
  }

    /**
     * Sets the contour style.
     * @param value String type
     */
    public void setContourStyle(String value)
  {
    _contourStyle = value;
  }

    /**
     * Returns the contour style.
     * @return String type
     */
      public String getContourStyle()
  {
    return _contourStyle;
  }

    /**
     * Sets the number of levels in the contour.
     * @param num int type
     */
    public void setNumberOfLevels(int num)
  {
    // No range check: zero or negative level counts are stored as passed, and the default is 0.
    _numberOfLevels = num;
  }

    /**
     * Returns the number of levels in the contour.
     * @return int type
     */
    public int getNumberOfLevels()
  {
      return _numberOfLevels;
  }

    /**
     * Sets the name of the response axis on which the contour draws.
     * @param value String type
     */
    public void setResponseAxis(String value)
  {
    _responseAxis = value;
  }

    /**
     * Returns the name of the response axis on which the contour draws.
     * @return String type
     */
    public String getResponseAxis()
  {
    return _responseAxis;
  }

    /**
     * Sets transparency of the contour colors.
     * @param flag boolean type
     */
    public void setTransparent(boolean flag)
  {
    _isTransparent = flag;
  }

    /**
     * Returns transparency of the contour colors.
     * @return boolean type
     */
    public boolean isTransparent()
  {
      return _isTransparent;
  }

    /**
     * Returns the outline of the contour.
     * @return ReportElement type
     */
      public Line getOutline()
    {
        return _outline;
    }

    /**
     * Sets the outline of the contour.
     * @param outline ReportElement type
     */
      public void setOutline(Line outline)
      {
          // remove the old outline, set its parent to null
          if (_outline != null)
          	_outline.setParent(null);

          _outline = outline;

          // set parent
          if (_outline != null)
          	_outline.setParent(this);
      }

    /**
     * Returns the contour levels object.
     * @return ReportElement type, Levels type
     */
      public Levels getLevels()
      {
        return _levels;
      }

    /**
     * Sets the contour levels object.
     * @param levels ReportElement type, Levels type
     */
      public void setLevels(Levels levels)
      {
        // remove the old levels, set its parent to null
        if (_levels != null)
            _levels.setParent(null);

        _levels = levels;

          // set parent
          if (_levels != null)
          	_levels.setParent(this);
      }

    /**
     * Returns an ArrayList of contained child ReportElements where each contained
     * ReportElement Parent attribute is set to this instance of Contour.
     * @return ArrayList containing contained children ReportElements
     */
      public List getChildren()
    {
      List children = super.getChildren();

      // Levels comes before outline in the child list; appendToList is given possibly null fields,
      // so an unset levels or outline is passed through as null.
      appendToList(children, _levels);
      appendToList(children, _outline);

      return children;
    }

    private String _categoryAxis;
    private String _contourStyle;
    private int _numberOfLevels;
    private String _responseAxis;
    private boolean _isTransparent;
    private Line _outline;
    private Levels _levels;
}
