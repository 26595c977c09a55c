/*
 * Supplies OLAP data for a graph from either a live graph provider or an embedded template
 * provider, chosen by whether the graph is renderable. The choice is made once at construction and
 * changes only when update() runs. Every OlapDataProvider call is forwarded to the current
 * delegate. Unlike the table model proxy, a refresh hint here does not check renderability or
 * switch delegates by itself.
 */
package com.ralnoro.report.render.data.provider.olap;

import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataRefreshedCommand;
import com.ralnoro.report.render.data.provider.Updatable;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.swing.models.DataItemRoleProvider;

import java.util.List;
import java.util.Locale;

/**
 * Proxy that supplies OLAP data for a graph from either a live or an embedded data provider.
 *
 */
public class OlapGraphDataProviderProxy implements OlapDataProvider, Updatable {
        
    /**
     * Not final because update() replaces it when the graph's renderability no longer matches the
     * delegate type.
     */
    private OlapDataProvider _dataProvider;
    private final Graph _graph;
    private final ReportDataModelInterface _reportDataModel; 
    
    public OlapGraphDataProviderProxy(Graph graph, ReportDataModelInterface reportDataModel) throws ReportRenderException {    
        _graph = graph;
        _reportDataModel = reportDataModel;
        // A renderable graph gets a LiveOlapGraphDataProvider; any other graph gets an
        // EmbeddedOlapDataProvider built from the graph itself.
        if (graph.isRenderable()) {
            _dataProvider = getLiveDataRetriever(graph,reportDataModel);
        } else {
            _dataProvider = getTemplateDataRetriever(graph);
        }    
    }
    
    public Object getData() throws ReportRenderException {
        return (_dataProvider.getData());
    }

    private OlapDataProvider getTemplateDataRetriever(Graph graph) throws ReportRenderException {
        return new EmbeddedOlapDataProvider(graph);
    }

    private OlapDataProvider getLiveDataRetriever(Graph graph, ReportDataModelInterface reportDataModel) throws ReportRenderException {
        return new LiveOlapGraphDataProvider(graph, reportDataModel);
    }

    public void processRefreshQueryHint() {
        // The hint goes to whichever delegate is current, even if it no longer matches the graph's
        // state; only update() switches delegates.
        _dataProvider.processRefreshQueryHint();        
    }

    public List getMeasureNames() throws ReportRenderException {
        return (_dataProvider.getMeasureNames());
    }

    public boolean hasDetails() throws ReportRenderException {
        return (_dataProvider.hasDetails());
    }

    public boolean isMeasureOnColumns() throws ReportRenderException {
        return (_dataProvider.isMeasureOnColumns());
    }

    public List extractFilters(boolean isLinked, 
			   DataItemRoleProvider dataItemRoleProvider,
			   Locale locale) throws ReportRenderException {
        return (_dataProvider.extractFilters(isLinked, dataItemRoleProvider, locale));
    }
        
    public void addDataRefreshedCommand(DataRefreshedCommand command) {
        _dataProvider.addDataRefreshedCommand(command);        
    }

    public void close() throws ReportRenderException {
        // Only the current delegate is closed; a live one dropped by update() was closed there.
        _dataProvider.close();
    }
    
    public boolean isRefreshQuery() {
        return (_dataProvider.isRefreshQuery());    
    }
    
    public void update() throws ReportRenderException {
        // If the delegate already matches the graph's state, nothing changes.
        if (_graph.isRenderable()) {
            if (_dataProvider instanceof EmbeddedOlapDataProvider) {
                _dataProvider = getLiveDataRetriever(_graph, _reportDataModel);
            }
        } else {
            if (_dataProvider instanceof LiveOlapGraphDataProvider) {
                // The embedded replacement is assigned before the live delegate is closed, so a
                // failing close still leaves the proxy on the new delegate.
                OlapDataProvider oldProvider = _dataProvider;
                _dataProvider = getTemplateDataRetriever(_graph);
                oldProvider.close();
            }         
        }        
    }

    public boolean isEncodeText(TupleElementInterface tupleElement) {
        return _dataProvider.isEncodeText(tupleElement);
    }
}
