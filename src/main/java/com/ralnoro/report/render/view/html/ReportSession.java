package com.ralnoro.report.render.view.html;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.report.render.CancellationImpl;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.view.AbstractViewConfiguration;
import com.ralnoro.report.render.view.ViewConfigurationInterface;
import com.ralnoro.report.render.view.html.adapters.AdapterManager;
import com.ralnoro.report.render.view.html.adapters.MDTableAdapterManager;
import com.ralnoro.report.render.view.html.hints.ReportHintsInterface;
import com.ralnoro.report.render.view.html.style.StyleManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds objects shared by the adapters of a report, such as the StyleManager,
 * so they are accessible to all Adapters.
 */
public class ReportSession
{
    /**
     * The HTTP Action Provider
     */
    protected HttpActionProvider _actionProvider = null;

    /**
     * Tuning parameters obtained from the ReportModel.
     */
    protected TuningParametersInterface _tuningParameters = null;

    /**
     * The style manager
     */
    protected StyleManager _styleManager = null;

    /**
     * The mdtable adapter manager
     */
    protected MDTableAdapterManager _mdTableAdapterManager = null;

    /**
     * The table and list adapter manager
     */
    protected AdapterManager _adapterManager = null;

    /**
     * Responsible for telling us if we should stop doing what we're doing.
     */
	protected CancellationInterface _cancellation = new CancellationImpl();

    /**
     * The configuration of the view rendered in this session; null when the session was made
     * without one.
     */
    private ViewConfigurationInterface _viewConfiguration = null;

    /**
     * Per view element: whether its cached rendering may be used (Boolean).
     */
    private final Map _viewElementCacheMap = new HashMap();

    /**
     * Per view element: whether its graph shows data values (Boolean).
     */
    private final Map _showDataValueMap = new HashMap();

    /**
     * Per view element: the id given to it in the output.
     */
    private final Map _viewElementToViewElementIdMap = new HashMap();

	/**
	 * Constructor
	 */
    public ReportSession()
    {
        // One session is shared by every adapter in a report; each field is set by ReportContents
        // before the adapters are prepared.
        super();
        Logger.info("Creating ReportSession()", getClass());
    }

    /**
     * Creates the session of a view: the action provider and the cancellation come from the
     * configuration.
     * @param viewConfiguration the configuration of the view
     */
    public ReportSession(ViewConfigurationInterface viewConfiguration)
    {
        this();
        _viewConfiguration = viewConfiguration;
        if (viewConfiguration instanceof HtmlViewConfiguration)
        {
            _actionProvider = ((HtmlViewConfiguration) viewConfiguration).getActionProvider();
        }
        if (viewConfiguration instanceof AbstractViewConfiguration
            && ((AbstractViewConfiguration) viewConfiguration).getCancellation() != null)
        {
            _cancellation = ((AbstractViewConfiguration) viewConfiguration).getCancellation();
        }
    }

    public ViewConfigurationInterface getViewConfiguration()
    {
        return _viewConfiguration;
    }

    public Locale getLocale()
    {
        return _viewConfiguration == null ? Locale.getDefault() : _viewConfiguration.getLocale();
    }

    public TimeZone getTimeZone()
    {
        return _viewConfiguration == null ? TimeZone.getDefault() : _viewConfiguration.getTimeZone();
    }

    public ImageHandler getImageHandler()
    {
        return _viewConfiguration == null ? null : _viewConfiguration.getImageHandlerInstance();
    }

    public AdapterFactoryMapperInterface getAdapterFactoryMapper()
    {
        return htmlViewConfiguration() == null ? null : htmlViewConfiguration().getAdapterFactoryMapper();
    }

    public ReportHintsInterface getReportHints()
    {
        return htmlViewConfiguration() == null ? null : htmlViewConfiguration().getReportHints();
    }

    public String getStyleClassPrefix()
    {
        return htmlViewConfiguration() == null ? null : htmlViewConfiguration().getStyleClassPrefix();
    }

    public Map getViewElementCacheMap()
    {
        return _viewElementCacheMap;
    }

    public Map getShowDataValueMap()
    {
        return _showDataValueMap;
    }

    public Map getViewElementToViewElementIdMap()
    {
        return _viewElementToViewElementIdMap;
    }

    private HtmlViewConfiguration htmlViewConfiguration()
    {
        return _viewConfiguration instanceof HtmlViewConfiguration ? (HtmlViewConfiguration) _viewConfiguration : null;
    }

    /**
     * @param actionProvider The _actionProvider to set.
     */
    public void setActionProvider(HttpActionProvider actionProvider)
    {
        Logger.info("Accessing  setActionProvider(HttpActionProvider actionProvider)", getClass());
        _actionProvider = actionProvider;
    }

    /**
     * @return Returns the actionProvider.
     */
    public HttpActionProvider getActionProvider()
    {
        Logger.info("Accessing  HttpActionProvider getActionProvider()", getClass());
        return _actionProvider;
    }

    /**
	 * @param styleManager The styleManager to set.
	 */
	public void setStyleManager(StyleManager styleManager)
	{
        Logger.info("Accessing setStyleManager(StyleManager stylemanager)", getClass());
		_styleManager = styleManager;
	}

	/**
	 * @return Returns the styleManager.
	 */
	public StyleManager getStyleManager()
	{
        Logger.info("Accessing getStyleManager()", getClass());
		return _styleManager;
	}

    /**
     * @param adapterManager The _mdTableAdapterManager to set.
     */
    public void setMDTableAdapterManager(MDTableAdapterManager adapterManager)
    {
        Logger.info("Accessing setMDTableAdapterManager(MDTableAdapterManager adapterManager)", getClass());
        _mdTableAdapterManager = adapterManager;
    }

    /**
     * @return Returns the _mdTableAdapterManager.
     */
    public MDTableAdapterManager getMDTableAdapterManager()
    {
        Logger.info("Accessing getMDTableAdapterManager()", getClass());
        return _mdTableAdapterManager;
    }

    /**
     * @param adapterManager The _adapterManager to set.
     */
    public void setAdapterManager(AdapterManager adapterManager)
    {
        // The log text names the MD table manager, but this method sets the table and list adapter
        // manager.
        Logger.info("Accessing setMDTableAdapterManager(MDTableAdapterManager adapterManager)", getClass());
        _adapterManager = adapterManager;
    }

    /**
     * @return Returns the _adapterManager.
     */
    public AdapterManager getAdapterManager()
    {
        // As with the setter, the log text names the MD table manager, but this returns the table
        // and list adapter manager.
        Logger.info("Accessing getMDTableAdapterManager()", getClass());
        return _adapterManager;
    }

    /**
     * @return Returns the _tuningParameters.
     */
    public TuningParametersInterface getTuningParameters()
    {
        // Null until ReportContents.initialize() copies the model's parameters; a batch model
        // returns before they are copied.
        return _tuningParameters;
    }

    /**
     * @param dimensionsParameters The _tuningParameters to set.
     */
    public void setTuningParameters(TuningParametersInterface dimensionsParameters)
    {
        _tuningParameters = dimensionsParameters;
    }

	/**
	 * @return the cancellation
	 */
	public CancellationInterface getCancellation() {
		return _cancellation;
	}

	/**
	 * @param cancellation the new value of cancellation
	 */
	public void setCancellation(CancellationInterface cancellation) {
		// A null is accepted here; only ReportContents.setCancellation filters it out.
		_cancellation = cancellation;
	}

}
