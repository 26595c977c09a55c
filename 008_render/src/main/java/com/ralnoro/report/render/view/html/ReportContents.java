package com.ralnoro.report.render.view.html;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.render.CancellationImpl;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.batch.BatchReportModel;
import com.ralnoro.report.render.util.SASProcessUtil;
import com.ralnoro.report.render.view.html.adapters.AdapterManager;
import com.ralnoro.report.render.view.html.adapters.AdapterManagerInterface;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.ViewAdapter;
import com.ralnoro.report.render.view.html.adapters.factory.AdapterFactoryMapper;
import com.ralnoro.report.render.view.html.adapters.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.services.ReportServiceUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * This class encapsulates the contents of a Report.
 * The methods publically exposed on this class allow for
 * querying and retrieval of style information, and retrieval of
 * the report contents themselves. 
 * 
 * The report contents, in turn, comprises the View (e.g. Graph, Table or Text) and Data.
 * The View object is part of the metadata that defines a report. The data is part of a report data model.
 * 
 * ReportContents creates and holds the view adapter, style manager, adapter manager
 * and image handler used to render the report.
 */
public class ReportContents
{



	
	
	/**
	 * The HTTP Action Provider
	 */
	private HttpActionProvider _actionProvider = null;
	
	/**
	 * Holds objects common to all sections.
	 */
	private ReportSession _reportSession = null;
	
	/**
	 * The metadata that describes this report.
	 */
	private View _view = null;

	/**
	 * The object responsible for managing the preparation and output of the Views
	 */
	private ViewAdapter  _viewAdapter = null;
	
	/**
	 * The style manager
	 */
	private StyleManager _styleManager = null;
	
	/**
	 * The adapter manager
	 */
	private AdapterManager _adapterManager = null;
	
	/**
	 * The locale.
	 */
	private Locale _locale = Locale.getDefault();
	
	/**
	 * The time zone.
	 */
	private TimeZone _timeZone = TimeZone.getDefault();

	/**
	 * The mapper used to match SAS metadata to the Adapters
	 */
    private AdapterFactoryMapper _adapterFactoryMapper = new AdapterFactoryMapper();
    
    /**
	 * Model which holds the report data and handles retrieval of it.
	 */
	private ReportModelInterface _reportModel = null;

	/**
	 * The Image Handler
	 */
	private ImageHandler _imageHandler =new ImageHandler();

	
	
	/**
	 * Store data and metadata for the report.
	 */
	public ReportContents()  
	{
		Logger.info("API-usage: Entered ReportContents <init>", getClass());

		// The session is built here so that setters such as setActionProvider, setReportModel and
		// setCancellation can forward to it before initialize() runs.
		_reportSession = new ReportSession();
		
		// A default cancellation is installed so every throwIfCancelled() call has an object to
		// ask; setCancellation may replace it later, but never with null.
		_reportSession.setCancellation(new CancellationImpl());
	}
	
	/**
	 * Returns the _actionProvider.
	 * @return The ActionProvider
	 */
	public HttpActionProvider getActionProvider() {
		return _actionProvider;
	}

	/**
	 * Sets the _actionProvider.
	 * @param actionProvider The ActionProvider to set.
	 */
	public void setActionProvider(HttpActionProvider actionProvider) {
		_actionProvider = actionProvider;
		// The session copy is what the adapters see; a provider set only on this object would not
		// reach them.
		_reportSession.setActionProvider(getActionProvider());
	}

	/**
	 * Initializes the view adapter and associated objects.
	 */
	public void initialize() throws ReportCancelledException
	{
	
		Logger.info("API-usage: Entered ReportContents.initialize", getClass());
		
		// Create StyleManager
		_styleManager = new StyleManager();
		_reportSession.setStyleManager(_styleManager);

		// Create AdapterManager
		_adapterManager = new AdapterManager();
		_reportSession.setAdapterManager(_adapterManager);
		
		// Style and adapter managers are created before the model checks, so even a batch model or
		// a failed check leaves fresh managers in the session.
		ReportModelInterface model = getReportModel();
		if(model==null) {
			throw new IllegalStateException(RenderTextResourceBundle.getStringResource("ReportContents.initialize.NoReportModel.txt")); 
		}
		
		// If this is a batch report model, then we need to bail right away. All of the code following checks for
		// HTTPReportModel things like sasReport and the especially the actionProvider.
		if (model instanceof BatchReportModel) {
		    // A batch model returns before any view adapter exists; the write methods branch on
		    // the batch type first, so they never reach the adapter code for it.
		    return;
		}
				
		if (model.getSASReport() == null)
		{
			throw new IllegalStateException(RenderTextResourceBundle.getStringResource("ReportContents.initialize.GetSASReport.txt")); 
		}
		
		if ( _actionProvider==null )
		{
			throw new IllegalStateException(RenderTextResourceBundle.getStringResource("ReportContents.initialize.ActionProvider.txt")); 
		}
		
		// The checks above order the work: no tuning parameters, server formats or adapter are set
		// up unless a report and an action provider exist.
		_reportSession.setTuningParameters(model.getTuningParameters());
		
		// Load the server formats used by the report.
		ReportServiceUtils.loadServerFormats(model.getSASReport());
		
		// Close the current report data model if a view adapter was already created.
		if ( _viewAdapter != null ) {
			// A second initialize() closes the data model held by the previous adapter before a
			// new adapter replaces it, so the old connection is not left open.
			try {
				getReportModel().getReportDataModel().close();
			} catch (DataConnectionException e) {
				// The close failure is kept as the cause so the data connection error still shows
				// in the stack trace.
				IllegalStateException ise = new IllegalStateException(RenderTextResourceBundle.getStringResource("ReportContents.initialize.close.txt")); 
				ise.initCause(e);
				throw ise;
			}
		}
		
		// The adapter is created even without a view, so later prepareAdapters() calls find a
		// non-null adapter and do not throw.
		_viewAdapter = new ViewAdapter();

		// Without a view there is nothing to prepare.
		if(_view == null)
			return;

		// Every dependency must be set on the adapter before prepareAdapter runs, because
		// preparation may use the data model, images, locale and mapper.
		_viewAdapter.setReportDataModel(getReportModel().getReportDataModel());
		_viewAdapter.setImageHandler((ImageHandler) getImageHandlerInstance());
		_viewAdapter.setLocale(getLocale());
		_viewAdapter.setTimeZone(getTimeZone());
		_viewAdapter.setAdapterFactoryMapper((AdapterFactoryMapper)getAdapterFactoryMapper());
		_actionProvider.setLocale(getLocale());
		
		// This should be called last.
		try {
			// Preparation may take time; the cancellation check after it stops the work once a
			// cancel has been requested.
			_viewAdapter.prepareAdapter(_view, _reportSession);
		} catch (TransformationBeanCreationException e) {
			IllegalStateException ise = new IllegalStateException(RenderTextResourceBundle.getStringResource("ReportContents.initialize.PrepareAdapters.txt")); 
			ise.initCause(e);
			throw ise;
		}
		
		_reportSession.getCancellation().throwIfCancelled();
	}
	
	/**
	 * Refreshes the styles of the view adapter.
	 * @throws TransformationBeanCreationException 
	 */
	public void refreshStyles() throws TransformationBeanCreationException
	{
		Logger.info("API-usage: Entered ReportContents.refreshStyles", getClass());
		
		// Requires initialize() to have run on a non-batch model; otherwise the adapter is null
		// and this throws NullPointerException.
		_viewAdapter.refreshStyles();
	}
	
	/**
	 * Check to see if Stored Process sections that need to have been run,
	 * are in fact run.
	 * @throws ReportRenderException If a problem retrieving the SectionIndex or a Stored Process needs to be run but hasn't been
	 */
	private void checkStoredProcessesHasBeenRun()
		throws ReportRenderException
	{
		
		ReportModelInterface sessionModel = (ReportModelInterface)getReportModel();
		if ( sessionModel != null )
		{
			// The section index comes from the model and is used directly as a list index, so an
			// index outside the view's sections throws IndexOutOfBoundsException.
			int sessionSectionIndex = sessionModel.getSectionIndex();
			
			//get the section
			Section section;
			section = (Section)_view.getSections().get(sessionSectionIndex);
			
			// Only process sections are checked; any other section type passes.
			if ( section instanceof SASProcessSection && !( (SASProcessSection)section )._hasBeenRun )
			{
				throw new ReportRenderException(RenderTextResourceBundle.getStringResource("ReportContents.checkStoredProcessesHasBeenRun.txt")); 
			}
		}
	}

	/**
	 * Reruns the process for one section. Batch models ignore the call entirely.
	 */
	public void runStoredProcessForSection(int sectionIndex) throws ReportRenderException {
		if (!(getReportModel() instanceof BatchReportModel)) {
			
			if (_viewAdapter == null) {
				// guards against being called before initialize(), as it needs to clear any extant adapters.
				throw new ReportRenderException(RenderTextResourceBundle.getStringResource("ReportContents.runStoredProcessForSection.NotInitialized.txt")); 
			}
		
			// remove any extant adapters for the stored process	
			Map unadapted = _viewAdapter.getSectionAdapters();
			// Adapter map keys are Integer objects, so the int is boxed to match them.
			Integer index = new Integer(sectionIndex);
			if(unadapted.containsKey(index))
			{
				// The section's data is closed before its adapter is removed, so the next
				// prepareAdapters() rebuilds it from fresh results.
				getReportModel().getReportDataModel().close(sectionIndex);
				unadapted.remove(index);
			}
			
			//get the stored process section given the index
			Section section = (Section)_view.getSections().get(sectionIndex);
			
			//run the stored process
			if ( section instanceof SASProcessSection )
			{
				try {
					SASProcessUtil.processStoredProcess((SASProcessSection)section);
				} catch (ReportModelException e) {
					throw new ReportRenderException(e,RenderTextResourceBundle.getStringResource("ReportContents.runStoredProcessForSection.RunStoredProcess.txt")); 
				}
			}
		}
	}
	
	/**
	 * Write the style sheet information on the specified writer.
	 * @param writer HTML output is written to this writer.
	 * @throws ReportRenderException If there's a problem.
	 */
   public void writeStyles(Writer writer)
   	throws ReportRenderException
   {
	   Logger.info("API-usage: Entered ReportContents.writeStyles", getClass());
	   
		// Stored Process running has to be checked before prepareAdapters is called.
	   if (getReportModel() instanceof BatchReportModel) {
		   ((BatchReportModel)getReportModel()).writeStyles(writer);
	   } else {
		  // The run check comes before prepareAdapters(), so an unrun process section fails with a
		  // clear error instead of adapters being built without data.
		  checkStoredProcessesHasBeenRun();
		  prepareAdapters();
		  // Styles are written only for the model's current section index.
		  _styleManager.write(writer, getReportModel().getSectionIndex());
	   }
	   _reportSession.getCancellation().throwIfCancelled();
   }
   
   /**
    * Writes Linked Styles
    */
   public void writeLinkedStyles(Writer writer)
   		throws ReportRenderException
   {
	   Logger.info("API-usage: Entered ReportContents.writeLinkedStyles", getClass());
		// Stored Process running has to be checked before prepareAdapters is called.
	   if (getReportModel() instanceof BatchReportModel) {
		   ((BatchReportModel)getReportModel()).writeLinkedStyles(writer);
	   } else {
		    checkStoredProcessesHasBeenRun();
			prepareAdapters();
			// Same order as writeStyles: check the run state, prepare adapters, then write the
			// link for the current section.
			_styleManager.writeLinkedStyles(writer, getReportModel().getSectionIndex());
	   }
	   _reportSession.getCancellation().throwIfCancelled();
   }
   
   /**
	 * Uses the passed writer to write report content
	 * @param writer HTML output is written to this writer.
	 * @throws ReportRenderException If there's a problem.
	 */
	public void writeContents(Writer writer) throws ReportRenderException
	{
		
		if (getReportModel() instanceof BatchReportModel) {
			Logger.info("API-usage: Entered ReportContents.writeContents (BatchReportModel)", getClass());
			BatchReportModel batchReportModel = (BatchReportModel) getReportModel();
			// The batch model's image handler takes over the URL and temp directory set on this
			// object, then replaces it, so later getImageHandlerInstance() calls return the
			// handler the batch output used.
			ImageHandler imageHandler = (ImageHandler)batchReportModel.getImageHandler();
			imageHandler.setImageProcessingURL(_imageHandler.getImageProcessingURL());
			imageHandler.setImageTempDirectory(_imageHandler.getImageTempDirectory());
			_imageHandler = imageHandler;
			batchReportModel.writeContent(writer);
		} else {
		    // 	Stored Process running has to be checked before prepareAdapters is called.
			Logger.info("API-usage: Entered ReportContents.writeContents (ReportModel)", getClass());
			// Order matters: check the run state, then adapters, then data, then actions; each
			// step depends on the one before, and cancellation is checked between them.
			checkStoredProcessesHasBeenRun(); 
		    
				try {
					prepareAdapters();
				} catch (TransformationBeanCreationException e) {
					IllegalStateException ise = new IllegalStateException(RenderTextResourceBundle.getStringResource("ReportContents.writeContents.PrepareAdapters.txt")); 
					ise.initCause(e);
					throw ise;
				}
			_reportSession.getCancellation().throwIfCancelled();
		
			try {
				prepareData();
			} catch (RuntimeException e){
				// The stack is printed here and the exception rethrown unchanged, so callers still
				// see the original type.
				e.printStackTrace();
				throw e;
			}
			_reportSession.getCancellation().throwIfCancelled();
			
			// Actions are prepared after data, because they are attached to adapters that already
			// hold their data.
			prepareActions();
			_reportSession.getCancellation().throwIfCancelled();
		
			// Clear adapter list in Adapter Manager prior to rendering.
			_adapterManager.clearAdapterList();
		
			try {	    
				// The view output is wrapped in a full-width, zero-spacing single-cell table.
				writer.write("<table style=\"width: 100.0%;\" cellspacing=\"0\" cellpadding=\"0\"><tr><td>");
				_viewAdapter.write(writer);
				writer.write("</td></tr></table>\n");
				
			} catch (IOException e) {
				// The IOException is not set as the cause, so only the message from the resource
				// bundle reaches the caller.
				throw new IllegalStateException(RenderTextResourceBundle.getStringResource("ReportContents.writeContents.IO.txt")); 
			} catch (RuntimeException e) {
				e.printStackTrace();
				throw e;
			}
		}
		_reportSession.getCancellation().throwIfCancelled();
	}
	
	/**
	 * Prepare adapters for user actions.
	 */
	private void prepareActions()
	{
		_viewAdapter.prepareActions();

	}

	/**
	 * Prepare adapters for writing by getting the data.
	 * @throws DataException 
	 * @throws IllegalStateException If the report model, report data model or view adapter is missing.
	 */
	private void prepareData()  throws DataException
	{
		// These checks turn a missing model, data model or adapter into an IllegalStateException
		// with a message instead of a NullPointerException.
		ReportModelInterface reportModel = getReportModel();
		
		if ( reportModel == null)
		{
			throw new IllegalStateException(RenderTextResourceBundle.getStringResource("ReportContents.prepareData.NoReportModel.txt")); 
		}
		
		if ( reportModel.getReportDataModel() == null)
		{
			throw new IllegalStateException(RenderTextResourceBundle.getStringResource("ReportContents.prepareData.NoReportDataModel.txt")); 
		}
		if ( _viewAdapter == null ) 
		{
			throw new IllegalStateException(RenderTextResourceBundle.getStringResource("ReportContents.prepareData.ViewAdapter.txt"));
		}
		// Prepare data by retrieving it as needed.
		_viewAdapter.prepareData();
	}
	
	
	/**
	 * Prepare adapters for writing. Requires that initialize() has been called.
	 * @throws TransformationBeanCreationException
	 */
	private void prepareAdapters() throws TransformationBeanCreationException
	{
		if ( _viewAdapter == null )
		{
			throw new IllegalStateException(RenderTextResourceBundle.getStringResource("ReportContents.prepareAdapters.ViewAdapter.txt"));
		}
		
		_viewAdapter.prepareAdapter();
	}

	/**
	 * Returns the image handler, creating one if needed.
	 * @return Image Handler used to store images to be placed on the final
	 * report.
	 */
	public ImageHandlingInterface getImageHandlerInstance()
	{
		// The field starts non-null but can be replaced in writeContents; this lazy creation
		// guards any null.
		if(_imageHandler==null)
			_imageHandler = new ImageHandler();
		return _imageHandler;
	}

	/**
	 * @return Returns the locale.
	 */
	public Locale getLocale()
	{
		return _locale;
	}

	/**
	 * @param locale The locale to set.
	 */
	public void setLocale(Locale locale)
	{
		_locale = locale;
	}

	/**
	 * @return Returns the timeZone.
	 */
	public TimeZone getTimeZone()
	{
		return _timeZone;
	}

	/**
	 * @param timeZone The timeZone to set.
	 */
	public void setTimeZone(TimeZone timeZone)
	{
		_timeZone = timeZone;
	}
	
	/*
	 * Returns the Adapter Factory Mapper
	 */
	public AdapterFactoryMapperInterface getAdapterFactoryMapper()
	{
		return _adapterFactoryMapper;
	}

	/**
	 * Returns the report model instance.
	 * @return The report model instance used to access the report data.
	 */
	public ReportModelInterface getReportModel()
	{
		return _reportModel;
	}

	/**
	 * Sets the report model instance.
	 * @param reportModel The report model instance used to access the report data.
	 */
	public void setReportModel(ReportModelInterface reportModel)
	{
		_reportModel = reportModel;
		if (_reportModel instanceof BatchReportModel) {
			Logger.info("API-usage: Entered ReportContents.setReportModel (BatchReportModel)", getClass());
		} else {
			Logger.info("API-usage: Entered ReportContents.setReportModel (ReportModel)", getClass());
		    // A non-batch model must provide a report with a view; if getSASReport() returns null,
		    // this throws NullPointerException.
		    _view = getReportModel().getSASReport().getView();
		    _reportSession.setMDTableAdapterManager(getReportModel().getMDTableAdapterManager());
		}
	}
	
    /**
     * Returns the adapter manager
     * @return The adapter manager created by initialize().
     */
    public AdapterManagerInterface getAdapterManager()
    {
        return _adapterManager;
    }
    
    public void setCancellation(CancellationInterface cancellation)
    {
    	// A null cancellation is ignored so the session always keeps a usable one.
    	if (cancellation != null) {
    		_reportSession.setCancellation(cancellation);
    	}
    }

}
