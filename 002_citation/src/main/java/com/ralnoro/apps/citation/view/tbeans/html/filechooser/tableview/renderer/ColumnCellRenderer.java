package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation;
import com.ralnoro.apps.citation.view.tbeans.util.DefaultActionToAnchorTransformation;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer;

/**
 * Base of the cell renderers of a file chooser's columns; the subclass writes the cell's contents.
 * Actions are written as anchors by the renderer's action-to-anchor transformation.
 */
public abstract class ColumnCellRenderer extends DefaultTableCellRenderer {

    private ActionToAnchorTransformation _actionToAnchorTransform = new DefaultActionToAnchorTransformation();

    protected ActionToAnchorTransformation getActionToAnchorTransform() {
        return _actionToAnchorTransform;
    }

    public void setActionToAnchorTransform(ActionToAnchorTransformation actionToAnchorTransform) {
        _actionToAnchorTransform = actionToAnchorTransform;
    }
}
