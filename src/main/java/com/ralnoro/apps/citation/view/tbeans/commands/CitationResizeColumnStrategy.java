/*
 * Resize-column strategy that, after the base strategy has filled in the action, finds the adapter
 * of the report element named by the DRAW_ELEMENT_ID_PARM external request parameter. It then sets
 * the command's URL so that the resize goes to that element. When the element is a table in a
 * by-group section, it also adds a grouping id taken from the AdapterGroupingManager for the
 * report's hints. Failures after the request is obtained are logged at WARN and are not passed on
 * to the caller.
 */
package com.ralnoro.apps.citation.view.tbeans.commands;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.actionprovider.strategies.olap.ResizeColumnStrategy;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.AdapterGroupingManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import com.ralnoro.apps.citation.util.Log;

/**
 * Resize column strategy that posts the resize back to the report command
 * processor and, for tables in by-group sections, tags the command with the
 * table grouping id.
 */
public class CitationResizeColumnStrategy extends ResizeColumnStrategy implements
		ActionStrategyInterface {


	/**
	 * Name of the command attribute that carries the grouping id; it is set only for tables that
	 * pass the by-group check.
	 */
	private static final String _RESIZING_TABLE_GROUP_ATTRIBUTE =
		"TableGroupId";


	/**
	 * Delegates unchanged to ResizeColumnStrategy.
	 */
	public void initializeAction(BaseAction action, String areaType, Locale locale) {
		super.initializeAction(action, areaType, locale);
	}

	/**
	 * The base setup runs first, so whatever it sets on the action stays in place even when the
	 * lookup below fails.
	 */
	public void setActionAttributes(BaseAction action, ActionSupportFilter filter) {
		super.setActionAttributes(action, filter);
		
		// These two steps sit outside the try, so a failure here reaches the caller instead of
		// being logged.
		TransformationInterface viewer = (TransformationInterface) filter.getViewer();
		HttpServletRequest request = viewer.getRequest();
		try {
			BaseActionTransformation tbean = (BaseActionTransformation) filter
					.getViewer();
			HttpActionProvider ap = tbean.getActionProvider();
			// The element id comes from the action provider's external request parameters, not
			// straight from the request.
			Map externalReqestParms = ap.getExternalRequestParameters(tbean);
			String actionedAdapterId = (String) externalReqestParms
					.get("DRAW_ELEMENT_ID_PARM");
			// If this lookup yields no usable adapter, the getViewElement call below throws and
			// the outer catch logs it, after the URL has already been set.
			AbstractTransformationBeanAdapter adapter = (AbstractTransformationBeanAdapter) ReportElementActionManager
					.findReportElementAdapterInCurrentReport(actionedAdapterId,
							request);

			// point the action's command at the report command processor
			DynamicAttributeCommandInterface command = action.getCommand();
			// The URL is set before any type check, so every element type gets it; for id "a7" it
			// becomes processReportCommandEmptyResponse.do?DRAW_ELEMENT_ID_PARM=a7.
			command
					.setAttribute(
							"URL",
							"processReportCommandEmptyResponse.do?DRAW_ELEMENT_ID_PARM="
									+ actionedAdapterId);

			ViewElement romViewElement = adapter.getViewElement();
			if (romViewElement instanceof Table) {
				// Only tables in a by-group section with page breaks off at some level get a
				// grouping id; other tables keep just the URL.
				boolean isInByGroupSectionWithPageBreaksTurnedOffAtAnyLevel = 
					CitationAdapterUtils.isInByGroupSectionWithPageBreaksTurnedOffAtSomeLevel(adapter);
				if (isInByGroupSectionWithPageBreaksTurnedOffAtAnyLevel) {
					// get table grouping id and place into the command.
					WRSReportHintsInterface renderingHints = (WRSReportHintsInterface) adapter
							.getReportSession().getReportHints();
					// With no report hints there is no grouping manager to ask, so the command
					// keeps only the URL.
					if (renderingHints != null) {

						// Get the adapter grouping manager and determine if
						// this table has an associated grouping
						AdapterGroupingManager groupingManager = AdapterGroupingManager
								.getInstance(renderingHints);
						// getGroupingId below is asked only after the element has been registered
						// with the manager.
						if (!groupingManager.hasGrouping(romViewElement)) {
							// This is the first adapter encountered with
							// this grouping id
							groupingManager
									.addGrouping(romViewElement, adapter);
						}
						String tableGroupingId = groupingManager
						.getGroupingId(romViewElement);

						// This inner catch logs a failure to set the grouping attribute on its
						// own, and the URL already set stays.
						try {
							command
									.setAttribute(
											CitationResizeColumnStrategy._RESIZING_TABLE_GROUP_ATTRIBUTE,
											tableGroupingId);
						} catch (Exception exc) {
							SessionScopeManager.getLogWOSession(CitationResizeColumnStrategy.class).log(Log.WARN, exc);
						}
					}
				}
			}
		}
		catch(Exception e) {
			// Logged without a session, so a broken lookup never stops the action from rendering.
			SessionScopeManager.getLogWOSession(CitationResizeColumnStrategy.class).log(Log.WARN, e);
		}
	}
}
