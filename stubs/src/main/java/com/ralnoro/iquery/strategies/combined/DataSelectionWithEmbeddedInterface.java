// Stand-in for the platform's iquery.strategies.combined (query engine): the DataSelectionWithEmbeddedInterface interface.
package com.ralnoro.iquery.strategies.combined;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.strategies.sas.report.xml.XMLIntelligentQuery;

public interface DataSelectionWithEmbeddedInterface extends DataSelection {
	Object getFastestStrategy();
	XMLIntelligentQuery getXMLIntelligentQuery();
	void setXMLIntelligentQuery(XMLIntelligentQuery xMLIntelligentQuery);
}
