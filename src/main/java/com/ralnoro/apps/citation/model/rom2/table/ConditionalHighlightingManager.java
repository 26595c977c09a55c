package com.ralnoro.apps.citation.model.rom2.table;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationReportElement;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.conditions.Condition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The conditional highlighting of a table: each result item may have one condition of the
 * report; the table's view element of the item (its column) refers to it by name.
 */
public class ConditionalHighlightingManager
{
    private final CitationTable _table;

    public ConditionalHighlightingManager(CitationTable table)
    {
        _table = table;
    }

    /** The condition applied to the item, or null. */
    public Condition getCondition(DataItemBean dib)
    {
        ViewElement view = (dib == null) ? null : CitationTable.findView(dib.getResultSetId(), _table.getTable());
        String name = (view == null) ? null : view.getConditionName();
        return (name == null) ? null : _findCondition(name);
    }

    private Condition _findCondition(String name)
    {
        // Returns the first condition with the name, or null when none matches.
        for (Iterator it = _table.getReport().getConditions().iterator(); it.hasNext();) {
            Condition condition = (Condition) it.next();
            if (name.equals(condition.getName())) return condition;
        }
        return null;
    }

    /** A new, empty condition with a name of its own; it is not applied yet. */
    public Condition newCondition()
    {
        Condition condition = new Condition();
        condition.setName(CitationReportElement.generateID());
        return condition;
    }

    /** Takes the condition off the item; the report drops it when nothing else uses it. */
    public void removeCondition(DataItemBean dib) throws CitationReportException
    {
        Condition condition = getCondition(dib);
        if (condition == null) return;
        // getCondition found a condition, so findView found this item's column. The reference is
        // cleared first so that _isUsed below no longer counts this column.
        CitationTable.findView(dib.getResultSetId(), _table.getTable()).setConditionName(null);
        // Another view element still naming the condition keeps it in the report.
        if (_isUsed(condition.getName())) return;
        // The report's list is copied, changed, then set back through setConditions rather than
        // edited in place.
        List conditions = new ArrayList(_table.getReport().getConditions());
        conditions.remove(condition);
        _table.getReport().setConditions(conditions, _table);
    }

    private boolean _isUsed(String name)
    {
        List used = new ArrayList(1);
        // Walks every view element under the report's view, not just this table's, so a condition
        // shared with another element stays.
        com.ralnoro.apps.citation.model.rom2.ROMUtils.traversePreOrder(_table.getReport().getROM().getView(), re -> {
            if (re instanceof ViewElement && name.equals(((ViewElement) re).getConditionName())) used.add(re);
        });
        return !used.isEmpty();
    }

    /** Applies the condition to the item: the report gets the condition, the item's column refers to it. */
    public void applyCondition(Condition condition, DataItemBean dib) throws CitationReportException
    {
        if (condition == null || dib == null) return;
        // A condition with no name could not be referred to by the column, so it gets a generated
        // one before the column takes it.
        if (condition.getName() == null) condition.setName(CitationReportElement.generateID());
        ViewElement view = _table.getOrCreateView(dib);
        view.setConditionName(condition.getName());
        // A condition already in the report, for example one shared with another column, is not
        // added a second time. Only the column's reference changes.
        if (!_table.getReport().getConditions().contains(condition)) {
            List conditions = new ArrayList(_table.getReport().getConditions());
            conditions.add(condition);
            _table.getReport().setConditions(conditions, _table);
        }
    }
}
