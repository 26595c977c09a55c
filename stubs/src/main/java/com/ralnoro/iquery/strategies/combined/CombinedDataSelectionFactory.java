// Stand-in for the platform's iquery.strategies.combined (query engine): makes and reads queries that may carry embedded data.
package com.ralnoro.iquery.strategies.combined;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.impl.DataSelectionImpl;
import com.ralnoro.iquery.metadata.business.impl.LookThroughDataSelectionImpl;
import com.ralnoro.services.session.SessionContextInterface;
import java.util.HashMap;
import org.w3c.dom.Element;

public class CombinedDataSelectionFactory {
	public static LookThroughDataSelection newLookThroughDataSelection(DataSelection parent) {
		return DataSelectionFactory.newLookThroughDataSelection(parent);
	}

	public static DataSelection newDataSelection(BusinessModel model) {
		return DataSelectionFactory.newDataSelection(model);
	}

	public static DataSelection readDataSelection(Element element, HashMap reuseModels,
			IntelligentQueryMetadataServiceInterface metadataService, SessionContextInterface session) throws MetadataException {
		DataSelectionImpl selection = "LookThroughDataSelection".equals(element.getNodeName())
				? new LookThroughDataSelectionImpl(session, metadataService) : new DataSelectionImpl(session, metadataService);
		selection.read(element, reuseModels);
		return selection;
	}
}
