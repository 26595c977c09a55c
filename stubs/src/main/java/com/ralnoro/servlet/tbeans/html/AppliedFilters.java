// Stand-in for the platform's servlet.tbeans.html (web component library): writes the filters applied to a query (a title and one line per filter).
package com.ralnoro.servlet.tbeans.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.Format;
import java.util.Iterator;
import java.util.List;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.swing.models.AppliedFiltersUtil;
import com.ralnoro.swing.models.DataItemRoleProvider;
import com.ralnoro.swing.models.WRSAppliedFiltersTransform;

public class AppliedFilters extends BaseTransformation {
	/** Title display: 0 none, 1 above the filters, 2 in front of them. */
	private int _titleDisplayed = 1;
	private Object _model;
	private DataItemRoleProvider _dataItemRoleProvider;
	private boolean _displayHiddenOLAPFilterItems;
	private boolean _fullyQualifyOLAPMembers;
	private boolean _noFilterTextDisplayed;
	private boolean _parentFiltersDisplayed;
	private boolean _useUnfilteredMetadata;
	private String _olapFilterOutputType;
	private Format _relationalFilterValueFormatter;
	private WRSAppliedFiltersTransform _relationalFilterTextTransform;
	private String _title = "Filters";
	private String _noFilterText = "None";

	public void setModel(BusinessQuery query) { _model = query; }
	public void setModel(DataSelection selection) { _model = selection; }
	public Object getModel() { return _model; }
	public void setDataItemRoleProvider(DataItemRoleProvider provider) { _dataItemRoleProvider = provider; }
	public void setDisplayHiddenOLAPFilterItems(boolean display) { _displayHiddenOLAPFilterItems = display; }
	public void setFullyQualifyOLAPMembers(boolean qualify) { _fullyQualifyOLAPMembers = qualify; }
	public void setNoFilterTextDisplayed(boolean displayed) { _noFilterTextDisplayed = displayed; }
	public void setParentFiltersDisplayed(boolean displayed) { _parentFiltersDisplayed = displayed; }
	public void setUseUnfilteredMetadata(boolean use) { _useUnfilteredMetadata = use; }
	public void setOLAPFilterOutputType(String type) { _olapFilterOutputType = type; }
	public void setTitleDisplayed(int display) { _titleDisplayed = display; }
	public void setTitle(String title) { _title = title; }
	public void setNoFilterText(String text) { _noFilterText = text; }
	/** The formatter of relational filter values (null: values as they are). */
	public Format getRelationalFilterValueFormatter() { return _relationalFilterValueFormatter; }
	public void setRelationalFilterValueFormatter(Format format) { _relationalFilterValueFormatter = format; }
	public void setRelationalFilterTextTransform(WRSAppliedFiltersTransform transform) { _relationalFilterTextTransform = transform; }

	/**
	 * The text of each applied filter (markup as made by AppliedFiltersUtil); with the parent filters displayed, also those
	 * of the queries the model's query is made from (e.g. a section's query that an element's query looks through).
	 */
	public List getFilters() {
		java.util.Map formats = AppliedFiltersUtil.getFormatMap(getLocale(), AppliedFiltersUtil.CONDITION_FORMAT_TEXT);
		List filters = new java.util.ArrayList(AppliedFiltersUtil.getAppliedFilters(_model, _dataItemRoleProvider, getLocale(), true, null,
				formats, _relationalFilterValueFormatter, ":", 0, _useUnfilteredMetadata));
		for (Object parent = _parentFiltersDisplayed && _model instanceof BusinessQuery ? ((BusinessQuery) _model).getParentQuery() : null;
				parent instanceof DataSelection; parent = ((DataSelection) parent).getParentBusinessModel()) {
			filters.addAll(AppliedFiltersUtil.getAppliedFilters(parent, true, _dataItemRoleProvider, getLocale(), true, null, formats,
					_relationalFilterValueFormatter, ":", 0, _useUnfilteredMetadata));
		}
		return filters;
	}

	public void write(PrintWriter out) throws IOException {
		if (!isVisible() || _model == null) return;
		List filters = getFilters();
		if (filters.isEmpty() && !_noFilterTextDisplayed) return;
		out.print("<div" + idAttributes() + getStyleInfo("APPLIEDFILTERS", "appliedFilters").toAttributes() + ">");
		if (_titleDisplayed == 1) out.print("<div" + getStyleInfo("APPLIEDFILTERS_TITLE", "appliedFiltersTitle").toAttributes() + ">" + escape(_title) + "</div>");
		if (_titleDisplayed == 2) out.print("<span" + getStyleInfo("APPLIEDFILTERS_TITLE", "appliedFiltersTitle").toAttributes() + ">" + escape(_title) + " </span>");
		if (filters.isEmpty()) out.print("<span>" + escape(_noFilterText) + "</span>");
		for (Iterator it = filters.iterator(); it.hasNext();) {
			String text = String.valueOf(it.next());
			if (_relationalFilterTextTransform != null) text = _relationalFilterTextTransform.transform(text);
			out.print("<div" + getStyleInfo("APPLIEDFILTERS_TEXT", "appliedFiltersText").toAttributes() + ">" + text + "</div>");
		}
		out.print("</div>");
	}
}
