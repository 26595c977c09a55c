package com.ralnoro.report.render.view.pdf.itext;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.view.pdf.OptionsInterface;
import com.ralnoro.report.render.view.pdf.configuration.ConfigurationInterface;

import java.util.Locale;
import java.util.TimeZone;

/**
 * This class contains information that persists for the duration of a specific report.
 * It is intended to remove the need to make any assumptions about how the underlying object
 * model is used. For example, it is sub-optimal to set the locale property for each view.
 * Some functions within the view would get this information as a parameter whereas 
 * others could only use a stored variable.
 *  
 * Representation of a session object that will allow to maintain information
 * as long as an instance of iText view is in use (i.e. page numbering, etc.)
 */
public class ReportSession
{
	/**
	 * Leaves configuration, options and cancellation null; isReadAll stays true.
	 */
	public ReportSession()
	{
		Logger.info("Creating ReportSession()", getClass().getName());
	}
	

	/**
	 * Set the confguration values  
	 * 
	 * @param configuration
	 * @param options
	 * @param cancellation
	 */
	public ReportSession(ConfigurationInterface configuration, OptionsInterface options, CancellationInterface cancellation)
	{
		// Runs setConfiguration so READ_ALL is read at construction.
		setConfiguration(configuration);
		setOptions(options);
		setCancellation(cancellation);
	}
	
	/**
	 * Set the options
	 * @param options
	 */
	private void setOptions(OptionsInterface options)
	{
		_options = options;
	}


	/**
	 * Set the action provider.
	 * 
	 * @param actionProvider
	 */
	public void setActionProvider(HttpActionProvider actionProvider)
	{
		Logger.info("Accessing  setActionProvider(HttpActionProvider actionProvider)", getClass().getName());
		_actionProvider = actionProvider;
	}
	
	/**
	 * Get the action provider.
	 */
	public HttpActionProvider getActionProvider()
	{
		Logger.info("Accessing  HttpActionProvider getActionProvider()", getClass().getName());
		return (_actionProvider);
	}
	
	public TuningParametersInterface getTuningParameters()
	{
		return _tuningParameters;
	}


    public void setTuningParameters(TuningParametersInterface tuningParameters)
    {
        _tuningParameters = tuningParameters;
    }


    public CancellationInterface getCancellation()
    {
        return _cancellation;
    }


    public void setCancellation(CancellationInterface cancellation)
    {
        _cancellation = cancellation;
    }


    public Locale getLocale()
    {
        // Falls back to the JVM default locale when none is set; it is read on each call, not
        // stored.
        Locale l = _locale;
        
        if (l == null)
        {
            l = Locale.getDefault();
        }
        
        return l;
    }


    public void setLocale(Locale locale)
    {
        _locale = locale;
    }


    public TimeZone getTimeZone()
    {
        // Falls back to the JVM default time zone when none is set.
        TimeZone tz = _timeZone;
        
        if (tz == null)
        {
            tz = TimeZone.getDefault();
        }
        
        return tz;
    }


    public void setTimeZone(TimeZone timeZone)
    {
        _timeZone = timeZone;
    }


    public void setConfiguration(ConfigurationInterface configuration)
    {
        _configuration = configuration;
        
        if (_configuration != null)
        {
            String readAll = _configuration.getProperty("READ_ALL");
            
            // Only an explicit "false", in any case, turns read-all off. Setting a later
            // configuration never turns it back on.
            if (readAll != null && readAll.equalsIgnoreCase("false"))
            {
                _isReadAll = false;
            }
        }
    }


    public ConfigurationInterface getConfiguration()
    {
        return _configuration;
    }

    public boolean isReadAll()
    {
        return _isReadAll;
    }

    public OptionsInterface getOptions() {
        return _options;
    }
    
    private HttpActionProvider _actionProvider = null;
	private TuningParametersInterface _tuningParameters = null;
    private  CancellationInterface _cancellation = null; 
	private  Locale _locale = null; 
	private  TimeZone _timeZone = null;
	private  ConfigurationInterface _configuration = null;
	private  OptionsInterface _options = null;
	private  boolean  _isReadAll = true;
}
