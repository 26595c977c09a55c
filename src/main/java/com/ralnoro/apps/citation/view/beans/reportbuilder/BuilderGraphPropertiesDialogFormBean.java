/*
 * Carries a graph's title style, size, border, background, grid-line and data-label settings
 * between the graph and the dialog's request fields. initialize reads them from the graph and
 * derives the size preset. The request then fills the fields, after reset has cleared the check
 * boxes, and isSizeValid checks the typed size. commit builds a fresh title style, writes the rest
 * into the graph's properties and stores them, and also updates the section's other graphs when
 * asked. commit writes to the graph that initialize stored, so initialize must run first.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

import com.ralnoro.apps.citation.model.fontchooser.FontChooserFactory;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.GraphProperties;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.taglib.FontPickerTag;
import com.ralnoro.apps.citation.util.Log;

/**
 * Form of the graph properties dialog: title and its style, size, border, background, grid lines
 * and data labels. Built by initialize from the graph and written back by commit; every other
 * graph property is kept as it is.
 */
@SuppressWarnings("serial")
public class BuilderGraphPropertiesDialogFormBean extends BuilderPropertiesDialogFormBean {
	/**
	 * AUTOMATIC and FIXED are the two values of fixedSize, and commit fixes the size only for
	 * FIXED.
	 */
	public static final String AUTOMATIC = "1";
	public static final String FIXED = "2";
	/**
	 * CUSTOM to LARGE are the values of fixedSizeType, a field separate from fixedSize, so CUSTOM
	 * and AUTOMATIC sharing "1" do not clash.
	 */
	public static final String CUSTOM = "1";
	public static final String SMALL = "2";
	public static final String MEDIUM = "3";
	public static final String LARGE = "4";

	/**
	 * Stays null until initialize sets it, and commit reads it without a null check.
	 */
	private CitationGraph _graph;
	private String _title;
	private String _titleFontName;
	private String _titleFontSize;
	private String _titleFontWeight;
	private String _titleFontStyle;
	private String _titleTextDecoration;
	private String _titleTextAlign;
	private String _titleTextColor;
	/**
	 * A form that was never initialized starts at automatic size with the medium preset's width
	 * and height, so the preset and the dimensions agree.
	 */
	private String _fixedSize = AUTOMATIC;
	private String _fixedSizeType = MEDIUM;
	private String _width = GraphProperties.MEDIUM_GRAPH_WIDTH;
	private String _height = GraphProperties.MEDIUM_GRAPH_HEIGHT;
	private boolean _borderChecked;
	private String _borderColor;
	private String _backgroundColor;
	private boolean _gridLines;
	private boolean _dataLabels;
	private boolean _applyAllFormattingChecked;

	/** Copies the graph's title and properties into the form. */
	public void initialize(CitationGraph graph, HttpServletRequest request) {
		_graph = graph;
		GraphProperties props = graph.getGraphProperties();
		_title = graph.getTitle();
		CitationStyle ts = props.getTitleStyle();
		// A graph without a title style leaves the title fields as they were.
		if (ts != null) {
			_titleFontName = FontPickerTag.checkActualFontName(
					FontChooserFactory.convertRealActualFontToFakeActualFont(ts.getFontName()), "server", request);
			_titleFontSize = ts.getPointSize();
			_titleFontWeight = ts.getWeight();
			_titleFontStyle = ts.getStyle();
			_titleTextDecoration = ts.getDecoration();
			_titleTextAlign = ts.getAlignment();
			_titleTextColor = ts.getFgColor();
		}
		_fixedSize = props.isFixedSize() ? FIXED : AUTOMATIC;
		// A null height or width keeps the current value (the medium default on a fresh form), so
		// updateFixedSizeType always has a value to compare.
		if (props.getHeight() != null) _height = props.getHeight();
		if (props.getWidth() != null) _width = props.getWidth();
		// Must run after the height and width are set, since it reads them. For example, the
		// medium height and width give MEDIUM, and any other pair gives CUSTOM.
		updateFixedSizeType();
		_borderChecked = props.getShowBorder();
		_borderColor = props.getBorderColor();
		_backgroundColor = props.getBackgroundColor();
		_gridLines = props.getGridLines();
		_dataLabels = props.getDataLabels();
		// The apply-to-all choice is not read from the graph, so each opening of the dialog starts
		// with it off.
		_applyAllFormattingChecked = false;
	}

	/** A browser posts nothing for an unchecked box, so the check boxes are cleared first. */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		_borderChecked = false;
		_gridLines = false;
		_dataLabels = false;
		_applyAllFormattingChecked = false;
		resetFlags();
	}

	/** Matches the height and width against the preset sizes; anything else is custom. */
	public void updateFixedSizeType() {
		// Both dimensions must equal a preset's strings exactly. A matching height with a
		// different width, or a value with extra spaces, falls through to CUSTOM.
		if (GraphProperties.SMALL_GRAPH_HEIGHT.equals(_height) && GraphProperties.SMALL_GRAPH_WIDTH.equals(_width))
			_fixedSizeType = SMALL;
		else if (GraphProperties.MEDIUM_GRAPH_HEIGHT.equals(_height) && GraphProperties.MEDIUM_GRAPH_WIDTH.equals(_width))
			_fixedSizeType = MEDIUM;
		else if (GraphProperties.LARGE_GRAPH_HEIGHT.equals(_height) && GraphProperties.LARGE_GRAPH_WIDTH.equals(_width))
			_fixedSizeType = LARGE;
		else
			_fixedSizeType = CUSTOM;
	}

	/**
	 * A blank height or width is valid, since commit then leaves the graph unfixed. Otherwise
	 * each must be a number within the graph size limits.
	 */
	public boolean isSizeValid() {
		return inRange(_height, GraphProperties.MINIMUM_GRAPH_HEIGHT, GraphProperties.MAXIMUM_GRAPH_HEIGHT)
				&& inRange(_width, GraphProperties.MINIMUM_GRAPH_WIDTH, GraphProperties.MAXIMUM_GRAPH_WIDTH);
	}

	private static boolean inRange(String value, String min, String max) {
		// A blank value passes. Otherwise the trimmed value must parse as an int between min and
		// max inclusive. For example, " 50 " against 10 and 100 passes, while "abc" or "5.5" fails
		// through the NumberFormatException.
		if (CommonUtils.isEmptyOrWhiteSpace(value)) return true;
		try {
			int v = Integer.parseInt(value.trim());
			return v >= Integer.parseInt(min) && v <= Integer.parseInt(max);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Writes the form back into the graph, and to the section's other graphs when asked. */
	public void commit(HttpServletRequest request) {
		// Fetched before the try so that the finally block can record the apply-to-all choice even
		// when storing fails.
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		try {
			GraphProperties props = _graph.getGraphProperties();
			_graph.updateTitle(_title);
			// A new style replaces the old one whole, so title style settings the form does not
			// carry are not kept.
			CitationStyle ts = new CitationStyle();
			// A blank or "default" font name, size or color becomes null. Weight, style,
			// decoration and alignment become empty strings instead of null.
			ts.setFontName(FontChooserFactory.updateActualFontName(blankToNull(_titleFontName), smgr));
			ts.setPointSize(blankToNull(_titleFontSize));
			ts.setWeight(nonNull(_titleFontWeight));
			ts.setStyle(nonNull(_titleFontStyle));
			ts.setDecoration(nonNull(_titleTextDecoration));
			ts.setAlignment(nonNull(_titleTextAlign));
			ts.setFgColor(blankToNull(_titleTextColor));
			props.setTitleStyle(ts);
			// The size is fixed only when FIXED is chosen and both dimensions are filled in. For
			// example, FIXED with a blank width stores an unfixed graph and leaves its stored
			// height and width untouched.
			boolean fixed = FIXED.equals(_fixedSize) && !CommonUtils.isEmptyOrWhiteSpace(_height)
					&& !CommonUtils.isEmptyOrWhiteSpace(_width);
			props.setFixedSize(fixed);
			if (fixed) {
				props.setHeight(_height.trim());
				props.setWidth(_width.trim());
			}
			props.setShowBorder(_borderChecked);
			// A blank or "default" color leaves the stored color as it was rather than clearing
			// it.
			if (blankToNull(_borderColor) != null) props.setBorderColor(_borderColor);
			if (blankToNull(_backgroundColor) != null) props.setBackgroundColor(_backgroundColor);
			props.setGridLines(_gridLines);
			props.setDataLabels(_dataLabels);
			props.setApplyFormattingToAllGraphs(_applyAllFormattingChecked);
			// The steps above only change props. updateGraph stores them, and only after that are
			// the section's other graphs updated when the box is checked.
			_graph.updateGraph(props);
			if (_applyAllFormattingChecked) _graph.updateRemainingGraphsInSection();
		} catch (CitationReportException e) {
			// The caller has no failure path; the error is logged and the graph keeps what was stored.
			SessionScopeManager.getLogWOSession(this).log(Log.ERROR, e);
		} finally {
			// Runs whether or not storing failed, so the session always keeps the latest
			// apply-to-all choice.
			smgr.setApplyPropertiesToAllGraphs(_applyAllFormattingChecked);
		}
	}

	/** Null, blank and "default" all mean no explicit value. */
	private static String blankToNull(String s) {
		// For example, "Default" and "  " both give null, while "Arial" comes back as given,
		// untrimmed.
		return s == null || s.trim().length() == 0 || s.equalsIgnoreCase("default") ? null : s;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	public String toString() {
		// Only the title and the size are dumped, with the size written as width x height.
		return getClass().getName() + " Content dump:\n\tTitle\t\t= " + _title + "\n\tsize\t\t= " + _width + "x" + _height;
	}

	public String getTitle() { return _title; }
	public void setTitle(String title) { _title = title; }
	public String getTitleFontName() { return _titleFontName; }
	public void setTitleFontName(String s) { _titleFontName = s; }
	public String getTitleFontSize() { return _titleFontSize; }
	public void setTitleFontSize(String s) { _titleFontSize = s; }
	public String getTitleFontWeight() { return _titleFontWeight; }
	public void setTitleFontWeight(String s) { _titleFontWeight = s; }
	public String getTitleFontStyle() { return _titleFontStyle; }
	public void setTitleFontStyle(String s) { _titleFontStyle = s; }
	public String getTitleTextDecoration() { return _titleTextDecoration; }
	public void setTitleTextDecoration(String s) { _titleTextDecoration = s; }
	public String getTitleTextAlign() { return _titleTextAlign; }
	public void setTitleTextAlign(String s) { _titleTextAlign = s; }
	public String getTitleTextColor() { return _titleTextColor; }
	public void setTitleTextColor(String s) { _titleTextColor = s; }
	public String getFixedSize() { return _fixedSize; }
	public void setFixedSize(String s) { _fixedSize = s; }
	public String getFixedSizeType() { return _fixedSizeType; }
	public void setFixedSizeType(String s) { _fixedSizeType = s; }
	public String getWidth() { return _width; }
	public void setWidth(String s) { _width = s; }
	public String getHeight() { return _height; }
	public void setHeight(String s) { _height = s; }
	public boolean getBorderChecked() { return _borderChecked; }
	public void setBorderChecked(boolean b) { _borderChecked = b; }
	public String getBorderColor() { return _borderColor; }
	public void setBorderColor(String s) { _borderColor = s; }
	public String getBackgroundColor() { return _backgroundColor; }
	public void setBackgroundColor(String s) { _backgroundColor = s; }
	public boolean getGridLines() { return _gridLines; }
	public void setGridLines(boolean b) { _gridLines = b; }
	public boolean getDataLabels() { return _dataLabels; }
	public void setDataLabels(boolean b) { _dataLabels = b; }
	public boolean isApplyAllFormattingChecked() { return _applyAllFormattingChecked; }
	public void setApplyAllFormattingChecked(boolean b) { _applyAllFormattingChecked = b; }
}
