// Stand-in for the platform's iquery.intelligentquery (query engine): runs queries and answers their result sets keyed by query ID.
package com.ralnoro.iquery.intelligentquery;

import java.util.List;
import java.util.Map;

public interface QueryConnectionInterface {
	Map retrieveQueryResultMap(List queries) throws IntelligentQueryException;
}
