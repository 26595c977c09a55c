/*
 * Decides whether one gutter row of the grid holds anything worth rendering, by scanning the row
 * vector given at construction for a set gutter size, a sized empty cell or a real element.
 */
package com.ralnoro.report.render.view.html.layout;

public class RowGutterHandler
{

    private java.util.Vector _rowGutterRow = null;

    public RowGutterHandler(java.util.Vector aRowGutterRow)
    {
        _rowGutterRow = aRowGutterRow;
    }

    public boolean producesOutput()
    {
        boolean rgProducesOutput = false;
        java.util.Iterator rowGutterIt = _rowGutterRow.iterator();
        // The loop stops at the first entry that produces output, so later entries are not
        // inspected.
        while(! rgProducesOutput && rowGutterIt.hasNext())
        {
            Object obj = rowGutterIt.next();
            if(obj == null)
            {
                continue;
            }
            else if(obj instanceof Gutter)
            {
                Gutter gutter = (Gutter)obj;
                if(gutter.getRowGutter() != null || gutter.getColumnGutter() != null)
                    rgProducesOutput = true;
            }
            else if(obj instanceof EmptyGridCell)
            {
                EmptyGridCell egridCell = (EmptyGridCell)obj;
                if(egridCell.getHeight() != null || egridCell.getWidth() != null)
                    rgProducesOutput = true;
            }
            else
            {   rgProducesOutput = true;
            }
        }
        return rgProducesOutput;
    }

}
