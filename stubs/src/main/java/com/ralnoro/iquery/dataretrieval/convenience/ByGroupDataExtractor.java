// Stand-in for the platform's iquery.dataretrieval.convenience (query data retrieval): runs a section's query for its by-group items (its BACKGROUND result items) and gives their distinct value combinations.
package com.ralnoro.iquery.dataretrieval.convenience;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ByGroupDataExtractor {
	private final List _dataItems;
	private final ByGroupData _data;

	public ByGroupDataExtractor(DataSelection selection, RetrievalPolicy policy) throws DataRetrievalException, MetadataException {
		_dataItems = selection.getResultItems(Role.BACKGROUND);
		LookThroughDataSelection query = DataSelectionFactory.newLookThroughDataSelection(selection);
		query.setResultItems(_dataItems);
		query.setID(selection.getID() + ".bygroups");
		QueryConnector connector = new QueryConnector();
		try {
			ResultSetInterface rs = (ResultSetInterface) connector.retrieveQueryResultMap(Collections.singletonList(query), policy)
					.get(query.getID());
			_data = new ByGroupData(_dataItems, (ResultSet) rs.getResultSet());
			connector.closeResult(rs);
		} catch (DataRetrievalException e) {
			throw e;
		} catch (Exception e) {
			throw new DataRetrievalException(e, e.getMessage());
		} finally {
			selection.getChildren().remove(query);
		}
	}

	public List getDataItems() {
		return _dataItems;
	}

	public Iterator iterator() {
		return _data;
	}
}
