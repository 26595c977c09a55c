// Stand-in for the platform's iquery.metadata (query engine): IntelligentQueryMetadataServiceFactory helpers.
package com.ralnoro.iquery.metadata;

public class IntelligentQueryMetadataServiceFactory {
}
