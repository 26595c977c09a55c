// Stand-in for the platform's iquery.metadata (query engine): the IntelligentQueryMetadataServiceInterface interface.
package com.ralnoro.iquery.metadata;

public interface IntelligentQueryMetadataServiceInterface {
}
