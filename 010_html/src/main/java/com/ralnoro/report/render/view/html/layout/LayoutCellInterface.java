package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.render.view.html.style.StyleManager;

/**
 * DESC
 */
public interface LayoutCellInterface
{
    void applyStyles(StyleManager styleManager, int sectionIndex);
}
