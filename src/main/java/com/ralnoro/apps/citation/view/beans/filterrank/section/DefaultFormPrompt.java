package com.ralnoro.apps.citation.view.beans.filterrank.section;

/**
 * A prompt of the filter manager form with an id and a label; not cascadable unless a subclass
 * says so.
 */
public class DefaultFormPrompt implements FormPromptInterface {

    private String _id = null;
    private String _label = null;

    public String getId() {
        return _id;
    }

    /**
     * Package-private, so only classes of this package set the id and label.
     */
    void setId(String id) {
        _id = id;
    }

    public String getLabel() {
        return _label;
    }

    void setLabel(String label) {
        _label = label;
    }

    /**
     * Subclasses that allow cascading override this.
     */
    public boolean isCascadable() {
        return false;
    }
}
