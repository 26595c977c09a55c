// Stand-in for the platform's iquery.dataretrieval.convenience (query data retrieval): ByGroupData holds what it is given.
package com.ralnoro.iquery.dataretrieval.convenience;

public class ByGroupData {
}
