package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.view.beans.filterrank.olap.LevelInfo;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.util.ListFactory;

import java.util.Iterator;
import java.util.List;

/**
 * What the filter dialogs need to know of an OLAP data item: whether it is a category and the
 * levels of its hierarchy, top level first.
 */
public class OLAPItemInfo {

    private final boolean _isCategory;
    private final boolean _isTimeDimension;
    private final List _levelInfos;

    public OLAPItemInfo(DataItem dataItem) {
        _isCategory = DataItemWrapper.isCategory(dataItem);
        _isTimeDimension = DataItemWrapper.isTimeDimension(dataItem);
        _levelInfos = ListFactory.newList();
        List levels = DataItemWrapper.getHierarchyLevels(dataItem);
        // With no hierarchy levels the list stays empty, so getLevelInfos never returns null.
        if (levels != null) {
            // Depth starts at 0 for the top level and rises by one per level in list order; the
            // third level, for example, has depth 2.
            int depth = 0;
            for (Iterator lItor = levels.iterator(); lItor.hasNext(); depth++) {
                Level level = (Level) lItor.next();
                try {
                    // The caption is preferred, and the level name is used when there is none.
                    String label = (level.getLevelCaption() != null) ? level.getLevelCaption() : level.getLevelName();
                    _levelInfos.add(new LevelInfo(level.getLevelUniqueName(), label, level.getLevelType(), depth));
                } catch (com.ralnoro.iquery.metadata.MetadataException me) {
                    // Rethrown unchecked so the constructor declares nothing; no partly filled
                    // object is returned.
                    throw new IllegalStateException("The levels of the hierarchy cannot be read", me);
                }
            }
        }
    }

    public boolean isCategory() {
        return _isCategory;
    }

    /** @return the levels of the item's hierarchy, top level first (never null) */
    public List getLevelInfos() {
        return _levelInfos;
    }

    /** @return the level with the identifier (unique name), or null */
    public LevelInfo getLevelInfoByIdentifier(String identifier) {
        for (Iterator lItor = _levelInfos.iterator(); lItor.hasNext(); ) {
            LevelInfo levelInfo = (LevelInfo) lItor.next();
            // Levels without an identifier never match, and a null argument matches nothing.
            if (levelInfo.getIdentifier() != null && levelInfo.getIdentifier().equals(identifier)) {
                return levelInfo;
            }
        }
        return null;
    }

    /** @return the time levels (years, quarters, months, days, ...) of a time hierarchy */
    public List getLevelInfosForTimeBasedCondition() {
        List outList = ListFactory.newList();
        // Outside a time dimension the list is always empty, whatever the level types.
        if (_isTimeDimension) {
            for (Iterator lItor = _levelInfos.iterator(); lItor.hasNext(); ) {
                LevelInfo levelInfo = (LevelInfo) lItor.next();
                if (_isTimeLevelType(levelInfo.getType())) {
                    outList.add(levelInfo);
                }
            }
        }
        return outList;
    }

    /** A time based condition needs a category of a time hierarchy with time levels. */
    public boolean isTimeConditionAllowed() {
        // Requires a category and at least one level of a listed time type; _isTimeDimension is
        // checked through getLevelInfosForTimeBasedCondition.
        return _isCategory && !getLevelInfosForTimeBasedCondition().isEmpty();
    }

    private static boolean _isTimeLevelType(int levelType) {
        switch (levelType) {
        // Only these level type values count as time levels; any other value does not.
        case 32: case 64: case 128: case 256: case 1024: case 2048: case 4096:
            return true;
        default:
            return false;
        }
    }
}
