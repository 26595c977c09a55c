// Stand-in for the platform's iquery.generation2 (query engine): MetadataDataSource holds what it is given.
package com.ralnoro.iquery.generation2;

public class MetadataDataSource {
}
