/*
 * Upgrades a report by running a version 3 converter and then a version 4 converter on it, in that
 * order, then returns whether the report ended up marked as version-dirty.
 */
package com.ralnoro.apps.citation.model.converter;

import com.ralnoro.report.models.SASReport;

/**
 * WRSVersionConverter.java
 *
 * Converts old WRS reports to the new version.
 *
 */

public class WRSVersionConverter extends AbstractVersionConverter{

	private AbstractVersionConverter[] _versionConverters = null;

	public boolean convertReport(final SASReport aSASReport) {

		_versionConverters = new AbstractVersionConverter[2];

		_versionConverters[0] = new WRSVersionConverterV3();
		_versionConverters[1] = new WRSVersionConverterV4();
		
		for (int i = 0; i < _versionConverters.length; i++) {
			_versionConverters[i].convertReport(aSASReport);
		}	
		
		return isVersionDirty(aSASReport);
	}
	
}
