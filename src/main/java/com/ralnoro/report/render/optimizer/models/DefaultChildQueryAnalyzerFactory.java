/*
 * Chooses the child query analyzer: DefaultChildQueryAnalyzer when parent aggregation is allowed,
 * NullChildQueryAnalyzer otherwise, with a new instance on every call.
 */
package com.ralnoro.report.render.optimizer.models;

public class DefaultChildQueryAnalyzerFactory implements ChildQueryAnalyzerFactory {

	@Override
	public ChildQueryAnalyzer newInstance (boolean parentAggregationAllowed) {
		ChildQueryAnalyzer result;
		if (parentAggregationAllowed) {
			result = new DefaultChildQueryAnalyzer();
		}
		else {
			result = new NullChildQueryAnalyzer();
		}
		return result;
	}

}
