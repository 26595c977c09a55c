package com.ralnoro.apps.citation.util.progress;

/**
 * A part of the work a transaction reports progress on.
 */
public interface TransactionComponentInterface {

    /**
     * The name under which this part of the work appears in progress reports.
     */
    String getName();
}
