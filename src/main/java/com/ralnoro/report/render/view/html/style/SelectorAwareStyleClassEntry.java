package com.ralnoro.report.render.view.html.style;

import java.util.Properties;

/**
 * A style class written for an HTML element selector.
 */
public interface SelectorAwareStyleClassEntry extends StyleClassEntry
{
    boolean hasSameProperties(Properties properties);

    String getStyleClassName();

    void addSelector(String selector);

    void addLink();

    void addLinkSelector(String selector);
}
