// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the LookThroughBusinessQuery interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.prompts.PromptValuesInterface;

public interface LookThroughBusinessQuery extends BusinessQuery {
	PromptValuesInterface getPromptValues(boolean flag);
}
