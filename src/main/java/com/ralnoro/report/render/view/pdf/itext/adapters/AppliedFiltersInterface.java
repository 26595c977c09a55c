/*
 * Contract for the applied-filters cell of a visual element: callers inject a data provider,
 * extract the filters, optionally rescale, then read the built PDF cell and measure it for a given
 * width.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.swing.models.DataItemRoleProvider;

public interface AppliedFiltersInterface
{

	PdfPCell getFilterCell();

	Rectangle getDimensions(float availableWidth);

	void applyScaling(float scaleFactor);

	void extractFilters(boolean isLinked, DataItemRoleProvider dataItemRoleProvider) throws DataException;


	/**
	 * Allow alternate dataProvider to be injected.
	 * @param dataProvider
	 */
	void setDataProvider(final DataProvider dataProvider);

} // AppliedFiltersInterface
