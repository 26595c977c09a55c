// Stand-in for the platform's iquery.strategies.combined (query engine): a query that may carry its data embedded.
package com.ralnoro.iquery.strategies.combined;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.strategies.sas.report.xml.XMLIntelligentQuery;

public interface DataSelectionWithEmbeddedInterface extends DataSelection {
	XMLIntelligentQuery getXMLIntelligentQuery();

	void setXMLIntelligentQuery(XMLIntelligentQuery query);

	Object getFastestStrategy();
}
