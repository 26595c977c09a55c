package com.ralnoro.apps.citation.view.tbeans.util;

import com.ralnoro.actionprovider.HttpAction;

/**
 * Writes an action as an HTML anchor. The anchor's text and its event handlers are read from the
 * action's attributes under the keys below.
 */
public interface ActionToAnchorTransformation {

    /**
     * The keys are qualified with the interface name so they do not clash with other keys on the
     * same action.
     */
    public static final String ACTION_TEXT_KEY = "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_TEXT_KEY";
    public static final String ACTION_ONCLICK_KEY = "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONCLICK_KEY";
    public static final String ACTION_ONDOUBLECLICK_KEY = "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONDOUBLECLICK_KEY";
    public static final String ACTION_ONKEYPRESS_KEY = "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONKEYPRESS_KEY";

    /**
     * Returns the whole anchor element, from "<a" to "</a>".
     */
    public String toAnchor(HttpAction action);
}
