package com.ralnoro.report.render.view.html;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.report.render.CancellationImpl;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.view.html.adapters.AdapterManager;
import com.ralnoro.report.render.view.html.adapters.MDTableAdapterManager;
import com.ralnoro.report.render.view.html.style.StyleManager;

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
	 * Constructor
	 */
    public ReportSession()
    {
        // One session is shared by every adapter in a report; each field is set by ReportContents
        // before the adapters are prepared.
        super();
        Logger.info("Creating ReportSession()", getClass().getName());
    }

    /**
     * @param actionProvider The _actionProvider to set.
     */
    public void setActionProvider(HttpActionProvider actionProvider)
    {
        Logger.info("Accessing  setActionProvider(HttpActionProvider actionProvider)", getClass().getName());
        _actionProvider = actionProvider;
    }

    /**
     * @return Returns the actionProvider.
     */
    public HttpActionProvider getActionProvider()
    {
        Logger.info("Accessing  HttpActionProvider getActionProvider()", getClass().getName());
        return _actionProvider;
    }

    /**
	 * @param styleManager The styleManager to set.
	 */
	public void setStyleManager(StyleManager styleManager)
	{
        Logger.info("Accessing setStyleManager(StyleManager stylemanager)", getClass().getName());
		_styleManager = styleManager;
	}

	/**
	 * @return Returns the styleManager.
	 */
	public StyleManager getStyleManager()
	{
        Logger.info("Accessing getStyleManager()", getClass().getName());
		return _styleManager;
	}

    /**
     * @param adapterManager The _mdTableAdapterManager to set.
     */
    public void setMDTableAdapterManager(MDTableAdapterManager adapterManager)
    {
        Logger.info("Accessing setMDTableAdapterManager(MDTableAdapterManager adapterManager)", getClass().getName());
        _mdTableAdapterManager = adapterManager;
    }

    /**
     * @return Returns the _mdTableAdapterManager.
     */
    public MDTableAdapterManager getMDTableAdapterManager()
    {
        Logger.info("Accessing getMDTableAdapterManager()", getClass().getName());
        return _mdTableAdapterManager;
    }

    /**
     * @param adapterManager The _adapterManager to set.
     */
    public void setAdapterManager(AdapterManager adapterManager)
    {
        // The log text names the MD table manager, but this method sets the table and list adapter
        // manager.
        Logger.info("Accessing setMDTableAdapterManager(MDTableAdapterManager adapterManager)", getClass().getName());
        _adapterManager = adapterManager;
    }

    /**
     * @return Returns the _adapterManager.
     */
    public AdapterManager getAdapterManager()
    {
        // As with the setter, the log text names the MD table manager, but this returns the table
        // and list adapter manager.
        Logger.info("Accessing getMDTableAdapterManager()", getClass().getName());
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
