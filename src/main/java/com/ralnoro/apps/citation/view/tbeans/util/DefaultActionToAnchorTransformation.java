/*
 * Builds an HTML anchor string from an HttpAction. It writes an optional disabled flag, then href,
 * target, title and three event handler attributes, then the text from the ACTION_TEXT_KEY
 * attribute. The link and the handlers come from protected getters, so subclasses can supply other
 * values.
 */
package com.ralnoro.apps.citation.view.tbeans.util;

import com.ralnoro.actionprovider.HttpAction;

/**
 * Writes an action as an anchor whose link is the action's URL and whose text is the action's
 * text attribute (ACTION_TEXT_KEY); the event handlers come from the action's values.
 */
public class DefaultActionToAnchorTransformation implements ActionToAnchorTransformation {

    public String toAnchor(HttpAction action) {
        StringBuilder sb = new StringBuilder("<a");
        if (!action.isEnabled()) {
            sb.append(" disabled");
        }
        // The attribute order is fixed. A null value leaves its attribute out rather than writing
        // an empty one.
        _appendAttribute(sb, "href", getHREF(action));
        _appendAttribute(sb, "target", (String) action.getValue("Target"));
        _appendAttribute(sb, "title", (String) action.getValue("ShortDescription"));
        _appendAttribute(sb, "onclick", getOnClick(action));
        _appendAttribute(sb, "ondblclick", getOnDoubleClick(action));
        _appendAttribute(sb, "onkeypress", getOnKeyPress(action));
        sb.append(">");
        // The text is read with getAttribute, unlike the other parts, which use getValue. For an
        // enabled action with only a URL of x, the result is <a href="x"></a>.
        String label = (String) action.getAttribute(ACTION_TEXT_KEY);
        if (label != null) {
            sb.append(label);
        }
        return sb.append("</a>").toString();
    }

    protected String getHREF(HttpAction action) {
        return (String) action.getValue("URL");
    }

    protected String getOnClick(HttpAction action) {
        return (String) action.getValue(ACTION_ONCLICK_KEY);
    }

    protected String getOnDoubleClick(HttpAction action) {
        return (String) action.getValue(ACTION_ONDOUBLECLICK_KEY);
    }

    protected String getOnKeyPress(HttpAction action) {
        return (String) action.getValue(ACTION_ONKEYPRESS_KEY);
    }

    /**
     * Writes a leading space, then name="value", appending the value as given.
     */
    private static void _appendAttribute(StringBuilder sb, String name, String value) {
        if (value != null) {
            sb.append(' ').append(name).append("=\"").append(value).append('"');
        }
    }
}
