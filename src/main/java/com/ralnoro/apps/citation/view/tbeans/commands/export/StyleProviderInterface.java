package com.ralnoro.apps.citation.view.tbeans.commands.export;

/**
 * Gives the style sheet that exported data is shown with.
 */
public interface StyleProviderInterface {

    /** @return the style rules inside a style element */
    public String getStyleWithTags();
}
