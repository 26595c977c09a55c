package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Reads and writes a report's body background and the 'DisplayFilter' styles of tables, graphs and
 * linked containers. Reads go through effective (computed) styles, while writes go to the styles
 * held in the report view's style scheme, so a write can be a no-op when the view has no scheme.
 */
public class ReportStyleManager
{
	ReportStyleManager(final CitationReport report)
	{
		_report = report;
	}

	public String getBackgroundColor()
	{
		// Get the effective report body style and look up the "backgroundColor"
		// property. There is no body style when the report has no body.

		Style reportStyle = _getEffectiveReportBodyStyle();
		if (reportStyle == null)
		{
			return null;
		}
		return reportStyle.getProperty("backgroundColor");
	}

	/**
	 * The comparison uses the effective body style, but the write goes to the scheme's 'Body'
	 * style. When the colors match, no property is written and no change is noted. When the scheme
	 * has no 'Body' style the value is dropped silently, and no change is noted either.
	 */
	public void setBackgroundColor(final String backgroundColor)
	{
		// Get the effective background color first. If the colors match, don't
		// bother setting the property.

		String previousBackgroundColor = getBackgroundColor();
		if (CommonUtils.equalsConsiderNull(backgroundColor, previousBackgroundColor))
		{
			return;
		}

		// Get the 'Body' style from the report's style scheme.

		Style reportBodyStyle = _getReportBodyStyleFromScheme();
		if (reportBodyStyle != null)
		{
			// Set the 'backgroundColor' property to the desired color. Note
			// that we set the specified value "as is" i.e. we don't apply any
			// specific conversion like converting to/from CSS (for example).
			// The caller must supply a value that is suitable for the 'color'
			// property. They can use getBackgroundColor to determine what is
			// suitable at runtime.

			reportBodyStyle.putProperty("backgroundColor", backgroundColor);
			// Only noted when the property was actually written.
			_report.noteChange(2);
		}
	}

	public String getStyleSchemeIdentifier()
	{
		return _report.getSchemeName();
	}

	/**
	 * The four values are read before the scheme name changes and written back after, because the
	 * new scheme brings its own body and 'DisplayFilter' styles. Each setter compares against the
	 * new scheme's effective value, so a value the new scheme already matches is not written.
	 */
	public void setStyleSchemeIdentifier(final String styleSchemeIdentifier)
	{
		// Save various values.

		String backgroundColor = getBackgroundColor();
		boolean filterInfoVisible = isFilterInfoVisibleForViewElements();
		String filterInfoTextColor = getTextColorForViewElementFilterInfo();
		String filterInfoBorderColor = getBorderColorForViewElementFilterInfo();

		// Set the style scheme. Note that the SAS Report object stores the scheme
		// *name* whereas this method deals in terms of the scheme *identifier*.
		// We therefore must convert the scheme identifier to the scheme name.

		_report.setSchemeName(ReportUtils.getSchemeNameFromEffectiveLabel(styleSchemeIdentifier));

		// Re-set the various saved values, which changing the scheme may have
		// replaced.

		setBackgroundColor(backgroundColor);
		setFilterInfoVisibleForViewElements(filterInfoVisible);
		setTextColorForViewElementFilterInfo(filterInfoTextColor);
		setBorderColorForViewElementFilterInfo(filterInfoBorderColor);
	}

	public String getAlignment()
	{
		return _report.getAlignment();
	}

	public void setAlignment(final String alignment)
	{
		// Set the alignment for the report.

		_report.setAlignment(alignment);
	}

	/**
	 * A missing 'DisplayFilter' style for any of the three types counts as not visible. A
	 * visibility other than exactly "visible", including null, also counts as not visible.
	 */
	public boolean isFilterInfoVisibleForViewElements()
	{
		// Find and examine each individual 'DisplayFilter' style. If any of them
		// are not visible, report false. We consider the filter info is visible
		// only when ALL of these styles are visible.

		Style dfStyle = getEffectiveDisplayFilterStyle(TABLE_STYLE_LOOKUP_KEY);
		if (dfStyle == null)
		{
			return false;
		}
		String styleStatus = dfStyle.getProperty("visibility");
		if (!STYLE_VISIBILITY_VISIBLE.equals(styleStatus))
		{
			return false;
		}

		dfStyle = getEffectiveDisplayFilterStyle(GRAPH_STYLE_LOOKUP_KEY);
		if (dfStyle == null)
		{
			return false;
		}
		styleStatus = dfStyle.getProperty("visibility");
		if (!STYLE_VISIBILITY_VISIBLE.equals(styleStatus))
		{
			return false;
		}

		dfStyle = getEffectiveDisplayFilterStyle(LINKED_CONTAINER_STYLE_LOOKUP_KEY);
		if (dfStyle == null)
		{
			return false;
		}
		styleStatus = dfStyle.getProperty("visibility");
		if (!STYLE_VISIBILITY_VISIBLE.equals(styleStatus))
		{
			return false;
		}

		// All 'DisplayFilter' are visible.

		return true;
	}

	/**
	 * The early return relies on the all-three rule of the getter. If only the table style is
	 * hidden, the getter reports false, so asking for false still writes "hidden" to all three
	 * styles.
	 */
	public void setFilterInfoVisibleForViewElements(final boolean visible)
	{
		// If the requested value is the same as the current value, return immediately.

		boolean previouslyVisible = isFilterInfoVisibleForViewElements();
		if (previouslyVisible == visible)
		{
			return;
		}

		// Flip the switch.

		String newVisibilityStatus = visible ? STYLE_VISIBILITY_VISIBLE : STYLE_VISIBILITY_HIDDEN;

		// Apply the visibility property to the 'DisplayFilter' style for the following
		// objects:
		//   - Table
		//   - Graph
		//   - Linked Container

		Style dfStyle = getDisplayFilterStyleFromScheme(TABLE_STYLE_LOOKUP_KEY);
		if (dfStyle != null)
		{
			// Update the style.

			dfStyle.putProperty("visibility", newVisibilityStatus);
		}

		dfStyle = getDisplayFilterStyleFromScheme(GRAPH_STYLE_LOOKUP_KEY);
		if (dfStyle != null)
		{
			// Update the style.

			dfStyle.putProperty("visibility", newVisibilityStatus);
		}

		dfStyle = getDisplayFilterStyleFromScheme(LINKED_CONTAINER_STYLE_LOOKUP_KEY);
		if (dfStyle != null)
		{
			// Update the style.

			dfStyle.putProperty("visibility", newVisibilityStatus);
		}

		// Note this type of change.

		_report.noteChange(2);
	}

	/**
	 * Only the table style is read, so a graph or linked container color set elsewhere to
	 * something different is not reflected here. The same holds for the border color getter below.
	 */
	public String getTextColorForViewElementFilterInfo()
	{
		// Use the 'Table' lookup key. It doesn't matter which ViewElement type
		// we use as the text color 'should' be the same in all cases.

		Style tableStyle = getEffectiveDisplayFilterStyle(TABLE_STYLE_LOOKUP_KEY);
		if (tableStyle != null)
		{
			return tableStyle.getProperty("color");
		}
		return null;
	}

	/**
	 * A null color is compared and written like any other value. It is stored in the style "as
	 * is".
	 */
	public void setTextColorForViewElementFilterInfo(final String color)
	{
		// If the requested value is the same as the current value, return immediately.

		String previousColor = getTextColorForViewElementFilterInfo();
		if (CommonUtils.equalsConsiderNull(color, previousColor))
		{
			return;
		}

		// Apply the color property to the 'DisplayFilter' style for all of these
		// ViewElement types.

		Style dfStyle = getDisplayFilterStyleFromScheme(TABLE_STYLE_LOOKUP_KEY);
		if (dfStyle != null)
		{
			// Update the style.

			dfStyle.putProperty("color", color);
		}

		dfStyle = getDisplayFilterStyleFromScheme(GRAPH_STYLE_LOOKUP_KEY);
		if (dfStyle != null)
		{
			// Update the style.

			dfStyle.putProperty("color", color);
		}

		dfStyle = getDisplayFilterStyleFromScheme(LINKED_CONTAINER_STYLE_LOOKUP_KEY);
		if (dfStyle != null)
		{
			// Update the style.

			dfStyle.putProperty("color", color);
		}

		// Note this type of change.

		_report.noteChange(2);
	}

	public String getBorderColorForViewElementFilterInfo()
	{
		// Use the 'Table' lookup key. It doesn't matter which ViewElement type
		// we use as the border color 'should' be the same in all cases.

		Style tableStyle = getEffectiveDisplayFilterStyle(TABLE_STYLE_LOOKUP_KEY);
		if (tableStyle != null)
		{
			return tableStyle.getProperty("borderColor");
		}
		return null;
	}

	public void setBorderColorForViewElementFilterInfo(final String color)
	{
		// If the requested value is the same as the current value, return immediately.

		String previousColor = getBorderColorForViewElementFilterInfo();
		if (CommonUtils.equalsConsiderNull(color, previousColor))
		{
			return;
		}

		// Apply the color property to the 'DisplayFilter' style for all of these
		// ViewElement types.

		Style dfStyle = getDisplayFilterStyleFromScheme(TABLE_STYLE_LOOKUP_KEY);
		if (dfStyle != null)
		{
			// Update the style.

			dfStyle.putProperty("borderColor", color);
		}

		dfStyle = getDisplayFilterStyleFromScheme(GRAPH_STYLE_LOOKUP_KEY);
		if (dfStyle != null)
		{
			// Update the style.

			dfStyle.putProperty("borderColor", color);
		}

		dfStyle = getDisplayFilterStyleFromScheme(LINKED_CONTAINER_STYLE_LOOKUP_KEY);
		if (dfStyle != null)
		{
			// Update the style.

			dfStyle.putProperty("borderColor", color);
		}

		// Note this type of change.

		_report.noteChange(2);
	}

	private Style getEffectiveDisplayFilterStyle(final String contextKey)
	{
		return _report.getDisplayFilterEffectiveStyle(contextKey);
	}

	private Style getDisplayFilterStyleFromScheme(final String name)
	{
		// Delegate to the root (static) method.

		return getDisplayFilterStyleFromScheme(_report.getROM(), name);
	}

	/**
	 * Returns the first child style of the named fundamental style whose context is exactly
	 * "DisplayFilter". Returns null when the view, the scheme, the named style or a matching child
	 * is absent.
	 */
	static Style getDisplayFilterStyleFromScheme(final SASReport rom, final String name)
	{
		// Get the style scheme that is in effect for the specified ROM.

		View romView = rom.getView();
		if (romView == null || romView.getStyleScheme() == null)
		{
			return null;
		}
		Scheme searchScheme = romView.getStyleScheme();

		// Retrieve the fundamental style with the requested name.

		Style searchStyle = searchScheme.getStyle(name);
		if (searchStyle != null)
		{
			// Get the list of child styles for the fundamental style. Then get
			// the style that represents the 'DisplayFilter'.

			List list = searchStyle.getStyleList();
			Iterator itr = list.iterator();
			while (itr.hasNext())
			{
				Style style = (Style)itr.next();
				if ("DisplayFilter".equals(style.getContext()))
				{
					return style;
				}
			}
		}
		return null;
	}

	private Style _getReportBodyStyleFromScheme()
	{
		// Delegate to the root (static) method.

		return getReportBodyStyleFromScheme(_report.getROM());
	}

	static Style getReportBodyStyleFromScheme(final SASReport rom)
	{
		// Get the style scheme that is in effect for the specified ROM.

		View romView = rom.getView();
		if (romView != null)
		{
			Scheme searchScheme = romView.getStyleScheme();
			if (searchScheme != null)
			{
				// Retrieve the fundamental style with the label 'Body'.

				return searchScheme.getStyle("Body");
			}
		}
		return null;
	}

	private Style _getEffectiveReportBodyStyle()
	{
		// Delegate to the root (static) method.

		return getEffectiveReportBodyStyle(_report.getROM());
	}

	/**
	 * Only the first section's body is consulted. Later sections never affect the reported
	 * background color.
	 */
	static Style getEffectiveReportBodyStyle(final SASReport rom)
	{
		// If we don't have at least one section, return null immediately.

		if (CitationReport.getSectionCount(rom) < 1)
		{
			return null;
		}

		// Get the first section.

		Section firstSection = CitationReport.getSection(rom, 0);
		Body body = firstSection.getBody();
		if (body == null)
		{
			return null;
		}

		return CitationReportElement.calculateEffectiveStyle(body);
	}

	/**
	 * Names in the property are matched case-insensitively against scheme names. The list holds
	 * effective labels, not names, in the order of the default schemes. If the property is unset
	 * (null array), every default scheme is included. A set property that names no scheme yields
	 * an empty list.
	 */
	public static List getDefaultStyleSchemeIdentifiers()
	{
		// The sas.wrs.style.schemelist property is used to control what style schemes
		// are visible in Citation. Get the list from the property.

		List retval = new ArrayList();
		String[] visibleSchemeIdentifierArray = PropertyHelper.getCommaDelimitedProperty("sas.wrs.style.schemelist"); 

		// Now build the list from the default schemes.

		List schemes = ReportUtils.getDefaultSchemes();
		for (int i = 0; i < schemes.size(); ++i)
		{
			Scheme defaultScheme = (Scheme)schemes.get(i);

			// Ensure we should support this scheme.

			String styleName = defaultScheme.getName();
			boolean isVisible = false;
			if (visibleSchemeIdentifierArray != null && visibleSchemeIdentifierArray.length > 0)
			{
				// Attempt to match the style name with one specified in
				// the sas.wrs.style.schemelist property. If we find a match,
				// allow it to be visible.

				for (int j = 0; j < visibleSchemeIdentifierArray.length; ++j)
				{
					if (visibleSchemeIdentifierArray[j].equalsIgnoreCase(styleName))
					{
						isVisible = true;
						break;
					}
				}
			}
			else
			{
				// If the property isn't set then allow all the defaults.

				isVisible = true;
			}

			// If this style is configured to be visible, add it. The label for
			// the style is the effective text to display in the UI.

			if (isVisible)
			{
				retval.add(defaultScheme.getEffectiveLabel());
			}
		}

		return retval;
	}

	/**
	 * The result is cached per session through the session scope manager, so later changes to the
	 * scheme list property are not picked up within the same session.
	 */
	public static DefaultReportStyleInfos getDefaultReportStyleInfos(final SessionScopeManager smgr)
	{
		// Ask the session scope manager to provide the information. It provides
		// us object that is cached for the life of the session. If we already
		// have an object, just return it; we're done.

		DefaultReportStyleInfos retval = (DefaultReportStyleInfos)smgr.getDefaultReportStyleInfo();
		if (retval == null)
		{
			// Lazily load the information and set in the session scope manager.
			// Even though we'll immediately return it, it will be handy for
			// future callers.

			retval = _loadDefaultReportStyleInfos(smgr);
			smgr.setDefaultReportStyleInfo(retval);
		}

		return retval;
	}

	/**
	 * One throwaway report is reused for every scheme, and only its current scheme matters on each
	 * pass.
	 */
	private static DefaultReportStyleInfos _loadDefaultReportStyleInfos(final SessionScopeManager smgr)
	{
		// Creates and return value.

		DefaultReportStyleInfos infos = new DefaultReportStyleInfos();

		// Create a temporary CitationReport instance. Our only task is to
		// iterate over the list of built-in style schemes. Checking each
		// one, gathering info we'll need in the report UI.

		CitationReport tempReport = new CitationReport(smgr);

		// Get the list of default style schemes. Iterate over the list.
		
		List defaultStyleSchemeIds = ReportStyleManager.getDefaultStyleSchemeIdentifiers();
		List infoItemList = new ArrayList(defaultStyleSchemeIds.size());
		Iterator schemeIds = defaultStyleSchemeIds.iterator();
		while(schemeIds.hasNext())
		{
			String schemeId = (String)schemeIds.next();

			// In the temporary report, switch to the style.

			tempReport.setSchemeName(ReportUtils.getSchemeNameFromEffectiveLabel(schemeId));

			// Find the style scheme info we'll need in the UI. Use the
			// 'Table' style as a proxy for the complete 'DisplayFilter'
			// style settings.

			Style schemeStyle = tempReport.getDisplayFilterEffectiveStyle(TABLE_STYLE_LOOKUP_KEY);
			String defaultTextColor = schemeStyle.getProperty("color");
			String defaultBorderColor = schemeStyle.getProperty("borderColor");
			// The default background comes from the table 'DisplayFilter' style, not from the
			// report body style.
			String defaultBackgroundColor = schemeStyle.getProperty("backgroundColor");

			// Add it to the list.

			DefaultReportStyleInfo info = new DefaultReportStyleInfo(schemeId);
			info.setTextColor(defaultTextColor);
			info.setBorderColor(defaultBorderColor);
			info.setBackgroundColor(defaultBackgroundColor);
			infoItemList.add(info);
		}

		// Set the list of items and return.

		infos.setInfos(infoItemList);
		return infos;
	}

	public static class DefaultReportStyleInfos
	{
		void setInfos(final List infos)
		{
			_infos = infos;
		}

		/**
		 * Throws NullPointerException if setInfos was never called, since
		 * Collections.unmodifiableList rejects null. The view reflects later changes to the list
		 * that was passed to setInfos.
		 */
		public List getInfos()
		{
			// Only return an immutable view of the list.

			return Collections.unmodifiableList(_infos);
		}

		private List _infos = null;
	}

	public static class DefaultReportStyleInfo
	{
		private DefaultReportStyleInfo(final String schemeIdentifier)
		{
			// Required.

			_schemeIdentifier = schemeIdentifier;
		}

		// Property accessors.

		public String getSchemeIdentifier()
		{
			return _schemeIdentifier;
		}

		public String getTextColor()
		{
			return _textColor;
		}

		void setTextColor(final String textColor)
		{
			_textColor = textColor;
		}

		public String getBackgroundColor()
		{
			return _backgroundColor;
		}

		void setBackgroundColor(final String backgroundColor)
		{
			_backgroundColor = backgroundColor;
		}

		public String getBorderColor()
		{
			return _borderColor;
		}

		void setBorderColor(final String borderColor)
		{
			_borderColor = borderColor;
		}

		// Private members.

		private String _schemeIdentifier = null;
		private String _textColor = null;
		private String _borderColor = null;
		private String _backgroundColor = null;
	}

	/**
	 * Recurses depth-first over getChildren. Children that are not ReportElement instances are
	 * skipped, along with anything beneath them.
	 */
	public static void clearStyleCacheForReportElementAndDescendants(final ReportElement reportElement)
	{
		// Clear the caches for the parent report element.

		reportElement.removeEffectiveStyleCaches();

		// Clear the caches for the report --if-- the parent report element is a SAS report.

		if (reportElement instanceof SASReport)
		{
			((SASReport)reportElement).clearEffectiveStyleCache();
		}

		// Free styles --if-- the parent report element is a view element.

		if (reportElement instanceof ViewElement)
		{
			((ViewElement)reportElement).freeStyle();
		}

		// Recurse.

		Iterator itr = reportElement.getChildren().iterator();
		while (itr.hasNext())
		{
			Object child = itr.next();
			if (child instanceof ReportElement)
			{
				clearStyleCacheForReportElementAndDescendants((ReportElement)child);
			}
		}
	}

	// Private members.

	private CitationReport _report = null;

	// Constants.

	private static final String TABLE_STYLE_LOOKUP_KEY = "Table";
	/**
	 * These keys name fundamental styles in the scheme and are also passed as context keys for
	 * effective-style lookup. Changes must keep both uses in step.
	 */
	private static final String GRAPH_STYLE_LOOKUP_KEY = "Graph";
	private static final String LINKED_CONTAINER_STYLE_LOOKUP_KEY = "LinkedContainer";

	private static final String STYLE_VISIBILITY_VISIBLE = "visible";
	private static final String STYLE_VISIBILITY_HIDDEN = "hidden";
}
