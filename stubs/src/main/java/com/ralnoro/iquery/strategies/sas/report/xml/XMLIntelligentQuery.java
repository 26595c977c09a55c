// Stand-in for the platform's iquery.strategies.sas.report.xml (query engine): a query whose data is embedded in the report as XML; it holds the query's result items and the data element.
package com.ralnoro.iquery.strategies.sas.report.xml;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.impl.DataSelectionImpl;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;

public class XMLIntelligentQuery extends DataSelectionImpl {
	private Element _element;

	public XMLIntelligentQuery() {
		super(null, null);
	}

	// Embeds the rows of the query's result.
	public XMLIntelligentQuery(BusinessQuery query, ResultSetInterface result) throws DataRetrievalException {
		this();
		setID(query.getID());
		setBusinessModel(query.getBusinessModel());
		try {
			for (Object o : query.getResultItems()) {
				addResultItem((DataItem) o, query.getResultItemRole((DataItem) o));
			}
		} catch (MetadataException e) {
			throw new DataRetrievalException(e.getMessage(), e);
		}
		try {
			_element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("EmbeddedData");
			_element.getOwnerDocument().appendChild(_element);
			result.write(_element);
		} catch (ParserConfigurationException | com.ralnoro.iquery.execution2.ExecutionException e) {
			throw new DataRetrievalException(e.getMessage(), e);
		}
	}

	public Element getElement() {
		return _element;
	}

	public void setElement(Element element) {
		_element = element;
	}
}
