// Stand-in for the platform's iquery.strategies.combined (query engine): a query saved with its data embedded (as an XML intelligent query) next to its definition.
package com.ralnoro.iquery.strategies.combined;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.services.session.SessionContextInterface;

public class LookThroughDataSelectionWithEmbedded extends DataSelectionWithEmbedded implements LookThroughDataSelection {
	public LookThroughDataSelectionWithEmbedded(SessionContextInterface session, IntelligentQueryMetadataServiceInterface metadataService) {
		super(session, metadataService);
	}
}
