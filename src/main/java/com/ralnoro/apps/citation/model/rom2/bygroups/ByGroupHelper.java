package com.ralnoro.apps.citation.model.rom2.bygroups;

import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.report.models.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The group breaks a user asked for, outermost first, as CitationByGroups.updateByGroups reads
 * them: per break the result set id of the section item it breaks on, whether each group starts
 * on a new page, the OLAP level (null for relational items), the sort direction (persistent form,
 * null to leave sorting alone), whether the break label links to another report, and the
 * measures (result set ids) shown beside the break value.  For the whole set: whether labels are
 * shown, whether breaks are laid out side by side, and the style of the break text.
 */
public class ByGroupHelper
{
    private final List _elements = new ArrayList();
    private final boolean _showLabels;
    private final boolean _breakHorizontal;
    private final Style _style;

    /** One group break. */
    public static class Element
    {
        private final String _breakId;
        private final boolean _pageBreak;
        private final Level _level;
        private final String _sort;
        private final boolean _link;
        private final List _measures = new ArrayList();

        /**
         * Package-private: only ByGroupHelper creates elements.
         */
        Element(String breakId, boolean pageBreak, Level level, String sort, boolean link)
        {
            _breakId = breakId;
            _pageBreak = pageBreak;
            _level = level;
            _sort = sort;
            _link = link;
        }

        /** Result set id of the section item the break is on. */
        public String getBreakId() { return _breakId; }

        public boolean isPageBreak() { return _pageBreak; }

        /** OLAP level the break starts at; null for relational items. */
        public Level getLevel() { return _level; }

        /** Sort direction in its persistent form; null when the break does not set one. */
        public String getSort() { return _sort; }

        public boolean hasLink() { return _link; }

        /** Result set ids of the measures shown with the break value. */
        public List getMeasures() { return _measures; }
    }

    /**
     * @param breakIds   result set ids, outermost break first (blank entries mean "no break")
     * @param pageBreaks per break, whether each group starts a new page (may be shorter)
     * @param levels     per break, the OLAP level or null (may be null or shorter)
     * @param sorts      per break, the sort direction or null (may be null or shorter)
     * @param links      per break, whether it links (may be null or shorter)
     * @param showLabels whether the break text shows the item labels
     */
    public ByGroupHelper(String[] breakIds, boolean[] pageBreaks, Level[] levels, String[] sorts, boolean[] links, boolean showLabels)
    {
        // Breaks are laid out one under another, with a new empty style.
        this(breakIds, pageBreaks, levels, sorts, links, showLabels, false, null);
    }

    public ByGroupHelper(String[] breakIds, boolean[] pageBreaks, Level[] levels, String[] sorts, boolean[] links,
                         boolean showLabels, boolean breakHorizontal, Style style)
    {
        // A null breakIds gives no breaks at all.
        int n = (breakIds == null) ? 0 : breakIds.length;
        for (int i = 0; i < n; i++) {
            // Missing entries default to no page break, no level, no sort and no link. For
            // example, 3 break ids with pageBreaks {true} give a page break on the first break
            // only.
            _elements.add(new Element(breakIds[i],
                pageBreaks != null && i < pageBreaks.length && pageBreaks[i],
                (levels != null && i < levels.length) ? levels[i] : null,
                (sorts != null && i < sorts.length) ? sorts[i] : null,
                links != null && i < links.length && links[i]));
        }
        _showLabels = showLabels;
        _breakHorizontal = breakHorizontal;
        // Never null, so callers may write to the style directly.
        _style = (style == null) ? new Style() : style;
    }

    /** Adds measures to show with the break on the given item. */
    public void addMeasures(String breakId, List measureIds)
    {
        // Null arguments and unknown ids are ignored.
        if (breakId == null || measureIds == null) return;
        for (int i = 0; i < _elements.size(); i++) {
            Element e = (Element) _elements.get(i);
            // With duplicate ids only the first break gets the measures; a second call appends, so
            // repeated ids show twice.
            if (breakId.equals(e.getBreakId())) {
                e._measures.addAll(measureIds);
                return;
            }
        }
    }

    public int numberOfElements()
    {
        return _elements.size();
    }

    public Element getElement(int index)
    {
        // An index outside 0..numberOfElements()-1 throws IndexOutOfBoundsException.
        return (Element) _elements.get(index);
    }

    public int indexOf(Element element)
    {
        // Element does not override equals, so this matches by identity; -1 when absent.
        return _elements.indexOf(element);
    }

    /** The number of breaks that name an item (the blank ones create nothing). */
    public int getNumberOfByGroupsToCreate()
    {
        // For ids {"a", "", " ", null, "b"} this gives 2, while numberOfElements() gives 5.
        int n = 0;
        for (int i = 0; i < _elements.size(); i++) {
            String id = ((Element) _elements.get(i)).getBreakId();
            if (id != null && id.trim().length() > 0) n++;
        }
        return n;
    }

    public boolean showLabels()
    {
        return _showLabels;
    }

    public boolean isBreakHorizontal()
    {
        return _breakHorizontal;
    }

    public Style getStyle()
    {
        return _style;
    }

    /** The breaks, outermost first. */
    public List getElements()
    {
        // The list is read-only, but the elements are not: getMeasures() returns the live list.
        return Collections.unmodifiableList(_elements);
    }
}
