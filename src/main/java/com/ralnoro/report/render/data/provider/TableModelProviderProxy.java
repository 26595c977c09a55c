/*
 * Supplies relational table data from one of two delegates: a live provider built from the report
 * data model, used when the table is renderable, or an embedded template provider otherwise. The
 * constructor keeps every live-provider argument so that update() can rebuild a live delegate
 * later without the caller passing them again. Most calls go straight to the current delegate.
 * processRefreshQueryHint first checks that the delegate type still matches the table's
 * renderability and calls update() to swap delegates when it does not. Closing only ever touches
 * the delegate that is current at the time.
 */
package com.ralnoro.report.render.data.provider;

import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.swing.models.DataItemRoleProvider;

import java.util.List;
import java.util.Locale;

public class TableModelProviderProxy implements RelationalDataProvider, Updatable {

    /**
     * isRenderable() on this table is read again by processRefreshQueryHint and update, so the
     * choice of delegate can change during the proxy's life.
     */
    private final Table _table;
    private final ReportDataModelInterface _reportDataModel;
    private final TuningParametersInterface _tuningParameters;
    private final boolean _requestDualItems;
    private final boolean _exportToExcel;
    private final int _tableRowsPerPage;
    /**
     * Not final because update() replaces it whenever the table's renderability no longer matches
     * the delegate type.
     */
    private RelationalDataProvider _dataProvider;

    /**
     * Construct a proxy for providing table model data.
     */
    public TableModelProviderProxy(Table table, ReportDataModelInterface reportDataModel,
            TuningParametersInterface tuningParameters, int tableRowsPerPage, boolean requestDualItems, boolean exportToExcel)
            throws ReportRenderException {
        _table = table;
        _reportDataModel = reportDataModel;
        _tuningParameters = tuningParameters;
        _tableRowsPerPage = tableRowsPerPage;
        _requestDualItems = requestDualItems;
        _exportToExcel = exportToExcel;
        // The renderability at construction decides the first delegate; for example, a table that
        // is not renderable starts with an EmbeddedTableModelProvider, even if it becomes
        // renderable before the first getData call.
        if (table.isRenderable()) {
            _dataProvider = getLiveDataProvider(table, reportDataModel, tuningParameters, 
                                                requestDualItems, tableRowsPerPage, exportToExcel);
        } else {
            _dataProvider = getTemplateDataProvider(table);
        }
    }

    /**
     * Construct a proxy for providing table model data.
     */
    public TableModelProviderProxy(Table table, ReportDataModelInterface reportDataModel,
            TuningParametersInterface tuningParameters, int tableRowsPerPage, boolean requestDualItems)
            throws ReportRenderException {
        // Callers that do not export to Excel get exportToExcel set to false.
        this(table, reportDataModel, tuningParameters, tableRowsPerPage, requestDualItems, false);    
    }


    private RelationalDataProvider getTemplateDataProvider(Table table) throws ReportRenderException {
        return new EmbeddedTableModelProvider(table);
    }

    private RelationalDataProvider getLiveDataProvider(Table table, ReportDataModelInterface reportDataModel,
            TuningParametersInterface tuningParameters, boolean requestDualItems, int tableRowsPerPage, 
            boolean exportToExcel) throws ReportRenderException {
        return new LiveTableModelProvider(table, reportDataModel, tuningParameters, tableRowsPerPage, 
                                          requestDualItems, exportToExcel);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.render.data.provider.RelationalDataProvider#processRefreshQueryHint()
     */
    public void processRefreshQueryHint() {
        // The hint reaches the delegate only when its type matches the table's current state. For
        // example, a table built while not renderable but now renderable fails both tests, so
        // update() builds a live provider and this hint is not passed to it.
        if ((_table.isRenderable() && (_dataProvider instanceof LiveTableModelProvider))
                || (!_table.isRenderable() && (_dataProvider instanceof EmbeddedTableModelProvider))) {
            _dataProvider.processRefreshQueryHint();
        } else {
            // need to switch data providers
            try {
                update();
            }
            catch(ReportRenderException e) {
                // The exception is logged and not rethrown, so the hint call never fails. If
                // building the replacement threw, the previous delegate is still assigned.
                RendererLogger.error("Exception occurred updating data provider.", e);
            }
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.report.render.data.provider.RelationalDataProvider#getData()
     */
    public Object getData() throws ReportRenderException {
        return (_dataProvider.getData());
    }

    // if DataProvider is a LiveDataProvider, call the same method, otherwise return false
    public boolean hasTotals() throws ReportRenderException {
        // Only the live provider can report totals; an embedded delegate always yields false here.
        if (_dataProvider instanceof LiveTableModelProvider) {
            return (((LiveTableModelProvider) _dataProvider).hasTotals());
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralnoro.report.render.data.provider.RelationalDataProvider#findColumnModelIndex(java.lang.String
     * )
     */
    public int findColumnModelIndex(String columnVariableName) throws ReportRenderException {
        return (_dataProvider.findColumnModelIndex(columnVariableName));
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.report.render.data.provider.RelationalDataProvider#getColumnCount()
     */
    public int getColumnCount() throws ReportRenderException {
        return (_dataProvider.getColumnCount());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.render.data.provider.RelationalDataProvider#getColumnName(int)
     */
    public String getColumnName(int columnIndex) throws ReportRenderException {
        return (_dataProvider.getColumnName(columnIndex));
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.report.render.data.provider.RelationalDataProvider#getColumnLabel(int)
     */
    public String getColumnLabel(int columnIndex) throws ReportRenderException {
        return (_dataProvider.getColumnLabel(columnIndex));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.render.data.provider.DataProvider#extractFilters(boolean,
     * com.ralnoro.swing.models.DataItemRoleProvider, java.util.Locale)
     */
    public List extractFilters(boolean isLinked, DataItemRoleProvider dataItemRoleProvider, Locale locale)
            throws ReportRenderException {
        return _dataProvider.extractFilters(isLinked, dataItemRoleProvider, locale);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralnoro.report.render.data.provider.DataProvider#addDataRefreshedCommand(com.ralnoro.report.render
     * .data.provider.DataRefreshedCommand)
     */
    public void addDataRefreshedCommand(DataRefreshedCommand command) {
        _dataProvider.addDataRefreshedCommand(command);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.report.render.data.provider.RelationalDataProvider#close()
     */
    public void close() throws ReportRenderException {
        // Closes only the current delegate; a live delegate replaced by update() was closed
        // there.
        _dataProvider.close();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.render.data.provider.DataProvider#isRefreshQuery()
     */
    public boolean isRefreshQuery() {
        return (_dataProvider.isRefreshQuery());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.render.data.provider.Updatable#update()
     */
    public void update() throws ReportRenderException {
        // A delegate that already matches the table's state is left alone, so repeated update()
        // calls reuse the same provider.
        if (_table.isRenderable()) {
            if (_dataProvider instanceof EmbeddedTableModelProvider) {
                // The live replacement is built from the constructor arguments stored in the final
                // fields.
                _dataProvider = getLiveDataProvider(_table, _reportDataModel, _tuningParameters,
                        _requestDualItems, _tableRowsPerPage, _exportToExcel);
            }
        } else {
            if (_dataProvider instanceof LiveTableModelProvider) {
                // The replacement is assigned before the old live delegate is closed. If building
                // the embedded provider throws, the live delegate stays in place untouched. If
                // close throws, the proxy already holds the new delegate.
                RelationalDataProvider oldProvider = _dataProvider;
                _dataProvider = getTemplateDataProvider(_table);
                oldProvider.close();
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.report.render.data.provider.RelationalDataProvider#isEncodeText(java.lang.String)
     */
    public boolean isEncodeText(String variableName) throws ReportRenderException {
        return _dataProvider.isEncodeText(variableName);
    }
}
