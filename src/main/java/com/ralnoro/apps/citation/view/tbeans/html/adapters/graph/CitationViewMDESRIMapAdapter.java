package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.geomap.GeomapDataSettings;
import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ActionManagers;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.report.render.view.html.hints.ReportHintsInterface;
import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.ItemInterface;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapComposite;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Map adapter that adds its own measure selection dropdown to the ESRI map composite, built from
 * the candidate measures of the map definition and kept in step with its data settings.
 */
public class CitationViewMDESRIMapAdapter extends MDESRIMapAdapter
{
///////////////////////////////////////////////////////////////////////////////
//
//                       PRIVATE INSTANCE FIELDS
//
///////////////////////////////////////////////////////////////////////////////

	private Log _log;
	
	/**
	 * Helper created in the constructor and called after each superclass stage, so it always acts
	 * on a bean the superclass has already set up.
	 */
	private ESRIMapAdapterHelper _helper;
	
	// The WRS ESRI map model 
	private CitationGeomap _esriMapDefinition = null;

	// Temporary stored info on available measures used for lookup
	private List _availableMeasureDataItemBeans = null;

///////////////////////////////////////////////////////////////////////////////
//
//                            CONSTRUCTORS
//
///////////////////////////////////////////////////////////////////////////////	

	public CitationViewMDESRIMapAdapter()
	{
		// Passing this lets the helper reach back to the adapter's transformation bean and view
		// element.
		_helper = new ESRIMapAdapterHelper(this);
	}
///////////////////////////////////////////////////////////////////////////////
//
//                        LOGGING/DEBUGGING SUPPORT
//
///////////////////////////////////////////////////////////////////////////////	

	private Log _getLog()
	{
		// Looked up lazily on first use and then reused for the lifetime of the adapter.
		if(_log == null)
			_log = SessionScopeManager.getLogWOSession(this);
		return _log;
	}
	private WRSReportHintsInterface _getWRSReportHints()
	{
		// Returns null when the hints are not WRS hints; callers must check before using the
		// result.
		ReportHintsInterface rhi = getReportSession().getReportHints();
		if( rhi instanceof WRSReportHintsInterface )
		{
			return (WRSReportHintsInterface)rhi;
		}
		
		// This is unexpected
		return null;
	}
///////////////////////////////////////////////////////////////////////////////
//
//                        SUPERCLASS OVERRIDES                                                             
//
///////////////////////////////////////////////////////////////////////////////	
	/**
	 * Override super class to perform plot cache management. If the map chart
	 * has to be redrawn the plot cache is cleared before the content is written.
	 */
	public void write(RenderingContextInterface rc) throws ReportRenderException
	{
		OLAPESRIMapChart mapChart = getMapComponent();
		if(mapChart != null && mapChart.isRedrawMap() )
		{
			// The cache is cleared only when a redraw is pending, so an unchanged map can reuse
			// its cached HTML.
			_coreGraphAdapter.clearHtmlCache();
		}
		
		super.write(rc);	
	}
	
	private List _getAvailableMeasureDataItemBeans()
	{
		return _availableMeasureDataItemBeans;
	}
	
	private void _setAvailableMeasureDataItemBeans(List availableMeasureDataItemBeans)
	{
		_availableMeasureDataItemBeans = availableMeasureDataItemBeans;
	}
	
	protected void createTransformationBean()
			throws TransformationBeanCreationException 
	{		
		WRSReportHintsInterface reportHints = _getWRSReportHints();
		try
		{
			// Reset cached state before looking up the definition again
			_esriMapDefinition = null;
			// Both fields are cleared first so a failed lookup leaves nothing from an earlier
			// rendering; a null definition later turns measure selection off.
			_setAvailableMeasureDataItemBeans(null);
			
			// Cache reference to esri map definition for later use
			
			RenderingCallbacksInterface rci = reportHints.getRenderingCallbacks();
			CitationReport citationReportEditor = rci.getCitationReportForCallback();
			// Any failure here, including null hints, is only logged, so the map still renders
			// without measure selection.
			_esriMapDefinition = (CitationGeomap)citationReportEditor.lookupReportElement(getViewElement());
		}
		catch(Exception ex)
		{
			_getLog().log(Log.INFO, "Could not obtain ESRI map defintion editor. Measure selection option will not be surfaced.", ex);
		}	
		// The superclass must build the composite before the measure dropdown or the chart
		// component can be fetched from it.
		super.createTransformationBean();
		// At this point the OLAPESRIMapComposite (i.e. the transformation bean) is ready

		// Code our own measure selection support since it is not supplied by super adapter
		try
		{
			// Unlike the definition lookup, a failure here aborts bean creation.
			_setupMeasureSelectionControlsIfAllowed();
		}
		catch( Exception ex )
		{
			throw new TransformationBeanCreationException(ex, ex.getMessage());
		}
		
		getESRIMapComposite().setUseSession(false);
		// Let helper set other transformation bean properties
		_helper.postCreateTransformationBean();
		
		// Register the function called after a click on the map chart
		OLAPESRIMapChart mapChart = (OLAPESRIMapChart)getESRIMapComposite().getComponent("OLAPGRAPH_CHART");

		// Assumes the composite always holds an "OLAPGRAPH_CHART" component; a missing one would
		// throw here.
		mapChart.setPostOnClickFunctionName("wrs_esriMapPostOnClick");
	}
	
	public void applyStyles(ViewElement element) throws TransformationBeanCreationException 
	{
		((Graph) getViewElement()).cacheRenderable();
		super.applyStyles(element);
		// Let helper set additional properties on the transformation bean
		_helper.postApplyStyles();
		((Graph) getViewElement()).unCacheRenderable();
	}
	
	public void prepareData() throws DataException 
	{
		super.prepareData();	
		// Let helper set additional properties on the transformation bean
		_helper.postPrepareData();
	}
	
	/**
	 * Sets up the measure selection box of the map composite, or removes it
	 * when measure selection is not to be displayed.
	 * 
	 * @throws Exception
	 */
	private void _setupMeasureSelectionControlsIfAllowed() throws Exception
	{
		// Turns measure model resets off, then either removes the dropdown or fills it from the
		// candidate measures of the map definition.
		OLAPESRIMapComposite olapESRIMapComposite = getESRIMapComposite();
		// There is no known need to permit this
		olapESRIMapComposite.setResetMeasureModelAllowed(false);
		
		// and this action needs to be acted on by our ESRI action manager
		if( !shouldMeasureDropdownBeDisplayed() )
		{
			// The dropdown is removed outright rather than just disabled, so it is absent from the
			// page.
			olapESRIMapComposite.removeComponent("MAPCOMPOSITE_MEASURE_DROPDOWN");
			return;
		}
		
		/**
		 *  Build the measure model for the selection box so that it matches
		 *  the current state of the map definition
		 */
		BaseChoiceBox ourMeasureChoiceBox = (BaseChoiceBox)olapESRIMapComposite.getComponent("MAPCOMPOSITE_MEASURE_DROPDOWN");
		
		
		// Measures that may be offered for selection
		List availableMeasures = _esriMapDefinition.getCandidateMeasures();
		
		GeomapDataSettings esriMapDataSettings = _esriMapDefinition.getDataSettings();
		DataItemBean currentDataItemBean = esriMapDataSettings.getMeasure();
		DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
		ItemInterface currentlySelectedItem = null;
		
		Item curItem;
		Iterator amItor = availableMeasures.iterator();
		while(amItor.hasNext())
		{
			DataItemBean amDataItemBean = (DataItemBean)amItor.next();
			curItem = new Item();
			// The result set id is the value that updateAssignedMeasure later receives to find the
			// measure again.
			curItem.setValue(amDataItemBean.getResultSetId());
			curItem.setText(amDataItemBean.getLabel());
			
			cbModel.addElement(curItem);
			
			// Remember the entry of the currently assigned measure
			if(amDataItemBean == currentDataItemBean)
			{
				// Matched by reference, so only the very bean held by the data settings counts as
				// current.
				currentlySelectedItem = curItem;
			}
		}
		
		// Select the currently associated measure via the default combo box
		cbModel.setSelectedItem(currentlySelectedItem);
		
		// Assign it to the choice box 
		ourMeasureChoiceBox.setModel(cbModel);
		int selectedIdx = -1;
		if(currentlySelectedItem != null)
		{
			// For example, when the current measure is the third candidate the index is 2; with no
			// match it stays at -1, meaning no selection.
			selectedIdx = cbModel.getIndexOf(currentlySelectedItem);
		}
		ourMeasureChoiceBox.setSelectedIndex(selectedIdx);
		
		// It might or might not be allowed
		ourMeasureChoiceBox.setEnabled(isMeasureSelectionActionAllowed());
		
		// Save available measures for later use when update is invoked
		_setAvailableMeasureDataItemBeans(availableMeasures);
	}
	
	/**
	 * Type safe lookup 
	 */
	public OLAPESRIMapComposite getESRIMapComposite()
	{
		// The cast through Object lets the bean type be converted without a compile-time check.
		return (OLAPESRIMapComposite)(Object)getTransformationBean();
	}
	
	/**
	 * Points the map composite at the WRS viewer template when WRS report
	 * hints are available.
	 */
	public void prepareAdapter(ViewElement e,ReportSession session) throws TransformationBeanCreationException 
	{
		// The template is only overridden when WRS hints are present; otherwise the superclass
		// default is kept.
		super.prepareAdapter(e, session);
		
		WRSReportHintsInterface reportHints = _getWRSReportHints();
		if(reportHints != null)
		{
			OLAPESRIMapComposite mapComposite = getESRIMapComposite();
			
			// The inline template and file name are both cleared so the template key is the only
			// source used.
			mapComposite.setTemplate( (String)null );
			// Dont use the default
			mapComposite.setTemplateFileName( null );
			// Use the key to obtain the template from the templates.properties file
			mapComposite.setTemplateKey("wrs_ESRI_Map_Viewer_Composite");
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.adapters.HTMLViewAdapter#setupActions()
	 */
	public void setupActions ()
	{
		// If a transformation bean could not be created then we will not create any actions
		if(this.getTransformationBean() == null)
		{
			// Returns quietly so a failed bean creation does not also fail action setup.
			_getLog().log(Log.INFO, "Setup actions invoked without an accessible tbean. Acting as NOOP.");
			return;
		}
		_helper.setupActions();
	}

	/**
	 * Allowed only when the dropdown is shown and the session capabilities allow basic table and
	 * graph editing; a missing session manager denies it.
	 */
	boolean isMeasureSelectionActionAllowed()
	{
		// If the measure dropdown is not displayed then do not provide support
		if( !shouldMeasureDropdownBeDisplayed() )
		{
			return false;
		}
		
		//
		// The capabilities assertion is permitted to fail in the event
		// users turn off features
		//
		SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(this);
		
		if(ssm == null)
		{
			return false;
		}
		
		Capabilities cbs = ssm.getCapabilities();
		return cbs.isTableAndGraphBasicEditAllowed();
	}
	
	/**
	 * The dropdown needs both a map definition from createTransformationBean and the ESRI action
	 * manager's consent to render.
	 */
	boolean shouldMeasureDropdownBeDisplayed()
	{
		/**
		 *  Do not handle measure selection if no ESRI map definition is available
		 */
		if(_esriMapDefinition == null)
		{
			return false;
		}
		ActionManagers actionManagers = CitationAdapterUtils.getReportActionManagers(this);
		ESRIActionManager am = actionManagers.getESRIActionManager();
		
		if(!am.canRenderingAttemptBeMade(this))
		{
			return false;
		}
		
		
		return true;
	}
/**
 * Assigns the measure with the given result set id to the map and hides the previous one.
 * @param newMeasureResultSetId
 * @throws Exception
 */
	public void updateAssignedMeasure(String newMeasureResultSetId) throws Exception
	{
		// Depends on the list saved by _setupMeasureSelectionControlsIfAllowed; it is null when
		// the dropdown was never built.
		List availableMeasures = _getAvailableMeasureDataItemBeans();
		DataItemBean newMeasure = DataUtils.findDataItemBeanByResultSetId(newMeasureResultSetId, availableMeasures);
		
		GeomapDataSettings esriMapDataSettings = _esriMapDefinition.getDataSettings();
		DataItemBean originalMeasure = esriMapDataSettings.getMeasure();
		
		esriMapDataSettings.setMeasure(newMeasure);
		// When the measure changes, the old one is hidden and the new one shown; choosing the same
		// measure leaves the hidden items as they are.
		if(originalMeasure != newMeasure)
		{
			esriMapDataSettings.getHiddenItems().add(originalMeasure);
			esriMapDataSettings.getHiddenItems().remove(newMeasure);
		}
		// The settings are written back so the map definition takes in the new measure.
		_esriMapDefinition.updateGeomapData(esriMapDataSettings);
	}	
}
