package com.ralnoro.report.render.view.pdf.itext;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.view.AbstractViewConfiguration;
import com.ralnoro.report.render.view.ViewConfigurationInterface;
import com.ralnoro.report.render.view.pdf.OptionsInterface;
import com.ralnoro.report.render.view.pdf.PdfViewConfiguration;
import com.ralnoro.report.render.view.pdf.configuration.ConfigurationInterface;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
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
	 * Creates the session of a PDF view: locale, time zone and cancellation come from the
	 * configuration.
	 * @param viewConfiguration the configuration of the view
	 * @param reportDataModel the data model of the report rendered
	 */
	public ReportSession(ViewConfigurationInterface viewConfiguration, ReportDataModelInterface reportDataModel)
	{
		_viewConfiguration = viewConfiguration;
		_reportDataModel = reportDataModel;
		setLocale(viewConfiguration.getLocale());
		setTimeZone(viewConfiguration.getTimeZone());
		if (viewConfiguration instanceof AbstractViewConfiguration)
		{
			setCancellation(((AbstractViewConfiguration) viewConfiguration).getCancellation());
		}
	}

	public PdfViewConfiguration getViewConfiguration()
	{
		return (PdfViewConfiguration) _viewConfiguration;
	}

	public ReportDataModelInterface getReportDataModel()
	{
		return _reportDataModel;
	}

	public float getFloatProperty(String key)
	{
		return getViewConfiguration().getFloatProperty(key);
	}

	public ImageHandler getImageHandler()
	{
		return _viewConfiguration == null ? null : _viewConfiguration.getImageHandlerInstance();
	}

	public AdapterFactoryMapperInterface getAdapterFactoryMapper()
	{
		return getViewConfiguration().getAdapterFactoryMapper();
	}

	public void setSectionStartingPageNumber(String sectionName, int startingNumber)
	{
		_sectionStartingPageNumbers.put(sectionName, Integer.valueOf(startingNumber));
	}

	/**
	 * @return the page number the section starts with, or -1 (as in PageSetup) when the section
	 *         sets none and continues the numbering.
	 */
	public int getSectionStartingPageNumber(String sectionName)
	{
		Integer number = (Integer) _sectionStartingPageNumbers.get(sectionName);
		return number == null ? -1 : number.intValue();
	}

	/**
	 * Marks that some content (such as a page count) can only be written once all pages exist,
	 * so the document must go through the stamper.
	 */
	public void updateStamperContent()
	{
		_stamperContent = true;
	}

	public boolean hasStamperContent()
	{
		return _stamperContent;
	}

	/**
	 * Leaves configuration, options and cancellation null; isReadAll stays true.
	 */
	public ReportSession()
	{
		Logger.info("Creating ReportSession()", getClass());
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
		Logger.info("Accessing  setActionProvider(HttpActionProvider actionProvider)", getClass());
		_actionProvider = actionProvider;
	}
	
	/**
	 * Get the action provider.
	 */
	public HttpActionProvider getActionProvider()
	{
		Logger.info("Accessing  HttpActionProvider getActionProvider()", getClass());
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
    private  ViewConfigurationInterface _viewConfiguration = null;
    private  ReportDataModelInterface _reportDataModel = null;
    private  final Map _sectionStartingPageNumbers = new HashMap();
    private  boolean _stamperContent = false;
}
