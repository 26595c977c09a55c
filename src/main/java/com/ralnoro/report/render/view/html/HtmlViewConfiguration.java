/*
 * Holds the settings of an HTML view on top of the shared view configuration: the action provider,
 * report hints, style class prefix, output mode flags and table page sizes. It is a mutable
 * holder, and its setters check nothing. getInstantiator returns a new HtmlViewInstantiator on
 * each call, and that instantiator builds the view. The adapter factory mapper is created once per
 * configuration and shared by every caller. A page size counts as defined only when it is above
 * zero.
 */
package com.ralnoro.report.render.view.html;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.view.AbstractViewConfiguration;
import com.ralnoro.report.render.view.ViewInstantiatorInterface;
import com.ralnoro.report.render.view.html.adapters.factory.HtmlAdapterFactoryMapper;
import com.ralnoro.report.render.view.html.hints.ReportHintsInterface;

/**
 * The settings of an HTML view: the action provider, the style class prefix, the report hints and
 * the output modes (embedded HTML e-mail, export to Excel, batch report).
 */
public class HtmlViewConfiguration extends AbstractViewConfiguration
{
    /**
     * Created with the configuration and final, so every call of getAdapterFactoryMapper returns
     * this same instance.
     */
    private final AdapterFactoryMapperInterface _adapterFactoryMapper = new HtmlAdapterFactoryMapper();
    /**
     * Null until its setter is called, and the getter then returns null.
     */
    private HttpActionProvider _actionProvider;
    private ReportHintsInterface _reportHints;
    private String _styleClassPrefix;
    /**
     * The output modes are independent flags that all start false; no setter clears another, so
     * several can be true at once.
     */
    private boolean _embeddedHtmlEmail = false;
    private boolean _exportToExcel = false;
    private boolean _batchReport = false;
    // Page sizes of tables; not defined (0) unless set.
    private int _maxVisibleRows = 0;
    private int _maxVisibleColumns = 0;

    /**
     * Each call makes a fresh instantiator, which holds no state of its own.
     */
    public ViewInstantiatorInterface getInstantiator()
    {
        return new HtmlViewInstantiator();
    }

    public AdapterFactoryMapperInterface getAdapterFactoryMapper()
    {
        return _adapterFactoryMapper;
    }

    public HttpActionProvider getActionProvider()
    {
        return _actionProvider;
    }

    public void setActionProvider(HttpActionProvider actionProvider)
    {
        _actionProvider = actionProvider;
    }

    public ReportHintsInterface getReportHints()
    {
        return _reportHints;
    }

    public void setReportHints(ReportHintsInterface reportHints)
    {
        _reportHints = reportHints;
    }

    public String getStyleClassPrefix()
    {
        return _styleClassPrefix;
    }

    public void setStyleClassPrefix(String styleClassPrefix)
    {
        _styleClassPrefix = styleClassPrefix;
    }

    /**
     * @return true when the HTML goes into an e-mail, which must not depend on scripts or on
     *         images served by the application.
     */
    public boolean isEmbeddedHtmlEmail()
    {
        return _embeddedHtmlEmail;
    }

    public void setIsEmbeddedHtmlEmail(boolean embeddedHtmlEmail)
    {
        _embeddedHtmlEmail = embeddedHtmlEmail;
    }

    public boolean isExportToExcel()
    {
        return _exportToExcel;
    }

    public void setExportToExcel(boolean exportToExcel)
    {
        _exportToExcel = exportToExcel;
    }

    public boolean isBatchReport()
    {
        return _batchReport;
    }

    public void setBatchReport(boolean batchReport)
    {
        _batchReport = batchReport;
    }

    /**
     * The check is strictly above zero: after setMaxVisibleRows(25) it is true, while after 0 or
     * -1 it is false even though getMaxVisibleRows still returns that value.
     */
    public boolean isMaxVisibleRowsDefined()
    {
        return _maxVisibleRows > 0;
    }

    public int getMaxVisibleRows()
    {
        return _maxVisibleRows;
    }

    public void setMaxVisibleRows(int maxVisibleRows)
    {
        _maxVisibleRows = maxVisibleRows;
    }

    /**
     * Same rule as for rows, so a zero or negative column count is never treated as defined.
     */
    public boolean isMaxVisibleColumnsDefined()
    {
        return _maxVisibleColumns > 0;
    }

    public int getMaxVisibleColumns()
    {
        return _maxVisibleColumns;
    }

    public void setMaxVisibleColumns(int maxVisibleColumns)
    {
        _maxVisibleColumns = maxVisibleColumns;
    }
}
