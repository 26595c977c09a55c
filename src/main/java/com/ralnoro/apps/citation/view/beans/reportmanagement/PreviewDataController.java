/*
 * Controls a report view that previews data. The constructor makes a page renderer tied to this
 * controller and builds preview hints from the report's rendering callbacks and session scope
 * manager. It installs those hints both here and on the rendering agent. Exporting reads the table
 * adapter back from those hints, takes the composite bean behind it, and pulls out the table view
 * that the export adapter wraps. Resetting the prompt processor moves the report's prompt listener
 * from the old processor to the new one.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControlException;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportController;
import com.ralnoro.apps.citation.view.contentgeneration.report.PageRendererInterface;
import com.ralnoro.apps.citation.view.contentgeneration.report.PreviewDataPageRenderer;
import com.ralnoro.apps.citation.view.tbeans.commands.export.ReportControllerStyleProvider;
import com.ralnoro.apps.citation.view.tbeans.commands.export.StyleProviderInterface;
import com.ralnoro.apps.citation.view.tbeans.html.export.ExportTableViewAdapter;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;
import com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

import java.beans.PropertyChangeListener;
import com.ralnoro.apps.citation.util.Log;

public class PreviewDataController extends ReportController {

	private OpenReport _report = null;
	private PageRendererInterface _pageRenderer = null;

	PreviewDataController(RenderingInterface renderingAgent, OpenReport report) {
		super(renderingAgent);
		_report = report;

		_pageRenderer = new PreviewDataPageRenderer(this);
		WRSPreviewDataHints renderingHints = new WRSPreviewDataHints(this, report.getRenderingCallbacks(),
				getSessionScopeManager());
		setRenderingHints(renderingHints);

		// If the agent rejects the hints, the controller still keeps them from setRenderingHints
		// and only a warning is logged, so construction never fails here.
		try {
			renderingAgent.setReportHints(renderingHints);
		} catch (RendererException e) {
			getLog().log(Log.WARN, e);
		}
	}

	@Override
	protected PageRendererInterface getPageRenderer() {
		return _pageRenderer;
	}

	@Override
	protected void postCommandExecution(DynamicAttributeCommandInterface execCmd) throws ReportControlException {
		// No processing needed

	}

	WRSPreviewDataHints getPreviewDataHints() {
		// The cast relies on the constructor having installed a WRSPreviewDataHints as the
		// rendering hints.
		return (WRSPreviewDataHints) getRenderingHints();
	}

	public void resetPromptProcessor() throws ReportControlException {
		PropertyChangeListener promptListener = _report.getPromptSessionListener();
		PromptProcessor oldPromptProcessor = getPromptProcessor();

		// There is no previous processor before the first reset, so the listener is only detached
		// when one exists.
		if (oldPromptProcessor != null) {
			oldPromptProcessor.removeListener(promptListener);
		}

		// The superclass replaces the processor. Re-adding the same listener afterwards keeps the
		// report informed of prompt changes, and detaching it first stops the discarded processor
		// from still notifying it.
		super.resetPromptProcessor();

		PromptProcessor newPromptProcessor = getPromptProcessor();
		newPromptProcessor.addListener(promptListener);
	}

	public ExportSelector newExportSelector() {
		AbstractBaseTableView tableDataViewer = getTableDataViewer();
		StyleProviderInterface embeddedStyleProvider = new ReportControllerStyleProvider(this);
		// tableDataViewer is null when the composite is neither of the two recognised table view
		// types.
		return new ExportTableViewAdapter(tableDataViewer, embeddedStyleProvider);
	}

	private AbstractBaseTableView getTableDataViewer() {
		WRSPreviewDataHints previewHints = getPreviewDataHints();
		AbstractTableAdapter dataRenderer = previewHints.getTableAdapter();
		// The cast assumes the adapter's transformation bean is a composite component.
		CompositeComponentInterface tvComposite = (CompositeComponentInterface) dataRenderer.getTransformationBean();
		return getTableDataViewer(tvComposite);
	}

	/**
	 * This method extracts the "underlying" AbstractBaseTableView object from the
	 * CompositeComponentInterface passed as a parameter.
	 *
	 * @param tbean
	 *          the CompositeComponentInterface bean that will be used to find the
	 *          underlying AbstractBaseTableView
	 * @return the underlying AbstractBaseTableView object or null
	 */
	private static AbstractBaseTableView getTableDataViewer(CompositeComponentInterface tbean) {
		AbstractBaseTableView rval = null;
		Object rvalObject = null;

		// search through the TBean Composite to derive the AbstractBaseTableView's
		// key is TBean class dependent
		if (tbean instanceof OLAPTableViewComposite) {
			rvalObject = ((OLAPTableViewComposite)tbean).getComponent("OLAPTABLEVIEW_TABLEDATA");
		}
		// The two checks are independent, so if a bean matched both, the TableViewComposite lookup
		// would overwrite the OLAP result.
		if (tbean instanceof TableViewComposite) {
			rvalObject = ((TableViewComposite)tbean).getComponent("TABLEVIEW_TABLEDATA");
		}
		// A missing component or one that is not a table view leaves rval null.
		if (rvalObject instanceof AbstractBaseTableView) {
			rval = (AbstractBaseTableView)rvalObject;
		}
		return rval;
	}

}
