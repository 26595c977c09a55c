package com.ralnoro.report.render.util;

import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.ViewElement;

/**
 *
 * FlattenedByGroupLevelCountProcessor determines the number of flattened by group levels
 * in a hierarchy.
 */
public class FlattenedByGroupLevelCountProcessor implements ViewElementProcessor{
    /**
     * Counts every by group section visited; only the non-breaking ones are reported.
     */
    private int _flattenedByGroupCount = 0;
    private int _byGroupCount = 0;

    /**
     * Always returns true so processParent walks all the way up the ancestors.
     */
    public boolean process(ViewElement element) {

        if (element instanceof ByGroupSection) {
            _byGroupCount++;

            ByGroupSection byGroupSection = (ByGroupSection)element;

            // A by group section that does not break is flattened
            if (byGroupSection.getBreak().equalsIgnoreCase("no")) {
                _flattenedByGroupCount++;
            }
        }
        return true;
    }

    public int getFlattenedByGroupLevelCount() {
        return _flattenedByGroupCount;
    }
}
