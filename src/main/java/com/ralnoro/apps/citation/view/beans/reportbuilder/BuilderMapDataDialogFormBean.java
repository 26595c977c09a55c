package com.ralnoro.apps.citation.view.beans.reportbuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionForm;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.geomap.GeomapDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;

/**
 * Form of the map data dialog: the geographic category and the measure of a geomap, each chosen
 * by result set id among the candidates read at initialize.
 */
@SuppressWarnings("serial")
public class BuilderMapDataDialogFormBean extends ActionForm {
	private CitationGeomap _geomap;
	private List _categories = new ArrayList();
	private List _measures = new ArrayList();
	private String _category;
	private String _measure;

	/** Reads the candidates and the current category and measure of the geomap. */
	public void initialize(CitationGeomap geomap) {
		_geomap = geomap;
		// The candidates are rebuilt on every initialize; only geographic data items count, and a
		// null item array leaves the list empty.
		_categories = new ArrayList();
		DataItemBean[] items = geomap.getResultSetDataItems();
		for (int i = 0; items != null && i < items.length; i++) {
			if (geomap.isGeographicalDataItem(items[i])) _categories.add(items[i]);
		}
		_measures = geomap.getCandidateMeasures();
		GeomapDataSettings ds = geomap.getDataSettings();
		// The ids are null when the role has no item; the page posts them back through the
		// setters.
		_category = ds.getCategory() == null ? null : ds.getCategory().getResultSetId();
		_measure = ds.getMeasure() == null ? null : ds.getMeasure().getResultSetId();
	}

	/**
	 * Stores the chosen items into the geomap's data; a blank id leaves the role empty, an unknown one is refused
	 * and changes nothing. An item chosen leaves the hidden items, and an item that loses its role joins them.
	 */
	public void commit() throws CitationReportException {
		// commit needs the geomap that initialize stored.
		if (_geomap == null) {
			throw new CitationReportException("The map data dialog was not initialized.");
		}
		DataItemBean category = find(_categories, _category), measure = find(_measures, _measure);
		// An id is unknown when it is not blank and is not found among the candidates; the
		// category is checked first. The throw comes before any change, so a refused commit leaves
		// the geomap as it was.
		String unknown = category == null && !CommonUtils.isEmptyOrWhiteSpace(_category) ? _category : measure == null && !CommonUtils.isEmptyOrWhiteSpace(_measure) ? _measure : null;
		if (unknown != null) {
			throw new CitationReportException(L10N.getThreadL10N().processFormat("error.map.data.item.unknown.fmt.txt", new Object[] { unknown }));
		}
		GeomapDataSettings ds = _geomap.getDataSettings();
		// The previous result items are copied before the setters below replace them.
		List previous = new ArrayList(ds.getResultItems(false));
		ds.setCategory(category);
		ds.setMeasure(measure);
		List hidden = ds.getHiddenItems();
		hidden.addAll(previous);
		for (Iterator it = hidden.iterator(); it.hasNext();) {
			String id = ((DataItemBean) it.next()).getResultSetId();
			// An item leaves the hidden list only when its id was chosen and its role was actually
			// set.
			if (id.equals(_category) && ds.getCategory() != null || id.equals(_measure) && ds.getMeasure() != null) it.remove();
		}
		_geomap.updateGeomapData(ds);
	}

	private static DataItemBean find(List items, String id) {
		if (id == null || items == null) return null;
		for (Iterator it = items.iterator(); it.hasNext();) {
			DataItemBean dib = (DataItemBean) it.next();
			if (id.equals(dib.getResultSetId())) return dib;
		}
		return null;
	}

	public List getCategories() { return _categories; }
	public List getMeasures() { return _measures; }
	public String getCategory() { return _category; }
	public void setCategory(String category) { _category = category; }
	public String getMeasure() { return _measure; }
	public void setMeasure(String measure) { _measure = measure; }

	public String toString() {
		return getClass().getName() + " Content dump:\n\tcategory\t= " + _category + "\n\tmeasure\t\t= " + _measure;
	}
}
