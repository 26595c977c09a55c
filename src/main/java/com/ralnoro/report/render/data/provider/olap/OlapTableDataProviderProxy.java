/*
 * Supplies OLAP data for a table from a live table provider when the table is renderable, or from
 * an embedded template provider otherwise. Every OlapDataProvider call is forwarded to the current
 * delegate. The constructor keeps the report data model and the dual-item flag so that update()
 * can rebuild a live delegate with the same settings. Switching delegates happens only in
 * update(); refresh hints are simply forwarded.
 */
package com.ralnoro.report.render.data.provider.olap;

import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataRefreshedCommand;
import com.ralnoro.report.render.data.provider.Updatable;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.swing.models.DataItemRoleProvider;

import java.util.List;
import java.util.Locale;

public class OlapTableDataProviderProxy implements OlapDataProvider, Updatable {
    
    private OlapDataProvider _dataProvider;
    private final Table _table;
    private final ReportDataModelInterface _reportDataModel;
    /**
     * Kept so that a live delegate rebuilt by update() asks for dual items exactly as the first
     * one did.
     */
    private final boolean _requestDualItems;
    
    public OlapTableDataProviderProxy(Table table, ReportDataModelInterface reportDataModel, boolean requestDualItems) throws ReportRenderException {
        _table = table;
        _reportDataModel = reportDataModel;
        _requestDualItems = requestDualItems;
        // The renderability at construction decides the first delegate; later changes take effect
        // only through update().
        if (table.isRenderable()) {
            _dataProvider = getLiveDataRetriever(table, reportDataModel, requestDualItems);
        } else {
            _dataProvider = getTemplateDataRetriever(table);
        }
    }

    private OlapDataProvider getTemplateDataRetriever(Table table) throws ReportRenderException {
        return new EmbeddedOlapDataProvider(table);
    }

    private OlapDataProvider getLiveDataRetriever(Table table, ReportDataModelInterface reportDataModel, 
                                                  boolean requestDualItems) throws ReportRenderException {
        // Building the live provider with requestDualItems true rewrites the format type of the
        // query's selected items right away.
        return new LiveOlapTableDataSetProvider(table, reportDataModel, requestDualItems);
    }

    public Object getData() throws ReportRenderException {
        return (_dataProvider.getData());
    }

    public boolean hasDetails() throws ReportRenderException {
        return _dataProvider.hasDetails();
    }
    
    public void processRefreshQueryHint() {
        _dataProvider.processRefreshQueryHint();        
    }

    public List getMeasureNames() throws ReportRenderException {
        return(_dataProvider.getMeasureNames());
    }

    public boolean isMeasureOnColumns() throws ReportRenderException {
        return (_dataProvider.isMeasureOnColumns());
    }

    public void addDataRefreshedCommand(DataRefreshedCommand dataRefreshedCommand) {
        _dataProvider.addDataRefreshedCommand(dataRefreshedCommand);
    }

    public List extractFilters(boolean isLinked, 
            				   DataItemRoleProvider dataItemRoleProvider,
            				   Locale locale) throws ReportRenderException {
        return (_dataProvider.extractFilters(isLinked, dataItemRoleProvider, locale));
    }

    public void close() throws ReportRenderException {
        // Closes only the current delegate; for an embedded delegate this just drops its cached
        // data set.
        _dataProvider.close();        
    }
    
    public boolean isRefreshQuery() {
        return (_dataProvider.isRefreshQuery());
    }
    
    /**
     * A non-renderable table always gets a fresh embedded provider, even when it already has one,
     * so its cached data set is dropped and the old delegate is closed.
     */
    public void update() throws ReportRenderException {
        // A renderable table that already has a live delegate keeps it unchanged.
        if (_table.isRenderable()) {
            if (_dataProvider instanceof EmbeddedOlapDataProvider) {
                // Building the live replacement can throw, in which case the embedded delegate
                // stays assigned.
                _dataProvider = getLiveDataRetriever(_table, _reportDataModel, _requestDualItems);
            }
        } else {
            OlapDataProvider oldProvider = _dataProvider;
            _dataProvider = getTemplateDataRetriever(_table);
            // The old delegate is closed only after the replacement is assigned, so the proxy
            // never refers to a closed provider even if close throws.
            oldProvider.close();
        }    
    }

    public boolean isEncodeText(TupleElementInterface tupleElement) {
        return (_dataProvider.isEncodeText(tupleElement));
    }
}
