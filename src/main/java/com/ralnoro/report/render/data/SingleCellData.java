package com.ralnoro.report.render.data;

import com.ralnoro.report.models.Style;

/**
 * Convenience class for creating a <code>CellDataInterface</code> for
 * a single cell.
 */
public class SingleCellData implements CellDataInterface {
    
    private final String _contents;
    private final Style _inlineStyle;
    private final String _styleClass;
    

    /**
     * @param contents The contents of the cell.
     * @param inlineStyle The inline style of the cell. Can be <code>null</code>.
     * @param styleClass The style class of the cell. Can be <code>null</code>.
     */
    public SingleCellData(String contents, Style inlineStyle, String styleClass) {
        super();
        _contents = contents;
        _inlineStyle = inlineStyle;
        _styleClass = styleClass;
    }

    public String getContents() {
        return _contents;
    }

    public Style getInlineStyle() {
        return _inlineStyle;
    }

    public String getStyleClass() {
        return _styleClass;
    }

    /**
     * Only index 0 is valid, and it returns this same object, because the data holds exactly one
     * cell.
     */
    public SingleCellData getCellData(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException(RB
                    .getStringResource("SingleCellData.getCellData.IndexOutOfBoundsException.txt"));
        }
        return this;
    }

    /**
     * @return Always one (1).
     */
    public int getSize() {
        return 1;
    }

    /**
     * Only the contents and the inline style are printed; the style class is left out.
     */
    public String toString() {
        return "(" + _contents + "     " + _inlineStyle + ")";
    }

}
