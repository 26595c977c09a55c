package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation;
import com.ralnoro.apps.citation.view.tbeans.util.DefaultActionToAnchorTransformation;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer;

/**
 * Base of the cell renderers of a file chooser's columns; the subclass writes the cell's contents.
 * Actions are written as anchors by the renderer's action-to-anchor transformation.
 */
public abstract class ColumnCellRenderer extends DefaultTableCellRenderer {

    /**
     * Used until replaced through the setter. Every anchor this renderer writes comes from it.
     */
    private ActionToAnchorTransformation _actionToAnchorTransform = new DefaultActionToAnchorTransformation();

    protected ActionToAnchorTransformation getActionToAnchorTransform() {
        return _actionToAnchorTransform;
    }

    public void setActionToAnchorTransform(ActionToAnchorTransformation actionToAnchorTransform) {
        _actionToAnchorTransform = actionToAnchorTransform;
    }

    /** The text of the key in the renderer's locale, formatted with the arguments when there are any. */
    protected String getMessage(String key, Object[] args) {
        // With null arguments the key's text is returned without formatting.
        L10N l10n = L10N.getL10N(getLocale());
        return args == null ? l10n.getString(key) : l10n.processFormat(key, args);
    }

    /** The action written as an anchor whose text is the given (already encoded) HTML (the action's text attribute). */
    protected String getActionHTML(HttpAction action, String text) {
        // The action's own text attribute is saved and replaced only for this call, then restored
        // in finally even if writing the anchor fails. An action that had no text attribute has it
        // removed again.
        Object label = action.getAttribute(ActionToAnchorTransformation.ACTION_TEXT_KEY);
        try {
            action.setAttribute(ActionToAnchorTransformation.ACTION_TEXT_KEY, text);
            return getActionToAnchorTransform().toAnchor(action);
        } catch (AttributeSetException e) {
            // A failed attribute change becomes an unchecked exception, so callers need not handle
            // it.
            throw new IllegalStateException(e);
        } finally {
            if (label == null) {
                action.removeAttribute(ActionToAnchorTransformation.ACTION_TEXT_KEY);
            } else {
                try {
                    action.setAttribute(ActionToAnchorTransformation.ACTION_TEXT_KEY, label);
                } catch (AttributeSetException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The path of an image of the theme (name with its subfolders) under the action provider's image location. */
    protected String getImagePath(String imageName, HttpActionProvider actionProvider) {
        String location = actionProvider == null ? null : actionProvider.getImageLocation();
        // Without a provider or an image location the image name is returned unchanged. Otherwise
        // it is joined to the location.
        return location == null ? imageName : CommonUtils.joinWOneForwardSlash(location, imageName);
    }
}
