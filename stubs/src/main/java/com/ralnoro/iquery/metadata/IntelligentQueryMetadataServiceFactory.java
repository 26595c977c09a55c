// Stand-in for the platform's iquery.metadata (query engine): makes the metadata service handed to the map and query factories.
package com.ralnoro.iquery.metadata;

public class IntelligentQueryMetadataServiceFactory {
	// The local tables need no service state: the service is a plain token.
	public static IntelligentQueryMetadataServiceInterface newService() {
		return new IntelligentQueryMetadataServiceInterface() {
		};
	}
}
