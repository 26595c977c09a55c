/*
 * Fronts a graph's relational data provider and forwards every data call to the current delegate.
 * At construction it picks a live provider for a renderable graph and a template provider
 * otherwise. update checks renderability again and swaps the delegate when the kind no longer
 * matches. The proxy keeps its own copy of the registered data-refreshed commands so they carry
 * over to each new delegate.
 */
package com.ralnoro.report.render.data.provider;

import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.swing.models.DataItemRoleProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GraphTableModelProviderProxy implements RelationalDataProvider, Updatable {

  private final Graph _graph;
  private final ReportDataModelInterface _reportDataModel;
  /**
   * Public and replaced by update, so code that reads it directly can keep a delegate that is no
   * longer current.
   */
  public RelationalDataProvider _dataProvider;
  /**
   * Every command ever registered through the proxy, replayed onto each replacement delegate.
   */
  private final List<DataRefreshedCommand> _dataRefreshedCommands =
      new ArrayList<DataRefreshedCommand>();
  
  public GraphTableModelProviderProxy(Graph graph, ReportDataModelInterface reportDataModel) throws ReportRenderException {
    _graph = graph;
    _reportDataModel = reportDataModel;
    // Decided once here; only update revisits the choice.
    if (graph.isRenderable()) {
      _dataProvider = getLiveDataProvider(graph, reportDataModel);
    } else {
      _dataProvider = getTemplateDataProvider(graph);
    }
  }

  private RelationalDataProvider getTemplateDataProvider(Graph graph)
      throws ReportRenderException {
    return new GraphEmbeddedTableModelProvider(graph);
  }

  private RelationalDataProvider getLiveDataProvider(
      Graph graph, ReportDataModelInterface reportDataModel) throws ReportRenderException {
    return new LiveGraphTableModelProvider(graph, reportDataModel);
  }

  public void processRefreshQueryHint() {
    _dataProvider.processRefreshQueryHint();
  }

  public Object getData() throws ReportRenderException {
    return _dataProvider.getData();
  }

  public boolean hasTotals() throws ReportRenderException {
    return _dataProvider.hasTotals();
  }

  public int findColumnModelIndex(String columnVariableName) throws ReportRenderException {
    return _dataProvider.findColumnModelIndex(columnVariableName);
  }

  public int getColumnCount() throws ReportRenderException {
    return _dataProvider.getColumnCount();
  }

  public String getColumnName(int columnIndex) throws ReportRenderException {
    return _dataProvider.getColumnName(columnIndex);
  }

  public String getColumnLabel(int columnIndex) throws ReportRenderException {
    return _dataProvider.getColumnLabel(columnIndex);
  }

  public List extractFilters(boolean isLinked, DataItemRoleProvider dataItemRoleProvider, Locale locale) throws ReportRenderException {
    return _dataProvider.extractFilters(isLinked, dataItemRoleProvider, locale);
  }

  public void addDataRefreshedCommand(DataRefreshedCommand dataRefreshedCommand) {
    _dataRefreshedCommands.add(dataRefreshedCommand);
    // Stored locally as well, so the command survives a delegate swap.
    _dataProvider.addDataRefreshedCommand(dataRefreshedCommand);
  }

  public void close() throws ReportRenderException {
    _dataProvider.close();
  }

  public boolean isRefreshQuery() {
    // Reflects only the current delegate.
    return _dataProvider.isRefreshQuery();
  }

  public void update() throws ReportRenderException {
    if (_graph.isRenderable()) {
      // The delegate is swapped only when its kind differs from what renderability calls for; a
      // live delegate stays in place.
      if (_dataProvider instanceof GraphEmbeddedTableModelProvider) {
        // A new provider starts with no refresh flag; data-refreshed commands added earlier are
        // registered on it again, and the old provider is not closed here.
        _dataProvider = getLiveDataProvider(_graph, _reportDataModel);
        addDataRefreshedCommands();
      }  
    } else {
      if (_dataProvider instanceof LiveGraphTableModelProvider) {
        // The old delegate is held so it is closed only after the template delegate has its
        // commands.
        RelationalDataProvider oldProvider = _dataProvider;
        _dataProvider = getTemplateDataProvider(_graph);
        addDataRefreshedCommands();
        oldProvider.close();
      }
    }
  }

  private void addDataRefreshedCommands() {
    // Runs only right after a new delegate is created, so each command is registered on it once.
    for (DataRefreshedCommand command : _dataRefreshedCommands) {
      _dataProvider.addDataRefreshedCommand(command);
    }
  }

  public boolean isEncodeText(String variableName) throws ReportRenderException {
    return _dataProvider.isEncodeText(variableName);
  }
}
