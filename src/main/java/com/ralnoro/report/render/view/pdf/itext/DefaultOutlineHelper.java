package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.pdf.PdfOutline;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.util.ExpressionUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.ByGroupSectionAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.SectionAdapter;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * An outline helper over a tree of outline nodes. A section's entry is labelled with the section
 * label, or, while a flattened by group is current, with the labels of its value; a by group's entry
 * with the label of its current value. Entries with
 * the same label under the same parent are shared, so a section written over several pages has
 * one entry.
 */
class DefaultOutlineHelper implements OutlineHelper
{
    private final OutlineNode _root = new RootOutlineNode();
    private OutlineNode _base;
    private OutlineNode _last;
    private boolean _lastIsNew;
    /**
     * An identity set of nodes returned by add. A node already in it was shared with an earlier
     * entry.
     */
    private final Set _nodes = Collections.newSetFromMap(new IdentityHashMap());

    DefaultOutlineHelper(PdfOutline rootOutline)
    {
        _root.addOutline(rootOutline);
        _base = _root;
    }

    public OutlineNode addOutlineSectionLabel(SectionAdapter sectionAdapter, ReportDataModelInterface reportDataModel, float y)
    {
        String label = ((Section) sectionAdapter.getViewElement()).getLabel();
        SimplePageLocator[] byGroups = reportDataModel.getCurrentFlattendByGroupPageLocators();
        if (byGroups != null && byGroups.length > 0)
        {
            // Only the innermost by group's labels are used, joined; ["East", "Q1"] gives "East,
            // Q1".
            label = String.join(", ", byGroups[byGroups.length - 1].getByGroupLabels());
        }
        return add(label, y);
    }

    public OutlineNode addOutlineSectionLabel(ByGroupSectionAdapter sectionAdapter, float y) throws ReportRenderException
    {
        ByGroupSection section = (ByGroupSection) sectionAdapter.getViewElement();
        return add(ExpressionUtil.getBygroupValue(section.getVariable(), section.getData().getName(), section,
            sectionAdapter.getReportSession().getReportDataModel()), y);
    }

    private OutlineNode add(String label, float y)
    {
        if (label == null || label.length() == 0)
        {
            // an unlabelled section (a by group's slice) adds no entry: its entries go under the current one
            _last = null;
            // Later entries are added under the current base.
            return _base;
        }
        _last = _base.addChild(label, y);
        // False when addChild returned an existing entry with the same label, so removeOutline
        // leaves that entry in place.
        _lastIsNew = _nodes.add(_last);
        return _last;
    }

    public void resetOutline(OutlineNode outline)
    {
        // Later entries go under the given node until resetRootOutline is called.
        _base = outline;
    }

    public void resetRootOutline()
    {
        _base = _root;
    }

    public void removeOutline()
    {
        if (_last != null && _lastIsNew)
        {
            _nodes.remove(_last);
            _last.remove();
        }
        // Cleared so that a second call removes nothing.
        _last = null;
    }
}
