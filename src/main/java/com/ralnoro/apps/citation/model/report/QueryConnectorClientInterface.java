/*
 * A client of a query connector, exposing the connector, its category and cancellation agent, and
 * flags for synchronous rendering and closing once rendering completes.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.iquery.dataretrieval.QueryConnector;

public interface QueryConnectorClientInterface {

    boolean canBeClosedWhenRenderingComplete();

    CancellationAgent getCancellationAgent();

    int getCategory();

    QueryConnector getQueryConnector();

    boolean isRenderingSynchronously();
}
