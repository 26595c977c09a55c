package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.ReportSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The functionality of the view object in the XML report.
 * This adapter renders a view element.  The adapter is responsible
 * for instantiating sections and rendering it when the write method
 * is called.  Sections are rendered based on the section index 
 * provided by the Report Data Model.
 * 
 */
public class ViewAdapter extends AbstractTransformationBeanAdapter
{
	//--- Instance Members ----------------------------------------------------

	private Map _sectionAdapters = new HashMap ();

	//--- Public Methods ------------------------------------------------------

   /**
    * There is no view bean.
    */
   protected void createTransformationBean() throws TransformationBeanCreationException
   {}

   /**
    * Renders the section specified by the report data model section index.
    */
   public void write(RenderingContextInterface context) throws ReportRenderException
   {
		// Only the section selected by the data model's index is written. If
		// lazyPrepareSectionAdapters has not prepared it, get returns null and this write throws
		// NullPointerException.
		Integer             forOrderCountId = new Integer (getReportDataModel ().getSectionIndex ());
   	SectionAdapter sa              = (SectionAdapter)_sectionAdapters.get (forOrderCountId);
   	sa.write(context);
   }

	public Map getSectionAdapters() {
		return _sectionAdapters;
	}
   
   /**
    * Processes section hints based on section index found in report data model.
    */
   public void processHints() throws ReportRenderException
   {
   	//
   	// Process view hints.
   	//
   	super.processHints();
   	
   	//
   	// Process section hints.
   	//
		Integer             forOrderCountId = new Integer (getReportDataModel ().getSectionIndex ());
		// Unlike write, this checks for the adapter first, so an unprepared or negative section
		// index is skipped quietly.
		if (_sectionAdapters.containsKey(forOrderCountId)) {
		   	SectionAdapter sa = (SectionAdapter)_sectionAdapters.get (forOrderCountId);
		   	sa.processHints ();
		}
   }

   /**
    * Refreshes section styles based on section index found in report data model.
    */
   public void refreshStyles() throws TransformationBeanCreationException
   {
   	//
   	// Refresh view styles.
   	//
   	super.refreshStyles();
   	
   	//
   	// Refresh section styles.
   	//
		Integer             forOrderCountId = new Integer (getReportDataModel ().getSectionIndex ());
		if (_sectionAdapters.containsKey(forOrderCountId)) {
		   	SectionAdapter sa = (SectionAdapter)_sectionAdapters.get (forOrderCountId);
		   	sa.refreshStyles ();
		}
   }
   
   /**
    * Lazily prepares the adapter of the section selected in the report data model.
    * @throws TransformationBeanCreationException
    */
   public void lazyPrepareSectionAdapters() throws TransformationBeanCreationException {
   		int sectionIndex = getReportDataModel ().getSectionIndex ();
   		Integer             forOrderCountId = new Integer (sectionIndex);

		//
		// Prepare the selected section only, and only once.
		//
   		if ((sectionIndex >= 0) && (!_sectionAdapters.containsKey (forOrderCountId))) {

   			// The adapter factory chooses the adapter for the section, and the result is assumed
   			// to be a SectionAdapter.
   			SectionAdapter sa               = (SectionAdapter)
   			getReportSession ()
	   			.getAdapterFactoryMapper ()
	   			.createAdapter (retrieveSection(sectionIndex));
			initializeAdapter (sa);
	
			com.ralnoro.report.models.Section romSection  = retrieveSection(sectionIndex);
			
			sa.prepareAdapter (romSection, getReportSession ()); 			
			
			// Caching by index means each section is prepared at most once, until initialize
			// clears the map.
			_sectionAdapters.put (forOrderCountId, sa);    
   		}
   }

	/**
	 * @param sectionIndex index of the section within the view
	 * @return the section at the given index
	 */
	private Section retrieveSection(int sectionIndex) {
		List   sections   = ((View)getViewElement ()).getSections ();
		Section romSection = (com.ralnoro.report.models.Section)sections.get (sectionIndex);
		return romSection;
	}
   
	/**
	 * Sets the report session and view element of this adapter.
	 * @param srcModel The model the adapter is wrapping.
	 * @param reportSession The context the model is being rendered in.
	 */
	public void prepareAdapter (ViewElement srcModel, ReportSession reportSession) throws TransformationBeanCreationException
	{
		// Only the session and element are stored here; section adapters are built later, on
		// demand, by lazyPrepareSectionAdapters.
		setReportSession (reportSession);
		setViewElement (srcModel);
	}

	public void initialize () throws TransformationBeanCreationException
	{
		// Clearing first forces the currently selected section to be prepared again, from scratch.
		_sectionAdapters.clear ();
		lazyPrepareSectionAdapters ();
	}
}
