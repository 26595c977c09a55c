// Stand-in for the platform's iquery.metadata.business (query business model): a query that looks through to its parent query.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.prompts.PromptValuesInterface;

public interface LookThroughBusinessQuery extends BusinessQuery {
	PromptValuesInterface getPromptValues(boolean inherited);
}
