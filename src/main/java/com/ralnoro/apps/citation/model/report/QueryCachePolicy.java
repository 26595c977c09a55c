package com.ralnoro.apps.citation.model.report;

import com.ralnoro.iquery.dataretrieval.ConnectionConfiguration;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;

/** Named retrieval policy used to open new QueryConnectors,
 *  plus static helpers for changing the retrieval policy
 *  of an existing QueryConnector.
 *  <ul>
 *  <li>Policies are compared by name only.</li>
 *  <li>The only declared policy is {@link #ALWAYS}.</li>
 *  </ul>
 */

final class QueryCachePolicy
{
	static final QueryCachePolicy ALWAYS = 
		new QueryCachePolicy("always",
				   1 );

	private String _policyName;
	private RetrievalPolicy _retrievalPolicy;

	/** Constructor -- connections opened under this policy
	 *  use connection lifetime 1.
	 */

	private QueryCachePolicy(final String policyKey,

	                         /** Not factored into 
	                          *  #equals and #hashCode
	                          */
	                         final int policyValue)
	{
		_policyName = policyKey;
		
		_retrievalPolicy = new RetrievalPolicy();
		
        final ConnectionConfiguration
        	config =
        		_retrievalPolicy.getConnectionConfiguration();

        // The lifetime and policy value are fixed once per instance and shared by every connector
        // it creates.
        config.setConnectionLifetime(1);
        _retrievalPolicy.setPolicyValue(policyValue);
	}

	QueryConnector createQueryConnector()
	{
		// Every connector created here shares this instance's RetrievalPolicy object.
		final QueryConnector rc =
			new QueryConnector();

		rc.setRetrievalPolicy(_retrievalPolicy);

		return rc;
	}

	/** To hit the server afresh for the current page
	 *  @param connector not NULL
	 */
	static void forceDataRefresh(final QueryConnector connector)
	{
		// Policy value 0 is the non-caching value that isCaching tests against; the new policy
		// leaves the connection lifetime at its default.
		assertPolicy(connector,0 );
	}

	static boolean isCaching(final QueryConnector queryConnector)
	{
		final RetrievalPolicy policy = queryConnector.getRetrievalPolicy();
		// Only policy value 1 counts as caching; ALWAYS sets 1, while forceDataRefresh and
		// openBatchQueryConnector set 0.
		return 1 == 
			policy.getPolicyValue(); 
	}
	
	/** Static helper for batch render operations.
	 *  @return new QueryConnector with policy value 0 and
	 *  connection lifetime 1.
	 */
	
	static QueryConnector openBatchQueryConnector()
	{
		final RetrievalPolicy retrievalPolicy = new RetrievalPolicy();
		
        final ConnectionConfiguration
    		connectionConfiguration =
    			retrievalPolicy.getConnectionConfiguration();

        connectionConfiguration.setConnectionLifetime(1);

        retrievalPolicy.setPolicyValue(0);

        final QueryConnector queryConnector = new QueryConnector();
        queryConnector.setRetrievalPolicy(retrievalPolicy);

        return queryConnector;
	}

// -----------------------------------------------
// PRIVATES 
//------------------------------------------------

	private static void assertPolicy(final QueryConnector connector,
	                                final int tag) // Policy value
	{
		// The connector's existing policy is replaced, not changed, so any earlier settings on it
		// are dropped.
		final RetrievalPolicy policy = new RetrievalPolicy();
		policy.setPolicyValue(tag);
		
		connector.setRetrievalPolicy
		        (
		        	policy
		        );
	}

	public String toString()
	{
		return _policyName;
	}

	/**
	 * Hash and equality use the name alone, so two policies with the same name match even if their
	 * values differ.
	 */
	public int hashCode()
	{
		return _policyName.hashCode();
	}

	public boolean equals(final Object obj)
	{
		if (null == obj) return false;
		else if (this == obj) return true;
		else if (obj instanceof QueryCachePolicy )
		{
			final QueryCachePolicy that = (QueryCachePolicy)obj;

			return _policyName.equals(that._policyName );
		}
		else return false;
	}

} // End of class
