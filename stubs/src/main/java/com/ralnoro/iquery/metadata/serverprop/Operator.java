// Stand-in for the platform's iquery.metadata.serverprop (query engine): the Operator interface.
package com.ralnoro.iquery.metadata.serverprop;

public interface Operator {
}
