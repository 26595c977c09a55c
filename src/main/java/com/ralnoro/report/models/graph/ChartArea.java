package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * The class representing a <chartArea> element in a graph model.
 * 
 * The <chartArea> element contains the following child elements in the following order: 
 * <ul>
 * <li>1) One <annotationAssociations> element (AnnotationAssociations object) [0..1].
 * <li>2) One <axes> element (Axes object) [0..1].
 * <li>3) One <axesOlap> element (AxesOlap object) [0..1].
 * <li>4) One <chartBorderLine> element (Line object) [0..1]. Indicates the border line style of the chart.
 * <li>5) One <chartList> element (ChartList object) [0..1]. Contains a collection of <chart> elements used in this chart area.
 * <li>6) One <walls> element (Walls object) [0..1].
 * </ul>
 **/
public class ChartArea extends ViewElement
{

	/**
	 * A new chart area has orientation "Vertical" and no child elements. Only chartList is created
	 * on demand.
	 */
	public ChartArea()
	{
	}
	

	/**
	 * Gets the value of the <orientation> attribute of this <code>ChartArea</code>.
	 * 
	 * @return The value of the <orientation> attribute.
	 */	
	public String getOrientation()
	{
		return _orientation;
	}

	/**
	 * Sets the value of the <orientation> attribute of this <code>ChartArea</code>.
	 */	
	public void setOrientation(String orientation)
	{
		_orientation = orientation;
	}	
	
	/**
	 * Returns the child <chartList> element of this chart area, creating it if it does not exist yet.
	 */
	public ChartList getChartList()
	{
		// Calling this getter has a side effect. The first call creates and attaches an empty
		// ChartList, so getChildren includes it from then on. The other element getters here
		// return null when unset.
		if (_chartList == null)
		{
			_chartList = new ChartList();
			_chartList.setParent(this);
		}
		return _chartList;
	}
	
	/**
	 * Sets the value of the <chartList> element of this chart area.
	 */
	public void setChartList(ChartList chartList)
	{
		// Setting null clears the list, but the next getChartList call creates a fresh empty one.
		if (_chartList != null) 
		{
			_chartList.setParent(null);
		}
		_chartList = chartList;
		if (_chartList != null)
		{
			_chartList.setParent(this);
		}
	}
	
	/**
	 * Returns the child <axes> element of this chart area.
	 */
	public Axes getAxes()
	{
		return _axes;
	}
	
	/**
	 * Sets the value of the child <axes> element of this chart area.
	 */
	public void setAxes(Axes axes)
	{
		if (_axes != null) 
		{
			_axes.setParent(null);
		}
		_axes = axes;
		if (_axes != null)
		{
			_axes.setParent(this);
		}
	}
	
	/**
	 * Returns the child <axesOlap> element of this chart area.
	 */
	public AxesOlap getAxesOlap()
	{
		return _axesOlap;
	}
	
	/**
	 * Sets the value of the child <axesOlap> element of this chart area.
	 */
	public void setAxesOlap(AxesOlap axesOlap)
	{
		if (_axesOlap != null) 
		{
			_axesOlap.setParent(null);
		}
		_axesOlap = axesOlap;
		if (_axesOlap != null)
		{
			_axesOlap.setParent(this);
		}
	}
	
	/**
	 * Returns the child <chartBorderLine>element of this chart area.
	 */
	public Line getChartBorderLine()
	{
		return _chartBorderLine;
	}
	
	/**
	 * Sets the value of the child <chartBorderLine>element of this chart area.
	 */
	public void setChartBorderLine(Line line)
	{
		// Clear the old border line's parent before replacing it. Null removes the element.
		if (_chartBorderLine != null) 
		{
			_chartBorderLine.setParent(null);
		}
		_chartBorderLine = line;
		if (_chartBorderLine != null)
		{
			_chartBorderLine.setParent(this);
		}
	}
	
	/**
	 * Returns the child <walls> element of this chart area.
	 */
	public Walls getWalls()
	{
		return _walls;
	}
	
	/**
	 * Sets the value of the child <walls> element of this chart area.
	 */
	public void setWalls(Walls walls)
	{
		if (_walls != null) 
		{
			_walls.setParent(null);
		}
		_walls = walls;
		if (_walls != null)
		{
			_walls.setParent(this);
		}
	}
	
	/**
	 * Returns the child <annotationAssociations> element of this chart area.
	 */
	public AnnotationAssociations getAnnotationAssociations()
	{
		return _annotationAssociations;
	}
	
	/**
	 * Sets the value of the child <annotationAssociations> element of this chart area.
	 */
	public void setAnnotationAssociations(AnnotationAssociations annotationAssociations)
	{
		if (_annotationAssociations != null) 
		{
			_annotationAssociations.setParent(null);
		}
		_annotationAssociations = annotationAssociations;
		if (_annotationAssociations != null)
		{
			_annotationAssociations.setParent(this);
		}
	}

	/**
	 * Returns a List of child objects of this <code>ChartArea</code>.
	 * @return A List of child elements.
	 */
	public List getChildren()
	{
		// This append order matches the element order in the class description:
		// annotationAssociations, axes, axesOlap, chartBorderLine, chartList, walls. Keep the two
		// in step.
		List list = super.getChildren();		
		appendToList(list, _annotationAssociations);
		appendToList(list, _axes);
		appendToList(list, _axesOlap);
		appendToList(list, _chartBorderLine);
		appendToList(list, _chartList);
		appendToList(list, _walls);
		return list;
	}
	
	//attributes
	
	/**
	 * Corresponds to the @orientation attribute of this ChartArea element.
	 */	
	private String _orientation = "Vertical";
	
	// Elements.
	
	/**
	 * Corresponds to the <chartList> element of this ChartArea element.
	 */	
	private ChartList _chartList;
	
	/**
	 * Corresponds to the <chartBorderLine> element of this ChartArea element.
	 */	
	private Line _chartBorderLine;
	
	/**
	 * Corresponds to the <walls> element of this ChartArea element.
	 */	
	private Walls _walls;		

	/**
	 * Corresponds to the <axes> element of this ChartArea element.
	 */	
	private Axes _axes;
			
	/**
	 * Corresponds to the <annotationAssociations> element of this ChartArea element.
	 */	
	private AnnotationAssociations _annotationAssociations;
	
	/**
	 * Corresponds to the <axesOlap> element of this ChartArea element.
	 */	
	private AxesOlap _axesOlap;
}
