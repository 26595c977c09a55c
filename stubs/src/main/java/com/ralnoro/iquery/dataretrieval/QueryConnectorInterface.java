// Stand-in for the platform's iquery.dataretrieval (query data retrieval): runs queries under a retrieval policy and closes their results.
package com.ralnoro.iquery.dataretrieval;

import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.intelligentquery.QueryConnectionInterface;
import com.ralnoro.services.session.SessionContextInterface;
import java.util.List;
import java.util.Map;

public interface QueryConnectorInterface extends QueryConnectionInterface {
	Map retrieveQueryResultMap(List queries, RetrievalPolicy retrievalPolicy) throws IntelligentQueryException;

	RetrievalPolicy getRetrievalPolicy();

	void setRetrievalPolicy(RetrievalPolicy retrievalPolicy);

	void closeResult(ResultSetInterface result) throws DataRetrievalException;

	void closeResources(SessionContextInterface sessionContext, int options) throws DataRetrievalException, ExecutionException;
}
