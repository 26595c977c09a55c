// Stand-in for the platform's iquery.dataretrieval.convenience (query data retrieval): ByGroupDataExtractor holds what it is given.
package com.ralnoro.iquery.dataretrieval.convenience;

public class ByGroupDataExtractor {
}
