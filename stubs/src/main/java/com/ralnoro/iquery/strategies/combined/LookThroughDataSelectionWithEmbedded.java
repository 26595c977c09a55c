// Stand-in for the platform's iquery.strategies.combined (query engine): LookThroughDataSelectionWithEmbedded holds what it is given.
package com.ralnoro.iquery.strategies.combined;

import com.ralnoro.iquery.strategies.sas.report.xml.XMLIntelligentQuery;
import java.util.Map;
import org.w3c.dom.Element;

public class LookThroughDataSelectionWithEmbedded {
	private XMLIntelligentQuery _xMLIntelligentQuery;

	public void read(Element element, Map map) {
		throw new UnsupportedOperationException("read");
	}

	public void setXMLIntelligentQuery(XMLIntelligentQuery xMLIntelligentQuery) {
		_xMLIntelligentQuery = xMLIntelligentQuery;
	}
}
