/*
 * Builds one PDF table cell that lists a visual element's applied filters behind a localized
 * title. Styles and visibility are read once in the constructor. extractFilters asks the injected
 * DataProvider for filter strings and builds the cell, so setDataProvider must come first.
 * getDimensions measures the built cell. applyScaling rebuilds the cell with a new factor. When
 * the filter style is not visible, the cell stays null and getDimensions returns an empty
 * rectangle.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.Chunk;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.DataUtil;
import com.ralnoro.report.render.data.DefaultDataUtil;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.view.pdf.itext.CellSizes;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.SplitCharacter;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;
import com.ralnoro.swing.models.DataItemRoleProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AppliedFiltersCell implements AppliedFiltersInterface
{

	/**
	 * Filter strings from the last extraction; it is cleared on each extraction and receives the
	 * no-filter text when empty.
	 */
	private List _filterList = new ArrayList();
	private PdfPCell _appliedFiltersCell;
	private Style _filterStyle;
	private Style _labelStyle;
	private Style _operatorStyle;
	private boolean _isVisible;
	private float _scaleFactor = 1f;
	private final ReportSession _reportSession;
	private DataUtil _dataUtil;
	private DataProvider _dataProvider;

	/**
	 * Starts with a DefaultDataUtil for titles and the no-filter text, which setDataUtil can
	 * replace.
	 */
	private AppliedFiltersCell(final ReportSession reportSession) {
		_dataUtil = new DefaultDataUtil();
		_reportSession = reportSession;
	}

	public AppliedFiltersCell(final VisualElement visualElement, final ReportSession reportSession)
	{
		this(reportSession);
		_filterStyle = StyleUtility.getDisplayFilterStyle(visualElement);
		_labelStyle = StyleUtility.getDisplayFilterLabelStyle(visualElement);
		_operatorStyle = StyleUtility.getDisplayFilterLabelStyle(visualElement);
		_isVisible = StyleUtility.isVisible(_filterStyle);
	}

	public PdfPCell getFilterCell()
	{
		return _appliedFiltersCell;
	}

	/**
	 * Width is the cell's natural width plus the style's width, capped at availableWidth. Height
	 * is the row height at that width, plus the style's height, plus 4 points scaled, so 2 extra
	 * points at scale 0.5.
	 */
	public Rectangle getDimensions(float availableWidth)
	{
		Rectangle result = Rectangle.EMPTY;

		if (_appliedFiltersCell != null)
		{
			CellSizes cellSizes = new CellSizes(_appliedFiltersCell, false);
			float width =
				cellSizes.getWidth() + StyleUtil.getStyleWidthContribution(_filterStyle, _scaleFactor);
			width = Math.min(availableWidth, width);
			float height = TableUtil.getRowHeight(_appliedFiltersCell, width)
				+ StyleUtil.getStyleHeightContribution(_filterStyle, _scaleFactor) + 4f * _scaleFactor;
			result = new Rectangle(width, height);
		}
		return result;

	}

	/**
	 * The cell is rebuilt only for factors other than 1; at 1 the existing cell is kept as built.
	 */
	public void applyScaling(final float scaleFactor)
	{
		_scaleFactor = scaleFactor;
		if (_scaleFactor != 1f) {
			initializeFilterCell();
		}
	}

	/**
	 * An invisible element leaves the list empty and the cell untouched; provider failures are
	 * rethrown as DataException.
	 */
	public void extractFilters(final boolean isLinked, DataItemRoleProvider dataItemRoleProvider)
		throws DataException
	{
		_filterList.clear();
		if (_isVisible)
		{
			Locale locale = _reportSession.getLocale();
			try {
				_filterList.addAll(_dataProvider.extractFilters(isLinked, dataItemRoleProvider, locale));
			} catch (ReportRenderException e) {
				throw new DataException(e, e.getMessage());
			}
			initializeFilterCell();
		}
	}

	/**
	 * Builds the filter cell from the title and the filter list, alternating
	 * filter and operator styles.
	 */
	private void initializeFilterCell()
	{

		assert (_filterList != null) : "Filter list not initialized";

		if (_isVisible)
		{

			// The placeholder goes into the list itself, so it stays there until the next
			// extraction clears it.
			if (_filterList.size() == 0)
			{
				String txt = _dataUtil.getNoFilterText(_reportSession.getLocale());
				// if there is no filters then just display no filters...
				_filterList.add(txt);
			}
			Phrase filterPhrase = new Phrase();

			String title = _dataUtil.getFiltersTitle(_reportSession.getLocale());
			Chunk titleChunk = new Chunk(title.trim() + " ");
			StyleUtil.applyStyles(titleChunk, _labelStyle, _scaleFactor);
			titleChunk.setSplitCharacter(SplitCharacter.getInstance());
			filterPhrase.add(titleChunk);
			// Items alternate styles by position: the first, third and later odd items use the
			// filter style, and the items between them use the operator style, e.g. filter,
			// operator, filter.
			boolean isOperator = false;
			// One styled space chunk is reused between items; no space follows the last item.
			final Chunk space = new Chunk(" ");
			StyleUtil.applyStyles(space, _filterStyle, _scaleFactor);

			for (Iterator it = _filterList.iterator(); it.hasNext();)
			{
				final Chunk filter = new Chunk((String) it.next());

				if (isOperator)
				{
					StyleUtil.applyStyles(filter, _operatorStyle, _scaleFactor);
				}
				else
				{
					StyleUtil.applyStyles(filter, _filterStyle, _scaleFactor);
				}
				isOperator = !isOperator;
				filter.setSplitCharacter(SplitCharacter.getInstance());
				filterPhrase.add(filter);

				if (it.hasNext())
				{
					filterPhrase.add(space);
				}
			}

			_appliedFiltersCell = new PdfPCell(filterPhrase);
			StyleUtil.setConfiguredRunDirection(_appliedFiltersCell);

			StyleUtil.applyStyles(_appliedFiltersCell, _filterStyle, _scaleFactor);
			_appliedFiltersCell.setUseDescender(true);
			// Adds 1 point below whatever bottom padding the style set.
			_appliedFiltersCell.setPaddingBottom(_appliedFiltersCell.getPaddingBottom() + 1f);

		}
		else
		{

			_appliedFiltersCell = null;
		}
	}

	public void setDataUtil(final DataUtil dataUtil) {
		_dataUtil = dataUtil;
	}

	public void setDataProvider(final DataProvider dataProvider) {
		_dataProvider = dataProvider;
	}

} // AppliedFiltersCell
