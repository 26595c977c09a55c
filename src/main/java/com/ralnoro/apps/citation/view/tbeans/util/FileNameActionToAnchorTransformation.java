/*
 * Renders an HttpAction as an HTML anchor string through a single shared instance. toAnchor writes
 * each anchor attribute only when its source value is non-null. The href and event handlers come
 * from inherited getters, and the link text comes from an action attribute.
 */
package com.ralnoro.apps.citation.view.tbeans.util;

import com.ralnoro.actionprovider.HttpAction;

public class FileNameActionToAnchorTransformation extends DefaultActionToAnchorTransformation{

    /**
     * The only instance, since the private constructor blocks outside creation.
     */
    private static final ActionToAnchorTransformation _INSTANCE = new FileNameActionToAnchorTransformation();

    private FileNameActionToAnchorTransformation() {}


    public static ActionToAnchorTransformation getInstance() {

        return _INSTANCE;
    }

    public String toAnchor(HttpAction action) {
        // The link text is read from this fully qualified attribute key. When it is absent the
        // anchor has no body, as in <a href="x"></a>.
        String actionText = (String) action.getAttribute("com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_TEXT_KEY");
        StringBuilder sb = new StringBuilder();
        String attrib = null;

        sb.append("<a");

        if (!action.isEnabled())
            sb.append(" disabled");

        // attrib is reused for every lookup, so a null result leaves that attribute out of the tag
        // rather than writing an empty one.
        attrib = getHREF(action);
        if (attrib != null)
            sb.append(" href=\"").append(attrib).append("\"");

        attrib = (String) action.getValue("Target");
        if (attrib != null)
            sb.append(" target=\"").append(attrib).append("\"");

        attrib = (String) action.getValue("ShortDescription");
        if (attrib != null)
            sb.append(" title=\"").append(attrib).append("\"");

        attrib = getOnClick(action);
        if (attrib != null)
            sb.append(" onclick=\"").append(attrib).append("\"");

        attrib = getOnDoubleClick(action);
        if (attrib != null)
            sb.append(" ondblclick=\"").append(attrib).append("\"");
        
        attrib = getOnKeyPress(action);
        if (attrib != null)
            sb.append(" onkeypress=\"").append(attrib).append("\"");

        sb.append(">");

        if (actionText != null)
            sb.append(actionText);

        sb.append("</a>");

        return sb.toString();
    }

}
