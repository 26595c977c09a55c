/*
 * View-data-details strategy that, after the base OLAP setup, resolves the adapter of the report
 * element named by DRAW_ELEMENT_ID_PARM in the current report. It then attaches that element's
 * view element object to the action as a hidden constant custom attribute, along with an
 * isViewMode custom attribute of "TRUE". If the lookup or any assignment fails, the failure is
 * logged at WARN and the action keeps what the base strategy and any earlier steps set.
 */
package com.ralnoro.apps.citation.view.tbeans.commands;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.actionprovider.strategies.olap.BaseOLAPStrategy;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import com.ralnoro.apps.citation.util.Log;

public class CitationViewDataDetailsStrategy extends BaseOLAPStrategy
		implements ActionStrategyInterface {

	/**
	 * No-arg constructor that only delegates to BaseOLAPStrategy.
	 */
	public CitationViewDataDetailsStrategy() {
		super();
	}

	/**
	 * Delegates unchanged to BaseOLAPStrategy.
	 */
	public void initializeAction(BaseAction action, String areaType, Locale locale) {
		super.initializeAction(action, areaType, locale);
	}

	public void setActionAttributes(BaseAction action, ActionSupportFilter filter) {
		super.setActionAttributes(action, filter);
		
		// Obtained outside the try, so a failure here reaches the caller rather than the log.
		TransformationInterface viewer = (TransformationInterface) filter.getViewer();
		HttpServletRequest request = viewer.getRequest();
		try {
			BaseActionTransformation tbean = (BaseActionTransformation) filter
					.getViewer();
			HttpActionProvider ap = tbean.getActionProvider();
			Map externalReqestParms = ap.getExternalRequestParameters(tbean);
			String actionedAdapterId = (String) externalReqestParms
					.get("DRAW_ELEMENT_ID_PARM");
			// The id from the provider's external parameters picks the adapter out of the current
			// report.
			AbstractTransformationBeanAdapter adapter = (AbstractTransformationBeanAdapter) ReportElementActionManager
					.findReportElementAdapterInCurrentReport(actionedAdapterId,
							request);
			ViewElement viewElement = adapter.getViewElement();
			// The view element object itself, not an id, is stored under this key as a constant
			// attribute.
			ActionUtil.assignConstantCustomAttribute(action,
					"com.ralnoro.apps.citation.view.tbeans.commands.filterInfo.VIEW_ELEMENT_KEY", viewElement);	
			// The same key is then marked not visible on the action.
			ActionUtil.makeAttributeVisible(action,
					"com.ralnoro.apps.citation.view.tbeans.commands.filterInfo.VIEW_ELEMENT_KEY", false);	
			// The value is the string "TRUE", not a boolean.
			ActionUtil.assignCustomAttribute(action,"isViewMode", "TRUE");
			
		} catch (Exception e) {
			// The steps run in order, so if the adapter lookup fails, neither attribute is
			// assigned.
			SessionScopeManager.getLogWOSession(CitationViewDataDetailsStrategy.class).log(Log.WARN, e);

		}
	}

}
