package com.ralnoro.apps.citation.model.rom2.modhints;

import com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface;

/**
 * Records what changed in a Citation report element since the renderer last dealt with it.
 * The change ids are the ones passed to CitationReportElement.noteChange:
 * 0 = the query must run again (prompt value changed), 1 = structure/content, 2 = style,
 * 3 = presentation rule, 4 = layout, 5 = descriptive only (name, label), which the renderer
 * does not need to act on.
 */
public class CitationReportElementChangeHint implements ReportElementChangeHintInterface
{
    public static final int QUERY_REFRESH = 0;
    public static final int STRUCTURE = 1;
    public static final int STYLE = 2;
    public static final int PRESENTATION_RULE = 3;
    public static final int LAYOUT = 4;
    public static final int DESCRIPTIVE = 5;

    /**
     * Indexed by change id, so the order must stay that of the constants above.
     */
    private static final String[] DESCRIPTORS = {
        "query refresh", "structure", "style", "presentation rule", "layout", "descriptive"
    };

    /** One bit per change id noted since the hint was created. */
    private int _changes = 0;

    private boolean _processed = false;

    /**
     * Gives a readable name for a change id, for logging.
     */
    public static String getChangeDescriptor(int changeId)
    {
        // An id outside the table gets a fallback text instead of an exception, so logging never
        // fails.
        if (changeId >= 0 && changeId < DESCRIPTORS.length)
            return DESCRIPTORS[changeId];
        return "unknown change (" + changeId + ")";
    }

    /**
     * Notes a change; a new change makes the hint unprocessed again.
     */
    public void noteChange(int changeId)
    {
        // The changes are bits of an int: 1 << 31 sets the sign bit, and Java masks shift counts
        // to five bits, so 1 << 32 == 1 and would mark a query refresh.
        if (changeId < 0 || changeId > 30)
            throw new IllegalArgumentException("Unknown change id: " + changeId);
        // Noting the same change twice is harmless; the bit is only set again.
        _changes |= (1 << changeId);
        _processed = false;
    }

    /** True when any change at all has been noted. */
    public boolean hasChange()
    {
        return _changes != 0;
    }

    /**
     * True when a change the renderer has to act on is noted and not yet processed.
     * Descriptive changes (id 5) alone do not count.
     */
    public boolean hasRendererEffectingChange()
    {
        // The mask clears the descriptive bit: a noted value of 0b100000 (descriptive only) gives
        // false, 0b100100 (descriptive and style) gives true.
        return !_processed && (_changes & ~(1 << DESCRIPTIVE)) != 0;
    }

    private boolean isNoted(int changeId)
    {
        return (_changes & (1 << changeId)) != 0;
    }

    public boolean hasStyleChanged()
    {
        return isNoted(STYLE);
    }

    public boolean hasPresentationRuleChanged()
    {
        return isNoted(PRESENTATION_RULE);
    }

    public boolean hasLayoutChanged()
    {
        return isNoted(LAYOUT);
    }

    public boolean hasStructureChanged()
    {
        return isNoted(STRUCTURE);
    }

    public boolean isQueryRefreshNeeded()
    {
        return isNoted(QUERY_REFRESH);
    }

    public boolean isProcessed()
    {
        return _processed;
    }

    public void setProcessed()
    {
        // The noted bits stay: the has... and is... queries still answer true afterwards, only
        // hasRendererEffectingChange turns false until the next noteChange.
        _processed = true;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer("CitationReportElementChangeHint[");
        boolean first = true;
        // Only ids 0 to 5 are listed; bits 6 to 30, which noteChange accepts, never show here.
        for (int i = 0; i < DESCRIPTORS.length; i++) {
            if (isNoted(i)) {
                if (!first) sb.append(", ");
                sb.append(DESCRIPTORS[i]);
                first = false;
            }
        }
        return sb.append(_processed ? "; processed]" : "]").toString();
    }
}
