/*
 * Decides whether a business model can be mapped and builds a geomap's data selection from its
 * settings. isGeomapCompatible reads the session's map configuration and needs both an active cube
 * and server name for the model. updateDataSelection holds the request's lock while it assigns the
 * category to the row role, the measure to the column role and each hidden item to the hidden
 * role, then hands the results to the parent. getResultItemCandidates offers nothing unless a
 * selection exists and its model passes the compatibility check.
 */
package com.ralnoro.apps.citation.model.iq.data2.geomap;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphElementDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.config.ESRIMapConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.ralnoro.apps.citation.util.Log;

public class GeomapDataSelectionModel
	extends GraphElementDataSelectionModel
{
	/**
	 * Obtain whether the provided business model is compatible with mapping.
	 * 
	 * @param bizModel
	 *   The BusinessModel to assess
	 * @param sessionManager
	 *   The SessionScopeManager within which to operate
	 * @return
	 *   <code>true</code> if the biz model is compatible
	 */
	public static boolean isGeomapCompatible(BusinessModel bizModel, SessionScopeManager sessionManager)
	{
		// Any exception from the configuration lookup is logged as a warning and reported as not
		// compatible, so callers get false instead of an exception.
		try
		{
			ESRIMapConfig esriMapConfig = CitationGeomap.getEsriMapConfig(sessionManager);
			if (esriMapConfig == null)
				return false;
	
			String mapCubeName = esriMapConfig.getActiveCubeName(bizModel);
			String mapServerName = esriMapConfig.getActiveServerName(bizModel);
			// Both names must resolve for this model; if either is null, the map-enabled check is
			// never reached.
			if (mapCubeName == null || mapServerName == null)
				return false;
	
			return esriMapConfig.isMapEnabled(mapCubeName, mapServerName);
		}
		catch (Exception exc)
		{
			sessionManager.getLog(GeomapDataSelectionModel.class).log(Log.WARN, exc);
			return false;
		}
	}

	/**
	 * Constructs a new instance - see parent for specifics.
	 * 
	 * @param geomap The geomap this will represent
	 */
	public GeomapDataSelectionModel(CitationGeomap geomap)
	{
		super(geomap);
	}

	/**
	 * @see com.ralnoro.apps.citation.model.iq.data2.graph.GraphElementDataSelectionModel#updateDataSelection(com.ralnoro.apps.citation.model.iq.data2.DataRequest)
	 */
	protected void updateDataSelection(DataRequest dataRequest)throws DataSelectionException
	{
		// Locking the request keeps its category, measure and hidden list from changing while the
		// selection is rebuilt.
		synchronized (dataRequest)
		{
			DataSelection dataSelection = getDataSelection();
	
			List effectiveDibs = new ArrayList();
			// Runs before any item is collected; finishGraphElementUpdate closes the same sequence
			// at the end.
			purgesBeforeGraphElementUpdate(dataRequest, dataSelection);
	
			// A LinkedHashMap keeps insertion order, so roles stay in the order category, measure,
			// then hidden items.
			Map risByRole = new LinkedHashMap();
			// Any DataRequest that is not a GeomapDataSettings fails this cast with a
			// ClassCastException.
			GeomapDataSettings geomapDataSettings = (GeomapDataSettings) dataRequest;
			DataItemBean category = geomapDataSettings.getCategory();
			DataItemBean measure = geomapDataSettings.getMeasure();
			// A null category or measure is skipped, while hidden items are still processed.
			if (category != null)
				_preProcessAndAddDataItem(category, Role.ROW, risByRole, effectiveDibs);
			if (measure != null)
				_preProcessAndAddDataItem(measure, Role.COLUMN, risByRole, effectiveDibs);
	
			Role hiddenRole = getHiddenRole();
	
			List requestedHiddenDibs = geomapDataSettings.getHiddenItems();
	
			// getHiddenItems creates the list on first use, so it is never null; it is locked
			// while being iterated.
			synchronized (requestedHiddenDibs)
			{
				DataItemBean hiddenDib;
				for (Iterator hiddenDibItor = requestedHiddenDibs.iterator(); hiddenDibItor.hasNext(); )
				{
					hiddenDib = (DataItemBean) hiddenDibItor.next();
					_preProcessAndAddDataItem(hiddenDib, hiddenRole, risByRole, effectiveDibs);
				}
			}
	
			finishGraphElementUpdate(dataSelection, effectiveDibs, risByRole);
		}
	}

	/**
	 * @see com.ralnoro.apps.citation.model.iq.data2.graph.GraphElementDataSelectionModel#getResultItemCandidates(java.util.Collection)
	 */
	public List getResultItemCandidates(Collection existingCandidates)throws DataSelectionException
	{
		BusinessQuery bq = getDataSelection();
		// With no selection there is no business model to check, so an empty list is returned.
		if (bq == null)
			return ListFactory.newList(0);

		// A model that cannot be mapped yields no candidates rather than the parent's list.
		if (!isGeomapCompatible(bq.getBusinessModel(), getSessionScopeManager()))
			return ListFactory.newList(0);
		
		return super.getResultItemCandidates(existingCandidates);
	}
}
