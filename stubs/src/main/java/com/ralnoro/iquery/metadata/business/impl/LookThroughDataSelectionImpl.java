// Stand-in for the platform's iquery.metadata.business.impl (query business model): a query that looks through to its parent selection (its model).
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.services.session.SessionContextInterface;

public class LookThroughDataSelectionImpl extends DataSelectionImpl implements LookThroughDataSelection {
	public LookThroughDataSelectionImpl(SessionContextInterface session, IntelligentQueryMetadataServiceInterface metadataService) {
		super(session, metadataService);
	}

	public LookThroughDataSelectionImpl(BusinessModel parent, SessionContextInterface session, IntelligentQueryMetadataServiceInterface metadataService) {
		super(parent, session, metadataService);
	}
}
