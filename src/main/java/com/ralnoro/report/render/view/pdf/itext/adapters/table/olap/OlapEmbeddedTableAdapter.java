package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.EmbeddedData;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.DataSetFactory;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.data.provider.olap.EmbeddedOlapDataProvider;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.style.MdEmbeddedTableStyleInfo;
import com.ralnoro.report.render.style.MdTableStyleInfoInterface;
import com.ralnoro.report.render.style.TabularToMdTableStyleInfo;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.adapters.AppliedFiltersInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.NullFiltersCell;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;

/**
 * A subclass of AbstractOlapTableAdapter to handle embedding Olap data
 * inline in the ROM rather than getting it from an {@link com.ralnoro.report.render.data.provider.olap.OlapTableDataProviderProxy}. 
 */
public class OlapEmbeddedTableAdapter extends AbstractOLAPTableAdapter {

	// Cached style info, created on first use in fetchMdTableStyleInfo
	private MdTableStyleInfoInterface _styleInfo;
	
	@Override
	protected OLAPDataSetInterface fetchModel(final ReportDataModelInterface reportDataModel) throws DataException {
		Table table = (Table) getViewElement();
        try {
            return new DataSetFactory().buildOLAPDataSet(table, fetchEmbeddedData(table), fetchMdTableStyleInfo());
        } catch (OLAPException e) {
            throw new DataException(e, e.getMessage());
        } 
	}

	private static EmbeddedData fetchEmbeddedData(final Table table) {
        // Only the first embedded data entry is used.
        IQData iqData = (IQData) (Object) table.getEffectiveData();
		return iqData.getEmbeddedData(0);
	}
	
	@Override
	protected MdTableStyleInfoInterface fetchMdTableStyleInfo() {
		// The style info is resolved once and cached. It stays null for a data type other than
		// "MDEmbedded" or "2DEmbedded", so the lookup runs again on each call.
		if ( _styleInfo == null) {
			EmbeddedData embeddedData = fetchEmbeddedData(getTable());
			IQData parentData = (IQData) (Object) embeddedData.getParent();
			String dataType = parentData.getDataType();
			
			if ( "MDEmbedded".equals( dataType) ) {
				_styleInfo = new MdEmbeddedTableStyleInfo(getTable());
			} else if ( "2DEmbedded".equals( dataType)) {
				_styleInfo = new TabularToMdTableStyleInfo(getTable());
			}
		}
		
		return _styleInfo;
	}
	
	/**
	 * Embedded tables never show applied filters.
	 * 
	 * @param _visualElement
	 * @return a filter cell that adds no filters to the table
	 */
	@Override
	protected AppliedFiltersInterface createAppliedFiltersCell( final VisualElement _visualElement ) {
		return new NullFiltersCell();
	}
	
	
	/**
	 * Sets the empty message to an empty string unless the table did not fit.
	 * 
	 * @see com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.AbstractOLAPTableAdapter#createEmptyData(com.ralnoro.report.render.view.pdf.itext.Rectangle)
	 */
	@Override
	protected float createEmptyData(Rectangle spaceAvailable) {
        // An empty message hides the empty-table text, but a table that did not fit keeps its
        // message.
        if(!_didNotFit){
            _emptyTableMessage = "";
        }
		return super.createEmptyData(spaceAvailable);
	}

	@Override
	protected DataProvider getDataProvider() throws ReportRenderException {
		// A new provider is made on every call; nothing is cached or registered.
		return new EmbeddedOlapDataProvider(getTable());
	}
}
