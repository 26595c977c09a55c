package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.render.view.html.style.StyleManager;

/**
 * A cell of a gridded HTML layout.
 */
public interface LayoutCellInterface
{
    /**
     * Applies the cell's styles through the given manager for the given section index.
     */
    void applyStyles(StyleManager styleManager, int sectionIndex);
}
