package com.ralnoro.report.render.configuration;

/**
 * Typed access to named configuration settings.
 */
public interface ConfigurationInterface
{
    /**
     * Each getter reads the setting named key as its own type.
     */
    int getIntegerProperty(String key);

    boolean getBooleanProperty(String key);

    String getStringProperty(String key);
}
