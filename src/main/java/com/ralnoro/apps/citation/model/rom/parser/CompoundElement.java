package com.ralnoro.apps.citation.model.rom.parser;

/**
 * Two elements joined by AND (relation type 0) or OR (relation type 1).
 */
public class CompoundElement implements CompoundElementInterface {

    private ElementInterface _left;
    private ElementInterface _right;
    /**
     * 0 means AND. Any other value is shown as OR.
     */
    private int _relationType = 0;

    public ElementInterface getLeftElement() {
        return _left;
    }

    public void setLeftElement(ElementInterface element) {
        _left = element;
    }

    public ElementInterface getRightElement() {
        return _right;
    }

    public void setRightElement(ElementInterface element) {
        _right = element;
    }

    /** 0 for AND, 1 for OR. */
    public int getRelationType() {
        return _relationType;
    }

    public void setRelationType(int relationType) {
        _relationType = relationType;
    }

    /** The expression's text: "(left AND right)" or "(left OR right)". */
    public String getLabel() {
        // A missing side gives empty text. For example, left "A", right null and OR give "(A OR
        // )".
        return "(" + (_left == null ? "" : _left.getLabel()) + (_relationType == 0 ? " AND " : " OR ")
            + (_right == null ? "" : _right.getLabel()) + ")";
    }

    public String toString() {
        return getLabel();
    }
}
