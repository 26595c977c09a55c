// Stand-in for the platform's prompts part: a prompt for OLAP members of a data item.
package com.ralnoro.prompts.definitions;

import com.ralnoro.iquery.metadata.business.DataItem;

public interface OLAPMemberNameDefinitionInterface extends SelectableDefinitionInterface, ValueProviderDefinitionInterface {
	DataItem getDataItem();
}
