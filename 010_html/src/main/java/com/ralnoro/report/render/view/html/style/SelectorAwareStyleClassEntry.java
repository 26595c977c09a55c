package com.ralnoro.report.render.view.html.style;

import java.util.Properties;

/**
 * DESC
 */
public interface SelectorAwareStyleClassEntry
{
    boolean hasSameProperties(Properties properties);

    String getStyleClassName();

    void addSelector(String selector);

    void addLink();

    void addLinkSelector(String selector);
}
