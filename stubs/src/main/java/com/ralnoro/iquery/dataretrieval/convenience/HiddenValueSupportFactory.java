// Stand-in for the platform's iquery.dataretrieval.convenience (query data retrieval): the hidden value queries: a query
// over the original one that returns the hidden items, filtered to the cell's context values (item = value).
package com.ralnoro.iquery.dataretrieval.convenience;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;

public class HiddenValueSupportFactory {
	public static HiddenValueSupport getInstance() {
		return new HiddenValueSupport() {
			public BusinessQuery newCategoryQuery(List<DataItem> items, List<ContextValue> context, BusinessQuery query)
					throws DataServicesException {
				return newQuery(items, context, query);
			}

			public BusinessQuery newMeasureQuery(List<DataItem> items, List<ContextValue> context, BusinessQuery query)
					throws DataServicesException {
				return newQuery(items, context, query);
			}

			public String getQueryPersistenceText(BusinessQuery query) throws DataServicesException {
				try {
					Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
					doc.appendChild(doc.createElement("Query"));
					query.write(doc.getDocumentElement());
					StringWriter out = new StringWriter();
					TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
					return out.toString();
				} catch (Exception e) {
					throw new DataServicesException(e.getMessage(), e);
				}
			}
		};
	}

	private static BusinessQuery newQuery(List<DataItem> items, List<ContextValue> context, BusinessQuery query)
			throws DataServicesException {
		if (!(query instanceof DataSelection)) {
			throw new DataServicesException("Hidden values need a data selection.");
		}
		try {
			LookThroughDataSelection q = DataSelectionFactory.newLookThroughDataSelection((DataSelection) query);
			q.setID(query.getID() + ".hidden");
			q.setResultItems(new ArrayList(items));
			List filters = new ArrayList(q.getFilters());
			for (ContextValue v : context) {
				SimpleConditionalExpression_Comparison c = new SimpleConditionalExpression_Comparison();
				c.setLeftExpression(v.getDataItem());
				ConstantExpression value = new ConstantExpression();
				value.setValue(v.getValue() == null ? null : v.getValue().toString());
				c.setRightExpression(value);
				FilterItem f = q.newFilterItem();
				f.setExpression(c);
				filters.add(f);
			}
			q.setFilters(filters);
			return q;
		} catch (MetadataException e) {
			throw new DataServicesException(e.getMessage(), e);
		}
	}
}
