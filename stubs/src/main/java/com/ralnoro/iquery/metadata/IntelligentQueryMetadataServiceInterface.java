// Stand-in for the platform's iquery.metadata (query engine): the metadata service through which maps and queries are read.
package com.ralnoro.iquery.metadata;

public interface IntelligentQueryMetadataServiceInterface {
}
