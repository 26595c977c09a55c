/*
 * Builds one PDF table cell that lists the filters applied to a business query and to each of its
 * parent queries. extractFilters walks from the given query up through its parents and collects
 * the formatted filter and operator strings for each level. It joins levels with a localized AND
 * marker and wraps every parent level in parentheses, then initializeFilterCell turns the list
 * into a phrase of styled chunks inside a PdfPCell. applyScaling rebuilds the cell at a new scale,
 * and getDimensions measures it against a width hint. When the filter style is not visible, no
 * cell is built: getFilterCell returns null and getDimensions returns an empty rectangle.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.Chunk;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.dataselectors.filters.FilterValueFormatter;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.SplitCharacter;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;
import com.ralnoro.report.render.view.pdf.itext.font.FontMapper;
import com.ralnoro.swing.models.AppliedFiltersUtil;
import com.ralnoro.swing.models.WRSAppliedFiltersTransform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AppliedFiltersCell {

    /**
     * Strings in display order: items alternate between filter text and operator text, with AND
     * markers between query levels and the no-filters message when nothing is found.
     */
    List _filterList = new ArrayList();
    private PdfPCell _appliedFiltersCell;
    private Style _filterStyle;
    private Style _labelStyle;
    private Style _operatorStyle;
    private boolean _isVisible;
    /**
     * Applied to every chunk and cell style and to the measured dimensions; 1 means unscaled.
     */
    private float _scaleFactor = 1f;
    private final ReportSession _reportSession;

    private AppliedFiltersCell(ReportSession reportSession) {
        this._reportSession = reportSession;
    }

    public AppliedFiltersCell(VisualElement visualElement,
            ReportSession reportSession) {
        this(reportSession);
        _filterStyle = StyleUtility.getDisplayFilterStyle(visualElement);
        _labelStyle = StyleUtility.getDisplayFilterLabelStyle(visualElement);
        _operatorStyle = StyleUtility.getDisplayFilterLabelStyle(visualElement);
        // Read once at construction; when false, extractFilters collects nothing and
        // initializeFilterCell leaves the cell null.
        _isVisible = StyleUtility.isVisible(_filterStyle);
    }

    public PdfPCell getFilterCell() {
        return _appliedFiltersCell;
    }

    /**
     * Width is the smaller of the hint and the text width plus the style's width contribution, and
     * height is the row height at that width plus the style height and 4 scaled points. For
     * example, a hint of 200, text of 150 and style width of 10 give a width of 160, and a scale
     * of 0.5 adds 2 to the height.
     */
    public Rectangle getDimensions(float widthHint) {
        Rectangle dimensions = Rectangle.EMPTY;
        if (_appliedFiltersCell != null) {
            float width = Math
                    .min(widthHint, FontMapper.getWidth(_appliedFiltersCell
                            .getPhrase().getChunks())
                            + StyleUtil.getStyleWidthContribution(
                                    _filterStyle, _scaleFactor));
            float height = TableUtil.getRowHeight(_appliedFiltersCell, width)
                    + StyleUtil.getStyleHeightContribution(_filterStyle,
                            _scaleFactor) + (4 * _scaleFactor);
            dimensions = new Rectangle(width, height);
        }
        return dimensions;
    }

    /**
     * The cell is rebuilt from the current filter list only when the factor is not 1; the stored
     * factor is still used by later rebuilds and by getDimensions.
     */
    public void applyScaling(float factor) {
        this._scaleFactor = factor;
        if (_scaleFactor != 1f) {
            // re-initialize the filterCell with the scaling properties
            initializeFilterCell();
        }
    }

    /**
     * For a query with items A and B whose parent has items C and D, the list becomes A, B, the
     * AND marker, "(C", "D)". The list is cleared first, so repeated calls do not accumulate
     * entries.
     */
    public void extractFilters(BusinessQuery businessQuery) {
        _filterList.clear();

        if (!_isVisible) {
            return;
        }
        BusinessQuery currentQuery = businessQuery;
        while (currentQuery != null) {
            java.util.List filtersOnCurrentQuery = extractFilter(currentQuery);

            // A marker is added only between two non-empty levels, so a level without filters adds
            // nothing.
            if ((_filterList.size() > 0) && !filtersOnCurrentQuery.isEmpty()) {
                _filterList
                        .add(RenderTextResourceBundle.getStringResource("AppliedFiltersCell.appliedFilters.AND.txt"));
            }
            transformFilterText(businessQuery, currentQuery,
                    filtersOnCurrentQuery);
            currentQuery = currentQuery.getParentQuery();
        }
        // Calling initializeFilterCell which sets up the _appliedFilterCell.
        initializeFilterCell();
    }

    private void transformFilterText(BusinessQuery businessQuery,
            BusinessQuery currentQuery, List filtersOnCurrentQuery) {
        // Only parent levels get parentheses; a level with a single item gets both brackets on
        // that one item.
        boolean addParens = currentQuery != businessQuery;
        StringBuffer parsedCondition;
        WRSAppliedFiltersTransform transform = new WRSAppliedFiltersTransform(1);
        transform.setBusinessModel(currentQuery.getBusinessModel());
        String condition;
        for (int i = 0; i < filtersOnCurrentQuery.size(); ++i) {
            condition = (String) filtersOnCurrentQuery.get(i);
            parsedCondition = transform.transform(condition);
            condition = parsedCondition.toString();
            if (addParens) {
                if (i == 0) {
                    condition = "(" + condition;
                }
                if (i == (filtersOnCurrentQuery.size() - 1)) {
                    condition = condition + ")";
                }
            }
            _filterList.add(condition);
        }
    }

    /**
     * Formats the query's filters and operators with the session locale, using the locale's
     * condition format map and a formatter bound to this query.
     */
    private List extractFilter(BusinessQuery businessQuery) {
        Locale locale = this._reportSession.getLocale();
        FilterValueFormatter formatter = FilterValueFormatter.getInstance(
                locale, false);
        formatter.setBusinessQuery(businessQuery);

        List l = AppliedFiltersUtil.getAppliedFiltersAndOperatorsList(
                businessQuery, locale, null, AppliedFiltersUtil.getFormatMap(
                        locale, "CONDITION_FORMAT_TEXT"), formatter, "");
        return l;
    }

    /**
     * Starts with the title as a label-styled chunk, then alternates the filter style and the
     * operator style over the list, beginning with the filter style, with one space chunk between
     * items but none after the last. AND markers and the no-filters message also take a slot in
     * this alternation.
     */
    private void initializeFilterCell() {
        assert (_filterList != null) : "Filter list not initialized";

        if (!_isVisible) {
            _appliedFiltersCell = null;
            return;
        }
        // The message is stored in the list itself, so a later rebuild from applyScaling finds a
        // non-empty list and reuses it.
        if (_filterList.size() == 0) {
            String noFiltersMessage = new String(
                    RenderTextResourceBundle.getStringResource("AppliedFiltersCell.appliedFiltersNoFilters.txt"));
            _filterList.add(noFiltersMessage);
        }

        String title = RenderTextResourceBundle.getStringResource("AppliedFiltersCell.appliedFiltersTitle.txt");
        Phrase phrase = new Phrase();
        Chunk chunk = new Chunk(title.trim() + " ");
        StyleUtil.applyStyles(chunk, _labelStyle, _scaleFactor);
        chunk.setSplitCharacter(SplitCharacter.getInstance());
        phrase.add(chunk);

        boolean isOperator = false; // this is just to distinguish the
        // operator from the filterlabels.
        Chunk separatorChunk = new Chunk(" ");
        StyleUtil.applyStyles(separatorChunk, _filterStyle, _scaleFactor);

        for (Iterator iterator = _filterList.iterator(); iterator.hasNext();) {
            String string = (String) iterator.next();
            chunk = new Chunk(string);
            if (isOperator) {
                StyleUtil.applyStyles(chunk, _operatorStyle, _scaleFactor);
            } else {
                StyleUtil.applyStyles(chunk, _filterStyle, _scaleFactor);
            }
            isOperator = !isOperator;
            chunk.setSplitCharacter(SplitCharacter.getInstance());
            phrase.add(chunk);
            if (iterator.hasNext()) {
                phrase.add(separatorChunk);
            }
        }

        // The cell takes the filter style and uses descenders when sizing its text.
        _appliedFiltersCell = new PdfPCell(phrase);
        StyleUtil.applyStyles(_appliedFiltersCell, _filterStyle, _scaleFactor);
        _appliedFiltersCell.setUseDescender(true);
        // add one point of bottom padding
        _appliedFiltersCell.setPaddingBottom(_appliedFiltersCell
                .getPaddingBottom()
                + 1f);
    }
}
