package com.ralnoro.apps.citation.model.report;

/**
 * A query connector client whose closing when rendering completes can be turned off after it
 * was made (e.g. while a report is exported in the background).
 */
public interface DynamicQueryConnectorClientInterface extends QueryConnectorClientInterface {
    /**
     * Turns closing off for good: this interface has no way to turn it back on.
     */
    void disableClosingWhenRenderingComplete();
}
