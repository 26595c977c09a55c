// Stand-in for the platform's iquery.strategies.combined (query engine): a query saved with its data embedded (as an XML intelligent query) next to its definition.
package com.ralnoro.iquery.strategies.combined;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.impl.DataSelectionImpl;
import com.ralnoro.iquery.strategies.sas.report.xml.XMLIntelligentQuery;
import com.ralnoro.services.session.SessionContextInterface;
import java.util.Map;
import org.w3c.dom.Element;

public class LookThroughDataSelectionWithEmbedded extends DataSelectionImpl implements DataSelectionWithEmbeddedInterface {
	private XMLIntelligentQuery _xmlIntelligentQuery;

	public LookThroughDataSelectionWithEmbedded(SessionContextInterface session, IntelligentQueryMetadataServiceInterface metadataService) {
		super(session, metadataService);
	}

	// Reads the query definition and keeps the embedded data element.
	public void read(Element dataSelectionElement, Element embeddedDataElement, Map reuseModels) throws MetadataException {
		read(dataSelectionElement, reuseModels);
		if (embeddedDataElement != null) {
			XMLIntelligentQuery xmliq = new XMLIntelligentQuery();
			xmliq.setElement(embeddedDataElement);
			_xmlIntelligentQuery = xmliq;
		}
	}

	public XMLIntelligentQuery getXMLIntelligentQuery() {
		return _xmlIntelligentQuery;
	}

	public void setXMLIntelligentQuery(XMLIntelligentQuery query) {
		_xmlIntelligentQuery = query;
	}

	// The embedded data when there is some, else the query itself.
	public Object getFastestStrategy() {
		return _xmlIntelligentQuery != null ? _xmlIntelligentQuery : this;
	}
}
