package com.ralnoro.report.models.table;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;

/**
 * The table cell.
 */
public class Cell extends ViewElement
{
    //~ Methods ----------------------------------------------------------------------------------------------||||

    /**
     * Gets the effective style for this Cell.
     * The effective style is the resolved style.
     */
    public Style getEffectiveStyle()
    {
        // This cell must sit beneath a Table, since the walk up the parents stops only at one. The
        // resolved style is then adjusted for that table's cell spacing.
        Style style = super.getEffectiveStyle();
        ViewElement viewElement = (ViewElement) getParent(); 
        while ( (viewElement instanceof Table) == false ) {
            viewElement = (ViewElement) viewElement.getParent();
        }
        Table table = (Table)viewElement;
        table.updateStyleForCellSpacing( style );
        return style;
    }
}
