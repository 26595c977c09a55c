/*
 * Gets the OLAP table's data set and style resolver. The data comes from a data provider that is
 * built on first use and registered with the report's data model. fetchModel reads through
 * getDataProvider, so the provider exists before any data is fetched.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.data.provider.olap.OlapTableDataProviderProxy;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.style.MdTableStyleInfoInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class OLAPTableAdapter extends AbstractOLAPTableAdapter {
	
	@Override
	protected OLAPDataSetInterface fetchModel(final ReportDataModelInterface reportDataModel) throws DataException {
		try {
			DataProvider dataProvider = getDataProvider();
			return (OLAPDataSetInterface) dataProvider.getData();
		} catch (ReportRenderException e) {
			// The render failure is wrapped with its cause and message, since fetchModel declares
			// only DataException.
			throw new DataException(e, e.getMessage());
		}
	}
	
	@Override
	protected MdTableStyleInfoInterface fetchMdTableStyleInfo() {
		// A new resolver is built for the table on every call; nothing is cached here.
		return new MDLiveStyleResolver(getTable());
	}
	
    @Override
	protected DataProvider getDataProvider() throws ReportRenderException {
		// The provider is created once and registered with the report data model, so later calls
		// reuse it and do not register it again.
		if (_dataProvider == null) {
			ReportDataModelInterface reportDataModel = getReportSession().getReportDataModel();
			
			_dataProvider = new OlapTableDataProviderProxy(getTable(), reportDataModel, isRequestDualItems());
			reportDataModel.addDataProvider(_dataProvider);
		}
		
		return _dataProvider;
	}
}
