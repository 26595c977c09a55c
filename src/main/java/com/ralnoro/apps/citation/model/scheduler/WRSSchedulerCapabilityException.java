package com.ralnoro.apps.citation.model.scheduler;

/**
 * The user lacks the capability a scheduling operation needs; the resource bundle key names the
 * message to show.
 */
public class WRSSchedulerCapabilityException extends WRSSchedulerException {

    private final String _resourceBundleKey;

    public WRSSchedulerCapabilityException(String message, String resourceBundleKey) {
        super(message);
        // The message is for the exception itself; the key picks the user-facing text.
        _resourceBundleKey = resourceBundleKey;
    }

    public String getResourceBundleKey() {
        return _resourceBundleKey;
    }
}
