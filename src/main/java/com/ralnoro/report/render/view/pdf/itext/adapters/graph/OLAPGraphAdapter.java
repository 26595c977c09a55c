/*
 * Extends graph rendering so that an OLAP graph also carries a drill-state cell. prepareAdapter
 * builds that cell. prepareData fills it from the OLAP data set of a lazily created data provider
 * that is registered with the report data model. calculateWantedSpace adds the cell's height, and
 * createPaddingStyleCell places the cell among the title, filter and graph cells. prepareAdapter
 * must run before the other methods, since they all use the drill-state cell it creates.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.data.provider.olap.OlapGraphDataProviderProxy;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.OLAPDrillStateCell;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

/**
 * Adds the OLAP drill state to graphs for OLAP graphing.
 * 
 */
public abstract class OLAPGraphAdapter extends GraphAdapter {

	private OLAPDrillStateCell _drillStateAdapter = null;

	public void prepareAdapter(ViewElement viewElement, ReportSession session)
			throws ReportRenderException {
		super.prepareAdapter(viewElement, session);

		Graph graph = (Graph) getViewElement();
		// Inside a linked container, the drill-state cell takes its style from the parent
		// container rather than from the graph itself.
		boolean useParent = AdapterUtils.isInLinkedContainer(graph);
		VisualElement styleElement = useParent ? (VisualElement) graph.getParentContainer() :
			graph;
		
		_drillStateAdapter = new OLAPDrillStateCell();
		_drillStateAdapter.initialize(styleElement);
	}

	public void prepareData() throws DataException {
		super.prepareData();
		try {
			// The cast relies on the provider built by getDataProvider; a ReportRenderException is
			// rethrown as DataException.
			OLAPDataSetInterface model = (OLAPDataSetInterface) getDataProvider()
					.getData();
			_drillStateAdapter.prepareData(model);
		} catch (ReportRenderException e) {
			throw new DataException(e, e.getMessage());
		}
	}


	public Rectangle getDimensions(Rectangle availableSpace) {
		Rectangle wantedSpace = calculateWantedSpace();
		return new Rectangle(wantedSpace.getWidth(), -1);
	}

	protected Rectangle calculateWantedSpace() {
		Rectangle wantedSpace = super.calculateWantedSpace();
		// Width is kept, and the height becomes the graph's wanted height plus the drill-state
		// height at that width, for example 300 + 20 = 320.
		Rectangle drillStateSpace = _drillStateAdapter
				.getDimensions(wantedSpace.getWidth());

		float height = wantedSpace.getHeight() + drillStateSpace.getHeight();

		wantedSpace = new Rectangle(wantedSpace.getWidth(), height);

		return wantedSpace;
	}

	public void resetAdapter() throws ReportRenderException {
		super.resetAdapter();
	}

	protected PdfPCell createPaddingStyleCell(PdfPCell graphCell) {
		return StyleUtil.createPaddingStyleCell(getStyle(), new PdfPCell[] {
				_titleAdapter.getTitleCell(), _filterInfo.getFilterCell(),
				_drillStateAdapter.getCell(), graphCell }, _scaleFactor);
	}

	public void applyScaling(float scaleFactor) throws ReportRenderException {
		// Scaling by 1 is skipped, and the _isScaled flag stops a second call from scaling the
		// graph and drill state again.
		if (scaleFactor != 1 && !_isScaled) {
			super.applyScaling(scaleFactor);
			_drillStateAdapter.applyScaling(scaleFactor);
			_isScaled = true;
		}
	}
	
	protected DataProvider getDataProvider() throws ReportRenderException {
		// The provider is created and registered with the report data model only once, so later
		// calls return the same instance.
		if (_dataProvider == null) {
			ReportSession session = getReportSession();
			ReportDataModelInterface dataModel = session.getReportDataModel();

			_dataProvider = new OlapGraphDataProviderProxy((Graph) getViewElement(), dataModel);
			dataModel.addDataProvider(_dataProvider);

		}

		return _dataProvider;
	}
}
