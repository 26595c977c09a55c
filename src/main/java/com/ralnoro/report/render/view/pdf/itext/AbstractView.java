/*
 * Holds per-view rendering state for PDF views: a report session, a report model, options, an
 * adapter factory mapper and an image handler. The locale, time zone, configuration and
 * cancellation setters forward to the session and are silently dropped while no session is set, so
 * subclasses must call setReportSession before them. getConfiguration likewise reads through the
 * session. Options, mapper and image handler are created with each view, while session and model
 * start null until a subclass sets them.
 */
package com.ralnoro.report.render.view.pdf.itext;

import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.view.html.ImageHandler;
import com.ralnoro.report.render.view.pdf.Options;
import com.ralnoro.report.render.view.pdf.OptionsInterface;
import com.ralnoro.report.render.view.pdf.ViewInterface;
import com.ralnoro.report.render.view.pdf.configuration.ConfigurationInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.factory.AdapterFactoryMapper;
import com.ralnoro.report.render.view.pdf.itext.adapters.factory.AdapterFactoryMapperInterface;

import java.util.Locale;
import java.util.TimeZone;

public abstract class AbstractView implements ViewInterface
{
    /**
     * Returns the report session.
     */
    protected ReportSession getReportSession()
    {
        return _reportSession;
    }


    /**
     * Sets the report session.
     * 
     * @param reportSession A report session object.
     */
    protected void setReportSession(ReportSession reportSession)
    {
        _reportSession = reportSession;
    }


    /**
     * Sets the report model.
     * 
     * @param reportModel The report model object.
     */
    protected void setReportModel(ReportModelInterface reportModel)
    {
        _reportModel = reportModel;
    }


    /**
     * @return the imageHandler
     */
    public ImageHandler getImageHandler()
    {
        return _imageHandler;
    }
    
    
    /**
     * Returns the adapter facory mappers.
     * 
     * @return An adapter factory mappers object.
     */
    public AdapterFactoryMapperInterface getAdapterFactoryMapper()
    {
        return _adapterFactoryMapper;
    }


    /**
     * Returns the report options.
     * 
     * @return The report options object.
     */
    public OptionsInterface getOptions()
    {
        return _options;
    }


    /**
     * Returns the report model.
     *  
     * @return The report model object.
     */
    public ReportModelInterface getReportModel()
    {
        return _reportModel;
    }


    public void setCancellation(CancellationInterface cancellation)
    {
        // A null cancellation is skipped rather than forwarded, so a cancellation already held by
        // the session stays in place; the other setters forward null as given.
        if (cancellation != null && getReportSession() != null)
        {
            getReportSession().setCancellation(cancellation);
        }
    }


    public void setLocale(Locale locale)
    {
        // Without a session the locale is discarded, not kept, so a session assigned afterwards
        // never receives it; the time zone and configuration setters below behave the same way.
        if (getReportSession() != null)
        {
            getReportSession().setLocale(locale);
        }
    }


    public void setTimeZone(TimeZone timeZone)
    {
        if (getReportSession() != null)
        {
            getReportSession().setTimeZone(timeZone);
        }
    }


    public void setConfiguration(ConfigurationInterface configuration)
    {
        if (getReportSession() != null)
        {
            getReportSession().setConfiguration(configuration);
        }
    }
    
    
    /**
     * Returns the ReportEngine configuration.
     */
    protected ConfigurationInterface getConfiguration()
    {
        // Returns null both when no session exists yet and when the session holds no
        // configuration.
        ConfigurationInterface config = null;
        
        if (getReportSession() != null)
        {
            config = getReportSession().getConfiguration();
        }
        
        return config;
    }


    /**
     * Stays null until setReportSession, and until then every session-forwarding method here does
     * nothing.
     */
    private ReportSession       _reportSession         = null;

    private ReportModelInterface _reportModel           = null;
    /**
     * Created with each view and never reassigned in this class, so getOptions returns the same
     * object for the view's lifetime.
     */
    private OptionsInterface    _options               = Options.newInstance();
    private AdapterFactoryMapper _adapterFactoryMapper = new AdapterFactoryMapper();
    private ImageHandler        _imageHandler          = new ImageHandler();
}
