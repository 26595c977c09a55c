package com.ralnoro.report.render.data;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.swing.models.DataItemRoleProvider;

import java.util.List;
import java.util.Locale;

/**
 * An utility for elements data.
 *
 */
public interface DataUtil
{
	/**
	 * The character used to separate labels in the drill state.
	 */
	char DRILL_STATE_SEPARATOR = '>';

	/**
	 * The character used in the drill state as a space.
	 */
	char DRILL_STATE_SPACE = ' ';

	/**
	 * Creates the drill state for given OLAPDataSetInterface.  Drill state is
	 * a list of drilled (not collapsed) path elements of each dimension.
	 *
	 * @param model the OLAP data model.
	 * @return the drill state text.
	 */
	String createDrillState(OLAPDataSetInterface model);

	/**
	 * Extract available filters from given business query and data item role provision.
	 *
	 * @param dataItemRoleProvider the DataItemRoleProvider used.
	 * @param businessQuery the BusinessQuery for which to find the filters.
	 * @param locale the locale on which to do the localization.
	 * @return a list of appliedFilterss, or an empty list if no filter available.
	 */
	List extractFilters(DataItemRoleProvider dataItemRoleProvider, BusinessQuery businessQuery, Locale locale) throws DataException;

	/**
	 * Returns the localized text used to represent a situation where there is
	 * no filter applicable to the data used in an element.
	 *
	 * @param locale the locale used for localization.
	 * @return text for no filters.
	 */
	String getNoFilterText(Locale locale);

	/**
	 * Returns the localized title used for the filters on any element.
	 *
	 * @param locale the locale used for localization.
	 * @return title.
	 */
	String getFiltersTitle(Locale locale);

	/**
	 * Determines whether given data view element has embedded data or not.  Element with embedded
	 * data should not have a listing.
	 *
	 * @param dataViewElement the element to analyze.
	 * @return true if given element has embedded data.
	 */
	public boolean hasEmbeddedData(DataViewElement dataViewElement);

	/**
	 * Determines whether the given graph has embedded data or not.  Graph with embedded
	 * data should not have a listing.
	 *
	 * @param graph the graph to analyze.
	 * @return true if given graph has embedded data.
	 */
	public boolean hasEmbeddedData(Graph graph);
}
