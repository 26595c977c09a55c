package com.ralnoro.apps.citation.model.iq.data2.filterrank;

/**
 * A member of an OLAP dimension named in a filter: its unique name, the label shown for it, and
 * the labels of its ancestors (null when unknown).
 */
public class OlapMember {

    private final String _uniqueName;
    private final String _label;
    private final String[] _ancestorLabels;

    public OlapMember(String uniqueName, Object label, String[] ancestorLabels) {
        _uniqueName = uniqueName;
        // Any label object is kept as its toString text; a null label stays null.
        _label = label == null ? null : label.toString();
        // The array is kept as passed, so later changes to it show through getAncestorLabels.
        _ancestorLabels = ancestorLabels;
    }

    public OlapMember(String uniqueName, String label) {
        this(uniqueName, label, null);
    }

    public String getUniqueName() {
        return _uniqueName;
    }

    public String getLabel() {
        return _label;
    }

    public String[] getAncestorLabels() {
        return _ancestorLabels;
    }

    public String toString() {
        // Falls back to the unique name when there is no label.
        return _label != null ? _label : _uniqueName;
    }
}
