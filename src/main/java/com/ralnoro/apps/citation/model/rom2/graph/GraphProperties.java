/*
 * Holds one graph's display settings: type, bar and pie shape, colors, text styles, tick marks,
 * waterfall options and fixed axis bounds. The constructor seeds colors and styles from the
 * graph's scheme, and any value it doesn't find keeps its field default. Axis bounds are stored as
 * strings and turned into Double values through WRSReportUtil only when a Double accessor is
 * called. splitUpAllReferenceLines and createDataPairings read a GraphDataSettings together with
 * the current type. The date-category lookups depend on createDataPairings setting
 * _dateCategoryIndex as a side effect. Size limits and preset sizes are read from properties once,
 * when the class loads.
 */
package com.ralnoro.apps.citation.model.rom2.graph;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.collection.Pair;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Graph Properties
 *
 */
public class GraphProperties extends GraphElementProperties {
	public static final int SHAPE_2DBAR = 1;
	public static final int SHAPE_3DBAR = 2;
	public static final int SHAPE_3DCYLINDER = 3;
	/**
	 * Pie shape values reuse the numbers 1 and 2 from the bar shapes; this does not clash because
	 * _barShape and _pieShape are separate fields.
	 */
	public static final int SHAPE_2DPIE = 1;
	public static final int SHAPE_3DPIE = 2;
	public static final String ORIENTATION_VERTICAL = "Vertical";
	public static final String ORIENTATION_HORIZONTAL = "Horizontal";
	public static final String POSITION_LEFT = "Left";
	public static final String POSITION_CENTER = "Center";
	public static final String POSITION_RIGHT = "Right";

	/**
	 * Line thickness values are strings that carry the unit, and _lineSize defaults to
	 * LINE_THICKNESS_TWO.
	 */
	public static final String LINE_THICKNESS_ZERO = "0 pt";
	public static final String LINE_THICKNESS_ONE = "1 pt";
	public static final String LINE_THICKNESS_TWO = "2 pt";
	public static final String LINE_THICKNESS_THREE = "3 pt";
	public static final String LINE_THICKNESS_FOUR = "4 pt";
	public static final String LINE_THICKNESS_FIVE = "5 pt";

	/**
	 * MARKER_SIZE_NONE is the same string as LINE_THICKNESS_ZERO, so comparing a size string alone
	 * cannot tell which set it came from.
	 */
	public static final String MARKER_SIZE_NONE = "0 pt";
	public static final String MARKER_SIZE_SMALL = "6 pt";
	public static final String MARKER_SIZE_MEDIUM = "10 pt";
	public static final String MARKER_SIZE_LARGE = "14 pt";

	/** Flag denoting a fixed axis scale **/
	private boolean _fixedScale = false;
	/**
	 * Axis bounds are kept as strings, and null means the bound is unset; the Double accessors
	 * below convert them on every call.
	 */
	private String _axisMinimum = null;
	private String _axisMaximum = null;
	private String _axisBaseline = null;
	private String _axisIncrement = null;
	private String _secondAxisMinimum = null;
	private String _secondAxisMaximum = null;
	private String _secondAxisBaseline = null;
	private String _secondAxisIncrement = null;

	public boolean getFixedScale() {
		return _fixedScale;
	}

	public void setFixedScale(boolean fixedScale) {
		_fixedScale = fixedScale;
	}

	/**
	 * Returns null when the bound is null or empty, and otherwise returns whatever
	 * WRSReportUtil.doubleFromROM parses from the stored string.
	 */
	public Double getAxisMinimumDouble() {
		return englishStringToDouble(_axisMinimum);
	}

	public Double getAxisMaximumDouble() {
		return englishStringToDouble(_axisMaximum);
	}

	public Double getAxisBaselineDouble() {
		return englishStringToDouble(_axisBaseline);
	}

	public Double getAxisIncrementDouble() {
		return englishStringToDouble(_axisIncrement);
	}

	/**
	 * Passing null stores null, which clears the bound so the Double getter then returns null.
	 */
	public void setAxisMinimumDouble(Double value) {
		_axisMinimum = doubleToEnglishString(value);
	}

	public void setAxisMaximumDouble(Double value) {
		_axisMaximum = doubleToEnglishString(value);
	}

	public void setAxisBaselineDouble(Double value) {
		_axisBaseline = doubleToEnglishString(value);
	}

	public void setAxisIncrementDouble(Double value) {
		_axisIncrement = doubleToEnglishString(value);
	}

	public Double getSecondAxisMinimumDouble() {
		return englishStringToDouble(_secondAxisMinimum);
	}

	public Double getSecondAxisMaximumDouble() {
		return englishStringToDouble(_secondAxisMaximum);
	}

	public Double getSecondAxisBaselineDouble() {
		return englishStringToDouble(_secondAxisBaseline);
	}

	public Double getSecondAxisIncrementDouble() {
		return englishStringToDouble(_secondAxisIncrement);
	}

	public void setSecondAxisMinimumDouble(Double value) {
		_secondAxisMinimum = doubleToEnglishString(value);
	}

	public void setSecondAxisMaximumDouble(Double value) {
		_secondAxisMaximum = doubleToEnglishString(value);
	}

	public void setSecondAxisBaselineDouble(Double value) {
		_secondAxisBaseline = doubleToEnglishString(value);
	}

	public void setSecondAxisIncrementDouble(Double value) {
		_secondAxisIncrement = doubleToEnglishString(value);
	}

	/**
	 * These package-private accessors store and return the raw string with no parsing, so a
	 * malformed value only shows up later, when a Double getter parses it.
	 */
	String getAxisMinimum() {
		return _axisMinimum;
	}

	void setAxisMinimum(String axisMinimum) {
		_axisMinimum = axisMinimum;
	}

	String getAxisMaximum() {
		return _axisMaximum;
	}

	void setAxisMaximum(String axisMaximum) {
		_axisMaximum = axisMaximum;
	}

	String getAxisBaseline() {
		return _axisBaseline;
	}

	void setAxisBaseline(String axisBaseline) {
		_axisBaseline = axisBaseline;
	}

	String getAxisIncrement() {
		return _axisIncrement;
	}

	void setAxisIncrement(String axisIncrement) {
		_axisIncrement = axisIncrement;
	}

	public String getSecondAxisMinimum() {
		return _secondAxisMinimum;
	}

	public void setSecondAxisMinimum(String secondAxisMinimum) {
		_secondAxisMinimum = secondAxisMinimum;
	}

	public String getSecondAxisMaximum() {
		return _secondAxisMaximum;
	}

	public void setSecondAxisMaximum(String secondAxisMaximum) {
		_secondAxisMaximum = secondAxisMaximum;
	}

	public String getSecondAxisBaseline() {
		return _secondAxisBaseline;
	}

	public void setSecondAxisBaseline(String secondAxisBaseline) {
		_secondAxisBaseline = secondAxisBaseline;
	}

	public String getSecondAxisIncrement() {
		return _secondAxisIncrement;
	}

	public void setSecondAxisIncrement(String secondAxisIncrement) {
		_secondAxisIncrement = secondAxisIncrement;
	}

	/**
	 * Returns the field's own list rather than a copy, so changes made by the caller affect the
	 * lines that splitUpAllReferenceLines sees.
	 */
	public List getAllReferenceLines() {
		return _allReferenceLines;
	}

	public void setAllReferenceLines(List lines) {
		_allReferenceLines = lines;
	}

	/**
	 * The data argument is not used here, so this behaves exactly like the one-argument setter.
	 */
	public void setAllReferenceLines(List lines, GraphDataSettings data) {
		_allReferenceLines = lines;
	}

	/**
	 * Helper method -- given a GraphDataSettings, divide the list of all 
	 * Reference lines into three sub-lists, depending on which axis, if any, 
	 * they are associated with. Reference lines whose data item is not
	 * present in the given data are left out.
	 */
	// This method presumes the GraphDataSettings is up to date and accurate.
	public void splitUpAllReferenceLines(GraphDataSettings data, List leftLines, List rightLines, List categoryLines) {
		// The list elements must be CitationReferenceLine instances, because the cast in the loop
		// below would throw for anything else.
		List lines = _allReferenceLines;

		// Make sure the given lists are empty
		leftLines.clear();
		// The caller's lists are cleared first, so they hold only this call's result, even when
		// the method returns early for an unsupported type.
		rightLines.clear();
		categoryLines.clear();
		
		// Only graph types 1, 5, 4 and 3 are split up
		int type = getType();
		// For any other type, all three output lists are left empty.
		if (type != 1 && type != 5 && type != 4 && type != 3) {
			return;
		}

		List leftids = new ArrayList();
		List rightids = new ArrayList();
		// Starting empty lets the later equals call run without a null check when there is no
		// category.
		String categoryid = "";
		boolean dual = getDualAxes();
		if (type == 5) {
			// Barlines get their bars on the left and, with dual axes, their lines on the right
			List barlineBars = data.getBarlineBars();
			List barlineLines = data.getBarlineLines();
			if (barlineBars != null) {
				for (int n = 0; n < barlineBars.size(); n++) {
					DataItemBean dib = (DataItemBean) barlineBars.get(n);
					String id = dib.getResultSetId();
					leftids.add(id);
				}
			}
			if (barlineLines != null) {
				for (int n = 0; n < barlineLines.size(); n++) {
					DataItemBean dib = (DataItemBean) barlineLines.get(n);
					String id = dib.getResultSetId();
					// Without dual axes, every barline item lands on the left, so the right list
					// stays empty.
					if (dual) {
						rightids.add(id);
					} else {
						leftids.add(id);
					}
				}
			}
		} else {
			// All other types have their first measure on the left and, with
			// dual axes, the remaining measures on the right
			List measures = data.getMeasures();
			// Unlike the barline lists, measures is not null-checked, so data.getMeasures() must
			// return a list.
			int len = measures.size();
			for (int n = 0; n < len; n++) {
				DataItemBean dib = (DataItemBean) measures.get(n);
				String id = dib.getResultSetId();
				// Example: with measures A, B and C and dual axes on, A goes left and B and C go
				// right; with dual axes off, all three go left.
				if (dual && n > 0) {
					rightids.add(id);
				} else {
					leftids.add(id);
				}
			}
		}

		DataItemBean dib = data.getCategory();
		if (dib != null) {
			categoryid = dib.getResultSetId();
		}

		// Weed out all the Reference lines associated with
		// data that is NOT present in the Report
		Iterator it = lines.iterator();
		while (it.hasNext()) {
			CitationReferenceLine rl = (CitationReferenceLine) it.next();
			String id = rl.getDataItem();
			// Checks run left, then right, then category, so an id found in more than one set goes
			// only to the first match; lines whose id matches none are dropped.
			if (leftids.contains(id)) {
				leftLines.add(rl);
			} else if (rightids.contains(id)) {
				rightLines.add(rl);
			} else if (categoryid.equals(id)) {
				categoryLines.add(rl);
			}
		}
	}

	/**
	 * Helper method -- builds the (result set id, label) pairs for the data
	 * items of the graph and records the index of a date category, if any.
	 */
	private int _dateCategoryIndex = -1;
	/**
	 * The pairs come out in a fixed order: measures first, then at most one category pair, because
	 * type 4 and type 3 exclude each other. _dateCategoryIndex is written as a side effect.
	 */
	public List createDataPairings (GraphDataSettings data) {
		// The index is reset on every call, so an index from an earlier call with different data
		// is not kept.
		_dateCategoryIndex = -1;
		List pairs = new ArrayList();
		List measures;
		// Barline graphs take their measures from getBarlineMeasures instead of getMeasures.
		if (getType() == 5) {
			measures = data.getBarlineMeasures();
		} else {
			measures = data.getMeasures();
		}
		int len = measures.size();
		for (int n = 0; n < len; n++) {
			DataItemBean dib = (DataItemBean) measures.get(n);
			pairs.add (makePair(dib));
		}
		
		// For type 4 the category item serves as the X axis item
		if (getType() == 4) {
			DataItemBean xaxis = data.getCategory();
			if (xaxis != null) {
				pairs.add (makePair(xaxis));
			}
		}
		
		// For type 3 a date category is added as well
		DataItemBean cat = data.getCategory();
		// The index is the list size before the add. Example: with two measures it is 2, the
		// position the category pair then takes.
		if (cat != null && getType() == 3 && cat.isDate()) { 
			_dateCategoryIndex = pairs.size();
			pairs.add (makePair(cat));
		}

		return pairs;
	}
	// Index of the date category within the pairings, or -1 if there is none
	public int findDateCategoryIndex (GraphDataSettings data) {
		// The pairs are built only for the side effect of setting _dateCategoryIndex, and the list
		// itself is discarded.
		createDataPairings (data);
		return _dateCategoryIndex;
	}
	public String findDateCategoryId (GraphDataSettings data) {
		List pairs = createDataPairings (data);
		// Returns an empty string when there is no date category, meaning a non-type-3 graph, a
		// missing category or a category that is not a date.
		if (_dateCategoryIndex < 0) {
			return "";
		}
		Pair pair = (Pair) pairs.get(_dateCategoryIndex);
		// The first element of each pair is the result set id, as built in makePair.
		return (String)pair.getFirst(); 
	}
	private Pair makePair (DataItemBean dib) {
		// Pair order is result set id first and label second.
		return new Pair(dib.getResultSetId(), dib.getLabel());
	}

	/**
	 * Each limit is read once through PropertyHelper with the shown default; the public String
	 * constants are derived from these ints.
	 */
	private static final int MINIMUM_GRAPH_HEIGHT_AS_INT = PropertyHelper.getPropertyAsInt(
			"wrs.graph.minimum.height", 150);
	public static final String MINIMUM_GRAPH_HEIGHT = String.valueOf(MINIMUM_GRAPH_HEIGHT_AS_INT);
	private static final int MINIMUM_GRAPH_WIDTH_AS_INT = PropertyHelper.getPropertyAsInt(
			"wrs.graph.minimum.width", 200);
	public static final String MINIMUM_GRAPH_WIDTH = String.valueOf(MINIMUM_GRAPH_WIDTH_AS_INT);
	private static final int MAXIMUM_GRAPH_HEIGHT_AS_INT = PropertyHelper.getPropertyAsInt(
			"wrs.graph.maximum.height", 900);
	public static final String MAXIMUM_GRAPH_HEIGHT = String.valueOf(MAXIMUM_GRAPH_HEIGHT_AS_INT);
	private static final int MAXIMUM_GRAPH_WIDTH_AS_INT = PropertyHelper.getPropertyAsInt(
			"wrs.graph.maximum.width", 1200);
	public static final String MAXIMUM_GRAPH_WIDTH = String.valueOf(MAXIMUM_GRAPH_WIDTH_AS_INT);
	
	// Preset graph sizes; the defaults keep a 3:4 height to width ratio
	public static final String SMALL_GRAPH_HEIGHT = PropertyHelper.getProperty(
			"wrs.graph.small.height", "267");
	public static final String SMALL_GRAPH_WIDTH = PropertyHelper.getProperty(
			"wrs.graph.small.width", "356");
	public static final String MEDIUM_GRAPH_HEIGHT = PropertyHelper.getProperty(
			"wrs.graph.medium.height", "435");
	public static final String MEDIUM_GRAPH_WIDTH = PropertyHelper.getProperty(
			"wrs.graph.medium.width", "580");
	public static final String LARGE_GRAPH_HEIGHT = PropertyHelper.getProperty(
			"wrs.graph.large.height", "600");
	public static final String LARGE_GRAPH_WIDTH = PropertyHelper.getProperty(
			"wrs.graph.large.width", "800");

	/**
	 * Type numbers seen in this class are 1, 3, 4 and 5; type 5 is treated as a barline graph by
	 * the methods above.
	 */
	private int _type = 1;
	private boolean _stackedBars = false;
	private boolean _gridLines = true;
	private boolean _dataLabels = false;
	private boolean _piePercentageLabels = false;
	private boolean _pieShowOther = true;
	private boolean _categoryTickMarks = false;
	private boolean _measureTickMarks = true;
	private boolean _stackedPies = false;
	private boolean _dualAxes = false;
	private boolean _waterfallShowInitialBar = false;
	private boolean _waterfallShowFinalBar = true;
	private boolean _waterfallShowTrendLine = true;
	private boolean _applyFormattingToAllGraphs = false;
	private int _barShape = GraphProperties.SHAPE_2DBAR;
	private int _pieShape = GraphProperties.SHAPE_2DPIE;
	private double _waterfallInitialBarValue = 0d;
	private String _orientation = GraphProperties.ORIENTATION_VERTICAL;
	private String _measureAxisLabelOrientation = ORIENTATION_HORIZONTAL;
	private String _lineSize = LINE_THICKNESS_TWO;
	private String _markerSize = MARKER_SIZE_SMALL;
	private String _waterfallInitialBarLabel = "";
	private String _waterfallFinalBarLabel = L10N.getL10N(
			(Locale) null).getString("graph.waterfall.final.bar.label.txt");
	private String _backgroundColor = "#FFFFFF";
	private String _borderColor = "#000000";
	private String _gridLineColor = "#C2C2C2";
	private String _legendBackgroundColor = "#FFFFFF";
	private String _waterfallPositiveColor = "#8ECA78";
	private String _waterfallNegativeColor = "#D7656D";
	private String _waterfallInitialColor = "#C2C2C2";
	private String _waterfallFinalColor = "#C2C2C2";
	/**
	 * Axis labels default to bold text in the given color, and axis values to plain black text,
	 * until the scheme or a setter replaces them.
	 */
	private CitationStyle _axisLabelsStyle = defaultStyle("#377DB8", "bold");
	private CitationStyle _axisValuesStyle = defaultStyle("#000000", "");
	private List _allReferenceLines = new ArrayList();
	
	protected GraphProperties(CitationGraph graph) {
		// Only the scheme two levels up is null-checked, so the graph's scheme and its first
		// superscheme must not be null.
		Scheme scheme = graph.getScheme().getSuperscheme().getSuperscheme();
		if (scheme != null) {
			// These values are assigned directly rather than through the setters, so the setters'
			// null guard does not apply to them.
			_backgroundColor = getProperty(scheme, "BackFill", "fillColor");
			_borderColor = getProperty(scheme, "BorderLines", "lineColor");
			_gridLineColor = getProperty(scheme, "GridLines", "lineColor");
			_legendBackgroundColor = getProperty(scheme, "LegendFill", "fillColor");
			// The legend border starts out the same as the graph border color.
			_legendBorderColor = _borderColor; // default to Border Lines color

			String schemeName = scheme.getName();
			// Plateau gets fixed waterfall colors, and the three named schemes get the same values
			// as the field defaults. Any other scheme reads its colors from its own properties.
			if (schemeName.equals("Plateau")) {
				_waterfallPositiveColor = "#94B7DA";
				_waterfallNegativeColor = "#B6D2A2";
				_waterfallInitialColor = "#C2C2C2";
				_waterfallFinalColor = "#C2C2C2";
			} else if (schemeName.equals("Seaside") || schemeName.equals("Meadow") || schemeName.equals("Festival")) {
				_waterfallPositiveColor = "#8ECA78";
				_waterfallNegativeColor = "#D7656D";
				_waterfallInitialColor = "#C2C2C2";
				_waterfallFinalColor = "#C2C2C2";
			} else {
				_waterfallPositiveColor = getProperty(scheme, "ThreeColorRamp", "fillGradientEndColor");
				_waterfallNegativeColor = getProperty(scheme, "ThreeColorRamp", "fillGradientStartColor");
				_waterfallInitialColor = getProperty(scheme, "InitialDataStyle", "fillColor");
				_waterfallFinalColor = getProperty(scheme, "FinalDataStyle", "fillColor");
				
				// A waterfall color the scheme lacks comes back null and is replaced by the
				// matching field default.
				if(_waterfallPositiveColor == null) {
					_waterfallPositiveColor = "#8ECA78";
				}
				if(_waterfallNegativeColor == null) {
					_waterfallNegativeColor = "#D7656D";
				}
				if(_waterfallInitialColor == null) {
					_waterfallInitialColor = "#C2C2C2";
				}
				if(_waterfallFinalColor == null) {
					_waterfallFinalColor = "#C2C2C2";
				}
			}

			// The title style takes its color from the "color" attribute, while label and value
			// styles use "textColor". Each style is only applied when the scheme defines it.
			Style titleStyle = getStyle(scheme, "TitleText");
			Style axisLabelStyle = getStyle(scheme, "LabelText");
			Style axisValueStyle = getStyle(scheme, "ValueText");
			if (titleStyle != null) {
				setTitleStyle(CitationStyle.getStyle(titleStyle, "color"));
			}
			if (axisLabelStyle != null) {
				setAxisLabelsStyle(CitationStyle.getStyle(axisLabelStyle, "textColor"));
				// Legend labels reuse the scheme's axis label text style.
				setLegendLabelsStyle(CitationStyle.getStyle(axisLabelStyle, "textColor"));
			}
			if (axisValueStyle != null) {
				setAxisValuesStyle(CitationStyle.getStyle(axisValueStyle, "textColor"));
			}
		}
	}

	public void setStackedPies(boolean stackedPies) {
		_stackedPies = stackedPies;
	}

	public boolean getStackedPies() {
		return _stackedPies;
	}

	public String getOrientation() {
		return _orientation;
	}

	public void setOrientation(String orientation) {
		_orientation = orientation;
	}

	public String getMeasureAxisLabelOrientation() {
		return _measureAxisLabelOrientation;
	}

	public void setMeasureAxisLabelOrientation(String orientation) {
		_measureAxisLabelOrientation = orientation;
	}

	public int getBarShape() {
		return _barShape;
	}

	public void setBarShape(int shape) {
		_barShape = shape;
	}

	public int getPieShape() {
		return _pieShape;
	}

	public void setPieShape(int shape) {
		_pieShape = shape;
	}

	public boolean getDualAxes() {
		return _dualAxes;
	}

	public void setDualAxes(boolean dualAxes) {
		_dualAxes = dualAxes;
	}

	public CitationStyle getAxisLabelsStyle() {
		return _axisLabelsStyle;
	}

	public void setAxisLabelsStyle(CitationStyle style) {
		_axisLabelsStyle = style;
	}

	public CitationStyle getAxisValuesStyle() {
		return _axisValuesStyle;
	}

	public void setAxisValuesStyle(CitationStyle style) {
		_axisValuesStyle = style;
	}

	public void setType(int type) {
		_type = type;
	}

	public int getType() {
		return _type;
	}

	public void setStackedBars(boolean stackedBars) {
		_stackedBars = stackedBars;
	}

	public boolean getStackedBars() {
		return _stackedBars;
	}

	public void setBackgroundColor(String backgroundColor) {
		// A null color is ignored, and the previous value is kept; the waterfall color setters
		// further down store null as given.
		if (backgroundColor != null) {
			_backgroundColor = backgroundColor;
		}
	}

	public String getBackgroundColor() {
		return _backgroundColor;
	}

	public void setBorderColor(String borderColor) {
		if (borderColor != null) {
			_borderColor = borderColor;
		}
	}

	public String getBorderColor() {
		return _borderColor;
	}

	public void setGridLineColor(String gridLineColor) {
		if (gridLineColor != null) {
			_gridLineColor = gridLineColor;
		}
	}

	public String getGridLineColor() {
		return _gridLineColor;
	}

	public void setLegendBackgroundColor(String legendBackgroundColor) {
		if (legendBackgroundColor != null) {
			_legendBackgroundColor = legendBackgroundColor;
		}
	}

	public String getLegendBackgroundColor() {
		return _legendBackgroundColor;
	}

	public void setLineSize(String lineSize) {
		_lineSize = lineSize;
	}

	public String getLineSize() {
		return _lineSize;
	}

	public void setMarkerSize(String markerSize) {
		_markerSize = markerSize;
	}

	public String getMarkerSize() {
		return _markerSize;
	}

	public void setGridLines(boolean gridLines) {
		_gridLines = gridLines;
	}

	public boolean getGridLines() {
		return _gridLines;
	}

	public void setDataLabels(boolean dataLabels) {
		_dataLabels = dataLabels;
	}

	public boolean getDataLabels() {
		return _dataLabels;
	}

	public void setPiePercentageLabels(boolean piePercentageLabels) {
		_piePercentageLabels = piePercentageLabels;
	}

	public boolean getPiePercentageLabels() {
		return _piePercentageLabels;
	}

	public void setPieShowOther(boolean pieShowOther) {
		_pieShowOther = pieShowOther;
	}

	public boolean getPieShowOther() {
		return _pieShowOther;
	}

	/**
	 * The parameter name says horizontal, but the value controls category-axis tick marks.
	 */
	public void setCategoryTickMarks(boolean horizontalTickMarks) {
		_categoryTickMarks = horizontalTickMarks;
	}

	public boolean getCategoryTickMarks() {
		return _categoryTickMarks;
	}

	/**
	 * The parameter name says vertical, but the value controls measure-axis tick marks.
	 */
	public void setMeasureTickMarks(boolean verticalTickMarks) {
		_measureTickMarks = verticalTickMarks;
	}

	public boolean getMeasureTickMarks() {
		return _measureTickMarks;
	}

	public boolean getWaterfallShowInitialBar() {
		return _waterfallShowInitialBar;
	}

	public void setWaterfallShowInitialBar(boolean show) {
		_waterfallShowInitialBar = show;
	}

	public double getWaterfallInitialBarValue() {
		return _waterfallInitialBarValue;
	}

	public void setWaterfallInitialBarValue(double initialBarValue) {
		_waterfallInitialBarValue = initialBarValue;
	}

	public String getWaterfallInitialBarLabel() {
		return _waterfallInitialBarLabel;
	}

	public void setWaterfallInitialBarLabel(String label) {
		_waterfallInitialBarLabel = label;
	}

	public boolean getWaterfallShowFinalBar() {
		return _waterfallShowFinalBar;
	}

	public void setWaterfallShowFinalBar(boolean show) {
		_waterfallShowFinalBar = show;
	}

	public String getWaterfallFinalBarLabel() {
		return _waterfallFinalBarLabel;
	}

	public void setWaterfallFinalBarLabel(String label) {
		_waterfallFinalBarLabel = label;
	}

	public boolean getWaterfallShowTrendLine() {
		return _waterfallShowTrendLine;
	}

	public void setWaterfallShowTrendLine(boolean show) {
		_waterfallShowTrendLine = show;
	}

	public boolean getApplyFormattingToAllGraphs() {
		return _applyFormattingToAllGraphs;
	}

	public void setApplyFormattingToAllGraphs(boolean applyFormattingToAllGraphs) {
		_applyFormattingToAllGraphs = applyFormattingToAllGraphs;
	}

	public String getWaterfallPositiveColor() {
		return _waterfallPositiveColor;
	}

	public String getWaterfallNegativeColor() {
		return _waterfallNegativeColor;
	}

	public String getWaterfallInitialColor() {
		return _waterfallInitialColor;
	}

	public String getWaterfallFinalColor() {
		return _waterfallFinalColor;
	}

	public void setWaterfallPositiveColor(String color) {
		_waterfallPositiveColor = color;
	}

	public void setWaterfallNegativeColor(String color) {
		_waterfallNegativeColor = color;
	}

	public void setWaterfallInitialColor(String color) {
		_waterfallInitialColor = color;
	}

	public void setWaterfallFinalColor(String color) {
		_waterfallFinalColor = color;
	}

	public static Dimension getMinimumGraphSize() {
		// Dimension takes width first, so the int constants are passed in width, height order.
		return new Dimension(MINIMUM_GRAPH_WIDTH_AS_INT, MINIMUM_GRAPH_HEIGHT_AS_INT);
	}

	public static Dimension getMaximumGraphSize() {
		return new Dimension(MAXIMUM_GRAPH_WIDTH_AS_INT, MAXIMUM_GRAPH_HEIGHT_AS_INT);
	}

	public void setTypeSpecificDefaults() {
		// Only type 5 changes anything: it turns dual axes on, and other types leave the current
		// setting as it is.
		if (_type == 5) {
			setDualAxes(true);
		}
	}

	public boolean integrityCheck() {
		boolean changed = false;
		// Stacked bars are turned off for type 5. The return value tells the caller whether
		// anything was changed.
		if (_stackedBars && _type == 5) {
			_stackedBars = false;
			changed = true;
		}
		return changed;
	}
	
	static Double englishStringToDouble (String str) {
		// Both null and an empty string mean "unset" and give null; any other string goes to
		// WRSReportUtil.doubleFromROM.
		if (str == null  ||  str.length() < 1) {
			return null;
		}
		return WRSReportUtil.doubleFromROM(str);
	}
	static String doubleToEnglishString (Double value) {
		// A null value stays null so that unset bounds round-trip unchanged.
		if (value == null) {
			return null;
		}
		return WRSReportUtil.doubleToROM(value);
	}
}
