package com.ralnoro.apps.citation.view.beans.filterrank.olap;

/**
 * A level of an OLAP hierarchy as the filter dialogs use it: its unique name (identifier), label,
 * level type (time level types: 32 years, 64 half years, 128 quarters, 256 months, 1024 days,
 * 2048 hours, 4096 seconds) and depth in the hierarchy (0 for the top level).
 */
public class LevelInfo {

    private final String _identifier;
    private final String _label;
    private final int _type;
    private final int _depth;

    public LevelInfo(String identifier, String label, int type, int depth) {
        _identifier = identifier;
        _label = label;
        _type = type;
        _depth = depth;
    }

    public String getIdentifier() {
        return _identifier;
    }

    public String getLabel() {
        return _label;
    }

    public int getType() {
        return _type;
    }

    public boolean isTopLevel() {
        return _depth == 0;
    }

    /** @return true if this level is above (less detailed than) the other level */
    public boolean isAbove(LevelInfo other) {
        // Compares depths only; the other level's hierarchy is not checked, and a null other
        // throws.
        return _depth < other._depth;
    }

    /** @return the unique name of the level's hierarchy: the identifier without its last part */
    public String getHierarchyUniqueName() {
        // Cuts at the last ".[", so "[Time].[Calendar].[Year]" gives "[Time].[Calendar]". A null
        // identifier, or one with no ".[", comes back unchanged.
        int lastPart = (_identifier == null) ? -1 : _identifier.lastIndexOf(".[");
        return (lastPart < 0) ? _identifier : _identifier.substring(0, lastPart);
    }
}
